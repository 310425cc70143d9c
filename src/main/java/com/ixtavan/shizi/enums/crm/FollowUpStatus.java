/*
 * Lists the stages a customer follow-up can be in, with ALL as value 0, and resolves a stored
 * value to its stage.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum FollowUpStatus {
	ALL(0, "不限"),
	DEMAND_DEVELOP(1, "发掘需求"),
	DISCUSS_PROJECT(2,"谈方案"),
	SIGN_CONTRACT(3, "签约"),
	RETURN_VISIT(4, "回访"),
	GIVE_UP(5, "放弃跟进"),
	FINISH(6, "成单"),
	REFUND(7, "退款")
	;

    private int value;
    private String description;
    private static final Map<Integer, FollowUpStatus> map = new HashMap<Integer, FollowUpStatus>();

    static {
        for (FollowUpStatus e : FollowUpStatus.values()) {
            map.put(e.getValue(), e);
        }
    }

    FollowUpStatus(int value, String description) {
        this.value = value;
        this.description = description;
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
     * Returns null for null or for a value not listed; from(0) gives ALL rather than null.
     */
    public static FollowUpStatus from(Integer value) {
        return map.get(value);
    }

}
