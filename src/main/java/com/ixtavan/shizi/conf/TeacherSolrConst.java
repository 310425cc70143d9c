/*
 * Names the index collections and fields used for teacher queries, and maps the camelCase sort and
 * statistic names a caller supplies onto index fields or expressions. SORT_COLUMN_BY_FIELD
 * translates those names, STAT_FIELDS lists the ones that are statistics, and
 * activenessIntervalMap turns an activeness level from 1 to 5 into a score range.
 */
package com.ixtavan.shizi.conf;

import com.ixtavan.shizi.util.ListUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interface fields are implicitly public static final, so the maps and list declared without final
 * cannot be reassigned, though their contents can change.
 */
public interface TeacherSolrConst extends CommonSolrConst {

	public static final String COLLECTION_NAME = "teacher_base";
	public static final String STAT_COLLECTION_NAME = "teacher_stat";

	public static final int QUERY_SIZE = 400;

    /**
     * Built by double-brace initialisation, which creates an anonymous HashMap subclass and is why
     * it declares a serialVersionUID. Looking up a name that is not a key returns null.
     */
    public static Map<String, String> SORT_COLUMN_BY_FIELD = new HashMap<String, String>() {
        private static final long serialVersionUID = 609555604917577891L;
        {
            put("area.city", AREA_ID);
            put("createdAt", CREATED_AT);
            put("firstEfficientTime", FIRST_EFFICIENT_TIME);
            // Caller names do not always match the field: firstAppLoginTime sorts by
            // bind_device_time, and transferInM2Time sorts by m2_time.
            put("firstAppLoginTime", BIND_DEVICE_TIME);
            put("transferInM2Time", M2_TIME);
            put("orderCount", ORDER_COUNT);
            // Not a single field but the expression sub(paid_order_money,cancel_order_money), so
            // anything consuming this map must accept an expression as a sort key.
            put("orderIncome", String.format("sub(%s,%s)", PAID_ORDER_MONEY, CANCEL_ORDER_MONEY));
            put("paidClassHour", PAID_CLASS_HOUR);
            put("income", INCOME);
            put("pv", PV);
            put("uv", UV);
            put("nonZeroOrderCount", NON_ZERO_ORDER_COUNT);
        }

    };
    
    /**
     * Levels 1 to 5 cover 0 to 100 once each, because only the first range is closed on the left:
     * a score of 20 gives level 1, 21 gives level 2 and 100 gives level 5, while values below 0 or
     * above 100 match no level.
     */
    public static Map<Integer, ListUtil.Interval<Integer>> activenessIntervalMap = new HashMap<Integer, ListUtil.Interval<Integer>>() {
        private static final long serialVersionUID = 6601411598656755339L;
        {
            put(1, new ListUtil.Interval<>(0, 20, ListUtil.Interval.IntervalType.LEFT_CLOSED_RIGHT_CLOSED));
            put(2, new ListUtil.Interval<>(20, 40, ListUtil.Interval.IntervalType.LEFT_OPEN_RIGHT_CLOSED));
            put(3, new ListUtil.Interval<>(40, 60, ListUtil.Interval.IntervalType.LEFT_OPEN_RIGHT_CLOSED));
            put(4, new ListUtil.Interval<>(60, 80, ListUtil.Interval.IntervalType.LEFT_OPEN_RIGHT_CLOSED));
            put(5, new ListUtil.Interval<>(80, 100, ListUtil.Interval.IntervalType.LEFT_OPEN_RIGHT_CLOSED));
        }
    };

    /**
     * Each name is also a key of SORT_COLUMN_BY_FIELD, so every one resolves to a field or
     * expression; Arrays.asList makes the list fixed-size.
     */
    public static List<String> STAT_FIELDS = Arrays.asList("orderCount", "orderIncome", "paidClassHour", "income", "pv", "uv",
            "nonZeroOrderCount");

