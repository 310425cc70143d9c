/*
 * Maps integer codes of follow-up record types to constants with descriptions, and converts codes
 * between two numbering schemes. In most cases this enum's code is the other scheme's code plus
 * 100. The exception is the other scheme's 4, which corresponds to FOLLOW (100). Codes that match
 * no constant fall back to UNKNOWN.
 */
package com.ixtavan.shizi.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进记录业务类型 100以上（新增）
 *
 */
public enum SellClueFollowRecordType {
    UNKNOWN(-100, "未知"),
    FOLLOW(100, "线索跟进"),
    TRANS(101, "转出"),
    ALLOT(102, "分配"),
    REGIST(103, "成单"),
    ABANDON(105, "放弃"),
    RECOVER(106, "复原"),
    EXPIRED(107, "过期"),
    ADD(108, "添加线索"),
    DRAW(109, "领取线索"),
    ;
    
    private int type;
    private String desc;

    private SellClueFollowRecordType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    /**
     * Scans values() one by one; a code with no constant, such as 104, yields UNKNOWN rather than
     * null.
     */
    public static SellClueFollowRecordType fromType(int type) {
        for (SellClueFollowRecordType typeValue : values()) {
            if (typeValue.getType() == type) {
                return typeValue;
            }
        }
        return UNKNOWN;
    }
    
    /**
     * Adds 100, so 1 becomes 101 (TRANS) and 3 becomes 103 (REGIST); only 4 is special-cased,
     * mapping to 100 instead of 104.
     */
    public static int changeShiziFollowTypeToSellCLue(int type) {
        if (type == 4) {
            return FOLLOW.getType();
        }
        return 100 + type;
    }
    
    /**
     * Reverses the conversion above: 100 returns 4, and any other code loses 100, so 103 gives 3
     * and UNKNOWN's -100 gives -200.
     */
    public static int changeSellCLueFollowTypeToShizi(int type) {
        if (type == FOLLOW.getType()) {
            return 4;
        }
        return type - 100;
    }
    
    public static List<Integer> getAllTypes() {
    	List<Integer> list = new ArrayList<>();
        for (SellClueFollowRecordType value : values()) {
        	list.add(value.getType());
        }
        return list;
    }
	
}
