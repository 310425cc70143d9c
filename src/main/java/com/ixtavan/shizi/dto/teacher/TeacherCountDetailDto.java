package com.ixtavan.shizi.dto.teacher;

import java.util.Date;

import lombok.Data;

/**
 * A teacher counted in a manager's registered or invited figures, with that manager.
 */
@Data
public class TeacherCountDetailDto {
    private Long id;
    private String name;
    private Long number;
    private Date createdAt;
    private Date firstEfficientTime;
    private Integer mid;
    private String managerName;
    private Integer managerType;
    private String managerUsername;
}
