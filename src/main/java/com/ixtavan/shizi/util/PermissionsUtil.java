/*
 * Decides what a manager account may do and builds permission menus. A static map ties each action
 * key to a judgment that reads the manager's type code and system type, and sometimes its duty
 * type or permission tags. hasPermission(Manager, String) looks the key up and asks that judgment
 * allowSuper, then hasPermission. Tag checks match permission tags by prefix, either from the
 * manager's own permission list or, in the instance methods, from tag sets fetched through
 * ManagerService. Two check methods throw BusinessException with NO_PERMISSION for allotting and
 * transferring between managers, and two grouping methods turn hyphen-separated permission
 * comments into nested trees.
 */
package com.ixtavan.shizi.util;

import static com.ixtavan.shizi.enums.manager.ManagerType.M0;
import static com.ixtavan.shizi.enums.manager.ManagerType.M2;
import static com.ixtavan.shizi.enums.manager.ManagerType.M3;
import static com.ixtavan.shizi.enums.manager.ManagerType.M4;
import static com.ixtavan.shizi.enums.manager.ManagerType.M5;

import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.manager.SzExtPermissionDto;
import com.ixtavan.shizi.dto.manager.SzExtPermissionTreeDto;
import com.ixtavan.shizi.dto.manager.SzPermissionTreeDto;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.ManagerService;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered as a Spring bean so that managerService gets injected; the static methods work
 * without an instance, but the instance tag methods need the bean.
 */
@Service
public class PermissionsUtil {

	/**
	 * Only the instance methods use this, to fetch a manager's effective permission tag set.
	 */
	@Autowired
	private ManagerService managerService;

