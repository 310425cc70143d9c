/*
 * Names the fields of a Solr revenue collection and links them through lookup tables. A
 * RevenueSource maps to its level-one revenue column and its rank column, and a level-one column
 * maps back to its source, to its rank and to its child columns. Any revenue, rank or count column
 * also maps to a display label. Four arrays are computed during class initialization from maps
 * declared above them, so declaration order matters. The maps are static HashMaps whose child
 * lists are plain arrays, so a put or an element write by one caller is visible to every other.
 */
package com.ixtavan.shizi.conf;

import com.ixtavan.shizi.enums.statistics.RevenueSource;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/*
 * @category solr数据表字段 固定常量
 */
public interface AnalysisRevenueSolrConst {

	/**
	 * Interface fields are implicitly public, static and final. Each String here is a compile-time
	 * constant, so its value is copied into the classes that use it, and changing a value means
	 * recompiling those classes too, not only this one.
	 */
	public final static String M_TYPE = "type";
	public final static String MID = "mid";
	public final static String M1 = "m1_id";
	public final static String M2 = "m2_id";
	public final static String M3 = "m3_id";
	public final static String M4 = "m4_id";
	public final static String M5 = "m5_id";

	/**
	 * These are query-side fields rather than revenue amounts, and none of them appears in any map
	 * or array below. The constant names CONTAIN_LOWER and RANK_COUNT do not match their values,
	 * include_lower and total_count, so search by value when tracing where a field is read.
	 */
	public final static String STAT_TYPE = "stat_type";
	public final static String START_TIME = "start_time";
	public final static String CONTAIN_LOWER = "include_lower";
	public final static String RANK_COUNT = "total_count";

	/**
	 * 排名字段
	 */
	public final static String ALL_RANK = "pay_rank";
	/**
	 * This is the grand total. It is the only level-one column whose child list in
	 * SUB_REVENUE_BY_L1 and L2REVENUE_BY_L1 is empty, and its label 总收入 is shared with ALL_RANK.
	 */
	public final static String ALL_REVENUE = "total_revenue";

	/**
	 * The teacher and org VIP blocks are the only ones with count columns. TVIP_COUNT_BY_REVENUE
	 * and OVIP_COUNT_BY_REVENUE pair each tier's revenue with its count, and no other source has a
	 * count to look up.
	 */
	public final static String T_VIP_REVENUE = "teacher_vip_revenue";
	public final static String T_VIP_REVENUE_RANK = "teacher_vip_revenue_rank";
	public final static String T_VIP_L1_REVENUE = "teacher_vip_l1_revenue";
	public final static String T_VIP_L2_REVENUE = "teacher_vip_l2_revenue";
	public final static String T_VIP_L3_REVENUE = "teacher_vip_l3_revenue";
	public final static String T_VIP_L1_COUNT = "teacher_vip_l1_count";
	public final static String T_VIP_L2_COUNT = "teacher_vip_l2_count";
	public final static String T_VIP_L3_COUNT = "teacher_vip_l3_count";

	/**
	 * Counts are declared before revenues here, the reverse of the teacher block. The order has no
	 * effect, because the pairing goes through OVIP_COUNT_BY_REVENUE.
	 */
	public final static String O_VIP_REVENUE = "org_vip_revenue";
	public final static String O_VIP_REVENUE_RANK = "org_vip_revenue_rank";
	public final static String O_VIP_L1_COUNT = "org_vip_l1_count";
	public final static String O_VIP_L2_COUNT = "org_vip_l2_count";
	public final static String O_VIP_L3_COUNT = "org_vip_l3_count";
	public final static String O_VIP_L1_REVENUE = "org_vip_l1_revenue";
	public final static String O_VIP_L2_REVENUE = "org_vip_l2_revenue";
	public final static String O_VIP_L3_REVENUE = "org_vip_l3_revenue";

	public final static String AD_REVENUE = "ad_revenue";
	public final static String AD_REVENUE_RANK = "ad_revenue_rank";
	/**
	 * Sub-column suffixes skip numbers (1_1, 1_2, 2_1), as do CPS (1_1, 2_1) and online service
	 * (1_2, 1_3). Code that builds names from a counter would ask for fields that do not exist, so
	 * use these constants or the children maps.
	 */
	public final static String AD_1_1_REVENUE = "ad_1_1_revenue";
	public final static String AD_1_2_REVENUE = "ad_1_2_revenue";
	public final static String AD_2_1_REVENUE = "ad_2_1_revenue";

