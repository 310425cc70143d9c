package com.ixtavan.shizi.util;

import com.ixtavan.shizi.enums.global.AppType;
import com.ixtavan.shizi.enums.global.KfFollowRecordType;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;

public class FollowRecordUtil {
    public static String getOptName(int appId, int optType){
        String opName = "--";
        switch(AppType.fromCode(appId)) {
        case SHIZI:
            opName = SzFollowRecordType.fromType(optType).getDesc();
            break;
        case KEFU:
            opName = KfFollowRecordType.fromType(optType).getDesc();
            break;
        default:
            break;
        }
        return opName;
    }
}
