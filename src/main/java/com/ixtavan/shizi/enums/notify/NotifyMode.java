/*
 * Transfer directions with numeric codes; a map sized to the number of constants and filled at
 * class load turns a code back into its constant.
 */
package com.ixtavan.shizi.enums.notify;

import java.util.HashMap;
import java.util.Map;

public enum NotifyMode {
    IN(1, "转入"),
    OUT(2, "转出");

    private static final Map<Integer, NotifyMode> CODE_MAP;

    static {
        CODE_MAP = new HashMap<>(values().length);
        for (NotifyMode obj : values()) {
            CODE_MAP.put(obj.getCode(), obj);
        }
    }

    private int code;
    private String desc;

    NotifyMode(int code, String desc) {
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
     * A null or unknown code returns null, since a HashMap lookup accepts a null key.
     */
    public static NotifyMode valueOf(Integer code) {
        return CODE_MAP.get(code);
    }
}
