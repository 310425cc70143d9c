/*
 * Maps a teacher sales clue to db_external.teacher. Lombok generates the accessors, plus equals
 * and hashCode over all fields. The database identity column assigns id on insert.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A teacher collected as a sales clue; userId is the teacher's user. sourceType 2 marks teachers
 * entered from the mobile app.
 */
@Data
@Entity
@Table(name = "teacher", catalog = "db_external")
public class DmTeacher {
    /**
     * Null until the row is inserted, so equality of unsaved instances rests on the other fields.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "user_id")
    private Long userId;
    /**
     * A boxed Long, so a teacher row can carry no org at all.
     */
    @Column(name = "org_id")
    private Long orgId;
    @Column(name = "real_name")
    private String realName;
    /**
     * Sex is kept as an Integer code, not an enum, so callers interpret its values.
     */
    @Column(name = "sex")
    private Integer sex;
    @Column(name = "email")
    private String email;
    @Column(name = "address")
    private String address;
    @Column(name = "area_id")
    private Long areaId;
    @Column(name = "avatar")
    private Long avatar;
    @Column(name = "avatar_type")
    private Integer avatarType;
    /**
     * One string column, read and written as is; splitting it is up to callers.
     */
    @Column(name = "categorys")
    private String categorys;
    @Column(name = "origin_url")
    private String originUrl;
    @Column(name = "teacher_type")
    private Integer teacherType;
    @Column(name = "source_type")
    private Integer sourceType;
}
