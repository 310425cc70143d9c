package com.ixtavan.shizi.dto.mobile.request;

import com.ixtavan.shizi.dto.PageDto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Filters of the mobile customer lists (clues, teachers, orgs), on top of the paging and time
 * range of MobileAbstractRequest.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class CustomerListQueryParam extends MobileAbstractRequest {
    private Integer operationId;
    private int scope;
    private int isNew;
    private int isPayAttention;
    private int type;
    private int status;
    private Integer[] vipTypes;
    private double lat;
    private double lng;
    private int orderBy;
    private Integer orderType;
    private PageDto pageDto;
}
