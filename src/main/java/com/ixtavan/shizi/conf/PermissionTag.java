/*
 * Defines the permission tag strings for each module and action, plus two account-tool groupings
 * and the set of revenue-statistics tags. Every tag starts with yunying_shizi_p_ and ends with an
 * underscore. An action tag usually repeats its module tag and appends a suffix, so
 * crm_customer_distribute_ begins with crm_customer_. The trailing underscore stops sibling tags
 * from being prefixes of each other: followUp_ is not a prefix of followUpStat_, and account_add_
 * is not a prefix of account_addtemp_.
 */
package com.ixtavan.shizi.conf;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

/**
 * Holds constants only. A new permission needs a string that differs from every value here, and
 * should keep the shared prefix and trailing underscore so it stays distinct from its neighbours.
 */
public class PermissionTag {

	/**
	 * 百家云CRM模块
	 */
	public static final String PTAG_CRM = "yunying_shizi_p_crm_";
	/**可分配列表*/
	public static final String PTAG_CRM_CLUE_ALL = "yunying_shizi_p_crm_clue_all_";
	/**已分配列表*/
	public static final String PTAG_CRM_CLUE_MINE = "yunying_shizi_p_crm_clue_mine_"; 
	/**直属已分配列表*/
	public static final String PTAG_CRM_CLUE_SUB = "yunying_shizi_p_crm_clue_sub_"; 
	/**待使用列表*/
	public static final String PTAG_CRM_CLUE_TOBEUSED = "yunying_shizi_p_crm_clue_tobeused_"; 
	/**待回收列表*/
	public static final String PTAG_CRM_CLUE_TOBERECYCLED = "yunying_shizi_p_crm_clue_toberecycled_";
	/**拜访列表*/
	public static final String PTAG_CRM_VISITLIST = "yunying_shizi_p_crm_visitlist_";
	/**统计*/
	public static final String PTAG_CRM_STATISTICS = "yunying_shizi_p_crm_statistics_";

	/**
	 * 百家云内业务
	 */
	public static final String PTAG_IXTAVAN_CRM = "yunying_shizi_p_ixtavan_crm_";
	/**
	 * Unlike PTAG_CRM_STATISTICS, this sits under the ixtavan_ segment, so the two statistics tags
	 * differ right after yunying_shizi_p_.
	 */
	public static final String PTAG_IXTAVAN_STATISTICS = "yunying_shizi_p_ixtavan_statistics_";
	/**收款*/
	public static final String PTAG_IXTAVAN_SHOUKUAN = "yunying_shizi_p_ixtavan_shoukuan_";
	/**订单*/
	public static final String PTAG_IXTAVAN_ORDER = "yunying_shizi_p_ixtavan_order_";

	
	/**
	 * PC端crm相关
	 */
	// 一级
	public static final String PTAG_CRM_PC_CUSTOMER = "yunying_shizi_p_crm_customer_";
	/**
	 * First-level PC pages sit directly under yunying_shizi_p_crm_, the same string as PTAG_CRM
	 * and the start of the clue-list tags, so a prefix test on PTAG_CRM would also match every tag
	 * in this block.
	 */
	public static final String PTAG_CRM_PC_FOLLOWUP = "yunying_shizi_p_crm_followUp_";
	public static final String PTAG_CRM_PC_FOLLOWUPSTAT = "yunying_shizi_p_crm_followUpStat_";
	public static final String PTAG_CRM_PC_EXPORT = "yunying_shizi_p_crm_export_";
	/**
	 * Parent of PTAG_CRM_PC_OWNTRASH_DELETE and PTAG_CRM_PC_OWNTRASH_RECOVER, whose values extend
	 * this string; the system trash tag on the next line has the same shape.
	 */
	public static final String PTAG_CRM_PC_OWNTRASH = "yunying_shizi_p_crm_owntrash_";
	public static final String PTAG_CRM_PC_SYSTRASH = "yunying_shizi_p_crm_systrash_";
	public static final String PTAG_CRM_PC_DAILY = "yunying_shizi_p_crm_daily_";

