/*
 * Maps the inherited teacher-course fields to table sz_teacher_course, catalog yunying.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "sz_teacher_course", catalog = "yunying")
public class ExtTeacherCourse extends AbstractTeacherCourse {
}
