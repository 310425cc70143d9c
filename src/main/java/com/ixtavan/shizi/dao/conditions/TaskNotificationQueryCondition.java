package com.ixtavan.shizi.dao.conditions;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Filters of the task reminder list: the manager, whose tasks (BizConf.ALL_MANAGE / SELF_MANAGE /
 * SUB_MANAGE), start time range (both ends inclusive), priorities and user types.
 */
@Data
public class TaskNotificationQueryCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer mid;
    private Integer byManager;
    private Date startTime;
    private Date endTime;
    private List<Integer> priority;
    private List<Integer> userType;
}