	public final static String MANAGEMENT_REVENUE = "management_revenue";
	public final static String MANAGEMENT_REVENUE_RANK = "management_revenue_rank";
	public final static String MANAGEMENT_1_REVENUE = "management_1_revenue";
	public final static String MANAGEMENT_2_REVENUE = "management_2_revenue";

	public final static String OFFLINE_AC_REVENUE = "offline_activity_revenue";
	public final static String OFFLINE_AC_REVENUE_RANK = "offline_activity_revenue_rank";
	public final static String OFFLINE_AC_1_REVENUE = "offline_activity_1_revenue";
	public final static String OFFLINE_AC_2_REVENUE = "offline_activity_2_revenue";
	public final static String OFFLINE_AC_3_REVENUE = "offline_activity_3_revenue";
	public final static String OFFLINE_AC_4_REVENUE = "offline_activity_4_revenue";

	public final static String SERVICE_REVENUE = "service_revenue";
	public final static String SERVICE_REVENUE_RANK = "service_revenue_rank";
	public final static String SERVICE_1_REVENUE = "service_1_revenue";
	public final static String SERVICE_2_REVENUE = "service_2_revenue";

	public final static String BJB_REVENUE = "baijiabao_revenue";
	public final static String BJB_REVENUE_RANK = "baijiabao_revenue_rank";
	public final static String BJB_1_REVENUE = "baijiabao_1_revenue";
	public final static String BJB_2_REVENUE = "baijiabao_2_revenue";
	public final static String BJB_3_REVENUE = "baijiabao_3_revenue";
	public final static String BJB_4_REVENUE = "baijiabao_4_revenue";

	/**
	 * TIANXIAO_5_1 to TIANXIAO_5_4 form the only third level in this file. No map links them to
	 * TIANXIAO_5_REVENUE; only their labels, which begin with that column's label 增值服务, show the
	 * relation.
	 */
	public final static String TIANXIAO_REVENUE = "tianxiao_revenue";
	public final static String TIANXIAO_REVENUE_RANK = "tianxiao_revenue_rank";
	public final static String TIANXIAO_1_REVENUE = "tianxiao_1_revenue";
	public final static String TIANXIAO_2_REVENUE = "tianxiao_2_revenue";
	public final static String TIANXIAO_3_REVENUE = "tianxiao_3_revenue";
	public final static String TIANXIAO_4_REVENUE = "tianxiao_4_revenue";
	public final static String TIANXIAO_5_REVENUE = "tianxiao_5_revenue";
	public final static String TIANXIAO_5_1_REVENUE = "tianxiao_5_1_revenue";
	public final static String TIANXIAO_5_2_REVENUE = "tianxiao_5_2_revenue";
	public final static String TIANXIAO_5_3_REVENUE = "tianxiao_5_3_revenue";
	public final static String TIANXIAO_5_4_REVENUE = "tianxiao_5_4_revenue";

	public final static String SHANGXUEYUAN_REVENUE = "shangxueyuan_revenue";
	public final static String SHANGXUEYUAN_REVENUE_RANK = "shangxueyuan_revenue_rank";
	public final static String SHANGXUEYUAN_1_REVENUE = "shangxueyuan_1_revenue";
	public final static String SHANGXUEYUAN_2_REVENUE = "shangxueyuan_2_revenue";
	public final static String SHANGXUEYUAN_3_REVENUE = "shangxueyuan_3_revenue";

	public final static String CPS_REVENUE = "cps_revenue";
	public final static String CPS_REVENUE_RANK = "cps_revenue_rank";
	public final static String CPS_1_1_REVENUE = "cps_1_1_revenue";
	public final static String CPS_2_1_REVENUE = "cps_2_1_revenue";

	public final static String ONLINE_SERVICE_REVENUE ="online_service_revenue";
	public final static String ONLINE_SERVICE_REVENUE_RANK ="online_service_revenue_rank";
	public final static String ONLINE_SERVICE_1_2_REVENUE ="online_service_1_2_revenue";
	public final static String ONLINE_SERVICE_1_3_REVENUE ="online_service_1_3_revenue";
	/**
	 * Poundage is still one of the 14 level-one columns, so it appears in L1_REVENUE_COLUMN and
	 * REVENUE_COLUMNS but not in RANK_RELATED_COLUMN. Code that walks the level-one columns and
	 * then asks for a rank gets null here and has to handle it.
	 */
	public final static String POUNDAGE_REVENUE="poundage_revenue";
	public final static String POUNDAGE_1_1_REVENUE="poundage_1_1_revenue";
	public final static String POUNDAGE_1_2_REVENUE="poundage_1_2_revenue";
	public final static String POUNDAGE_1_3_REVENUE="poundage_1_3_revenue";

