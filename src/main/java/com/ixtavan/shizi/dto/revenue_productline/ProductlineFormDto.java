/*
 * Carries product line rows as plain maps, plus three column definitions for a form table.
 * getProductline turns one RevenueProductline into such a row.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.po.productline.RevenueProductline;
import com.google.common.collect.Maps;
import lombok.Data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Data
public class ProductlineFormDto implements Serializable {
    private static final long serialVersionUID = 4588897179705367927L;

    private List<Map<String, Object>> data;
    /**
     * Each instance gets its own fixed-size list, so elements can be replaced but the list cannot
     * grow or shrink.
     */
    private List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("code", "产品线编码"),
            new ColumnDefineDto("name", "产品线名称", DealTemplate.CAN_OP),
            new ColumnDefineDto("operate", "操作", DealTemplate.CAN_OP)
    );

    private static final String ID = "id";
    private static final String CODE = "code";
    private static final String NAME = "name";

    /**
     * Builds a map keyed id, code and name, sized for exactly three entries. A null pl throws
     * NullPointerException at the first getter. Null field values are stored as they are, because
     * HashMap accepts null values.
     */
    public static Map<String, Object> getProductline(RevenueProductline pl) {
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);

        map.put(ID, pl.getId());
        map.put(CODE, pl.getCode());
        map.put(NAME, pl.getName());

        return map;
    }
}
