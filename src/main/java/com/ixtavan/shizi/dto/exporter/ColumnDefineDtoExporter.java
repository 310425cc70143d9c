/*
 * Exports rows held as maps whose columns are described at runtime by a list of ColumnDefineDto:
 * each definition supplies the header text, the map key to read and a type that picks the cell
 * format. Header and value cells both follow the list order.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.google.common.base.MoreObjects;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ColumnDefineDtoExporter implements Excelable<Map<String, Object>>{
    private List<ColumnDefineDto> columnDefs;
    
    private ExcelCell[] rowNames;
    
    public ColumnDefineDtoExporter(List<ColumnDefineDto> columnDefs) {
        this.columnDefs = columnDefs;
        // The header is built once here, while exportRowValue reads columnDefs on each call, so
        // the list must keep its size after construction or headers and values fall out of step.
        this.rowNames = ExcelCellFactory.createSimpleHeadRow(columnDefs.stream().map(ColumnDefineDto::getDisplay).toArray());
    }
    
    @Override
    public ExcelCell[] exportRowName() {
        return this.rowNames;
    }

    @Override
    public ExcelCell[] exportRowValue(Map<String, Object> row) {
        ExcelCell[] columns = new ExcelCell[columnDefs.size()];
        int i = 0;
        for(ColumnDefineDto dto:columnDefs){
            // A null type enum makes this switch throw NullPointerException.
            switch(dto.getTypeEnum()) {
                case DATETIME_TRANS:
                    // The value must be a Date or null; anything else fails this cast with
                    // ClassCastException.
                    columns[i++] = ExcelCellFactory.createExcelDate((Date)row.get(dto.getName()), ThreadLocalHelper.getViewDateFormat());
                    break;
                case DATE_TRANS:
                    columns[i++] = ExcelCellFactory.createExcelDate((Date)row.get(dto.getName()), ThreadLocalHelper.getViewNoTimeDateFormat());
                    break;
                case NUM_SPLIT:
                    // Missing or null numbers show as "--" instead of a numeric cell.
                    if(row.get(dto.getName()) == null){
                        columns[i++] = ExcelCellFactory.create("--");
                    }else{
                        columns[i++] = ExcelCellFactory.create(row.get(dto.getName()), 0);
                    }
                    break;
                case TRANS_EMPTY:
                    // firstNonNull replaces an absent key or null value with "--"; the default
                    // branch does the same for every other type.
                    columns[i++] = ExcelCellFactory.create(MoreObjects.firstNonNull(row.get(dto.getName()), "--"));
                    break;
                default:
                    columns[i++] = ExcelCellFactory.create(MoreObjects.firstNonNull(row.get(dto.getName()), "--"));
            }
        }
        ExcelUtils.setSimpleCellColumnOffset(columns);
        return columns;
    }
    
    public List<ColumnDefineDto> getColumnDefs() {
        return columnDefs;
    }

}
