/*
 * Serves the mobile leave-approval screens: it lists an approver's requests with applicant photos
 * and display labels, and applies an approve or reject decision to a leave request. A decision
 * walks the comma-separated approval chain stored on the leave. Rejection gives the booked days
 * back and closes the request. Approval either moves the current approver to the next id in the
 * chain or, at the end, closes the request; each outcome records an approval result and sends an
 * email. Two read-only checks report whether a user is the leave's current approver and whether
 * that user's approval record has status 1.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.shizi.dao.mobile.LeaveApproveDao;
import com.ixtavan.shizi.dao.mobile.LeaveDao;
import com.ixtavan.shizi.dto.mobile.request.ApproveResultRequest;
import com.ixtavan.shizi.dto.mobile.request.ForwardGetApprovalListRequest;
import com.ixtavan.shizi.dto.mobile.response.ApprovalListResponse;
import com.ixtavan.shizi.dto.mobile.response.UserSuperPoint;
import com.ixtavan.shizi.enums.LeaveType;
import com.ixtavan.shizi.po.mobile.ApprovalDetails;
import com.ixtavan.shizi.po.mobile.ApprovalUserInfo;
import com.ixtavan.shizi.po.mobile.Leave;
import com.ixtavan.shizi.po.mobile.UserLeaveInfo;
import com.ixtavan.shizi.service.mobile.EmailUtilServive;
import com.ixtavan.shizi.service.mobile.GetLeaveUserInfoService;
import com.ixtavan.shizi.service.mobile.LeaveApproveService;
import com.ixtavan.shizi.util.ApprovalTypeEnum;
import com.ixtavan.shizi.util.LeaveDateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LeaveApproveServiceImpl implements LeaveApproveService {

	public static Logger logger = LoggerFactory.getLogger(LeaveApproveServiceImpl.class);

	@Autowired
	private LeaveApproveDao leaveApproveDao;

	@Autowired
	private LeaveDao leaveDao;

	@Autowired
	private GetLeaveUserInfoService getLeaveUserInfoService;

	@Autowired
	private EmailUtilServive emailUtilServive;

	@Override
	public ApprovalListResponse searchApprovalistsByStatus(String userId, ForwardGetApprovalListRequest para) {
		ApprovalListResponse ret = new ApprovalListResponse();
		// Fetches one page of this approver's approval rows, filtered by the requested status and
		// applicant name; the same page object is echoed back in the response.
		List<ApprovalUserInfo> approvalUserInfo = leaveApproveDao.approvalLists(para.getStatus(), userId,
				para.getName(), para.getPageDto());
		logger.info("leaveApproveDao.approvalLists -> {}", approvalUserInfo);
		int appId = AccessControlContext.getAppId();
        logger.info("the app id is -> {}", appId);
        // Applicant ids are gathered first so all photo URLs come from a single call, returned as
        // a map keyed by user id; a row whose id has no entry gets a null photo.
        List<String> accountName = new ArrayList<>();
        for (ApprovalUserInfo aInfo : approvalUserInfo) {
        	accountName.add(aInfo.getLeaveUserId());
        }
        //通过account_names列表的形式下行
        Map<String, String> urlMap = new HashMap<>();
        urlMap = getLeaveUserInfoService.getPhotoUrl(accountName, appId);
        
        for (ApprovalUserInfo aInfo : approvalUserInfo) {	
        	aInfo.setPhoto(urlMap.get(aInfo.getLeaveUserId()));
        	// Only the raw status "1" becomes 已审批 (approved); every other value, including 0, is
        	// shown as 待审批 (pending).
        	if (aInfo.getApprovalStatus().equals("1")) {
        		aInfo.setApprovalStatus("已审批");
        	} else {
        		aInfo.setApprovalStatus("待审批");      
        	}
        	// Every row is labelled with type code 0 and 休假, whatever the stored leave type is.
        	aInfo.setTypeCode(0);
        	aInfo.setTypeName("休假");
        }
        
		ret.setApprovalUserInfo(approvalUserInfo);
		ret.setPageDto(para.getPageDto());
		return ret;
	}

	@Override
	public Map<String, Integer> getApprovalTypeMap() {
		Map<String, Integer> approvalTypeMap = new HashMap<String, Integer>();
		// Maps each constant's type string to its value; if two constants share a type string, the
		// later one in declaration order wins.
		for (ApprovalTypeEnum aType : ApprovalTypeEnum.values()) {
			approvalTypeMap.put(aType.getType(), aType.getValue());
		}
		return approvalTypeMap;
	}
	
	@Override
	public boolean modApproveStatus(ApproveResultRequest para, String userId) {
		int paraStatus = para.getApprovalStatus();
		Integer status = null;
		// Only request statuses 2 and 3 are mapped: 2 becomes decision 1 (agree) and 3 becomes
		// decision 0 (refuse), matching the labels in the log text.
		if (paraStatus == 2) {
			status = 1;
			logger.info("leaveDao.getApprovalStatus:0:拒绝;1:同意 -> {}", status);
		} else if (paraStatus == 3) {
			status = 0;
			logger.info("leaveDao.getApprovalStatus:0:拒绝;1:同意 -> {}", status);
		}
		
		Leave leaveInfo = leaveDao.getLeaveDetail(para.getLeaveId());
		logger.info("leaveDao.getLeaveDetail -> {}", leaveInfo);
		if (null != leaveInfo) {
			String leaveuUserId = leaveInfo.getUserId();
			String approveRule = leaveInfo.getApproveRule();
			String currentApprover = leaveInfo.getCurrentApprover();	
			// approveRule is the ordered approver id list; the current approver's position decides
			// whether approval advances or finishes the chain, and it is -1 when the id is not in
			// the list.
			String[] rule = approveRule.split(",");
			int approverIndex = Arrays.asList(rule).indexOf(currentApprover);
			logger.info("n-> {}", approverIndex);
			UserLeaveInfo userLeaveInfo = leaveDao.selectRemainDay(leaveuUserId);
			logger.info("leaveDao.selectRemainDay---> {}", userLeaveInfo);
			float day = leaveInfo.getDay();
			int type = leaveInfo.getType();
			// Rejection gives the booked days back. Example: day 3, useLast 1, remain 5, expired
			// 2, used 4 gives expired 3, remain 7, used 1; the write happens only when used stays
			// non-negative and the leave type is 0.
			if (status == 0) {
				if (userLeaveInfo != null) {
				float curUsedDay = userLeaveInfo.getCurUsedDay();
				float remainDay = userLeaveInfo.getRemainDay();
				float expiredDay = userLeaveInfo.getExpiredDay();
				
				/**
				 * 拒绝只要还没审批完，就有可能使用across上一年的假期
				 */
				float useLast = leaveInfo.getUseLast();
				expiredDay += useLast;
				remainDay += day - useLast;	
				
				curUsedDay = curUsedDay - day;	
				if (curUsedDay >= 0) {
					//sick_day do not need to update
					if (type == 0) {
						leaveDao.updateRemainDay(leaveuUserId, curUsedDay, remainDay, expiredDay);
					}
				}
				}
				//update curAppro
				leaveDao.updateCurrentApprover(para.getLeaveId(), currentApprover, 0);
				//update result
				leaveApproveDao.updateApprovalResult(para.getLeaveId(), userId, 0, para.getRemark());
				// This local map shadows the imported LeaveType enum for the rest of the reject
				// branch; the approve branch below still refers to the enum.
				Map<Integer, String> LeaveType = LeaveDateUtil.getLeaveTypeDesc();
				
				
				String subject = "您的" + LeaveType.get(leaveInfo.getType()) + "申请未能通过";
				String content = emailUtilServive.failContent(leaveInfo.getUserName(), LeaveType.get(leaveInfo.getType()));
				emailUtilServive.sendCommonMail(leaveInfo.getUserId(), content, subject);
				return true;
			} else if (status == 1) {
				// The current approver is last in the chain, so the request is closed with
				// approver flag 1 and the success mail goes to the applicant with the chain
				// copied.
				if (approverIndex == rule.length - 1) {
					leaveDao.updateCurrentApprover(para.getLeaveId(), currentApprover, 1);
					//update result
					leaveApproveDao.updateApprovalResult(para.getLeaveId(), userId, 1, para.getRemark());
					if (leaveInfo.getType() == LeaveType.ANNUAL.getValue() || leaveInfo.getType() == LeaveType.AFFAIR.getValue()) {
						// For annual and affair leave, each related user of type 4 is appended as
						// ",id" to the copy list, e.g. rule "a,b" plus one such user h gives
						// "a,b,h"; only this local string changes.
						StringBuffer relationHr = new StringBuffer();
						List<UserSuperPoint> userSuperPoint = getLeaveUserInfoService.getSuperPointInfo(leaveuUserId).getData();
						for (UserSuperPoint superPoint : userSuperPoint) {
							if (superPoint.getType() == 4) {
								relationHr.append(",").append(superPoint.getUserId());
							}
						}
						approveRule = approveRule + relationHr.toString();
					}
					String subject = leaveInfo.getUserName() + "的" + LeaveDateUtil.getLeaveTypeDesc().get(leaveInfo.getType()) + "申请已经通过";
					emailUtilServive.sendCcMail(leaveInfo.getUserId(),approveRule, emailUtilServive.succContent(leaveInfo), subject);
				} else {
					// Otherwise the next id in the chain becomes current approver with flag 2 and
					// receives the request mail; with index -1 that is the chain's first id.
					currentApprover = rule[approverIndex + 1];
					leaveDao.updateCurrentApprover(para.getLeaveId(), currentApprover, 2);
					//update result
					leaveApproveDao.updateApprovalResult(para.getLeaveId(), userId, 1, para.getRemark());
					// The new approver's display name comes from that approver's own
					// approval-process record for this leave.
					String  currentApproverName = leaveApproveDao.getApprovalProcess(para.getLeaveId(), currentApprover).getUserName();
					String subject = "请审批" + leaveInfo.getUserName() + "的休假申请";
					emailUtilServive.sendHtmlMail(currentApprover, emailUtilServive.approveContent(para.getLeaveId(), currentApproverName), subject);
				}
				return true;
			}
		}
		// Reached when no leave has the given id.
		return false;
	}

	@Override
	public boolean getApproveStatus(ApproveResultRequest para, String userId) {
		ApprovalDetails details = leaveApproveDao.getApprovalProcess(para.getLeaveId(), userId);
		logger.info("details-->{}", details);
		int status = details.getApprovalStatus();
		// Returns false only when this user's approval record for the leave has status 1, and true
		// for any other status.
		if (status == 1) {
			return false;
		}
		return true;
	}

	@Override
	public boolean getLeaveApproveStatus(ApproveResultRequest para, String userId) {
		Leave leaveInfo = leaveDao.getLeaveDetail(para.getLeaveId());
		logger.info("leaveInfo-->{}", leaveInfo);
		// Compares the leave's current approver with the user id, ignoring case.
		if (leaveInfo.getCurrentApprover().equalsIgnoreCase(userId)) {
			return true;
		}
		return false;
	}
}
