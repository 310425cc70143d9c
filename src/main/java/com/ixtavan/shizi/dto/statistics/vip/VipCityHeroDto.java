/*
 * Builds an export table for one report in one of two views: date or company. Each view has one
 * leading dimension column followed by nine shared revenue, refund and count columns. The nested
 * Holder builds both column lists and their header rows once, and the constructor picks one pair
 * by dimension. exportRowName returns the prebuilt header, and exportRowValue turns one row object
 * into cells in the same column order, sizing its array from that header.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;
import com.google.common.collect.Lists;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@EqualsAndHashCode
@ToString
public class VipCityHeroDto implements Excelable<VipCityHeroRowDto> {
    /**
     * Points at one of Holder's static lists, so every instance with the same dimension shares the
     * same mutable list.
     */
    @Getter
    private List<ColumnDefineDto> columnDefs;
    @Getter
    @Setter
    private List<VipCityHeroRowDto> data;
    private StatisticsVipDimension dimension;

    public VipCityHeroDto(StatisticsVipDimension dimension) {
        this.dimension = dimension;
        // Only DATE and COMPANY assign a list; any other constant leaves columnDefs null, and a
        // null dimension makes the switch throw NullPointerException.
        switch (dimension) {
        case DATE:
            columnDefs = Holder.DATE_COLUMN_DEFS;
            break;
        case COMPANY:
            columnDefs = Holder.COMPANY_COLUMN_DEFS;
            break;
        }
    }

    /**
     * Returns the shared static array itself, not a copy, so editing its cells changes the header
     * for every instance of that dimension.
     */
    public ExcelCell[] exportRowName() {
        switch (dimension) {
        case DATE:
            return Holder.DATE_ROW_NAME;
        case COMPANY:
            return Holder.COMPANY_ROW_NAME;
        }
        return null;
    }

    @Override
    public ExcelCell[] exportRowValue(VipCityHeroRowDto row) {
        // The cell count follows the header: ten headers give slots 0 to 9 for the ten writes
        // below. One extra write would throw ArrayIndexOutOfBoundsException, and one missing write
        // would leave the last slot null.
        ExcelCell[] ret = new ExcelCell[exportRowName().length];
        // Starting at -1 makes the first pre-increment write to index 0.
        int index = -1;

        ret[++index] = ExcelCellFactory.create(row.getDimension());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getVipRevenue());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getNewRevenue());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getRenewRevenue());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getNewRefund());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getRenewRefund());
        ret[++index] = ExcelCellFactory.createExcelInteger(row.getVipCount());
        ret[++index] = ExcelCellFactory.createExcelInteger(row.getNewCount());
        ret[++index] = ExcelCellFactory.createExcelInteger(row.getRenewCount());
        ret[++index] = ExcelCellFactory.createExcelInteger(row.getRefundCount());

        ExcelUtils.setSimpleCellColumnOffset(ret);
        return ret;
    }

    /**
     * The JVM initializes this nested class once, on first access from the constructor or
     * exportRowName, not when the outer class loads.
     */
    private static class Holder {
        private static final List<ColumnDefineDto> DATE_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(10);
        private static final List<ColumnDefineDto> COMPANY_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(10);
        private static final ExcelCell[] DATE_ROW_NAME;
        private static final ExcelCell[] COMPANY_ROW_NAME;

        static {
            DATE_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "日期", ColumnType.DATE_TRANS));
            COMPANY_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "分公司"));
            addCommonColumnDefs(DATE_COLUMN_DEFS);
            addCommonColumnDefs(COMPANY_COLUMN_DEFS);
            // The headers are derived only after both lists are complete, so they include the nine
            // common columns.
            DATE_ROW_NAME = transColumnDefs2RowName(DATE_COLUMN_DEFS);
            COMPANY_ROW_NAME = transColumnDefs2RowName(COMPANY_COLUMN_DEFS);
        }

        /**
         * The order of these additions is the header order, and exportRowValue must write its
         * values in the same sequence.
         */
        private static void addCommonColumnDefs(List<ColumnDefineDto> columnDefs) {
            columnDefs.add(new ColumnDefineDto("vipRevenue", "会员收入", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("newRevenue", "新签收入", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("renewRevenue", "续签收入", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("newRefund", "新签退费金额", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("renewRefund", "续签退费金额", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("vipCount", "会员个数", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("newCount", "新签个数", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("renewCount", "续签个数", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("refundCount", "退费个数", ColumnType.NUM_SPLIT));
        }

        private static final ExcelCell[] transColumnDefs2RowName(List<ColumnDefineDto> columnDefs) {
            return ExcelCellFactory.createSimpleHeadRow(columnDefs.stream()
                    .map(ColumnDefineDto::getDisplay)
                    .toArray());
        }
    }

}
