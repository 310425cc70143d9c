// Stand-in for the maker's ExcelCellFactory (com.ixtavan.commons.lang.utils.excel): makes the cells
// (the project's ExcelCell) that exporters return: plain, typed, header and number cells, and a
// header row. The workbook is written by the project's ExcelUtils through Apache POI.
package com.ixtavan.commons.lang.utils.excel;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.util.ExcelUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.util.Date;

public abstract class ExcelCellFactory {

    /** An empty cell, to be filled by the caller. */
    public static ExcelCell create() {
        return new ExcelCell();
    }

    public static ExcelCell create(Object value) {
        return new ExcelCell(value);
    }

    /** A cell of the type given: Excelable.NUMERIC_TYPE or Excelable.STRING_TYPE. */
    public static ExcelCell create(Object value, int type) {
        return new ExcelCell(value, type);
    }

    public static ExcelCell create(Object value, ExcelCellStyle style) {
        return new ExcelCell(value, style);
    }

    /** A header cell: bold. */
    public static ExcelCell createHeadCell(Object value) {
        return new ExcelCell(value, ExcelCellStyle.HEAD_STYLE);
    }

    /** One header row: a header cell for each name, side by side from the first column. */
    public static ExcelCell[] createSimpleHeadRow(Object... heads) {
        ExcelCell[] cells = new ExcelCell[heads.length];
        for (int i = 0; i < heads.length; i++) {
            cells[i] = createHeadCell(heads[i]);
        }
        ExcelUtils.setSimpleCellColumnOffset(cells);
        return cells;
    }

    /** A whole number cell; empty for null. */
    public static ExcelCell createExcelInteger(Object value) {
        return new ExcelCell(value, Excelable.NUMERIC_TYPE);
    }

    /** A number cell; empty for null. */
    public static ExcelCell createExcelDouble(Object value) {
        return new ExcelCell(value, Excelable.NUMERIC_TYPE);
    }

    /** An amount of money: a number cell rounded to two decimals; empty for null. */
    public static ExcelCell createExcelMoney(Double value) {
        if (value == null) {
            return new ExcelCell(null, Excelable.NUMERIC_TYPE);
        }
        BigDecimal money = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        return new ExcelCell(money.doubleValue(), Excelable.NUMERIC_TYPE);
    }

    /** A date cell, as the project's ExcelUtils shows dates; empty for null. */
    public static ExcelCell createExcelDate(Date date) {
        return ExcelUtils.createExcelDate(date);
    }

    /** A date cell in the format given; empty for null. */
    public static ExcelCell createExcelDate(Date date, DateFormat format) {
        return new ExcelCell(date == null ? null : format.format(date));
    }
}
