/*
 * Carries a transfer-approval table: an arbitrary data object plus the column definitions
 * describing it. Unless replaced, the columns are seven definitions built once in the static
 * block, each with a field name and display label, and some with a type tag or deal template.
 */
package com.ixtavan.shizi.dto.transfer;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;

import java.util.ArrayList;
import java.util.List;

public class TransferApprovalItemDto {

    /**
     * Each new instance holds the same static list, not a copy, so editing the list from
     * getColumnDefs changes every instance still using the defaults; the static list is filled
     * before any instance exists.
     */
    private List<ColumnDefineDto> columnDefs = DEFAULT_COLUMN_DEFS;
    private Object data;

    private static final List<ColumnDefineDto> DEFAULT_COLUMN_DEFS = new ArrayList<>();

    static {
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("createdTime");
        column.setDisplay("发起时间");
        // Stores the ColumnType tag string "dateTimeTrans", which ColumnType.getByDesc maps back
        // to DATETIME_TRANS.
        column.setType(ColumnType.DATETIME_TRANS.getDesc());
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("srcManagerName");
        column.setDisplay("被转移的账号");
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("resourceDesc");
        column.setDisplay("被转移的资源");
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("toManagerName");
        column.setDisplay("转移到");
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("operatorName");
        column.setDisplay("操作人");
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("statusName");
        column.setDisplay("状态");
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("operate");
        column.setDisplay("操作");
        // Same string as the tag of DealTemplate.CAN_OP.
        column.setDealTemplate("canOperate");
        DEFAULT_COLUMN_DEFS.add(column);
    }

    public List<ColumnDefineDto> getColumnDefs() {
        return columnDefs;
    }

    public void setColumnDefs(List<ColumnDefineDto> columnDefs) {
        this.columnDefs = columnDefs;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
