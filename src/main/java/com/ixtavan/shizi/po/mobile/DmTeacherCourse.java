/*
 * Maps a teacher's course to db_external.teacher_course, adding a memo column to the
 * AbstractTeacherCourse fields; equals and hashCode include the inherited fields.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "teacher_course", catalog = "db_external")
public class DmTeacherCourse extends AbstractTeacherCourse {
    @Column(name = "memo")
    private String memo;
}