    public static final String STAT_TYPE = "stat_type";
    public static final String MID = "mid";
    // KEY，数据库id
    public static final String USER_ID = "tid";
    // 所属机构
    public static final String ORG_ID = "org_id";
    // 教师编号
    public static final String NUMBER = "number";
    // 老师姓名
    public static final String NAME = "name";
    // 联系电话
    public static final String MOBILE = "mobile";
    // 身份认证状态
    public static final String IDENTITY_VERIFY_STATUS = "identity_verify_status";
    // 教师认证状态
    public static final String TEACHER_VERIFY_STATUS = "teacher_verify_status";
    // 教育经历认证状态
    public static final String EDUCATION_VERIFY_STATUS = "education_verify_status";
    // 职业认证状态
    public static final String PROFESSIONAL_VERIFY_STATUS = "professional_verify_status";
    // 工作单位认证状态
    public static final String WORK_UNIT_VERIFY_STATUS = "work_unit_verify_status";
    // 是否有效
    public static final String EFFICIENT_STATUS = "efficient_status";
    // 是否活跃
    public static final String ACTIVE = "active";
    // 新转入，待入募状态
    public static final String IS_NEW_TRANS = "is_new_trans";
    // 不可用，老师被放弃
    public static final String DESERTED = "deserted";
    // 老师等级
    public static final String GROWTH_LEVEL = "growth_level";
    // 老师活跃度
    public static final String ACTIVENESS = "activeness";
    // 所在城市
    public static final String AREA_ID = "area_id";
    // 老师完整度
    public static final String INTEGRITY = "integrity";
    // 老师种类
    public static final String CATEGORY = "category";
    // 入库时间-创建时间
    public static final String CREATED_AT = "created_at";
    // 有效首课时间
    public static final String FIRST_EFFICIENT_TIME = "first_efficient_time";
    // 首次登陆时间
    public static final String BIND_DEVICE_TIME = "bind_device_time";
    // 第一次进入公海时间
    public static final String M0_TIME = "m0_time";
    // 第一次转入M1运营时间,老师被运营分配时间
    public static final String M1_TIME = "m1_time";
    // 第一次进入M2时间,拓展老师分配时间
    public static final String M2_TIME = "m2_time";
    // 设备id
    public static final String DEVICE_ID = "device_id";
    // 是否绑定设备
    public static final String IS_BIND_DEVICE = "is_bind_device";
    // 老师进度
    public static final String PROGRESS = "progress";
    // 内容过长，不建议做index
    public static final String COMMENT = "comment";
    // 老师渠道来源
    public static final String SOURCE = "source";
    // 老师是否被封禁
    public static final String BLOCKED = "blocked";
    // 老师是否被封禁的描述
    public static final String BLOCK_MEMO = "block_memo";
    // 老师最后一次封禁时间
    public static final String START_TIME = "start_time";
    // 统计字段
    public static final String ORDER_COUNT = "order_count";
    public static final String NON_ZERO_ORDER_COUNT = "non_zero_order_count";
    /**
     * The value is finish_class_hour even though the constant says PAID; the caller name
     * paidClassHour reaches it through the sort map.
     */
    public static final String PAID_CLASS_HOUR = "finish_class_hour";
    public static final String INCOME = "income";
    public static final String PAID_ORDER_MONEY = "paid_order_money";
    public static final String CANCEL_ORDER_MONEY = "cancel_order_money";
    public static final String PV = "pv";
    public static final String UV = "uv";
    public static final String VIP_TYPE = "vip_type";
    public static final String SUBJECT = "subject";
    public static final String SUBJECT_ID = "subject_id";
    // 客服推荐老师数
    public static final String KF_RECOMMAND_COUNT = "kf_recommand_count";
    public static final String KF_RECOMMAND_RECORDS = "kf_recommand_records";
    public static final String KF_LATEST_RECOMMAND_TIME = "kf_latest_recommand_time";
    public static final String KF_LATEST_RECOMMAND_STATUS = "kf_latest_recommand_status";
    /**
     * Lists stored columns: it includes both money columns that orderIncome combines and leaves
     * out non_zero_order_count, so it does not match STAT_FIELDS one for one.
     */
    public static final String[] STAT_COLUMNS = new String[] { ORDER_COUNT, PAID_CLASS_HOUR, PAID_ORDER_MONEY, INCOME,
            CANCEL_ORDER_MONEY, PV, UV };
    public static final int VIP_TYPE_MAX = 4;
    public static final String copyFieldText = "text";
    public static final String copyFieldOpId = "op_id";
    //友盟 设置 头像
    public static final String AVATAR_ID="avatarId";
    /**
     * Snake_case like the other field values, whereas AVATAR_ID is camelCase avatarId.
     */
    public static final String UMENG_AMOUNT_LEVEL = "umeng_amount_level";
}
