/*
 * Declares approval operations: a token-based approval list, a map from approval type to Integer,
 * and three boolean methods driven by an ApproveResultRequest.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.request.ApproveResultRequest;
import com.ixtavan.shizi.dto.mobile.request.ForwardGetApprovalListRequest;
import com.ixtavan.shizi.dto.mobile.response.ApprovalListResponse;

import java.util.Map;

public interface LeaveApproveService {
    
    ApprovalListResponse searchApprovalistsByStatus(final String token,
            ForwardGetApprovalListRequest forwardGetApprovalListRequest);

    Map<String, Integer> getApprovalTypeMap();

    /**
     * Takes a userId, where the two methods below take a token.
     */
    boolean modApproveStatus(final ApproveResultRequest approveResultRequest,final String userId);
    
    boolean getApproveStatus(final ApproveResultRequest approveResultRequest,String token);

    boolean getLeaveApproveStatus(
            final ApproveResultRequest approveResultRequest, String token);

}
