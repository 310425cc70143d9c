/*
 * Describes which business units may be selected and checks a requested selection against that
 * description. validPermission indexes bizUnits by id and collects the ids whose state is fixed.
 * It then walks the request, rejecting any value not in the index and gathering the distinct max-
 * and min-limited values. It throws a BusinessException for the first rule broken, in this order:
 * a fixed checked unit is missing, a fixed unchecked unit is present, too many max-limited values,
 * too few min-limited values.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.exception.BusinessException;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;

/**
 * 支持操作的事业部
 */
@Data
public class  BizUnitsPermissionDto {
    List<BizUnit> bizUnits;//所有的事业部

    int maxCount = 0;//最多选择的事业部数

    int minCount = 0;//最少选择的事业部数

    Map<String, String> bizUnitMap;//事业部名称及描述

    List<String> selectableBizUnits;//可选择的事业部

    List<String> defaultBizUnits;//默认选中的事业部

    /**
     * 检查传入的事业部是否都在支持的事业部内，并校验必选、不可选及最多、最少选择数的限制
     */
    public void validPermission(Collection<BusinessUnit> bizUnits) throws BusinessException {
        // Keys are BizUnit ids, matched against BusinessUnit.getValue. Duplicate ids make
        // Collectors.toMap throw IllegalStateException, and both the unit list and the argument
        // must be non-null.
        Map<Integer, BizUnit> bizUnitMapByTag = getBizUnits().stream().collect(Collectors.toMap(BizUnit::getId, bu -> bu));
        Set<Integer> bizUnitSet = bizUnits.stream().map(BusinessUnit::getValue).collect(Collectors.toSet());
        Set<Integer> checkedSet = Sets.newHashSet();//默认选中
        Set<Integer> uncheckedSet = Sets.newHashSet();

        List<Integer> maxList = Lists.newArrayList();
        List<Integer> minList = Lists.newArrayList();

        // A unit whose state can't change must stay as it is: checked ones required, unchecked
        // ones forbidden.
        for (BizUnit unit : getBizUnits()) {
            if (!unit.getChangeable() && unit.getChecked()) {
                checkedSet.add(unit.getId());
            } else if (!unit.getChangeable()) {
                uncheckedSet.add(unit.getId());
            }
        }

        // Stops at the first requested unit that is absent from bizUnits, before any other rule is
        // checked.
        for (BusinessUnit bu : bizUnits) {
            BizUnit temp = bizUnitMapByTag.get(bu.getValue());
            if (temp == null) {
                throw BusinessException.paramErrorException("不支持选择的事业部:"+bu);
            }
            // The contains checks keep each value once, so a unit repeated in the request counts
            // only one time toward the limits.
            if (Boolean.TRUE.equals(temp.getMaxLimited()) && !maxList.contains(bu.getValue())) {
                maxList.add(bu.getValue());
            }
            if (Boolean.TRUE.equals(temp.getMinLimited()) && !minList.contains(bu.getValue())) {
                minList.add(bu.getValue());
            }
        }

        StringBuilder msg = new StringBuilder();

        for (Integer biz : checkedSet) {
            if (bizUnitSet.contains(biz)) {
                continue;
            }
            msg.append(bizUnitMapByTag.get(biz).getName()).append("、");
        }
        if (msg.length() > 0) {
            // Drops the trailing separator. For example, if fixed checked units A and B are both
            // missing, the message is "A、B必须勾选，不能减少".
            msg.deleteCharAt(msg.length() - 1);
            msg.append("必须勾选，不能减少");
            throw BusinessException.paramErrorException(msg.toString());
        }

        // msg is still empty here, because a non-empty one would already have thrown above.
        for (Integer biz : uncheckedSet) {
            if (bizUnitSet.contains(biz)) {
                msg.append(bizUnitMapByTag.get(biz).getName()).append("、");
            }
        }
        if (msg.length() > 0) {
            msg.deleteCharAt(msg.length() - 1);
            msg.append("不能勾选，不可增加");
            throw BusinessException.paramErrorException(msg.toString());
        }

        // If maxCount is left at its default 0, a single max-limited selection already throws,
        // since size 1 > 0.
        if (maxList.size() > maxCount) {
            msg.append(Joiner.on("、").join(maxList));
            msg.append("中最多选择").append(maxCount).append("个");
            throw BusinessException.paramErrorException(msg.toString());
        }

        // The message names every min-limited unit in bizUnits, not just the selected ones.
        if (minList.size() < minCount) {
            msg.append(Joiner.on("、").join(getBizUnits().stream().filter(BizUnit::getMinLimited).map(BizUnit::getName).collect(Collectors.toList())));
            msg.append("中最少选择").append(minCount).append("个");
            throw BusinessException.paramErrorException(msg.toString());
        }
    }

}
