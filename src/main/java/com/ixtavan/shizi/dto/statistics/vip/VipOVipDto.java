/*
 * Builds an export table in a date view or a company view, each with one dimension column and ten
 * metric columns, including an upgrade-revenue column. Holder prepares both column lists and both
 * header rows once. An instance binds to one pair through its constructor's dimension argument.
 * exportRowName serves that header, and exportRowValue writes one row into cells in the same
 * column order, so the list, the header and the row writes have to change together.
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
public class VipOVipDto implements Excelable<VipOVipRowDto> {
    /**
     * Shared with every other instance of the same dimension, since it is one of Holder's static
     * lists rather than a per-instance copy.
     */
    @Getter
    private List<ColumnDefineDto> columnDefs;
    @Getter
    @Setter
    private List<VipOVipRowDto> data;
    private StatisticsVipDimension dimension;

    public VipOVipDto(StatisticsVipDimension dimension) {
        this.dimension = dimension;
        // Only DATE and COMPANY assign a list; other constants leave columnDefs null, and a null
        // dimension throws NullPointerException here.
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
     * Returns Holder's array itself, so callers that edit it alter the header for every later
     * export of that dimension.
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
    public ExcelCell[] exportRowValue(VipOVipRowDto row) {
        // With eleven headers the eleven writes below fill slots 0 to 10 exactly. Adding a column
        // without a matching write leaves a trailing null, and adding a write without a matching
        // column overflows the array.
        ExcelCell[] ret = new ExcelCell[exportRowName().length];
        int index = -1;

        ret[++index] = ExcelCellFactory.create(row.getDimension());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getVipRevenue());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getNewRevenue());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getRenewRevenue());
        // Upgrade revenue sits between renewal revenue and the new refund amount here, matching
        // its place in addCommonColumnDefs.
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getUpdateRevenue());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getNewRefund());
        ret[++index] = ExcelCellFactory.createExcelDouble(row.getRenewRefund());
        // The four counts are written as integers; the value columns before them are written as
        // doubles.
        ret[++index] = ExcelCellFactory.createExcelInteger(row.getVipCount());
        ret[++index] = ExcelCellFactory.createExcelInteger(row.getNewCount());
        ret[++index] = ExcelCellFactory.createExcelInteger(row.getRenewCount());
        ret[++index] = ExcelCellFactory.createExcelInteger(row.getRefundCount());

        ExcelUtils.setSimpleCellColumnOffset(ret);
        return ret;
    }

    private static class Holder {
        /**
         * Eleven is one dimension column plus the ten common columns, one more than the other two
         * statistics exports have.
         */
        private static final List<ColumnDefineDto> DATE_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(11);
        private static final List<ColumnDefineDto> COMPANY_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(11);
        private static final ExcelCell[] DATE_ROW_NAME;
        private static final ExcelCell[] COMPANY_ROW_NAME;

        static {
            // The date column is typed DATE_TRANS, while the company column on the next line has
            // no column type.
            DATE_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "日期", ColumnType.DATE_TRANS));
            COMPANY_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "分公司"));
            addCommonColumnDefs(DATE_COLUMN_DEFS);
            addCommonColumnDefs(COMPANY_COLUMN_DEFS);
            // Built after both lists are filled, so each header covers all eleven columns.
            DATE_ROW_NAME = transColumnDefs2RowName(DATE_COLUMN_DEFS);
            COMPANY_ROW_NAME = transColumnDefs2RowName(COMPANY_COLUMN_DEFS);
        }

        /**
         * Adding, removing or reordering an entry here also changes the header, so exportRowValue
         * has to change in step.
         */
        private static void addCommonColumnDefs(List<ColumnDefineDto> columnDefs) {
            columnDefs.add(new ColumnDefineDto("vipRevenue", "会员收入", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("newRevenue", "新签收入", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("renewRevenue", "续签收入", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("updateRevenue", "升级收入", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("newRefund", "新签退费金额", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("renewRefund", "续签退费金额", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("vipCount", "会员个数", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("newCount", "新签个数", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("renewCount", "续签个数", ColumnType.NUM_SPLIT));
            columnDefs.add(new ColumnDefineDto("refundCount", "退费个数", ColumnType.NUM_SPLIT));

        }

        /**
         * Maps each definition to its display text in list order and hands the resulting Object
         * array to createSimpleHeadRow, giving one header cell per definition.
         */
        private static final ExcelCell[] transColumnDefs2RowName(List<ColumnDefineDto> columnDefs) {
            return ExcelCellFactory.createSimpleHeadRow(columnDefs.stream()
                    .map(ColumnDefineDto::getDisplay)
                    .toArray());
        }
    }
}