	public final static String OFFLINE_CPS_REVENUE = "offline_cps_revenue";
	public final static String OFFLINE_CPS_REVENUE_RANK = "offline_cps_revenue_rank";
	public final static String OFFLINE_CPS_1_REVENUE ="offline_cps_1_revenue";
	public final static String OFFLINE_CPS_2_REVENUE = "offline_cps_2_revenue";

	
	/**
	 * This is the collection name rather than a field name, and none of the maps or arrays below
	 * include it.
	 */
	public final static String COLLECTION="revenue";
	
	/**
	 * These are display strings, not field names. None of them equals a label in
	 * SOURCE_NAME_BY_COLUME; the total's label there is 总收入, not TOTAL's 总计.
	 */
	public final static String TOTAL = "总计";
	public final static String M2_RANK_AREA = "全国";
	public final static String SELF = "自己";
	
	/**
	 * Double-brace initialization makes each map an anonymous HashMap subclass, which is why each
	 * one declares a serialVersionUID. Final fixes only the reference, so an entry put by any
	 * caller is seen by every user of the constant. RevenueSource.POUNDAGE has no rank column and
	 * is absent here.
	 */
	public final static Map<RevenueSource, String> RANK_COLUMN_BY_SOURCE = new HashMap<RevenueSource, String>(){
		// Serialization reads serialVersionUID whatever its access modifier, so the mix of public
		// and private declarations across these maps changes only visibility from outside.
		public static final long serialVersionUID = 4230536939366448624L;
		{
			put(RevenueSource.ALL, ALL_RANK);
			put(RevenueSource.T_VIP, T_VIP_REVENUE_RANK);
			put(RevenueSource.O_VIP, O_VIP_REVENUE_RANK);
			put(RevenueSource.AD, AD_REVENUE_RANK);
			put(RevenueSource.MANAGEMENT, MANAGEMENT_REVENUE_RANK);
			put(RevenueSource.OFFLINE_ACTIVITY, OFFLINE_AC_REVENUE_RANK);
			put(RevenueSource.SERVICE, SERVICE_REVENUE_RANK);
			put(RevenueSource.BAIJIABAO, BJB_REVENUE_RANK);
			put(RevenueSource.TIANXIAO, TIANXIAO_REVENUE_RANK);
			put(RevenueSource.SHANGXUEYUAN, SHANGXUEYUAN_REVENUE_RANK);
			put(RevenueSource.CPS, CPS_REVENUE_RANK);
			put(RevenueSource.ONLINE_SERVICE, ONLINE_SERVICE_REVENUE_RANK);
			put(RevenueSource.OFFLINE_CPS, OFFLINE_CPS_REVENUE_RANK);
		}
	};
	
	/**
	 * Inverse of SOURCE_BY_REVENUE_COLUMN. Both hold the same 14 pairs and have to be edited
	 * together, or a lookup from source to column and back will not return the starting source.
	 */
	public final static Map<RevenueSource, String> REVENUE_COLUMN_BY_SOURCE = new HashMap<RevenueSource, String>(){
		// Same value as SUB_REVENUE_BY_L1's serialVersionUID. The two maps are distinct anonymous
		// classes, so the match has no effect.
		public static final long serialVersionUID = 2306170239235683311L;
		{
			put(RevenueSource.ALL, ALL_REVENUE);
			put(RevenueSource.T_VIP, T_VIP_REVENUE);
			put(RevenueSource.O_VIP, O_VIP_REVENUE);
			put(RevenueSource.AD, AD_REVENUE);
			put(RevenueSource.MANAGEMENT, MANAGEMENT_REVENUE);
			put(RevenueSource.OFFLINE_ACTIVITY, OFFLINE_AC_REVENUE);
			put(RevenueSource.SERVICE, SERVICE_REVENUE);
			put(RevenueSource.BAIJIABAO, BJB_REVENUE);
			put(RevenueSource.TIANXIAO, TIANXIAO_REVENUE);
			put(RevenueSource.SHANGXUEYUAN, SHANGXUEYUAN_REVENUE);
			put(RevenueSource.CPS, CPS_REVENUE);
			put(RevenueSource.ONLINE_SERVICE, ONLINE_SERVICE_REVENUE);
			put(RevenueSource.POUNDAGE, POUNDAGE_REVENUE);
			put(RevenueSource.OFFLINE_CPS, OFFLINE_CPS_REVENUE);
		}
	};
	
