/*
 * Collects the int and String codes used for sales clues, grouped by what they classify, along
 * with three static lookups that turn a code into display text or a base record type. Status and
 * busy-period codes are single bits, so several can share one int, which Test decodes bit by bit.
 * The lookups only branch on values: unknown codes yield an empty string, and getType sends every
 * non-null value other than 1 or 2 to the organisation type.
 */
package com.ixtavan.shizi.po;

public class SellClueConstant {
    // 基础表里面的类型
    public static final int SELLCLUE_TYPE_TEACHER = 1; // 保存老师的id
    /**
     * The base type has no value 2, because getType folds student records into
     * SELLCLUE_TYPE_TEACHER.
     */
    public static final int SELLCLUE_TYPE_ORG = 3; // studio/company/school 都存这个
    
    // 线索表中的对外展示老师或者是机构
    public static final int TEACHER_TYPE_ALL = 0; // 所有的透传过来后
    public static final int TEACHER_TYPE_TEACHER = 1; // 老师
    public static final int TEACHER_TYPE_STUDENT = 2; // student
    public static final int TEACHER_TYPE_ORG = 3; // 机构
    
    // 保存在线索表中老师基础表的类型
    public static final int TEACHER_BASIC_TYPE_TEACHER = 1;
    public static final int TEACHER_BASIC_TYPE_STUDENT = 2;
    
    // 保存在线索表中机构表的类型
    public static final int ORG_BASIC_TYPE_STUDIO = 1;
    public static final int ORG_BASIC_TYPE_COMPANY = 2;
    public static final int ORG_BASIC_TYPE_SCHOOL = 3;
    
    // 线索的当前状态
    public static final int CLUE_TYPE_AWAIT = 1; // 待分配
    /**
     * Statuses are distinct powers of two (1 to 32), so a stored mask of 6 means ALLOCATE and
     * RETURN together; a new status needs the next unused bit for masks to stay decodable.
     */
    public static final int CLUE_TYPE_ALLOCATE = 1 << 1; // 已分配
    public static final int CLUE_TYPE_RETURN = 1 << 2; // 已复原
    public static final int CLUE_TYPE_AGREEMENT = 1 << 3; // 已成单
    public static final int CLUE_TYPE_ABANDON = 1 << 4; // 已放弃
    public static final int CLUE_TYPE_ATTENTION = 1 << 5; // 重点关注
    
    // 放弃原因
    public static final int QUITREASON_GET_ERROR = 1; // 线索还未跟进过，领取错了
    public static final int QUITREASON_HAVE_ACCOUNT = 2; // 线索重复，用户已注册
    public static final int QUITREASON_ERROR_NUMBER = 3; // 电话是空号
    public static final int QUITREASON_NO_RESPONSE = 4; // 无人接听，联系不上
    public static final int QUITREASON_NOT_TEACHER = 5; // 线索信息错误，不是老师/机构
    public static final int QUITREASON_LOCATION_ERROR = 6; // 所在地错误，不是当地老师
    public static final int QUITREASON_NO_INTENTION = 7; // 用户没有意愿
    
    // 协商地址
    public static final String APPROACH_TEACHER = "老师上门";
    public static final String APPROACH_STUDENT = "学生上门";
    public static final String APPROACH_DISCUSS = "协商地点";
    public static final String APPROACH_ONLINE = "在线授课";
    
    // 忙的时间段
    public static final int BUSYDATE_AM = 1;  //上午
    public static final int BUSYDATE_PM = 1 << 1;  //下午
    /**
     * Same bit scheme as the statuses: morning plus night is 1 | 4 = 5.
     */
    public static final int BUSYDATE_NIGHT = 1 << 2;    //晚上
    
