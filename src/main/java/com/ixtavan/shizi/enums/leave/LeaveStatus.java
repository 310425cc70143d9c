/*
 * Lists leave approval statuses, each with a label and an integer code; nothing here maps a code
 * back to a constant.
 */
package com.ixtavan.shizi.enums.leave;

public enum LeaveStatus {
    REJECT("未通过",0),
    AGREE("已通过",1),
    UNDERWAY("审批中",2),
    WITHDRAWN("已撤回",3),
    TIMEOUT("超时自动通过",4);

    private String desc;
    private int code;

    private LeaveStatus(String desc,int code) {
        this.desc = desc;
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }
}
