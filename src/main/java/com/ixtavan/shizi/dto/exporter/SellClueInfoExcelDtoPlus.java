/*
 * Holds one sales-lead record as a flat bean whose @ExcelColumn fields carry the heading text for
 * their spreadsheet column. The class is marked @ExcelExporterDto and extends AbstractExpoter with
 * itself as the type argument. Each field has a plain get/set pair, and toString prints every
 * field.
 */
package com.ixtavan.shizi.dto.exporter;

import java.util.Date;

@ExcelExporterDto
public class SellClueInfoExcelDtoPlus extends AbstractExpoter<SellClueInfoExcelDtoPlus> {

    private Long id;

    @ExcelColumn("类型")
    private String type;

    @ExcelColumn("线索类型")
    private String subType;

    @ExcelColumn("线索状态")
    private String status;

    @ExcelColumn("添加人")
    private String adder;

    @ExcelColumn("操作人")
    private String operator;

    @ExcelColumn("跟进人")
    private String follower;

    @ExcelColumn("线索名称")
    private String contact;

    @ExcelColumn("线索电话")
    private String mobile;

    /**
     * Held as a Date rather than text; among the annotated fields, only syncTime shares this type,
     * and all the others are Strings.
     */
    @ExcelColumn("最近一次操作（转交）时间")
    private Date opTime;

    @ExcelColumn("线索创建时间")
    private Date syncTime;

    @ExcelColumn("线索地址")
    private String address;

    @ExcelColumn("最近跟进")
    private String lastOptInfo;

    @ExcelColumn("机构品类")
    private String cateGory;

    @ExcelColumn("机构联系人")
    private String orgContact;

    /**
     * Carries the same heading text as status, so the two columns are told apart only by field,
     * not by heading.
     */
    @ExcelColumn("线索状态")
    private String clueStatus;

    /**
     * Both register fields are Strings, so whatever text the caller sets is kept as-is rather than
     * parsed as a number.
     */
    @ExcelColumn("对应注册时候的id")
    private String registerNumber;

    @ExcelColumn("对应注册时候的号码")
    private String registerPhone;

    @ExcelColumn("对应注册状态")
    private String registerStatus;

    @ExcelColumn("城市")
    private String cityName;

    /**
     * Accessors from here down are plain get/set pairs: setters accept null and overwrite without
     * validation, and getters return the stored value directly.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdder() {
        return adder;
    }

    public void setAdder(String adder) {
        this.adder = adder;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record too;
     * the same holds for getSyncTime.
     */
    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLastOptInfo() {
        return lastOptInfo;
    }

    public void setLastOptInfo(String lastOptInfo) {
        this.lastOptInfo = lastOptInfo;
    }

    public String getCateGory() {
        return cateGory;
    }

    public void setCateGory(String cateGory) {
        this.cateGory = cateGory;
    }

    public String getOrgContact() {
        return orgContact;
    }

    public void setOrgContact(String orgContact) {
        this.orgContact = orgContact;
    }

    public String getClueStatus() {
        return clueStatus;
    }

    public void setClueStatus(String clueStatus) {
        this.clueStatus = clueStatus;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public void setRegisterPhone(String registerPhone) {
        this.registerPhone = registerPhone;
    }

    public String getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(String registerStatus) {
        this.registerStatus = registerStatus;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Lists id first and then every annotated field in declaration order; null fields appear as
     * the text "null" through string concatenation, and Dates appear through Date.toString.
     */
    @Override
    public String toString() {
        return "SellClueInfoExcelDtoPlus [id=" + id + ", type=" + type + ", subType=" + subType + ", status=" + status
                + ", adder=" + adder + ", operator=" + operator + ", follower=" + follower + ", contact=" + contact
                + ", mobile=" + mobile + ", opTime=" + opTime + ", syncTime=" + syncTime + ", address=" + address
                + ", lastOptInfo=" + lastOptInfo + ", cateGory=" + cateGory + ", orgContact=" + orgContact + ", clueStatus=" + clueStatus
                + ", registerNumber=" + registerNumber + ", registerPhone=" + registerPhone + ", registerStatus="
                + registerStatus + ", cityName=" + cityName + "]";
    }
}
