/*
 * Maps a registered teacher, as the register queries select it, to cdb.teacher_modified. id has no
 * @GeneratedValue, so it must be set before the entity is persisted. Lombok supplies accessors,
 * equals and hashCode.
 */
package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A teacher registered on the platform, as the register queries select it (teacher row, management
 * view, following manager and vip).
 */
@Data
@Entity
@Table(name = "teacher_modified", catalog = "cdb")
public class ShiziTeacherInfo {
    /**
     * Assigned by the caller, not generated; a null id cannot be persisted.
     */
    @Id
    @Column(name = "id")
    private Long id;
    @Column(name = "user_id")
    private Long userId;
    @Column(name = "realname")
    private String realname;
    @Column(name = "type")
    private Integer type;
    @Column(name = "area_id")
    private Long areaId;
    @Column(name = "avatar")
    private Long avatar;
    @Column(name = "location_addr")
    private String locationAddr;
    @Column(name = "offline_poi")
    private String offlinePoi;
    @Column(name = "create_time")
    private Date createTime;
    @Column(name = "org_id")
    private Long orgId;
    @Column(name = "sex")
    private Integer sex;
    /**
     * A Long number kept apart from id and userId; the class does not relate the three.
     */
    @Column(name = "number")
    private Long number;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "status")
    private Integer status;
    /**
     * An Integer user id of the following manager, while the other ids here are Longs.
     */
    @Column(name = "open_role_uid")
    private Integer openRoleUid;
    /**
     * Boxed, so a teacher with no linked sales clue has null here.
     */
    @Column(name = "clue_id")
    private Long clueId;
    /**
     * The vip type as an Integer code; null when the row has no vip.
     */
    @Column(name = "vip_type")
    private Integer vipType;
}
