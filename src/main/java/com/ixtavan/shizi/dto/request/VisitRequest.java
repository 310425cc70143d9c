/*
 * Carries the search and filter values for a visit query on top of Request. It has plain getters
 * and setters and no logic of its own. Most flags are primitive ints that read 0 when never set.
 * The time bounds, openRoleUid and clueType are boxed and can be null. Here openRoleFilterType
 * defaults to 0, while in GetSellClueRequest it starts at 1.
 */
package com.ixtavan.shizi.dto.request;

public class VisitRequest extends Request {
    private static final long serialVersionUID = -4893799843566129291L;
    /**
     * Primitive ints here and below read 0 when unset, so a caller cannot tell "not given" apart
     * from an explicit 0.
     */
    private int type;
    private String searchKey;
    private Integer openRoleUid; //营单有无
    private int searchType; //搜索项
    /**
     * Boxed Long, so an absent bound is null. Callers that unbox it without a check will throw a
     * NullPointerException.
     */
    private Long beginDate;  //创建起始时间
    private Long endDate;  //创建停止时间
    private Integer clueType;
    private int clueFilterType;// 是否只显示24小时进入未跟进
    /**
     * No initializer, so it defaults to 0. Code that moves values between this class and
     * GetSellClueRequest sees different defaults for an unset flag.
     */
    private int openRoleFilterType; //是否只显示结营的客户
    private String systemType;//新旧系统
    private int optType;//运营线索分类
    private int customerStage;//销售阶段标签

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public Integer getOpenRoleUid() {
        return openRoleUid;
    }

    public void setOpenRoleUid(Integer openRoleUid) {
        this.openRoleUid = openRoleUid;
    }

    public Long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Long beginDate) {
        this.beginDate = beginDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public Integer getClueType() {
        return clueType;
    }

    public void setClueType(Integer clueType) {
        this.clueType = clueType;
    }

    /**
     * Static, so it is called on the class and always returns the fixed serialVersionUID constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getClueFilterType() {
        return clueFilterType;
    }

    public void setClueFilterType(int clueFilterType) {
        this.clueFilterType = clueFilterType;
    }

    public int getOpenRoleFilterType() {
        return openRoleFilterType;
    }

    public void setOpenRoleFilterType(int openRoleFilterType) {
        this.openRoleFilterType = openRoleFilterType;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public int getCustomerStage() {
        return customerStage;
    }

    public void setCustomerStage(int customerStage) {
        this.customerStage = customerStage;
    }
}
