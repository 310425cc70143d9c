/*
 * Declares a user's leave operations: counting leave days, listing and detailing leaves,
 * submitting and cancelling them, uploading and downloading attachments, and boolean checks on
 * used days, cancellation and annual leave. Most methods key on a String userId, and submission
 * also needs a token.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.request.DownloadAttachmentRequest;
import com.ixtavan.shizi.dto.mobile.request.GetLeaveInfoRequest;
import com.ixtavan.shizi.dto.mobile.request.LeaveListRequest;
import com.ixtavan.shizi.dto.mobile.request.LeaveTimeRequest;
import com.ixtavan.shizi.dto.mobile.request.SubmitLeaveRequest;
import com.ixtavan.shizi.dto.mobile.response.AttachmentUrl;
import com.ixtavan.shizi.dto.mobile.response.GetLeaveInfoResponse;
import com.ixtavan.shizi.dto.mobile.response.LeaveDetailResponse;
import com.ixtavan.shizi.dto.mobile.response.LeaveListResponse;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

public interface LeaveService {
    
    /**
     * Callers must catch or rethrow the checked ParseException.
     */
    float getLeaveDay(final LeaveTimeRequest leaveTimeRequest,final String userId)throws ParseException;
    
    LeaveListResponse searchLeaveLists(final Calendar calendar,final String type,final LeaveListRequest leaveListRequest);
    
    Map<String,String> getLeaveTypeMap(final String userId);

    boolean submitLeaveList(final SubmitLeaveRequest submitLeaveRequest,
            final String type,final String userId,final String token);

    LeaveDetailResponse getLeaveDetail(final String userId,final long leaveId,final String status);

    /**
     * Returns a boxed Boolean, unlike the primitive boolean methods here, so a null result
     * compiles; the parameter named submitLeaveRequest is a primitive long, not a
     * SubmitLeaveRequest.
     */
    Boolean cancelLeave(final String userId,final long submitLeaveRequest);
    
    List<AttachmentUrl> uploadAttachment(final String userId,final List<MultipartFile> attachments,final HttpServletRequest request);
    
    /**
     * Returns void and takes the HttpServletResponse, so any output goes through the response
     * rather than a return value.
     */
    void downloadAttachment(final DownloadAttachmentRequest downloadAttachmentRequest,final HttpServletResponse response);

    List<GetLeaveInfoResponse> getLeaveInfo(
            GetLeaveInfoRequest getLeaveInfoRequest);

    /**
     * Takes the start and end as primitive long values, not as Calendar objects.
     */
    boolean usedDay(long leaveStartTime,long leaveEndTime,final String userId);

    boolean isCancel(long leaveId);

    boolean annualLeve(final SubmitLeaveRequest submitLeaveRequest,final String type);
    
}
