/*
 * Carries task reminder rows together with the column definitions used to show them;
 * DEFUALT_COLUMN_DEF gives a static five-column layout.
 */
package com.ixtavan.shizi.dto.task;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.DealTemplate;

import lombok.Data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@Data
public class TaskNotificationSummaryDto implements Serializable {

    private static final long serialVersionUID = -8126575353253404530L;
    private List<TaskNotificationDto> data;
    private List<ColumnDefineDto> columnDefs;

    /**
     * Backed by a fixed-size Arrays.asList view that every user shares, so adding or removing
     * entries throws; only the description column gets the CAN_OP template.
     */
    public static final List<ColumnDefineDto> DEFUALT_COLUMN_DEF = Arrays.asList(new ColumnDefineDto[] {
        new ColumnDefineDto("startTime", "提醒时间", ColumnType.ACCURATE_DATE_TRANS),
        new ColumnDefineDto("description", "任务内容", DealTemplate.CAN_OP),
        new ColumnDefineDto("priorityDesc", "优先级"),
        new ColumnDefineDto("userTypeDesc", "任务对象"),
        new ColumnDefineDto("manager", "顾问")});
}
