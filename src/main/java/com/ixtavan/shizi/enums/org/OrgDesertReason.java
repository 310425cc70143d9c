/*
 * Numbered reasons, codes 1 to 6, for giving up on an organization, each with a Chinese label,
 * plus a lookup from a stored code back to its constant.
 */
package com.ixtavan.shizi.enums.org;

public enum OrgDesertReason {

    NO_MOBILE(1, "机构手机号码不存在"),
    REGISTERED(2, "机构已注册新账号"),
    CANNOT_CONTACT(3, "无法联系到机构"),
    TEST_ACCOUNT(4, "内部测试机构账号"),
    NEVER_ENTER(5, "放弃入驻机构平台"),
    OTHER(6, "其他");

    private int code;
    private String desc;

    OrgDesertReason(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * 根据code获取枚举
     *
     * @param code 枚举code
     * @return 枚举
     */
    public static OrgDesertReason fromCode(Integer code) {
        // Scans all six constants; a null or unmatched code, such as 0 or 7, falls through to
        // OTHER, so it reads the same as a real 6.
        for (OrgDesertReason value : OrgDesertReason.values()) {
            if (code != null && value.getCode() == code) {
                return value;
            }
        }
        return OTHER;
    }
}
