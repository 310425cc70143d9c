/*
 * Lombok data holder for one daily follow-up entry, pairing numeric type, status and source codes
 * with their description strings.
 */
package com.ixtavan.shizi.po.daily;

import lombok.Data;

@Data
public class FollowUpDaily {

	private Long id;

	private String name;

	// 跟进类型
	private Integer followUpType;

	private String followUpTypeDesc;

	// 跟进状态
	private Integer followUpStatus;

	private String followUpStatusDesc;

	// 跟进记录
	private String comment;

	private Integer source;

	private String sourceDesc;
}
