/*
 * Names certificate kinds, each carrying an integer type from 0 to 7 in declaration order, read
 * through getType.
 */
package com.ixtavan.shizi.enums.teacher;

public enum TeacherCertType {

    OTHER(0),
    IDCARD(1),
    TEACHER(2),
    EDU(3),
    ORGANIZATION(4),
    PRO(5),
    PASSPORT(6),
    WORK_UNIT(7),;

    private int type;

    TeacherCertType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
