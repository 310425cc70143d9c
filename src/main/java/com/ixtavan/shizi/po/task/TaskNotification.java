package com.ixtavan.shizi.po.task;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A task reminder of a manager about a user (yunying.sz_task_notification).
 */
@Data
public class TaskNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer mid;
    private Integer userType;
    private Long userId;
    private String description;
    private Date startTime;
    private Integer priority;
}
