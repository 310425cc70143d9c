/*
 * Describes one row of a sales-clue spreadsheet export. The class marker and the AbstractExpoter
 * parent, typed with this class, link it to the export code. Each @ExcelColumn gives the label for
 * its field. Values arrive already formatted: everything except the two Date fields is a String.
 * So codes such as type or status are turned into text before they are set.
 */
package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.dto.exporter.AbstractExpoter;
import com.ixtavan.shizi.dto.exporter.ExcelColumn;
import com.ixtavan.shizi.dto.exporter.ExcelExporterDto;

import java.util.Date;

@ExcelExporterDto
public class SellClueInfoExcelDto extends AbstractExpoter<SellClueInfoExcelDto> {

    private Long id;
    /**
     * Type, sub-type and status are Strings here, although ClueDetailDto holds them as Integer
     * codes. So a caller converts them to text before filling the row.
     */
    @ExcelColumn(value = "类型")
    private String type;
    @ExcelColumn(value = "线索类型")
    private String subType;
    @ExcelColumn(value = "线索状态")
    private String status;
    /**
     * Adder, operator and follower are Strings, unlike the integer uids carried by ClueDetailDto.
     */
    @ExcelColumn(value = "添加人")
    private String adder;
    @ExcelColumn(value = "操作人")
    private String operator;
    @ExcelColumn(value = "跟进人")
    private String follower;
    @ExcelColumn(value = "线索名称")
    private String contact;
    @ExcelColumn(value = "线索电话")
    private String mobile;
    /**
     * Only opTime and syncTime are Date; this class does no formatting of them itself.
     */
    @ExcelColumn(value = "最近一次操作（转交）时间")
    private Date opTime;
    @ExcelColumn(value = "线索创建时间")
    private Date syncTime;
    @ExcelColumn(value = "线索地址")
    private String address;
    @ExcelColumn(value = "最近跟进")
    private String lastOptInfo;
    @ExcelColumn(value = "机构品类")
    private String cateGory;
    @ExcelColumn(value = "机构联系人")
    private String orgContact;
    /**
     * Although labelled as an id, the registration number is a String, like the other register
     * fields.
     */
    @ExcelColumn(value = "对应注册时候的id")
    private String registerNumber;
    @ExcelColumn(value = "对应注册时候的号码")
    private String registerPhone;
    @ExcelColumn(value = "对应注册状态")
    private String registerStatus;

    public String getRegisterNumber() {
        return registerNumber;
    }

    public void setRegisterNumber(final String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public void setRegisterPhone(final String registerPhone) {
        this.registerPhone = registerPhone;
    }

    public String getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(final String registerStatus) {
        this.registerStatus = registerStatus;
    }

    public String getLastOptInfo() {
        return lastOptInfo;
    }

    public void setLastOptInfo(final String lastOptInfo) {
        this.lastOptInfo = lastOptInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(final String subType) {
        this.subType = subType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getAdder() {
        return adder;
    }

    public void setAdder(final String adder) {
        this.adder = adder;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(final String follower) {
        this.follower = follower;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(final String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(final Date opTime) {
        this.opTime = opTime;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(final Date syncTime) {
        this.syncTime = syncTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getCateGory() {
        return cateGory;
    }

    public void setCateGory(final String cateGory) {
        this.cateGory = cateGory;
    }

    public String getOrgContact() {
        return orgContact;
    }

    public void setOrgContact(final String orgContact) {
        this.orgContact = orgContact;
    }

    /**
     * Lists all eighteen fields, id included, in declaration order. Null fields print as null, and
     * the two Dates use their own toString.
     */
    @Override
    public String toString() {
        return "SellClueInfoExcelDto [id=" + id + ", type=" + type + ", subType=" + subType + ", status=" + status
                + ", adder=" + adder + ", operator=" + operator + ", follower=" + follower + ", contact=" + contact
                + ", mobile=" + mobile + ", opTime=" + opTime + ", syncTime=" + syncTime + ", address=" + address
                + ", lastOptInfo=" + lastOptInfo + ", cateGory=" + cateGory + ", orgContact=" + orgContact
                + ", registerNumber=" + registerNumber + ", registerPhone=" + registerPhone + ", registerStatus="
                + registerStatus + "]";
    }

}
