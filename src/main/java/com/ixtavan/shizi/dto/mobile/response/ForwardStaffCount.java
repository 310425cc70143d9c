/*
 * Lombok @Data holder for one structure's three staff counts and a sort order starting at 1.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class ForwardStaffCount {
    private String structureName;
    private long regularCount;
    private long traineeCount;
    private long labourserviceCount;
    //级别排序
    private int order = 1;
}
