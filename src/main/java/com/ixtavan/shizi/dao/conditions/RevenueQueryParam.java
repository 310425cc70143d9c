package com.ixtavan.shizi.dao.conditions;

import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.RevenueSource;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class RevenueQueryParam implements Serializable {

    /**
     * Fixed so serialized forms survive field changes.
     */
    private static final long serialVersionUID = -1417564836707269265L;

    private Date start;

    private Interval interval;

    /**
     * Boxed but preset to false, so a fresh instance never yields null here unless a caller sets
     * null explicitly.
     */
    private Boolean addition = false;

    /*** 记录时间段 ***/
    private List<Date> dates;

    /*** 收入来源 ***/
    private RevenueSource source;

    /*** 用户id ***/
    private List<Integer> mids;

    //排行数量 默认 10
    private Integer rankSize = 10;

    /**
     * 经营管理人员类别
     */
    private Integer managerType;

    //是否查询所有下级 默认 false
    private Boolean containLower = false;

    /*** 所属 M5 级经理 id ***/
    private Integer m5id;

    /*** 所属 M4 级经理 id ***/
    private Integer m4id;

    /*** 所属 M3 级经理 id ***/
    private Integer m3id;

    /*** 所属 M2 级经理 id ***/
    private Integer m2id;

    private Integer mid;

}
