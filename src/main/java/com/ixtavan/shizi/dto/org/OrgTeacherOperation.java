/*
 * Records one operation linking a user to an organisation, with its time in seconds, an optional
 * explicit Date, a type, contact and area data, a Manager and a free-form backParam string.
 * getActive and getClueId are derived from backParam, getOpTime falls back from the explicit Date
 * to the seconds value, and compareTo orders operations by the seconds value alone.
 */
package com.ixtavan.shizi.dto.org;

import com.ixtavan.shizi.po.manager.Manager;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

public class OrgTeacherOperation implements Serializable, Comparable<OrgTeacherOperation> {

    private static final long serialVersionUID = 4770270762120008394L;

    public final static int SIGN_ORG = 0;
    public final static int RESCIND_ORG = 1;

    /**
     * Seconds, not milliseconds; getOpTime scales it by 1000 and compareTo sorts on it.
     */
    private Long time;
    private Date opTime;
    private Long userId;
    private Long userInviteCodeId;
    private Long orgId;
    private Integer type;
    private String mobile;
    private Long areaId;
    private Manager manager;
    private Integer orgMid;
    private Integer teacherMid;
    private String backParam;
    private String source;

    /**
     * Active means no backParam at all: null gives 1, while any string, even an empty one, gives
     * 0.
     */
    public Integer getActive(){
        if(backParam == null){
            return 1;
        }
        return 0;
    }

    /**
     * Reads backParam as a clue id: "123" gives 123, while "0", "", "abc", " 12" (parseLong does
     * not trim) and values beyond the long range all give null.
     */
    public Long getClueId(){
        if(backParam == null){
            return null;
        }
        try {
            Long result = Long.parseLong(backParam);
            return result == 0? null : result;
        } catch (NumberFormatException ne){
            return null;
        }
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    /**
     * An explicitly set opTime wins; otherwise time 1700 becomes a Date 1,700,000 ms after the
     * epoch. setOpTime does not touch time, so getTime and getOpTime can describe different
     * moments.
     */
    public Date getOpTime() {
        if(opTime != null){
            return opTime;
        }
        if(time == null) return null;
        // time is stored in seconds
        return new Date(time * 1000L);
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserInviteCodeId() {
        return userInviteCodeId;
    }

    public void setUserInviteCodeId(Long userInviteCodeId) {
        this.userInviteCodeId = userInviteCodeId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Manager getManager() {
        return manager;
    }

    public void setManager(Manager manager) {
        this.manager = manager;
    }

    public Integer getOrgMid() {
        return orgMid;
    }

    public void setOrgMid(Integer orgMid) {
        this.orgMid = orgMid;
    }

    public Integer getTeacherMid() {
        return teacherMid;
    }

    public void setTeacherMid(Integer teacherMid) {
        this.teacherMid = teacherMid;
    }

    public String getBackParam() {
        return backParam;
    }

    public void setBackParam(String backParam) {
        this.backParam = backParam;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int compareTo(OrgTeacherOperation o) {
        // A null argument ranks below this one; a null time sorts before any non-null time and two
        // null times tie, e.g. a null, b 5 gives -1.
        if (o == null) return 1;
        Long a = getTime();
        Long b = o.getTime();
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        // Long.compare avoids the overflow that subtracting far-apart values could cause.
        return Long.compare(a, b);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
