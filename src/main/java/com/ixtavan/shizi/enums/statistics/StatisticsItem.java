/*
 * Enumerates statistic items, each with an integer code and a display label. A static block
 * indexes every constant by its code once at class load. fromCode and getDesc resolve codes
 * through that index and fall back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.statistics;

import java.util.HashMap;
import java.util.Map;

public enum StatisticsItem {
    UNKNOWN(-1, "未知"),
    newEfficientTeacherCount(1, "生效老师"),
    newEnteredOrgCount(2, "新入驻机构"),
    appActiveCount(3, "APP激活量"),
    newPaidTeacherCount(4, "新交易老师"),
    newPaidStudentCount(5, "新交易学生"),
    newPaidOrgCount(6, "新交易机构"),
    confirmPaidTeacherCount(7, "交易老师"),
    confirmPaidStudentCount(8, "交易学生"),
    confirmPaidOrgCount(9, "交易机构"),
    orderCount(10, "订单总量"),
    orderMoney(11, "订单金额"),
    actualOrderMoney(12, "实付订单金额"),
    firstPaidOrderCount(13, "有效订单量"),
    paidClassMoney(14, "课酬金额"),
    actualPaidClassMoney(15, "交易金额"),
    nonSpecialOrderCount(16, "非特价订单总量"),
    //学生端数据
    signupOrderCountParent(17, "微课报名总数"),
    signupOrderMoneyParent(18, "微课报名金额"),
    signupActualOrderMoneyParent(19, "微课实付报名金额"),
    //快速收款
    quickOrderCount(20, "微课订单总量"),
    quickOrderMoney(21, "微课订单金额"),
    quickActualOrderMoney(22, "微课实付订单金额"),
    quickNewTeacherCount(23, "微课老师"),
    quickConfirmPaidOrgCount(24, "微课交易机构"),
    quickConfirmPaidStudentCount(25, "微课交易学生"),
    studentAppActiveCount(26, "学生APP激活量");

    private int code;
    private String desc;
    /**
     * Filled in the static block below rather than in the constructor, because enum constants are
     * created before this field is initialized; all codes are distinct, so no entry overwrites
     * another.
     */
    private static Map<Integer, StatisticsItem> map = new HashMap<Integer, StatisticsItem>(values().length);

    static {
        for (StatisticsItem status : values()) {
            map.put(status.getCode(), status);
        }
    }

    private StatisticsItem(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public static String getDesc(Integer code) {
        return fromCode(code).desc;
    }

    /**
     * A null or unmapped code returns UNKNOWN, since containsKey(null) is false for this map; code
     * -1 maps explicitly to UNKNOWN, so both paths give the same result.
     */
    public static StatisticsItem fromCode(Integer code) {
        if (map.containsKey(code)) {
            return map.get(code);
        }
        return UNKNOWN;
    }
}
