/*
 * Groups up to three TeacherCourseBasic entries as level1, level2 and level3; each slot is
 * independent and stays null until set, so readers must check each level separately.
 */
package com.ixtavan.shizi.dto.mobile.response;

public class TeacherCourseBasicWrapper {
    
    private TeacherCourseBasic level1;
    private TeacherCourseBasic level2;
    private TeacherCourseBasic level3;

    public TeacherCourseBasic getLevel1() {
        return level1;
    }

    public void setLevel1(TeacherCourseBasic level1) {
        this.level1 = level1;
    }

    public TeacherCourseBasic getLevel2() {
        return level2;
    }

    public void setLevel2(TeacherCourseBasic level2) {
        this.level2 = level2;
    }

    public TeacherCourseBasic getLevel3() {
        return level3;
    }

    public void setLevel3(TeacherCourseBasic level3) {
        this.level3 = level3;
    }
    
}