	/**
	 * Only level-one revenue columns are keys, so a sub-column or rank column returns null. To
	 * reach a source from T_VIP_L1_REVENUE, first find the children-map entry whose array holds
	 * it, which gives T_VIP_REVENUE, and then look that up to get RevenueSource.T_VIP. The
	 * TIANXIAO_5_x columns can be found only in SUB_REVENUE_BY_L1.
	 */
	public final static Map<String, RevenueSource> SOURCE_BY_REVENUE_COLUMN = new HashMap<String, RevenueSource>(){
		private static final long serialVersionUID = -3886975681802011296L;
		{
			put(ALL_REVENUE, RevenueSource.ALL);
			put(T_VIP_REVENUE, RevenueSource.T_VIP);
			put(O_VIP_REVENUE, RevenueSource.O_VIP);
			put(AD_REVENUE, RevenueSource.AD);
			put(MANAGEMENT_REVENUE, RevenueSource.MANAGEMENT);
			put(OFFLINE_AC_REVENUE, RevenueSource.OFFLINE_ACTIVITY);
			put(SERVICE_REVENUE, RevenueSource.SERVICE);
			put(BJB_REVENUE, RevenueSource.BAIJIABAO);
			put(TIANXIAO_REVENUE, RevenueSource.TIANXIAO);
			put(SHANGXUEYUAN_REVENUE, RevenueSource.SHANGXUEYUAN);
			put(CPS_REVENUE, RevenueSource.CPS);
			put(ONLINE_SERVICE_REVENUE, RevenueSource.ONLINE_SERVICE);
			put(POUNDAGE_REVENUE, RevenueSource.POUNDAGE);
			put(OFFLINE_CPS_REVENUE, RevenueSource.OFFLINE_CPS);
		}
	};

