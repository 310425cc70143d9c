/*
 * Lists teaching modes, online with code 2 and offline with code 4, and resolves a nullable code
 * to a mode.
 */
package com.ixtavan.shizi.enums.course;

public enum LessonWay {
    ONLINE (2,"在线授课"),
    OFFLINE (4,"线下授课"),
    UNKNOWN (-1, "未知");
    
    private int code;
    
    private String desc;
    
    LessonWay(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
    
    /**
     * Codes 0, 1 and 3 match nothing and give UNKNOWN, as does null.
     */
    public static LessonWay fromCode(Integer code) {
        if (code == null) {
            return UNKNOWN;
        }
        for (LessonWay lessonWay : values()) {
            if (lessonWay.getCode() == code) {
                return lessonWay;
            }
        }
        return UNKNOWN;
    }
}
