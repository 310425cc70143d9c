/*
 * Holds one row of statistics, made of counts and money totals, plus an embedded SzStatistics that
 * carries the row's mid, containLower, subjectId, areaId, startTime and time. The 36 metric fields
 * fall into two groups. The first 28 can be summed from another detail with
 * addNoAdditionStatistics or copied with setNoAdditionStatisticsDetail. The other 8 are the paid,
 * confirm-paid and quick-confirm-paid counts, which only setAdditionStatistics and
 * setStatisticsDetail copy and which no method here adds up. Rows are filled from
 * SzStatisticsItems or SzStatisticsDistinctItems by Spring's BeanUtils.copyProperties, which calls
 * this class's setters, so null-guarded fields become 0 and the delegating setters write into the
 * embedded SzStatistics. equals, hashCode and toString cover the embedded object and all 36
 * metrics.
 */
package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.util.ArithUtil;

import java.io.Serializable;
import java.util.Date;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;

/**
 * Mutable statistics holder: instances are built empty or for a time, filled by copy or sum
 * methods or by bean copying, then read through getters. It implements Serializable, so every
 * field, including the embedded SzStatistics, travels in the serial form.
 */
public class StatisticsDetail implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable after edits that keep the serial
     * form compatible; changing this number makes earlier serialized rows fail to deserialize.
     */
    private static final long serialVersionUID = 5919455407135043091L;
    
    /**
     * Created eagerly so the delegating accessors at the end of the class (getMid, setTime and the
     * rest) can run right after construction without a null check; replacing it with null through
     * setSzStatistics makes those accessors throw NullPointerException.
     */
    private SzStatistics szStatistics = new SzStatistics();
    
    /**
     * Part of the 28-field summed group: addNoAdditionStatistics adds it with +=, and its setter
     * turns null into 0, so a value copied in through the setter can be unboxed there.
     */
    private Integer newEfficientTeacherCount = 0;
    // 极光APP活跃量
    private Integer appActiveCount = 0;
    
    /**
     * Summed with += in addNoAdditionStatistics; the setter stores 0 in place of null.
     */
    private Integer newEnteredOrgCount = 0;
    /**
     * First of the 8 fields handled only by setAdditionStatistics and setStatisticsDetail, and
     * left out of addNoAdditionStatistics. Its setter stores null as given, so a null here reaches
     * equals, hashCode and toString, which take the null branch.
     */
    private Integer paidTeacherCount = 0;
    private Integer paidStudentCount = 0;
    private Integer paidOrgCount = 0;
    
    // 订单总量
    private Integer orderCount = 0;
    // 首次付款订单量
    private Integer firstPaidOrderCount = 0;
    // 付款总金额
    private Double paidOrderMoney = 0.0;
    // 取消的总金额
    private Double cancelOrderMoney = 0.0;
    // 实际付款总金额
    private Double actualPaidOrderMoney = 0.0;
    // 实际取消的总金额
    private Double actualCancelOrderMoney = 0.0;
    
    // 付款总价值,考虑整个课的质量
    private Double paidClassMoney = 0.0;
    // 实际付款总价值,考虑整个课的质量
    private Double actualPaidClassMoney = 0.0;
    // 首次付费老师
    private Integer newPaidTeacherCount = 0;
    // 首次付费学生
    private Integer newPaidStudentCount = 0;
    // 首次付费机构
    private Integer newPaidOrgCount = 0;
    // 广义付费老师
    private Integer confirmPaidTeacherCount = 0;
    // 广义付费学生
    private Integer confirmPaidStudentCount = 0;
    // 广义付费机构
    private Integer confirmPaidOrgCount = 0;
    // 非特工订单量
    private Integer nonSpecialOrderCount = 0;
    // 快捷新老师
    private Integer quickNewTeacherCount = 0;
    
    // 老师报名订单量,PC-老师活动统计-精英营报名，即老师报名的所有订单
    private Integer signupOrderCount = 0;
    // 老师报名订单金额
    private Double signupOrderMoney = 0.0;
    // 老师报名实际订单金额
    private Double signupActualOrderMoney = 0.0;
    // 统一报名订单量,PC-老师活动统计-渠道报名，即不是非特工渠道来的订单
    private Integer unionOrderCount = 0;
    // 统一报名订单金额
    private Double unionOrderMoney = 0.0;
    // 统一报名实际订单金额
    private Double unionActualOrderMoney = 0.0;
    
    // 快捷订单量
    private Integer quickOrderCount = 0;
    // 快捷订单金额
    private Double quickOrderMoney = 0.0;
    // 快捷实际订单金额
    private Double quickActualOrderMoney = 0.0;
    
    // 老是报名订单量，根据后台订单自定义时间查询，即老师报名的所有订单
    private Integer signupOrderCountParent = 0;
    /**
     * Money counterpart of signupOrderCountParent; summed through ArithUtil.add and set to 0.0 by
     * its setter when given null.
     */
    private Double signupOrderMoneyParent = 0.0;
    private Double signupActualOrderMoneyParent =0.0;
    
    // 广义付费+快速报名
    private Integer quickConfirmPaidStudentCount = 0;
    /**
     * Last of the 8 fields that are only copied, never summed; like the other seven, its setter
     * has no null guard.
     */
    private Integer quickConfirmPaidOrgCount = 0;
    /**
     * Leaves every metric at its zero default and szStatistics as a fresh empty object, so the
     * instance can be summed into at once with addNoAdditionStatistics.
     */
    public StatisticsDetail(){
        
    }
    
    /**
     * Builds an empty detail and stamps it with a time, which lands in the embedded SzStatistics
     * and not in a field of this class.
     */
    public StatisticsDetail(Date time){
        this();
        // Runs after this(), and by then the field initializer has already created szStatistics,
        // so the delegating setTime has an object to write into.
        this.setTime(time);
    }
    
    /**
     * Copies all 36 metric fields from sDetail, which is the union of what
     * setNoAdditionStatisticsDetail and setAdditionStatistics copy, and leaves szStatistics
     * untouched, so this row keeps its own mid, area, subject and times. The fields are read
     * directly rather than through getters, and Integer and Double references are shared, which is
     * harmless because both types are immutable. A null sDetail throws NullPointerException on the
     * first line.
     */
    public void setStatisticsDetail(StatisticsDetail sDetail){
        // szStatistics is deliberately not part of this copy; a caller that wants the source's
        // time or keys must set them separately.
        this.newEfficientTeacherCount = sDetail.newEfficientTeacherCount;
        this.newEnteredOrgCount = sDetail.newEnteredOrgCount;
        this.appActiveCount = sDetail.appActiveCount;
        
        this.orderCount = sDetail.orderCount;
        this.firstPaidOrderCount = sDetail.firstPaidOrderCount;
        this.paidOrderMoney = sDetail.paidOrderMoney;
        this.cancelOrderMoney = sDetail.cancelOrderMoney;
        this.actualPaidOrderMoney = sDetail.actualPaidOrderMoney;
        this.actualCancelOrderMoney = sDetail.actualCancelOrderMoney;
        
        this.paidClassMoney = sDetail.paidClassMoney;
        this.actualPaidClassMoney = sDetail.actualPaidClassMoney;
        
        this.newPaidTeacherCount = sDetail.newPaidTeacherCount;
        this.newPaidStudentCount = sDetail.newPaidStudentCount;
        this.newPaidOrgCount = sDetail.newPaidOrgCount;
        
        // These paid counts, and the confirm-paid and quick-confirm-paid counts below, are the 8
        // fields outside the summed group; this method and setAdditionStatistics are the only ones
        // that copy them.
        this.paidTeacherCount = sDetail.paidTeacherCount;
        this.paidStudentCount = sDetail.paidStudentCount;
        this.paidOrgCount = sDetail.paidOrgCount;

        this.confirmPaidTeacherCount = sDetail.confirmPaidTeacherCount;
        this.confirmPaidStudentCount = sDetail.confirmPaidStudentCount;
        this.confirmPaidOrgCount = sDetail.confirmPaidOrgCount;
        
        this.nonSpecialOrderCount = sDetail.nonSpecialOrderCount;
        this.quickNewTeacherCount = sDetail.quickNewTeacherCount;
        
        this.signupOrderCount = sDetail.signupOrderCount;
        this.signupOrderMoney = sDetail.signupOrderMoney;
        this.signupActualOrderMoney = sDetail.signupActualOrderMoney;
        this.unionOrderCount = sDetail.unionOrderCount;
        this.unionOrderMoney = sDetail.unionOrderMoney;
        this.unionActualOrderMoney = sDetail.unionActualOrderMoney;
        
        this.quickOrderCount = sDetail.quickOrderCount;
        this.quickOrderMoney = sDetail.quickOrderMoney;
        this.quickActualOrderMoney = sDetail.quickActualOrderMoney;

        this.signupOrderCountParent = sDetail.signupOrderCountParent;
        this.signupOrderMoneyParent = sDetail.signupOrderMoneyParent;
        this.signupActualOrderMoneyParent = sDetail.signupActualOrderMoneyParent;
        
        this.quickConfirmPaidStudentCount = sDetail.quickConfirmPaidStudentCount;
        this.quickConfirmPaidOrgCount = sDetail.quickConfirmPaidOrgCount;
    }
    
    /**
     * Adds sDetail's 28 summable metrics into this row in place, leaving the 8 paid, confirm-paid
     * and quick-confirm-paid counts and szStatistics as they were. For example, if this row has
     * orderCount 3 and paidOrderMoney 10.5, and sDetail has 2 and 4.5, the row ends with 5 and the
     * ArithUtil.add of 10.5 and 4.5. To aggregate, start from an empty detail, call this once per
     * source row, then supply the 8 non-summed counts with setAdditionStatistics.
     */
    public void addNoAdditionStatistics(StatisticsDetail sDetail){
        // += unboxes both Integer operands and reboxes the result, so a null on either side throws
        // NullPointerException; the null-to-zero setters of these 28 fields keep bean-copied
        // values non-null. Integer addition wraps silently if the sum passes Integer.MAX_VALUE.
        this.newEfficientTeacherCount += sDetail.newEfficientTeacherCount;
        this.newEnteredOrgCount += sDetail.newEnteredOrgCount;
        this.appActiveCount += sDetail.appActiveCount;
        
        this.orderCount += sDetail.orderCount;
        this.firstPaidOrderCount += sDetail.firstPaidOrderCount;
        // Money fields are combined through ArithUtil.add instead of the + operator used for the
        // counts, so any rounding or null handling is whatever ArithUtil.add does.
        this.paidOrderMoney = ArithUtil.add(this.paidOrderMoney, sDetail.paidOrderMoney);
        this.cancelOrderMoney = ArithUtil.add(this.cancelOrderMoney, sDetail.cancelOrderMoney);
        this.actualPaidOrderMoney = ArithUtil.add(this.actualPaidOrderMoney, sDetail.actualPaidOrderMoney);
        this.actualCancelOrderMoney = ArithUtil.add(this.actualCancelOrderMoney, sDetail.actualCancelOrderMoney);
        
        this.paidClassMoney = ArithUtil.add(this.paidClassMoney, sDetail.paidClassMoney);
        this.actualPaidClassMoney = ArithUtil.add(this.actualPaidClassMoney, sDetail.actualPaidClassMoney);
        
        this.newPaidTeacherCount += sDetail.newPaidTeacherCount;
        this.newPaidStudentCount += sDetail.newPaidStudentCount;
        this.newPaidOrgCount += sDetail.newPaidOrgCount;
        
        // nonSpecialOrderCount and quickNewTeacherCount are summed like the other counts, even
        // though they sit next to the paid counts in setStatisticsDetail.
        this.nonSpecialOrderCount += sDetail.nonSpecialOrderCount;
        this.quickNewTeacherCount += sDetail.quickNewTeacherCount;
        
        this.signupOrderCount += sDetail.signupOrderCount;
        this.signupOrderMoney = ArithUtil.add(this.signupOrderMoney, sDetail.signupOrderMoney);
        this.signupActualOrderMoney = ArithUtil.add(this.signupActualOrderMoney, sDetail.signupActualOrderMoney);
        
        this.unionOrderCount += sDetail.unionOrderCount;
        this.unionOrderMoney = ArithUtil.add(this.unionOrderMoney, sDetail.unionOrderMoney);
        this.unionActualOrderMoney = ArithUtil.add(this.unionActualOrderMoney, sDetail.unionActualOrderMoney);
        
        this.quickOrderCount += sDetail.quickOrderCount;
        this.quickOrderMoney = ArithUtil.add(this.quickOrderMoney, sDetail.quickOrderMoney);
        this.quickActualOrderMoney = ArithUtil.add(this.quickActualOrderMoney, sDetail.quickActualOrderMoney);
        
        // The parent signup triple is summed independently of the signup triple above it; the two
        // are separate fields, and summing one never touches the other.
        this.signupOrderCountParent += sDetail.signupOrderCountParent;
        this.signupOrderMoneyParent = ArithUtil.add(this.signupOrderMoneyParent, sDetail.signupOrderMoneyParent);
        this.signupActualOrderMoneyParent =ArithUtil.add(this.signupActualOrderMoneyParent, sDetail.signupActualOrderMoneyParent);
    }
    
    /**
     * 设置不用加和的统计值
     * @param sDetail
     */
    public void setNoAdditionStatisticsDetail(StatisticsDetail sDetail){
        // Plain assignment of the same 28 fields that addNoAdditionStatistics sums, in the same
        // order, so this overwrites what that method would accumulate. Like setStatisticsDetail,
        // it skips szStatistics and also skips the 8 paid counts, which setAdditionStatistics
        // handles.
        this.newEfficientTeacherCount = sDetail.newEfficientTeacherCount;
        this.newEnteredOrgCount = sDetail.newEnteredOrgCount;
        this.appActiveCount = sDetail.appActiveCount;
        
        this.orderCount = sDetail.orderCount;
        this.firstPaidOrderCount = sDetail.firstPaidOrderCount;
        this.paidOrderMoney = sDetail.paidOrderMoney;
        this.cancelOrderMoney = sDetail.cancelOrderMoney;
        this.actualPaidOrderMoney = sDetail.actualPaidOrderMoney;
        this.actualCancelOrderMoney = sDetail.actualCancelOrderMoney;
        
        this.paidClassMoney = sDetail.paidClassMoney;
        this.actualPaidClassMoney = sDetail.actualPaidClassMoney;
        
        this.newPaidTeacherCount = sDetail.newPaidTeacherCount;
        this.newPaidStudentCount = sDetail.newPaidStudentCount;
        this.newPaidOrgCount = sDetail.newPaidOrgCount;

        this.nonSpecialOrderCount = sDetail.nonSpecialOrderCount;
        this.quickNewTeacherCount = sDetail.quickNewTeacherCount;
        
        this.signupOrderCount = sDetail.signupOrderCount;
        this.signupOrderMoney = sDetail.signupOrderMoney;
        this.signupActualOrderMoney = sDetail.signupActualOrderMoney;

        this.unionOrderCount = sDetail.unionOrderCount;
        this.unionOrderMoney = sDetail.unionOrderMoney;
        this.unionActualOrderMoney = sDetail.unionActualOrderMoney;
        
        this.quickOrderCount = sDetail.quickOrderCount;
        this.quickOrderMoney = sDetail.quickOrderMoney;
        this.quickActualOrderMoney = sDetail.quickActualOrderMoney;
        
        this.signupOrderCountParent = sDetail.signupOrderCountParent;
        this.signupOrderMoneyParent = sDetail.signupOrderMoneyParent;
        this.signupActualOrderMoneyParent = sDetail.signupActualOrderMoneyParent;
    }
    
    /**
     * 设置需要进行sql层统计的值
     * @param sDetail
     */
    public void setAdditionStatistics(StatisticsDetail sDetail) {
        // Copies only the 8 counts that addNoAdditionStatistics leaves out. Together with
        // setNoAdditionStatisticsDetail it covers exactly the fields setStatisticsDetail copies,
        // so calling both has the same effect on the metrics as one setStatisticsDetail call.
        // Nulls pass through unchanged, since no guard is applied here or in these fields'
        // setters.
        this.paidTeacherCount = sDetail.paidTeacherCount;
        this.paidStudentCount = sDetail.paidStudentCount;
        this.paidOrgCount = sDetail.paidOrgCount;
        
        this.confirmPaidTeacherCount = sDetail.confirmPaidTeacherCount;
        this.confirmPaidStudentCount = sDetail.confirmPaidStudentCount;
        this.confirmPaidOrgCount = sDetail.confirmPaidOrgCount;
        
        this.quickConfirmPaidStudentCount = sDetail.quickConfirmPaidStudentCount;
        this.quickConfirmPaidOrgCount = sDetail.quickConfirmPaidOrgCount;
    }

    /**
     * Fills this row from an SzStatisticsItems by property name, then stamps the row's time with
     * the items' startTime. A null argument leaves the row unchanged.
     */
    public void setSzStatisticsItems(SzStatisticsItems items) {
        // Returning early keeps the current values, including the zero defaults, instead of
        // failing on a null source.
        if (items == null) {
            return;
        }
        try {
            // Spring copies each readable property of items to a writable property of this object
            // with the same name and an assignable type, by calling this class's setters. So a
            // null count from items becomes 0 for the null-guarded fields, and properties such as
            // mid or startTime, if items has them, go into szStatistics through the delegating
            // setters.
            BeanUtils.copyProperties(items, this);
        } catch (BeansException e) {
            // On a BeansException the method stops silently and the time line below is skipped;
            // properties copied before the failure stay in place, so the row can be only partly
            // filled.
            return;
        }
        // Runs after the copy so that time reflects items.getStartTime() even if the copy also
        // wrote a time value; if getStartTime returns null, time becomes null.
        this.setTime(items.getStartTime());
    }

    /**
     * Same flow as setSzStatisticsItems, but the source is an SzStatisticsDistinctItems: a null
     * source is ignored, properties are copied by name through the setters, a BeansException stops
     * the method, and then time is set from the source's startTime.
     */
    public void setSzStatisticsDistinctItems(SzStatisticsDistinctItems items) {
        if (items == null) {
            return;
        }
        try {
            // Only properties this source actually exposes are copied; every other field of this
            // row keeps its prior value, so filling the same row from both item types merges their
            // properties, with the later call winning wherever names overlap.
            BeanUtils.copyProperties(items, this);
        } catch (BeansException e) {
            return;
        }
        // Placed after the copy for the same reason as in setSzStatisticsItems: the source's
        // startTime decides the row's time.
        this.setTime(items.getStartTime());
    }

    public Integer getSignupOrderCountParent() {
        return signupOrderCountParent;
    }

    /**
     * Null becomes 0 before storing, so addNoAdditionStatistics can later unbox this value with
     * +=, and bean copying of a missing count shows 0 rather than null.
     */
    public void setSignupOrderCountParent(Integer signupOrderCountParent) {
        if(signupOrderCountParent == null){
            signupOrderCountParent = 0;
        }
        this.signupOrderCountParent = signupOrderCountParent;
    }

    public Double getSignupOrderMoneyParent() {
        return signupOrderMoneyParent;
    }

    /**
     * Null becomes 0.0, which keeps this money value usable by ArithUtil.add in
     * addNoAdditionStatistics.
     */
    public void setSignupOrderMoneyParent(Double signupOrderMoneyParent) {
        if(signupOrderMoneyParent == null){
            signupOrderMoneyParent = 0.0;
        }
        this.signupOrderMoneyParent = signupOrderMoneyParent;
    }

    public Double getSignupActualOrderMoneyParent() {
        return signupActualOrderMoneyParent;
    }

    public void setSignupActualOrderMoneyParent(Double signupActualOrderMoneyParent) {
        if(signupActualOrderMoneyParent == null){
            signupActualOrderMoneyParent = 0.0;
        }
        this.signupActualOrderMoneyParent = signupActualOrderMoneyParent;
    }

    public Integer getQuickConfirmPaidStudentCount() {
        return quickConfirmPaidStudentCount;
    }

    /**
     * No null guard here: a null is stored as given and is carried on by setAdditionStatistics and
     * setStatisticsDetail. This field is never summed, so += never unboxes it.
     */
    public void setQuickConfirmPaidStudentCount(Integer quickConfirmPaidStudentCount) {
        this.quickConfirmPaidStudentCount = quickConfirmPaidStudentCount;
    }

    public Integer getQuickConfirmPaidOrgCount() {
        return quickConfirmPaidOrgCount;
    }

    public void setQuickConfirmPaidOrgCount(Integer quickConfirmPaidOrgCount) {
        this.quickConfirmPaidOrgCount = quickConfirmPaidOrgCount;
    }

    public Integer getNewEfficientTeacherCount() {
        return newEfficientTeacherCount;
    }

    /**
     * Same null-to-zero rule as the other summable counts, written as an if/else rather than
     * reassigning the parameter; both forms store 0 for null and the argument otherwise.
     */
    public void setNewEfficientTeacherCount(Integer newEfficientTeacherCount) {
        if(newEfficientTeacherCount!=null){
            this.newEfficientTeacherCount = newEfficientTeacherCount;
        }else{
            this.newEfficientTeacherCount = 0;
        }
    }

    public Integer getAppActiveCount() {
        return appActiveCount;
    }

    public void setAppActiveCount(Integer appActiveCount) {
        if(appActiveCount!=null){
            this.appActiveCount = appActiveCount;
        }else{
            this.appActiveCount = 0;
        }
    }

    public Integer getNewEnteredOrgCount() {
        return newEnteredOrgCount;
    }

    public void setNewEnteredOrgCount(Integer newEnteredOrgCount) {
        if(newEnteredOrgCount!=null){
            this.newEnteredOrgCount = newEnteredOrgCount;
        }else{
            this.newEnteredOrgCount = 0;
        }
    }

    public Integer getPaidTeacherCount() {
        return paidTeacherCount;
    }

    /**
     * Stores the argument unchanged, null included, like the other seven paid, confirm-paid and
     * quick-confirm-paid setters.
     */
    public void setPaidTeacherCount(Integer paidTeacherCount) {
        this.paidTeacherCount = paidTeacherCount;
    }

    public Integer getPaidStudentCount() {
        return paidStudentCount;
    }

    public void setPaidStudentCount(Integer paidStudentCount) {
        this.paidStudentCount = paidStudentCount;
    }

    public Integer getPaidOrgCount() {
        return paidOrgCount;
    }

    public void setPaidOrgCount(Integer paidOrgCount) {
        this.paidOrgCount = paidOrgCount;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    /**
     * A null order count from a bean copy becomes 0, so orderCount stays valid input for the += in
     * addNoAdditionStatistics.
     */
    public void setOrderCount(Integer orderCount) {
        if(orderCount != null){
            this.orderCount = orderCount;
        }else{
            this.orderCount = 0;
        }
    }

    public Integer getFirstPaidOrderCount() {
        return firstPaidOrderCount;
    }

    public void setFirstPaidOrderCount(Integer firstPaidOrderCount) {
        if(firstPaidOrderCount != null){
            this.firstPaidOrderCount = firstPaidOrderCount;
        }else{
            this.firstPaidOrderCount = 0;
        }
    }

    public Double getPaidOrderMoney() {
        return paidOrderMoney;
    }

    /**
     * For example, a null money value from the source becomes 0.0, and a later sum with 4.5 goes
     * through ArithUtil.add with 0.0 and 4.5.
     */
    public void setPaidOrderMoney(Double paidOrderMoney) {
        if(paidOrderMoney != null){
            this.paidOrderMoney = paidOrderMoney;
        }else{
            this.paidOrderMoney = 0.0;
        }
    }

    public Double getCancelOrderMoney() {
        return cancelOrderMoney;
    }
    
    public void setCancelOrderMoney(Double cancelOrderMoney) {
        if(cancelOrderMoney != null){
            this.cancelOrderMoney = cancelOrderMoney;
        }else{
            this.cancelOrderMoney = 0.0;
        }
    }
    
    public Double getActualPaidOrderMoney() {
        return actualPaidOrderMoney;
    }

    public void setActualPaidOrderMoney(Double actualPaidOrderMoney) {
        if(actualPaidOrderMoney != null){
            this.actualPaidOrderMoney = actualPaidOrderMoney;
        }else{
            this.actualPaidOrderMoney = 0.0;
        }
    }

    public Double getActualCancelOrderMoney() {
        return actualCancelOrderMoney;
    }
    
    public void setActualCancelOrderMoney(Double actualCancelOrderMoney) {
        if(actualCancelOrderMoney != null){
            this.actualCancelOrderMoney = actualCancelOrderMoney;
        }else{
            this.actualCancelOrderMoney = 0.0;
        }
    }
    
    public Double getPaidClassMoney() {
        return paidClassMoney;
    }

    public void setPaidClassMoney(Double paidClassMoney) {
        if(paidClassMoney != null){
            this.paidClassMoney = paidClassMoney;
        }else{
            this.paidClassMoney = 0.0;
        }
    }

    public Double getActualPaidClassMoney() {
        return actualPaidClassMoney;
    }

    public void setActualPaidClassMoney(Double actualPaidClassMoney) {
        if(actualPaidClassMoney != null){
            this.actualPaidClassMoney = actualPaidClassMoney;
        }else{
            this.actualPaidClassMoney = 0.0;
        }
    }

    public Integer getNewPaidTeacherCount() {
        return newPaidTeacherCount;
    }

    public void setNewPaidTeacherCount(Integer newPaidTeacherCount) {
        if(newPaidTeacherCount!=null){
            this.newPaidTeacherCount = newPaidTeacherCount;
        }else{
            this.newPaidTeacherCount = 0;
        }
    }

    public Integer getNewPaidStudentCount() {
        return newPaidStudentCount;
    }

    public void setNewPaidStudentCount(Integer newPaidStudentCount) {
        if(newPaidStudentCount!=null){
            this.newPaidStudentCount = newPaidStudentCount;
        }else{
            this.newPaidStudentCount = 0;
        }
    }

    public Integer getNewPaidOrgCount() {
        return newPaidOrgCount;
    }

    public void setNewPaidOrgCount(Integer newPaidOrgCount) {
        if(newPaidOrgCount!=null){
            this.newPaidOrgCount = newPaidOrgCount;
        }else{
            this.newPaidOrgCount = 0;
        }
    }

    public Integer getConfirmPaidTeacherCount() {
        return confirmPaidTeacherCount;
    }

    /**
     * Unguarded, like paidTeacherCount: a null passes straight into the field.
     */
    public void setConfirmPaidTeacherCount(Integer confirmPaidTeacherCount) {
        this.confirmPaidTeacherCount = confirmPaidTeacherCount;
    }

    public Integer getConfirmPaidStudentCount() {
        return confirmPaidStudentCount;
    }

    public void setConfirmPaidStudentCount(Integer confirmPaidStudentCount) {
        this.confirmPaidStudentCount = confirmPaidStudentCount;
    }

    public Integer getConfirmPaidOrgCount() {
        return confirmPaidOrgCount;
    }

    public void setConfirmPaidOrgCount(Integer confirmPaidOrgCount) {
        this.confirmPaidOrgCount = confirmPaidOrgCount;
    }

    public Integer getNonSpecialOrderCount() {
        return nonSpecialOrderCount;
    }

    public void setNonSpecialOrderCount(Integer nonSpecialOrderCount) {
        if(nonSpecialOrderCount != null){
            this.nonSpecialOrderCount = nonSpecialOrderCount;
        }else{
            this.nonSpecialOrderCount = 0;
        }
    }

    public Integer getQuickNewTeacherCount() {
        return quickNewTeacherCount;
    }

    /**
     * Reassigns the parameter to 0 on null and then stores it, which has the same effect as the
     * if/else form used by the earlier setters.
     */
    public void setQuickNewTeacherCount(Integer quickNewTeacherCount) {
        if(quickNewTeacherCount == null){
            quickNewTeacherCount = 0;
        }
        this.quickNewTeacherCount = quickNewTeacherCount;
    }

    public Integer getSignupOrderCount() {
        return signupOrderCount;
    }

    public void setSignupOrderCount(Integer signupOrderCount) {
        if(signupOrderCount == null){
            signupOrderCount = 0;
        }
        this.signupOrderCount = signupOrderCount;
    }

    public Double getSignupOrderMoney() {
        return signupOrderMoney;
    }

    public void setSignupOrderMoney(Double signupOrderMoney) {
        if(signupOrderMoney == null){
            signupOrderMoney = 0.0;
        }
        this.signupOrderMoney = signupOrderMoney;
    }

    public Double getSignupActualOrderMoney() {
        return signupActualOrderMoney;
    }

    public void setSignupActualOrderMoney(Double signupActualOrderMoney) {
        if(signupActualOrderMoney == null){
            signupActualOrderMoney = 0.0;
        }
        this.signupActualOrderMoney = signupActualOrderMoney;
    }

    public Integer getUnionOrderCount() {
        return unionOrderCount;
    }

    public void setUnionOrderCount(Integer unionOrderCount) {
        if(unionOrderCount == null){
            unionOrderCount = 0;
        }
        this.unionOrderCount = unionOrderCount;
    }

    public Double getUnionOrderMoney() {
        return unionOrderMoney;
    }

    public void setUnionOrderMoney(Double unionOrderMoney) {
        if(unionOrderMoney == null){
            unionOrderMoney = 0.0;
        }
        this.unionOrderMoney = unionOrderMoney;
    }

    public Double getUnionActualOrderMoney() {
        return unionActualOrderMoney;
    }

    public void setUnionActualOrderMoney(Double unionActualOrderMoney) {
        if(unionActualOrderMoney == null){
            unionActualOrderMoney = 0.0;
        }
        this.unionActualOrderMoney = unionActualOrderMoney;
    }

    public Integer getQuickOrderCount() {
        return quickOrderCount;
    }

    public void setQuickOrderCount(Integer quickOrderCount) {
        if(quickOrderCount == null){
            quickOrderCount = 0;
        }
        this.quickOrderCount = quickOrderCount;
    }

    public Double getQuickOrderMoney() {
        return quickOrderMoney;
    }

    public void setQuickOrderMoney(Double quickOrderMoney) {
        if(quickOrderMoney == null){
            quickOrderMoney = 0.0;
        }
        this.quickOrderMoney = quickOrderMoney;
    }

    public Double getQuickActualOrderMoney() {
        return quickActualOrderMoney;
    }

    public void setQuickActualOrderMoney(Double quickActualOrderMoney) {
        if(quickActualOrderMoney == null){
            quickActualOrderMoney = 0.0;
        }
        this.quickActualOrderMoney = quickActualOrderMoney;
    }

    /**
     * Returns the embedded object itself, so changes made through the returned reference show up
     * in this row's mid, area, subject and times.
     */
    public SzStatistics getSzStatistics() {
        return szStatistics;
    }

    /**
     * Replaces the embedded object wholesale. A null argument is accepted here, but afterwards
     * every delegating accessor at the end of the class throws NullPointerException, while equals,
     * hashCode and toString still handle the null.
     */
    public void setSzStatistics(SzStatistics szStatistics) {
        this.szStatistics = szStatistics;
    }

    /**
     * Two details are equal when szStatistics and all 36 metrics match pair by pair through their
     * getters, with two nulls counting as a match. It uses the same fields as hashCode, so equal
     * objects get equal hash codes.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // A subclass instance can pass this instanceof test; the canEqual call below lets such a
        // subclass reject the comparison.
        if (!(o instanceof StatisticsDetail)) return false;
        StatisticsDetail other = (StatisticsDetail) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual
        // can refuse a plain StatisticsDetail, which keeps equals symmetric in both directions.
        if (!other.canEqual((Object) this)) return false;
        // The embedded SzStatistics is compared first with its own equals, so rows with equal
        // metrics but different mid, area or time are not equal.
        Object this$szStatistics = this.getSzStatistics(), other$szStatistics = other.getSzStatistics();
        if (this$szStatistics == null ? other$szStatistics != null : !this$szStatistics.equals(other$szStatistics))
            return false;
        Object this$newEfficientTeacherCount = this.getNewEfficientTeacherCount(), other$newEfficientTeacherCount = other.getNewEfficientTeacherCount();
        if (this$newEfficientTeacherCount == null ? other$newEfficientTeacherCount != null : !this$newEfficientTeacherCount.equals(other$newEfficientTeacherCount))
            return false;
        Object this$appActiveCount = this.getAppActiveCount(), other$appActiveCount = other.getAppActiveCount();
        if (this$appActiveCount == null ? other$appActiveCount != null : !this$appActiveCount.equals(other$appActiveCount))
            return false;
        Object this$newEnteredOrgCount = this.getNewEnteredOrgCount(), other$newEnteredOrgCount = other.getNewEnteredOrgCount();
        if (this$newEnteredOrgCount == null ? other$newEnteredOrgCount != null : !this$newEnteredOrgCount.equals(other$newEnteredOrgCount))
            return false;
        Object this$paidTeacherCount = this.getPaidTeacherCount(), other$paidTeacherCount = other.getPaidTeacherCount();
        if (this$paidTeacherCount == null ? other$paidTeacherCount != null : !this$paidTeacherCount.equals(other$paidTeacherCount))
            return false;
        Object this$paidStudentCount = this.getPaidStudentCount(), other$paidStudentCount = other.getPaidStudentCount();
        if (this$paidStudentCount == null ? other$paidStudentCount != null : !this$paidStudentCount.equals(other$paidStudentCount))
            return false;
        Object this$paidOrgCount = this.getPaidOrgCount(), other$paidOrgCount = other.getPaidOrgCount();
        if (this$paidOrgCount == null ? other$paidOrgCount != null : !this$paidOrgCount.equals(other$paidOrgCount))
            return false;
        Object this$orderCount = this.getOrderCount(), other$orderCount = other.getOrderCount();
        if (this$orderCount == null ? other$orderCount != null : !this$orderCount.equals(other$orderCount))
            return false;
        Object this$firstPaidOrderCount = this.getFirstPaidOrderCount(), other$firstPaidOrderCount = other.getFirstPaidOrderCount();
        if (this$firstPaidOrderCount == null ? other$firstPaidOrderCount != null : !this$firstPaidOrderCount.equals(other$firstPaidOrderCount))
            return false;
        // Money fields are compared with Double.equals, which treats 0.0 and -0.0 as different and
        // NaN as equal to NaN, unlike the == operator on double.
        Object this$paidOrderMoney = this.getPaidOrderMoney(), other$paidOrderMoney = other.getPaidOrderMoney();
        if (this$paidOrderMoney == null ? other$paidOrderMoney != null : !this$paidOrderMoney.equals(other$paidOrderMoney))
            return false;
        Object this$cancelOrderMoney = this.getCancelOrderMoney(), other$cancelOrderMoney = other.getCancelOrderMoney();
        if (this$cancelOrderMoney == null ? other$cancelOrderMoney != null : !this$cancelOrderMoney.equals(other$cancelOrderMoney))
            return false;
        Object this$actualPaidOrderMoney = this.getActualPaidOrderMoney(), other$actualPaidOrderMoney = other.getActualPaidOrderMoney();
        if (this$actualPaidOrderMoney == null ? other$actualPaidOrderMoney != null : !this$actualPaidOrderMoney.equals(other$actualPaidOrderMoney))
            return false;
        Object this$actualCancelOrderMoney = this.getActualCancelOrderMoney(), other$actualCancelOrderMoney = other.getActualCancelOrderMoney();
        if (this$actualCancelOrderMoney == null ? other$actualCancelOrderMoney != null : !this$actualCancelOrderMoney.equals(other$actualCancelOrderMoney))
            return false;
        Object this$paidClassMoney = this.getPaidClassMoney(), other$paidClassMoney = other.getPaidClassMoney();
        if (this$paidClassMoney == null ? other$paidClassMoney != null : !this$paidClassMoney.equals(other$paidClassMoney))
            return false;
        Object this$actualPaidClassMoney = this.getActualPaidClassMoney(), other$actualPaidClassMoney = other.getActualPaidClassMoney();
        if (this$actualPaidClassMoney == null ? other$actualPaidClassMoney != null : !this$actualPaidClassMoney.equals(other$actualPaidClassMoney))
            return false;
        Object this$newPaidTeacherCount = this.getNewPaidTeacherCount(), other$newPaidTeacherCount = other.getNewPaidTeacherCount();
        if (this$newPaidTeacherCount == null ? other$newPaidTeacherCount != null : !this$newPaidTeacherCount.equals(other$newPaidTeacherCount))
            return false;
        Object this$newPaidStudentCount = this.getNewPaidStudentCount(), other$newPaidStudentCount = other.getNewPaidStudentCount();
        if (this$newPaidStudentCount == null ? other$newPaidStudentCount != null : !this$newPaidStudentCount.equals(other$newPaidStudentCount))
            return false;
        Object this$newPaidOrgCount = this.getNewPaidOrgCount(), other$newPaidOrgCount = other.getNewPaidOrgCount();
        if (this$newPaidOrgCount == null ? other$newPaidOrgCount != null : !this$newPaidOrgCount.equals(other$newPaidOrgCount))
            return false;
        Object this$confirmPaidTeacherCount = this.getConfirmPaidTeacherCount(), other$confirmPaidTeacherCount = other.getConfirmPaidTeacherCount();
        if (this$confirmPaidTeacherCount == null ? other$confirmPaidTeacherCount != null : !this$confirmPaidTeacherCount.equals(other$confirmPaidTeacherCount))
            return false;
        Object this$confirmPaidStudentCount = this.getConfirmPaidStudentCount(), other$confirmPaidStudentCount = other.getConfirmPaidStudentCount();
        if (this$confirmPaidStudentCount == null ? other$confirmPaidStudentCount != null : !this$confirmPaidStudentCount.equals(other$confirmPaidStudentCount))
            return false;
        Object this$confirmPaidOrgCount = this.getConfirmPaidOrgCount(), other$confirmPaidOrgCount = other.getConfirmPaidOrgCount();
        if (this$confirmPaidOrgCount == null ? other$confirmPaidOrgCount != null : !this$confirmPaidOrgCount.equals(other$confirmPaidOrgCount))
            return false;
        Object this$nonSpecialOrderCount = this.getNonSpecialOrderCount(), other$nonSpecialOrderCount = other.getNonSpecialOrderCount();
        if (this$nonSpecialOrderCount == null ? other$nonSpecialOrderCount != null : !this$nonSpecialOrderCount.equals(other$nonSpecialOrderCount))
            return false;
        Object this$quickNewTeacherCount = this.getQuickNewTeacherCount(), other$quickNewTeacherCount = other.getQuickNewTeacherCount();
        if (this$quickNewTeacherCount == null ? other$quickNewTeacherCount != null : !this$quickNewTeacherCount.equals(other$quickNewTeacherCount))
            return false;
        Object this$signupOrderCount = this.getSignupOrderCount(), other$signupOrderCount = other.getSignupOrderCount();
        if (this$signupOrderCount == null ? other$signupOrderCount != null : !this$signupOrderCount.equals(other$signupOrderCount))
            return false;
        Object this$signupOrderMoney = this.getSignupOrderMoney(), other$signupOrderMoney = other.getSignupOrderMoney();
        if (this$signupOrderMoney == null ? other$signupOrderMoney != null : !this$signupOrderMoney.equals(other$signupOrderMoney))
            return false;
        Object this$signupActualOrderMoney = this.getSignupActualOrderMoney(), other$signupActualOrderMoney = other.getSignupActualOrderMoney();
        if (this$signupActualOrderMoney == null ? other$signupActualOrderMoney != null : !this$signupActualOrderMoney.equals(other$signupActualOrderMoney))
            return false;
        Object this$unionOrderCount = this.getUnionOrderCount(), other$unionOrderCount = other.getUnionOrderCount();
        if (this$unionOrderCount == null ? other$unionOrderCount != null : !this$unionOrderCount.equals(other$unionOrderCount))
            return false;
        Object this$unionOrderMoney = this.getUnionOrderMoney(), other$unionOrderMoney = other.getUnionOrderMoney();
        if (this$unionOrderMoney == null ? other$unionOrderMoney != null : !this$unionOrderMoney.equals(other$unionOrderMoney))
            return false;
        Object this$unionActualOrderMoney = this.getUnionActualOrderMoney(), other$unionActualOrderMoney = other.getUnionActualOrderMoney();
        if (this$unionActualOrderMoney == null ? other$unionActualOrderMoney != null : !this$unionActualOrderMoney.equals(other$unionActualOrderMoney))
            return false;
        Object this$quickOrderCount = this.getQuickOrderCount(), other$quickOrderCount = other.getQuickOrderCount();
        if (this$quickOrderCount == null ? other$quickOrderCount != null : !this$quickOrderCount.equals(other$quickOrderCount))
            return false;
        Object this$quickOrderMoney = this.getQuickOrderMoney(), other$quickOrderMoney = other.getQuickOrderMoney();
        if (this$quickOrderMoney == null ? other$quickOrderMoney != null : !this$quickOrderMoney.equals(other$quickOrderMoney))
            return false;
        Object this$quickActualOrderMoney = this.getQuickActualOrderMoney(), other$quickActualOrderMoney = other.getQuickActualOrderMoney();
        if (this$quickActualOrderMoney == null ? other$quickActualOrderMoney != null : !this$quickActualOrderMoney.equals(other$quickActualOrderMoney))
            return false;
        Object this$signupOrderCountParent = this.getSignupOrderCountParent(), other$signupOrderCountParent = other.getSignupOrderCountParent();
        if (this$signupOrderCountParent == null ? other$signupOrderCountParent != null : !this$signupOrderCountParent.equals(other$signupOrderCountParent))
            return false;
        Object this$signupOrderMoneyParent = this.getSignupOrderMoneyParent(), other$signupOrderMoneyParent = other.getSignupOrderMoneyParent();
        if (this$signupOrderMoneyParent == null ? other$signupOrderMoneyParent != null : !this$signupOrderMoneyParent.equals(other$signupOrderMoneyParent))
            return false;
        Object this$signupActualOrderMoneyParent = this.getSignupActualOrderMoneyParent(), other$signupActualOrderMoneyParent = other.getSignupActualOrderMoneyParent();
        if (this$signupActualOrderMoneyParent == null ? other$signupActualOrderMoneyParent != null : !this$signupActualOrderMoneyParent.equals(other$signupActualOrderMoneyParent))
            return false;
        Object this$quickConfirmPaidStudentCount = this.getQuickConfirmPaidStudentCount(), other$quickConfirmPaidStudentCount = other.getQuickConfirmPaidStudentCount();
        if (this$quickConfirmPaidStudentCount == null ? other$quickConfirmPaidStudentCount != null : !this$quickConfirmPaidStudentCount.equals(other$quickConfirmPaidStudentCount))
            return false;
        Object this$quickConfirmPaidOrgCount = this.getQuickConfirmPaidOrgCount(), other$quickConfirmPaidOrgCount = other.getQuickConfirmPaidOrgCount();
        if (this$quickConfirmPaidOrgCount == null ? other$quickConfirmPaidOrgCount != null : !this$quickConfirmPaidOrgCount.equals(other$quickConfirmPaidOrgCount))
            return false;
        // Reached only after every one of the 37 value pairs matched.
        return true;
    }

    /**
     * Returns true for any StatisticsDetail, including subclasses; a subclass that adds fields
     * would override it so that it rejects plain instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof StatisticsDetail;
    }

    /**
     * Folds szStatistics and the 36 metrics, in the same order equals checks them, into one int by
     * result = result * 59 + fieldHash. int multiplication wraps on overflow, which is expected
     * here.
     */
    @Override
    public int hashCode() {
        // The multiplier 59 and the null marker 43 are fixed; changing either changes every hash
        // but keeps the hashes consistent with equals.
        int PRIME = 59;
        // For example, with szStatistics hashing to h and newEfficientTeacherCount 0, whose
        // Integer hash is 0, result goes 1 to 59 + h to (59 + h) * 59.
        int result = 1;
        Object $szStatistics = this.getSzStatistics();
        // A null szStatistics contributes 43 instead of calling hashCode, so a row whose embedded
        // object was set to null can still be hashed.
        result = result * PRIME + ($szStatistics == null ? 43 : $szStatistics.hashCode());
        Object $newEfficientTeacherCount = this.getNewEfficientTeacherCount();
        result = result * PRIME + ($newEfficientTeacherCount == null ? 43 : $newEfficientTeacherCount.hashCode());
        Object $appActiveCount = this.getAppActiveCount();
        result = result * PRIME + ($appActiveCount == null ? 43 : $appActiveCount.hashCode());
        Object $newEnteredOrgCount = this.getNewEnteredOrgCount();
        result = result * PRIME + ($newEnteredOrgCount == null ? 43 : $newEnteredOrgCount.hashCode());
        Object $paidTeacherCount = this.getPaidTeacherCount();
        result = result * PRIME + ($paidTeacherCount == null ? 43 : $paidTeacherCount.hashCode());
        Object $paidStudentCount = this.getPaidStudentCount();
        result = result * PRIME + ($paidStudentCount == null ? 43 : $paidStudentCount.hashCode());
        Object $paidOrgCount = this.getPaidOrgCount();
        result = result * PRIME + ($paidOrgCount == null ? 43 : $paidOrgCount.hashCode());
        Object $orderCount = this.getOrderCount();
        result = result * PRIME + ($orderCount == null ? 43 : $orderCount.hashCode());
        Object $firstPaidOrderCount = this.getFirstPaidOrderCount();
        result = result * PRIME + ($firstPaidOrderCount == null ? 43 : $firstPaidOrderCount.hashCode());
        Object $paidOrderMoney = this.getPaidOrderMoney();
        result = result * PRIME + ($paidOrderMoney == null ? 43 : $paidOrderMoney.hashCode());
        Object $cancelOrderMoney = this.getCancelOrderMoney();
        result = result * PRIME + ($cancelOrderMoney == null ? 43 : $cancelOrderMoney.hashCode());
        Object $actualPaidOrderMoney = this.getActualPaidOrderMoney();
        result = result * PRIME + ($actualPaidOrderMoney == null ? 43 : $actualPaidOrderMoney.hashCode());
        Object $actualCancelOrderMoney = this.getActualCancelOrderMoney();
        result = result * PRIME + ($actualCancelOrderMoney == null ? 43 : $actualCancelOrderMoney.hashCode());
        Object $paidClassMoney = this.getPaidClassMoney();
        result = result * PRIME + ($paidClassMoney == null ? 43 : $paidClassMoney.hashCode());
        Object $actualPaidClassMoney = this.getActualPaidClassMoney();
        result = result * PRIME + ($actualPaidClassMoney == null ? 43 : $actualPaidClassMoney.hashCode());
        Object $newPaidTeacherCount = this.getNewPaidTeacherCount();
        result = result * PRIME + ($newPaidTeacherCount == null ? 43 : $newPaidTeacherCount.hashCode());
        Object $newPaidStudentCount = this.getNewPaidStudentCount();
        result = result * PRIME + ($newPaidStudentCount == null ? 43 : $newPaidStudentCount.hashCode());
        Object $newPaidOrgCount = this.getNewPaidOrgCount();
        result = result * PRIME + ($newPaidOrgCount == null ? 43 : $newPaidOrgCount.hashCode());
        Object $confirmPaidTeacherCount = this.getConfirmPaidTeacherCount();
        result = result * PRIME + ($confirmPaidTeacherCount == null ? 43 : $confirmPaidTeacherCount.hashCode());
        Object $confirmPaidStudentCount = this.getConfirmPaidStudentCount();
        result = result * PRIME + ($confirmPaidStudentCount == null ? 43 : $confirmPaidStudentCount.hashCode());
        Object $confirmPaidOrgCount = this.getConfirmPaidOrgCount();
        result = result * PRIME + ($confirmPaidOrgCount == null ? 43 : $confirmPaidOrgCount.hashCode());
        Object $nonSpecialOrderCount = this.getNonSpecialOrderCount();
        result = result * PRIME + ($nonSpecialOrderCount == null ? 43 : $nonSpecialOrderCount.hashCode());
        Object $quickNewTeacherCount = this.getQuickNewTeacherCount();
        result = result * PRIME + ($quickNewTeacherCount == null ? 43 : $quickNewTeacherCount.hashCode());
        Object $signupOrderCount = this.getSignupOrderCount();
        result = result * PRIME + ($signupOrderCount == null ? 43 : $signupOrderCount.hashCode());
        Object $signupOrderMoney = this.getSignupOrderMoney();
        result = result * PRIME + ($signupOrderMoney == null ? 43 : $signupOrderMoney.hashCode());
        Object $signupActualOrderMoney = this.getSignupActualOrderMoney();
        result = result * PRIME + ($signupActualOrderMoney == null ? 43 : $signupActualOrderMoney.hashCode());
        Object $unionOrderCount = this.getUnionOrderCount();
        result = result * PRIME + ($unionOrderCount == null ? 43 : $unionOrderCount.hashCode());
        Object $unionOrderMoney = this.getUnionOrderMoney();
        result = result * PRIME + ($unionOrderMoney == null ? 43 : $unionOrderMoney.hashCode());
        Object $unionActualOrderMoney = this.getUnionActualOrderMoney();
        result = result * PRIME + ($unionActualOrderMoney == null ? 43 : $unionActualOrderMoney.hashCode());
        Object $quickOrderCount = this.getQuickOrderCount();
        result = result * PRIME + ($quickOrderCount == null ? 43 : $quickOrderCount.hashCode());
        Object $quickOrderMoney = this.getQuickOrderMoney();
        result = result * PRIME + ($quickOrderMoney == null ? 43 : $quickOrderMoney.hashCode());
        Object $quickActualOrderMoney = this.getQuickActualOrderMoney();
        result = result * PRIME + ($quickActualOrderMoney == null ? 43 : $quickActualOrderMoney.hashCode());
        Object $signupOrderCountParent = this.getSignupOrderCountParent();
        result = result * PRIME + ($signupOrderCountParent == null ? 43 : $signupOrderCountParent.hashCode());
        Object $signupOrderMoneyParent = this.getSignupOrderMoneyParent();
        result = result * PRIME + ($signupOrderMoneyParent == null ? 43 : $signupOrderMoneyParent.hashCode());
        Object $signupActualOrderMoneyParent = this.getSignupActualOrderMoneyParent();
        result = result * PRIME + ($signupActualOrderMoneyParent == null ? 43 : $signupActualOrderMoneyParent.hashCode());
        Object $quickConfirmPaidStudentCount = this.getQuickConfirmPaidStudentCount();
        result = result * PRIME + ($quickConfirmPaidStudentCount == null ? 43 : $quickConfirmPaidStudentCount.hashCode());
        Object $quickConfirmPaidOrgCount = this.getQuickConfirmPaidOrgCount();
        result = result * PRIME + ($quickConfirmPaidOrgCount == null ? 43 : $quickConfirmPaidOrgCount.hashCode());
        // Because the metrics are mutable, the hash changes whenever a setter or a sum method
        // changes a field, so a detail should not be modified while it is a key in a hash-based
        // collection.
        return result;
    }

    /**
     * Lists szStatistics, through its own toString, and then every metric in field order, read
     * through the getters; null values print as "null".
     */
    @Override
    public String toString() {
        return "StatisticsDetail(szStatistics=" + this.getSzStatistics() + ", newEfficientTeacherCount=" + this.getNewEfficientTeacherCount() + ", appActiveCount=" + this.getAppActiveCount() + ", newEnteredOrgCount=" + this.getNewEnteredOrgCount() + ", paidTeacherCount=" + this.getPaidTeacherCount() + ", paidStudentCount=" + this.getPaidStudentCount() + ", paidOrgCount=" + this.getPaidOrgCount() + ", orderCount=" + this.getOrderCount() + ", firstPaidOrderCount=" + this.getFirstPaidOrderCount() + ", paidOrderMoney=" + this.getPaidOrderMoney() + ", cancelOrderMoney=" + this.getCancelOrderMoney() + ", actualPaidOrderMoney=" + this.getActualPaidOrderMoney() + ", actualCancelOrderMoney=" + this.getActualCancelOrderMoney() + ", paidClassMoney=" + this.getPaidClassMoney() + ", actualPaidClassMoney=" + this.getActualPaidClassMoney() + ", newPaidTeacherCount=" + this.getNewPaidTeacherCount() + ", newPaidStudentCount=" + this.getNewPaidStudentCount() + ", newPaidOrgCount=" + this.getNewPaidOrgCount() + ", confirmPaidTeacherCount=" + this.getConfirmPaidTeacherCount() + ", confirmPaidStudentCount=" + this.getConfirmPaidStudentCount() + ", confirmPaidOrgCount=" + this.getConfirmPaidOrgCount() + ", nonSpecialOrderCount=" + this.getNonSpecialOrderCount() + ", quickNewTeacherCount=" + this.getQuickNewTeacherCount() + ", signupOrderCount=" + this.getSignupOrderCount() + ", signupOrderMoney=" + this.getSignupOrderMoney() + ", signupActualOrderMoney=" + this.getSignupActualOrderMoney() + ", unionOrderCount=" + this.getUnionOrderCount() + ", unionOrderMoney=" + this.getUnionOrderMoney() + ", unionActualOrderMoney=" + this.getUnionActualOrderMoney() + ", quickOrderCount=" + this.getQuickOrderCount() + ", quickOrderMoney=" + this.getQuickOrderMoney() + ", quickActualOrderMoney=" + this.getQuickActualOrderMoney() + ", signupOrderCountParent=" + this.getSignupOrderCountParent() + ", signupOrderMoneyParent=" + this.getSignupOrderMoneyParent() + ", signupActualOrderMoneyParent=" + this.getSignupActualOrderMoneyParent() + ", quickConfirmPaidStudentCount=" + this.getQuickConfirmPaidStudentCount() + ", quickConfirmPaidOrgCount=" + this.getQuickConfirmPaidOrgCount() + ")";
    }

    /**
     * Reads mid from the embedded object instead of a field of this class, so bean tools see mid
     * as a property of the detail; this throws NullPointerException if szStatistics was set to
     * null.
     */
    public Integer getMid() {
        return getSzStatistics().getMid();
    }

    public Integer getContainLower() {
        return getSzStatistics().getContainLower();
    }

    public Long getSubjectId() {
        return getSzStatistics().getSubjectId();
    }

    public Long getAreaId() {
        return getSzStatistics().getAreaId();
    }

    /**
     * startTime and time are separate values in the embedded object; the setSzStatistics*Items
     * methods copy the source's startTime into time.
     */
    public Date getStartTime() {
        return getSzStatistics().getStartTime();
    }

    /**
     * Both constructors and the item-copy methods write this value through setTime, so it holds
     * the row's time.
     */
    public Date getTime() {
        return getSzStatistics().getTime();
    }

    public void setMid(Integer mid) {
        getSzStatistics().setMid(mid);
    }

    public void setContainLower(Integer containLower) {
        getSzStatistics().setContainLower(containLower);
    }

    public void setSubjectId(Long subjectId) {
        getSzStatistics().setSubjectId(subjectId);
    }

    public void setAreaId(Long areaId) {
        getSzStatistics().setAreaId(areaId);
    }

    /**
     * Also the target when BeanUtils.copyProperties finds a startTime property on the source, so a
     * bean copy can set startTime on the embedded object.
     */
    public void setStartTime(Date startTime) {
        getSzStatistics().setStartTime(startTime);
    }

    /**
     * Writes straight into the embedded SzStatistics. The constructor taking a Date and both
     * item-copy methods route their time through here.
     */
    public void setTime(Date Time) {
        getSzStatistics().setTime(Time);
    }
    
}
