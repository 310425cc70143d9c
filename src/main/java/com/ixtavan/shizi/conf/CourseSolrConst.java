/*
 * Adds to the shared field names the names of a course base collection and a stats collection, a
 * query size, course attribute fields and statistic fields. SORT_COLUMN_BY_FIELD maps camel-case
 * request names to these stored names, and STAT_FIELDS, a fixed-size Arrays.asList view, lists the
 * eleven of those keys that are statistics rather than base attributes.
 */
package com.ixtavan.shizi.conf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface CourseSolrConst extends CommonSolrConst {
	
	public static final String COLLECTION_NAME = "sku_base";
	
	public static final String STAT_COLLECTION_NAME = "sku_stat";
	
	public static final int QUERY_SIZE = 400;
	
	public static final String COURSE_ID = "course_id";
	public static final String NUMBER = "number";
	public static final String PUBLISH_TIME = "publish_time";
	public static final String AREA_ID = "area";
	public static final String DURATION = "duration";
	public static final String SECTIONS = "sections";
	public static final String STATUS = "status";
	public static final String OPEN_STATUS = "open_status";
	public static final String VERIFY_STATUS = "verify_status";
	/**
	 * The teacher id is stored under the field name user_id, not teacher_id.
	 */
	public static final String TEACHER_ID = "user_id";
	public static final String ORG_ID = "org_id";
	public static final String SUBJECT_TYPE = "subject_type";
	public static final String SUBJECT_1 = "subject_1";
	public static final String SUBJECT_2 = "subject_2";
	public static final String SUBJECT_3 = "subject_3";
	public static final String COURSE_TYPE = "course_type";
	public static final String LESSON_WAY = "way";
	public static final String BEGIN_TIME = "begin_time";
	public static final String END_TIME = "end_time";
	public static final String SUBMIT_TIME = "submit_time";
	public static final String PRICE = "price";
	public static final String START_TIME= "start_time";
	/**
	 * Hides the inherited STAT_TYPE with the same value, so references through either interface
	 * resolve to stat_type.
	 */
	public static final String STAT_TYPE="stat_type";
	
	public static final String PV = "pv";//搜索曝光
	public static final String UV = "uv";//点击量
	public static final String PAY_COUNT = "pay_count";//付款单数量
	public static final String PAY_CANCEL_COUNT = "pay_cancel_count";//退款订单数
	public static final String ORDER_COUNT = "order_count";//摘课单数量（无论是否支付）
	public static final String ORDER_MONEY = "pay";//付款金额
	public static final String ACTUAL_ORDER_MONEY = "pay_except_coupon";//实付款
	public static final String PAID_CLASS_MONEY = "reward";//已上课酬金
	public static final String ACTUAL_PAID_CLASS_MONEY = "reward_except_coupon"; //去掉优惠券之后已消耗酬金
	public static final String ATTEND_COUNT = "attend_count";//上课数
	public static final String COMMENT_COUNT = "comment_count";//评论数
	public static final String TAG = "tag";//课程统计标签
	
	/**
	 * Fifteen request names mapped to stored field names, e.g. orderMoney to pay and attentCount
	 * to attend_count; get returns null for any other name, so an unmapped request name finds no
	 * column.
	 */
	public static final  Map<String,String> SORT_COLUMN_BY_FIELD = new HashMap<String, String>(){
		private static final long serialVersionUID = -9113558776292577311L;
		{
			//统计类
			put("payCount", CourseSolrConst.PAY_COUNT);//付款单数量
			put("payCancelCount", CourseSolrConst.PAY_CANCEL_COUNT);//退款订单数
			put("attentCount", CourseSolrConst.ATTEND_COUNT);//上课数
			put("pv", CourseSolrConst.PV);//搜索曝光
			put("uv", CourseSolrConst.UV);//点击量
			//基本信息
			put("price", CourseSolrConst.PRICE);
			put("beginTime", CourseSolrConst.BEGIN_TIME);
			put("endTime", CourseSolrConst.END_TIME);
			put("publishTime", CourseSolrConst.PUBLISH_TIME);
			//money
			put("orderMoney", CourseSolrConst.ORDER_MONEY);//付款金额
			put("actualOrderMoney", CourseSolrConst.ACTUAL_ORDER_MONEY);//实付款
			put("paidClassMoney", CourseSolrConst.PAID_CLASS_MONEY);//已上课酬金
			put("commentCount", CourseSolrConst.COMMENT_COUNT);//评论数
			put("orderCount", CourseSolrConst.ORDER_COUNT);//挂课单数量（无论是否支付）
			put("actualPaidClassMoney", CourseSolrConst.ACTUAL_PAID_CLASS_MONEY); //去掉优惠券之后已消耗酬金
		}
	};
	// 统计类字段名
	public static final List<String> STAT_FIELDS = Arrays.asList("orderMoney","actualOrderMoney","paidClassMoney",
			"actualPaidClassMoney","pv","uv","payCount","payCancelCount","orderCount","attentCount","commentCount");
	//copyfield
	final String copyFieldText = "text";
	/**
	 * Like copyFieldText, this is implicitly public static final as an interface field; its value
	 * equals the inherited M_OPERATION.
	 */
	final String copyFieldOpId = "op_id";

}
