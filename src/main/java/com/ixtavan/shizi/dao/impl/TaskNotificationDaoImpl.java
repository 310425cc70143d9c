/*
 * Stores and reads task notifications in yunying.sz_task_notification through a named-parameter
 * JDBC template. A write first tries to update the row for the same manager, user and user type,
 * and inserts only when nothing matched, so repeat writes replace a row instead of adding one.
 * Both reads take a set of manager ids and append filters to a clause that starts with an
 * always-true condition. Each read then hands the clause and parameter map to JdbcUtil for paging,
 * logging and bean mapping. A null or empty manager collection returns an empty list without
 * querying.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TaskNotificationDao;
import com.ixtavan.shizi.dao.conditions.TaskNotificationQueryCondition;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.task.TaskNotification;
import com.ixtavan.shizi.util.JdbcUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TaskNotificationDaoImpl implements TaskNotificationDao {

    @Autowired
    @Qualifier(value = "namedParameterJdbcTemplateService")
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * The :names are bound from TaskNotification bean properties by
     * BeanPropertySqlParameterSource, so each one must match a readable property of that class.
     */
    private static final String INSERT_TASK_SQL = "insert into yunying.sz_task_notification (user_type, user_id, description, start_time, priority, mid) values " +
        "(:userType, :userId, :description, :startTime, :priority, :mid)";

    /**
     * The override: a notification of the same manager about the same user is replaced.
     */
    private static final String UPDATE_TASK_SQL = "update yunying.sz_task_notification set description=:description, start_time=:startTime, " +
        "priority=:priority where mid=:mid and user_id=:userId and user_type<=>:userType";

    private static final String TASK_NOTIFICATION_SELECT = "select user_type, user_id, description, start_time, priority, mid ";
    /**
     * The "1=1" lets every later filter be appended as " and ..." without checking whether it is
     * the first condition.
     */
    private static final String FROM_TABLE_WHERE = " from yunying.sz_task_notification where 1=1 ";

    @Override
    public void addTaskNotificationWithOverride(TaskNotification taskNotification) {
        if (taskNotification == null) {
            return;
        }
        BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(taskNotification);
        // Update first and insert only when no row was affected. The <=> operator is null-safe
        // equality, so a null user type matches a stored null. Example: a row mid=3, userId=10,
        // userType=null exists, the update returns 1 and no insert runs.
        if (namedParameterJdbcTemplate.update(UPDATE_TASK_SQL, source) == 0) {
            namedParameterJdbcTemplate.update(INSERT_TASK_SQL, source);
        }
    }


    @Override
    public List<TaskNotification> getTaskTodayByManager(Collection<Integer> mids, PageDto pageDto) {
        if (CollectionUtils.isEmpty(mids)) {
            return Collections.emptyList();
        }
        Date nowTime = new Date();
        Calendar cal = Calendar.getInstance();
        // The window is [today 00:00, tomorrow 00:00) in the JVM default time zone. Example: at
        // 14:30, beginTime is today at midnight and endTime is the next midnight.
        Date beginTime = DateUtils.truncate(nowTime, Calendar.DATE); //now time but with hour:min:second = 00:00:00
        cal.setTime(beginTime);
        cal.add(Calendar.DATE, 1);
        Date endTime = cal.getTime();

        // "start_time<:nowTime" evaluates to 0 for tasks not yet due and 1 for tasks already past.
        // Upcoming tasks today therefore come first, then past ones, each group in ascending start
        // time.
        StringBuilder from = new StringBuilder(FROM_TABLE_WHERE).append(" and start_time>=:beginTime and start_time<:endTime and mid in (:mids) ")
                .append("order by start_time<:nowTime,start_time asc");
        Map<String, Object> params = new HashMap<>();
        params.put("mids", mids);
        params.put("nowTime", nowTime);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        // Paging is appended only after the ORDER BY text is complete, because paging must follow
        // the ordering clause.
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, params, pageDto);
        JdbcUtil.logParamMap(params);
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, TASK_NOTIFICATION_SELECT + from.toString(), params, TaskNotification.class);
    }

    @Override
    public List<TaskNotification> getCustomTaskNotification(Collection<Integer> mids, TaskNotificationQueryCondition condition, PageDto pageDto) {
        if (CollectionUtils.isEmpty(mids)) {
            return Collections.emptyList();
        }

        StringBuilder from = new StringBuilder(FROM_TABLE_WHERE);
        from.append(" and mid in (:mids)");
        Map<String, Object> params = new HashMap<>();
        params.put("mids", mids);

        // The condition must be non-null because its getters are called directly. Unlike the today
        // query, both the start and end bounds here are inclusive.
        if (condition.getStartTime() != null) {
            from.append(" and start_time>=:startTime");
            params.put("startTime", condition.getStartTime());
        }
        if (condition.getEndTime() != null) {
            from.append(" and start_time<=:endTime ");
            params.put("endTime", condition.getEndTime());
        }
        // Null or empty lists add no filter, which avoids an empty "in ()" and means "any
        // priority" or "any user type".
        if (CollectionUtils.isNotEmpty(condition.getPriority())) {
            from.append(" and priority in (:priority)");
            params.put("priority", condition.getPriority());
        }
        if (CollectionUtils.isNotEmpty(condition.getUserType())) {
            from.append(" and user_type in (:userTypes) ");
            params.put("userTypes", condition.getUserType());
        }
        // Newest first, the reverse of the today listing.
        from.append(" order by start_time desc ");
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, params, pageDto);
        JdbcUtil.logParamMap(params);
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, TASK_NOTIFICATION_SELECT + from.toString(), params, TaskNotification.class);
    }

}