	/**
	 * The constants down to COURSE_LIST are action keys looked up in PERMISSION_MAP; a key with no
	 * entry there makes hasPermission return false.
	 */
	public static final String QUERY_DIRECT_SUB_MANAGER_BASE_INFO = "QUERY_DIRECT_SUB_MANAGER_BASE_INFO";// 查询直接子账号基本信息
	public static final String QUERY_SUB_TEACHER = "QUERY_SUB_TEACHER";// 查看子账号老师
	public static final String GET_ROLE_INFO = "GET_ROLE_INFO";// 获取当前用户角色信息
	public static final String GET_SUB_ACCOUNTS = "GET_SUB_ACCOUNTS";// 获取子账号接口
	public static final String QUERY_HIS_SUB_MANAGER_BASE_INFO = "QUERY_HIS_SUB_MANAGER_BASE_INFO";// 查询特殊角色历史账号
	public static final String MANAGER_HAND_OVER_ROLE = "MANAGER_HAND_OVER_ROLE";// 账号交接
	public static final String MANAGER_DISABLE_ROLE = "MANAGER_DISABLE_ROLE";// 云营禁用员工账号
	public static final String MANAGER_GET_ROLE_HISTORY = "MANAGER_GET_ROLE_HISTORY";// 云营获取员工历史账号列表
	public static final String QUERY_ALL_TEACHER = "QUERY_ALL_TEACHER";// 查询所有老师分页列表
	public static final String ALLOT_TEACHER = "ALLOT_TEACHER_TO_SUB_MANAGER"; // 分配老师
	public static final String EXPORT_TEACHER_TO_MANAGER = "EXPORT_TEACHER_TO_MANAGER";// 导出云营的老师
	public static final String EXPORT_ALL_TEACHER_TO_MANAGER = "EXPORT_ALL_TEACHER_TO_MANAGER";// 导出全部老师
	public static final String ACCESS_TEACHER_HOME_PAGE = "ACCESS_TEACHER_HOME_PAGE";// 访问老师首页
	public static final String ACCESS_TEACHER_PROFILE = "ACCESS_TEACHER_PROFILE";// 访问老师个人介绍
	public static final String ADD_TEACHER = "ADD_TEACHER";// 添加老师
	public static final String COUNT_TEACHER = "COUNT_TEACHER";// 聘用数 ，开课老师数
	public static final String EDIT_TEACHER = "EDIT_TEACHER";// 编辑老师
	public static final String TEACHER_DESERT = "TEACHER_DESERT";// 收公司老师
	public static final String ADD_TEACHER_RECORD = "ADD_TEACHER_RECORD";// 给老师添加操作记录
	public static final String QUERY_TEACHER_RECORD = "QUERY_TEACHER_RECORD";// 查询老师的操作记录详情
	public static final String QUERY_MANAGER_PERFORMANCE = "QUERY_MANAGER_PERFORMANCE";// 查询员工业绩
	public static final String TRANSFER_ORGANIZATION = "TRANSFER_ORGANIZATION";// 更换机构负责人
	public static final String TRANSFER_ALL_ORGANIZATION = "TRANSFER_ALL_ORGANIZATION";// 移交机构
	public static final String ALLOT_ORGANIZATION = "ALLOT_ORGANIZATION"; // 分配机构
	public static final String ACCESS_ORGANIZATION_HOME_PAGE = "ACCESS_ORGANIZATION_HOME_PAGE";// 访问机构首页
	public static final String ACCESS_ORGANIZATION_PROFILE = "ACCESS_ORGANIZATION_PROFILE";// 访问机构个人介绍
	public static final String NOT_CARE_DESERT = "NOT_CARE_DESERT";// 不关注要收的开失课老师
	public static final String ADD_TEMP_ROLE = "ADD_TEMP_ROLE";// 新增临时账号
	public static final String INVITE_LIST = "INVITE_LIST";// 查询邀约码列表
	public static final String INVITE_GET = "INVITE_GET";// 获取邀约码
	public static final String INVITE_APPLY = "INVITE_APPLY";// 邀约码申请
	public static final String INVITE_EDIT = "INVITE_EDIT";// 编辑邀约码
	public static final String INVITE_SEND = "INVITE_SEND";// 发布邀约码
	public static final String INVITE_TRANSFER_ALL_CODE = "INVITE_TRANSFER_ALL_CODE";// 移交所有邀约码
	public static final String NEW_ROLE = "NEW_ROLE";// 创建老师的角色
	public static final String EXPORT_ASSESSMENT = "EXPORT_ASSESSMENT";// 导出考核
	public static final String TOOLS_GET_QR_CODE = "TOOLS_GET_QR_CODE";// 获取二维码
	public static final String TOOLS_GET_SHORT_URL = "TOOLS_GET_SHORT_URL";// 文件短链工具
	public static final String MODIFY_DT_MONITOR = "MODIFY_DT_MONITOR";// 修改DT学生信息
	public static final String QUERY_DT_MONITOR = "QUERY_DT_MONITOR";// DT查询学生签到
	public static final String EXPORT_PV_UV = "EXPORT_PV_UV";// 导出 转化数据
	/**
	 * Used as a prefix by the ADD_TEMP_ROLE judgment through the static hasPermissionTag, so any
	 * tag starting with this string grants it.
	 */
	public static final String ADD_TEMP_ROLE_TAG = "yunying_shizi_p_add_temp_account";// 临时账号， 客服部的无权限，需先判断权限

	public static final String EXPORT_WEIKE_3810 = "yunying_shizi_p_export_weike_"; // 虚拟账号3810,导出微课

	//ptag  权限控制
	public static final String TAGS_GET = "TAGS_GET"; //查询PTAG, GET
	public static final String TAGS_EDIT = "TAGS_EDIT";//修改PTAG. POST
	public static final String COURSE_EDIT_TAG = "COURSE_EDIT_TAG";//课程Ptag修改
	public static final String COURSE_LIST = "COURSE_LIST";//课程列表
	
