/*
 * Wraps SalesGroup rows like SalesGroupDto but with a different layout: code at width 100 and name
 * at 300. membersToString is shown through the CAN_OP template, followed by a 120-wide
 * salesGroupOperate selection column.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.po.productline.SalesGroup;
import lombok.Data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@Data
public class SalesGroupDto2 implements Serializable {
    private static final long serialVersionUID = -8388317832785540719L;

    private List<SalesGroup> data;
    /**
     * Built fresh for each instance with Arrays.asList, so the list has a fixed size but its
     * elements may be replaced.
     */
    private List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("code", "分组编码", 100),
            new ColumnDefineDto("name", "分组名称", 300),
            new ColumnDefineDto("membersToString", "所包含的产品业务方", DealTemplate.CAN_OP),
            new ColumnDefineDto("salesGroupOperate", "选择", DealTemplate.CAN_OP, 120)
    );

    public SalesGroupDto2(List<SalesGroup> data) {
        this.data = data;
    }
}
