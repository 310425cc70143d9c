/*
 * Declares forwarded-approval operations for a user id: fetching an approval list for a request,
 * and changing approval status with an int result.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.request.ForwardGetApprovalListRequest;
import com.ixtavan.shizi.dto.mobile.request.ForwardModApproveStatusRequest;
import com.ixtavan.shizi.dto.mobile.response.ApprovalListResponse;

public interface ForwardApproveService {
    
    /**
     * Marking userId final in an interface signature has no effect on implementations or callers.
     */
    ApprovalListResponse getApproveListResponse(
            ForwardGetApprovalListRequest forwardGetApprovalListRequest,final String userId);

    int modApproveStatusResponse(
            ForwardModApproveStatusRequest forwardModApproveStatusRequest,
            String userId);
    
}
