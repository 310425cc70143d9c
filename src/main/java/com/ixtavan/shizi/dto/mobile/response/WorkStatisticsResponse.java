package com.ixtavan.shizi.dto.mobile.response;

import java.io.Serializable;

import lombok.Data;

/**
 * _workBoard info response
 *
 */
@Data
public class WorkStatisticsResponse implements Serializable {
    /**
     * Fixed value keeps previously serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -8186334739422479222L;

    // 新建线索数量
    private long newClue;

    // 新增拜访数量
    private long newVisit;

    // 待办数量
    private int toDoNum;

    // 新增注册老师数量
    private int newRegisterTeachers;

    // 新增入驻机构数量
    private int newEnteredOrgCount;

    // tVip名单数量
    private Integer tVipSales;

    // 显式声明，保留 gettVipSales 这一访问器名称
    public Integer gettVipSales() {
        // Integer, so it may be null, unlike the primitive counts above.
        return tVipSales;
    }

}
