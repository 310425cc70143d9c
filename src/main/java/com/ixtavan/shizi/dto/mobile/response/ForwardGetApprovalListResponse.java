/*
 * Wraps a status code, one page of forwarded approval rows and the paging details, with Lombok
 * accessors and value equality.
 */
package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.shizi.dto.PageDto;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ForwardGetApprovalListResponse {
    private int status;
    private List<ForwardApprovalList> data;
    private PageDto pageDto;
}
