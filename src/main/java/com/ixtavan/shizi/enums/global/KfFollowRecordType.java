package com.ixtavan.shizi.enums.global;

/**
 * Types of the follow records of the customer service system (AppType.KEFU).
 */
public enum KfFollowRecordType {
    UNKNOWN(-1, "未知"),
    FOLLOW(0, "客服跟进");

    private int type;
    private String desc;

    KfFollowRecordType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    /**
     * Unmatched types give UNKNOWN rather than null.
     */
    public static KfFollowRecordType fromType(int type) {
        for (KfFollowRecordType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
