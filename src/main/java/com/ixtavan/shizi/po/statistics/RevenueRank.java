/*
 * Serializable holder of two integer rank values plus mid; Lombok generates the accessors, equals,
 * hashCode and toString.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;

import lombok.Data;

@Data
public class RevenueRank implements Serializable {

	private static final long serialVersionUID = -2003570025174962135L;

	/**
	 * 收入排名
	 */
	private Integer payRank;
	/**
	 * TVIP收入排名
	 */
	private Integer tVipPayRank;
	private Integer mid;

}
