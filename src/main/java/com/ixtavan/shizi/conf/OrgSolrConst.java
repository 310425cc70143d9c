/*
 * Declares, as implicitly public static final interface constants, the collection names, page size
 * and index field names for organisation documents, grouped into base, statistics and info fields.
 * STAT_FIELDS and SORT_COLUMN_BY_FIELD work in camelCase keys, while the other constants and
 * STAT_COLUMNS use the stored snake_case names. SORT_COLUMN_BY_FIELD turns a camelCase sort key
 * into the column or expression to sort on.
 */
package com.ixtavan.shizi.conf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface OrgSolrConst extends CommonSolrConst{
    String COLLECTION_NAME = "org_base";
    String STAT_COLLECTION_NAME = "org_stat";
    int QUERY_SIZE = 500;
    //OrgBase
    String MID = "mid";
    String ORG_ID = "org_id";
    String NUMBER = "number";
    String SHORT_NAME = "short_name";
    String NAME = "name";
    String MOBILE = "mobile";
    String EMAIL = "email";
    String SOURCE = "source";
    String STAT_TYPE = "stat_type";
    String REGISTER_TIME = "register_time";
    String FIRST_EFFICIENT_TIME = "first_efficient_time";
    String AREA_ID = "area_id";
    String FIRST_PAID_AT = "first_paid_at";
    String START_TIME = "start_time";
    
    String ACTUAL_PAID_ORDER_MONEY = "actual_paid_order_money";
    String ACTUAL_PAID_ORDER_MONEY_GSX = "actual_paid_order_money_gsx";
    String ACTUAL_PAID_ORDER_MONEY_TX = "actual_paid_order_money_tx";
    String ACTUAL_CANCEL_ORDER_MONEY = "actual_cancel_order_money";
    
    String VIEW_COUNT = "view_count";
    String ORDER_COUNT = "order_count";//all order count
    String NON_ZERO_ORDER_COUNT = "non_zero_order_count";
    String ORDER_COUNT_GSX = "order_count_gsx";//gsx order count
    String ORDER_COUNT_TX = "order_count_tx";//tx order count
    String PAID_ORDER_MONEY = "paid_order_money";
    String PAID_ORDER_MONEY_GSX = "paid_order_money_gsx";
    String PAID_ORDER_MONEY_TX = "paid_order_money_tx";
    String CANCEL_ORDER_MONEY = "cancel_order_money";
    
    String PAID_CLASS_MONEY = "paid_class_money";
    String EXPECTED_CLASS_MONEY = "expected_class_money";
    String COMMENT_COUNT = "comment_count";
    String PRAISE_COUNT = "praise_count";
    String TEACHER_COUNT = "teacher_count";
    String STUDENT_COUNT = "student_count";
    String EFFICIENT_TEACHER_COUNT = "efficient_teacher_count";
    String NON_SPECIAL_ORDER_COUNT="non_special_order_count";
    
    String PV = "pv";
    String UV = "uv";


    //OrgInfo
    String VIP_TYPE = "vip_type";
    String COMMENT = "comment";
    String AUDIT_STATUS = "audit_status";
    String SIGN_STATUS = "sign_status";
    String DESERTED = "deserted";
    String TYPE = "type";
    String FOUND_DATE = "found_date";
    String SCH_BRANCH_RANGE = "sch_branch_number_range";
    String STU_NUMBER_RANGE = "stu_number_range";
    String COURSE_PRICE_RANGE = "course_price_range";

    String KF_RECOMMAND_COUNT = "kf_recommand_count";
    String KF_RECOMMAND_RECORDS = "kf_recommand_records";
    String KF_LATEST_RECOMMAND_TIME = "kf_latest_recommand_time";
    String KF_LATEST_RECOMMAND_STATUS = "kf_latest_recommand_status";
    String TIANXIAO_VIP_LEVEL = "tianxiao_vip_level";
    String TIANXIAO_VIP_START_TIME = "tianxiao_vip_start_time";
    String TIANXIAO_VIP_END_TIME = "tianxiao_vip_end_time";

    String UMENG_AMOUNT_LEVEL = "umeng_amount_level";
    String LOGO_ID = "logoId";
    /**
     * Each of these eight keys also has an entry in SORT_COLUMN_BY_FIELD, so every listed
     * statistic can be sorted on. Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    List<String> STAT_FIELDS = Arrays.asList("orderCount", "nonSpecialOrderCount", "paidClassMoney",
            "orderMoney", "pv", "uv", "actualPaidOrderMoney", "nonZeroOrderCount");

    /**
     * Spelled out as string literals rather than the constants above, so renaming a constant does
     * not change this array; it holds all fifteen statistics columns, including the split and
     * cancel money columns.
     */
    String[] STAT_COLUMNS = {"non_special_order_count","order_count","order_count_gsx","order_count_tx",
            "paid_class_money","paid_order_money","paid_order_money_gsx", "paid_order_money_tx",
            "cancel_order_money","pv","uv","actual_paid_order_money","actual_paid_order_money_gsx","actual_paid_order_money_tx","actual_cancel_order_money"};
    /**
     * Built by double-brace initialisation, which creates an anonymous HashMap subclass; that is
     * why it declares its own serialVersionUID. The map stays mutable even though the field is
     * final, and a key that is not listed gives null from get.
     */
    Map<String,String> SORT_COLUMN_BY_FIELD = new HashMap<String,String>(){
        static final long serialVersionUID = -2788630379441575435L;
        {
            put("area.city", AREA_ID);
            put("registerTime", REGISTER_TIME);
            put("firstEfficientTime", FIRST_EFFICIENT_TIME);
            put("firstPaidAt", FIRST_PAID_AT);
            put("viewCount", VIEW_COUNT);
            put("orderCount", ORDER_COUNT);
            // orderMoney, and actualPaidOrderMoney further down, map to a sub(...) function
            // expression over the paid and cancel money columns instead of one stored column, so
            // sorting on them ranks by the difference.
            put("orderMoney", String.format("sub(%s,%s)", PAID_ORDER_MONEY, CANCEL_ORDER_MONEY));
            put("paidClassMoney", PAID_CLASS_MONEY);
            put("expectedClassMoney", EXPECTED_CLASS_MONEY);
            put("commentCount", COMMENT_COUNT);
            put("praiseCount", PRAISE_COUNT);
            put("teacherCount", TEACHER_COUNT);
            put("efficientTeacherCount", EFFICIENT_TEACHER_COUNT);
            put("studentCount", STUDENT_COUNT);
            put("nonSpecialOrderCount", NON_SPECIAL_ORDER_COUNT);
            put("actualPaidOrderMoney", String.format("sub(%s,%s)",ACTUAL_PAID_ORDER_MONEY,ACTUAL_CANCEL_ORDER_MONEY));
            put("pv", PV);
            put("uv", UV);
            put("nonZeroOrderCount",NON_ZERO_ORDER_COUNT);
            // m2_time is the only target written as a raw literal, with no constant declared for
            // it in this interface.
            put("transferInM2Time","m2_time");
        }
    };
    String copyFieldText = "text";
    String copyFieldOpId = "op_id";
    
}
