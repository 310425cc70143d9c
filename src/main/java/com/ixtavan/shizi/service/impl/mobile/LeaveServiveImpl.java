/*
 * Implements the mobile leave workflow as a Spring service: counting leave days, listing a user's
 * leaves, submitting a leave with a computed approver chain, showing its approval progress,
 * cancelling it, and uploading or downloading attachment images. Submission builds a
 * comma-separated approve rule from the user's superiors, writes the leave through LeaveDao and
 * one approval detail row per approver through LeaveApproveDao, then mails the first approver.
 * getLeaveDetail and cancelLeave later read that rule string and the current approver back. For
 * leave type 0 the user's quota row is debited on submit and credited back on cancel, with useLast
 * recording how much came from the expiring part.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.aliyun.oss.OSSException;
import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.shizi.dao.mobile.AttachmentDao;
import com.ixtavan.shizi.dao.mobile.LeaveApproveDao;
import com.ixtavan.shizi.dao.mobile.LeaveDao;
import com.ixtavan.shizi.dto.mobile.ImgCompress;
import com.ixtavan.shizi.dto.mobile.request.DownloadAttachmentRequest;
import com.ixtavan.shizi.dto.mobile.request.GetLeaveInfoRequest;
import com.ixtavan.shizi.dto.mobile.request.LeaveListRequest;
import com.ixtavan.shizi.dto.mobile.request.LeaveTimeRequest;
import com.ixtavan.shizi.dto.mobile.request.SubmitLeaveRequest;
import com.ixtavan.shizi.dto.mobile.response.ApprovalProcess;
import com.ixtavan.shizi.dto.mobile.response.AttachmentUrl;
import com.ixtavan.shizi.dto.mobile.response.GetLeaveInfoResponse;
import com.ixtavan.shizi.dto.mobile.response.LeaveDetailResponse;
import com.ixtavan.shizi.dto.mobile.response.LeaveListResponse;
import com.ixtavan.shizi.dto.mobile.response.LeaveListUserInfo;
import com.ixtavan.shizi.dto.mobile.response.UserDetails;
import com.ixtavan.shizi.dto.mobile.response.UserSuperPoint;
import com.ixtavan.shizi.enums.LeaveType;
import com.ixtavan.shizi.po.mobile.ApprovalDetails;
import com.ixtavan.shizi.po.mobile.Leave;
import com.ixtavan.shizi.po.mobile.UserLeaveInfo;
import com.ixtavan.shizi.service.FileManagerService;
import com.ixtavan.shizi.service.mobile.CountLeaveDayService;
import com.ixtavan.shizi.service.mobile.EmailUtilServive;
import com.ixtavan.shizi.service.mobile.GetLeaveUserInfoService;
import com.ixtavan.shizi.service.mobile.LeaveService;
import com.ixtavan.shizi.util.ImageUtil;
import com.ixtavan.shizi.util.LeaveDateUtil;
import com.ixtavan.shizi.util.LeaveTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class LeaveServiveImpl implements LeaveService {
	
	@Value("${oss.bucketname}")
	private String bucketName;
	
	@Value("${oss.rootDir}")
	private String rootDir;
	
	/**
	 * Base URL for the download and redirect links built below; the paths appended to it have no
	 * leading slash, so it must end with one.
	 */
	@Value("${shizi.url}")
	private String host;
	
	@Autowired
	private CountLeaveDayService countLeaveDayService;
	
	@Autowired
	private LeaveDao leaveDao;
	
	@Autowired
	private LeaveApproveDao leaveApproveDao;
	
	@Autowired
	private AttachmentDao attachmentDao;
	
	@Autowired
	private GetLeaveUserInfoService getLeaveUserInfoService;
	
	@Autowired
	private FileManagerService fileManagerService;
	
	@Autowired
	private EmailUtilServive emailUtilServive;
	
	private static final Logger logger = LoggerFactory.getLogger(LeaveServiveImpl.class);
	/**
	 * The {{}} placeholder is swapped for the URL-encoded message by getHintRedirectUrl.
	 */
	private static final String REDIRECT_URL = "exportExcel.html?message={{}}";
	
	/**
	 * Chooses the day-counting rule by leave type: types 1, 2, 3 and 5 go to getLeaveDayCommon,
	 * and every other value, including 0, goes to getLeaveDayExceptHoliday, which also takes the
	 * user id. Both times arrive as epoch milliseconds and are converted to Calendar first.
	 */
	@Override
	public float getLeaveDay(LeaveTimeRequest para, String userId) throws ParseException {
		
		float days = 0;
		Calendar start = LeaveDateUtil.longToCalendar(para.getStartTime());
		Calendar end = LeaveDateUtil.longToCalendar(para.getEndTime());
		int leaveType =para.getLeaveType();
		
		//公休假，事假，带薪病假，探亲，不扣除周六，周日
		if(leaveType == 1 || leaveType == 2 || leaveType == 3 ||leaveType == 5){
			days = countLeaveDayService.getLeaveDayCommon(start, end);
			logger.info("countLeaveDayService.getLeaveDayCommon-> {}", days);
		}else {
			//年假，丧假，调休假，剩余假，扣除周六，周日，节假日
			days = countLeaveDayService.getLeaveDayExceptHoliday(userId, start, end);
			logger.info("countLeaveDayService.getLeaveDayExceptHoliday-> {}", days);
		}
		
		return days;
	}

	/**
	 * Lists the customer's leaves in a window set by timeType and maps each row to a display item
	 * with status and type descriptions.
	 */
	@Override
	public LeaveListResponse searchLeaveLists(Calendar currentTime, String customerId, LeaveListRequest para) {
		
		LeaveListResponse  leaveListResponse = new LeaveListResponse();
		
		int timeType = para.getTimeType();
		
		// 开始时间
		Calendar beginTime = LeaveDateUtil.getBeginTime(currentTime, timeType);
		
		// 结束时间
		Calendar curr = Calendar.getInstance();
		Calendar endTime = LeaveDateUtil.getEndTime(curr, timeType);
		
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar current = Calendar.getInstance();
		logger.debug("beginTime,endTime -> {},{}", sdf.format(beginTime.getTime()), sdf.format(endTime.getTime()));
		
		// Status codes 0 to 3 map to descriptions; a row with any other status gets a null
		// statusDesc, because HashMap.get returns null for a missing key.
		Map<Integer, String> statusMap = new HashMap<>();
		statusMap.put(0, "未通过");
		statusMap.put(1, "已通过");
		statusMap.put(2, "审批中");
		statusMap.put(3, "已撤回");
		
		Map<Integer, String> leaveType = LeaveDateUtil.getLeaveTypeDesc();
		
		List<Leave> leaveInfo = leaveDao.getLeaveList(beginTime.getTime(), endTime.getTime(), current.getTime(),
				para.getStatusType(), para.getLeaveType(), customerId, para.getPageDto());
		logger.info("List<Leave>-->{}", leaveInfo);
		logger.info(" para.getPageDto()-->{}", para.getPageDto());
		List<LeaveListUserInfo> leaveListUserInfo = new ArrayList<LeaveListUserInfo>();
		for(Leave lInfo : leaveInfo) {
			LeaveListUserInfo ls = new LeaveListUserInfo();
			ls.setId(lInfo.getId());
			ls.setDay(lInfo.getDay());
			ls.setStatus(lInfo.getStatus());
			ls.setStatusDesc(statusMap.get(lInfo.getStatus()));
			ls.setStartTime(lInfo.getStartTime().getTime());
			ls.setEndTime(lInfo.getEndTime().getTime());
			ls.setType(lInfo.getType());
			ls.setTypeDesc(leaveType.get(lInfo.getType()));
			leaveListUserInfo.add(ls);
		}
		logger.info("List<LeaveListUserInfo>-->{}", leaveListUserInfo);
		leaveListResponse.setLeaveListUserInfo(leaveListUserInfo);
		// The same pageDto object handed to the DAO is put into the response.
		leaveListResponse.setPageDto(para.getPageDto());
		return leaveListResponse;
	}

	/**
	 * Returns every LeaveTypeEnum type-to-value pair, then overwrites the annual-leave entry with
	 * a message about available and expiring days and adds a "remainDay" entry as a string. With
	 * no quota row both figures stay 0.
	 */
	@Override
	public Map<String, String> getLeaveTypeMap(String userId) {
		
		Map<String, String> leaveTypeMap = new HashMap<String, String>();
		for(LeaveTypeEnum aType : LeaveTypeEnum.values()) {
			leaveTypeMap.put(aType.getType(), aType.getValue());
					
		}
		
		//在userLeaveInfo表中获取年假的相关信息
		UserLeaveInfo leaveDayInfo = leaveDao.selectRemainDay(userId);
		logger.info("leaveDao.selectRemainDay -> {}",leaveDayInfo);
		float remainDay = 0;
		float expiredDay = 0;
		int year =LeaveDateUtil.experiedYear();
		
		if(leaveDayInfo != null) {
			
			//获取剩余年假天数，下次调整的时候也可直接通过该字段
			remainDay = leaveDayInfo.getRemainDay();
			expiredDay = leaveDayInfo.getExpiredDay();
			
			//判断是否晒过三月三十一日
			if(LeaveDateUtil.isExperied()) {
				
				remainDay =  remainDay + expiredDay;
			}else {
				
				expiredDay = remainDay;
			}
			
		}
		
		String  string= "您目前可用年假"+remainDay+"天,到"+year+"年3月31日,"+expiredDay+"天年假将过期";
		leaveTypeMap.put("年假",string);
		leaveTypeMap.put("remainDay", remainDay+"");
		return leaveTypeMap;
	}

	/**
	 * Returns true only when none of the three DAO checks reports an existing leave matching the
	 * start date, the end date or the range, so that the new period can be booked.
	 */
	@Override
	public boolean usedDay(long startTime, long endTime, String userId) {
		
		Boolean statusStart = leaveDao.requestedStartDate(userId, new Date(startTime));
		logger.info("statusStart-->{}", new Date(startTime));
		logger.info("statusStarStatus-->{}", statusStart);
		
		Boolean statusEnd = leaveDao.requestedEndDate(userId, new Date(endTime));
		logger.info("statusEnd -->{}", new Date(endTime));
		logger.info("statusEndStatus-->{}", statusEnd);
		
		Boolean status = leaveDao.requestedDate(userId, new Date(startTime), new Date(endTime));
		logger.info("status-->{}", status);
		
		if(!statusStart && ! statusEnd && !status) {
			return true;
		}else {
			return false;
		}
		
	}


	/**
	 * Submits a leave: builds the approver chain from the user's superiors, decides whether it
	 * approves itself, writes the leave, debits the annual quota for type 0, links the attachment,
	 * creates one approval row per approver and mails the first one. Returns false only when a
	 * type 0 request exceeds remainDay.
	 */
	@Override
	public boolean submitLeaveList(SubmitLeaveRequest para, String userId, String userName, String token) {
		
		//获取用户信息
		String [] userIds = {userId};
		Date  createTime =new Date();
		
		Map<Integer, String> approveRuleMap = new HashMap<Integer, String>();
		Map<String, String> nameMap = new HashMap<String, String>();
		Map<String, String> departmentMap = new HashMap<String,String>();
		List<String> relationHr = new ArrayList<>();
		
		List<UserDetails> userDetails = getLeaveUserInfoService.getUserDetails(userIds, userId).getData();
		// The department is taken from the first user-details entry, so getUserDetails must return
		// at least one item for this user.
		String department = userDetails.get(0).getDepartment();
		logger.info("getLeaveUserInfo.getUserDetails -> {}", userDetails);
		logger.info("getLeaveUserInfo.getUserDepartment -> {}", department);
		
		List<UserSuperPoint> userSuperPointInfo = getLeaveUserInfoService.getSuperPointInfo(userId).getData();
		logger.info("getLeaveUserInfo.getSuperPointInfo -> {}", userSuperPointInfo);
		
		// Superiors of type 4 are collected as HR; every other type is keyed by its type number,
		// so a later superior with the same type replaces an earlier one. Names and departments
		// are kept for all of them to fill the approval rows.
		for(UserSuperPoint userSuperPoint :userSuperPointInfo) {
			
			if(userSuperPoint.getType()==4) {
				relationHr.add(userSuperPoint.getUserId());
			}else {
				approveRuleMap.put(userSuperPoint.getType(), userSuperPoint.getUserId());
			}
			nameMap.put(userSuperPoint.getUserId(), userSuperPoint.getName());
			departmentMap.put(userSuperPoint.getUserId(), userSuperPoint.getDepartment());
		}
		logger.info("relationHr-->{}", relationHr);
		logger.info("approveRuleMap-->{}", approveRuleMap);
		logger.info("departmentMap-->{}", departmentMap);
		logger.info("nameMap-->{}", nameMap);
		
		// The first approver is the type 0 superior if present, else the type 1 superior, else the
		// applicant. With neither superior the rule becomes just the applicant's id, which
		// triggers self-approval below.
		String currentApprover = approveRuleMap.get(0);
		//1.首先获取审批规则列表中的用户,从最直系领导开始
		
		if(approveRuleMap.get(0)!= null) {
			currentApprover = approveRuleMap.get(0);
		}else if(approveRuleMap.get(1) == null){
			currentApprover = userId;
		}else{
			currentApprover = approveRuleMap.get(1);
		}
		StringBuilder approveRule = new StringBuilder();
		approveRule.append(currentApprover);
		
		float day = para.getDay();
		int type = para.getType();
		
		//2.获取其他通用的审批规则列表
		if(approveRuleMap.get(1) != null) {
			if(approveRuleMap.get(0) != null) {
				if((!approveRuleMap.get(0).equals(approveRuleMap.get(1))) && (!currentApprover.equals(approveRuleMap.get(1)))) {
					approveRule.append(","+approveRuleMap.get(1));
				}
			}else {
				if(!currentApprover.equals(approveRuleMap.get(1))) {
					approveRule.append(","+approveRuleMap.get(1));
				}
			}
		}
		
		//年假、事假不需将hr加入到审批流程中。
		if((!(type == LeaveType.ANNUAL.getValue())) && (!(type == LeaveType.AFFAIR.getValue())))  {
			if(approveRuleMap.get(0) != null && approveRuleMap.get(1) != null) {
				if(relationHr.size() > 0) {
					for(String hr : relationHr) {
						if(!hr.equals(approveRuleMap.get(0)) && (!hr.equals(approveRuleMap.get(1)))) {
							approveRule.append(","+hr);
						}
					}
					
				}
			}else if(approveRuleMap.get(0) == null && approveRuleMap.get(1) != null){
				if(relationHr.size() > 0) {
					for(String hr : relationHr) {
						if(!hr.equals(approveRuleMap.get(0))) {
							approveRule.append(","+hr);
						}
					}
					
				}
			}else if(approveRuleMap.get(0) != null && approveRuleMap.get(1) == null) {
				if(relationHr.size() > 0) {
					for(String hr : relationHr) {
						if(!hr.equals(approveRuleMap.get(1))) {
							approveRule.append(","+hr);
						}
					}
					
				}
			}
		}
		
		logger.info("approveRule-->{}", approveRule);
		//获取需要审核的人员名单
		String [] rule = approveRule.toString().split(",");

		
		//2.获取开始时间，结束时间,以及请假类型等信息
		Date startTime = new Date(para.getStartTime());
		Date endTime = new Date(para.getEndTime());
		
		
		//3.决定是否可以自动审批通过
		Integer status;
		Integer approvalStatus;
		Integer leaveStatus;
		
		// Self-approval happens when the whole rule is exactly the applicant's id, for example
		// when the user has no type 0 or type 1 superior and the leave is annual, which skips HR.
		// Then the leave and its single approval row are stored as approved; otherwise the leave
		// is in progress and each approval row starts unapproved with leaveStatus 5.
		if(approveRule.toString().equals(userId)) {
			status = 1; // 已通过
			approvalStatus = 1;// 已通过
			leaveStatus = 1;// 已通过(审批人)
		}else{
			status = 2;// 审批中
			approvalStatus = 0; //0，未通过，1，已通过
			leaveStatus = 5; //0，未通过(审批人)，1，已通过(审批人)，2，待审批(审批人)，3，已撤销（通讯录），4，待发起（通讯录），5，审批中（通讯录）
		}
		
		//6.调用请假审批主表的存储方法
		long leaveId = leaveDao.updateLeaveInfo(userId, userName, para.getType(), status, startTime, 
				endTime, para.getReason(), para.getWorkAgent(), approveRule.toString(), currentApprover, createTime, para.getDay(), department);
		logger.info("leaveId -> {}", leaveId);
		
		//期初额度，从m_user_leave_info表中获取,减去请假时间，更新该表
		if(type == 0) {
			// The quota row is dereferenced directly, so a type 0 submission requires the user to
			// have one.
			UserLeaveInfo userLeaveInfo = leaveDao.selectRemainDay(userId);
			logger.info("leaveDao.selectRemainDay -> {}", userLeaveInfo);
			float curUsedDay = userLeaveInfo.getCurUsedDay();
			float remainDay =userLeaveInfo.getRemainDay();
			float expiredDay =userLeaveInfo.getExpiredDay();
			float useLast = 0; //当前使用年假天数
			
			if(day <= remainDay){
				//过期年假不足
				if(expiredDay > 0 && expiredDay <day) {
					
					useLast = expiredDay;
					remainDay = remainDay - (day - expiredDay);
					expiredDay = 0;
					curUsedDay = curUsedDay + day;
					leaveDao.updateUseLastDay(leaveId, useLast);
				}else if(expiredDay >= day){
					expiredDay = expiredDay - day;
					useLast =day;
					curUsedDay = curUsedDay + day;
					leaveDao.updateUseLastDay(leaveId, useLast);
				}else {
					//过期年假为0,不更新该字段
					remainDay = remainDay - day;
					curUsedDay = curUsedDay + day;
					leaveDao.updateUseLastDay(leaveId, useLast);
				}
				leaveDao.updateRemainDay(userId, curUsedDay, remainDay, expiredDay);
				
			}else{
				// This exit comes after updateLeaveInfo, so it skips the attachment link, the
				// approval rows and the mail.
				return false;
			}
			
		}
		
		
		//7.附件上传
		if(leaveId != 0) {
			leaveDao.updateAttachment(leaveId, para.getAttachmentId());
			
			// One approval detail row per approver, in rule order, all with the same initial
			// statuses chosen above; the name and department come from the superior maps and are
			// null for the applicant's own id.
			for(int i =0; i < rule.length; i++) {
				leaveApproveDao.createApprovalDetail(leaveId,rule[i], nameMap.get(rule[i]), userId, approvalStatus, leaveStatus, userName, departmentMap.get(rule[i]));
			}
		}
		
		if(leaveId !=0) {
			String  subject = "请审批"+userName+"的休假申请";
			//发送给当前审批人
			emailUtilServive.sendHtmlMail(currentApprover, emailUtilServive.approveContent(leaveId, nameMap.get(currentApprover)), subject);
			
		}
		return true;
	}

	/**
	 * Builds the leave's detail view with its approval timeline: the applicant first, then the
	 * approvers before the current one as approved, the current approver with a status from its
	 * detail row, then the later approvers as pending. Attachment locations are turned into
	 * download URLs.
	 */
	@Override
	public LeaveDetailResponse getLeaveDetail(String userId, long leaveId, String authToken) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Leave leave = leaveDao.getLeaveDetail(leaveId);
		logger.info("leaveDao.getLeaveDetail -> {}", leave);
		String  approveRule = leave.getApproveRule();//审批规则
		String currentApprover = leave.getCurrentApprover();//当前审批人
		logger.info("currentApprover---->{}", currentApprover);
		
		String [] rule = approveRule.split(",");//获取审批规则
		logger.info("审批规则--->{}", approveRule);
		// n is the current approver's position in the rule; with rule "a,b,c" and current "b", n
		// is 1, so a is shown approved, b current and c pending. If the current approver is absent
		// from the rule, n is -1 and every approver is listed after the current one.
		int n = Arrays.asList(rule).indexOf(currentApprover);// 当前审批人在审批规则中的序列
		logger.info("n----->{}", n);
		logger.info("rule.length-->{}", rule.length);
		
		String leaveUserId = leave.getUserId();		
		String name = leave.getUserName();
		logger.info("leave.getUserName -> {}", name);
		
		List<String> accountName = new ArrayList<String>();
		for(int i =0; i<rule.length; i++) {
			accountName.add(rule[i]);
			
		}
		// The applicant's id is added so that one getPhotoUrl call returns photos for the
		// applicant and every approver.
		accountName.add(leaveUserId);
		logger.info("accountName -> {}", accountName);
		
		int appId = AccessControlContext.getAppId();
		Map<String, String>  photoMap = new HashMap<String, String>();
		photoMap = getLeaveUserInfoService.getPhotoUrl(accountName, appId);
		logger.info("getLeaveUserInfoService.getPhotoUrl -> {}", photoMap);
		
		List<ApprovalProcess> approvalProcess = new ArrayList<ApprovalProcess>();
		
		//0.获取请假发起人信息
		ApprovalProcess requestUser = new ApprovalProcess();
		requestUser.setUserName(leave.getUserId());
		requestUser.setApprovalName(name);
		requestUser.setApprovalTime(sdf.format(leave.getCreateTime()));
		requestUser.setStatus(1);
		requestUser.setApprovalPhoto(photoMap.get(leaveUserId));
		requestUser.setStatusDesc("发起审批");
		approvalProcess.add(requestUser);
		logger.info("requestUser -> {}", requestUser);
		
		
		//1.在leave_approve_detail表中获取到当前审批人信息
		ApprovalDetails currApprover = leaveApproveDao.getApprovalProcess(leaveId, currentApprover);
		logger.info("leaveApproveDao.getApprovalProcess -> {}", currApprover);
		// The current approver's detail row must exist; both its approval status and leave status
		// feed the timeline status below.
		int currAproStatus = currApprover.getApprovalStatus();
		int currLeaveStatus = currApprover.getLeaveStatus();
		logger.info("currAproStatus，currLeaveStatus -> {}，{}", currAproStatus, currLeaveStatus);
		//0，未通过，1，已通过，2，审批中，3，待审批
		String[] statusMap = {"未通过", "已通过", "审批中","待审批"};
		
		//2.获取已经审批通过的信息
		if(n > 0) {
			for(int i =0; i < n; i++) {
				ApprovalDetails approvedDetails = leaveApproveDao.getApprovalProcess(leaveId, rule[i]);
				ApprovalProcess approvedUser = new ApprovalProcess();
				approvedUser.setUserName(rule[i]);
				approvedUser.setApprovalName(approvedDetails.getUserName());
				approvedUser.setApprovalPhoto(photoMap.get(rule[i]));
				
				approvedUser.setApprovalTime(sdf.format(approvedDetails.getUpdateTime()));
				approvedUser.setStatus(1); //已通过
				approvedUser.setStatusDesc("已通过");
				if(approvedDetails.getSuggestion() != null && !approvedDetails.getSuggestion().equals("")) {
					String suggestion = "("+approvedDetails.getSuggestion()+")";
					approvedUser.setSuggestion(suggestion);
				}
				
				approvalProcess.add(approvedUser);
				
			}
			logger.info("已审批人 -> {}", approvalProcess);
		}
		
		//3.获取当前审批人审批信息
		ApprovalProcess currApprUser = new ApprovalProcess();
		currApprUser.setUserName(currentApprover);
		currApprUser.setApprovalName(leaveApproveDao.getApprovalProcess(leaveId, currentApprover).getUserName());
		currApprUser.setApprovalPhoto(photoMap.get(currentApprover));
		
		// An approvalStatus of 0 means the current step is still undecided, so it shows as in
		// progress with no approval time; otherwise leaveStatus 0 or 1 shows as rejected or
		// approved and any other value as in progress, with the update time.
		if(currAproStatus == 0) {
			//已经否决
			//0，未通过，1，已通过，2，审批中，3，待审批
			currApprUser.setStatus(2);
		}else {
			
			if(currLeaveStatus == 0) {
				currApprUser.setStatus(0);
			}else if (currLeaveStatus == 1) {
				currApprUser.setStatus(1);
			}else{
				currApprUser.setStatus(2);
			}
			
			currApprUser.setApprovalTime(sdf.format(currApprover.getUpdateTime()));
		}
		
		currApprUser.setStatusDesc(statusMap[currApprUser.getStatus()]);
		if(currApprover.getSuggestion() != null && !currApprover.getSuggestion().equals("")) {
			String suggestion = "("+currApprover.getSuggestion()+")";
			currApprUser.setSuggestion(suggestion);
		}
		
		approvalProcess.add(currApprUser);
		logger.info("当前审批人 -> {}", currApprUser);
		
		//4.获取未审批人信息
		if( n < rule.length-1) {
			
			for(int i =n+1; i < rule.length; i++) {
				ApprovalProcess pendApprUser = new ApprovalProcess();
				pendApprUser.setUserName(rule[i]);
				pendApprUser.setApprovalName(leaveApproveDao.getApprovalProcess(leaveId, rule[i]).getUserName());
				pendApprUser.setApprovalPhoto(photoMap.get(rule[i]));
				pendApprUser.setStatus(3);
				pendApprUser.setStatusDesc(statusMap[3]);
				approvalProcess.add(pendApprUser);
				logger.info("未审批人 -> {}", approvalProcess);
			}
			
			
		}
		
		LeaveDetailResponse ret = new LeaveDetailResponse();
		Map<Integer, String> LeaveType = LeaveDateUtil.getLeaveTypeDesc();
		
		//附件url，此处为获取附件dirpath,，,,urlanme,调用文件上传下载接口的url，
		List<String> location = leaveDao.getAttachmentLocation(leaveId);
		logger.info("leaveDao.getAttachmentLocation -> {}", location);
		// Each stored location is "dirPath,fileName,urlName"; parts 0 and 2 become the query
		// parameters of the download link, with the auth token, so the link can be opened from the
		// mobile client.
		if(location != null) {
			List<String> url = new ArrayList<String>();
			for(int j =0; j< location.size(); j++) {
				String[] string =  location.get(j).split(",");
				logger.info("location.get(j).split(\", \") -> {}", string);
				try {
					String str = host + "mobile/leave/downloadAttachment.do?authToken="+URLEncoder.encode(authToken, "utf-8")
							+ "&dirPath="+ URLEncoder.encode(string[0],"utf-8") + 
							"&urlName="+URLEncoder.encode(string[2], "utf-8");
				
					logger.info("str -> {}", str);
					url.add(str);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					logger.error("下载图片失败");
				}
			}
			logger.info("url -> {}", url);
			ret.setAttachment(url);
		}
		
		ret.setName(name);
		ret.setDepartment(leave.getDepartment());
		ret.setType(LeaveType.get(leave.getType()));
		ret.setStartTime(leave.getStartTime().getTime());
		ret.setEndTime(leave.getEndTime().getTime());
		ret.setDay(leave.getDay() + "天");
		ret.setReason(leave.getReason());
		ret.setWorkAgent(leave.getWorkAgent());
		ret.setApprovalProcess(approvalProcess);
		
		return ret;
	}

	/**
	 * Cancels a leave by setting its status to 3, credits an annual leave back to the quota, and
	 * mails a withdrawal notice to the applicant, copied to the approvers who must be told. Always
	 * returns true.
	 */
	@Override
	public Boolean cancelLeave(String userId, long leaveId) {
		
		/*
		 * 更新M_Leave表请假状态
		 * 更新M_USER_LEAVE_INFO表内的字段信息，并根据过期年假和使用年假判断是否合法
		 */
		
		//1.通过请假ID在M_Leave表中获得userId, type,useLast,approveRule
		Leave leaveInfo = leaveDao.getLeaveDetail(leaveId);
		logger.debug("leaveDao.selectLeaveday-> {}", leaveInfo);
		int type=leaveInfo.getType();
		float useLast=leaveInfo.getUseLast();
		float day=leaveInfo.getDay();
		String approveRule = leaveInfo.getApproveRule();
		String currentApprover = leaveInfo.getCurrentApprover();
		
		//更新请假状态
		int n = leaveDao.updateLeaveStatus(leaveId, 3);
		logger.info("leaveDao.updateLeaveStatus-> {}", n);
		
		//2.在表M_USER_LEAVE_Info中更新该用户的年假信息
		if(type == 0  && n == 1) {
			UserLeaveInfo userLeaveInfo = leaveDao.selectRemainDay(userId);
			logger.info("leaveDao.selectRemainDay-> {}",userLeaveInfo);
			float curUsedDay = userLeaveInfo.getCurUsedDay();
			float remainDay =userLeaveInfo.getRemainDay();
			float expiredDay =userLeaveInfo.getExpiredDay();
			
			expiredDay = expiredDay + useLast;
			remainDay =remainDay + day - useLast;
			curUsedDay = curUsedDay - day;
			
			if(curUsedDay >= 0 &&remainDay >=0 ){
				
				leaveDao.updateRemainDay(userId, curUsedDay, remainDay, expiredDay);
				
			}
		}
		
		//3.撤销后审批规则处理
		if(leaveInfo.getStatus() == 2) {
			//若撤回的申请状态为 审批中 则：撤回所有抄送邮箱，撤回当前审批人及以后的一系列审批人
			approveRule =approveRule.substring(0,approveRule.indexOf(currentApprover));
			int indx = approveRule.lastIndexOf(",");
			if(indx != -1 && indx == approveRule.length()-1) {
				approveRule = approveRule.substring(0,indx) + approveRule.substring(indx+1,approveRule.length());
			}
		}else if(leaveInfo.getStatus() == 1) {
			//若撤回的申请状态为 已批准 则：撤回所有抄送邮箱，撤回所有审批人
			StringBuffer relationHr = new StringBuffer();
			List<UserSuperPoint> userSuperPoint = getLeaveUserInfoService.getSuperPointInfo(leaveInfo.getUserId()).getData() ;
			for(UserSuperPoint superPoint : userSuperPoint) {
				if(superPoint.getType() ==4) {
					relationHr.append(",").append(superPoint.getUserId());
				}
			}
			approveRule = approveRule + relationHr.toString();
		}
		
		//4.邮件抄送,设置邮箱主题
		Map<Integer, String> LeaveType = LeaveDateUtil.getLeaveTypeDesc();
		
		String subject = leaveInfo.getUserName() + "的"+ LeaveType.get(leaveInfo.getType())+"申请已经撤回";
		String content = emailUtilServive.cancelContent(leaveInfo);
		// An empty or null copy list sends a plain mail to the applicant; otherwise the applicant
		// is mailed with the rule's ids as copy recipients.
		if(approveRule ==null || approveRule.length() ==0) {
			emailUtilServive.sendCommonMail(leaveInfo.getUserId(), content, subject);
		}else {
			emailUtilServive.sendCcMail(leaveInfo.getUserId(), approveRule, content, subject);
		}
		return true;
	}

	/**
	 * Uploads each file under a new random UUID name, stores a location row per file, and returns
	 * one attachment id and download URL per file, in input order.
	 */
	@Override
	public List<AttachmentUrl> uploadAttachment(String authToken,List<MultipartFile> file,HttpServletRequest request) {
		
		long[] attachmentId = new long[file.size()];
		String[] attachmentUrl = new String[file.size()];
		String[] url = new String[file.size()];
		
		for (int i=0;i<file.size();i++) {
			
			Date createTime = new Date();
			String dirPath = ""; 
			String fileName ="";
			String urlName = UUID.randomUUID().toString();
			logger.info("urlName--->{}", urlName);
			
			/*
			 * 附件存储地址：相对路径、文件名称和urlName以逗号拼接，存入附件表。
			 * leave主表的附件字段为附件表的id值。
			 */
			String location = dirPath + "," + fileName +"," + urlName;
			
			attachmentUrl[i] =location;
			
			// The stream is closed by try-with-resources; an IOException is printed and the
			// attachment row below is still inserted.
			try(InputStream f = file.get(i).getInputStream()){
				 fileManagerService.uploadFile(f, file.get(i).getSize(), dirPath, urlName);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			// insertAttachment is called with status 0; its returned id is what the client later
			// sends as attachmentId on submit.
			attachmentId[i]=attachmentDao.insertAttachment(location, 0, createTime);
			logger.debug("attachmentDao.insertAttachment--->{}",attachmentId[i]);
			
			try {
				// If encoding fails the URL for this file stays null in the result.
				url[i] = host + "mobile/leave/downloadAttachment.do?authToken="+URLEncoder.encode(authToken, "utf-8")+"&dirPath="+URLEncoder.encode(dirPath, "utf-8")+"&"
						+ "urlName="+URLEncoder.encode(urlName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				logger.debug("encoding error", e);
			}
		}
		
		List<AttachmentUrl> res = new ArrayList<AttachmentUrl>();
		for(int i=0;i<file.size();i++) {
			AttachmentUrl attUrl = new AttachmentUrl();
			attUrl.setAttachmentId(attachmentId[i]);
			attUrl.setUrl(url[i]);
			res.add(attUrl);
		}
		return res;
	}

	/**
	 * Streams the stored image to the response, resized by ImageUtil.resizeFix to the requested
	 * width and height.
	 */
	@Override
	public void downloadAttachment(DownloadAttachmentRequest para, HttpServletResponse response) {
		String dirPath = para.getDirPath();
		String urlName = para.getUrlName();
		// If either dimension is missing or empty, both are replaced with 414 by 736, so a request
		// giving only a width is resized to the defaults.
		if (para.getHeight() == null || para.getHeight().isEmpty()
	 			|| para.getWidth() == null || para.getWidth().isEmpty()) {
			para.setWidth("414");
			para.setHeight("736");
		}
		// Both streams are closed by try-with-resources, the response stream first.
		try(InputStream ips = fileManagerService.downloadLeaveFileInputStream(dirPath, urlName)) {
			try(ServletOutputStream os = response.getOutputStream()){
				ImgCompress imgCompress = new ImgCompress(ips);
				// Non-numeric width or height makes Integer.parseInt throw NumberFormatException,
				// which neither catch block handles.
				ImageUtil.resizeFix(Integer.parseInt(para.getWidth()),Integer.parseInt(para.getHeight()),imgCompress,os);
			} 
		} catch (OSSException e) {
			// 下载附件出错.
			try {
				response.sendRedirect(getHintRedirectUrl("下载文件出错"));
			} catch (IOException ioException) {
				logger.error("Error while send error", e);
			}
		} catch (IOException e) {
			// A client disconnect is recognised by the simple class name, so no container
			// exception class is needed at compile time; it is logged as a warning.
			String simplename = e.getClass().getSimpleName();
			if ("ClientAbortException".equals(simplename)) {
	 			logger.warn("Error while exporting data.And it's a ClientAbortException");
			}
		}
	}
	
	/**
	 * Builds the hint-page URL with the message URL-encoded into the placeholder; if encoding is
	 * unsupported it returns just the host.
	 */
	private String getHintRedirectUrl(String msg) {
		try {
			return host + REDIRECT_URL.replace("{{}}", URLEncoder.encode(msg,"utf8"));
		} catch (UnsupportedEncodingException e) {
			return host;
		}
	}

	/**
	 * Returns the leaves of one user overlapping the given epoch-millisecond range, with a type
	 * description from LeaveDateUtil; an empty DAO result gives an empty list.
	 */
	@Override
	public List<GetLeaveInfoResponse> getLeaveInfo(GetLeaveInfoRequest para) {
		
		List<GetLeaveInfoResponse>  ret = new ArrayList<GetLeaveInfoResponse> ();
		
		Date startTime = new Date(para.getStartTime());
		Date endTime = new Date(para.getEndTime());
		
		List<Leave> leaveInfo = leaveDao.getLeaveInfo(para.getUserId(),startTime, endTime);
		logger.info("leaveInfo-->{}", leaveInfo);

		Map<Integer, String> leaveType = LeaveDateUtil.getLeaveTypeDesc();
		
		if(leaveInfo.size() > 0) {
			
			for(Leave leave : leaveInfo) {
				GetLeaveInfoResponse res = new GetLeaveInfoResponse();
				res.setUserId(leave.getUserId());
				res.setDay(leave.getDay());
				res.setEndDate(leave.getEndTime().getTime());
				res.setStartDate(leave.getStartTime().getTime());
				res.setType(leave.getType());
				res.setTypeDesc(leaveType.get(leave.getType()));
				ret.add(res);
			}
		}
		

		return ret;
	}

	/**
	 * A leave can be cancelled while its status is 2, or when its status is 1 and its start time
	 * has not yet passed; the equal-time case counts as not passed. Every other status returns
	 * false.
	 */
	@Override
	public boolean isCancel(long leaveId) {
		Leave leave = leaveDao.getLeaveDetail(leaveId);
		if(leave.getStatus() == 2) {
			return true;
		}else if(leave.getStatus() ==1) {
			
			long startTime = leave.getStartTime().getTime();
			Date current = new Date();
			
			if(current.getTime() - startTime >0) {
				return false;
			}else {
				return true;
			}
		}else {
			return false;
		}
	}


	
	/**
	 * Returns false only when the user's type is 1, the user is probationary (flag 1) and the
	 * request is type 0; every other combination is allowed.
	 */
	@Override
	public boolean annualLeve(SubmitLeaveRequest para, String userId) {
		//获取用户信息
		String [] userIds = {userId};
		// The first user-details entry is used, so the lookup must return at least one item.
		UserDetails userDetail = getLeaveUserInfoService.getUserDetails(userIds, userId).getData().get(0);
		logger.info("annualLeve.userDetail-->{}",userDetail);
		
		//判断是否有权限申请年假
		if(userDetail.getType() == 1 && userDetail.getIsProbationary() == 1 && para.getType() ==0) {
			return false;
		}
		return true;
	}

	

}
