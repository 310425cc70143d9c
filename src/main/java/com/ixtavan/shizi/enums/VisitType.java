/*
 * Visit types with integer codes and descriptions; fromType maps a null or unmatched code to
 * UNKNOWN.
 */
package com.ixtavan.shizi.enums;

public enum VisitType {
    UNKNOWN(-1, "跟进"),
    SIGN(2, "拜访签到"),
    PHONE(3, "电话记录"),
    ADD(4, "补录跟进"),
    PHOTO(5, "拍照拜访"),
    PC_PHONE(6, "pc-电话记录"),
    PC_OTHER(7, "pc-其它"),
    CUSTOMER_VISITS(8, "客户上门");

    private int type;
    private String desc;

    private VisitType(int type, String desc) {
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
     * After the null check the comparison unboxes type to int, so fromType(5) is PHOTO. Code 1 has
     * no constant and returns UNKNOWN, and -1 also gives UNKNOWN by matching that constant itself.
     */
    public static VisitType fromType(Integer type) {
        if (type==null) {
        	return UNKNOWN;
        }
        for (VisitType typeValue : values()) {
            if (typeValue.getType() == type) {
                return typeValue;
            }
        }
        return UNKNOWN;
    }
}
