package com.ixtavan.shizi.po;

import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A yunying.global_track_record row: one operation (opType) by a manager on a customer or clue
 * (userId), under a business.
 */
@Data
public class FollowRecord implements Serializable {

    private static final long serialVersionUID = -5893447703066916734L;

    private long id;
    private Integer appId;
    private Integer business;
    private Long userId;
    private Date opTime;
    private Integer opId;
    private String opName;
    private String opPosition;
    private Integer opType;
    private String detail;
    private Long relatedId;

    /**
     * A record of an operation on a clue, now. A null manager means the system did it.
     */
    public static FollowRecord createRecord(Manager manager, SellClueInfo clue, int opType, String detail) {
        FollowRecord record = new FollowRecord();
        record.setAppId(1);
        record.setUserId(clue.getId());
        record.setOpType(opType);
        record.setBusiness(CustomerConstant.getBusinessType(opType, clue.getType()));
        if (manager != null) {
            record.setOpId(manager.getId());
            record.setOpName(manager.getDisplayName());
            record.setOpPosition(manager.getNickName());
        } else {
            record.setOpId(0);
            record.setOpName("系统");
        }
        record.setOpTime(new Date());
        record.setDetail(detail);
        return record;
    }
}
