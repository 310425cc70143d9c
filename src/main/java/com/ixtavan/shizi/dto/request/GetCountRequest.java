/*
 * Serializable holder of eight boxed Integer counters, each with a plain getter and setter.
 * equals, hashCode and toString use commons-lang reflection builders. They read the fields at
 * runtime, so a field added later is picked up without editing these methods.
 */
package com.ixtavan.shizi.dto.request;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class GetCountRequest implements Serializable{
	
	private static final long serialVersionUID = -705177326687970113L;
	
	/**
	 * Every counter starts null, so a count that was never set stays distinct from an explicit
	 * zero.
	 */
	private Integer toExpand;
	private Integer toOperate;
	private Integer operating;
	private Integer myExpanding;
	private Integer subExpanding;
	private Integer myOperating;
	private Integer subOperating;
	private Integer deserted;
	
	@Override
	public int hashCode() {
		// reflectionHashCode skips static fields such as serialVersionUID. Two beans whose
		// counters match, nulls included, therefore hash alike, in line with equals.
		return HashCodeBuilder.reflectionHashCode(this);
	}
	
	@Override
	public boolean equals(Object obj) {
		// reflectionEquals returns false when obj is null, and compares each non-static,
		// non-transient field; a null counter equals only another null.
		return EqualsBuilder.reflectionEquals(this, obj);
	}
	
	@Override
	public String toString() {
		// Output follows the default ToStringBuilder style: the class name, the identity hash,
		// then each field as name=value in brackets.
		return ToStringBuilder.reflectionToString(this);
	}

	public Integer getToExpand() {
		return toExpand;
	}

	public Integer getToOperate() {
		return toOperate;
	}

	public Integer getOperating() {
		return operating;
	}

	public Integer getMyExpanding() {
		return myExpanding;
	}

	public Integer getSubExpanding() {
		return subExpanding;
	}

	public Integer getMyOperating() {
		return myOperating;
	}

	public Integer getSubOperating() {
		return subOperating;
	}

	public Integer getDeserted() {
		return deserted;
	}

	public void setToExpand(Integer toExpand) {
		this.toExpand = toExpand;
	}

	public void setToOperate(Integer toOperate) {
		this.toOperate = toOperate;
	}

	public void setOperating(Integer operating) {
		this.operating = operating;
	}

	public void setMyExpanding(Integer myExpanding) {
		this.myExpanding = myExpanding;
	}

	public void setSubExpanding(Integer subExpanding) {
		this.subExpanding = subExpanding;
	}

	public void setMyOperating(Integer myOperating) {
		this.myOperating = myOperating;
	}

	public void setSubOperating(Integer subOperating) {
		this.subOperating = subOperating;
	}

	public void setDeserted(Integer deserted) {
		this.deserted = deserted;
	}
	
	
	
	
	
}
