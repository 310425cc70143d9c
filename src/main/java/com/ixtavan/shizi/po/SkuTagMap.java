/*
 * Mutable record tying a course, identified by courseType, courseId and courseNumber, to a tag id,
 * along with the operator id and creation time. equals, hashCode and toString cover all seven
 * fields. Only createTime can be null; the other fields are primitives that default to 0.
 */
package com.ixtavan.shizi.po;

import java.io.Serializable;
import java.util.Date;

public class SkuTagMap implements Serializable {

	private static final long serialVersionUID = 3734817814440936040L;

	/**
	 * With the implicit constructor this stays 0 until setId runs, so two unsaved mappings whose
	 * other fields match compare equal.
	 */
	private long id;
	private int courseType; // sellsku && bdsku
	private long courseId; // 如果是bdsku 则为bdsku id, sellsku则为tid
	private long courseNumber; // bdsku的课程号码
	private long tagId; // 课程树标签对应id
	private int opId; // 操作人id
	private Date createTime;

	public long getId() {
		return id;
	}

	public int getCourseType() {
		return courseType;
	}

	public long getCourseId() {
		return courseId;
	}

	public long getCourseNumber() {
		return courseNumber;
	}

	public long getTagId() {
		return tagId;
	}

	public int getOpId() {
		return opId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public void setCourseNumber(long courseNumber) {
		this.courseNumber = courseNumber;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	public void setOpId(int opId) {
		this.opId = opId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Compares the six primitive fields with != and compares createTime null-safely through
	 * Date.equals. The reversed canEqual call keeps equality symmetric if a subclass narrows it.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SkuTagMap))
			return false;
		SkuTagMap other = (SkuTagMap) o;
		if (!other.canEqual(this))
			return false;
		if (this.getId() != other.getId())
			return false;
		if (this.getCourseType() != other.getCourseType())
			return false;
		if (this.getCourseId() != other.getCourseId())
			return false;
		if (this.getCourseNumber() != other.getCourseNumber())
			return false;
		if (this.getTagId() != other.getTagId())
			return false;
		if (this.getOpId() != other.getOpId())
			return false;
		java.lang.Object this$createTime = this.getCreateTime();
		java.lang.Object other$createTime = other.getCreateTime();
		if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
			return false;
		return true;
	}

	protected boolean canEqual(java.lang.Object other) {
		return other instanceof SkuTagMap;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final long $id = this.getId();
		// >>> binds tighter than ^, so this computes (id >>> 32) ^ id and casts it to int, folding
		// the high word into the low one. For example, id 5 gives 0 ^ 5 = 5, while id 1L << 32
		// gives 1 ^ (1L << 32), which casts to 1.
		result = result * PRIME + (int) ($id >>> 32 ^ $id);
		result = result * PRIME + this.getCourseType();
		final long $courseId = this.getCourseId();
		result = result * PRIME + (int) ($courseId >>> 32 ^ $courseId);
		final long $courseNumber = this.getCourseNumber();
		result = result * PRIME + (int) ($courseNumber >>> 32 ^ $courseNumber);
		final long $tagId = this.getTagId();
		result = result * PRIME + (int) ($tagId >>> 32 ^ $tagId);
		result = result * PRIME + this.getOpId();
		java.lang.Object $createTime = this.getCreateTime();
		// A null createTime adds 43; keep the field list here in step with equals.
		result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
		return result;
	}

	@Override
	public java.lang.String toString() {
		return "SkuTagMap(id=" + this.getId() + ", courseType=" + this.getCourseType() + ", courseId="
				+ this.getCourseId() + ", courseNumber=" + this.getCourseNumber() + ", tagId=" + this.getTagId()
				+ ", opId=" + this.getOpId() + ", createTime=" + this.getCreateTime() + ")";
	}
}
