package com.ixtavan.shizi.dto.teacher;

import lombok.Data;

/**
 * A teacher's user id, number, name, contact and category (type).
 */
@Data
public class TeacherBaseDto {
    private Long id;
    private Long number;
    private String name;
    private Integer type;
    private String mobile;
    private String email;
}
