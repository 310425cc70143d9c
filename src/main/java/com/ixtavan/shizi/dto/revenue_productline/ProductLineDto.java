/*
 * Bundles ProductLine rows with column definitions for a table: code, name, subCode and subName,
 * then an operate column 300 wide that carries the CAN_OP template tag. The static block builds
 * these definitions once, and every instance shares them.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.po.productline.ProductLine;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class ProductLineDto implements Serializable {
    private static final long serialVersionUID = 9212655474975524970L;

    /**
     * The list is static and mutable, so every instance shares one list. A change made through any
     * instance's getColumnDefs shows up in all the others.
     */
    private static List<ColumnDefineDto> defaultColumnDefs = new ArrayList<>();
    static {
        // The same variable is reused, but each block creates a new object before setting its
        // fields, so the five entries stay distinct.
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("code");
        column.setDisplay("产品线编码");
        defaultColumnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("name");
        column.setDisplay("产品线名称");
        defaultColumnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("subCode");
        column.setDisplay("子产品线编码");
        defaultColumnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("subName");
        column.setDisplay("子产品线名称");
        defaultColumnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("mainOperate");
        column.setDisplay("操作");
        column.setWidth(300);
        column.setDealTemplate(DealTemplate.CAN_OP.getTag());
        defaultColumnDefs.add(column);
    }
    /**
     * This assigns the shared list by reference, not as a copy. Calling setColumnDefs replaces the
     * list only for this instance.
     */
    private List<ColumnDefineDto> columnDefs = defaultColumnDefs;
    private List<ProductLine> data;

}