	/**
	 * A level-one revenue column and its rank column share one label. Each VIP tier's revenue and
	 * count columns also share one. So the label alone does not tell which column a value came
	 * from.
	 */
	public final static Map<String, String> SOURCE_NAME_BY_COLUME = new HashMap<String, String>(){
		public static final long serialVersionUID = 3181109881953024756L;

		{
			// The map has 75 entries, one for every revenue, rank and count column declared above.
			// The id, query and collection constants have no label, so get returns null for them.
			put(ALL_RANK, "总收入");
			put(ALL_REVENUE, "总收入");

			put(T_VIP_REVENUE, "老师会员");
			put(T_VIP_REVENUE_RANK, "老师会员");
			put(T_VIP_L1_REVENUE, "普通会员(老师)");
			put(T_VIP_L2_REVENUE, "高级会员(老师)");
			put(T_VIP_L3_REVENUE, "超级会员(老师)");
			put(T_VIP_L1_COUNT, "普通会员(老师)");
			put(T_VIP_L2_COUNT, "高级会员(老师)");
			put(T_VIP_L3_COUNT, "超级会员(老师)");

			put(O_VIP_REVENUE, "机构会员");
			put(O_VIP_REVENUE_RANK, "机构会员");
			put(O_VIP_L1_REVENUE, "普通会员(机构)");
			put(O_VIP_L2_REVENUE, "高级会员(机构)");
			put(O_VIP_L3_REVENUE, "超级会员(机构)");
			put(O_VIP_L1_COUNT, "普通会员(机构)");
			put(O_VIP_L2_COUNT, "高级会员(机构)");
			put(O_VIP_L3_COUNT, "超级会员(机构)");

			put(AD_REVENUE, "广告费");
			put(AD_REVENUE_RANK, "广告费");
			put(AD_1_1_REVENUE, "CPT");
			put(AD_1_2_REVENUE, "CPA基础服务费");
			put(AD_2_1_REVENUE, "CPA");

			put(MANAGEMENT_REVENUE, "管理费");
			put(MANAGEMENT_REVENUE_RANK, "管理费");
			put(MANAGEMENT_1_REVENUE, "机构管理费");
			put(MANAGEMENT_2_REVENUE, "老师管理费");

			put(OFFLINE_AC_REVENUE, "线下活动");
			put(OFFLINE_AC_REVENUE_RANK, "线下活动");
			put(OFFLINE_AC_1_REVENUE, "展位费");
			put(OFFLINE_AC_2_REVENUE, "门票费(沙龙)");
			put(OFFLINE_AC_3_REVENUE, "培训费");
			put(OFFLINE_AC_4_REVENUE, "赞助费");

			put(SERVICE_REVENUE, "线下增值服务");
			put(SERVICE_REVENUE_RANK, "线下增值服务");
			put(SERVICE_1_REVENUE, "机构增值服务");
			put(SERVICE_2_REVENUE, "老师增值服务");

			put(BJB_REVENUE, "百加宝");
			put(BJB_REVENUE_RANK, "百加宝");
			put(BJB_1_REVENUE, "单个H5活动页面");
			put(BJB_2_REVENUE, "月度套餐");
			put(BJB_3_REVENUE, "季度套餐");
			put(BJB_4_REVENUE, "年度套餐");

			put(TIANXIAO_REVENUE, "天校");
			put(TIANXIAO_REVENUE_RANK, "天校");
			put(TIANXIAO_1_REVENUE, "专业版");
			put(TIANXIAO_2_REVENUE, "企业版");
			put(TIANXIAO_3_REVENUE, "旗舰版");
			put(TIANXIAO_4_REVENUE, "定制版");
			put(TIANXIAO_5_REVENUE, "增值服务");
			put(TIANXIAO_5_1_REVENUE, "增值服务-管理账号");
			put(TIANXIAO_5_2_REVENUE, "增值服务-电话费");
			put(TIANXIAO_5_3_REVENUE, "增值服务-短信费");
			put(TIANXIAO_5_4_REVENUE, "增值服务-存储空间");

			put(SHANGXUEYUAN_REVENUE, "商学院");
			put(SHANGXUEYUAN_REVENUE_RANK, "商学院");
			put(SHANGXUEYUAN_1_REVENUE, "商学院课程");
			put(SHANGXUEYUAN_2_REVENUE, "CEO海外行");
			put(SHANGXUEYUAN_3_REVENUE, "商学院会员");

			put(CPS_REVENUE, "CPS");
			put(CPS_REVENUE_RANK, "CPS");
			put(CPS_1_1_REVENUE, "联盟CPS");
			put(CPS_2_1_REVENUE, "客服留单CPS");

			put(ONLINE_SERVICE_REVENUE, "线上增值服务");
			put(ONLINE_SERVICE_REVENUE_RANK, "线上增值服务");
			// 存储空间 also ends TIANXIAO_5_4_REVENUE's label, so labels are not unique across sources
			// either.
			put(ONLINE_SERVICE_1_2_REVENUE, "存储空间");
			put(ONLINE_SERVICE_1_3_REVENUE, "短信收入");

			// Poundage is the one level-one column with a single label entry, because it has no
			// rank column.
			put(POUNDAGE_REVENUE,"手续费");
			put(POUNDAGE_1_1_REVENUE,"机构跟谁学手续费");
			put(POUNDAGE_1_2_REVENUE,"老师手续费");
			put(POUNDAGE_1_3_REVENUE,"机构天校手续费");

			put(OFFLINE_CPS_REVENUE, "线下CPS");
			put(OFFLINE_CPS_REVENUE_RANK, "线下CPS");
			put(OFFLINE_CPS_1_REVENUE, "基础服务费");
			put(OFFLINE_CPS_2_REVENUE, "线下预收佣金");
		}
	};
	
