package com.ixtavan.shizi.po.notify;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * One notification: its summary row (sz_notify_summary) and the JSON lines of its detail rows
 * (sz_notify_detail.detail).
 */
@Data
@AllArgsConstructor
public class Notify implements Serializable {
    private static final long serialVersionUID = 1L;
    private NotifySummary summary;
    private List<String> details;
}
