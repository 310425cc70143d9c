/*
 * Pairs one page of leave-list user entries with the paging data that describes it.
 */
package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.shizi.dto.PageDto;

import lombok.Data;

import java.util.List;

@Data
public class LeaveListResponse {
    private List<LeaveListUserInfo> leaveListUserInfo;
    private PageDto pageDto;
    
}
