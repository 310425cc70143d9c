/*
 * Maps what sales staff add to a registered teacher onto yunying.sz_teacher_ext. The database
 * identity column keys each row, and userId links it to the teacher. Lombok supplies accessors,
 * equals and hashCode.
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
 * What the sales staff add to a registered teacher: name, contact, avatar and photos.
 */
@Data
@Entity
@Table(name = "sz_teacher_ext", catalog = "yunying")
public class ExtTeacherInfo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "user_id")
    private Long userId;
    /**
     * Named name here but realName in DmTeacher, and type here but teacherType there, so copying
     * by property name misses them.
     */
    @Column(name = "name")
    private String name;
    @Column(name = "sex")
    private Integer sex;
    @Column(name = "email")
    private String email;
    @Column(name = "type")
    private Integer type;
    @Column(name = "categorys")
    private String categorys;
    @Column(name = "area_id")
    private Long areaId;
    @Column(name = "org_id")
    private Long orgId;
    /**
     * A single storage reference, unlike storageIds below, which packs several into one string.
     */
    @Column(name = "storage_id")
    private Long storageId;
    @Column(name = "storage_ids")
    private String storageIds;
}