	// 二级
	public static final String PTAG_CRM_PC_CUSTOMER_DISTRIBUTE = "yunying_shizi_p_crm_customer_distribute_";
	/**
	 * Second-level tags append an action to their first-level tag, e.g. crm_customer_ plus
	 * allocate_ gives yunying_shizi_p_crm_customer_allocate_.
	 */
	public static final String PTAG_CRM_PC_CUSTOMER_ALLOCATE = "yunying_shizi_p_crm_customer_allocate_";
	public static final String PTAG_CRM_PC_CUSTOMER_DELIVER = "yunying_shizi_p_crm_customer_deliver_";
	public static final String PTAG_CRM_PC_CUSTOMER_RELEASE = "yunying_shizi_p_crm_customer_release_";
	public static final String PTAG_CRM_PC_CUSTOMER_ABANDON = "yunying_shizi_p_crm_customer_abandon_";
	public static final String PTAG_CRM_PC_CUSTOMER_SURRENDER = "yunying_shizi_p_crm_customer_surrender_";
	public static final String PTAG_CRM_PC_CUSTOMER_PRIVATEADD = "yunying_shizi_p_crm_customer_privateadd_";
	/**
	 * Trash actions extend owntrash_ and systrash_ rather than customer_, so no customer tag is a
	 * prefix of them.
	 */
	public static final String PTAG_CRM_PC_OWNTRASH_DELETE = "yunying_shizi_p_crm_owntrash_delete_";
	public static final String PTAG_CRM_PC_OWNTRASH_RECOVER = "yunying_shizi_p_crm_owntrash_recover_";
	public static final String PTAG_CRM_PC_SYSTRASH_DELETE = "yunying_shizi_p_crm_systrash_delete_";
	public static final String PTAG_CRM_PC_SYSTRASH_RECOVER = "yunying_shizi_p_crm_systrash_recover_";

	// 工具类
	public static final String PTAG_TOOL_QUERY = "yunying_shizi_p_tool_query_"; // 查一查
	/**
	 * Tool tags share yunying_shizi_p_tool_, and PTAG_TOOL_TAG_EDIT extends PTAG_TOOL_TAG the same
	 * way second-level CRM tags extend their parent.
	 */
	public static final String PTAG_TOOL_INVITECODE = "yunying_shizi_p_tool_invitecode_";
	public static final String PTAG_TOOL_EXPORTONCE = "yunying_shizi_p_tool_exportonce_";
	public static final String PTAG_TOOL_SHORTURL = "yunying_shizi_p_tool_shorturl_";
	public static final String PTAG_TOOL_TAG = "yunying_shizi_p_tool_tag_"; // 标签
	public static final String PTAG_TOOL_TAG_EDIT = "yunying_shizi_p_tool_tag_edit_"; // 标签_编辑

	// 账号申请
	public static final String PTAG_TOOL_ACCOUNT = "yunying_shizi_p_tool_account_"; // 账号申请
	/**
	 * The plain, TEMP and VIEW variants of add and read are separate strings with no prefix
	 * relation; the two lists below gather the three add tags and the three read tags so each trio
	 * can be handled as one group.
	 */
	public static final String PTAG_TOOL_ACCOUNT_ADDTEMP = "yunying_shizi_p_tool_account_addtemp_"; // 账号申请_添加subaccount
	public static final String PTAG_TOOL_ACCOUNT_READTEMP = "yunying_shizi_p_tool_account_readtemp_"; // 账号申请_读取subaccount
	public static final String PTAG_TOOL_ACCOUNT_ADD = "yunying_shizi_p_tool_account_add_"; // 账号申请_添加subaccount
	public static final String PTAG_TOOL_ACCOUNT_READ = "yunying_shizi_p_tool_account_read_"; // 账号申请_读取subaccount
	public static final String PTAG_TOOL_ACCOUNT_ADDVIEW = "yunying_shizi_p_tool_account_addview_"; // 账号申请_添加subaccount view
	public static final String PTAG_TOOL_ACCOUNT_READVIEW = "yunying_shizi_p_tool_account_readview_"; // 账号申请_读取subaccount view
	/**
	 * Despite the TOOL_ACCOUNT name, the value lives under union_, not tool_account_, so it is in
	 * neither account list and shares nothing with them past yunying_shizi_p_.
	 */
	public static final String PTAG_TOOL_ACCOUNT_LM_SUBACCOUNT = "yunying_shizi_p_union_subaccount_"; //立米账号申请
	//深度管理 权限
	public static final String PTAG_TOOL_DEEPMANAGER = "yunying_shizi_p_tool_deepmanager_";
	//城市限定
	public static final String PTAG_TOOL_REGION = "yunying_shizi_p_tool_region_";

	//账号离职 权限
	public static final List<String> PTAG_COL_TOOL_ACCOUNT_ADD = Lists.newArrayList(
			PTAG_TOOL_ACCOUNT_ADD,
			PTAG_TOOL_ACCOUNT_ADDTEMP,
			PTAG_TOOL_ACCOUNT_ADDVIEW);

