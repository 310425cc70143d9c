/*
 * Enumerates follow record types, each with an integer type code, a label and a systemGenerated
 * flag. fromType resolves a code by linear scan, and getAllTypes lists every code.
 */
package com.ixtavan.shizi.enums.global;

import java.util.ArrayList;
import java.util.List;

public enum SzFollowRecordType {
    UNKNOWN(-1,"未知",true),
    FOLLOW(0,"师资跟进"),
    TRANS(1,"转出"),
    ALLOT(2,"分配"),
    ABANDON(3,"放弃"),
    REGIST(4,"注册"),
    RECOVER(5,"恢复"),
    SIGN_ORG(6,"机构签约"),
    RESCIND_ORG(7,"机构解约"),
    TRANS_ALL(8,"一键转移"),
    SYS_ALLOT(9,"系统分配"),
    ALLOT_EXPAND(10,"分配拓展"),
    ALLOT_OPERATE(11,"分配运营"),
    RETURN(12,"退回拓展"),
    TIME_BACK_FILL(13, "回填服务时间"),
    CHANGE_CONTRACT_TYPE(14, "修改签约类型")

    ;
    private int type;
    private String desc;
    private boolean systemGenerated;

    /**
     * The two-argument form leaves systemGenerated false; only UNKNOWN passes true.
     */
    private SzFollowRecordType(int type,String desc){
        this(type,desc,false);
    }

    private SzFollowRecordType(int type, String desc, boolean systemGenerated) {
        this.type = type;
        this.desc = desc;
        this.systemGenerated = systemGenerated;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public static SzFollowRecordType fromType(int type) {
        for (SzFollowRecordType t: SzFollowRecordType.values()) {
            if (t.getType() == type) {
                return t;
            }
        }
        // Unmatched codes, for example 15, fall back to UNKNOWN.
        return UNKNOWN;
    }

    public static  List<Integer> getAllTypes(){
        // Builds a new list in declaration order, so it starts with -1 from UNKNOWN.
        List<Integer> list = new ArrayList<>();
        for (SzFollowRecordType t: SzFollowRecordType.values()) {
            list.add(t.getType());
        }
        return list;
    }






}