	/**
	 * These prefixes end in an underscore and are meant for the prefix matching in
	 * hasPermissionTag, so one prefix covers every tag that extends it.
	 */
	public static final String PTAG_CRM_ = "yunying_shizi_p_crm_";//crm系统账号AG
	public static final String PTAG_TOOL_QUERY_ = "yunying_shizi_p_tool_query_";//工具-查询
	public static final String PTAG_TOOL_INVITECODE_ = "yunying_shizi_p_tool_invitecode_";//工具-邀约码
	public static final String PTAG_TOOL_EXPORTONCE_ = "yunying_shizi_p_tool_exportonce_";//工具-一次性链接
	public static final String PTAG_TOOL_SHORTURL_ = "yunying_shizi_p_tool_shorturl_";//工具-短链
	public static final String PTAG_TOOL_PTAG_ = "yunying_shizi_p_tool_tag_";//工具 ptag
	public static final String PTAG_TOOL_ACCOUNT_ADD = "yunying_shizi_p_tool_account_add";//子账号-可新建所有子账号
	public static final String PTAG_TOOL_ACCOUNT_ADDTEMP_ = "yunying_shizi_p_tool_account_addtemp_";//子账号-新建临时账号
	public static final String PTAG_TOOL_ACCOUNT_READTEMP_ = "yunying_shizi_p_tool_account_readtemp_";//子账号-查看临时账号
	public static final String PTAG_TOOL_ACCOUNT_ADD_ = "yunying_shizi_p_tool_account_add_";//子帐号-可新建非临时账号
	public static final String PTAG_TOOL_ACCOUNT_READ_ = "yunying_shizi_p_tool_account_read_";//子帐号-可查看非临时账号
	public static final String PTAG_TOOL_ACCOUNT_ADDVIEW_ = "yunying_shizi_p_tool_account_addview_";//可查看非临时账号，登录IP
	public static final String PTAG_TOOL_ACCOUNT_READVIEW_ = "yunying_shizi_p_tool_account_readview_";//子账号-查看“设置查看子账号登录IP”权限建立账号
	public static final String PTAG_TOOL_DEEPMANAGER_ = "yunying_shizi_p_tool_deepmanager_"; //工具-深度查询老师列表
	public static final String PTAG_STATISTICS_OVERVIEW_ = "yunying_shizi_p_statistics_overview_";//数据中心-数据概览
	public static final String PTAG_STATISTICS_SUBJECT_ = "yunying_shizi_p_statistics_subject_";//数据中心-科目分析
	public static final String PTAG_STATISTICS_CITY_ = "yunying_shizi_p_statistics_city_";//数据中心-地市分析
	public static final String PTAG_STATISTICS_EXPORTWEIKE_ = "yunying_shizi_p_statistics_exportweike_";//数据中心-微课数据表
	public static final String PTAG_STATISTICS_EXPORTAGENT_ = "yunying_shizi_p_statistics_exportagent_";//数据中心-渠道数据表
	public static final String PTAG_ORG_ = "yunying_shizi_p_org_";//机构管理
	public static final String PTAG_TEACHER_ = "yunying_shizi_p_teacher_";//老师管理 
	public static final String PTAG_SUB_ADD_ = "yunying_shizi_p_sub_add_";//添加子老师 
	public static final String PTAG_MONITOR_ = "yunying_shizi_p_monitor_";//监课
	public static final String PTAG_COURSE_ = "yunying_shizi_p_course_";//课程
	
	/**
	 * Filled once at class load through an anonymous HashMap subclass whose initializer block runs
	 * the put calls; each value is a judgment for one action key.
	 */
	private static final Map<String, PermissionJudgment> PERMISSION_MAP = new HashMap<String, PermissionJudgment>() {
		private static final long serialVersionUID = -1113252464140597927L;
		{
			put(NOT_CARE_DESERT, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Granted only when the type code lies within the codes of M3 and M5, both
					// ends included; the system type is not consulted.
					if (mgr.getType().intValue() >= M3.getCode() && mgr.getType().intValue() <= M5.getCode()) {
						return true;
					}
					return false;
				}
			});

