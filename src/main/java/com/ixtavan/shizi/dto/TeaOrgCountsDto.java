/*
 * Carries eighteen nullable Integer counts, nine per side, with no logic of its own; Lombok
 * generates the accessors, and equals, hashCode and toString compare and print every field.
 */
package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 老师与机构的各类统计数量：T 后缀为老师端，O 后缀为机构端
 */
@Data
@EqualsAndHashCode
@ToString
public class TeaOrgCountsDto implements Serializable{
	
	private static final long serialVersionUID = -3109904631319716417L;
	
	/**
	 * Boxed Integer fields stay null until set, so a missing count can be told apart from a count
	 * of zero.
	 */
	private Integer toExpandT;
	private Integer toOperateT;
	private Integer operatingT;
	private Integer myExpandingT;
	private Integer subExpandingT;
	private Integer myOperatingT;
	private Integer subOperatingT;
	private Integer desertedT;
	private Integer allT;
	
	private Integer toExpandO;
	private Integer toOperateO;
	private Integer operatingO;
	private Integer myExpandingO;
	private Integer subExpandingO;
	private Integer myOperatingO;
	private Integer subOperatingO;
	private Integer desertedO;
	private Integer allO;
}
