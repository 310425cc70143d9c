/*
 * Maps an external-site user to db_external.user using property access: the annotations sit on the
 * getters, so JPA reads and writes through them. Because mobile has no @Column, its column name
 * defaults to the property name.
 */
package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user of the external site, found by mobile number.
 */
@Entity
@Table(name = "user", catalog = "db_external")
public class DmUser {
    private Long id;
    private String mobile;
    private Integer sourceId;
    private Date createdAt;

    @Id
    @GeneratedValue
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * An explicit name is needed because the property name sourceId alone does not match the
     * source_id column.
     */
    @Column(name = "source_id")
    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    @Column(name = "created_at")
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
