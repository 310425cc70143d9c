/*
 * Holds the filter criteria for a teacher search and builds them from a TeacherInfoRequest.
 * createCondition copies request fields into a new instance and passes status values and
 * multi-value filters through ConditionUtils. It fills in a missing end of the level range and
 * parses date strings with a per-thread SimpleDateFormat. A bad level range, bad statistics
 * parameters or an unparseable date throws a BusinessException with PARAM_ERROR, so the caller
 * gets either a full object or none. The getFollowType override ties followType to allot.
 */
package com.ixtavan.shizi.dao.conditions;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.request.teacher.TeacherInfoRequest;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.teacher.CertifyVerifyStatus;
import com.ixtavan.shizi.enums.teacher.TeacherCategory;
import com.ixtavan.shizi.enums.teacher.TeacherVipType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.util.ConditionUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.StringUtils;

/**
 * Lombok generates the accessors, toString, equals and hashCode; the explicit getFollowType below
 * takes the place of the generated getter.
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
public class TeacherQueryConditions implements Serializable {
    private static final long serialVersionUID = 4560439744681482289L;
    private List<Long> tids;// 用来精确搜索老师
    private Long tid;//老师id
    private Integer mid;//用来查看manager名下的老师
    private Integer openRoleUid;//用来获取公海下老师
    private String key;//关键字,用来模糊搜索老师
    /**
     * Set only by validate, when key parses as a long: key "1024" gives 1024, while key "Li"
     * leaves longKey as it was, which is null on a new instance.
     */
    private Long longKey;//key表示的整型值
    private Long areaId;//区域id
    private Integer areaLevel;//区域级别
    private Integer teacherFilter;//筛选搜索的老师列表
    private Boolean allot;//是否是被领取的老师
    private Integer isActive;//老师是否有效
    private Integer deserted;//老师是否是被抛弃的
    private List<Integer> identityVerifyStatus;//身份认证
    private List<Integer> educationVerifyStatus;//教育认证
    private List<Integer> teacherVerifyStatus;//教师认证
    private List<Integer> professionalVerifyStatus;//专业认证
    private List<Integer> workUnitlVerifyStatus;//工作单位认证
    private List<Integer> noOperationType; //未操作类型
    private List<Integer> identity;//老师身份，与身份认证无关
    private Integer integrity;//老师是否完善的信息
    private Integer status;//老师的状态
    private Integer isAppUser;//老师是否使用app,是否被邀请使用app
    private Integer appActivity;//老师的app活跃度
    private String statisticalInterval;//报表按照周or月
    private Date statisticalStart;//报表起始时间
    private Date createdAtStart;//注册时间起始时间
    private Date createdAtEnd;//注册时间结束时间
    private Date effectiveStart;//生效期起始时间
    private Date effectiveEnd;//生效期结束时间
    private Date appActiveStart;//最近活跃起始时间
    private Date appActiveEnd;//最近活跃结束时间
    private Integer followType;//老师从跟or从未跟
    private Integer byManager;//是否按跟老师的时间排序
    private Integer dutyType;//管理人的职责类型
    private List<Integer> vipTypes;//vip筛选
    private Integer beginLevel; //等级筛选开始
    private Integer endLevel; //等级筛选结束
    private List<Integer> activeness;    //老师出勤度
    private List<String> teacherLevels;  //老师等级
    private Integer subjectId;       // 课程 id
    private Integer source;//老师来源
    private Integer category;//老师种类
    private String progress;//老师进展
    private Integer isNewTrans;//是否新转入

    /**
     * These bounds fill in a missing end of the level range and also reject out-of-range levels in
     * createCondition.
     */
    private static final Integer TEACHER_MAX_LEVLE = 9; //老师默认最高等级
    private static final Integer TEACHER_MIN_LEVLE = 0; //老师默认最低等级

    //把key转化成longKey，key不是数字时longKey保持不变
    public void validate() {
        if (StringUtils.isNotBlank(key)) {
            try {
                // Long.parseLong does not trim, so a key such as " 12" throws here and longKey is
                // left unchanged.
                longKey = Long.parseLong(key);
            } catch (NumberFormatException e) {
                //dontcare
            }
        }
    }

    /**
     * An explicit allot of false always yields 0; null or true allot returns the stored
     * followType.
     */
    public Integer getFollowType() {
        if (allot != null && !allot) {
            return 0;
        }
        return followType;
    }

    public static TeacherQueryConditions createCondition(TeacherInfoRequest para, boolean withStatistics) throws BusinessException {
        TeacherQueryConditions result = new TeacherQueryConditions();

        // key must be set before validate, because validate reads key to derive longKey; in the
        // other order longKey would stay null.
        result.setKey(para.getKey());
        result.validate();

        result.setMid(para.getMid());
        result.setAreaId(para.getAreaId());
        result.setAreaLevel(para.getAreaLevel());

        result.setTeacherFilter(para.getTeacherFilter());

        // 待领取
        result.setAllot(para.getAllot());

        result.setIsActive(ConditionUtils.getValidStatus(para.getIsActive()));

        // 等级筛选
        result.setBeginLevel(para.getBeginLevel() == null && para.getEndLevel() != null ? TEACHER_MIN_LEVLE : para.getBeginLevel());
        result.setEndLevel(para.getEndLevel() == null && para.getBeginLevel() != null ? TEACHER_MAX_LEVLE : para.getEndLevel());

        if (result.getBeginLevel() != null && result.getEndLevel() != null) {
            // Examples that throw: begin 6 with end 4 (reversed), begin -1, or end 12.
            if (result.getBeginLevel() < TEACHER_MIN_LEVLE || result.getEndLevel() > TEACHER_MAX_LEVLE || result.getBeginLevel() > result.getEndLevel()) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "等级筛选参数错误."));
            }
        }

        // 出勤度筛选
        result.setActiveness(para.getActiveness());

        // The nullable Boolean becomes a BizConf.TRUE or BizConf.FALSE value; a null request value
        // leaves deserted null.
        if (para.getDeserted() != null) {
            result.setDeserted(para.getDeserted().booleanValue() ? BizConf.TRUE : BizConf.FALSE);
        }

        // Each certification filter is passed to getValidQuery along with the number of
        // CertifyVerifyStatus values. identity uses the TeacherCategory count instead, and
        // vipTypes uses the TeacherVipType count.
        result.setIdentityVerifyStatus(ConditionUtils.getValidQuery(para.getIdentityVerifyStatus(), CertifyVerifyStatus.validSize()));
        result.setEducationVerifyStatus(ConditionUtils.getValidQuery(para.getEducationVerifyStatus(), CertifyVerifyStatus.validSize()));
        result.setTeacherVerifyStatus(ConditionUtils.getValidQuery(para.getTeacherVerifyStatus(), CertifyVerifyStatus.validSize()));
        result.setProfessionalVerifyStatus(ConditionUtils.getValidQuery(para.getProfessionalVerifyStatus(), CertifyVerifyStatus.validSize()));
        result.setWorkUnitlVerifyStatus(ConditionUtils.getValidQuery(para.getWorkUnitlVerifyStatus(), CertifyVerifyStatus.validSize()));
        result.setIdentity(ConditionUtils.getValidQuery(para.getIdentity(), TeacherCategory.validSize()));

        result.setIntegrity(ConditionUtils.getValidStatus(para.getIntegrity()));
        result.setStatus(ConditionUtils.getValidStatus(para.getStatus()));
        result.setIsAppUser(ConditionUtils.getValidStatus(para.getIsAppUser()));

        result.setByManager(para.getByManager());
        result.setDutyType(para.getDutyType());
        result.setFollowType(para.getFollowType());
        result.setNoOperationType(para.getNoOperationType());
        result.setVipTypes(ConditionUtils.getValidQuery(para.getVipTypes(), TeacherVipType.size()));

        if (para.getDeserted() != null) {
            result.setDeserted(para.getDeserted().booleanValue() ? BizConf.TRUE : BizConf.FALSE);
        }

        // SimpleDateFormat is not thread-safe, so the formatter is taken from a thread-local
        // holder rather than shared; its pattern is defined there.
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();

        // Statistics fields are required only in this mode: both strings must be present and the
        // interval must pass Interval.isRightKey before the start date is parsed. Without this
        // flag, both fields stay null.
        if (withStatistics) {
            String interval = para.getStatisticalInterval();
            String statisticalStart = para.getStatisticalStart();
            if (statisticalStart == null || interval == null) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误1"));
            }
            if (!Interval.isRightKey(interval)) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "粒度参数错误"));
            }
            result.setStatisticalInterval(interval);
            // Any parse failure of the start date surfaces as "参数错误2", and the underlying
            // exception is not attached.
            try {
                result.setStatisticalStart(sf.parse(statisticalStart));
            } catch (Exception e) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误2"));
            }
        }

        // A single try covers all six dates, so the first unparseable string stops the rest and
        // throws "参数错误3". A null string is skipped and leaves its field null, and no
        // start-before-end order is checked.
        try {
            if (para.getCreatedAtStart() != null) {
                result.setCreatedAtStart(sf.parse(para.getCreatedAtStart()));
            }
            if (para.getCreatedAtEnd() != null) {
                result.setCreatedAtEnd(sf.parse(para.getCreatedAtEnd()));
            }

            if (para.getEffectiveStart() != null) {
                result.setEffectiveStart(sf.parse(para.getEffectiveStart()));
            }
            if (para.getEffectiveEnd() != null) {
                result.setEffectiveEnd(sf.parse(para.getEffectiveEnd()));
            }

            if (para.getAppActiveStart() != null) {
                result.setAppActiveStart(sf.parse(para.getAppActiveStart()));
            }

            if (para.getAppActiveEnd() != null) {
                result.setAppActiveEnd(sf.parse(para.getAppActiveEnd()));
            }
        } catch (Exception e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误3"));
        }
        // teacherLevels and subjectId are copied without validation.
        result.setTeacherLevels(para.getTeacherLevels());
        result.setSubjectId(para.getSubjectId());
        // tids, tid, openRoleUid, appActivity, source, category, progress and isNewTrans are never
        // set here, so they are null in the returned object.
        return result;
    }
}
