/*
 * Maps a teacher's certificate to db_external.mobile_user_cert using property access, so the
 * annotations on the getters define the mapping. teacherId links the row to its teacher, and
 * storageId links it to a stored file. type, name and idnumber have no @Column, so they map to
 * columns of the same names.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A certificate photo of a teacher on the external site, one per teacher and type.
 */
@Entity
@Table(name = "mobile_user_cert", catalog = "db_external")
public class DmUserCert {
    private Long id;
    private Long teacherId;
    private Integer type;
    private String name;
    private String idnumber;
    private Long storageId;

    /**
     * No generation strategy is given, so the provider picks how new ids are produced.
     */
    @Id
    @GeneratedValue
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The explicit column name is needed because teacherId would not match the teacher_id column
     * by name alone.
     */
    @Column(name = "teacher_id")
    public Long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Long teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    /**
     * The cert holds only the storage id; loading the file row is left to callers.
     */
    @Column(name = "storage_id")
    public Long getStorageId() {
        return storageId;
    }

    public void setStorageId(Long storageId) {
        this.storageId = storageId;
    }
}
