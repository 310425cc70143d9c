/*
 * Extends CustomerCard with the live-class fields a mobile list shows. These are target, student
 * description, course name, number, prices, lesson total, student counts, introduction, a start
 * time held as a Long, stage, URL, course type, and the responsible person's name, phone and
 * avatar. getName, setName, getAvatar and setAvatar override inherited accessors, so callers
 * holding a CustomerCard or BaseCard reference reach this class's own fields.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.util.Date;

public class MobileLiveClassesResponse extends CustomerCard {
    
    /**
     * 上课对象
     */
    private String target;
    /**
     * 学员描述
     */
    private String studentDesc;
    //课程名称
    private String name;
    //负责人id
    private Long userId;
    //机构ID
    private Long organizationNumber;
    /**
     * Defaults to a non-null placeholder label, so a card without an organization name still shows
     * text rather than null.
     */
    private String orgName = "未知";
    //课程价格
    private Double coursePrice;
    //课程原价
    private Double originalPrice;
    //总课时
    private Integer total;
    //最少学生数
    private Integer minStudent;
    //已报名数
    private Integer enrollNum;
    //课程说明
    private String introduction;
    //上课时间
    private Long startTime;
    //课程编号
    private Long courseNumber;
    /**
     * Primitive, so false when never set.
     */
    private boolean ignore;
    /**
     * setAttentionTime stores the caller's Date object by reference rather than copying it.
     */
    private Date attentionTime;
    /**
     * 负责人的姓名
     */
    private String realname;
    /**
     * 负责人的手机号
     */
    private String mobile;
    /**
     * 跟进人类型(0:主跟进人,1:共同跟进人)
     */
    private int type;
    /**
     * 头像id
     */
    private Long avatarLong;
    /**
     * 头像URL
     */
    private String avatar;
    /**
     * 课程所处学习周期
     */
    private Integer courseFromStage;
    /**
     * 课程地址
     */
    private String courseUrl;
    /**
     * 课程类型
     */
    private Integer classCourseType;
    /**
     * 课程类型，随 classCourseType 一起设置
     */
    private Integer courseType;
    
	
	public Date getAttentionTime() {
        return attentionTime;
    }
    public void setAttentionTime(Date attentionTime) {
        this.attentionTime = attentionTime;
    }
    
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getTarget() {
        return target;
    }
    public void setTarget(String target) {
        this.target = target;
    }
    public String getStudentDesc() {
        return studentDesc;
    }
    public void setStudentDesc(String studentDesc) {
        this.studentDesc = studentDesc;
    }
    public Integer getCourseType() {
        return courseType;
    }
    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }
    public Integer getClassCourseType() {
        return classCourseType;
    }
    public void setClassCourseType(Integer classCourseType) {
        // courseType is set first from the same argument, so after this call both fields hold the
        // same value, null included. A later setCourseType call can make them differ.
        setCourseType(classCourseType);
        this.classCourseType = classCourseType;
    }
    public String getCourseUrl() {
        return courseUrl;
    }
    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }
    public Integer getCourseFromStage() {
        return courseFromStage;
    }
    public void setCourseFromStage(Integer courseFromStage) {
        this.courseFromStage = courseFromStage;
    }
    public String getRealname() {
        return realname;
    }
    public void setRealname(String realname) {
        this.realname = realname;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public Long getAvatarLong() {
        return avatarLong;
    }
    public void setAvatarLong(Long avatarLong) {
        this.avatarLong = avatarLong;
    }
    @Override
    public String getAvatar() {
        return avatar;
    }
    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    @Override
    public String toString() {
        // Covers only this class's course and responsible-person fields. It leaves out target,
        // studentDesc, orgName, attentionTime, courseFromStage, courseUrl, both course-type fields
        // and everything from CustomerCard, so the parent's CustomerCardResponse output never
        // appears.
        return "MobileLiveClassesResponse [name=" + name + ", number=" + courseNumber + ", userId=" + userId + ", organizationNumber=" + organizationNumber
                + ", coursePrice=" + coursePrice + ", originalPrice=" + originalPrice + ", total=" + total + ", minStudent=" + minStudent
                + ", enrollNum=" + enrollNum + ", introduction=" + introduction  + ", startTime=" + startTime
                + ", ignore=" + ignore + ", realname=" + realname + ", mobile=" + mobile
                + ", type=" + type + ", avatarLong=" + avatarLong + ", avatar=" + avatar + "]";
    }
    /**
     * Overrides the inherited name accessor in the same way as getAvatar, reading this class's
     * name field.
     */
    @Override
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }
    public Long getCourseNumber() {
        return courseNumber;
    }
    public void setCourseNumber(Long courseNumber) {
        this.courseNumber = courseNumber;
    }
    public Long getUserId() {
        return userId;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public Long getOrganizationNumber() {
        return organizationNumber;
    }
    public void setOrganizationNumber(Long organizationNumber) {
        this.organizationNumber = organizationNumber;
    }
    public Double getCoursePrice() {
        return coursePrice;
    }
    public void setCoursePrice(Double coursePrice) {
        this.coursePrice = coursePrice;
    }
    public Double getOriginalPrice() {
        return originalPrice;
    }
    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }
    public Integer getTotal() {
        return total;
    }
    public void setTotal(Integer total) {
        this.total = total;
    }
    public Integer getMinStudent() {
        return minStudent;
    }
    public void setMinStudent(Integer minStudent) {
        this.minStudent = minStudent;
    }
    public Integer getEnrollNum() {
        return enrollNum;
    }
    public void setEnrollNum(Integer enrollNum) {
        this.enrollNum = enrollNum;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    /**
     * Returns a Long, unlike LiveClassCard's Date start time, so code copying between the two
     * types must convert this value explicitly.
     */
    public Long getStartTime() {
        return startTime;
    }
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
    public boolean isIgnore() {
        return ignore;
    }
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
    
}
