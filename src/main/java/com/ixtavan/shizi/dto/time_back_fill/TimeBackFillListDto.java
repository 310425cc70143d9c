/*
 * Pairs a fixed twelve-column layout with a list of CommissionDetail rows. The columns are
 * operation, collection date, order number, first- and second-level product line, order amount,
 * receiver, customer name, start, end and back-fill times, and contract type. As in the sibling
 * log DTO, the column list is built once in a static block and shared by every instance through
 * columnDefs.
 */
package com.ixtavan.shizi.dto.time_back_fill;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.commission.CommissionDetail;
import com.ixtavan.shizi.enums.ColumnType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TimeBackFillListDto {

    private static final List<ColumnDefineDto> list = new ArrayList<ColumnDefineDto>();

    static {
        ColumnDefineDto column = null;

        column = new ColumnDefineDto();
        column.setName("operate");
        column.setDisplay("操作");
        // This is the only column here given a deal template, and along with the width it is the
        // only layout setting on this column.
        column.setDealTemplate("canOperate");
        column.setWidth(250);
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("date");
        column.setDisplay("收款日期");
        // The collection date uses DATETIME_TRANS, while the three back-fill times further down
        // use DATE_TRANS.
        column.setType(ColumnType.DATETIME_TRANS.getDesc());
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("purchaseId");
        column.setDisplay("订单号");
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("productTypeName");
        column.setDisplay("一级产品线");
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("subProductTypeName");
        column.setDisplay("二级产品线");
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("revenue");
        column.setDisplay("订单金额");
        // revenue and contractType set literal type strings ("transAmount", "contractTypeFilter")
        // rather than a ColumnType description.
        column.setType("transAmount");
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("receiverName");
        column.setDisplay("收款人");
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("customerName");
        column.setDisplay("客户名称");
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("backFillStartTime");
        column.setDisplay("开始时间");
        column.setType(ColumnType.DATE_TRANS.getDesc());
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("backFillEndTime");
        column.setDisplay("结束时间");
        column.setType(ColumnType.DATE_TRANS.getDesc());
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("optTime");
        column.setDisplay("回填时间");
        column.setType(ColumnType.DATE_TRANS.getDesc());
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("contractType");
        column.setDisplay("合同类型");
        column.setType("contractTypeFilter");
        list.add(column);
    }

    /**
     * This is the same static list object in every instance, so mutating it through one instance's
     * getter affects every other instance.
     */
    private List<ColumnDefineDto> columnDefs = list;

    private List<CommissionDetail> data;

}
