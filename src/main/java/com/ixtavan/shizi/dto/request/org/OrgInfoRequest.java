/*
 * Carries the filter criteria for an organization query: area, owner, status, list-valued codes
 * and start/end time bounds held as strings. Lombok generates the accessors, while getVipTypes
 * replaces the generated getter so callers receive VIP codes shifted up by one.
 */
package com.ixtavan.shizi.dto.request.org;

import com.ixtavan.shizi.dto.request.Request;
import com.google.common.collect.Lists;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.collections.CollectionUtils;

/**
 * Lombok skips generating getVipTypes because a hand-written one exists, so only that getter
 * transforms its value.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OrgInfoRequest extends Request {

    private static final long serialVersionUID = -2960936772997694389L;

    private String key;

    /** 机构所属区域等级（市，省，全国，大区） */
    private Integer areaLevel;
    /** 机构所属区域Id */
    private Long areaId;
    /** 当前负责人Id */
    private Integer mid;
    /** 当前归属Oid */
    private Long oid;
    /** OId */
    private Long oNumber;
    /** 机构来源 */
    private Integer source;
    /** 当前负责人跟进状态  */
    private Integer followType;
    /** 我的负责，请求人id主要用和mid一起用 */
    private Integer byManager;
    /** 流失预警code */
    private List<Integer> noOperationType;
    /** 可操作服务类型 */
    private Integer dutyType;
    /** 机构状态 */
    private Integer status;
    /** 不计蓝海机构 */
    private Boolean deserted;
    /** 签单状态 */
    private List<Integer> signStatus;
    /** 历史归属类型 */
    private List<Integer> type;
    /** 时间筛选区间 */
    private String statisticalInterval;
    /**
     * Start/end pairs are plain strings with no format or ordering check here.
     */
    private String statisticalStart;
    private String statisticalEnd;
    private String registerStart;
    private String registerEnd;
    private String effectiveStart;
    private String effectiveEnd;
    private String firstPaidAtStart;
    private String firstPaidAtEnd;
    private String foundTimeStart;
    private String foundTimeEnd;
    private String transferInM2TimeStart;
    private String transferInM2TimeEnd;

    /** 学员数筛选 */
    private List<Integer> stuNumberRange;
    /** 单价筛选 */
    private List<Integer> coursePriceRange;
    /** 分校数筛选 */
    private List<Integer> schBranchNumberRange;
    /** VIP状态 */
    private List<Integer> vipTypes;
    /** 天校vip等级筛选 */
    private List<Integer> tianxiaoVipLevels;
    /** 友盟金额筛选 */
    private List<Integer> umengAmountLevels;

    /**
     * Null or empty input is returned as is. Otherwise a new list holds each non-null code plus
     * one, and nulls are dropped, so [0, null, 2] gives [1, 3]. The field itself is never changed,
     * so repeated calls never shift twice.
     */
    public List<Integer> getVipTypes() {
        if (CollectionUtils.isEmpty(vipTypes)) {
            return vipTypes;
        }
        List<Integer> tmp = Lists.newArrayListWithExpectedSize(vipTypes.size());
        for (Integer i : vipTypes) {
            if (i != null) {
                tmp.add(i + 1);
            }
        }
        return tmp;
    }
}
