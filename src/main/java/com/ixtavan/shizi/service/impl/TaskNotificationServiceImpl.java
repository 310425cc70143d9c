/*
 * Creates and lists task reminders that a manager sets on a user. An add request is checked for
 * required fields and turned into a TaskNotification owned by the login manager, which the DAO
 * stores through its override call. Listings load records from the DAO, correct each teacher's
 * user type against teacherDao, and map them to DTOs with priority and user-type descriptions. The
 * summary query first widens one manager id to itself, its sub-managers or both, and labels each
 * row with its manager's display name.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.TaskNotificationDao;
import com.ixtavan.shizi.dao.TeacherDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dao.conditions.TaskNotificationQueryCondition;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.request.task.AddTaskNotifiyRequest;
import com.ixtavan.shizi.dto.task.TaskNotificationDto;
import com.ixtavan.shizi.dto.task.TaskNotificationSummaryDto;
import com.ixtavan.shizi.enums.task.TaskNotificationPriority;
import com.ixtavan.shizi.enums.task.TaskUserType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.task.TaskNotification;
import com.ixtavan.shizi.service.TaskNotificationService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 任务提醒service
 */
@Service
public class TaskNotificationServiceImpl implements TaskNotificationService {

    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private TaskNotificationDao taskNotifyDao;
    @Autowired
    private UserManagerDao userManagerDao;
    @Autowired
    private TeacherDao teacherDao;
    
	/**
	 * 增加任务提醒，若已存在用户的任务提醒则进行覆盖.
	 */
	@Override
	public Boolean addTaskNotificationWithOverride(Manager loginManager ,  AddTaskNotifiyRequest taskRequest)
	        throws BusinessException{
		// The converter below either throws or returns a record, so this method returns true
		// unless it throws.
		TaskNotification task = taskNotificationRequest2TaskNotification(loginManager,taskRequest) ;
		if(task == null ){
			return false ;
		}
		
		taskNotifyDao.addTaskNotificationWithOverride(task);
		return true ;
	}
	
