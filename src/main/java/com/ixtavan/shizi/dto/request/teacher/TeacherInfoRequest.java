/*
 * Holds the filters for a teacher list query: search key, statistics interval, verification and
 * activity lists, area, registration and follow-up ranges. Lombok generates its accessors. Callers
 * run validate to derive longKey from key, and opportunityProcess to turn registration day counts
 * into createdAt date bounds. opportunityProcess overwrites any createdAtStart or createdAtEnd
 * already set, so bounds read before it runs may differ from those read after.
 */
package com.ixtavan.shizi.dto.request.teacher;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.opportunity.IOpportunityRequest;
import com.ixtavan.shizi.dto.request.Request;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.util.Calendar;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang.StringUtils;

/**
 * Generated equals and hashCode include the fields of Request as well as the fields declared here.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TeacherInfoRequest extends Request implements IOpportunityRequest{
	private static final long serialVersionUID = 2243678480399611729L;

	/**
	 * 招生负责人
	 */
	private Integer mid;
	
	/**
	 * 老师id
	 */
	private Long tid;
	
	/**
	 * 搜索字大段符串（老师姓名、手机号）
	 */
	private String key;
	
	/**
	 * 根据key转换的老师id
	 */
	private Long longKey;
	
	/**
	 * 统计时间区间（取值范围：today\week\month\ custom）
	 */
	private String statisticalInterval;
	
	/**
	 * 统计时间区间起始时间（statisticalInterval为customs时需要传递）
	 */
	private String statisticalStart;
	
	/**
	 * 滤间（取值范围1全部，2我的）
	 */
	private Integer teacherFilter;
	
	/**
	 * 会员等级
	 */
	private List<Integer> vipTypes;
	
	/**
	 * 老师活跃度
	 */
	private List<Integer> activeness;
	
	/**
	 * 老师完整度
	 */
	private List<Integer> integrity;
	
	/**
	 * 老师状态
	 */
	private List<Integer> status;
	
	/**
	 * 老师身份验证
	 */
	private List<Integer> identityVerifyStatus;
	
	/**
	 * 老师学历验证
	 */
	private List<Integer> educationVerifyStatus;
	
	/**
	 * 老师教师资格证验证
	 */
	private List<Integer> teacherVerifyStatus;
	
	/**
	 * 老师职称验证
	 */
	private List<Integer> professionalVerifyStatus;
	
	/**
	 * 老师单位认证
	 */
	private List<Integer> workUnitlVerifyStatus;

	/**
	 * 是否App用户
	 */
	private List<Integer> isAppUser;
	
	/**
	 * 是否活跃老师
	 */
	private List<Integer> isActive;
	
	/**
	 * 人员属性
	 */
	private List<Integer> noOperationType;
	
	/**
	 * 教师身份
	 */
	private List<Integer> identity;
	
	/**
	 * 统计开始等级
	 */
	private Integer beginLevel;
	
	/**
	 * 统计结束等级
	 */
	private Integer endLevel;
	
	/**
	 * 学区等级
	 */
	private Integer areaLevel;
	
	/**
	 * 学区id
	 */
	private Long areaId;
	
	/**
	 * 是否已分配
	 */
	private Boolean allot;
	
	/**
	 * 是否公海
	 */
	private Boolean deserted;
	
	/**
	 * 老师App活跃度
	 */
	private Integer appActivity;
	
	/**
	 * 老师App活跃度开始时间
	 */
	private String appActiveStart;
	
	/**
	 * 老师App活跃度结束时间
	 */
	private String appActiveEnd;
	
	/**
	 * 需跟进老师有效跟进时间范围起始
	 */
	private String effectiveStart;
	
	/**
	 * 需跟进老师有效跟进时间范围结束
	 */
	private String effectiveEnd;
	
	/**
	 * 老师注册时间范围起始
	 */
	private String createdAtStart;
	
	/**
	 * 老师注册时间范围结束
	 */
	private String createdAtEnd;
	
	/**
	 * 转入m2时间范围起始
	 */
	private String transferInM2TimeStart;
	
	/**
	 * 转入m2时间范围结束
	 */
	private String transferInM2TimeEnd;

	/**
	 * 注册时间天开始
	 */
	private Integer beginRegistDay;	
	
	/**
	 * 注册时间天结束
	 */
	private Integer endRegistDay;
	
	/**
	 * 0全部，1已跟踪，2紧急计划，3待跟踪，4待回访，5超期未回访，6超期未回访超过2天
	 */
	private Integer followType;
	/**
	 * 是否为班主任老师
	 */
	private Integer byManager;
	
	/**
	 * 责任类型
	 */
	private Integer dutyType;
	
	/**
	 * When key is not blank and parses as a long, it is also stored in longKey, so one search
	 * string can match by id as well as by name or phone; "12345" sets longKey to 12345L. A
	 * non-numeric key is ignored and longKey keeps its previous value.
	 */
	public void validate() {
		if (StringUtils.isNotBlank(key)) {
			try {
				this.longKey = Long.parseLong(key);
			} catch (NumberFormatException e) {
			}
		}
	}
	
	private String config;
	
	private int useOpportunity = BizConf.FALSE;
	
	private int type = 0;
	
	private Integer subjectId;

	private List<String> teacherLevels;
	
	//友盟买课资源等级
	private List<Integer> umengAmountLevels;

	/**
	 * The two bounds swap because more days back means an earlier date: beginRegistDay 3 and
	 * endRegistDay 10 give createdAtStart as 10 days back and createdAtEnd as 3 days back. Null
	 * counts are skipped before they are unboxed.
	 */
	public void opportunityProcess() {
		if (beginRegistDay != null) {
			createdAtEnd = transDay2DateStr(beginRegistDay);
		}
		if (endRegistDay != null) {
			createdAtStart = transDay2DateStr(endRegistDay);
		}
	}

	/**
	 * Starts from now, passes the calendar to DateUtils.getFirstDayOfInterval with Interval.DAY,
	 * subtracts day days, and formats the result with the thread-local date format. A negative day
	 * gives a future date.
	 */
	private String transDay2DateStr(int day) {
		Calendar cal = Calendar.getInstance();
		DateUtils.getFirstDayOfInterval(cal, Interval.DAY);
		cal.add(Calendar.DATE, -day);
		return ThreadLocalHelper.getDateFormat().format(cal.getTime());
	}

}
