/*
 * Carries a list of opportunity manager rows along with three fixed column definitions for showing
 * them: position, name and a split-number count.
 */
package com.ixtavan.shizi.dto.opportunity.view;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.google.common.collect.Lists;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OpportunityListDto implements Serializable {
    private static final long serialVersionUID = 6420863311175372199L;

    private static final List<ColumnDefineDto> COLUMN_DEFS = Lists
            .newArrayListWithExpectedSize(3);

    static {
        COLUMN_DEFS
                .add(new ColumnDefineDto("position", "职位", ColumnType.TRANS_EMPTY));
        COLUMN_DEFS
                .add(new ColumnDefineDto("name", "姓名", ColumnType.TRANS_EMPTY));
        COLUMN_DEFS
                .add(new ColumnDefineDto("tvipNum", "老师会员商机数量", ColumnType.NUM_SPLIT));
    }

    /**
     * Every instance references the same static list, so changing it through the getter affects
     * all instances. Because the field is final, Lombok generates no setter for it.
     */
    private final List<ColumnDefineDto> columnDefs = COLUMN_DEFS;
    private List<OpportunityManagerDto> data;
}
