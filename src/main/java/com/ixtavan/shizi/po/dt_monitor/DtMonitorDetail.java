package com.ixtavan.shizi.po.dt_monitor;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One monitored URL of a monitor (yunying.sz_dt_monitor_url): the page url, the short url that
 * carries the monitor key, and a comment.
 */
@Data
@NoArgsConstructor
public class DtMonitorDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long monitorId;
    private String monitorKey;
    private String url;
    private String monitorUrl;
    private String comment;

    public DtMonitorDetail(Long monitorId, String monitorKey, String url, String monitorUrl, String comment) {
        this.monitorId = monitorId;
        this.monitorKey = monitorKey;
        this.url = url;
        this.monitorUrl = monitorUrl;
        this.comment = comment;
    }
}
