/*
 * Holds three optional subject slots for a teacher. The hand-written getters and setters take the
 * place of the ones @Data would generate, so Lombok adds only equals, hashCode, toString and the
 * constructor.
 */
package com.ixtavan.shizi.dto.manager;

import lombok.Data;

@Data
public class TeacherSubjectDto {
	/**
	 * Nothing here requires any slot to be filled, or filled in order.
	 */
	private SubjectDto teacherSubject1;
	private SubjectDto teacherSubject2;
	private SubjectDto teacherSubject3;
	
	public SubjectDto getTeacherSubject1() {
		return teacherSubject1;
	}
	public SubjectDto getTeacherSubject2() {
		return teacherSubject2;
	}
	public SubjectDto getTeacherSubject3() {
		return teacherSubject3;
	}
	public void setTeacherSubject1(SubjectDto teacherSubject1) {
		this.teacherSubject1 = teacherSubject1;
	}
	public void setTeacherSubject2(SubjectDto teacherSubject2) {
		this.teacherSubject2 = teacherSubject2;
	}
	public void setTeacherSubject3(SubjectDto teacherSubject3) {
		this.teacherSubject3 = teacherSubject3;
	}
}
