/*
 * A subject's id and name, with Lombok-generated accessors and equality.
 */
package com.ixtavan.shizi.dto;

import lombok.Data;

@Data
public class SubjectInfoDto {
    private Long id;
    private String name;
}
