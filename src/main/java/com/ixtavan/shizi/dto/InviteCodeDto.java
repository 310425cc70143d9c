package com.ixtavan.shizi.dto;

import java.util.Date;

import lombok.Data;

/**
 * An invite code as the list and the export show it.
 */
@Data
public class InviteCodeDto {
    private long id;
    private String code;
    private Date createTime;
    private int used;
    private int quota;
    private Integer studentUsedCount;
    private Integer teacherUsedCount;
    private String memo;
}
