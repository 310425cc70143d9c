/*
 * Dispatch states for work offered to a teacher: waiting for acceptance, in progress, complete,
 * refused, abandoned on timeout and not complete. Default is 0, and UNKONWN (-1) is the fallback.
 * Lookups go through a map keyed by the boxed status.
 */
package com.ixtavan.shizi.enums;

import com.google.common.collect.Maps;

import java.util.Map;

public enum KfDispatchStatus {
    UNKONWN(-1, "未知"),
	DEFAULT(0, "缺省"),
    WAIT_ACCEPT(1, "等待接单"),
    DEALING(2, "接单处理中"),
    DEAL_COMPLETE(3, "交易完成"),
    REFUSE(4, "老师主动拒绝"),
    OVERTIME(5, "超时自动放弃"),
    DEAL_NOT_COMPLETE(6, "交易未完成"),
    ;

    private static Map<Integer, KfDispatchStatus> map = Maps.newHashMapWithExpectedSize(values().length);
    static {
        for (KfDispatchStatus disS : values()) {
            map.put(disS.getStatus(), disS);
        }
    }

    private Integer status;
	private String desc;

	private KfDispatchStatus(Integer status, String desc) {
		this.status = status;
		this.desc = desc;
	}

	public Integer getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

    public static String getDesc(Integer status) {
        return fromStatus(status).desc;
    }

    /**
     * A null or unknown status such as 9 gives UNKONWN, so getDesc(Integer) never returns null;
     * getDesc(9) is "未知".
     */
    public static KfDispatchStatus fromStatus(Integer status) {
        KfDispatchStatus result = map.get(status);
        if (result == null) {
            return UNKONWN;
        }
        return result;
    }
}
