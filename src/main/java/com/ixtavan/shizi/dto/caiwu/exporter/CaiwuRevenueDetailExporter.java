/*
 * Exports revenue detail records as spreadsheet rows whose columns depend on which of four static
 * factories built the exporter. Each factory fixes one header row. exportRowValue walks that
 * header and uses each header cell's text to look up a value extractor in the shared static map,
 * so output columns always follow header order. Every header name must have an entry in the map,
 * because a missing one yields null and the apply call then throws NullPointerException.
 */
package com.ixtavan.shizi.dto.caiwu.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.caiwu.RevenueCommonDetailDto;
import com.ixtavan.shizi.util.RevenueFormatUtils;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.function.Function;

public class CaiwuRevenueDetailExporter implements Excelable<RevenueCommonDetailDto> {

    /**
     * Set once by the constructor; these header cells also act as the lookup keys that drive
     * exportRowValue.
     */
    private ExcelCell[] rowName;

    /**
     * Of the four layouts, only this one has the 关联订单号, 支付来源 and 订金金额 columns.
     */
    private static ExcelCell[] DINGJIN_JIN_YUSHOU_ROW_NAME = ExcelCellFactory.createSimpleHeadRow(new Object[]{"日期",
            "订单号", "关联订单号", "一级产品线", "二级产品线",
            "订单类型", "订单状态", "支付来源", "订单金额",
            "订金金额", "计预收金额", "收入归属师资",
            "师资管辖范围", "所属经理", "所属经理职位"});

    /**
     * Of the four layouts, only this one has 收款进度 and 收款金额.
     */
    private static ExcelCell[] DINGJIN_WEIJIN_YUSHOU_ROW_NAME = ExcelCellFactory.createSimpleHeadRow(new Object[]{"日期",
            "订单号", "一级产品线", "二级产品线",
            "订单类型", "订单状态", "收款进度",
            "订单金额", "收款金额", "收入归属师资",
            "师资管辖范围", "所属经理", "所属经理职位"});

    private static ExcelCell[] YUSHOU_ROW_NAME = ExcelCellFactory.createSimpleHeadRow(new Object[]{"日期", "订单号",
            "一级产品线", "二级产品线", "订单类型",
            "计预收金额", "收入归属师资", "师资管辖范围",
            "所属经理", "所属经理职位", "订单状态"});

    private static ExcelCell[] QUEREN_ROW_NAME = ExcelCellFactory.createSimpleHeadRow(new Object[]{"日期", "订单号",
            "一级产品线", "二级产品线", "订单类型",
            "订单金额", "确认金额", "收入归属师资",
            "师资管辖范围", "所属经理", "所属经理职位", "订单状态"});

    // header name -> extractor of the cell value for that column
    private static Map<String, Function<RevenueCommonDetailDto, ExcelCell>> rowValueMapByRowName = Maps.newHashMap();