	/**
	 * Both lists run plain, TEMP, VIEW. They are ArrayLists, so final fixes only the reference and
	 * the elements can still be changed.
	 */
	public static final List<String> PTAG_COL_TOOL_ACCOUNT_READ = Lists.newArrayList(
			PTAG_TOOL_ACCOUNT_READ,
			PTAG_TOOL_ACCOUNT_READTEMP,
			PTAG_TOOL_ACCOUNT_READVIEW);
	
	//数据统计
	public static final String PTAG_STATISTICS_TOTALRANK = "yunying_shizi_p_statistics_totalrank_";//总排行
	public static final String PTAG_STATISTICS_BURANK = "yunying_shizi_p_statistics_burank_";      //BU排行
	public static final String PTAG_STATISTICS_OVERVIEW = "yunying_shizi_p_statistics_overview_";  //数据总览
	public static final String PTAG_STATISTICS_SUBJECT = "yunying_shizi_p_statistics_subject_";    //科目
	public static final String PTAG_STATISTICS_CITY = "yunying_shizi_p_statistics_city_";          //城市
	public static final String PTAG_STATISTICS_EXPORTWEIKE = "yunying_shizi_p_statistics_exportweike_";    //导出微课数据
	public static final String PTAG_STATISTICS_EXPORTAGENT = "yunying_shizi_p_statistics_exportagent_";    //导出代理商数据
	public static final String PTAG_STATISTICS_SUPERVISE = "yunying_shizi_p_statistics_supervise_";        //运营体系运管督办
	/**
	 * Every revenue sub-tag below begins with this value, yet this value itself is not in
	 * PTAG_SET_STATISTICS_REVENUE; the set holds the sub-tags only.
	 */
	public static final String PTAG_STATISTICS_REVENUE = "yunying_shizi_p_statistics_revenue_";        //营收统计,总权限
	/**
	 * Not the same as PTAG_STATISTICS_REVENUE_VIP: this is statistics_vip_, neither a revenue
	 * sub-tag nor a member of the revenue set.
	 */
	public static final String PTAG_STATISTICS_VIP = "yunying_shizi_p_statistics_vip_";

	//营收统计 细分类
	public static final String PTAG_STATISTICS_REVENUE_ALL = "yunying_shizi_p_statistics_revenue_all_";        //营收统计,所有总和
	
	public static final String PTAG_STATISTICS_REVENUE_TVIP = "yunying_shizi_p_statistics_revenue_tvip_";        //营收统计,内业招生
	
	public static final String PTAG_STATISTICS_REVENUE_OVIP = "yunying_shizi_p_statistics_revenue_ovip_";        //营收统计,外业招生
	
	public static final String PTAG_STATISTICS_REVENUE_MANAGEMENT = "yunying_shizi_p_statistics_revenue_management_";        //营收统计,百家云高级管理版
	
	public static final String PTAG_STATISTICS_REVENUE_AD = "yunying_shizi_p_statistics_revenue_ad_";        //营收统计,广告位冠名营销
	
	public static final String PTAG_STATISTICS_REVENUE_OFFLINEACTIVITY = "yunying_shizi_p_statistics_revenue_offlineactivity_";        //营收统计,线下活动
	
	public static final String PTAG_STATISTICS_REVENUE_SERVICE = "yunying_shizi_p_statistics_revenue_service_";        //营收统计,百家云资料增值服务
	
	public static final String PTAG_STATISTICS_REVENUE_BAIJIABAO = "yunying_shizi_p_statistics_revenue_baijiabao_";        //营收统计,百家宝
	
	public static final String PTAG_STATISTICS_REVENUE_TIANXIAO = "yunying_shizi_p_statistics_revenue_tianxiao_";        //营收统计,天校
	
	public static final String PTAG_STATISTICS_REVENUE_SHANGXUEYUAN = "yunying_shizi_p_statistics_revenue_shangxueyuan_";        //营收统计,尚学院
	
	public static final String PTAG_STATISTICS_REVENUE_CPS = "yunying_shizi_p_statistics_revenue_cps_";        //营收统计,百家云CPS
	
	/**
	 * distributioncps_ is one word, so PTAG_STATISTICS_REVENUE_CPS is not a prefix of it; in the
	 * same way umeng_ is not a prefix of umengshequn_.
	 */
	public static final String PTAG_STATISTICS_REVENUE_DISTRIBUTION_CPS = "yunying_shizi_p_statistics_revenue_distributioncps_";        //营收统计,百家云分销CPS
	