	/**
	 * 52 columns in declaration order, with each source's total listed before its parts. It
	 * includes TIANXIAO_5_REVENUE but none of the TIANXIAO_5_x columns, and no rank or count
	 * columns.
	 */
	public final static String[] REVENUE_COLUMNS = {
		ALL_REVENUE, T_VIP_REVENUE, T_VIP_L1_REVENUE, T_VIP_L2_REVENUE, T_VIP_L3_REVENUE,	O_VIP_REVENUE,
		O_VIP_L1_REVENUE, O_VIP_L2_REVENUE, O_VIP_L3_REVENUE, 
		AD_REVENUE,AD_1_1_REVENUE,AD_1_2_REVENUE,AD_2_1_REVENUE,
		MANAGEMENT_REVENUE, MANAGEMENT_1_REVENUE,MANAGEMENT_2_REVENUE,
		OFFLINE_AC_REVENUE, OFFLINE_AC_1_REVENUE, OFFLINE_AC_2_REVENUE, OFFLINE_AC_3_REVENUE, OFFLINE_AC_4_REVENUE,
		SERVICE_REVENUE, SERVICE_1_REVENUE, SERVICE_2_REVENUE,
		BJB_REVENUE, BJB_1_REVENUE, BJB_2_REVENUE, BJB_3_REVENUE, BJB_4_REVENUE,
		TIANXIAO_REVENUE, TIANXIAO_1_REVENUE, TIANXIAO_2_REVENUE, TIANXIAO_3_REVENUE, TIANXIAO_4_REVENUE, TIANXIAO_5_REVENUE, 
		SHANGXUEYUAN_REVENUE, SHANGXUEYUAN_1_REVENUE, SHANGXUEYUAN_2_REVENUE, SHANGXUEYUAN_3_REVENUE,
		CPS_REVENUE, CPS_1_1_REVENUE, CPS_2_1_REVENUE,
	 	ONLINE_SERVICE_REVENUE, ONLINE_SERVICE_1_2_REVENUE, ONLINE_SERVICE_1_3_REVENUE,
	 	POUNDAGE_REVENUE,POUNDAGE_1_1_REVENUE,POUNDAGE_1_2_REVENUE,POUNDAGE_1_3_REVENUE,
		OFFLINE_CPS_REVENUE, OFFLINE_CPS_1_REVENUE, OFFLINE_CPS_2_REVENUE

	};
	
	/**
	 * Rank names can't be built by appending "_rank" to the revenue name, because total_revenue
	 * pairs with pay_rank. POUNDAGE_REVENUE has no entry, so get returns null for it. This map
	 * covers the same 13 sources as RANK_COLUMN_BY_SOURCE.
	 */
	public final static Map<String, String> RANK_BY_REVENUE = new HashMap<String, String>(){
		public static final long serialVersionUID = -7968905606764280015L;

		{
			// Keys are the level-one revenue columns except poundage, and values are the same
			// strings RANK_COLUMN_BY_SOURCE holds. For every source s other than POUNDAGE, looking
			// up REVENUE_COLUMN_BY_SOURCE.get(s) here equals RANK_COLUMN_BY_SOURCE.get(s). For
			// example, CPS gives cps_revenue, which gives cps_revenue_rank.
			put(ALL_REVENUE, ALL_RANK);
			put(T_VIP_REVENUE, T_VIP_REVENUE_RANK);
			put(O_VIP_REVENUE, O_VIP_REVENUE_RANK);
			put(AD_REVENUE, AD_REVENUE_RANK);
			put(MANAGEMENT_REVENUE, MANAGEMENT_REVENUE_RANK);
			put(OFFLINE_AC_REVENUE, OFFLINE_AC_REVENUE_RANK);
			put(SERVICE_REVENUE, SERVICE_REVENUE_RANK);
			put(BJB_REVENUE, BJB_REVENUE_RANK);
			put(TIANXIAO_REVENUE, TIANXIAO_REVENUE_RANK);
			put(SHANGXUEYUAN_REVENUE, SHANGXUEYUAN_REVENUE_RANK);
			put(CPS_REVENUE, CPS_REVENUE_RANK);
			put(ONLINE_SERVICE_REVENUE, ONLINE_SERVICE_REVENUE_RANK);
			// keySet and values of one HashMap iterate in the same order. So in
			// RANK_RELATED_COLUMN, entry i and entry i+13 are a revenue column and its rank,
			// provided nothing is put into this map between the two toArray calls.
			put(OFFLINE_CPS_REVENUE, OFFLINE_CPS_REVENUE_RANK);
		}
	};
	
	/**
	 * Must stay below RANK_BY_REVENUE. Interface fields are initialized in source order, so moving
	 * this line above that map would read a null field and fail class initialization. It holds the
	 * 13 revenue columns followed by their 13 rank columns, 26 entries in all. Each half is in
	 * HashMap iteration order, not declaration order.
	 */
	public final static String[] RANK_RELATED_COLUMN = ArrayUtils.addAll(RANK_BY_REVENUE.keySet().toArray(new String[0]),
			RANK_BY_REVENUE.values().toArray(new String[0]));

