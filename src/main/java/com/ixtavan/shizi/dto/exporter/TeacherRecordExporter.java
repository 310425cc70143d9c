/*
 * Turns one follow-up record into a spreadsheet row whose cells line up with the five headers in
 * FIELDS_NAME. exportRowName hands back that shared header array, and exportRowValue fills cells
 * in the same order before setting their column offsets.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.teacher.TeacherRecordDto;

public class TeacherRecordExporter implements Excelable<TeacherRecordDto>{

    /**
     * The same header array is returned on every call, and its length sizes each value row.
     */
    public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("时间", "跟进人职位", "跟进人姓名", "操作", "跟进详情");

    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(TeacherRecordDto row) {
        // The five writes follow the header order. The nickname fills the 跟进人职位 column, and the
        // display name fills 跟进人姓名.
        ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
        int index = -1;

        values[++index] = ExcelCellFactory.createExcelDate(row.getTime());
        values[++index] = ExcelCellFactory.create(row.getNickName());
        values[++index] = ExcelCellFactory.create(row.getDisplayName());
        values[++index] = ExcelCellFactory.create(row.getOpt());
        values[++index] = ExcelCellFactory.create(row.getDetail());

        // Called only after all five cells are filled, so the whole row is passed in.
        ExcelUtils.setSimpleCellColumnOffset(values);

        return values;
    }
}
