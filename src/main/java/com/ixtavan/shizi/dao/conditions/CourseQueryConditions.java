/*
 * Holds a set of course search and statistics filter values as a plain mutable bean: callers fill
 * only the fields they need through setters and read them back through getters. No setter
 * validates anything, so reversed ranges, negative counts and arbitrary integer codes are stored
 * exactly as given. Every field starts as null except category, which starts at 2. equals,
 * hashCode and toString all read each field through its getter, so two instances holding the same
 * values compare equal, hash alike and print alike. An instance can therefore work as a hash key,
 * but only while none of its fields is changed afterward.
 */
package com.ixtavan.shizi.dao.conditions;

import java.util.Date;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance is created
 * empty (apart from category) and populated field by field.
 */
public class CourseQueryConditions {
	/**
	 * This is the only defaulted field: a new instance already carries 2 here, and calling
	 * setCategory(null) is the only way to clear it, so a fresh object is not equal to one whose
	 * category was set to null.
	 */
	private Integer category = 2;// 2:公开课，1:私教课，3:微专业
	/**
	 * Date fields are kept by reference: the setters store the caller's object and the getters
	 * hand back that same object, so mutating the Date later silently changes this instance's
	 * equality and hash.
	 */
	private Date beginTimeStart;// 开课时间查询开区间
	private Date beginTimeEnd;// 开课时间查询闭区间

	private Date submitTimeStart;// 提交时间开区间
	private Date submitTimeEnd;// 提交时间闭区间

	private Integer status;// 课程状态
	private Integer verifyStatus;// 审核状态
	private Integer openStutas;// 前台开课状态
	private Integer lessonWay;// 课时方式
	private Long subjectId;// 课程分类
	/**
	 * containTag and tagId are independent fields; nothing in this class ties one to the other or
	 * requires both to be set together.
	 */
	private Integer containTag;// 是否包含 某些特定Tag
	private Long tagId;
	private Integer mid;// 教师
	/**
	 * In equals, key is compared case-sensitively with String.equals, and null matches only null.
	 */
	private String key;// 搜索关键字:课程ID，课程名，教师ID，教师姓名，主讲教师简介

	private Date publishTimeStart;// 最新发布查询开区间
	private Date publishTimeEnd;// 最新发布查询闭区间

	/**
	 * In equals, boxed Double values are compared with Double.equals, which compares bit patterns,
	 * so 0.0 and -0.0 count as different while two NaN values count as equal.
	 */
	private Double priceRangeStart;// 价格下区间
	private Double priceRangeEnd;// 价格上区间

	/**
	 * Each lower and upper bound is stored on its own; nothing here requires start to be at most
	 * end, or requires both ends to be present.
	 */
	private Integer sectionRangeStart;// 课时数下区间
	private Integer sectionRangeEnd;// 课时数上区间

	private Integer durationRangeStart;// 单课时长下区间
	private Integer durationRangeEnd;// 单课时长上区间

	/**
	 * areaLevel and areaId are set separately, with no check that the id belongs to the stated
	 * level.
	 */
	private Integer areaLevel;// 1:省 2:市 3:市内区
	private Long areaId;// 该区域id

	// 查询参数2
	private String statisticalInterval;// 统计间隔，
	private Date statisticalStart;// 统计范围的起始时间

	/**
	 * Getters return the fields directly; because equals, hashCode and toString read through these
	 * getters rather than the fields, a subclass overriding a getter changes what all three
	 * methods see.
	 */
	public Integer getCategory() {
		return this.category;
	}

	public Date getBeginTimeStart() {
		return this.beginTimeStart;
	}

	public Date getBeginTimeEnd() {
		return this.beginTimeEnd;
	}

	public Date getSubmitTimeStart() {
		return this.submitTimeStart;
	}

	public Date getSubmitTimeEnd() {
		return this.submitTimeEnd;
	}

	public Integer getStatus() {
		return this.status;
	}

	public Integer getVerifyStatus() {
		return this.verifyStatus;
	}

	public Integer getOpenStutas() {
		return this.openStutas;
	}

	public Integer getLessonWay() {
		return this.lessonWay;
	}

	public Long getSubjectId() {
		return this.subjectId;
	}

	public Integer getContainTag() {
		return this.containTag;
	}

	public Long getTagId() {
		return this.tagId;
	}

	public Integer getMid() {
		return this.mid;
	}

	public String getKey() {
		return this.key;
	}

	public Date getPublishTimeStart() {
		return this.publishTimeStart;
	}

	public Date getPublishTimeEnd() {
		return this.publishTimeEnd;
	}

