/*
 * Builds the response for commission give-out detail rows: a column-definition list filled once
 * when the class loads, plus the row data. Every new instance starts with its columnDefs pointing
 * at that one shared list. So a change made to the list through any instance is seen by all of
 * them.
 */
package com.ixtavan.shizi.dto.commission;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class GiveOutDetailResponseDto {
    /**
     * The order of the adds below fixes the column order in the response.
     */
    public static final List<ColumnDefineDto> defs;

    static {
        defs = new ArrayList<>();
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("optTime");
        column.setDisplay("回填日期");
        column.setType(ColumnType.DATE_TRANS.getDesc());
        defs.add(column);

        // Each block creates a fresh object before setting its fields. Reusing the old one would
        // change the entry already added to the list.
        column = new ColumnDefineDto();
        column.setName("payTime");
        column.setDisplay("收款日期");
        column.setType(ColumnType.DATE_TRANS.getDesc());
        defs.add(column);

        column = new ColumnDefineDto();
        column.setName("purchaseId");
        column.setDisplay("订单号");
        defs.add(column);

        column = new ColumnDefineDto();
        column.setName("receiver");
        column.setDisplay("收款人");
        defs.add(column);

        column = new ColumnDefineDto();
        column.setName("product");
        column.setDisplay("一级产品线");
        defs.add(column);

        column = new ColumnDefineDto();
        column.setName("subProduct");
        column.setDisplay("二级产品线");
        defs.add(column);

        column = new ColumnDefineDto();
        column.setName("orderMoney");
        column.setDisplay("订单金额");
        column.setType(ColumnType.NUM_SPLIT.getDesc());
        defs.add(column);

        column = new ColumnDefineDto();
        column.setName("giveOutMoney");
        column.setDisplay("当月实得佣金");
        column.setType(ColumnType.NUM_SPLIT.getDesc());
        defs.add(column);

        column = new ColumnDefineDto();
        column.setName("contractType");
        column.setDisplay("合同类型");
        // Unlike the other typed columns, this type is a literal string rather than a ColumnType
        // description.
        column.setType("contractTypeFilter");
        defs.add(column);
    }

    /**
     * This holds the shared static list itself, not a copy. The generated setter can replace it on
     * a single instance.
     */
    private List<ColumnDefineDto> columnDefs = defs;

    private List<GiveOutDetail> data;
}
