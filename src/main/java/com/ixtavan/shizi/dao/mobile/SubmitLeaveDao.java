/*
 * Declares leave submission writes that take Calendar times and primitive day counts, plus storing
 * a list of attachment locations for an application.
 */
package com.ixtavan.shizi.dao.mobile;

import java.util.Calendar;
import java.util.List;

public interface SubmitLeaveDao {
    public int updateLeaveInfo(String userId,String tittle,int approverId,Calendar startTime,Calendar endTime,
                               String reason,String approverName,String ccPerson,String remark,Calendar submitTime,float days,
                               float remainDays);

    public int updateAttachment(int applicationId,int attachType,Calendar createTime,List<String> attachList);
}
