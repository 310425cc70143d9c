/*
 * Membership tiers 0 to 4 with Chinese labels; lookups by code fall back to NOT_VIP rather than to
 * the unknown constant.
 */
package com.ixtavan.shizi.enums.org;

public enum OrgVipType {
    UNKONWN(0, "未知"), NOT_VIP(1, "非会员"), NORMAL(2, "普通会员"), SENIOR(3, "高级会员"), SUPER(4, "超级会员");

    int code;
    String desc;

    OrgVipType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDesc(Integer code) {
        return fromCode(code).desc;
    }

    /**
     * Counts tiers other than UNKONWN: five constants minus one gives 4.
     */
    public static int validSize() {
        return values().length - 1;
    }

    public static OrgVipType fromCode(Integer code) {
        // Guards the unboxing in the loop; null, like an unmatched code such as 9, yields NOT_VIP,
        // while only 0 yields UNKONWN.
        if (code == null) {
            return NOT_VIP;
        }
        for (OrgVipType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return NOT_VIP;
    }

}
