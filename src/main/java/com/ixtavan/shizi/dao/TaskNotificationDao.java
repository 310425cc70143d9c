/*
 * Adds task notifications and pages through them for a set of manager ids. The list is either
 * today's notifications or those matching a TaskNotificationQueryCondition.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dao.conditions.TaskNotificationQueryCondition;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.task.TaskNotification;

import java.util.Collection;
import java.util.List;

public interface TaskNotificationDao {

	void addTaskNotificationWithOverride(TaskNotification taskNotification);

	List<TaskNotification> getTaskTodayByManager(Collection<Integer> managerIds, PageDto page);

	List<TaskNotification> getCustomTaskNotification(Collection<Integer> managerIds, TaskNotificationQueryCondition condition, PageDto page);

}
