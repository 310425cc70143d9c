/*
 * Declares the leave-approval store: paged approval lists filtered by a time range, the approval
 * process of one leave, creating an approval step, and recording an approver's result and comment.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.mobile.ApprovalDetails;
import com.ixtavan.shizi.po.mobile.ApprovalUserInfo;

import java.util.List;

public interface LeaveApproveDao {

    public List<ApprovalUserInfo> approvalLists(Integer userOrTime, String timeS, String timeE, PageDto page);

    public ApprovalDetails getApprovalProcess(long leaveId, String userId);

    public void createApprovalDetail(long leaveId, String userId, String approverId, String approverName,
                                      Integer status, Integer progressId, String startTime, String endTime);

    public void updateApprovalResult(long leaveId, String approverId, int result, String comment);

}
