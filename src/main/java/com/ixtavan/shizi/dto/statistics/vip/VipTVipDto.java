/*
 * Builds the spreadsheet export for VIP statistics rows and picks its column layout by dimension.
 * The constructor takes one of two prebuilt column-definition lists from the nested holder.
 * exportRowName returns the header cells built from those same definitions, and exportRowValue
 * turns one row into cells in the same order. Both follow one column order: the dimension column,
 * six revenue or refund amounts, then four counts.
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
public class VipTVipDto implements Excelable<VipTVipRowDto> {

    @Getter
    private List<ColumnDefineDto> columnDefs; //列定义
    @Getter
    @Setter
    private List<VipTVipRowDto> data;
    /**
     * Set once in the constructor; it decides which column definitions are exposed and which
     * header row exportRowName returns.
     */
    private StatisticsVipDimension dimension;


    /**
     * DATE and COMPANY get shared static lists from Holder, so every instance with that dimension
     * hands out the same list through getColumnDefs; any other dimension leaves columnDefs null.
     */
    public VipTVipDto(StatisticsVipDimension dimension) {
        this.dimension = dimension;
        switch (dimension) {
            case DATE:
                this.columnDefs = Holder.DATE_COLUMN_DEFS;
                break;
            case COMPANY:
                this.columnDefs = Holder.COMPANY_COLUMN_DEFS;
                break;
            default:
                break;
        }
    }


    /**
     * Returns the prebuilt header cells for the dimension, or null for dimensions other than DATE
     * and COMPANY.
     */
    public ExcelCell[] exportRowName() {
        switch (this.dimension) {
            case DATE:
                return Holder.DATE_ROW_NAME;
            case COMPANY:
                return Holder.COMPANY_ROW_NAME;
            default:
                return null;
        }
    }


    @Override
    public ExcelCell[] exportRowValue(VipTVipRowDto row) {
        // The array is sized from the header row, which has 11 cells for either supported
        // dimension, so the eleven writes below fill it exactly; this needs a DATE or COMPANY
        // dimension, because other dimensions give a null header.
        ExcelCell[] values = new ExcelCell[exportRowName().length];
        // Starts at -1 so the first pre-increment writes cell 0; the order of the writes must
        // match the column order built in Holder.
        int index = -1;

        values[++index] = ExcelCellFactory.create(row.getDimension());
        values[++index] = ExcelCellFactory.createExcelDouble(row.getVipRevenue());//会员收入
        values[++index] = ExcelCellFactory.createExcelDouble(row.getNewRevenue());//新签收入
        values[++index] = ExcelCellFactory.createExcelDouble(row.getRenewRevenue());//续签收入
        values[++index] = ExcelCellFactory.createExcelDouble(row.getUpdateRevenue());//升级收入
        values[++index] = ExcelCellFactory.createExcelDouble(row.getNewRefund());//新签退款
        values[++index] = ExcelCellFactory.createExcelDouble(row.getRenewRefund());//续签退款
        values[++index] = ExcelCellFactory.createExcelInteger(row.getVipCount());//会员人数
        values[++index] = ExcelCellFactory.createExcelInteger(row.getNewCount());//新签人数
        values[++index] = ExcelCellFactory.createExcelInteger(row.getRenewCount());//续签人数
        values[++index] = ExcelCellFactory.createExcelInteger(row.getRefundCount());//退款人数

        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }


    /**
     * The static initializer runs on first use of Holder, so each list and header row is built
     * once and shared by all instances.
     */
    private static class Holder {
        private static final List<ColumnDefineDto> DATE_COLUMN_DEFS;
        private static final List<ColumnDefineDto> COMPANY_COLUMN_DEFS;

        private static final ExcelCell[] DATE_ROW_NAME;
        private static final ExcelCell[] COMPANY_ROW_NAME;

        static {
            // An expected size of 11 covers the dimension column plus the ten common columns.
            DATE_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(11);
            COMPANY_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(11);

            // The dimension column comes first in both layouts, and only the date layout gives it
            // a column type.
            DATE_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "日期", ColumnType.DATE_TRANS));
            COMPANY_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "分公司"));

            addCommonColumnDefs(DATE_COLUMN_DEFS);
            addCommonColumnDefs(COMPANY_COLUMN_DEFS);

            DATE_ROW_NAME = transColumnDefs2RowName(DATE_COLUMN_DEFS);
            COMPANY_ROW_NAME = transColumnDefs2RowName(COMPANY_COLUMN_DEFS);
        }

        private static void addCommonColumnDefs(List<ColumnDefineDto> columnDefs) {
            columnDefs.add(new ColumnDefineDto("vipRevenue", "会员收入", ColumnType.NUM_SPLIT));//会员收入
            columnDefs.add(new ColumnDefineDto("newRevenue", "新签收入", ColumnType.NUM_SPLIT));//新签收入
            columnDefs.add(new ColumnDefineDto("renewRevenue", "续签收入", ColumnType.NUM_SPLIT));//续签收入
            columnDefs.add(new ColumnDefineDto("updateRevenue", "升级收入", ColumnType.NUM_SPLIT));//升级收入
            columnDefs.add(new ColumnDefineDto("newRefund", "新签退费金额", ColumnType.NUM_SPLIT));//新签退款
            columnDefs.add(new ColumnDefineDto("renewRefund", "续签退费金额", ColumnType.NUM_SPLIT));//续签退款
            columnDefs.add(new ColumnDefineDto("vipCount", "会员个数", ColumnType.NUM_SPLIT));//会员人数
            columnDefs.add(new ColumnDefineDto("newCount", "新签个数", ColumnType.NUM_SPLIT));//新签人数
            columnDefs.add(new ColumnDefineDto("renewCount", "续签个数", ColumnType.NUM_SPLIT));//续签人数
            columnDefs.add(new ColumnDefineDto("refundCount", "退费个数", ColumnType.NUM_SPLIT));//退款人数
        }

        /**
         * Maps each definition's display label, in list order, to a header cell, so the header
         * order follows the definition order.
         */
        private static final ExcelCell[] transColumnDefs2RowName(List<ColumnDefineDto> columnDefs) {
            return ExcelCellFactory.createSimpleHeadRow(
                columnDefs.stream().map(ColumnDefineDto::getDisplay).toArray()
            );
        }
    }
}
