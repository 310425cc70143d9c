/*
 * Turns revenue ranking entries into spreadsheet rows under a fixed five-column header of rank,
 * department, name, role and revenue, with each row's cells filled in header order.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.statistics.RevenueRankTopDto;

public class RevenueTotalRankExporter implements Excelable<RevenueRankTopDto> {
    public static final ExcelCell FIELDS_NAME[] = ExcelCellFactory.createSimpleHeadRow("排名", "所在部门", "姓名",
            "账号角色", "收入");

    @Override
    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(RevenueRankTopDto row) {
        int index = -1;
        // Sized from the header so row and header always have equal length; the next three cells
        // all read row.getManager(), so each entry needs a manager and that manager a role.
        ExcelCell values[] = new ExcelCell[FIELDS_NAME.length];
        values[++index] = ExcelCellFactory.create(row.getRank());
        values[++index] = ExcelCellFactory.create(row.getManager().getDepartment());
        values[++index] = ExcelCellFactory.create(row.getManager().getDisplayName());
        values[++index] = ExcelCellFactory.create(row.getManager().getRole().getName());
        values[++index] = ExcelCellFactory.create(row.getValue());
        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }

}
