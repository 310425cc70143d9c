/*
 * Names a follow record operation: codes below 100 are looked up in SzFollowRecordType and the
 * rest in SellClueFollowRecordType. For either enum's FOLLOW type, the visit type's description is
 * returned instead.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.enums.SellClueFollowRecordType;
import com.ixtavan.shizi.enums.VisitType;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;

public class OptTypeNameUtil {
    public static String getName(Integer optType, Integer visitType) {
        // A null optType yields an empty string; visitType is only read for FOLLOW records.
        if (optType == null) {
            return "";
        }
        if (optType < 100) {
            return getSzOpName(optType, visitType);
        } else {
            return getClueOpName(optType, visitType);
        }
    }

    private static String getClueOpName(Integer optType, Integer visitType) {
        if (optType == SellClueFollowRecordType.FOLLOW.getType()) {
            return VisitType.fromType(visitType).getDesc();
        }
        return SellClueFollowRecordType.fromType(optType).getDesc();
    }

    private static String getSzOpName(Integer optType, Integer visitType) {
        if (optType == SzFollowRecordType.FOLLOW.getType()) {
            return VisitType.fromType(visitType).getDesc();
        }
        return SzFollowRecordType.fromType(optType).getDesc();
    }
}
