/*
 * Lists teacher identity-verification states, each with a numeric code and a label. fromCode scans
 * every constant in turn and returns UNKNOWN for an unmatched code such as 7.
 */
package com.ixtavan.shizi.enums.teacher;

public enum TeacherIdentityVerifyStatus {
    UNKNOWN(-1, "未知"),
    AUDITING(0, "审核中"),
    PASS(1, "已通过"),
    REFUSED(2, "已拒绝"),
    NOT_UPLOAD(3, "待提交"), ;

    private String desc;
    private int code;

    private TeacherIdentityVerifyStatus(int status, String desc) {
        this.desc = desc;
        this.code = status;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    public static TeacherIdentityVerifyStatus fromCode(int status){
        for(TeacherIdentityVerifyStatus type : TeacherIdentityVerifyStatus.values()){
            if(type.code == status){
                return type;
            }
        }
        return UNKNOWN;
    }
}
