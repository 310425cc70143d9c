/*
 * Holds a ranking result by product type: rows of RevenueM0RankDetail, a total revenue string and
 * the caller's own rank. Its column definitions default to one shared static list of four columns
 * built in the static block. Lombok generates the instance accessors.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class RevenueM0RankDetailDto implements Serializable {
    private static final long serialVersionUID = 6653357764431965462L;
    private List<ColumnDefineDto> columnDefs = defaultColumns;
    private List<RevenueM0RankDetail> data;
    private String totalRevenue;
    private String myRank;

    /**
     * Returns the shared static list itself, not a copy, so changes made through it reach every
     * instance whose columnDefs still holds the default.
     */
    public static List<ColumnDefineDto> getR() {
        return defaultColumns;
    }

    private static final List<ColumnDefineDto> defaultColumns = new ArrayList<ColumnDefineDto>();

    static {
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("type");
        column.setDisplay("产品类型");
        defaultColumns.add(column);

        column = new ColumnDefineDto();
        column.setName("revenue");
        column.setDisplay("金额");
        column.setTypeEnum(ColumnType.NUM_SPLIT);
        defaultColumns.add(column);

        column = new ColumnDefineDto();
        column.setName("rank");
        column.setDisplay("本期排名");
        defaultColumns.add(column);

        column = new ColumnDefineDto();
        column.setName("rankChange");
        column.setDisplay("上期排名");
        defaultColumns.add(column);

    }

    @Getter
    @Setter
    public static class RevenueM0RankDetail implements Serializable {
        private static final long serialVersionUID = 1280511870661892870L;
        private Integer typeId;
        private String type;
        private String revenue;
        private Integer rank;
        private Integer lastRank;
        private Integer rankChange;
        private Integer totalCount;

    }
}
