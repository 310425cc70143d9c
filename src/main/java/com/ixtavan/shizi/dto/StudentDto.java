/*
 * Lombok @Data bean with no fields, so it carries no data.
 */
package com.ixtavan.shizi.dto;

import lombok.Data;

@Data
public class StudentDto {
}
