/*
 * Defines VIP level filters with integer values. It resolves them from the enum's own values, or
 * from separate organisation and teacher level numbers. Each constructor call registers its
 * constant in Holder.map, and from reads that map.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum VipLevel {
    ALL(0,"不限"),
    VIP(1,"会员"),
    NON_VIP(2,"非会员"),
    NORMAL_VIP(3,"普通会员"),
    PREMIUM_VIP(4,"高级会员"),
    SUPER_VIP(5,"超级会员");

    /**
     * The map sits in a nested class so that it already exists while the constructors run. A
     * static field of the enum itself would still be null at that point, because enum constants
     * are initialized before the other static fields.
     */
    static class Holder {
        static final Map<Integer,VipLevel> map = new HashMap<>();
    }
    private int value;
    private String description;
    private VipLevel(int value,String description) {
        this.value = value;
        this.description = description;
        Holder.map.put(value,this);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A null or unregistered value returns null.
     */
    public static VipLevel from(Integer value) {
      return Holder.map.get(value);
    }

    /**
     * @param vipLevel 机构vip级别
     */
    public static VipLevel fromOrgVipLevel(Integer vipLevel) {
        // Organisation levels sit one above teacher levels: org 2 gives NORMAL_VIP, while teacher
        // 2 gives PREMIUM_VIP. Org 0 and org 1 both mean non-VIP. Null or any other number returns
        // null.
        if (vipLevel != null) {
            switch (vipLevel) {
                case 0:
                case 1:
                    return NON_VIP;
                case 2:
                    return NORMAL_VIP;
                case 3:
                    return PREMIUM_VIP;
                case 4:
                    return SUPER_VIP;
                default:
            }
        }
        return null;
    }

    /**
     * @param vipLevel 老师vip级别
     */
    public static VipLevel fromTeacherVipLevel(Integer vipLevel) {
        if (vipLevel != null) {
            switch (vipLevel) {
                case 0:
                    return NON_VIP;
                case 1:
                    return NORMAL_VIP;
                case 2:
                    return PREMIUM_VIP;
                case 3:
                    return SUPER_VIP;
                default:
            }
        }
        return null;
    }
}
