/*
 * Notification states with numeric codes and descriptions; a static map filled when the class
 * loads turns a stored code back into its state.
 */
package com.ixtavan.shizi.enums.notify;

import java.util.HashMap;
import java.util.Map;

public enum NotifyStatus {
    DNF(0, "未完成"),
    UNREAD(1, "未读"),
    READ(2, "已读");

    private static final Map<Integer, NotifyStatus> CODE_MAP;

    static {
        CODE_MAP = new HashMap<>(values().length);
        for (NotifyStatus obj : values()) {
            CODE_MAP.put(obj.getCode(), obj);
        }
    }

    private int code;
    private String desc;

    NotifyStatus(int code, String desc) {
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
     * Both null and unmatched codes, such as 3, return null, so callers must check the result.
     */
    public static NotifyStatus valueOf(Integer code) {
        return CODE_MAP.get(code);
    }
}
