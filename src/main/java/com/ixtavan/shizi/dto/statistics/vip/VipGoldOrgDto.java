/*
 * Produces an export table in two views, date or company, from one shared set of nine metric
 * columns plus a leading dimension column. A constructor argument selects which static column list
 * and header this instance uses. Row export reads the same dimension again to size each cell array
 * from the matching header, then fills the cells in the column order fixed in Holder.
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
public class VipGoldOrgDto implements Excelable<VipGoldOrgRowDto> {
    @Getter
    private List<ColumnDefineDto> columnDefs;
    @Getter
    @Setter
    private List<VipGoldOrgRowDto> data;
    /**
     * Set once in the constructor and read by exportRowName on every call; no other code assigns
     * it.
     */
    private StatisticsVipDimension dimension;

    public VipGoldOrgDto(StatisticsVipDimension dimension) {
        this.dimension = dimension;
        // DATE and COMPANY are the only handled cases; any other constant leaves columnDefs null.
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
     * For a dimension outside the two cases, this falls through to null, and exportRowValue would
     * then throw NullPointerException when it reads the length.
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
    public ExcelCell[] exportRowValue(VipGoldOrgRowDto row) {
        ExcelCell[] ret = new ExcelCell[exportRowName().length];
        int index = -1;

        // The dimension value comes first, through the generic create call; the five amounts below
        // are written as doubles and the four counts as integers, although every common column
        // carries NUM_SPLIT.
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

        // Called only after every slot has been filled, so it receives the complete row.
        ExcelUtils.setSimpleCellColumnOffset(ret);
        return ret;
    }

    private static class Holder {
        /**
         * Ten is the expected size: the dimension column plus the nine added by
         * addCommonColumnDefs.
         */
        private static final List<ColumnDefineDto> DATE_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(10);
        private static final List<ColumnDefineDto> COMPANY_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(10);
        private static final ExcelCell[] DATE_ROW_NAME;
        private static final ExcelCell[] COMPANY_ROW_NAME;

        static {
            DATE_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "日期", ColumnType.DATE_TRANS));
            // The company column uses the two-argument constructor with no column type, while the
            // date column is marked DATE_TRANS.
            COMPANY_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "分公司"));
            addCommonColumnDefs(DATE_COLUMN_DEFS);
            addCommonColumnDefs(COMPANY_COLUMN_DEFS);
            DATE_ROW_NAME = transColumnDefs2RowName(DATE_COLUMN_DEFS);
            COMPANY_ROW_NAME = transColumnDefs2RowName(COMPANY_COLUMN_DEFS);
        }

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

        /**
         * Collects each definition's display text, in list order, into an Object array for
         * createSimpleHeadRow, so header cells match the definitions one to one.
         */
        private static final ExcelCell[] transColumnDefs2RowName(List<ColumnDefineDto> columnDefs) {
            return ExcelCellFactory.createSimpleHeadRow(columnDefs.stream()
                    .map(ColumnDefineDto::getDisplay)
                    .toArray());
        }
    }

}
