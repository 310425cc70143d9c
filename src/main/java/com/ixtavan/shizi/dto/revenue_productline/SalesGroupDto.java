/*
 * Wraps SalesGroup rows with four column definitions. The first is a 50-wide radio selection
 * column using the CAN_OP template. Code, name and membersToString columns follow, each typed
 * TRANS_EMPTY.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.po.productline.SalesGroup;
import lombok.Data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@Data
public class SalesGroupDto implements Serializable {
    private static final long serialVersionUID = -6797965330956197472L;

    private List<SalesGroup> data;
    private List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("radio", "选择", DealTemplate.CAN_OP, 50),
            new ColumnDefineDto("code", "分组编码", ColumnType.TRANS_EMPTY),
            new ColumnDefineDto("name", "分组名称", ColumnType.TRANS_EMPTY),
            new ColumnDefineDto("membersToString", "所包含的产品业务方", ColumnType.TRANS_EMPTY)
    );

    public SalesGroupDto(List<SalesGroup> data) {
        this.data = data;
    }
}