	public static final String PTAG_STATISTICS_REVENUE_LAISHI = "yunying_shizi_p_statistics_revenue_laishi_";        //营收统计,来事儿
	
	public static final String PTAG_STATISTICS_REVENUE_ONLINESERVICE = "yunying_shizi_p_statistics_revenue_onlineservice_";        //营收统计,互联网服务费
	
	public static final String PTAG_STATISTICS_REVENUE_POUNDAGE = "yunying_shizi_p_statistics_revenue_poundage_";        //营收统计,直销直播手续费
	
	public static final String PTAG_STATISTICS_REVENUE_OFFLINECPS = "yunying_shizi_p_statistics_revenue_offlinecps_";        //营收统计,线下业务CPS分成
	
	public static final String PTAG_STATISTICS_REVENUE_UMENG = "yunying_shizi_p_statistics_revenue_umeng_";        //营收统计,友盟
	
	public static final String PTAG_STATISTICS_REVENUE_ONLINEPROMOTION = "yunying_shizi_p_statistics_revenue_onlinepromotion_";        //营收统计,在线推广
	
	public static final String PTAG_STATISTICS_REVENUE_QUICKRECEIPT = "yunying_shizi_p_statistics_revenue_quickreceipt_";        //营收统计,快易收
	
	public static final String PTAG_STATISTICS_REVENUE_BAIJIACLOUD = "yunying_shizi_p_statistics_revenue_baijiacloud_";        //营收统计,百家云
	
	/**
	 * 百家云VIP业务
	 */
	public static final String PTAG_STATISTICS_REVENUE_VIP = "yunying_shizi_p_statistics_revenue_vip_"; //VIP业务
	
	/**
	 * Some multi-word suffixes keep an inner underscore (software_customised_) while SINGLE_CLASS
	 * becomes singleclass_, so a value cannot be derived from its constant name by one rule.
	 */
	public static final String PTAG_STATISTICS_REVENUE_SOFTWARE_CUSTOMISED = "yunying_shizi_p_statistics_revenue_software_customised_";  //软件定制化服务
	
	public static final String PTAG_STATISTICS_REVENUE_PROFIT_DOUBLING = "yunying_shizi_p_statistics_revenue_profit_doubling_";  //利润翻单
	
	public static final String PTAG_STATISTICS_REVENUE_STRATEGIC_SYSTEM = "yunying_shizi_p_statistics_revenue_strategic_system_";  //战略制度
	
	public static final String PTAG_STATISTICS_REVENUE_UMENGSHEQUN = "yunying_shizi_p_statistics_revenue_umengshequn_";    //友盟社群
	
	public static final String PTAG_STATISTICS_REVENUE_SINGLE_CLASS = "yunying_shizi_p_statistics_revenue_singleclass_";    //单班
	
	
	/**
	 * Holds all 26 revenue sub-tags declared above, in a HashSet. Membership is by exact string,
	 * iteration order does not follow this listing, and a new revenue sub-tag is not part of the
	 * set until it is added here.
	 */
	public static final Set<String> PTAG_SET_STATISTICS_REVENUE = Sets.newHashSet(
			PTAG_STATISTICS_REVENUE_ALL,
			PTAG_STATISTICS_REVENUE_TVIP,
			PTAG_STATISTICS_REVENUE_OVIP,
			PTAG_STATISTICS_REVENUE_MANAGEMENT,
			PTAG_STATISTICS_REVENUE_AD,
			PTAG_STATISTICS_REVENUE_OFFLINEACTIVITY,
			PTAG_STATISTICS_REVENUE_SERVICE,
			PTAG_STATISTICS_REVENUE_BAIJIABAO,
			PTAG_STATISTICS_REVENUE_TIANXIAO,
			PTAG_STATISTICS_REVENUE_SHANGXUEYUAN,
			PTAG_STATISTICS_REVENUE_CPS,
			PTAG_STATISTICS_REVENUE_ONLINESERVICE,
			PTAG_STATISTICS_REVENUE_POUNDAGE,
			PTAG_STATISTICS_REVENUE_OFFLINECPS,
			PTAG_STATISTICS_REVENUE_DISTRIBUTION_CPS,
			PTAG_STATISTICS_REVENUE_LAISHI,
			PTAG_STATISTICS_REVENUE_UMENG,
			PTAG_STATISTICS_REVENUE_ONLINEPROMOTION,
			PTAG_STATISTICS_REVENUE_QUICKRECEIPT,
			PTAG_STATISTICS_REVENUE_BAIJIACLOUD,
			PTAG_STATISTICS_REVENUE_VIP,
			PTAG_STATISTICS_REVENUE_SOFTWARE_CUSTOMISED,
			PTAG_STATISTICS_REVENUE_PROFIT_DOUBLING,
			PTAG_STATISTICS_REVENUE_STRATEGIC_SYSTEM,
			PTAG_STATISTICS_REVENUE_UMENGSHEQUN,
			PTAG_STATISTICS_REVENUE_SINGLE_CLASS
			);
	public static final String PTAG_MONITOR = "yunying_shizi_p_monitor_";           //监控
	
