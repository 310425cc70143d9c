/*
 * Declares commission reads for a month and a list of manager ids, split into four result types,
 * plus the monthly level rules and two single-manager lookups.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.commission.GsxCommissionM0;
import com.ixtavan.shizi.po.commission.GsxCommissionM1;
import com.ixtavan.shizi.po.commission.GsxManagerLevelRule;
import com.ixtavan.shizi.po.commission.TianxiaoCommissionM0;
import com.ixtavan.shizi.po.commission.TianxiaoCommissionM1;

import java.util.Date;
import java.util.List;

public interface CommissionDao {
    List<GsxCommissionM0> getGsxM0Commission(Date month, List<Integer> mids);
    List<GsxCommissionM1> getGsxM1Commission(Date month, List<Integer> mids);
    List<TianxiaoCommissionM0> getTianxiaoM0Commission(Date month, List<Integer> mids);
    List<TianxiaoCommissionM1> getTianxiaoM1Commission(Date month, List<Integer> mids);
    List<GsxManagerLevelRule> getLevelRule(Date month);
    Date getManagerCreateTime(Integer mid);
    /**
     * The manager id is a primitive int, so passing a null Integer unboxes into a
     * NullPointerException at the call site.
     */
    Integer getManagerLevelOfLastMonth(int id, Date month);
}
