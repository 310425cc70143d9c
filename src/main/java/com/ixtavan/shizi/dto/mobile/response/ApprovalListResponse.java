/*
 * Carries one page of approval user records with its paging details; Lombok generates the
 * accessors, and the hand-written toString is kept.
 */
package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.mobile.ApprovalUserInfo;
import lombok.Data;

import java.util.List;

@Data
public class ApprovalListResponse {
    private List<ApprovalUserInfo> ApprovalUserInfo;
    private PageDto pageDto;

    /**
     * Lombok does not generate toString when the class already declares one, so this method
     * decides the text form.
     */
    @Override
    public String toString() {
        return "ApprovalListResponse{ApprovalUserInfo=" + ApprovalUserInfo + ", pageDto=" + pageDto + '}';
    }
}
