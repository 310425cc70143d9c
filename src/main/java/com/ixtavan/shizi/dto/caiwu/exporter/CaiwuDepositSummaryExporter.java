/*
 * Lays out a map of deposit totals as a vertical two-column block: exportRowName returns the fixed
 * header pair, and exportRowValue emits a label cell and a formatted amount cell for each of the
 * five label constants, in fixed order and at successive row offsets. The label text is also the
 * map key, so callers must fill the map using these same constants.
 */
package com.ixtavan.shizi.dto.caiwu.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.util.RevenueFormatUtils;

import java.util.Map;

public class CaiwuDepositSummaryExporter implements Excelable<Map<String, Long>> {

    private static final ExcelCell[] ROW_NAME = ExcelCellFactory.createSimpleHeadRow(new Object[]{"收入来源", "收款金额"});
    public static final String DINGJIN_JIN_YUSHOU = "本月订金进预收";
    public static final String XINZENG_DINGJIN = "本月新增订金";
    public static final String XINZENG_DINGJIN_JIN_YUSHOU = "本月新增订金进预收";
    public static final String XINZENG_DINGJIN_WEIJIN_YUSHOU = "本月新增订金未进预收";
    public static final String LISHI_DINGJIN_JIN_YUSHOU = "历史新增订金本月进预收";


    public ExcelCell[] exportRowName() {
        return ROW_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(Map<String, Long> row) {
        // two cells (name and amount) per summary line
        ExcelCell[] excelCells = new ExcelCell[10];
        // rowNum grows by one per label, so each pair sits one row below the last, while index
        // grows by two, so five calls fill exactly ten slots and a sixth label would overrun the
        // array.
        int rowNum = 0;
        int index = 0;
        index = addRow(excelCells, row, index, rowNum++, DINGJIN_JIN_YUSHOU);
        index = addRow(excelCells, row, index, rowNum++, XINZENG_DINGJIN);
        index = addRow(excelCells, row, index, rowNum++, XINZENG_DINGJIN_JIN_YUSHOU);
        index = addRow(excelCells, row, index, rowNum++, XINZENG_DINGJIN_WEIJIN_YUSHOU);
        index = addRow(excelCells, row, index, rowNum++, LISHI_DINGJIN_JIN_YUSHOU);
        return excelCells;
    }

    private int addRow(ExcelCell[] excelCells, Map<String, Long> row, int index, int rowNum, String key) {
        // The label goes at column offset 0 and its amount at offset 1 on the same row, and the
        // next free slot is returned; e.g. the third call gets index 4 and rowNum 2 and fills
        // slots 4 and 5.
        excelCells[index++] = ExcelCellFactory.create(key).setRowNumOffset(rowNum);
        excelCells[index++] = ExcelCellFactory.create(RevenueFormatUtils.format(row.get(key))).setRowNumOffset(rowNum)
                .setColumnNumOffset(1);
        return index;
    }
}