	private TaskNotification taskNotificationRequest2TaskNotification(Manager loginManager,AddTaskNotifiyRequest req)
            throws BusinessException {
        // userType is not required and is copied as given. startTime is read as milliseconds since
        // the epoch, as java.util.Date expects.
        if (req == null || req.getUserId() == null || req.getDescription() == null || req.getPriority() == null
                || req.getStartTime() == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        TaskNotification result = new TaskNotification();
        // The owner is always the login manager, never a value from the request.
        result.setMid(loginManager.getId());
        result.setUserType(req.getUserType());
        result.setDescription(req.getDescription());
        result.setPriority(req.getPriority());
        result.setStartTime(new Date(req.getStartTime()));
        result.setUserId(req.getUserId());
        return result;
    }

    @Override
    public List<TaskNotificationDto> getTodayTaskNotification(Manager manager, PageDto pageDto){
		// Types are corrected before conversion so the DTOs carry the current org or individual
		// teacher type.
		List<TaskNotification> tasks = taskNotifyDao.getTaskTodayByManager(Arrays.asList(manager.getId()), pageDto);
		this.validateTeacherType(tasks);
		return this.taskNotification2Dto(tasks);
    }
    
    @Override
    public TaskNotificationSummaryDto getTaskSummaryByCondition(TaskNotificationQueryCondition condition,
            PageDto pageDto) {
        TaskNotificationSummaryDto result = new TaskNotificationSummaryDto();
        result.setColumnDefs(TaskNotificationSummaryDto.DEFUALT_COLUMN_DEF);
        Integer mid = condition.getMid();
        // Without a manager id, the result has empty data but still carries the default column
        // definitions.
        if (mid == null) {
            result.setData(new ArrayList<TaskNotificationDto>());
            return result;
        }
        List<Integer> mids = new ArrayList<>();
        // 查询类型(全部/自己/下属)
        Integer byManager = condition.getByManager();
        // A null value or ALL_MANAGE covers the manager and all sub-managers, SELF_MANAGE only the
        // manager, and SUB_MANAGE only the sub-managers. Any other value leaves mids empty.
        if (byManager == null || byManager == BizConf.ALL_MANAGE) {
            mids.add(mid);
            mids.addAll(managerDao.getAllSubManagerIds(mid));
        } else if (byManager == BizConf.SELF_MANAGE) {
            mids.add(mid);
        } else if (byManager == BizConf.SUB_MANAGE) {
            mids.addAll(managerDao.getAllSubManagerIds(mid));
        }
        // 通过mids获取所有的manager信息
        Map<Integer, Manager> managerById = this.managerDao.getMapByIds(mids, true);
        List<TaskNotification> tasks = taskNotifyDao.getCustomTaskNotification(mids, condition, pageDto);
        this.validateTeacherType(tasks);
        if (CollectionUtils.isEmpty(tasks)) {
            result.setData(new ArrayList<TaskNotificationDto>());
            return result;
        }

        // Manager names come from the map loaded once for all mids, not from a query per row.
        List<TaskNotificationDto> datas = Lists.newArrayListWithCapacity(tasks.size());
        for (TaskNotification task : tasks) {
            TaskNotificationDto dto = this.taskNotification2Dto(task);
            Manager manager = managerById.get(task.getMid());
            dto.setManager(manager.getDisplayName());
            datas.add(dto);
        }
        result.setData(datas);
        return result;
    }


	
	/**
	 * 对个人/机构被修改时进行判断
	 */
	private void validateTeacherType(List<TaskNotification> tasks) {
        // The first pass collects the user ids of tasks typed as individual or org teacher, so
        // teacherDao is queried only once.
        Set<Long> userIds = new HashSet<>(tasks.size());
        for (TaskNotification task : tasks) {
            TaskUserType tkt = TaskUserType.fromType(task.getUserType());
            if (TaskUserType.INDIVIDUAL_TEACHER == tkt || TaskUserType.ORG_TEACHER == tkt) {
                userIds.add(task.getUserId());
            }
        }
        List<Long> orgTeacherIds = teacherDao.getOrgTeacherIds(userIds);
        // The second pass rewrites every non-ORG task: ORG_TEACHER if its user id was returned as
        // an org teacher, otherwise INDIVIDUAL_TEACHER. Example: a reminder saved as
        // INDIVIDUAL_TEACHER for user 42 becomes ORG_TEACHER once 42 is returned. A non-ORG task
        // of any other type was not queried and ends as INDIVIDUAL_TEACHER unless its id is in the
        // list.
        for (TaskNotification task : tasks) {
            TaskUserType tkt = TaskUserType.fromType(task.getUserType());
            if (TaskUserType.ORG == tkt) {
                continue;
            }
            if (orgTeacherIds.contains(task.getUserId())) {
                task.setUserType(TaskUserType.ORG_TEACHER.getType());
            } else {
                task.setUserType(TaskUserType.INDIVIDUAL_TEACHER.getType());
            }
        }
    }
	
	/**
	 * The order of tasks is kept. Manager names are left unset here and filled in by the summary
	 * query.
	 */
	private  List<TaskNotificationDto> taskNotification2Dto(List<TaskNotification> tasks){
		List<TaskNotificationDto> result = Lists.newArrayListWithCapacity(tasks.size());
		for(TaskNotification task : tasks){
			result.add(this.taskNotification2Dto(task));
		}
		
		return result ;
	}
	
	/**
	 * A null task yields a null DTO; descriptions are looked up from the priority and user-type
	 * enums.
	 */
	private TaskNotificationDto taskNotification2Dto(TaskNotification task){
		if(task == null){
			return null ;
		}
		
		TaskNotificationDto result = new TaskNotificationDto();
		result.setDescription(task.getDescription());
		result.setPriority(task.getPriority());
		result.setPriorityDesc(TaskNotificationPriority.getDesc(task.getPriority()));
		result.setStartTime(task.getStartTime());
		result.setUserId(task.getUserId());
		result.setUserType(task.getUserType());
		result.setUserTypeDesc(TaskUserType.getDesc(task.getUserType()));
		
		return result ;
	}

}
