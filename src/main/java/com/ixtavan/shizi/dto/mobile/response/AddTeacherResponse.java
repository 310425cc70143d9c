/*
 * Holds an id, a clue id, a nullable teacher type and a primitive state.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class AddTeacherResponse {
    private Long id;
    private Long clueId;
    private Integer teacherType;
    private int state;
}
