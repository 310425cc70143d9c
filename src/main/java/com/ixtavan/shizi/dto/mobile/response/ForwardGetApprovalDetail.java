/*
 * Holds the detail of one forwarded approval: its times, status and type, the content before and
 * after, the reason, the work target and a list of handling entries.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ForwardGetApprovalDetail {
    private long createTime;
    private long executeDate;
    private long id;
    private long lastModifyTime;
    private long number;
    private String promoteUser;
    private int status;
    /**
     * This is a boxed Integer, unlike the int type in the list row, so it can be null.
     */
    private Integer type;
    private String contentBefore;
    private String contentAfter;
    private String reason;
    private String workTarget;
    private List<ForwardApprovalDetail> handleList;
}
