/*
 * Minimal JPA mapping of a teacher_cert row, with id and tid only; since id has no
 * @GeneratedValue, any persisted instance needs its id set by the caller.
 */
package com.ixtavan.shizi.po.teacher;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A certificate a teacher (tid) uploaded.
 */
@Data
@Entity
@Table(catalog = "cdb", name = "teacher_cert")
public class TeacherCert implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    private Long id;
    @Column(name = "tid")
    private Long tid;
}
