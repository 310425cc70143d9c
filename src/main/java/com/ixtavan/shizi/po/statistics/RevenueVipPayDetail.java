/*
 * Lombok data bean with only primitive fields that is not Serializable; unset numbers read as
 * zero, and revenue comes back unscaled.
 */
package com.ixtavan.shizi.po.statistics;

import lombok.Data;

import java.util.Date;

@Data
public class RevenueVipPayDetail {
	private Date statDate;
	private int m2id;
	private long revenue;
	private int paySource;
	private int orderType;
	private int orderStatus;
	private int type;
	private int subType;
	private int contractType;
}
