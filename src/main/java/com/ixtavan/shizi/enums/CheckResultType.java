/*
 * Results of checking an organisation against existing ones: codes 11 to 15 are exact repeats of
 * name, short name or phone numbers, 21 and 22 are suspected similar names, and 31 is a nearby
 * address. repeatTypes returns the five repeat constants and suspectTypes the three suspect ones.
 */
package com.ixtavan.shizi.enums;

import java.util.ArrayList;
import java.util.List;

public enum CheckResultType {
    REPEAT_NAME(11, "机构名重复"),
    REPEAT_SHORT_NAME(12, "机构简称重复"),
    REPEAT_PHONE(13, "机构电话重复"),
    REPEAT_LEADER_PHONE(14, "机构负责人电话重复"),
    REPEAT_CONTACT_PHONE(15, "机构联系人电话重复"),
    LIKE_NAME(21, "机构名称疑似"),
    LIKE_SHORT_NAME(22, "机构简称疑似"),
    AROUND_ADDRESS(31, "机构地址疑似");

    private int code;
    private String label;

    CheckResultType(int code, String label){
        this.code = code;
        this.label = label;
    }

    public int getCode(){
        return this.code;
    }

    /**
     * Builds a new ArrayList on each call, so callers may change the result without affecting
     * later calls.
     */
    public static List<CheckResultType> repeatTypes(){
        List<CheckResultType> resultTypes = new ArrayList<CheckResultType>();
        resultTypes.add(REPEAT_NAME);
        resultTypes.add(REPEAT_SHORT_NAME);
        resultTypes.add(REPEAT_PHONE);
        resultTypes.add(REPEAT_LEADER_PHONE);
        resultTypes.add(REPEAT_CONTACT_PHONE);
        return resultTypes;
    }

    public static List<CheckResultType> suspectTypes(){
        List<CheckResultType> resultTypes = new ArrayList<CheckResultType>();
        resultTypes.add(LIKE_NAME);
        resultTypes.add(LIKE_SHORT_NAME);
        resultTypes.add(AROUND_ADDRESS);
        return resultTypes;
    }
}
