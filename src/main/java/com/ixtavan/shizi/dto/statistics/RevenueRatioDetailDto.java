/*
 * Carries the revenue-structure breakdown as column definitions plus one row per product type, for
 * a client that renders each row by column name. New instances start with the three shared default
 * columns. Rows are plain mutable beans that a caller fills through their setters.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 收入结构的详细信息
 *
 */
public class RevenueRatioDetailDto implements Serializable {

    private static final long serialVersionUID = -8045982154007946114L;
    /**
     * The static default list is shared across all instances until setColumnDefs replaces it, so
     * editing the returned list in place changes every instance.
     */
    private List<ColumnDefineDto> columnDefs = DEFAULT_COLUMN_DEFS;
    private List<RevenueRatioDetail> data;

    /**
     * Columns in display order are type, revenue and percent, and only revenue is marked
     * NUM_SPLIT.
     */
    private static final List<ColumnDefineDto> DEFAULT_COLUMN_DEFS = new ArrayList<>();
    static {
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("type");
        column.setDisplay("产品类型");
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("revenue");
        column.setDisplay("金额");
        column.setTypeEnum(ColumnType.NUM_SPLIT);
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("percent");
        column.setDisplay("百分比");
        DEFAULT_COLUMN_DEFS.add(column);
    }

    public List<ColumnDefineDto> getColumnDefs() {
        return columnDefs;
    }

    public void setColumnDefs(List<ColumnDefineDto> columnDefs) {
        this.columnDefs = columnDefs;
    }

    public List<RevenueRatioDetail> getData() {
        return data;
    }

    public void setData(List<RevenueRatioDetail> data) {
        this.data = data;
    }

    public static class RevenueRatioDetail implements Serializable {

        private static final long serialVersionUID = -6865121350364031545L;
        /**
         * typeId has no column definition, so it travels with the row without being listed.
         */
        private Integer typeId;
        private String type;
        /**
         * Revenue and percent are strings, so whoever builds a row decides their formatting, and
         * these classes do no arithmetic on them.
         */
        private String revenue;
        private String percent;

        public Integer getTypeId() {
            return typeId;
        }

        public void setTypeId(Integer typeId) {
            this.typeId = typeId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRevenue() {
            return revenue;
        }

        public void setRevenue(String revenue) {
            this.revenue = revenue;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

    }

}
