/*
 * Holds a teacher's login activity figures for 7, 30 and 90 day windows plus the last login time,
 * as a Serializable bean with plain getters and setters. Lombok generates equals, hashCode and
 * toString over the instance fields.
 */
package com.ixtavan.shizi.po.teacher;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class TeacherLoginInfo implements Serializable {
    private Long userId;
    private Integer activePer7Days;
    private Integer activePer30Days;
    private Integer activePer90Days;
    private Date lastLoginTime;
    /**
     * Static, so it is excluded from the Lombok-generated equals and hashCode.
     */
    private static final long serialVersionUID = -4464242813324187321L;

    public Long getUserId() {
        return userId;
    }

    public Integer getActivePer7Days() {
        return activePer7Days;
    }

    public Integer getActivePer30Days() {
        return activePer30Days;
    }

    public Integer getActivePer90Days() {
        return activePer90Days;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setActivePer7Days(Integer activePer7Days) {
        this.activePer7Days = activePer7Days;
    }

    public void setActivePer30Days(Integer activePer30Days) {
        this.activePer30Days = activePer30Days;
    }

    public void setActivePer90Days(Integer activePer90Days) {
        this.activePer90Days = activePer90Days;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
