package com.ixtavan.shizi.dto.request;

import lombok.Data;

/**
 * Asks for the subjects directly under parentId.
 */
@Data
public class SubjectInfoRequest {
    private Long parentId;
}
