/*
 * Holds one revenue-ranking table as column definitions plus row objects, so a client can render
 * each row by reading the property named in each column. Each new instance starts with the six
 * shared default columns. Rows are built from ranking entries through RevenueRankSubDetail.from,
 * which copies matching properties and then takes the amount from the entry's value.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.beans.BeanUtils;

public class RevenueRankSubDetailDto implements Serializable {

    private static final long serialVersionUID = 2079180204061983468L;

    /**
     * This starts out pointing at the single static list, so every instance shares it. Adding to
     * the list returned by getColumnDefs changes the columns of all instances, while setColumnDefs
     * replaces it for this instance only.
     */
    private List<ColumnDefineDto> columnDefs = DEFAULT_COLUMN_DEFS;
    private List<RevenueRankSubDetail> data;

    /**
     * Entry order is column order: name, position, role, revenue, rank, rankChange. Each name
     * matches a row property, and mid and lastRank have no column.
     */
    private static final List<ColumnDefineDto> DEFAULT_COLUMN_DEFS = new ArrayList<>();
    static {
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("name");
        column.setDisplay("姓名");
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("position");
        column.setDisplay("职位");
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("role");
        column.setDisplay("角色");
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("revenue");
        column.setDisplay("金额");
        // Only the revenue column gets a type here; the other five set none.
        column.setTypeEnum(ColumnType.NUM_SPLIT);
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("rank");
        column.setDisplay("本期排名");
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("rankChange");
        column.setDisplay("上升(+)/下降(-)");
        DEFAULT_COLUMN_DEFS.add(column);
    }

    public List<ColumnDefineDto> getColumnDefs() {
        return columnDefs;
    }

    public void setColumnDefs(List<ColumnDefineDto> columnDefs) {
        this.columnDefs = columnDefs;
    }

    public List<RevenueRankSubDetail> getData() {
        return data;
    }

    public void setData(List<RevenueRankSubDetail> data) {
        this.data = data;
    }

    @Data
    public static class RevenueRankSubDetail implements Serializable {

        private static final long serialVersionUID = 5975898560168025694L;

        private Long mid;
        private String name;
        private String position;
        private String role;
        private String revenue;
        private Integer rank;
        private Integer lastRank;
        private Integer rankChange;

        public static RevenueRankSubDetail from(RevenueRankTopDto top) {
            RevenueRankSubDetail s = new RevenueRankSubDetail();
            // copyProperties fills the fields whose names match readable properties of the entry.
            // Revenue is set afterwards from getValue, so it overrides anything the copy wrote.
            BeanUtils.copyProperties(top, s);
            s.setRevenue(top.getValue());
            return s;
        }

    }

}
