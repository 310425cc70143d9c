/*
 * Declares the persistence contract for leave requests. It covers listing and reading leaves and
 * their attachment locations, users' remaining and expired leave days, and status and approver
 * changes. It also covers batch updates of leave status, approvals, remaining, used, annual and
 * expired days.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.response.AllUserDetails;
import com.ixtavan.shizi.po.mobile.ApprovalDetails;
import com.ixtavan.shizi.po.mobile.Leave;
import com.ixtavan.shizi.po.mobile.LeaveAnnualUpdate;
import com.ixtavan.shizi.po.mobile.UserLeaveInfo;

import java.util.Date;
import java.util.List;

public interface LeaveDao {

    public float getExpiredDay(String userId);

    /**
     * Combines the date range, creation date, status, type and user filters with paging in one
     * list query.
     */
    public List<Leave> getLeaveList(Date start, Date end,Date createDate,Integer status,Integer type, String userId, PageDto page);

    public Leave getLeaveDetail(long leaveId);
    
    //根据开始和结束时间获取请假信息
    public List<Leave> getLeaveInfo(String userId,Date startTime,Date endTime);

    public List<String> getAttachmentLocation(long leaveId);

    public List<UserLeaveInfo> getUserLeaveInfo();

    public List<Leave> selectLeaveDetail();

    public Leave selectLeaveday(long leaveId);

    /**
     * Overloaded: this form takes only the user, and the next one also names a year, leaving the
     * year used by this form to the implementation.
     */
    public UserLeaveInfo selectRemainDay(String userId);

    public UserLeaveInfo selectRemainDay(String userId, int year);

    public int updateLeaveStatus(long leaveId, int approver);

    /**
     * The leave type and status are passed as Integers here, as in getLeaveList. Despite its name
     * this inserts a new leave row and returns the id generated for it.
     */
    public long updateLeaveInfo(String userId, String userName, Integer type, Integer status, Date startTime,
                                 Date endTime, String reason, String workAgent, String approveRule, String currentApprover, Date createTime, float day, String department);

    /**
     * Takes attachment ids as Longs, the same type AttachmentDao.insertAttachment returns,
     * together with the leave id they belong to.
     */
    public int updateAttachment(long leaveId, List<Long> attachIdList);

    /**
     * Sets three separate balances at once, for annual, family and hospital days. All are floats,
     * so fractional days such as 0.5 can be stored.
     */
    public void updateRemainDay(String userId, float annualDay, float familyDay, float hospitalDay);

    public void updateUseLastDay(long leaveId, float remainDay);

    public void updateCurrentApprover(long leaveId, String failureId, int status);

    /**
     * Applies one expiry time to every user in the list.
     */
    public void batchUpdateExpiredTime(List<AllUserDetails> usersdata, Date expiredTime);

    public void batchUpdateLeaveStatus(List<Leave> batchleaveList);

    public void batchUpdateApproveStatus(List<ApprovalDetails> batchApprovalList);

    public void batchUpdateRemainDay(List<UserLeaveInfo> batchRemainDay);

    /**
     * Takes the same UserLeaveInfo rows as batchUpdateRemainDay but inserts rather than updates.
     */
    public void batchInsertRemainDay(List<UserLeaveInfo> batchRemainDay2);

    public void batchUpdateCurUsedDay(List<UserLeaveInfo> batchRemainDay);

    public void batchUpdateAnnualDay(List<LeaveAnnualUpdate> batchAnnualDay);

    public void batchUpdateExpiredDay(List<UserLeaveInfo> batchexpiredDay);
    /**
     * 判断该人员在该开始时间下是否已请过假
     * @param userId
     * @param startTime
     * @return
     */
    public boolean requestedStartDate(String userId,Date startTime);
    
    /**
     * 判断该人员在该结束时间下是否已请过假
     * @param userId
     * @param endTime
     * @return
     */
    public boolean requestedEndDate(String userId,Date endTime);
    
    /**
     * 判断该人员在该时间段下是否已请过假
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    public boolean requestedDate(String userId,Date startTime,Date endTime);
}