	/**
	 * Differs from L2REVENUE_BY_L1 only for TIANXIAO_REVENUE. Here the four TIANXIAO_5_x columns
	 * stand in place of TIANXIAO_5_REVENUE, giving 8 children instead of 5. Any change to another
	 * source's children has to go into both maps.
	 */
	public final static Map<String, String[]> SUB_REVENUE_BY_L1 = new HashMap<String, String[]>(){
		public static final long serialVersionUID = 2306170239235683311L;

		{
			// ALL_REVENUE maps to an empty array, not null, so a loop over the children of any
			// level-one column runs zero times for the total.
			put(ALL_REVENUE, new String[0]);
			// These arrays are shared and writable. Sorting or overwriting one returned by get
			// changes it for every later caller.
			put(T_VIP_REVENUE, new String[]{T_VIP_L1_REVENUE, T_VIP_L2_REVENUE, T_VIP_L3_REVENUE});
			put(O_VIP_REVENUE, new String[]{O_VIP_L1_REVENUE, O_VIP_L2_REVENUE, O_VIP_L3_REVENUE});
			put(AD_REVENUE, new String[]{AD_1_1_REVENUE, AD_1_2_REVENUE, AD_2_1_REVENUE});
			put(MANAGEMENT_REVENUE, new String[]{MANAGEMENT_1_REVENUE, MANAGEMENT_2_REVENUE});
			put(OFFLINE_AC_REVENUE, new String[]{OFFLINE_AC_1_REVENUE, OFFLINE_AC_2_REVENUE, OFFLINE_AC_3_REVENUE, OFFLINE_AC_4_REVENUE});
			put(SERVICE_REVENUE, new String[]{SERVICE_1_REVENUE, SERVICE_2_REVENUE});
			put(BJB_REVENUE, new String[]{BJB_1_REVENUE, BJB_2_REVENUE, BJB_3_REVENUE, BJB_4_REVENUE});
			// Because TIANXIAO_5_REVENUE is replaced by its parts, this list and REVENUE_COLUMNS
			// have only TIANXIAO_1 to TIANXIAO_4 in common.
			put(TIANXIAO_REVENUE, new String[]{TIANXIAO_1_REVENUE, TIANXIAO_2_REVENUE, TIANXIAO_3_REVENUE, TIANXIAO_4_REVENUE, TIANXIAO_5_1_REVENUE, TIANXIAO_5_2_REVENUE,TIANXIAO_5_3_REVENUE,TIANXIAO_5_4_REVENUE});
			put(SHANGXUEYUAN_REVENUE, new String[]{SHANGXUEYUAN_1_REVENUE, SHANGXUEYUAN_2_REVENUE, SHANGXUEYUAN_3_REVENUE});
			put(CPS_REVENUE, new String[]{CPS_1_1_REVENUE, CPS_2_1_REVENUE});
			put(ONLINE_SERVICE_REVENUE, new String[]{ONLINE_SERVICE_1_2_REVENUE, ONLINE_SERVICE_1_3_REVENUE});
			put(POUNDAGE_REVENUE, new String[]{POUNDAGE_1_1_REVENUE, POUNDAGE_1_2_REVENUE, POUNDAGE_1_3_REVENUE});
			put(OFFLINE_CPS_REVENUE, new String[]{OFFLINE_CPS_1_REVENUE, OFFLINE_CPS_2_REVENUE});
		}
	};
	
