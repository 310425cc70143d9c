/*
 * Holds the filter criteria for organization queries and builds them from an OrgInfoRequest.
 * createCondition copies the request fields, passes the sign status, type and range lists through
 * ConditionUtils.getValidQuery with limits from the enums, and parses date strings with one
 * formatter from ThreadLocalHelper. When statistics are requested, the start date and interval are
 * required and checked, and any failure becomes a BusinessException. isNeedSerachByDb and
 * getFollowType then read the stored fields to steer how the query runs.
 */
package com.ixtavan.shizi.dao.conditions;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.request.org.OrgInfoRequest;
import com.ixtavan.shizi.enums.Auditstatus;
import com.ixtavan.shizi.enums.RangeEnum;
import com.ixtavan.shizi.enums.org.OrgType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.ConditionUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import lombok.Data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@Data
public class OrgQueryConditions implements Serializable{
    private static final long serialVersionUID = -171552387399013231L;
    private String key;
    private Integer areaLevel;
    private Long areaId;
    private Integer mid;
    private Collection<Integer> mids; //查询结果需要包括的mid 之外还包括mids
    private Collection<Manager> managers; // 包括manager子mid 及 mid
    private Integer openRoleUid;
    private Integer status;

    private List<Integer> signStatus;
    private Integer deserted;
    private List<Integer> type;
    /**
     * Set only in the statistics branch of createCondition, after Interval.isNotRightKey accepts
     * the key.
     */
    private String statisticalInterval;
    private Date statisticalStart;//这是本期数据统计开始时间
    private Date statisticalEnd;

    private Date registerStart;//注册时间起始
    private Date registerEnd;
    private Date effectiveStart;//下单成功日期起始
    private Date effectiveEnd;
    private Date orgFoundStart;//这是机构入住平台时间
    private Date orgFoundEnd;
    private Date firstPaidAtStart;//首次付款时间
    private Date firstPaidAtEnd;


    private List<Integer> stuNumberRange;
    private List<Integer> coursePriceReange;
    private List<Integer> schBranchRange;

    private Integer followType;
    private Integer byManager;
    private List<Integer> noOperationType;  //无操作类型
    private Integer dutyType;
    private List<Integer> vipTypes;

    private List<Integer> tianxiaoVipLevels; //天校vip等级

    /**
     * The wildcard lets callers pass Integer or Long ids; createCondition does not fill it.
     */
    private Collection<? extends Number> orgIds;

    /**
     * Returns true at the first check that matches. A range list counts only when its size equals
     * the matching RangeEnum size. The found-time filter counts only when both bounds are set, so
     * a single bound gives false.
     */
    public boolean isNeedSerachByDb() {
        if (getSchBranchRange() != null && getSchBranchRange().size() == RangeEnum.schRangeSize()) return true;
        if (getStuNumberRange() != null && getStuNumberRange().size() == RangeEnum.stuRangeSize()) return true;
        if (getCoursePriceReange() != null && getCoursePriceReange().size() == RangeEnum.cpRangeSize()) return true;
        if (getOrgFoundStart() != null && getOrgFoundEnd() != null) return true;

        return false;
    }

    /**
     * Lombok does not generate this getter because it is written here. For any status other than
     * 2, including null, the stored followType is returned unchanged.
     */
    public Integer getFollowType() {
        // status 2 always maps to follow type 0
        if (status != null && status.intValue() == 2) return 0;
        return followType;
    }

    /**
     * A null request gives an empty object with every field null rather than an error. The ranges
     * and the optional date bounds are applied whether or not withStatistics is set.
     */
    public static OrgQueryConditions createCondition(OrgInfoRequest para,
                                                     boolean withStatistics) throws BusinessException {

        OrgQueryConditions result = new OrgQueryConditions();
        if (para == null) return result;
        result.setKey(para.getKey());

        result.setAreaId(para.getAreaId());
        result.setAreaLevel(para.getAreaLevel());
        result.setMid(para.getMid());
        result.setStatus(para.getStatus());
        result.setSignStatus(ConditionUtils.getValidQuery(para.getSignStatus(), Auditstatus.validSize()));

        result.setType(ConditionUtils.getValidQuery(para.getType(), OrgType.validSize()));

        result.setByManager(para.getByManager());
        result.setDutyType(para.getDutyType());
        result.setFollowType(para.getFollowType());
        result.setNoOperationType(para.getNoOperationType());
        result.setVipTypes(para.getVipTypes());
        result.setTianxiaoVipLevels(para.getTianxiaoVipLevels());

        // A null flag leaves deserted null so no deserted filter applies; true maps to
        // BizConf.TRUE and false to BizConf.FALSE.
        if (para.getDeserted() != null) {
            result.setDeserted(
                    para.getDeserted() ? BizConf.TRUE : BizConf.FALSE);
        }

        String interval = para.getStatisticalInterval();
        // Taken once and reused for every parse below, in the statistics branch and in the
        // optional date bounds.
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        if (withStatistics) {
            String statisticalStart = para.getStatisticalStart();
            // The null check runs before the interval check, so a null interval is never passed to
            // Interval.isNotRightKey.
            if (statisticalStart == null || interval == null) throw new BusinessException("Error from createCondition : null parameters");
            if (Interval.isNotRightKey(interval)) throw new BusinessException("Error from createCondition : incorrect interval");
            result.setStatisticalInterval(interval);
            try {
                result.setStatisticalStart(sf.parse(statisticalStart));

            } catch (Exception e) {
                // The rejected string goes into the message and the parse exception is kept as the
                // cause.
                throw new BusinessException("Error from createCondition : parse incorrect date statisticalStart["
                        + statisticalStart + "]" , e);
            }
        }

        // The request names differ from the stored ones: schBranchNumberRange is stored in
        // schBranchRange and coursePriceRange in coursePriceReange.
        result.setSchBranchRange(ConditionUtils.getValidQuery(para.getSchBranchNumberRange(), RangeEnum.schRangeSize()));
        result.setStuNumberRange(ConditionUtils.getValidQuery(para.getStuNumberRange(), RangeEnum.stuRangeSize()));
        result.setCoursePriceReange(ConditionUtils.getValidQuery(para.getCoursePriceRange(), RangeEnum.cpRangeSize()));
        try {
            // Each bound is parsed only when present. The first bad string stops the whole build,
            // and the message below does not say which field failed.
            if (para.getRegisterStart() != null) result.setRegisterStart(sf.parse(para.getRegisterStart()));
            if (para.getRegisterEnd() != null) result.setRegisterEnd(sf.parse(para.getRegisterEnd()));
            if (para.getEffectiveStart() != null)  result.setEffectiveStart(sf.parse(para.getEffectiveStart()));
            if (para.getEffectiveEnd() != null) result.setEffectiveEnd(sf.parse(para.getEffectiveEnd()));
            if (para.getFirstPaidAtStart() != null) result.setFirstPaidAtStart(sf.parse(para.getFirstPaidAtStart()));
            if (para.getFirstPaidAtEnd() != null ) result.setFirstPaidAtEnd(sf.parse(para.getFirstPaidAtEnd()));
            // The request's foundTime bounds go to the orgFound fields; setting both makes
            // isNeedSerachByDb return true.
            if (para.getFoundTimeStart() != null) result.setOrgFoundStart(sf.parse(para.getFoundTimeStart()));
            if (para.getFoundTimeEnd() != null) result.setOrgFoundEnd(sf.parse(para.getFoundTimeEnd()));
        } catch (Exception e) {
            throw new BusinessException("Error from createCondition : parse incorrect date", e);
        }
        return result;
    }



}
