/*
 * Carries one revenue detail row, with fields for order, payer, teacher, organization and manager
 * ids. Static helpers and nested enums turn stored codes into display descriptions. Each enum maps
 * an int code to a description, and its from method scans values() in order, returning null both
 * for a null code and for a code no constant has. getSetTypeDesc and getUserTypeDesc delegate to
 * the BaijiabaoType and UserType enums.
 */
package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.enums.UserType;
import com.ixtavan.shizi.enums.statistics.BaijiabaoType;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * One row of a revenue detail table, yunying_statistics.sz_revenue_detail_&lt;kind&gt;_&lt;source&gt;.
 * Amounts are in fen.
 */
@Data
public class RevenueDetailData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Date statDate;
    private Date statTime;
    private Integer type;
    private Integer subType;
    private Integer source;
    private Long relatedId;
    private Long relatedSubId;
    private Long purchaseId;
    private Integer orderType;
    private Integer orderStatus;
    private Integer paySource;
    private String setType;
    private Integer userType;
    private Integer userRole;
    private String userId;
    private Long revenue;
    private Long payMoney;
    private Long deposit;
    private Integer divideRate;
    private Integer divideUnit;
    private Long amount;
    private String note;
    private String orgName;
    private Integer buyerNumber;
    private String name;
    private Integer ownerMid;
    private Integer m2id;
    private Integer m4id;
    private Long teacherId;
    private Long teacherNumber;
    private Long orgId;
    private Long orgNumber;
    private String thirdName;
    private String customerName;

    /**
     * The package (set) type: the name of a known package code, else the value itself.
     */
    public static String getSetTypeDesc(String setType) {
        // Trims before parsing, so " 5 " reads as code 5. A non-integer such as "abc" or "12.5"
        // throws NumberFormatException, which is swallowed, so the raw string is returned.
        try {
            BaijiabaoType type = BaijiabaoType.fromCode(Integer.valueOf(setType.trim()));
            // A parsed code that maps to UNKNOWN also falls through, returning the original,
            // untrimmed setType rather than the unknown constant's description.
            if (type != BaijiabaoType.UNKNOWN) {
                return type.getDesc();
            }
        } catch (NumberFormatException e) {
            // not a package code
        }
        return setType;
    }

    public static String getUserTypeDesc(Integer userType) {
        // Returns the description of whichever UserType constant fromCode yields; the lookup and
        // any handling of an unmatched code are left to UserType.fromCode.
        return UserType.fromCode(userType).getDesc();
    }

    public enum OrderType {
        /**
         * The codes are not contiguous: only 0 and 3 exist, so from(1) or from(2) returns null.
         */
        FULL(0, "全款"), DEPOSIT(3, "订金+尾款");

        private int value;
        private String desc;

        OrderType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static OrderType from(Integer value) {
            if (value == null) {
                return null;
            }
            for (OrderType t : values()) {
                // value is an Integer here and is unboxed for the int comparison; the null check
                // above keeps that from throwing.
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }

    public enum OrderStatus {
        /**
         * Codes run 0 to 2, so from(3) returns null like any unmatched code.
         */
        PAY(0, "支付"), REFUND(1, "退款"), RELATION(2, "关联");

        private int value;
        private String desc;

        OrderStatus(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static OrderStatus from(Integer value) {
            if (value == null) {
                return null;
            }
            for (OrderStatus s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return null;
        }
    }

    public enum PaySource {
        /**
         * Only code 0 exists, so from returns PAY for 0 and null for every other code.
         */
        PAY(0, "支付");

        private int value;
        private String desc;

        PaySource(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static PaySource from(Integer value) {
            if (value == null) {
                return null;
            }
            for (PaySource s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return null;
        }
    }

    public enum DivideUnit {
        /**
         * Codes run 0 to 2; as in the other enums, from yields null for null or any other code.
         */
        SELLER(0, "销售方"), ORGANIZER(1, "承办方"), SPONSOR(2, "主办方");

        private int value;
        private String desc;

        DivideUnit(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static DivideUnit from(Integer value) {
            if (value == null) {
                return null;
            }
            for (DivideUnit u : values()) {
                if (u.value == value) {
                    return u;
                }
            }
            return null;
        }
    }
}