	/**
	 * REVENUE_COLUMNS equals, for each source in declaration order, its level-one column followed
	 * by that column's array here. That gives 14 parents plus 38 children
	 * (0+3+3+3+2+4+2+4+5+3+2+2+3+2), which is 52.
	 */
	public final static Map<String, String[]> L2REVENUE_BY_L1 = new HashMap<String, String[]>(){
		private static final long serialVersionUID = -3918953282528947772L;

		{
			put(ALL_REVENUE, new String[0]);
			put(T_VIP_REVENUE, new String[]{T_VIP_L1_REVENUE, T_VIP_L2_REVENUE, T_VIP_L3_REVENUE});
			put(O_VIP_REVENUE, new String[]{O_VIP_L1_REVENUE, O_VIP_L2_REVENUE, O_VIP_L3_REVENUE});
			put(AD_REVENUE, new String[]{AD_1_1_REVENUE, AD_1_2_REVENUE, AD_2_1_REVENUE});
			put(MANAGEMENT_REVENUE, new String[]{MANAGEMENT_1_REVENUE, MANAGEMENT_2_REVENUE});
			put(OFFLINE_AC_REVENUE, new String[]{OFFLINE_AC_1_REVENUE, OFFLINE_AC_2_REVENUE, OFFLINE_AC_3_REVENUE, OFFLINE_AC_4_REVENUE});
			put(SERVICE_REVENUE, new String[]{SERVICE_1_REVENUE, SERVICE_2_REVENUE});
			put(BJB_REVENUE, new String[]{BJB_1_REVENUE, BJB_2_REVENUE, BJB_3_REVENUE, BJB_4_REVENUE});
			// Five children with TIANXIAO_5_REVENUE kept whole, matching the TIANXIAO part of
			// REVENUE_COLUMNS.
			put(TIANXIAO_REVENUE, new String[]{TIANXIAO_1_REVENUE, TIANXIAO_2_REVENUE, TIANXIAO_3_REVENUE, TIANXIAO_4_REVENUE, TIANXIAO_5_REVENUE});
			put(SHANGXUEYUAN_REVENUE, new String[]{SHANGXUEYUAN_1_REVENUE, SHANGXUEYUAN_2_REVENUE, SHANGXUEYUAN_3_REVENUE});
			put(CPS_REVENUE, new String[]{CPS_1_1_REVENUE, CPS_2_1_REVENUE});
			put(ONLINE_SERVICE_REVENUE, new String[]{ONLINE_SERVICE_1_2_REVENUE, ONLINE_SERVICE_1_3_REVENUE});
			put(POUNDAGE_REVENUE, new String[]{POUNDAGE_1_1_REVENUE, POUNDAGE_1_2_REVENUE, POUNDAGE_1_3_REVENUE});
			put(OFFLINE_CPS_REVENUE, new String[]{OFFLINE_CPS_1_REVENUE, OFFLINE_CPS_2_REVENUE});
		}
	};
	
	/**
	 * Same ordering rule as RANK_RELATED_COLUMN: L2REVENUE_BY_L1 must be filled first. This yields
	 * 14 level-one columns, including ALL_REVENUE and POUNDAGE_REVENUE, in HashMap order.
	 */
	public final static String[] L1_REVENUE_COLUMN = L2REVENUE_BY_L1.keySet().toArray(new String[0]);

	/**
	 * Only the three teacher tier columns are keys. T_VIP_REVENUE itself has no count column, so
	 * get returns null for it.
	 */
	public final static Map<String, String> TVIP_COUNT_BY_REVENUE = new HashMap<String, String>(){
		public static final long serialVersionUID = -5709133908423751877L;
		{
			// For example, teacher_vip_l2_revenue gives teacher_vip_l2_count, and both carry the
			// label 高级会员(老师), so a count and its revenue share one label.
			put(T_VIP_L1_REVENUE, T_VIP_L1_COUNT);
			put(T_VIP_L2_REVENUE, T_VIP_L2_COUNT);
			put(T_VIP_L3_REVENUE, T_VIP_L3_COUNT);
		}
	};
	/**
	 * Needs TVIP_COUNT_BY_REVENUE initialized above it. It holds the 3 revenue columns and then
	 * the 3 count columns, 6 entries in all.
	 */
	public final static String[] TVIP_COUNT_AND_REVENUE = ArrayUtils.addAll(TVIP_COUNT_BY_REVENUE.keySet().toArray(new String[0]),
			TVIP_COUNT_BY_REVENUE.values().toArray(new String[0]));
	
	/**
	 * Mirror of TVIP_COUNT_BY_REVENUE for the org tiers. Its keys are the three O_VIP_Lx_REVENUE
	 * columns, and O_VIP_REVENUE returns null.
	 */
	public final static Map<String, String> OVIP_COUNT_BY_REVENUE = new HashMap<String, String>(){
		// Same value as L2REVENUE_BY_L1's serialVersionUID. Each anonymous class is its own class,
		// so the repeat has no effect.
		private static final long serialVersionUID = -3918953282528947772L;

		{
			put(O_VIP_L1_REVENUE, O_VIP_L1_COUNT);
			put(O_VIP_L2_REVENUE, O_VIP_L2_COUNT);
			put(O_VIP_L3_REVENUE, O_VIP_L3_COUNT);
		}
	};
	/**
	 * Needs OVIP_COUNT_BY_REVENUE initialized above it. It has the same 3 plus 3 layout as
	 * TVIP_COUNT_AND_REVENUE.
	 */
	public final static String[] OVIP_COUNT_AND_REVENUE = ArrayUtils.addAll(OVIP_COUNT_BY_REVENUE.keySet().toArray(new String[0]),
			OVIP_COUNT_BY_REVENUE.values().toArray(new String[0]));

}
