/*
 * Builds spreadsheet header and data rows for flagged orders in one of two layouts, chosen by the
 * type passed to the constructor. exportRowName returns the header array for that layout.
 * exportRowValue fills a cell array of the same length with fourteen fixed order fields, followed
 * by either all thirteen manager-name columns or just three of them. The exportOperateManager
 * field is rewritten on every exportRowValue call, so it reflects only the layout of the last row
 * built. type must be set before either export method runs, because comparing the Integer with
 * FENGONGSI unboxes it.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.statistics.QuestionableOrderDto;

public class QuestionableOrderExporter implements Excelable<QuestionableOrderDto> {
    /**
     * Layout selectors for type: FENGONGSI picks the 27-column header, and any other value picks
     * the 17-column one.
     */
    public static final int FENGONGSI       = 0;
    public static final int NO_FENGONGSI    = 1;
    private Integer         type;
    /**
     * Set inside exportRowValue from type and read only there, to choose how many manager columns
     * follow the fixed ones.
     */
    private boolean         exportOperateManager;

    public QuestionableOrderExporter() {

    }

    public QuestionableOrderExporter(int type) {
        this.type = type;
    }

    /**
     * Fourteen fixed order columns plus thirteen manager columns, 27 cells in all; its length
     * sizes each full-layout row.
     */
    public static final ExcelCell FIELDS_NAME1[] = ExcelCellFactory.createSimpleHeadRow("下发时间", "订单号", "老师姓名", "老师ID",
            "机构简称", "机构ID", "课程类型", "订单状态", "订单支付时间", "订单金额", "实付订单金额", "监察状态",
            "详情", "备忘", "经理", "拓展主管", "品类运营主管", "区域运营主管", "页面支持运营主管",
            "视频支持运营主管", "高校运营主管", "拓展专员", "品类运营专员", "区域运营专员",
            "页面支持运营专员", "视频支持运营专员", "高校运营专员");

    /**
     * The same fourteen fixed columns plus three manager columns, 17 cells in all.
     */
    public static final ExcelCell FIELDS_NAME2[] = ExcelCellFactory.createSimpleHeadRow("下发时间", "订单号", "老师姓名", "老师ID",
            "机构简称", "机构ID", "课程类型", "订单状态", "订单支付时间", "订单金额", "实付订单金额", "监察状态",
            "详情", "备忘", "经理", "主管", "专员");

    @Override
    public ExcelCell[] exportRowName() {
        // A type of NO_FENGONGSI, or any value other than FENGONGSI, gets the short header.
        return type == FENGONGSI ? FIELDS_NAME1 : FIELDS_NAME2;
    }

    @Override
    public ExcelCell[] exportRowValue(QuestionableOrderDto row) {
        int length;
        if (type == FENGONGSI) {
            length = FIELDS_NAME1.length;
            exportOperateManager = true;
        } else {
            length = FIELDS_NAME2.length;
            exportOperateManager = false;
        }
        // Starts at -1 so each pre-increment writes the next slot from 0; after the fourteen fixed
        // cells it stands at 13.
        int index = -1;
        ExcelCell values[] = new ExcelCell[length];
        values[++index] = ExcelCellFactory.createExcelDate(row.getPublishTime());
        values[++index] = ExcelCellFactory.create(row.getPurchaseId());
        values[++index] = ExcelCellFactory.create(row.getTeacherName());
        values[++index] = ExcelCellFactory.create(row.getTeacherNumber());
        values[++index] = ExcelCellFactory.create(row.getOrgShortName());
        values[++index] = ExcelCellFactory.create(row.getOrgNumber());
        values[++index] = ExcelCellFactory.create(row.getCourseType());
        values[++index] = ExcelCellFactory.create(row.getStatus());
        values[++index] = ExcelCellFactory.createExcelDate(row.getPayTime());
        values[++index] = ExcelCellFactory.create(row.getPayMoney(), 0);
        values[++index] = ExcelCellFactory.create(row.getActualPayMoney(), 0);
        values[++index] = ExcelCellFactory.create(row.getVerifyMark());
        values[++index] = getQuestions(row);
        values[++index] = ExcelCellFactory.create(row.getMemo());
        // The name array must hold at least 13 entries for the full layout and at least 8 for the
        // short one; 14 fixed cells plus 13 names fill all 27 slots exactly.
        String[] mName = row.getManagerName().getMNames();
        // full layout lists all 13 manager columns; the short one only manager, supervisor and specialist
        if (exportOperateManager) {
            for (int i = 0; i < 13; i++) {
                values[++index] = ExcelCellFactory.create(mName[i]);
            }
        } else {
            // The short layout takes entries 0, 1 and 7 for its last three headings, giving 14 + 3
            // = 17 cells to match FIELDS_NAME2.
            values[++index] = ExcelCellFactory.create(mName[0]);
            values[++index] = ExcelCellFactory.create(mName[1]);
            values[++index] = ExcelCellFactory.create(mName[7]);
        }
        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }

    /**
     * Joins the questionable types with commas and no leading or trailing separator, so ["A", "B"]
     * becomes "A,B" and an empty list gives an empty string.
     */
    private ExcelCell getQuestions(QuestionableOrderDto row) {
        ExcelCell result = ExcelCellFactory.create();
        StringBuilder sb = new StringBuilder();
        for (String s : row.getQuestionableTypes()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        result.setValue(sb.toString());
        return result;
    }

}
