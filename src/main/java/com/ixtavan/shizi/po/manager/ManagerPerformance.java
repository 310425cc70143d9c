/*
 * Maps one row of the cdb.sz_manager_performance_day table: a manager's counts, order income and
 * profit share for a statistics period, plus the two higher-level manager ids. Entities sit in
 * Hibernate's second-level cache with the read-only strategy, so the class suits rows that are
 * only loaded, not changed. Because @Id is on a field, JPA reads and writes the fields directly;
 * the setters serve only application code.
 */
package com.ixtavan.shizi.po.manager;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(catalog = "cdb", name = "sz_manager_performance_day")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_ONLY)
public class ManagerPerformance implements Serializable {

    /**
     * Keep this fixed, or previously serialized instances will no longer deserialize.
     */
    private static final long serialVersionUID = 475453758957881550L;
    //ID
    @Id
    @GeneratedValue
    private int id;
    //经纪人ID
    @Column(name = "mgr_id")
    private Integer mgrId;
    //统计周期
    @Column
    private Integer type;
    //开始日期
    @Column(name = "start_time")
    private Date start;
    //结束日期
    @Column(name = "end_time")
    private Date end;
    //统计时间
    @Column(name = "cal_time")
    private Date date;
    //注册老师数
    @Column(name = "regist_teacher_count")
    private int registTeacherCount;
    //推荐老师数
    @Column(name = "invite_teacher_count")
    private int invitedActiveCount;
    //分配老师数
    @Column(name = "allot_teacher_count")
    private int allotActiveCount;
    //订单数
    @Column(name = "order_count")
    private int orderCount;
    //订单收入
    @Column(name = "order_income")
    private double orderIncome;
    //老师上课课时
    @Column(name = "finish_class_hour")
    private int finishClassHour;
    //分润合计
    @Column(name = "income")
    private double income;
    //一级管理员ID
    @Column(name = "m1_id")
    private Integer m15;
    //二级管理员ID
    @Column(name = "m2_id")
    private Integer m31;

    /**
     * The id is a primitive, so it reads 0 until the database generates one on persist.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getMgrId() {
        return mgrId;
    }

    public void setMgrId(Integer mgrId) {
        this.mgrId = mgrId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getRegistTeacherCount() {
        return registTeacherCount;
    }

    public void setRegistTeacherCount(int registTeacherCount) {
        this.registTeacherCount = registTeacherCount;
    }

    public int getInvitedActiveCount() {
        return invitedActiveCount;
    }

    /**
     * The stored field and its column (invite_teacher_count) are both fed by this setter, despite
     * the differing names.
     */
    public void setInvitedActiveCount(int inviteTeacherCount) {
        this.invitedActiveCount = inviteTeacherCount;
    }

    public int getAllotActiveCount() {
        return allotActiveCount;
    }

    /**
     * Writes the column allot_teacher_count.
     */
    public void setAllotActiveCount(int allotTeacherCount) {
        this.allotActiveCount = allotTeacherCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public double getOrderIncome() {
        return orderIncome;
    }

    public void setOrderIncome(double orderIncome) {
        this.orderIncome = orderIncome;
    }

    public int getFinishClassHour() {
        return finishClassHour;
    }

    public void setFinishClassHour(int finishClassHour) {
        this.finishClassHour = finishClassHour;
    }

    public double getIncome() {
        return income;
    }

    /**
     * Takes a boxed Double so a null sum can be passed in; null is stored as 0, e.g.
     * setIncome(null) then getIncome() returns 0.0.
     */
    public void setIncome(Double income) {
        if (income == null) {
            this.income = 0D;
        } else {
            this.income = income;
        }
    }

    /**
     * The value is stored in column m1_id (first-level manager).
     */
    public Integer getM15() {
        return m15;
    }

    public void setM15(Integer m15) {
        this.m15 = m15;
    }

    /**
     * The value is stored in column m2_id (second-level manager).
     */
    public Integer getM31() {
        return m31;
    }

    public void setM31(Integer m31) {
        this.m31 = m31;
    }

    @Override
    public String toString() {
        // Lists every field, with the class's short name as prefix.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    @Override
    public int hashCode() {
        // Built from all non-static fields, so mutating an entity changes its hash; don't change
        // one while it sits in a hash-based collection.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal only when every non-static field matches, id and all counts
        // included, not just the id.
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
