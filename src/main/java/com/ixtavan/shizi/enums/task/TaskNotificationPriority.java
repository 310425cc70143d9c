/*
 * Ties integer priority values 0 to 3 to labels. A map keyed by value is built once at class load,
 * and fromValue and getDesc(Integer) both resolve through it, with NONE as the fallback.
 */
package com.ixtavan.shizi.enums.task;

import java.util.HashMap;
import java.util.Map;

public enum TaskNotificationPriority {

    NONE(0, "无"),
    LOW(1, "低"),
    MIDDLE(2, "中"),
    HIGH(3, "高");

    private Integer value;
    private String desc;

    TaskNotificationPriority(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer getValue() {
        return this.value;
    }
    
    public String getDesc() {
    	return this.desc;
    }
    
    /**
     * Enum constants are created before this static field and block run, so values() is complete
     * when the map is filled. A null or absent key makes get return null, which fromValue turns
     * into NONE.
     */
    private static final Map<Integer, TaskNotificationPriority> m = new HashMap<Integer, TaskNotificationPriority>();
    static {
    	for(TaskNotificationPriority t : TaskNotificationPriority.values()) {
    		m.put(t.getValue(), t);
    	}
    }
    
    public static String getDesc(Integer value) {
    	return fromValue(value).getDesc();
    }
    
    public static TaskNotificationPriority fromValue(Integer value) {
    	TaskNotificationPriority p = m.get(value);
    	if(p == null) {
    		return NONE;
    	}
    	return p;
    }
}
