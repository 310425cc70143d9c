package com.ixtavan.shizi.dto.teacher;

import java.util.Date;

import lombok.Data;

/**
 * One follow record of a teacher as the list and the export show it.
 */
@Data
public class TeacherRecordDto {
    private Long id;
    private Long userId;
    private Integer optId;
    private String name;
    private String displayName;
    private String nickName;
    private Integer sysId;
    private Date time;
    private String opt;
    private String detail;
}
