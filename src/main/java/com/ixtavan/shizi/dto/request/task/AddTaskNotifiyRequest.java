package com.ixtavan.shizi.dto.request.task;

import java.io.Serializable;

import lombok.Data;

/**
 * A task notification for a user: description, priority and start time (epoch milliseconds).
 */
@Data
public class AddTaskNotifiyRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Integer userType;
    private String description;
    private Integer priority;
    private Long startTime;
}