    static {
        // A new SimpleDateFormat is built for each cell, so the shared static extractor keeps no
        // formatter state between calls.
        rowValueMapByRowName.put("日期", (Function<RevenueCommonDetailDto, ExcelCell>) row -> ExcelCellFactory.createExcelDate(row.getStatDate(), new SimpleDateFormat("yyyy-MM-dd")));
        rowValueMapByRowName.put("订单号", row -> ExcelCellFactory.create(row.getRelatedId()));
        rowValueMapByRowName.put("关联订单号", row -> ExcelCellFactory.create(row.getRelatedSubId()));
        rowValueMapByRowName.put("一级产品线", row -> ExcelCellFactory.create(row.getType()));
        rowValueMapByRowName.put("二级产品线", row -> ExcelCellFactory.create(row.getSubType()));
        rowValueMapByRowName.put("订单类型", row -> ExcelCellFactory.create(row.getOrderType()));
        rowValueMapByRowName.put("订单状态", row -> ExcelCellFactory.create(row.getOrderStatus()));
        rowValueMapByRowName.put("支付来源", row -> ExcelCellFactory.create(row.getPaySource()));
        rowValueMapByRowName.put("订单金额", row -> ExcelCellFactory.create(RevenueFormatUtils.format(row.getPayMoney())));
        rowValueMapByRowName.put("订金金额", row -> ExcelCellFactory.create(RevenueFormatUtils.format(row.getDeposit())));
        rowValueMapByRowName.put("计预收金额", row -> ExcelCellFactory.create(RevenueFormatUtils.format(row.getRevenue())));
        // Unlike the 所属经理 columns, this one has no null guard, so every exported row must carry an
        // owner manager.
        rowValueMapByRowName.put("收入归属师资", row -> ExcelCellFactory.create(row.getOwnerManager().getDisplayName()));
        rowValueMapByRowName.put("师资管辖范围", row -> ExcelCellFactory.create(row.getOwnerRegion()));
        rowValueMapByRowName.put("所属经理", (Function<RevenueCommonDetailDto, ExcelCell>) row -> {
            // A row without an M2 manager shows "--" in both manager columns instead of failing.
            if (row.getM2Manager() == null) {
                return ExcelCellFactory.create("--");
            }
            return ExcelCellFactory.create(row.getM2Manager().getDisplayName());
        });
        rowValueMapByRowName.put("所属经理职位", (Function<RevenueCommonDetailDto, ExcelCell>) row -> {
            if (row.getM2Manager() == null) {
                return ExcelCellFactory.create("--");
            }
            return ExcelCellFactory.create(row.getM2Manager().getNickName());
        });

        rowValueMapByRowName.put("收款进度", row -> ExcelCellFactory.create(row.getPayProgress()));
        // 收款金额 and 确认金额 both read getRevenue, the same source as 计预收金额; only the header name
        // decides which label the value sits under.
        rowValueMapByRowName.put("收款金额", row -> ExcelCellFactory.create(RevenueFormatUtils.format(row.getRevenue())));
        rowValueMapByRowName.put("确认金额", row -> ExcelCellFactory.create(RevenueFormatUtils.format(row.getRevenue())));
    }

    /**
     * Private, so instances come only from the factories below, and each is bound to a header
     * array whose names all have extractors.
     */
    private CaiwuRevenueDetailExporter(ExcelCell[] rowName) {
        this.rowName = rowName;
    }

    public static CaiwuRevenueDetailExporter createDingjinJinYushouExporter() {
        return new CaiwuRevenueDetailExporter(DINGJIN_JIN_YUSHOU_ROW_NAME);
    }

    public static CaiwuRevenueDetailExporter createDingjinWeijinYushouExporter() {
        return new CaiwuRevenueDetailExporter(DINGJIN_WEIJIN_YUSHOU_ROW_NAME);
    }

    public static CaiwuRevenueDetailExporter createYushouExporter() {
        return new CaiwuRevenueDetailExporter(YUSHOU_ROW_NAME);
    }

    public static CaiwuRevenueDetailExporter createQuerenExporter() {
        return new CaiwuRevenueDetailExporter(QUEREN_ROW_NAME);
    }

    public ExcelCell[] exportRowName() {
        return this.rowName;
    }

    @Override
    public ExcelCell[] exportRowValue(RevenueCommonDetailDto row) {
        // One cell per header, in header order; e.g. the 确认 layout yields 12 cells, the last
        // coming from the 订单状态 extractor.
        ExcelCell[] excelCells = new ExcelCell[rowName.length];
        for (int i = 0; i < rowName.length; i++) {
            ExcelCell excelCell = rowName[i];
            excelCells[i] = rowValueMapByRowName.get(excelCell.getValue()).apply(row);
        }
        // The extractors create cells without any column offset, so positioning is left to this
        // call on the finished array.
        ExcelUtils.setSimpleCellColumnOffset(excelCells);
        return excelCells;
    }
}
