/*
 * Carries a set of query filter values (a date range or list of dates, city, user and organisation
 * id collections, a manager and a purchase id) as a serializable bean whose accessors, equals and
 * hashCode come from Lombok.
 */
package com.ixtavan.shizi.dao.conditions;

import com.ixtavan.shizi.po.manager.Manager;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class StatisticsQueryConditions implements Serializable {

    /**
     * Lombok does not generate its own toString because this one is defined. It prints the manager
     * only by id and parent id, and a null manager prints null for both instead of throwing.
     */
    @Override
    public String toString() {
        return "StatisticsQueryConditions::["+"teacherFilter:" + teacherFilter + " containLower:" + containLower
                + " start:" + start + " end:" + end + " dates:" + dates
                + " distinctDate:" + distinctDate + " interval:" + interval + " cityIds:" + cityIds
                + " manager.id:" + (manager == null ? null : manager.getId())
                + " manager.parentId:" + (manager == null ? null : manager.getParentId())
                + " m2Id:" + m2Id + " userIds:" + userIds + " orgIds:" + orgIds
                + " purchaseId:" + purchaseId +"]";
    }

    private static final long serialVersionUID = -3993065942557852368L;

    private Integer teacherFilter;
    private Integer containLower;
    private Date start;
    private Date end;
    private List<Date> dates;
    private Date distinctDate;
    private String interval;
    private Collection<Long> cityIds;
    private Manager manager;
    private Integer m2Id;
    private Collection<Long> userIds;
    private Collection<Long> orgIds;
    private Long purchaseId;
}
