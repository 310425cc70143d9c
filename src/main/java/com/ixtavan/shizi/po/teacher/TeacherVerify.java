/*
 * JPA entity for a teacher_verify row. secondaryType, result and verifyStatus are raw integer
 * codes with no enum here. id has no generator, so a persisted instance must carry its own id.
 */
package com.ixtavan.shizi.po.teacher;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * One verification of a teacher's (tid) certificate: its kind (secondaryType), result code and
 * status.
 */
@Data
@Entity
@Table(catalog = "cdb", name = "teacher_verify")
public class TeacherVerify implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    private Long id;
    @Column(name = "tid")
    private Long tid;
    @Column(name = "secondary_type")
    private Integer secondaryType;
    @Column(name = "result")
    private Integer result;
    @Column(name = "verify_status")
    private Integer verifyStatus;
}
