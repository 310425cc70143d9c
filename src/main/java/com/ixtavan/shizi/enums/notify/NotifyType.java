/*
 * Notification kinds numbered 1 to 22, each with a description and, for some, a title. A code map
 * filled at class load resolves a code, and getCodeMap returns that map whole.
 */
package com.ixtavan.shizi.enums.notify;

import java.util.HashMap;
import java.util.Map;

public enum NotifyType {

    TEACHER_REGIST_BY_SELF(1, "老师自主注册"),

    ORG_REGIST_BY_SELF(2, "机构自主注册", "系统分配机构数"),

    TEACHER_REGIST_BY_INVITE(3, "邀请个体老师", "邀请个体老师数"),

    TEACHER_REGIST_BY_ORG(4, "机构后台添加老师", "机构后台添加老师数"),

    ORG_REGIST_BY_INVITE(5, "邀请机构", "邀请注册机构数"),

    TEACHER_TRANS_WITH_ORG(6, "签约机构"),
    TEACHER_TRANS(7, "转移老师"),
    ORG_TRANS(8, "转移机构"),

    TEACHER_ALLOT(9, "分配老师"),
    ORG_ALLOT(10, "分配机构"),

    TEACHER_ALLOT_TUOZHAN(11, "给老师分配拓展"),
    ORG_ALLOT_TUOZHAN(12, "给机构分配拓展"),

    TEACHER_ALLOT_YUNYING(13, "给老师分配运营"),
    ORG_ALLOT_YUNYING(14, "给机构分配运营"),

    TEACHER_RETURN_TUOZHAN(15, "将老师退回拓展"),
    ORG_RETURN_TUOZHAN(16, "将机构退回拓展"),

    TEACHER_ALLOT_TUOZHAN_QUICKLY(17, "给老师快捷分配拓展"),
    ORG_ALLOT_TUOZHAN_QUICKLY(18, "给机构快捷分配拓展"),

    TEACHER_ALLOT_YUNYING_QUICKLY(19, "给老师快捷分配运营"),
    ORG_ALLOT_YUNYING_QUICKLY(20, "给机构快捷分配运营"),

    TEACHER_TRANS_ALL(21, "一键转移老师"),
    ORG_TRANS_ALL(22, "一键转移机构");

    private static final Map<Integer, NotifyType> CODE_MAP;

    static {
        // The map is sized to the number of constants up front; if two constants shared a code,
        // put would keep only the later one.
        CODE_MAP = new HashMap<>(values().length);
        for (NotifyType obj : values()) {
            CODE_MAP.put(obj.getCode(), obj);
        }
    }

    private int code;
    private String desc;
    /**
     * Set only by the three-argument constructor, so kinds built with two arguments, such as
     * TEACHER_REGIST_BY_SELF, keep a null title.
     */
    private String title;

    NotifyType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    NotifyType(int code, String desc, String title) {
        this.code = code;
        this.desc = desc;
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same map that valueOf reads, keyed by code and holding all 22 kinds.
     */
    public static Map<Integer, NotifyType> getCodeMap() {
        return CODE_MAP;
    }

    /**
     * A null or unmatched code, such as 23, returns null.
     */
    public static NotifyType valueOf(Integer code) {
        return CODE_MAP.get(code);
    }
}
