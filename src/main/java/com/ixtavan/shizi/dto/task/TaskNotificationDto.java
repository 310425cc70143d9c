package com.ixtavan.shizi.dto.task;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A task reminder as listed: the task, its descriptions and the manager's display name.
 */
@Data
public class TaskNotificationDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Integer userType;
    private String userTypeDesc;
    private String description;
    private Date startTime;
    private Integer priority;
    private String priorityDesc;
    private String manager;
}