	public Double getPriceRangeStart() {
		return this.priceRangeStart;
	}

	public Double getPriceRangeEnd() {
		return this.priceRangeEnd;
	}

	public Integer getSectionRangeStart() {
		return this.sectionRangeStart;
	}

	public Integer getSectionRangeEnd() {
		return this.sectionRangeEnd;
	}

	public Integer getDurationRangeStart() {
		return this.durationRangeStart;
	}

	public Integer getDurationRangeEnd() {
		return this.durationRangeEnd;
	}

	public Integer getAreaLevel() {
		return this.areaLevel;
	}

	public Long getAreaId() {
		return this.areaId;
	}

	public String getStatisticalInterval() {
		return this.statisticalInterval;
	}

	public Date getStatisticalStart() {
		return this.statisticalStart;
	}

	/**
	 * Accepts null, which replaces the default of 2; no range of category codes is checked.
	 */
	public void setCategory(Integer category) {
		this.category = category;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show through here.
	 */
	public void setBeginTimeStart(Date beginTimeStart) {
		this.beginTimeStart = beginTimeStart;
	}

	public void setBeginTimeEnd(Date beginTimeEnd) {
		this.beginTimeEnd = beginTimeEnd;
	}

	public void setSubmitTimeStart(Date submitTimeStart) {
		this.submitTimeStart = submitTimeStart;
	}

	public void setSubmitTimeEnd(Date submitTimeEnd) {
		this.submitTimeEnd = submitTimeEnd;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setVerifyStatus(Integer verifyStatus) {
		this.verifyStatus = verifyStatus;
	}

	public void setOpenStutas(Integer openStutas) {
		this.openStutas = openStutas;
	}

	public void setLessonWay(Integer lessonWay) {
		this.lessonWay = lessonWay;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public void setContainTag(Integer containTag) {
		this.containTag = containTag;
	}

	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPublishTimeStart(Date publishTimeStart) {
		this.publishTimeStart = publishTimeStart;
	}

	public void setPublishTimeEnd(Date publishTimeEnd) {
		this.publishTimeEnd = publishTimeEnd;
	}

	/**
	 * Accepts any Double, including negative, infinite or NaN values, and ignores priceRangeEnd.
	 */
	public void setPriceRangeStart(Double priceRangeStart) {
		this.priceRangeStart = priceRangeStart;
	}

	public void setPriceRangeEnd(Double priceRangeEnd) {
		this.priceRangeEnd = priceRangeEnd;
	}

	/**
	 * No comparison with sectionRangeEnd is made; a start above the end is kept as is.
	 */
	public void setSectionRangeStart(Integer sectionRangeStart) {
		this.sectionRangeStart = sectionRangeStart;
	}

	public void setSectionRangeEnd(Integer sectionRangeEnd) {
		this.sectionRangeEnd = sectionRangeEnd;
	}

	public void setDurationRangeStart(Integer durationRangeStart) {
		this.durationRangeStart = durationRangeStart;
	}

	public void setDurationRangeEnd(Integer durationRangeEnd) {
		this.durationRangeEnd = durationRangeEnd;
	}

	/**
	 * Any integer is accepted, not only the level codes listed on the field.
	 */
	public void setAreaLevel(Integer areaLevel) {
		this.areaLevel = areaLevel;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	/**
	 * Stored unchanged; an empty string and null remain distinct values for equals and hashCode.
	 */
	public void setStatisticalInterval(String statisticalInterval) {
		this.statisticalInterval = statisticalInterval;
	}

	/**
	 * Same shared-reference behavior as the other Date setters.
	 */
	public void setStatisticalStart(Date statisticalStart) {
		this.statisticalStart = statisticalStart;
	}

	/**
	 * Returns true only when both objects agree on every field. Fields are checked in declaration
	 * order and the method stops at the first mismatch; a null field matches only another null,
	 * and a non-null one uses its own equals, so two Date values match when their millisecond
	 * times are equal.
	 */
	@Override
	public boolean equals(final Object o) {
		// Identity shortcut makes x.equals(x) true immediately, without reading any field.
		if (o == this)
			return true;
		// Also rejects null, since instanceof is false for a null reference.
		if (!(o instanceof CourseQueryConditions))
			return false;
		final CourseQueryConditions other = (CourseQueryConditions) o;
		// Asks the other object whether it accepts this class, so a subclass that overrides
		// canEqual to demand its own type makes the comparison false in both directions instead of
		// true one way only, keeping equals symmetric.
		if (!other.canEqual((Object) this))
			return false;
		final Object this$category = this.getCategory();
		final Object other$category = other.getCategory();
		// Null-safe pattern repeated for every field below. Example: this category 2 and other
		// category 2 passes via Integer.equals; 2 against null takes the non-null branch,
		// 2.equals(null) is false, and the method returns false; null against 2 takes the null
		// branch and also returns false.
		if (this$category == null ? other$category != null : !this$category.equals(other$category))
			return false;
		final Object this$beginTimeStart = this.getBeginTimeStart();
		final Object other$beginTimeStart = other.getBeginTimeStart();
		if (this$beginTimeStart == null ? other$beginTimeStart != null
				: !this$beginTimeStart.equals(other$beginTimeStart))
			return false;
		final Object this$beginTimeEnd = this.getBeginTimeEnd();
		final Object other$beginTimeEnd = other.getBeginTimeEnd();
		if (this$beginTimeEnd == null ? other$beginTimeEnd != null : !this$beginTimeEnd.equals(other$beginTimeEnd))
			return false;
		final Object this$submitTimeStart = this.getSubmitTimeStart();
		final Object other$submitTimeStart = other.getSubmitTimeStart();
		if (this$submitTimeStart == null ? other$submitTimeStart != null
				: !this$submitTimeStart.equals(other$submitTimeStart))
			return false;
		final Object this$submitTimeEnd = this.getSubmitTimeEnd();
		final Object other$submitTimeEnd = other.getSubmitTimeEnd();
		if (this$submitTimeEnd == null ? other$submitTimeEnd != null : !this$submitTimeEnd.equals(other$submitTimeEnd))
			return false;
		final Object this$status = this.getStatus();
		final Object other$status = other.getStatus();
		if (this$status == null ? other$status != null : !this$status.equals(other$status))
			return false;
		final Object this$verifyStatus = this.getVerifyStatus();
		final Object other$verifyStatus = other.getVerifyStatus();
		if (this$verifyStatus == null ? other$verifyStatus != null
				: !this$verifyStatus.equals(other$verifyStatus))
			return false;
		final Object this$openStutas = this.getOpenStutas();
		final Object other$openStutas = other.getOpenStutas();
		if (this$openStutas == null ? other$openStutas != null : !this$openStutas.equals(other$openStutas))
			return false;
		final Object this$lessonWay = this.getLessonWay();
		final Object other$lessonWay = other.getLessonWay();
		if (this$lessonWay == null ? other$lessonWay != null : !this$lessonWay.equals(other$lessonWay))
			return false;
		final Object this$subjectId = this.getSubjectId();
		final Object other$subjectId = other.getSubjectId();
		if (this$subjectId == null ? other$subjectId != null : !this$subjectId.equals(other$subjectId))
			return false;
		final Object this$containTag = this.getContainTag();
		final Object other$containTag = other.getContainTag();
		if (this$containTag == null ? other$containTag != null : !this$containTag.equals(other$containTag))
			return false;
		final Object this$tagId = this.getTagId();
		final Object other$tagId = other.getTagId();
		if (this$tagId == null ? other$tagId != null : !this$tagId.equals(other$tagId))
			return false;
		final Object this$mid = this.getMid();
		final Object other$mid = other.getMid();
		if (this$mid == null ? other$mid != null : !this$mid.equals(other$mid))
			return false;
		final Object this$key = this.getKey();
		final Object other$key = other.getKey();
		if (this$key == null ? other$key != null : !this$key.equals(other$key))
			return false;
		final Object this$publishTimeStart = this.getPublishTimeStart();
		final Object other$publishTimeStart = other.getPublishTimeStart();
		if (this$publishTimeStart == null ? other$publishTimeStart != null
				: !this$publishTimeStart.equals(other$publishTimeStart))
			return false;
		final Object this$publishTimeEnd = this.getPublishTimeEnd();
		final Object other$publishTimeEnd = other.getPublishTimeEnd();
		if (this$publishTimeEnd == null ? other$publishTimeEnd != null
				: !this$publishTimeEnd.equals(other$publishTimeEnd))
			return false;
		final Object this$priceRangeStart = this.getPriceRangeStart();
		final Object other$priceRangeStart = other.getPriceRangeStart();
		if (this$priceRangeStart == null ? other$priceRangeStart != null
				: !this$priceRangeStart.equals(other$priceRangeStart))
			return false;
		final Object this$priceRangeEnd = this.getPriceRangeEnd();
		final Object other$priceRangeEnd = other.getPriceRangeEnd();
		if (this$priceRangeEnd == null ? other$priceRangeEnd != null
				: !this$priceRangeEnd.equals(other$priceRangeEnd))
			return false;
		final Object this$sectionRangeStart = this.getSectionRangeStart();
		final Object other$sectionRangeStart = other.getSectionRangeStart();
		if (this$sectionRangeStart == null ? other$sectionRangeStart != null
				: !this$sectionRangeStart.equals(other$sectionRangeStart))
			return false;
		final Object this$sectionRangeEnd = this.getSectionRangeEnd();
		final Object other$sectionRangeEnd = other.getSectionRangeEnd();
		if (this$sectionRangeEnd == null ? other$sectionRangeEnd != null
				: !this$sectionRangeEnd.equals(other$sectionRangeEnd))
			return false;
		final Object this$durationRangeStart = this.getDurationRangeStart();
		final Object other$durationRangeStart = other.getDurationRangeStart();
		if (this$durationRangeStart == null ? other$durationRangeStart != null
				: !this$durationRangeStart.equals(other$durationRangeStart))
			return false;
		final Object this$durationRangeEnd = this.getDurationRangeEnd();
		final Object other$durationRangeEnd = other.getDurationRangeEnd();
		if (this$durationRangeEnd == null ? other$durationRangeEnd != null
				: !this$durationRangeEnd.equals(other$durationRangeEnd))
			return false;
		final Object this$areaLevel = this.getAreaLevel();
		final Object other$areaLevel = other.getAreaLevel();
		if (this$areaLevel == null ? other$areaLevel != null : !this$areaLevel.equals(other$areaLevel))
			return false;
		final Object this$areaId = this.getAreaId();
		final Object other$areaId = other.getAreaId();
		if (this$areaId == null ? other$areaId != null : !this$areaId.equals(other$areaId))
			return false;
		final Object this$statisticalInterval = this.getStatisticalInterval();
		final Object other$statisticalInterval = other.getStatisticalInterval();
		if (this$statisticalInterval == null ? other$statisticalInterval != null
				: !this$statisticalInterval.equals(other$statisticalInterval))
			return false;
		final Object this$statisticalStart = this.getStatisticalStart();
		final Object other$statisticalStart = other.getStatisticalStart();
		if (this$statisticalStart == null ? other$statisticalStart != null
				: !this$statisticalStart.equals(other$statisticalStart))
			return false;
		// Reached only after every field comparison has passed.
		return true;
	}

	/**
	 * Hook that equals calls on the other object; this version accepts any CourseQueryConditions,
	 * including subclasses, so a subclass that adds state must override it along with equals and
	 * hashCode to stay consistent.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof CourseQueryConditions;
	}

	/**
	 * Folds each field into an int using multiplier 59 and the constant 43 for null, in the same
	 * order equals checks them, so any two equal instances always produce the same hash.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $category = this.getCategory();
		// Worked example: with category 2, result becomes 1 * 59 + 2 = 61, since Integer.hashCode
		// is the value itself; if beginTimeStart is null, the next step gives 61 * 59 + 43 = 3642.
		// After a few fields the int arithmetic wraps on overflow, which is harmless for a hash.
		result = result * 59 + ($category == null ? 43 : $category.hashCode());
		final Object $beginTimeStart = this.getBeginTimeStart();
		result = result * 59 + ($beginTimeStart == null ? 43 : $beginTimeStart.hashCode());
		final Object $beginTimeEnd = this.getBeginTimeEnd();
		result = result * 59 + ($beginTimeEnd == null ? 43 : $beginTimeEnd.hashCode());
		final Object $submitTimeStart = this.getSubmitTimeStart();
		result = result * 59 + ($submitTimeStart == null ? 43 : $submitTimeStart.hashCode());
		final Object $submitTimeEnd = this.getSubmitTimeEnd();
		result = result * 59 + ($submitTimeEnd == null ? 43 : $submitTimeEnd.hashCode());
		final Object $status = this.getStatus();
		result = result * 59 + ($status == null ? 43 : $status.hashCode());
		final Object $verifyStatus = this.getVerifyStatus();
		result = result * 59 + ($verifyStatus == null ? 43 : $verifyStatus.hashCode());
		final Object $openStutas = this.getOpenStutas();
		result = result * 59 + ($openStutas == null ? 43 : $openStutas.hashCode());
		final Object $lessonWay = this.getLessonWay();
		result = result * 59 + ($lessonWay == null ? 43 : $lessonWay.hashCode());
		final Object $subjectId = this.getSubjectId();
		// Long.hashCode XORs the high and low 32 bits, so different subjectId values can share a
		// hash; equals still tells them apart.
		result = result * 59 + ($subjectId == null ? 43 : $subjectId.hashCode());
		final Object $containTag = this.getContainTag();
		result = result * 59 + ($containTag == null ? 43 : $containTag.hashCode());
		final Object $tagId = this.getTagId();
		result = result * 59 + ($tagId == null ? 43 : $tagId.hashCode());
		final Object $mid = this.getMid();
		result = result * 59 + ($mid == null ? 43 : $mid.hashCode());
		final Object $key = this.getKey();
		result = result * 59 + ($key == null ? 43 : $key.hashCode());
		final Object $publishTimeStart = this.getPublishTimeStart();
		result = result * 59 + ($publishTimeStart == null ? 43 : $publishTimeStart.hashCode());
		final Object $publishTimeEnd = this.getPublishTimeEnd();
		result = result * 59 + ($publishTimeEnd == null ? 43 : $publishTimeEnd.hashCode());
		final Object $priceRangeStart = this.getPriceRangeStart();
		result = result * 59 + ($priceRangeStart == null ? 43 : $priceRangeStart.hashCode());
		final Object $priceRangeEnd = this.getPriceRangeEnd();
		result = result * 59 + ($priceRangeEnd == null ? 43 : $priceRangeEnd.hashCode());
		final Object $sectionRangeStart = this.getSectionRangeStart();
		result = result * 59 + ($sectionRangeStart == null ? 43 : $sectionRangeStart.hashCode());
		final Object $sectionRangeEnd = this.getSectionRangeEnd();
		result = result * 59 + ($sectionRangeEnd == null ? 43 : $sectionRangeEnd.hashCode());
		final Object $durationRangeStart = this.getDurationRangeStart();
		result = result * 59 + ($durationRangeStart == null ? 43 : $durationRangeStart.hashCode());
		final Object $durationRangeEnd = this.getDurationRangeEnd();
		result = result * 59 + ($durationRangeEnd == null ? 43 : $durationRangeEnd.hashCode());
		final Object $areaLevel = this.getAreaLevel();
		result = result * 59 + ($areaLevel == null ? 43 : $areaLevel.hashCode());
		final Object $areaId = this.getAreaId();
		result = result * 59 + ($areaId == null ? 43 : $areaId.hashCode());
		final Object $statisticalInterval = this.getStatisticalInterval();
		result = result * 59 + ($statisticalInterval == null ? 43 : $statisticalInterval.hashCode());
		final Object $statisticalStart = this.getStatisticalStart();
		// Changing any Date or other field after this object has been placed in a hash-based
		// collection alters this value and can make the entry unreachable by lookup.
		result = result * 59 + ($statisticalStart == null ? 43 : $statisticalStart.hashCode());
		return result;
	}

	/**
	 * Builds one line listing every field through its getter; null fields print as the text null,
	 * and Date values use Date.toString, whose output depends on the default time zone, so the
	 * same instance can print differently on different machines.
	 */
	@Override
	public String toString() {
		return "CourseQueryConditions(category=" + this.getCategory() + ", beginTimeStart=" + this.getBeginTimeStart()
				+ ", beginTimeEnd=" + this.getBeginTimeEnd() + ", submitTimeStart=" + this.getSubmitTimeStart()
				+ ", submitTimeEnd=" + this.getSubmitTimeEnd() + ", status=" + this.getStatus() + ", verifyStatus="
				+ this.getVerifyStatus() + ", openStutas=" + this.getOpenStutas() + ", lessonWay="
				+ this.getLessonWay() + ", subjectId=" + this.getSubjectId() + ", containTag=" + this.getContainTag()
				+ ", tagId=" + this.getTagId() + ", mid=" + this.getMid() + ", key=" + this.getKey()
				+ ", publishTimeStart=" + this.getPublishTimeStart() + ", publishTimeEnd=" + this.getPublishTimeEnd()
				+ ", priceRangeStart=" + this.getPriceRangeStart() + ", priceRangeEnd=" + this.getPriceRangeEnd()
				+ ", sectionRangeStart=" + this.getSectionRangeStart() + ", sectionRangeEnd="
				+ this.getSectionRangeEnd() + ", durationRangeStart=" + this.getDurationRangeStart()
				+ ", durationRangeEnd=" + this.getDurationRangeEnd() + ", areaLevel=" + this.getAreaLevel()
				+ ", areaId=" + this.getAreaId() + ", statisticalInterval=" + this.getStatisticalInterval()
				+ ", statisticalStart=" + this.getStatisticalStart() + ")";
	}
}
