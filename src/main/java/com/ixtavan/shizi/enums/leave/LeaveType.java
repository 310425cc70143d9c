/*
 * Enumerates leave types, each with a label and an integer value from -2 to 11. A map filled in a
 * static block maps values back to constants.
 */
package com.ixtavan.shizi.enums.leave;

import java.util.HashMap;
import java.util.Map;

public enum LeaveType {
    WITH_OUT_WORK_OUT("非工作外出",-2),
    OTHER("其他", -1),
    ANNUAL("年假", 0),
    MARRY("婚假", 1),
    BORN("生育产假", 2),
    ABORTION("流产假", 3),
    CHECK("产前检查", 4),
    PATERNITY("陪产假", 5),
    SICK("病假", 6),
    AFFAIR("事假", 7),
    FUNERAL("丧假", 8),
    OUT("外出", 9),
    REST("调休", 10),
    WORK_OUT("工作外出",11);



    private String desc;
    private int value;

    private LeaveType(String desc,int value) {
        this.desc = desc;
        this.value = value;
    }

    private static Map<Integer,LeaveType> _leaveTypeMaps = new HashMap<>();
    static {
        for(LeaveType type:values()) {
            _leaveTypeMaps.put(type.getValue(),type);
        }
    }
    /**
     * Unmatched values, such as 12, return OTHER rather than null.
     */
    public static LeaveType getLeaveTypeByValue(int value) {
        LeaveType leaveType = _leaveTypeMaps.get(value);
        if(leaveType != null) {
            return leaveType;
        }
        return OTHER;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDesc(){
        return desc;
    }
    public void setDesc(String desc){
        this.desc = desc;
    }
}
