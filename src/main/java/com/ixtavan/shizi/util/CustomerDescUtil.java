/*
 * Translates stored numeric codes into Chinese display labels for follow-up status, clue status,
 * follow-up action type and customer subtype. Each method has its own fallback for codes it does
 * not list.
 */
package com.ixtavan.shizi.util;

public class CustomerDescUtil {
    
    public static String getFollowStatusDesc(int status) {
        switch(status){
            case 1 : return "发掘需求";
            case 2 : return "谈方案";
            case 3 : return "签约";
            case 4 : return "回访";
            case 5 : return "放弃跟进";
            // An unlisted follow status falls back to the same label as code 2.
            default : return "谈方案";
        }
    }

    public static String getClueStatusDesc(int status) {
        String statusStr = "";
        // Clue statuses are powers of two matched exactly, so an unknown or combined value such as
        // 3 yields an empty string.
        switch(status) {
        case 1:
            statusStr = "待分配";
            break;
        case 2:
            statusStr = "跟进中";
            break;
        case 4:
            statusStr = "待入库";
            break;
        case 8:
            statusStr = "已成单";
            break;
        case 16:
            statusStr = "已放弃";
            break;
        default:
            break;
        }
        return statusStr;
    }

    public static String getFollowTypeDesc(int status) {
        switch(status){
            case 1 : return "转交";
            case 2 : return "分配";
            case 3 : return "成单";
            case 4 : return "写跟进记录";
            case 5 : return "放弃";
            case 6 : return "复原";
            case 7 : return "过期";
            case 8 : return "添加线索";
            case 9: return "领取线索";
            // Any unlisted action code is shown as a generic follow-up.
            default : return "跟进";
        }
	}
	
    public static String getCustomerSubTypeDesc(Integer type, Integer subType){
        // This null check has to come first because the switches below unbox subType. An unmatched
        // subType for either branch ends at the 未知 label.
        if(type == null || subType == null){
            return "";
        }

        // 类型 3 为机构，其余按老师处理
        if(type.intValue() == 3){
            switch (subType){
                case 1: return "工作室";
                case 2: return "公司";
                case 3: return "学校";
                default:
                    break;
            }
        } else {
            switch (subType){
                case 1: return "独立老师";
                case 2: return "在校生";
                case 3: return "其他";
                case 4: return "机构老师";
                default:
                    break;
            }
        }

        return "未知";
    }
}
