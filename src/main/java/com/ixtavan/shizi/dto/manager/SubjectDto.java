/*
 * Has no fields, so Lombok's @Data gives it only equals, hashCode and toString.
 */
package com.ixtavan.shizi.dto.manager;

import lombok.Data;

@Data
public class SubjectDto {
}
