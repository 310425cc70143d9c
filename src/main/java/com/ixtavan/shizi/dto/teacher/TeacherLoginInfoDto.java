/*
 * Carries a teacher's active counts for the last 7 and 30 days and the last login time, with
 * Lombok-generated accessors.
 */
package com.ixtavan.shizi.dto.teacher;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TeacherLoginInfoDto implements Serializable {

	private static final long serialVersionUID = -4248770834531256338L;

	private Integer activeLast7Days;

	private Integer activeLast30Days;

	private Date lastLoginTime;

}
