/*
 * Enumerates leave categories, each carrying an integer code from 0 to 9 in declaration order,
 * which getValue returns.
 */
package com.ixtavan.shizi.enums;

public enum LeaveType {
    ANNUAL(0),
    MARRAY(1),
    BORN(2),
    ABORTION(3),
    CHECK(4),
    PATERNITY(5),
    SICK(6),
    AFFAIR(7),
    FUNERAL(8),
    OUT(9);

    LeaveType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private int value;
}
