/*
 * Plain mutable bean carrying a Long num alongside mid, type and firstFollowUp, with hand-written
 * accessors and no equals, hashCode or Serializable.
 */
package com.ixtavan.shizi.po.crm;

public class StatFollowUpCount {
	private Integer mid;
	private Integer type;
	private Integer firstFollowUp;
	/**
	 * Boxed, so it reads null until set.
	 */
	private Long num;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getFirstFollowUp() {
		return firstFollowUp;
	}

	public void setFirstFollowUp(Integer firstFollowUp) {
		this.firstFollowUp = firstFollowUp;
	}

	public Long getNum() {
		return num;
	}

	public void setNum(Long num) {
		this.num = num;
	}

	public Integer getMid() {
		return mid;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

}