	//操作提醒
	public static final String PTAG_NOTIFY = "yunying_shizi_p_notify_";             //操作提醒
	
	//课程中心
	public static final String PTAG_COURSE = "yunying_shizi_p_course_";             //课程中心
	
	//老师中心(包含线索池、老师详情)
	public static final String PTAG_TEACHER = "yunying_shizi_p_teacher_";                     //老师中心
	/**
	 * Teacher actions extend yunying_shizi_p_teacher_. The org block below uses the same action
	 * suffixes under org_, except add_, which exists only for teachers.
	 */
	public static final String PTAG_TEACHER_ADD = "yunying_shizi_p_teacher_add_"; 				//添加
	public static final String PTAG_TEACHER_ALLOTOPERATE = "yunying_shizi_p_teacher_allotoperate_"; //分配运营
	public static final String PTAG_TEACHER_ALLOTEXPAND = "yunying_shizi_p_teacher_allotexpand_";   //分配拓展
	public static final String PTAG_TEACHER_RETURNEXPAND = "yunying_shizi_p_teacher_returnexpand_"; //退回拓展
	public static final String PTAG_TEACHER_QUICKALLOT = "yunying_shizi_p_teacher_quickallot_";     //快速分配
	public static final String PTAG_TEACHER_TRANSFER = "yunying_shizi_p_teacher_transfer_";         //转移
	public static final String PTAG_TEACHER_DESERT = "yunying_shizi_p_teacher_desert_";             //放弃
	public static final String PTAG_TEACHER_RESUSE = "yunying_shizi_p_teacher_resuse_";             //重新启用
	public static final String PTAG_TEACHER_PROFILE = "yunying_shizi_p_teacher_profile_";           //老师档案
	
	/**
	 * Mirrors the teacher block apart from add_; each action value is this org_ parent plus the
	 * action suffix.
	 */
	public static final String PTAG_ORG = "yunying_shizi_p_org_";                     //机构中心
	public static final String PTAG_ORG_ALLOTOPERATE = "yunying_shizi_p_org_allotoperate_"; //分配运营
	public static final String PTAG_ORG_ALLOTEXPAND = "yunying_shizi_p_org_allotexpand_";   //分配拓展
	public static final String PTAG_ORG_RETURNEXPAND = "yunying_shizi_p_org_returnexpand_"; //退回拓展
	public static final String PTAG_ORG_QUICKALLOT = "yunying_shizi_p_org_quickallot_";     //快速分配
	public static final String PTAG_ORG_TRANSFER = "yunying_shizi_p_org_transfer_";         //转移
	public static final String PTAG_ORG_DESERT = "yunying_shizi_p_org_desert_";             //放弃
	public static final String PTAG_ORG_RESUSE = "yunying_shizi_p_org_resuse_";             //重新启用
	public static final String PTAG_ORG_PROFILE = "yunying_shizi_p_org_profile_";           //机构档案
	
	// 任务中心
	public static final String PTAG_TASK = "yunying_shizi_p_task_"; 
	
	// 产品线标签
	public static final String PTAG_TOOL_PRODUCTLINE = "yunying_shizi_p_tool_productline_"; 
	
	// 机会标签
	public static final String PTAG_TOOL_OPPORTUNITY = "yunying_shizi_p_tool_opportunity_"; 
	
	//机会库
	public static final String PTAG_OPPORTUNITY = "yunying_shizi_p_opportunity_";             
	/**
	 * Extends PTAG_OPPORTUNITY, whereas PTAG_TOOL_OPPORTUNITY sits under tool_ and shares nothing
	 * with this block beyond yunying_shizi_p_.
	 */
	public static final String PTAG_OPPORTUNITY_T_VIP = "yunying_shizi_p_opportunity_tvip_";
	public static final String PTAG_OPPORTUNITY_KF_DISPATCH = "yunying_shizi_p_opportunity_kfdispatch_";

}
