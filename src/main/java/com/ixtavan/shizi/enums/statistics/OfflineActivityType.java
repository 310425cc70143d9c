/*
 * Identifies an offline activity by a pair of code and type, because code alone is not unique:
 * code 2 is TICKET with type 0 and CN_UK_EXCHANGE with type 1. fromCode resolves a pair to a
 * constant, and getDesc returns that constant's description, falling back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.statistics;

public enum OfflineActivityType {
    BOOTH(1, 0, "展位"),
    TICKET(2, 0, "门票"),
    CN_UK_EXCHANGE(2, 1, "门票-中英文化交流"),
    TRAIN(3, 0, "培训"),
    SPONSOR(4, 0, "赞助"),
    UNKNOWN(-1, -1, "未知");

    private Integer code;
    private Integer type;
    private String desc;
    OfflineActivityType(Integer code, Integer type, String desc) {
        this.code = code;
        this.type = type;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }
    
    public Integer getType() {
		return type;
	}

	public String getDesc() {
        return desc;
    }

    public static String getDesc(Integer code, Integer type) {
        return fromCode(code, type).desc;
    }

    /**
     * Both code and type must match. A null code short-circuits to UNKNOWN. For example, (2, 1)
     * gives CN_UK_EXCHANGE, while (2, null) matches no constant, since every constant has a
     * non-null type, and so gives UNKNOWN.
     */
    public static OfflineActivityType fromCode(Integer code, Integer type) {
        if (code == null) return UNKNOWN;
        for (OfflineActivityType oat : OfflineActivityType.values()) {
            if (oat.code == code && oat.type == type) {
                return oat;
            }
        }
        return UNKNOWN;
    }
}
