/*
 * Maps one sales clue row to a JPA entity, with accessors, equals, hashCode and toString generated
 * by Lombok's @Data. FollowRecord.createRecord takes a record's userId from this id and its
 * business from this type, so a clue not yet saved gives a record with a null userId.
 */
package com.ixtavan.shizi.po;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A sales clue (yunying.sz_sellclue_info): a teacher, user or organization (objectId, by type)
 * that a sales manager (openRoleUid) follows up.
 */
@Data
@Entity
@Table(catalog = "yunying", name = "sz_sellclue_info")
public class SellClueInfo implements Serializable {

    private static final long serialVersionUID = 3914750230915318566L;

    /**
     * IDENTITY leaves id null on a new clue until the insert returns the value the database
     * assigned.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column
    private Integer type;
    @Column(name = "source_type")
    private Integer sourceType;
    @Column(name = "sub_type")
    private Integer subType;
    @Column(name = "object_id")
    private Long objectId;
    @Column
    private String province;
    @Column
    private String city;
    @Column(name = "area_id")
    private Long areaId;
    @Column
    private Integer status;
    @Column(name = "quit_reason")
    private Integer quitReason;
    @Column
    private String comment;
    @Column(name = "first_subject_level")
    private Long firstSubjectLevel;
    @Column(name = "second_subject_level")
    private Long secondSubjectLevel;
    /**
     * Up to three contacts sit in parallel column pairs: contact with mobile, contact2 with
     * mobile2, contact3 with mobile3.
     */
    @Column
    private String contact;
    @Column
    private String mobile;
    @Column
    private String contact2;
    @Column
    private String mobile2;
    @Column
    private String contact3;
    @Column
    private String mobile3;
    @Column(name = "update_time")
    private Date updateTime;
    @Column(name = "sync_time")
    private Date syncTime;
    @Column(name = "open_role_uid")
    private Integer openRoleUid;
    @Column(name = "operation_uid")
    private Integer operationUid;
    @Column(name = "add_role_uid")
    private Integer addRoleUid;
    /**
     * Lombok names this field's accessors getGetTime and setGetTime.
     */
    @Column(name = "get_time")
    private Date getTime;
    @Column
    private String categorys;
    @Column(name = "storage_ids")
    private String storageIds;
    @Column
    private Date optime;
    @Column(name = "last_shift_role_uid")
    private Integer lastShiftRoleUid;
    @Column(name = "last_follow_time")
    private Date lastFollowTime;
}
