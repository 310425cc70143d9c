package com.ixtavan.shizi.po.dt_monitor;

import com.ixtavan.shizi.dto.HoverObj;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A traffic monitor (yunying.sz_dt_monitor): its key, name and owning manager. managerHover is
 * filled by the DAO for display only.
 */
@Data
@NoArgsConstructor
public class DtMonitor implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String monitorKey;
    private Integer mid;
    private String name;
    private HoverObj managerHover;

    public DtMonitor(String monitorKey, Integer mid, String name) {
        this.monitorKey = monitorKey;
        this.mid = mid;
        this.name = name;
    }
}
