/*
 * Maps a planned customer visit to yunying.sz_visit_plan. The customer fields come from the
 * Identity superclass, and @AttributeOverrides renames them to the customer_* columns. equals and
 * hashCode ignore the superclass, so two plans with the same own fields compare equal even if
 * their customers differ.
 */
package com.ixtavan.shizi.po.mobile;

import com.ixtavan.shizi.dto.mobile.request.Identity;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A planned visit of a customer (the Identity) by the manager openRoleUid, entered by operationUid.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@Entity
@Table(name = "sz_visit_plan", catalog = "yunying")
@AttributeOverrides({
        // Each override maps a property of Identity to its column; a property left out keeps
        // whatever mapping Identity gives it.
        @AttributeOverride(name = "customerId", column = @Column(name = "customer_id")),
        @AttributeOverride(name = "customerStage", column = @Column(name = "customer_stage")),
        @AttributeOverride(name = "customerType", column = @Column(name = "customer_type"))})
public class VisitPlan extends Identity {
    // The key is called planId in Java but is stored in the id column.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long planId;
    // This and operationUid are primitive ints, so an unset value is 0 rather than null.
    @Column(name = "open_role_uid")
    private int openRoleUid;
    @Column(name = "operation_uid")
    private int operationUid;
    @Column(name = "plan_time")
    private Date planTime;
    @Column(name = "visit_approach")
    private int visitApproach;
    // Coordinates are kept as Strings, so their precision and format are whatever the client sent.
    @Column(name = "lng")
    private String lng;
    @Column(name = "lat")
    private String lat;
    @Column(name = "location_addr")
    private String locationAddr;
    // A primitive int, so a new plan starts with status 0 unless it is set.
    @Column(name = "status")
    private int status;
    @Column(name = "create_time")
    private Date createTime;
}
