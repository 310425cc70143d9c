/*
 * Pairs a list of DivideRuleHistory records with six fixed column definitions, so a table view
 * gets both the rows and how to show them in one object. Lombok's @Data adds accessors, equals,
 * hashCode and toString.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.po.productline.DivideRuleHistory;
import lombok.Data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@Data
public class DivideRuleHistoryDto implements Serializable {
    private static final long serialVersionUID = -457279926888798556L;

    private List<DivideRuleHistory> data;
    /**
     * Arrays.asList returns a fixed-size list: replacing an element works, but add or remove
     * throws UnsupportedOperationException. Each instance builds its own list.
     */
    private List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("opTime", "操作时间", ColumnType.DATETIME_TRANS, 150),
            new ColumnDefineDto("opName", "操作人", 100),
            new ColumnDefineDto("seqId", "修改对象", 100),
            new ColumnDefineDto("opType", "操作类型", ColumnType.OPERATE_TRANS, 100),
            new ColumnDefineDto("beforeModify", "修改前", DealTemplate.CAN_OP),
            new ColumnDefineDto("afterModify", "修改后", DealTemplate.CAN_OP)
    );

    public DivideRuleHistoryDto(List<DivideRuleHistory> data) {
        this.data = data;
    }
}