    // 操作类型
    public static final int OPT_TYPE_TRANSMIT = 1; // 转交
    public static final int OPT_TYPE_ALLOT = 2; // 分配
    public static final int OPT_TYPE_AGREEMENT = 3; // 成单
    public static final int OPT_TYPE_FOLLOWUP = 4; // 线索跟进
    public static final int OPT_TYPE_ABANDON = 5; // 放弃
    public static final int OPT_TYPE_RETURN = 6; // 复原
    /**
     * Only types 1 to 6 have a LOG_BASE_ prefix below; there is none for EXPIRED.
     */
    public static final int OPT_TYPE_EXPIRED = 7; // 线索过期
    
    // 来源渠道类型
    public static final int CLUE_SOURCE_TYPE_PC = 1;
    public static final int CLUE_SOURCE_TYPE_APP = 2;
    
    // 日志中基础语句
    public static final String LOG_BASE_TRANSMIT = "<span class=\"red\">[转交]</span>\u200b";
    /**
     * The prefixes are HTML span fragments, so they appear as a red bracketed label only where log
     * text is rendered as HTML.
     */
    public static final String LOG_BASE_ALLOT = "<span class=\"red\">[分配]</span>\u200b";
    public static final String LOG_BASE_AGREEMENT = "<span class=\"red\">[成单]</span>";
    public static final String LOG_BASE_FOLLOWUP = "<span class=\"red\">[线索跟进]</span>";
    public static final String LOG_BASE_ABANDON = "<span class=\"red\">[放弃]</span>";
    public static final String LOG_BASE_RETURN = "<span class=\"red\">[复原]</span>";
    
    // 老师表中机构认证类型
    public static final int ORG_CERT_TYPE_ID = 1;
    public static final int ORG_CERT_TYPE_BI = 2;
    public static final int ORG_CERT_TYPE_OCC = 3;
    public static final int ORG_CERT_TYPE_SCHOOL = 4;
    public static final int ORG_CERT_TYPE_LOGO = 5;
    
    // 摇签最大的返回次数
    public static final int MAX_DRAW_NUMBER = 100;
    
    /**
     * Walks an if-chain over the seven QUITREASON_ codes. Any other value, such as 0, skips every
     * branch and returns the initial empty string, never null.
     */
    public static final String getRefuseReasonByCode(int refuseCode) {
        String baseReason = "";
        if (refuseCode == QUITREASON_GET_ERROR) {
            baseReason = "线索还未跟进过，领取错了。";
        } else if (refuseCode == QUITREASON_HAVE_ACCOUNT) {
            baseReason = "线索重复，用户已注册。";
        } else if (refuseCode == QUITREASON_ERROR_NUMBER) {
            baseReason = "电话是空号。";
        } else if (refuseCode == QUITREASON_NO_RESPONSE) {
            baseReason = "无人接听，联系不上。";
        } else if (refuseCode == QUITREASON_NOT_TEACHER) {
            baseReason = "线索信息错误，不是老师/机构。";
        } else if (refuseCode == QUITREASON_LOCATION_ERROR) {
            baseReason = "所在地错误，不是当地老师。";
        } else if (refuseCode == QUITREASON_NO_INTENTION) {
            // The text for code 7 is fuller than its constant's note: the phone connects, but the
            // user has no intention.
            baseReason = "电话能接通，但用户没有意愿。\u200b\u200b";
        }
        return baseReason;
    }
    
    public static int getType(Integer type) {
        // Null returns -1, which matches no SELLCLUE_TYPE_ value.
        if (type == null) return -1;
        // The Integer is unboxed for the comparison. A value of 1 or 2 gives 1, and anything else,
        // such as 0 or 3, gives 3.
        if (type == TEACHER_BASIC_TYPE_TEACHER || type == TEACHER_BASIC_TYPE_STUDENT) {// 老师
            return SELLCLUE_TYPE_TEACHER;
        } else {
            return SELLCLUE_TYPE_ORG;
        }
    }

    /**
     * Maps 1 to the network label and 2 to the app-entry label; any other value returns an empty
     * string.
     */
    public static String getSourceFrom(int sourceType) {
        switch (sourceType) {
        case CLUE_SOURCE_TYPE_PC:
            return "网络";
        case CLUE_SOURCE_TYPE_APP:
            return "app录入";
        default:
            return "";
        }
    }
}
