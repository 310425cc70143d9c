/*
 * Runs a scheduled leave-maintenance job that keeps per-user leave balance rows in step with
 * employee data from GetLeaveUserInfoService. Outside the prod environment it returns at once. In
 * prod it passes a callback to SingletonTaskUtilsByHeartbeat that runs five steps in a fixed
 * order: close stale affair and sick requests, create balance rows for new staff, roll balances
 * over at a new year, refresh expiry dates and recompute annual entitlement. Each step reads
 * current rows through LeaveDao, builds update lists in memory and writes them with batch calls,
 * so a step's writes are visible to the steps after it.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.commons.lang.utils.concurrent.SingletonTaskUtils;
import com.ixtavan.commons.lang.utils.concurrent.SingletonTaskUtilsByHeartbeat;
import com.ixtavan.shizi.dao.mobile.LeaveDao;
import com.ixtavan.shizi.dto.mobile.response.AllUserDetails;
import com.ixtavan.shizi.dto.mobile.response.UserDetailsResponse;
import com.ixtavan.shizi.enums.LeaveType;
import com.ixtavan.shizi.po.mobile.ApprovalDetails;
import com.ixtavan.shizi.po.mobile.Leave;
import com.ixtavan.shizi.po.mobile.LeaveAnnualUpdate;
import com.ixtavan.shizi.po.mobile.UserLeaveInfo;
import com.ixtavan.shizi.service.mobile.CountLeaveDayService;
import com.ixtavan.shizi.service.mobile.GetLeaveUserInfoService;
import com.ixtavan.shizi.service.mobile.LeaveTimeWorkService;
import com.ixtavan.shizi.util.LeaveDateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class LeaveTimeWorkServiceImpl implements LeaveTimeWorkService {

	/**
	 * Environment name; the job works only when it equals "prod", and it also prefixes the task
	 * name.
	 */
	@Value("${env.name}") 
	private String envName;

	@Autowired
	private GetLeaveUserInfoService getLeaveUserInfoService;

	@Autowired
	private LeaveDao leaveDao;

	@Autowired
	private CountLeaveDayService countLeaveDayService;

	private static final Logger logger = LoggerFactory.getLogger(LeaveTimeWorkServiceImpl.class);

	/**
	 * 定时任务
	 * 若有新员工，初始化新员工
	 * 更新请假状态
	 * 更新年假天数
	 * 更新失效时间
	 * 更新失效年假
	 */
	@Override
	@Scheduled(cron = "0 0 2,16,23 * * ?")
	public void timedTask() {
		//获取环境,非生产环境直接退出
		if (!"prod".equals(envName)) {
			return;
		}
	
		try {
			// The cron fires at second 0, minute 0 of hours 2, 16 and 23 each day; the work runs
			// inside SingletonTaskUtilsByHeartbeat under the name returned by taskName().
			SingletonTaskUtilsByHeartbeat.excuteSingletonTask(new SingletonTaskUtils.CallBack() {
				
				@Override
				public String taskName() {
					return envName + "-LeaveTimeWorkService";
				}
				
				@Override
				public void call() {
					// Order matters: updateExpiredDay resets balances before updateLeaveDay reads
					// them, so on a year rollover the entitlement recalculation starts from the
					// freshly reset remainDay.
					updateLeaveStatus();
					addNewStaff();
					updateExpiredDay();
					updateExpiredTime();
					updateLeaveDay();
				}
			});
		} catch (Throwable e) {
			// Catching Throwable keeps any failure, errors included, from reaching the scheduler;
			// it is only logged.
			logger.error("Error while timed task [LeaveTimeWorkService] :", e);
		}
	}
	
	/**
	 * 更新年假
	 */
	public void updateLeaveDay() {
		// Recomputes each user's annual entitlement as of now and applies only the difference to
		// the remaining days, logging the before and after totals for each changed user.
		Calendar current = Calendar.getInstance();
		List<UserLeaveInfo> bachUpdate = new ArrayList<>();
		List<LeaveAnnualUpdate> bachAnnualUpdate = new ArrayList<>();
		List<UserLeaveInfo> userLeaveInfolist = leaveDao.getUserLeaveInfo();
		logger.info("userLeaveInfolist-->{}", userLeaveInfolist);
		for (UserLeaveInfo allUser : userLeaveInfolist) {			
			String[] userIds = {allUser.getUserId()};
			UserDetailsResponse userInfo = getLeaveUserInfoService.getUserDetails(userIds, allUser.getUserId());
			if (userInfo.getData() != null && userInfo.getData().size() > 0) {
				// Example: used 3 and remaining 2 give beforeDay 5; if the entitlement is now 7,
				// day is 2 and the remaining days rise by 2.
				float beforeDay = allUser.getCurUsedDay() + allUser.getRemainDay();//使用之前年假
				float updateDay = countLeaveDayService.countLeaveYearDay(userInfo.getData().get(0).getDate(), current.getTimeInMillis(), userInfo.getData().get(0).getIsProbationary());//更新年假，后台查库自动更新
				logger.info("beforeDay-->{}", beforeDay);
				logger.info("updateDay-->{}", updateDay);
				float day = updateDay - beforeDay;
				logger.info("day-->{}", day);
				if (day != 0) {
					// Re-reads the balance using the extra 0 argument instead of reusing allUser's
					// remainDay; if remainDay plus day is not positive, the remainder is left
					// unset on the update object.
					UserLeaveInfo userLeaveInfo = leaveDao.selectRemainDay(allUser.getUserId(), 0);
					logger.info("userLeaveInfo-->{}", userLeaveInfo);
					float remainDay = userLeaveInfo.getRemainDay();
					logger.info("remainDay-->{}", remainDay);
					UserLeaveInfo updateInfo = new UserLeaveInfo();
					updateInfo.setUserId(allUser.getUserId());
					if (remainDay + day > 0) {
						updateInfo.setRemainDay(remainDay + day);
					}
					bachUpdate.add(updateInfo);
					LeaveAnnualUpdate leaveAnnualUpdate = new LeaveAnnualUpdate();
					leaveAnnualUpdate.setUserId(allUser.getUserId());
					leaveAnnualUpdate.setBeforeDay(beforeDay);
					leaveAnnualUpdate.setUpdateDay(updateDay);
					bachAnnualUpdate.add(leaveAnnualUpdate);
				}
			}
		}
		logger.info("bachAnnualUpdate-->{}", bachAnnualUpdate);//记入年假日志表
		logger.info("bachUpdate-->{}", bachUpdate);//更新年假
		// Each batch is written only when it is non-empty.
		if (bachAnnualUpdate.size() > 0) {
			leaveDao.batchUpdateAnnualDay(bachAnnualUpdate);
		}
		if (bachUpdate.size() > 0) {
			leaveDao.batchUpdateRemainDay(bachUpdate);
		}
	}
	
	/**
	 * 更新失效日期
	 */
	public void updateExpiredTime() {
		List<AllUserDetails> allUserDetails = getLeaveUserInfoService.getAllUserDetails().getData();
		Calendar expiredTime = Calendar.getInstance();
		// Calendar months are zero-based, so month 3 is April: the expiry becomes 1 April of next
		// year at 00:00:00, passed with the full user list only when LeaveDateUtil.isExperied() is
		// false.
		expiredTime.set(expiredTime.get(Calendar.YEAR) + 1, 3, 1, 0, 0, 0);
		boolean status = LeaveDateUtil.isExperied();
		if (!status) {
			leaveDao.batchUpdateExpiredTime(allUserDetails, expiredTime.getTime());
		}
	}
	
	/**
	 * 失效年假
	 */
	public void updateExpiredDay() {
		Calendar current = Calendar.getInstance();
		Calendar before = Calendar.getInstance();
		// Calendar is lenient, so a negative hour rolls back into the previous day and, shortly
		// after midnight on 1 January, into the previous year.
		before.set(Calendar.HOUR_OF_DAY, before.get(Calendar.HOUR_OF_DAY) - 6);
		// only runs within the first six hours of a new year
		if (current.get(Calendar.YEAR) - before.get(Calendar.YEAR) == 1) {
			List<UserLeaveInfo> userLeaveInfolist = leaveDao.getUserLeaveInfo();
			List<UserLeaveInfo> bachUpdate = new ArrayList<>();
			//更新失效年假
			for (UserLeaveInfo allUser : userLeaveInfolist) {
				String[] userIds = {allUser.getUserId()};
				UserDetailsResponse userInfo = getLeaveUserInfoService.getUserDetails(userIds, allUser.getUserId());
				if (userInfo.getData() != null && userInfo.getData().size() > 0) {
					float day = countLeaveDayService.countLeaveYearDay(userInfo.getData().get(0).getDate(), current.getTimeInMillis(), userInfo.getData().get(0).getIsProbationary());
						logger.info("day-->{}", day);
						// For a non-negative entitlement, the old remaining days become
						// expiredDay, used days reset to 0 and the new entitlement becomes
						// remainDay; e.g. remaining 4 and entitlement 10 give expired 4, used 0,
						// remaining 10.
						if (day >= 0) {
							UserLeaveInfo updateInfo = new UserLeaveInfo();
							updateInfo.setUserId(allUser.getUserId());
							updateInfo.setCurUsedDay(0);
							updateInfo.setExpiredDay(allUser.getRemainDay());
							updateInfo.setRemainDay(day);
							bachUpdate.add(updateInfo);
						}
						
				
				}
			}
			logger.info("bachUpdate-->{}", bachUpdate);//更新年假
			if (bachUpdate.size() > 0) {
				leaveDao.batchUpdateExpiredDay(bachUpdate);
			}
		}
	}
	
	/**
	 * 更新请假状态
	 */
	public void updateLeaveStatus() {
		List<Leave> ls = leaveDao.selectLeaveDetail();
		List<Leave> leaveList = new ArrayList<>();
		List<ApprovalDetails> approvalDetailsList = new ArrayList<>();
		for (Leave leave : ls) {
			// A leave qualifies when its status is 2, its type is affair or sick, and
			// LeaveDateUtil.isBefore(now, start of the month after its start time) returns false;
			// it is then set to status 4.
			if (leave.getStatus() == 2 && (leave.getType() == LeaveType.AFFAIR.getValue() 
					|| leave.getType() == LeaveType.SICK.getValue())) {
				Calendar startTime = Calendar.getInstance();
				startTime.setTime(leave.getStartTime());
				Calendar next = LeaveDateUtil.getNextMonthStart(startTime);
				logger.info("next-->{}", next);
				Calendar current = Calendar.getInstance();
				boolean res = LeaveDateUtil.isBefore(current, next);
				if (!res) {
					Leave leaveInfo = new Leave();
					leaveInfo.setId(leave.getId());
					leaveInfo.setStatus(4);
					leaveInfo.setUserId(leave.getUserId());
					leaveList.add(leaveInfo);
					ApprovalDetails approvalDetails = new ApprovalDetails();
					approvalDetails.setLeaveId(leave.getId());
					// The paired approval-detail update targets the leave's current approver, so
					// both lists always grow together.
					approvalDetails.setUserId(leave.getCurrentApprover());
					approvalDetailsList.add(approvalDetails);
				}
			}
		}
		logger.info("leaveList更新-->{}", leaveList);
		logger.info("approvalDetailsList更新-->{}", approvalDetailsList);
		// Because both lists grow together, this holds exactly when at least one leave qualified.
		if (leaveList.size() > 0 && approvalDetailsList.size() > 0) {
			leaveDao.batchUpdateLeaveStatus(leaveList);
			leaveDao.batchUpdateApproveStatus(approvalDetailsList);
		}
	}
	
	/**
	 * 更新新员工
	 */
	public void addNewStaff() {
		List<AllUserDetails> allUserDetails = getLeaveUserInfoService.getAllUserDetails().getData();
		List<AllUserDetails> newStaff = new ArrayList<>();
		for (AllUserDetails allUsers : allUserDetails) {
			// A user counts as new when selectRemainDay finds no balance row for them.
			UserLeaveInfo userLeaveInfo = leaveDao.selectRemainDay(allUsers.getUserId());
			if (userLeaveInfo == null) {
				newStaff.add(allUsers);
			}
		}
		logger.info("newStaff-->{}", newStaff);
		Calendar expiredTime = Calendar.getInstance();
		// Expiry starts as 1 April this year (month 3, zero-based) and moves to 1 April next year
		// when LeaveDateUtil.isExperied() is false.
		expiredTime.set(expiredTime.get(Calendar.YEAR), 3, 1, 0, 0, 0);
		boolean status = LeaveDateUtil.isExperied();
		Calendar current = Calendar.getInstance();
		if (!status) {
			expiredTime.set(expiredTime.get(Calendar.YEAR) + 1, 3, 1, 0, 0, 0);
		}
		List<UserLeaveInfo> info = new ArrayList<>();
		for (AllUserDetails allDetails : newStaff) {
			int type = allDetails.getType();
			// Only type 1 users get a row, with entitlement computed from their date up to now and
			// their probation flag; other users stay without a row and count as new again on the
			// next run.
			if (type == 1) {
				int isProbationary = allDetails.getIsProbationary();
				float day = countLeaveDayService.countLeaveYearDay(allDetails.getDate(), current.getTimeInMillis(), isProbationary);
				logger.info("年假day-->{}", day);
				UserLeaveInfo userLeaveInfo = new UserLeaveInfo();
				userLeaveInfo.setUserId(allDetails.getUserId());
				userLeaveInfo.setRemainDay(day);
				userLeaveInfo.setExpiredTime(expiredTime.getTime());
				info.add(userLeaveInfo);
			}
		}
		logger.info("info-->{}", info);
		// Called even when the list is empty.
		leaveDao.batchInsertRemainDay(info);
	}
}
