/*
 * Turns one CommissionDetail into a 19-cell row whose positions match the fixed FIELDS_NAME
 * header. Stored values are converted into display form on the way: the date to yyyy-MM-dd text,
 * revenue divided by 100 to a two-decimal amount, zero ids to blanks, the seller flag to yes or no
 * text and the contract type code to its description.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.util.TimeUtils;
import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.commission.CommissionDetail;
import com.ixtavan.shizi.enums.commission.ContractType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommissionDetailExporter implements Excelable<CommissionDetail> {

    public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow(
            new Object[] { "日期", "订单号", "一级产品线", "二级产品线", "订单类型", "收款金额", "老师姓名", "老师ID", "机构简称", "机构ID",
                    "客户名称", "订单来源", "是否成交手","收款人","订单归属人","客户归属人","收款区域","客户区域", "签约类型" });

    @Override
    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(CommissionDetail row) {
        ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
        // Post-increment from 0 writes cells 0 through 18 in header order; every cell passes 1 as
        // the second argument.
        int index = 0;
        values[index++] = ExcelCellFactory.create(TimeUtils.formatDate(row.getDate(), "yyyy-MM-dd"),
                1);
        values[index++] = ExcelCellFactory.create(row.getPurchaseId(), 1);
        values[index++] = ExcelCellFactory.create(row.getProductTypeName(), 1);
        values[index++] = ExcelCellFactory.create(row.getSubProductTypeName(), 1);
        values[index++] = ExcelCellFactory.create(row.getOrderTypeDesc(), 1);
        // Revenue is divided by 100 and rounded HALF_UP to two places, so 12345 becomes 123.45.
        values[index++] = ExcelCellFactory.create(new BigDecimal(row.getRevenue()).divide(new BigDecimal(100), 2,
                RoundingMode.HALF_UP), 1);
        values[index++] = ExcelCellFactory.create(row.getTeacherName(), 1);
        // An id of 0 is shown as an empty cell rather than 0.
        values[index++] = ExcelCellFactory.create(row.getTeacherNumber() == 0 ? "" : row.getTeacherNumber(), 1);
        values[index++] = ExcelCellFactory.create(row.getOrgShortName(), 1);
        values[index++] = ExcelCellFactory.create(row.getOrgNumber() == 0 ? "" : row.getOrgNumber(), 1);
        values[index++] = ExcelCellFactory.create(row.getCustomerName(), 1);
        values[index++] = ExcelCellFactory.create(row.getSourceDesc(), 1);
        // Any positive flag counts as yes (是); zero or a negative value gives no (否).
        values[index++] = ExcelCellFactory.create(row.getIsSeller() > 0 ? "是" : "否", 1);
        values[index++] = ExcelCellFactory.create(row.getReceiverName(),1);
        values[index++] = ExcelCellFactory.create(row.getOrderOwnerName(),1);
        values[index++] = ExcelCellFactory.create(row.getCustomerOwnerName(),1);
        values[index++] = ExcelCellFactory.create(row.getReceiverRegion(),1);
        values[index++] = ExcelCellFactory.create(row.getCustomerOwnerRegion(),1);
        ContractType contractType = ContractType.from(row.getContractType());
        // A null from ContractType.from leaves the cell empty.
        values[index++] = ExcelCellFactory.create(contractType == null ? "" : contractType.getDescription(), 1);
        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }

}
