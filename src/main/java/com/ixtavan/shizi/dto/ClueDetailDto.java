/*
 * Carries one sales clue's details for display. It combines values copied from a SellClueInfo with
 * names, hover objects and range text set separately. The static factory fills only ids, contact
 * data, status, memo, creation time and type codes. Every other field stays null until something
 * sets it, so readers must tolerate nulls there. The setters do no validation or conversion.
 */
package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.po.SellClueInfo;

public class ClueDetailDto {

    private Long id;
    private String name;
    private String mobile;
    /**
     * The factory sets this to an empty string rather than null.
     */
    private String mail;
    private Integer status;
    private String memo;
    /**
     * The factory fills this from the clue's sync time through getTime().
     */
    private Long createTime;
    private String subject;
    /**
     * The factory fills this with the clue's sub-type code; clueType below is a separate field the
     * factory does not set.
     */
    private Integer type;

    private Integer lastShiftOperatorUid; // 最近一次转交时间操作人
    private String lastShiftOperator; // 最近一次转交时间操作人
    /**
     * The factory leaves lastOptInfo, lastOptDate, optStatusInfo, operator and superiors null.
     */
    private String lastOptInfo;
    private Long lastOptDate;
    private String optStatusInfo;
    private String operator;
    private String superiors;
    private Integer openRoleUid;
    private Integer sourceType;
    private Integer clueType;
    /**
     * addRoleUid is copied from the clue, while addRoleName is left null by the factory.
     */
    private Integer addRoleUid;
    private String addRoleName;
    private String address;
    private Long lastShiftTime;

    /**
     * The factory sets neither hover object, so both stay null on a freshly built instance.
     */
    private HoverObj addRoleHover;
    private HoverObj lastOperatorHover;
    /**
     * Range values are held as strings, so any formatting of counts or prices happens before they
     * are set.
     */
    private String studentNumerRange;
    private String coursePriceRange;
    private String schBranchNumberRange;
    private Long foundDate;

    public String getStudentNumerRange() {
        return studentNumerRange;
    }

    public void setStudentNumerRange(String studentNumerRange) {
        this.studentNumerRange = studentNumerRange;
    }

    public String getSchBranchNumberRange() {
        return schBranchNumberRange;
    }

    public void setSchBranchNumberRange(String schBranchNumberRange) {
        this.schBranchNumberRange = schBranchNumberRange;
    }

    public String getCoursePriceRange() {
        return coursePriceRange;
    }

    public void setCoursePriceRange(String coursePriceRange) {
        this.coursePriceRange = coursePriceRange;
    }

    public Long getFoundDate() {
        return foundDate;
    }

    public void setFoundDate(Long foundDate) {
        this.foundDate = foundDate;
    }

    public Long getLastShiftTime() {
        return lastShiftTime;
    }

    public void setLastShiftTime(Long lastShiftTime) {
        this.lastShiftTime = lastShiftTime;
    }

    public String getLastShiftOperator() {
        return lastShiftOperator;
    }

    public void setLastShiftOperator(String lastShiftOperator) {
        this.lastShiftOperator = lastShiftOperator;
    }

    public HoverObj getAddRoleHover() {
        return addRoleHover;
    }

    public void setAddRoleHover(HoverObj addRoleHover) {
        this.addRoleHover = addRoleHover;
    }

    public HoverObj getLastOperatorHover() {
        return lastOperatorHover;
    }

    public void setLastOperatorHover(HoverObj lastOperatorHover) {
        this.lastOperatorHover = lastOperatorHover;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getAddRoleUid() {
        return addRoleUid;
    }

    public void setAddRoleUid(Integer addRoleUid) {
        this.addRoleUid = addRoleUid;
    }

    public String getAddRoleName() {
        return addRoleName;
    }

    public void setAddRoleName(String addRoleName) {
        this.addRoleName = addRoleName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getLastShiftOperatorUid() {
        return lastShiftOperatorUid;
    }

    public void setLastShiftOperatorUid(Integer lastShiftOperatorUid) {
        this.lastShiftOperatorUid = lastShiftOperatorUid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getLastOptInfo() {
        return lastOptInfo;
    }

    public void setLastOptInfo(String lastOptInfo) {
        this.lastOptInfo = lastOptInfo;
    }

    public Long getLastOptDate() {
        return lastOptDate;
    }

    public void setLastOptDate(Long lastOptDate) {
        this.lastOptDate = lastOptDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getOptStatusInfo() {
        return optStatusInfo;
    }

    public void setOptStatusInfo(String optStatusInfo) {
        this.optStatusInfo = optStatusInfo;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSuperiors() {
        return superiors;
    }

    public void setSuperiors(String superiors) {
        this.superiors = superiors;
    }

    public Integer getOpenRoleUid() {
        return openRoleUid;
    }

    public void setOpenRoleUid(Integer openRoleUid) {
        this.openRoleUid = openRoleUid;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getClueType() {
        return clueType;
    }

    public void setClueType(Integer clueType) {
        this.clueType = clueType;
    }

    /**
     * Builds a partly filled instance from a SellClueInfo. It maps contact to name, comment to
     * memo, subType to type and lastShiftRoleUid to lastShiftOperatorUid. clueInfo and its sync
     * time must be non-null, since both are dereferenced. Fields such as subject, address,
     * clueType and lastShiftTime are left unset.
     */
    public static ClueDetailDto getGetSellClueDtoBySellClue(SellClueInfo clueInfo) {
        ClueDetailDto clueDetailDto = new ClueDetailDto();
        clueDetailDto.setId(clueInfo.getId());
        clueDetailDto.setName(clueInfo.getContact());
        clueDetailDto.setMobile(clueInfo.getMobile());
        clueDetailDto.setMail("");
        clueDetailDto.setStatus(clueInfo.getStatus());
        clueDetailDto.setMemo(clueInfo.getComment());
        clueDetailDto.setCreateTime(clueInfo.getSyncTime().getTime());
        clueDetailDto.setLastShiftOperatorUid(clueInfo.getLastShiftRoleUid());
        clueDetailDto.setAddRoleUid(clueInfo.getAddRoleUid());
        clueDetailDto.setOpenRoleUid(clueInfo.getOpenRoleUid());
        clueDetailDto.setType(clueInfo.getSubType());
        clueDetailDto.setSourceType(clueInfo.getSourceType());
        return clueDetailDto;
    }
}
