/*
 * Holds one transfer request row plus display strings; the three nested enums turn the stored
 * integer codes into descriptions, each from returning null for null or an unmatched code. The
 * stored fields and the display fields are separate: nothing in this class fills srcManagerName,
 * statusName or resourceDesc from the ids and codes.
 */
package com.ixtavan.shizi.po.transfer;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A row of yunying.sz_transfer: a request to move the resources (resourceType, comma separated)
 * of srcMid to toMid, in a range, made by operator and waiting for approval. The names and
 * descriptions are filled for display.
 */
@Data
public class TransferApprovalItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Date createdTime;
    private Date modifiedTime;
    private Long srcMid;
    private Long toMid;
    private Integer range;
    private Integer status;
    private Long operator;
    /**
     * A comma separated list, so each piece must be parsed to an Integer before ResourceType.from
     * can decode it; for example, "1,3" covers TEACHER and INVITED_CODE.
     */
    private String resourceType;

    private String srcManagerName;
    private String toManagerName;
    private String operatorName;
    private String statusName;
    private String resourceDesc;

    public enum Status {
        /**
         * Status codes run 0 to 3, so from(4) or from(null) gives null, and callers must check for
         * null before calling getDesc.
         */
        SUBMITTED(0, "待审批"), COMPLETED(1, "已完成"), REJECTED(2, "已拒绝"), CANCELLED(3, "已取消");

        private final int value;
        private final String desc;

        Status(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static Status from(Integer value) {
            if (value != null) {
                for (Status s : values()) {
                    // s.value is an int and value an Integer, so value is unboxed; the null check
                    // above guards that.
                    if (s.value == value) {
                        return s;
                    }
                }
            }
            return null;
        }
    }

    /** Kinds of resource a transfer moves. */
    public enum ResourceType {
        /**
         * The codes start at 1, so from(0) returns null.
         */
        TEACHER(1, "老师"), ORGANIZATION(2, "机构"), INVITED_CODE(3, "邀请码");

        private final int value;
        private final String desc;

        ResourceType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static ResourceType from(Integer value) {
            if (value != null) {
                for (ResourceType r : values()) {
                    if (r.value == value) {
                        return r;
                    }
                }
            }
            return null;
        }
    }

    /** Which of the source's resources move: its own only, or all under it too. */
    public enum Range {
        /**
         * OWN and ALL are codes 0 and 1; from(2) returns null.
         */
        OWN(0, "自己的"), ALL(1, "全部");

        private final int value;
        private final String desc;

        Range(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static Range from(Integer value) {
            if (value != null) {
                for (Range r : values()) {
                    if (r.value == value) {
                        return r;
                    }
                }
            }
            return null;
        }
    }
}
