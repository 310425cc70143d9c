/*
 * Leave record with period dates and a day count; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import lombok.Data;

@Data
public class LeaveStatDetail {
    private Long id;
    private String userId;
	private Integer type;
    private Date leaveStart;
    private Date leaveEnd;
    private Date statMonth;
    private Date statStart;
    private Date statEnd;
    private double days;
}
