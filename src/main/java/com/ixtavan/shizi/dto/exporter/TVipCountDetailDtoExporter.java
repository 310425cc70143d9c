/*
 * Exports customer-count detail records as 11-column spreadsheet rows, writing the fields of each
 * record in the same fixed order as its header titles.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.statistics.CustomerCountDetailDto;

public class TVipCountDetailDtoExporter implements Excelable<CustomerCountDetailDto>{
    
    /**
     * exportRowName returns this public static array itself and not a copy, so any change to its
     * cells is seen by every export.
     */
    public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow(new Object[]{"分公司", "角色", "账号ID", "姓名", "职位", "老师NUMBER", "老师姓名", "订单号", "交易时间", "客户数", "规则"});
    
    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(CustomerCountDetailDto row) {
        // Each row has the same width as the header. The account ID and the count become integer
        // cells, and the trade time becomes a date cell with the factory's default format.
        ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
        int index = -1;
        ++index;
        values[index] = ExcelCellFactory.create(row.getCompany());
        ++index;
        values[index] = ExcelCellFactory.create(row.getManagerType());
        ++index;
        values[index] = ExcelCellFactory.createExcelInteger(row.getMid());
        ++index;
        values[index] = ExcelCellFactory.create(row.getManagerName());
        ++index;
        values[index] = ExcelCellFactory.create(row.getManagerNickname());
        ++index;
        values[index] = ExcelCellFactory.create(row.getCustomerNumber());
        ++index;
        values[index] = ExcelCellFactory.create(row.getCustomerName());
        ++index;
        values[index] = ExcelCellFactory.create(row.getPurchaseId());
        ++index;
        values[index] = ExcelCellFactory.createExcelDate(row.getTradeTime());
        ++index;
        values[index] = ExcelCellFactory.createExcelInteger(row.getCount());
        ++index;
        values[index] = ExcelCellFactory.create(row.getRule());
        // Applied only after all 11 cells are set.
        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }

}
