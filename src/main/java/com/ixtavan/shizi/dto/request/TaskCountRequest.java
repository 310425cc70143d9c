/*
 * Names the openRoleUid to count tasks for; as a primitive int, an unset value reads 0.
 */
package com.ixtavan.shizi.dto.request;

/**
 * 任务统计请求类
 */

public class TaskCountRequest {
    private int openRoleUid;

    public int getOpenRoleUid() {
        return openRoleUid;
    }

    public void setOpenRoleUid(int openRoleUid) {
        this.openRoleUid = openRoleUid;
    }
}
