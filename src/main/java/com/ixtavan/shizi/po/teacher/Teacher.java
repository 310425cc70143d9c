/*
 * Maps a cdb.teacher row through JPA. The user_id column is mapped twice: once read-only as id,
 * and once as the lazy user association. mobile, email and number are subqueries evaluated on
 * load. With @Getter and @Setter rather than @Data, the entity keeps Object's identity equals and
 * hashCode.
 */
package com.ixtavan.shizi.po.teacher;

import com.ixtavan.shizi.po.User;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Formula;

/**
 * A row of cdb.teacher. id is the user id of the teacher (user_id), teacherId the row's own id;
 * mobile, email and number come from the teacher's cdb.user row.
 */
@Getter
@Setter
@Entity
@Table(catalog = "cdb", name = "teacher")
public class Teacher implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id")
    private Long teacherId;
    /**
     * insertable and updatable are false because the user join column already writes user_id, and
     * JPA allows only one writable mapping of a column.
     */
    @Column(name = "user_id", insertable = false, updatable = false)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_id")
    private User user;
    @Column(name = "realname")
    private String name;
    @Column(name = "organization_id")
    private Long organizationId;
    @Column(name = "area_id")
    private Long areaId;
    @Column
    private Integer category;
    @Column(name = "created_at")
    private Date createdAt;
    @Formula("(select u.mobile from cdb.user u where u.id = user_id)")
    private String mobile;
    @Formula("(select u.email from cdb.user u where u.id = user_id)")
    private String email;
    @Formula("(select u.number from cdb.user u where u.id = user_id)")
    private Long number;
}
