/*
 * Holds who or what a statistics row belongs to: the time, manager identifiers and details, and
 * the subject. Lombok's @Data generates the getters, setters, equals, hashCode and toString from
 * all ten instance fields.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.po.manager.Manager;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class StatisticsIdentifyDto implements Serializable{
    private static final long serialVersionUID = -2061396938879751202L;
    private Date time;
    private Integer mid;
    private Integer groupId;
    private Integer containLower;
    private String managerName;
    private String managerPosition;
    private String managerRole;//role name
    private Integer accountStatus;
    private Long subjectId;
    private String subjectName;

    public StatisticsIdentifyDto() {
    }

    public StatisticsIdentifyDto(Date time) {
        this();
        this.time = time;
    }

    public StatisticsIdentifyDto(Long subjectId, String subjectName) {
        this();
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }

    /**
     * Needs a non-null manager with a non-null role, or it throws NullPointerException. It leaves
     * mid, groupId, containLower, time and the subject fields untouched.
     */
    public void setManagerInfo(Manager manager) {
        this.managerName = manager.getDisplayName();
        this.managerPosition = manager.getNickName();
        this.managerRole = manager.getRole().getName();
        this.accountStatus = manager.getStatus();
    }
}
