/*
 * Interface for task notifications. It adds notifications for a manager, lists today's
 * notifications one page at a time, and builds a summary straight from a DAO-layer query
 * condition.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.TaskNotificationQueryCondition;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.request.task.AddTaskNotifiyRequest;
import com.ixtavan.shizi.dto.task.TaskNotificationDto;
import com.ixtavan.shizi.dto.task.TaskNotificationSummaryDto;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.List;

public interface TaskNotificationService {

    /**
     * Returns a boxed Boolean and declares BusinessException. It is the only method here that
     * writes.
     */
    public Boolean addTaskNotificationWithOverride(Manager manager, AddTaskNotifiyRequest requests)
            throws BusinessException;

    public List<TaskNotificationDto> getTodayTaskNotification(Manager manager, PageDto pageDto);

    /**
     * Takes a TaskNotificationQueryCondition from the dao package directly, instead of a request
     * DTO, together with a PageDto.
     */
    public TaskNotificationSummaryDto getTaskSummaryByCondition(TaskNotificationQueryCondition condition,
            PageDto pageDto);
}
