/*
 * Flat, cloneable view of a live class for mobile cards. It holds course facts (name, number,
 * prices, lesson total, minimum and enrolled students, introduction, start and creation dates), a
 * display flag and an attention time. It also holds the follower's id, name, phone, role type and
 * avatar, plus user, course-type, URL and organization fields. It does not extend CustomerCard and
 * is not Serializable. clone gives a field-by-field copy, and toString prints most fields under
 * the label LiveClassInfo.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.util.Date;

/**
 * Implementing Cloneable is what lets Object.clone inside clone() copy the object instead of
 * throwing.
 */
public class LiveClassCard implements Cloneable{
    /**
     * 上课对象
     */
    private String target;
    /**
     * 学员描述
     */
    private String studentDesc;

    /**
     * @return the target
     */
    public String getTarget() {
        return target;
    }

    /**
     * @param target the target to set
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * @return the studentDesc
     */
    public String getStudentDesc() {
        return studentDesc;
    }

    /**
     * @param studentDesc the studentDesc to set
     */
    public void setStudentDesc(String studentDesc) {
        this.studentDesc = studentDesc;
    }



    //课程名称
    private String name;

    //课程编号
    private Long courseNumber;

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
    private Date startTime;

    //课程创建日期
    private Date createDate;

    /**
     * Starts false, the same as a primitive boolean's default, so the initializer changes nothing
     * at construction.
     */
    private boolean ignore = false;//公开课字段是否显示
    
    private Date attentionTime;//关注时间
    
    /** 跟进人id */
    private Long userId;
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
     * Integer wrapper, so null until set, unlike the primitive type field above, which reads 0
     * when unset.
     */
    private Integer openRoleUid;
    
    private Integer userNumber;
    
    private String followerName;
    
    private Integer classCourseType;
    
    private String courseUrl;
    
    private Long organizationNumber;
    
    private String orgName;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(Long courseNumber) {
        this.courseNumber = courseNumber;
    }

    /**
     * Prices are Double: null means not set, and set values carry binary floating-point rounding.
     */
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

    /**
     * The enrolled count and minStudent are independent; nothing here compares or limits them.
     */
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

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Stores the caller's Date object itself, not a copy, as setCreateDate and setAttentionTime
     * also do.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Named isIgnore so JavaBeans tools expose the property as ignore.
     */
    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    
    public Date getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(Date attentionTime) {
        this.attentionTime = attentionTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public int getType() {
        return type;
    }

    /**
     * No range check; whatever int is passed is stored.
     */
    public void setType(int type) {
        this.type = type;
    }

    public Long getAvatarLong() {
        return avatarLong;
    }

    public void setAvatarLong(Long avatarLong) {
        this.avatarLong = avatarLong;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getOpenRoleUid() {
        return openRoleUid;
    }

    public void setOpenRoleUid(Integer openRoleUid) {
        this.openRoleUid = openRoleUid;
    }

    public Integer getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(Integer userNumber) {
        this.userNumber = userNumber;
    }

    public String getFollowerName() {
        return followerName;
    }

    public void setFollowerName(String followerName) {
        this.followerName = followerName;
    }
    
	/**
	 * Unlike MobileLiveClassesResponse.setClassCourseType, the setter below updates only this one
	 * field.
	 */
	public Integer getClassCourseType() {
		return classCourseType;
	}

	public void setClassCourseType(Integer classCourseType) {
		this.classCourseType = classCourseType;
	}

	public String getCourseUrl() {
		return courseUrl;
	}

	public void setCourseUrl(String courseUrl) {
		this.courseUrl = courseUrl;
	}

	public Long getOrganizationNumber() {
		return organizationNumber;
	}

	public void setOrganizationNumber(Long organizationNumber) {
		this.organizationNumber = organizationNumber;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * Public override of the protected Object.clone. The copy is shallow, so the startTime,
	 * createDate and attentionTime Date objects are shared with the original, and mutating one
	 * changes both.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
        // Callers must still catch or declare CloneNotSupportedException, because the signature
        // declares it.
        return super.clone();
    }

    @Override
    public String toString() {
        // Omits target, studentDesc, attentionTime, classCourseType, courseUrl and orgName, and
        // prints courseNumber under the key number.
        return "LiveClassInfo [name=" + name + ", number=" + courseNumber + ", organizationNumber=" + organizationNumber
                + ", coursePrice=" + coursePrice + ", originalPrice=" + originalPrice + ", total=" + total + ", minStudent=" + minStudent
                + ", enrollNum=" + enrollNum + ", introduction=" + introduction  + ", startTime=" + startTime
                + ", createDate=" + createDate + ", userId=" + userId + ", realname=" + realname + ", mobile=" + mobile
                + ", type=" + type + ", avatarLong=" + avatarLong + ", avatar=" + avatar + ", openRoleUid=" + openRoleUid
                + ", userNumber=" + userNumber + ", followerName=" + followerName
                + ", ignore=" + ignore + "]";
    }

}
