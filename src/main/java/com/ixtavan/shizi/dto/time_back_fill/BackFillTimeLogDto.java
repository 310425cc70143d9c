/*
 * Pairs a fixed three-column layout (operation time as a date-time, operator, and operation
 * content at width 250) with a list of FollowRecord rows.
 */
package com.ixtavan.shizi.dto.time_back_fill;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.po.FollowRecord;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class BackFillTimeLogDto {

    private static final List<ColumnDefineDto> list = new ArrayList<ColumnDefineDto>();

    static {
        ColumnDefineDto column = null;

        // The order of the list.add calls is the order of entries in columnDefs.
        column = new ColumnDefineDto();
        column.setName("opTime");
        column.setDisplay("操作时间");
        column.setType(ColumnType.DATETIME_TRANS.getDesc());
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("opName");
        column.setDisplay("操作人");
        list.add(column);

        column = new ColumnDefineDto();
        column.setName("detail");
        column.setDisplay("操作内容");
        column.setWidth(250);
        list.add(column);
    }

    /**
     * Every instance starts out pointing at the same static list. Adding to or removing from one
     * instance's columnDefs therefore changes all of them, while setColumnDefs replaces only this
     * instance's reference.
     */
    private List<ColumnDefineDto> columnDefs = list;
    private List<FollowRecord> data;

}
