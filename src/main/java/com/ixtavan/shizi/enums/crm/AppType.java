/*
 * Maps app kinds to int codes; parseType scans every constant in turn and returns null when no
 * code matches, so parseType(3) gives null.
 */
package com.ixtavan.shizi.enums.crm;

/**
 * 老师/学生/机构APP
 */
public enum AppType {
    TEACHER(1,"老师"),
    STUDENT(2,"学生"),
    ORG(4,"机构"),
    ;

    private int type;
    private String desc;

    AppType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public static AppType parseType(int type){
        for(AppType appType : AppType.values()){
            if(appType.type == type){
                return appType;
            }
        }
        return null;
    }
}
