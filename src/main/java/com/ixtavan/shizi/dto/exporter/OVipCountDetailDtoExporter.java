/*
 * Turns each CustomerCountDetailDto into one spreadsheet row of eleven cells that line up with a
 * header built once in the static block. exportRowName hands out that shared header, and
 * exportRowValue fills cells in the same order, so a column added or moved in one place must be
 * matched in the other.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.statistics.CustomerCountDetailDto;

public class OVipCountDetailDtoExporter implements Excelable<CustomerCountDetailDto> {
    public static final ExcelCell[] FIELDS_NAME;

    static {
        FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("分公司", "角色", "账号ID", "姓名", "职位", "机构NUMBER", "机构简称", "订单号", "交易时间",
                "客户数", "规则");
    }

    @Override
    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(CustomerCountDetailDto row) {
        // The array is sized from the header, so a value written without a matching header name
        // overflows with ArrayIndexOutOfBoundsException; index starts at -1 so the first ++index
        // writes slot 0.
        ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
        int index = -1;
        values[++index] = ExcelCellFactory.create(row.getCompany());
        values[++index] = ExcelCellFactory.create((row.getManagerType()));
        values[++index] = ExcelCellFactory.createExcelInteger(row.getMid());
        values[++index] = ExcelCellFactory.create(row.getManagerName());
        values[++index] = ExcelCellFactory.create(row.getManagerNickname());
        values[++index] = ExcelCellFactory.create(row.getCustomerNumber());
        values[++index] = ExcelCellFactory.create(row.getCustomerName());
        values[++index] = ExcelCellFactory.create(row.getPurchaseId());
        values[++index] = ExcelCellFactory.createExcelDate(row.getTradeTime());
        values[++index] = ExcelCellFactory.createExcelInteger(row.getCount());
        values[++index] = ExcelCellFactory.create(row.getRule());

        // Runs only after every slot is filled, so it sees the complete row.
        ExcelUtils.setSimpleCellColumnOffset(values);

        return values;
    }
}
