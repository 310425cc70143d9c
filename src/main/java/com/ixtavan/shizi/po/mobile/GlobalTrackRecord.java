/*
 * Maps one customer track entry to yunying.global_track_record. createRecord is a factory that
 * builds an unsaved entry from the acting manager and a sales clue. It leaves id null so the
 * identity column fills it on insert. Saving the returned record is up to the caller.
 */
package com.ixtavan.shizi.po.mobile;

import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * One entry of a customer's track: who did what (opType) to the customer userId, and when. appId 1
 * marks entries made by this program.
 */
@Data
@Entity
@Table(name = "global_track_record", catalog = "yunying")
public class GlobalTrackRecord {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "app_id")
    private int appId;
    @Column(name = "business")
    private int business;
    @Column(name = "user_id")
    private long userId;
    @Column(name = "op_type")
    private int opType;
    @Column(name = "op_id")
    private Integer opId;
    @Column(name = "op_name")
    private String opName;
    @Column(name = "op_position")
    private String opPosition;
    @Column(name = "op_time")
    private Date opTime;
    @Column(name = "detail")
    private String detail;

    /**
     * A record of this program, made now by the manager on the sales clue.
     */
    public static GlobalTrackRecord createRecord(Manager manager, SellClueInfo clueInfo, int opType, String detail) {
        GlobalTrackRecord record = new GlobalTrackRecord();
        record.setAppId(1);
        // The business code is looked up for the sales-clue stage and the clue's type. A clue with
        // a null type counts as type 0, which also keeps unboxing from throwing.
        record.setBusiness(CustomerConstant.getBusinessTypeByCustomerStageAndType(CustomerConstant.CUSTOMER_STAGE_SELLCLUE,
                clueInfo.getType() == null ? 0 : clueInfo.getType()));
        // The clue's id becomes the customer id, so every entry made here is keyed by the sales
        // clue, not by a registered user.
        record.setUserId(clueInfo.getId());
        record.setOpType(opType);
        record.setOpId(manager.getId());
        record.setOpName(manager.getDisplayName());
        // A manager without a role leaves opPosition null instead of failing on
        // getRole().getNickName().
        if (manager.getRole() != null) {
            record.setOpPosition(manager.getRole().getNickName());
        }
        // Stamped with the server clock when the record is built, not when it is saved.
        record.setOpTime(new Date());
        record.setDetail(detail);
        return record;
    }
}