			put(QUERY_DIRECT_SUB_MANAGER_BASE_INFO, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Every type code except M0's is granted, with no upper bound.
					if (mgr.getType() == M0.getCode()) {
						return false;
					}
					return true;
				}
			});

			put(ADD_TEMP_ROLE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Three gates in order: the type code must be at most M2's, the system must be
					// FENGONGSI or QUDAO, and the account must own a tag starting with
					// ADD_TEMP_ROLE_TAG.
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:
					case QUDAO:
						return hasPermissionTag(mgr, ADD_TEMP_ROLE_TAG);
					default:
						return false;
					}
				}
			});
			
			put(QUERY_SUB_TEACHER, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Any type code up to M5's passes on every system; several entries below use
					// this same rule.
					return mgr.getType() <= M5.getCode();
				}
			});

			put(ALLOT_TEACHER, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Code at most M2's, and then only QUDAO, KEFU or YUNYING; unlike ADD_TEACHER,
					// FENGONGSI is refused here.
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case QUDAO:// 渠道
					case KEFU:// 客服
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(ACCESS_TEACHER_HOME_PAGE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});
			
			put(ACCESS_TEACHER_PROFILE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});

			put(EXPORT_TEACHER_TO_MANAGER, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// The raw system status is compared first, so ORGANIZATION and ORG_SERVICE are
					// refused at any type code; the others then need a code at most M2's. YUNYING
					// passes here, unlike in EXPORT_ALL_TEACHER_TO_MANAGER.
					if (mgr.getSystemType() == SystemType.ORGANIZATION.getStatus() 
							|| mgr.getSystemType() == SystemType.ORG_SERVICE.getStatus()) {
						return false;
					}
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					return true;
				}
			});
			
			// Systems are filtered before the type check, so YUNYING, ORGANIZATION and
			// ORG_SERVICE are refused even at codes up to M2.
			put(EXPORT_ALL_TEACHER_TO_MANAGER, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					switch (mgr.getSystemTypeEnum()) {
					case YUNYING:
					case ORGANIZATION:
					case ORG_SERVICE:
						return false;
					default:
						if (mgr.getType() > M2.getCode()) {
							return false;
						}
						return true;
					}
				}
			});
			
			put(ADD_TEACHER, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Code at most M2's, and then FENGONGSI, QUDAO, KEFU or YUNYING.
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:
					case QUDAO:
					case KEFU:
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(MODIFY_DT_MONITOR, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});
			
			put(QUERY_DT_MONITOR, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});
			
			put(EXPORT_PV_UV, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// The logic here is inverted: codes above M2's are always granted, and at or
					// below M2 only QUDAO is refused. Example: a QUDAO account above M2 gets true,
					// while a QUDAO account at M2 gets false.
					if (mgr.getType() > M2.getCode()) {
						return true;
					}
					switch (mgr.getSystemTypeEnum()) {
					case QUDAO:
						return false;
					default:
						return true;
					}
				}
			});
			
			put(COUNT_TEACHER, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});

			put(EDIT_TEACHER, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Type code alone decides, at most M2's, on any system.
					return mgr.getType() <= M2.getCode();
				}
			});

			put(TEACHER_DESERT, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;// 该用户无此操作权限！
					}
					// For FENGONGSI only duty TUOZHAN passes, and a null duty type also fails this
					// test; other systems pass on the type check alone.
					if (mgr.getSystemTypeEnum() == SystemType.FENGONGSI && mgr.getDutyTypeEnum() != DutyType.TUOZHAN) {
						return false;// 只有拓展才有收老师的权限！
					}
					return true;
				}
			});

			put(QUERY_MANAGER_PERFORMANCE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M2.getCode();
				}
			});

			put(QUERY_HIS_SUB_MANAGER_BASE_INFO, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// M0 is refused first; every other code passes if it is at most M5's.
					if (mgr.getType() == M0.getCode()) {
						return false;
					} else {
						return mgr.getType() <= M5.getCode();
					}
				}
			});

			put(ADD_TEACHER_RECORD, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M2.getCode();
				}
			});

			put(QUERY_TEACHER_RECORD, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});
			
			put(QUERY_ALL_TEACHER, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});
			
			put(TRANSFER_ORGANIZATION, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Same type gate as TRANSFER_ALL_ORGANIZATION, but ORGANIZATION and
					// ORG_SERVICE are not in this list.
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:
					case QUDAO:
					case KEFU:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(TRANSFER_ALL_ORGANIZATION, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:
					case QUDAO:
					case KEFU:
					case ORGANIZATION :// 客服主管-找回丢失的任务详情-机构移交
					case ORG_SERVICE :// 客服主管-找回丢失的任务详情-机构移交
						return true;
					default:
						return false;
					}
				}
			});
			
			put(ALLOT_ORGANIZATION, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Code at most M2's, and only QUDAO or KEFU.
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case QUDAO:// 渠道
					case KEFU:// 客服
						return true;
					default:
						return false;
					}
				}
			});
			
			put(ACCESS_ORGANIZATION_HOME_PAGE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// The order of checks matters: above M5 is refused, exactly M5 is granted on
					// any system, and below M5 needs FENGONGSI, QUDAO or KEFU.
					// ACCESS_ORGANIZATION_PROFILE repeats this rule.
					if (mgr.getType() > M5.getCode()) {
						// 普通教师账号无法进入机构首页
						return false;
					}
					if (mgr.getType() == M5.getCode()) {
						// 老师可看
						return true;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:// 蜂公司
					case QUDAO:// 渠道
					case KEFU:// 客服
						return true;
					default:
						return false;
					}
				}
			});
			
			put(ACCESS_ORGANIZATION_PROFILE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M5.getCode()) {
						// 普通教师账号无法进入机构个人介绍
						return false;
					}
					if (mgr.getType() == M5.getCode()) {
						// 老师可看
						return true;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:// 蜂公司
					case QUDAO:// 渠道
					case KEFU:// 客服
						return true;
					default:
						return false;
					}
				}
			});
			
			// INVITE_LIST and the other invite entries after it share one rule: code at most M2
			// and system FENGONGSI, QUDAO, KEFU or YUNYING. Change them together.
			put(INVITE_LIST, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:// 蜂公司
					case QUDAO:// 渠道
					case KEFU:// 客服
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(INVITE_GET, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:// 蜂公司
					case QUDAO:// 渠道
					case KEFU:// 客服
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(INVITE_APPLY, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:// 蜂公司
					case QUDAO:// 渠道
					case KEFU:// 客服
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(INVITE_EDIT, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:// 蜂公司
					case QUDAO:// 渠道
					case KEFU:// 客服
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(INVITE_SEND, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:// 蜂公司
					case QUDAO:// 渠道
					case KEFU:// 客服
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(INVITE_TRANSFER_ALL_CODE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:// 蜂公司
					case QUDAO:// 渠道
					case KEFU:// 客服
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(MANAGER_DISABLE_ROLE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Compares the type enum rather than the code; every type but M0 is granted.
					if (mgr.getTypeEnum() == M0) {
						// 该用户无权限
						return false;
					}
					return true;
				}
			});
			
			put(MANAGER_GET_ROLE_HISTORY, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getTypeEnum() == M0) {
						// 该用户无权限
						return false;
					}
					return true;
				}
			});
			
			put(GET_ROLE_INFO, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Granted for any type code up to M5's.
					if (mgr.getType() <= M5.getCode()) {
						return true;
					}
					return false;
				}
			});
			
			put(GET_SUB_ACCOUNTS, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// This is the only entry that overrides allowSuper, and both methods return
					// true, so any non-null manager is granted this key.
					return true;
				}

				@Override
				protected boolean allowSuper(Manager mgr) {
					return true;
				}
			});
			
			put(MANAGER_HAND_OVER_ROLE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() <= M5.getCode()) {
						return true;
					}
					return false;
				}
			});
			
			put(NEW_ROLE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// No type bound here: M5 is granted on any system, and every other type,
					// including codes above M5, passes when its system is one of the four listed.
					if (mgr.getTypeEnum() == M5) {
						return true;
					}
					switch (mgr.getSystemTypeEnum()) {
					case FENGONGSI:
					case QUDAO:
					case KEFU:
					case YUNYING:
						return true;
					default:
						return false;
					}
				}
			});
			
			put(EXPORT_ASSESSMENT, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Only codes from M2's to M4's, both ends included, get past this check, and
					// then only QUDAO. Example: a QUDAO account at M3 passes, while M5 fails on
					// the range.
					if (mgr.getType() < M2.getCode()
							|| mgr.getType() > M4.getCode()) {
						return false;
					}
					if (mgr.getSystemTypeEnum() != SystemType.QUDAO) {
						return false;
					}
					return true;
				}
			});
			
			put(TOOLS_GET_QR_CODE, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});
			
			put(TOOLS_GET_SHORT_URL, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					return mgr.getType() <= M5.getCode();
				}
			});
			
			put(TAGS_GET, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Code at most M2's and system FENGONGSI; COURSE_EDIT_TAG uses the same rule.
					if (mgr.getType() >  M2.getCode()) {
						return false;
					}
					if (mgr.getSystemType() != SystemType.FENGONGSI.getStatus()) {
						return false;
					}
					return true;
				}
			});
			
			put(TAGS_EDIT, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// Stricter than TAGS_GET: the type code must equal M2's exactly.
					if (mgr.getType() != M2.getCode()) {
						return false;
					}
					if (mgr.getSystemType() != SystemType.FENGONGSI.getStatus()) {
						return false;
					}
					return true;
				}
			});
			
			put(COURSE_EDIT_TAG, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					if (mgr.getType() > M2.getCode()) {
						return false;
					}
					if (mgr.getSystemType() != SystemType.FENGONGSI.getStatus()) {
						return false;
					}
					return true;
				}
			});
			
			put(COURSE_LIST, new PermissionJudgment() {
				@Override
				public boolean hasPermission(Manager mgr) {
					// M5 passes on any system; every other type code passes only in FENGONGSI,
					// with no upper bound.
					if (mgr.getType() == M5.getCode()) {
						return true;
					}
					if (mgr.getSystemType() != SystemType.FENGONGSI.getStatus()) {
						return false;
					}
					return true;
				}
			});
		}
	};

	/**
	 * 对拨入的时间粒度进行判斷 是否滿足條件
	 */
	public static boolean isRightInterval(String interval) {
		// Exact equals match against the configured interval array.
		return Arrays.asList(BizConf.STATISTICS_INTERVAL).contains(interval);
	}

	/**
	 * Entry point for the action keys above, and it needs no Spring bean.
	 */
	public static boolean hasPermission(Manager mgr, String permission) {
		// A null manager or a blank key returns false rather than throwing, so the judgments never
		// see a null manager.
		if (mgr == null || StringUtils.isBlank(permission)) return false;

		PermissionJudgment pj = PERMISSION_MAP.get(permission);
		if (pj == null) return false;
		// The && short-circuits, so hasPermission on the judgment runs only when allowSuper
		// returns true.
		return pj.allowSuper(mgr) && pj.hasPermission(mgr);
	}

	/**
	 * Reads the tags straight from mgr.getPermissions(), with no service call; an empty or null
	 * list returns false.
	 */
	public static boolean hasPermissionTag(Manager mgr, String permission) {
		if (mgr == null || StringUtils.isBlank(permission)) return false;

		if (CollectionUtils.isEmpty(mgr.getPermissions())) return false;

		for (PermissionDto p : mgr.getPermissions()) {
			// Prefix test: a key such as PTAG_ORG_ matches any tag that extends it, and only one
			// matching tag is needed.
			if (p.getTag().startsWith(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Delegates with extMid null, so the plain tag set from managerService is used.
	 */
	public boolean hasPermissionTag(Manager superAdmin, Manager mgr, String permission) {
		return hasPermissionTag(superAdmin, mgr, null, permission);
	}

	/**
	 * Unlike the static version, the tags come from managerService for this superAdmin and
	 * manager, yet the manager's own permission list must still be non-empty or the result is
	 * false.
	 */
	public boolean hasPermissionTag(Manager superAdmin, Manager manager, Integer extMid, String permission) {
		if (manager == null || superAdmin == null || CollectionUtils.isEmpty(manager.getPermissions()) || StringUtils
				.isEmpty(permission)) {
			return false;
		}
		Set<String> permissionTags = null;
		try {
			// A non-null extMid selects the extended tag set for that id instead of the plain one.
			if (extMid != null) {
				permissionTags = managerService.getExtPermissionTags(superAdmin, manager, extMid);
			} else {
				permissionTags = managerService.getPermissionTags(superAdmin, manager);
			}
			for (String p : permissionTags) {
				if (p.startsWith(permission)) {
					return true;
				}
			}
		} catch (BusinessException e) {
			return false;
		}

		return false;
	}

	public boolean notHasPermissionTag(Manager superAdmin, Manager mgr, String permission) {
		// Because failures map to false above, this returns true on a null input, an empty list or
		// a service error too.
		return !hasPermissionTag(superAdmin, mgr, permission);

	}

	/**
	 * Builds the revenue sources the tags allow; unlike hasPermissionTag, service exceptions
	 * propagate to the caller.
	 */
	public List<RevenueSource> getAvailableRevenueSource(Manager superAdmin, Manager manager, Integer extMid)
			throws BusinessException {
		List<RevenueSource> sources = Lists.newArrayList();
		Set<String> permissionTags = null;
		if (extMid != null) {
			permissionTags = managerService.getExtPermissionTags(superAdmin, manager, extMid);
		} else {
			permissionTags = managerService.getPermissionTags(superAdmin, manager);
		}

		// Works on a copy so that the removal below leaves the service's set untouched.
		Set<String> tags = new HashSet<>(permissionTags);
		// When the all-revenue tag is present, ALL is added first, and the tag is removed so it is
		// not passed to byPermissionTag.
		if (tags.contains("yunying_shizi_p_statistics_revenue_all_")) {
			sources.add(RevenueSource.ALL);
			tags.remove("yunying_shizi_p_statistics_revenue_all_");
		}

		// Each remaining tag is mapped through byPermissionTag, and tags that map to null are
		// skipped; order follows HashSet iteration, so it is not fixed.
		for (String s : tags) {
			RevenueSource tmpSource = RevenueSource.byPermissionTag(s);
			if (tmpSource != null) {
				sources.add(tmpSource);
			}
		}

		return sources;
	}

	/**
	 * Throws on the first rule the pair breaks, and returns normally when all of them hold.
	 */
	public static void checkAllotExpandPermission(Manager loginManager, Manager toManager) throws BusinessException {
		if (toManager == null || loginManager == null) {
			throw new BusinessException(
					new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限20"));
		}
		// A target with a null duty type passes; any other duty than TUOZHAN is refused.
		if (toManager.getDutyTypeEnum() != null && toManager.getDutyTypeEnum() != DutyType.TUOZHAN) {
			throw new BusinessException(
					new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限21"));
		}
		if (loginManager.getSystemTypeEnum() != toManager.getSystemTypeEnum()) {
			throw new BusinessException(
					new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "只能同分公司内分配"));
		}

		// The area must match only when the login manager has one; a login manager with no area
		// may allot across areas.
		if (loginManager.getAreaId() != null) {
			if (toManager.getAreaId() == null) {
				throw new BusinessException(
						new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限22"));
			}
			if (!toManager.getAreaId().equals(loginManager.getAreaId())) {
				throw new BusinessException(
						new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限23"));
			}
		}

		// Parent checks apply only inside FENGONGSI, and an M2 login skips them entirely.
		if (loginManager.getSystemTypeEnum() == SystemType.FENGONGSI) {
			ManagerType loginType = loginManager.getTypeEnum();
			if (loginType == ManagerType.M2) {
			} else {
				Integer loginParentMid = loginManager.getParentId();
				Integer toParentMid = toManager.getParentId();
				// An M1 login may allot to an M1 sibling that shares its parent, or to an M0 whose
				// parent is the login manager itself.
				if (loginType == ManagerType.M1) {
					if (toManager.getTypeEnum() == ManagerType.M1 && !toParentMid.equals(loginParentMid)) {
						throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION,
								"没有操作权限24"));
					}
					if (toManager.getTypeEnum() == ManagerType.M0 && !toParentMid.equals(loginManager.getId())) {
						throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION,
								"没有操作权限25"));
					}
				}

				// An M0 login needs the target to share its parent, whatever the target's type;
				// login types other than M0, M1 and M2 pass with no parent comparison.
				if (loginType == ManagerType.M0 && !toParentMid.equals(loginParentMid)) {
					throw new BusinessException(
							new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限26"));
				}
			}
		}
	}

	public static void checkTransferPermission(Manager loginManager, Manager toManager) throws BusinessException {
		// The else branch at the end covers both a null target and a non-M2 target, so only M2
		// targets reach the system rules.
		if (toManager != null && toManager.getTypeEnum() == ManagerType.M2) {
			SystemType loginType = loginManager.getSystemTypeEnum();
			SystemType toType = toManager.getSystemTypeEnum();
			// FENGONGSI and YUNYING may transfer to any system except QUDAO, while QUDAO may
			// transfer only to KEFU.
			if (SystemType.FENGONGSI == loginType || SystemType.YUNYING == loginType) {
				if (SystemType.QUDAO == toType) {
					throw new BusinessException(
							new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "无法转出到渠道"));
				}
			} else if (SystemType.QUDAO == loginType) {
				if (SystemType.KEFU != toType) {
					throw new BusinessException(
							new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "渠道只能转出到客服"));
				}
			} else {
				// Every login system other than the three above is refused unless it is KEFU, and
				// KEFU may not transfer to KEFU.
				if (SystemType.KEFU != loginType) {
					throw new BusinessException(
							new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限S"));
				}
				if (SystemType.KEFU == toType) {
					throw new BusinessException(
							new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "无法转出到客服"));
				}
			}
		} else {
			throw new BusinessException(
					new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "只能转出到经理"));
		}
	}

	/**
	 * Builds a tree from each permission's comment split on "-". Example: "A-B-C" creates or
	 * reuses node A under the root, then B under A, and places a leaf for C under B. An empty
	 * input returns Collections.emptyList(), which is immutable.
	 */
	public static List<SzPermissionTreeDto> groupingPermission(List<PermissionDto> permissions, Integer permissionType) {
		if (CollectionUtils.isEmpty(permissions)) {
			return Collections.emptyList();
		}
		SzPermissionTreeDto result = new SzPermissionTreeDto();
		for (PermissionDto p : permissions) {
			if (permissionType != null) {
				// With a filter given, a permission whose type is null is treated as BizConf.TRUE;
				// a null filter keeps every permission.
				if (!permissionType.equals(MoreObjects.firstNonNull(p.getType(), BizConf.TRUE))) {
					continue;
				}
			}
			String comment = p.getComment();
			String[] arr = comment.split("-");
			SzPermissionTreeDto temp = result;
			// Walks every segment except the last, reusing a node with the same name at each level
			// or creating one.
			for (int i = 0; i < arr.length - 1; i++) {
				Map<String, SzPermissionTreeDto> tempMap = temp.getSubMap();
				temp = tempMap.get(arr[i]);
				if (temp == null) {
					temp = new SzPermissionTreeDto();
					temp.setName(arr[i]);
					tempMap.put(arr[i], temp);
				}
			}
			Map<String, SzPermissionTreeDto> tempMap = temp.getSubMap();
			// The last segment becomes a leaf that holds the permission; Map.put replaces any
			// earlier entry with the same key at this level.
			temp = new SzPermissionTreeDto(p);
			tempMap.put(arr[arr.length - 1], temp);
		}
		// Called once, after every permission is placed, and before the subs are read.
		result.validate();

		return result.getSubs();
	}

	/**
	 * Same path as groupingPermission, but the children live in a Multimap, so put adds a value
	 * under the key instead of replacing one.
	 */
	public static List<SzExtPermissionTreeDto> groupingExtPermission(List<SzExtPermissionDto> permissions, Integer permissionType) {
		if (CollectionUtils.isEmpty(permissions)) {
			return Collections.emptyList();
		}
		SzExtPermissionTreeDto result = new SzExtPermissionTreeDto();
		for (SzExtPermissionDto p : permissions) {
			if (permissionType != null) {
				if (!permissionType.equals(MoreObjects.firstNonNull(p.getType(), BizConf.TRUE))) {
					continue;
				}
			}
			String comment = p.getComment();
			String[] arr = comment.split("-");
			SzExtPermissionTreeDto temp = result;
			for (int i = 0; i < arr.length - 1; i++) {
				Multimap<String, SzExtPermissionTreeDto> tempMap = temp.getSubMap();
				Collection<SzExtPermissionTreeDto> temps = tempMap.get(arr[i]);
				// When several nodes share a segment name, the first one in iteration order from
				// get is reused as the parent.
				if (CollectionUtils.isEmpty(temps)) {
					temp = new SzExtPermissionTreeDto();
					temp.setName(arr[i]);
					tempMap.put(arr[i], temp);
				} else {
					temp = temps.iterator().next();
				}
			}
			Multimap<String, SzExtPermissionTreeDto> tempMap = temp.getSubMap();
			temp = new SzExtPermissionTreeDto(p);
			// Leaves with the same final segment under one parent can both stay, as separate
			// values under one key.
			tempMap.put(arr[arr.length - 1], temp);
		}
		result.validate();

		return result.getSubs();
	}
}
