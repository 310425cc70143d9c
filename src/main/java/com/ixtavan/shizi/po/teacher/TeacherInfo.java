package com.ixtavan.shizi.po.teacher;

import lombok.Data;

/**
 * The id and user id of a cdb.teacher row.
 */
@Data
public class TeacherInfo {
    private Long id;
    private Long userId;
}
