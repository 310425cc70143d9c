/*
 * Defines a table of sub-manager revenue: column definitions plus one detail row per manager. The
 * columns start as a fixed name column followed by one numeric column per RevenueSource constant,
 * built once when the class loads.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.statistics.RevenueSource;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class SubManagerRevenueDto implements Serializable {
    private static final long serialVersionUID = 2200659513037819144L;
    /**
     * Every new instance starts with a reference to the same static list, not a copy, so adding to
     * or removing from one DTO's columnDefs changes the defaults seen by all instances.
     */
    private List<ColumnDefineDto> columnDefs = DEFAULT_COLUMN_DEFS;
    private List<RevenueSubDetail> data;

    private static final List<ColumnDefineDto> DEFAULT_COLUMN_DEFS;
    static {
        // The name column comes first, so the column list has one more entry than RevenueSource
        // has constants.
        DEFAULT_COLUMN_DEFS = new ArrayList<>();
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("name");
        column.setDisplay("姓名");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);
        // The numeric columns follow the enum's declaration order, and each takes its key from the
        // constant's tag and its header from its description.
        for (RevenueSource source : RevenueSource.values()) {
            column = new ColumnDefineDto();
            column.setName(source.getTag());
            column.setDisplay(source.getDesc());
            column.setWidth(120);
            column.setTypeEnum(ColumnType.NUM_SPLIT);
            DEFAULT_COLUMN_DEFS.add(column);
        }
    }

    /**
     * Equality, hashing and toString also include the fields inherited from RevenueRow.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @ToString(callSuper = true)
    public static class RevenueSubDetail extends RevenueRow implements Serializable {
        private static final long serialVersionUID = 2678439245299274904L;
        private Long	mid;
        private String	name;
        private Integer	managerType;
        private Long	m5id;
        private String m5Name;

        private Long	m4id;
        private String m4Name;

        private Long m3id;
        private String m3Name;

        private Long	m2id;
        private String m2Name;

        private Long m1id;
        private String m1Name;

        private Long m0id;
        private String m0Name;
    }
}
