/*
 * A course node: id, name and remark name, level, display order, a nullable hidden flag, and
 * subnodes kept as one string.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class TeacherCourseBasic {
    private Long id;
    private String name;
    private String remarkName;
    private Integer level;
    private Integer displayOrder;
    private Integer hidden;
    private String subnodes;
}
