/*
 * Collects the filter values for a clue search: type, source, subject levels, creation time
 * window, range filters and two filter flags. It adds these to the fields of Request. Fields are
 * plain state with getters and setters. The only logic is in the two filter-flag getters, which
 * turn null into 0. Because of that, a flag's field default and what callers read after an
 * explicit null can differ.
 */
package com.ixtavan.shizi.dto.request;

/**
 * 获取销售平台线索的request
 *
 */
public class GetSellClueRequest extends Request {
    private static final long serialVersionUID = -1491790950421331023L;
    /**
     * Starts at 0, so an unset type reads as 0. setType(null) still stores null, because getType
     * has no fallback.
     */
    private Integer type = 0;
    private Integer sourceType;
    private Integer activeStatus; //活跃状态
    private String searchKey;
    private Integer subjectLevel1;
    private Integer subjectLevel2;
    private String systemType;//新旧系统
    private Integer openRoleUid; //营单有无
    private Integer searchType; //搜索项
    private Integer teacherType; //老师类型
    private Integer category; //visit客户类型
    /**
     * These are primitive longs, so an unset bound is 0, and "no bound" cannot be written as null.
     * The class does not fix the time unit.
     */
    private long beginDate;  //创建起始时间
    private long endDate;  //创建停止时间
    /**
     * Starts at 0, and getClueFilterType also maps a stored null to 0. Unset and null therefore
     * both read as 0.
     */
    private Integer clueFilterType=0; //是否只显示24小时进入未跟进
    /**
     * Starts at 1, but the getter maps null to 0. A new request reads 1, and after
     * setOpenRoleFilterType(null) it reads 0, not 1.
     */
    private Integer openRoleFilterType=1; //是否只显示结营了的客户
    
    
    private Integer stuNumberRange;   //在读学生数
    private Integer coursePriceRange;   //课程售价
    private Integer schBranchNumberRange;   //校区数
    
    
    public Integer getStuNumberRange() {
		return stuNumberRange;
	}

	public void setStuNumberRange(Integer stuNumberRange) {
		this.stuNumberRange = stuNumberRange;
	}

	public Integer getCoursePriceRange() {
		return coursePriceRange;
	}

	public void setCoursePriceRange(Integer coursePriceRange) {
		this.coursePriceRange = coursePriceRange;
	}

	public Integer getSchBranchNumberRange() {
		return schBranchNumberRange;
	}

	public void setSchBranchNumberRange(Integer schBranchNumberRange) {
		this.schBranchNumberRange = schBranchNumberRange;
	}

	public Integer getOpenRoleFilterType() {
		// The null check covers callers that cleared the flag. The result is never null, so
		// unboxing it into an int is always safe to do.
		return openRoleFilterType==null?0:openRoleFilterType;
	}

	public void setOpenRoleFilterType(Integer openRoleFilterType) {
		this.openRoleFilterType = openRoleFilterType;
	}

	public Integer getClueFilterType() {
		// Same null-to-0 fallback as getOpenRoleFilterType. Because the field default is also 0,
		// unset and null give the same value here.
		return clueFilterType==null?0:clueFilterType;
	}

	public void setClueFilterType(Integer clueFilterType) {
		this.clueFilterType = clueFilterType;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(Integer activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public Integer getSubjectLevel1() {
        return subjectLevel1;
    }

    public void setSubjectLevel1(Integer subjectLevel1) {
        this.subjectLevel1 = subjectLevel1;
    }

    public Integer getSubjectLevel2() {
        return subjectLevel2;
    }

    public void setSubjectLevel2(Integer subjectLevel2) {
        this.subjectLevel2 = subjectLevel2;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public Integer getOpenRoleUid() {
        return openRoleUid;
    }

    public void setOpenRoleUid(Integer openRoleUid) {
        this.openRoleUid = openRoleUid;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    public Integer getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(Integer teacherType) {
        this.teacherType = teacherType;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Prints the fields from type through openRoleFilterType, but not stuNumberRange,
        // coursePriceRange or schBranchNumberRange. Log lines will not show the range filters.
        return "GetSellClueRequest [type=" + type + ", sourceType=" + sourceType + ", activeStatus=" + activeStatus + ", searchKey=" + searchKey
                + ", subjectLevel1=" + subjectLevel1 + ", subjectLevel2=" + subjectLevel2 + ", systemType=" + systemType + ", openRoleUid=" + openRoleUid
                + ", searchType=" + searchType + ", teacherType=" + teacherType + ", category=" + category + ", beginDate=" + beginDate + ", endDate=" + endDate + ", clueFilterType=" + clueFilterType
                + ", openRoleFileterType=" + openRoleFilterType+ "]";
    }
}
