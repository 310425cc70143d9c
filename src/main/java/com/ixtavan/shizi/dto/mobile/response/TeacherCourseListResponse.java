/*
 * Describes one course row: its id, owning user id, subject id and name, four Float figures named
 * teacher, student, online and discuss, a lessonWay code and the nested three-level subject
 * wrapper. All members are plain accessors; only lessonWay has a default.
 */
package com.ixtavan.shizi.dto.mobile.response;

public class TeacherCourseListResponse {
    
    private Long id;
    private Long userId;
    private Long subjectId;
    private String name;
    /**
     * Boxed Floats stay null when unset, and as binary floats they hold decimal values such as 0.1
     * only approximately.
     */
    private Float teacher;
    private Float student;
    private Float online;
    private Float discuss;
    /**
     * Defaults to 2 for a new instance; setLessonWay(null) replaces it with null rather than
     * restoring the default.
     */
    private Integer lessonWay = 2;
    /**
     * Nested levels come from TeacherCourseBasicWrapper; this field itself is null until
     * setSubjects is called.
     */
    private TeacherCourseBasicWrapper subjects;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getTeacher() {
        return teacher;
    }

    public void setTeacher(Float teacher) {
        this.teacher = teacher;
    }

    public Float getStudent() {
        return student;
    }

    public void setStudent(Float student) {
        this.student = student;
    }

    public Float getOnline() {
        return online;
    }

    public void setOnline(Float online) {
        this.online = online;
    }

    public Float getDiscuss() {
        return discuss;
    }

    public void setDiscuss(Float discuss) {
        this.discuss = discuss;
    }

    public TeacherCourseBasicWrapper getSubjects() {
        return subjects;
    }

    public void setSubjects(TeacherCourseBasicWrapper subjects) {
        this.subjects = subjects;
    }

    public Integer getLessonWay() {
        return lessonWay;
    }

    public void setLessonWay(Integer lessonWay) {
        this.lessonWay = lessonWay;
    }
    
    
}
