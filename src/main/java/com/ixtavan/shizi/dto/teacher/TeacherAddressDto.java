/*
 * Wraps one RegularAddressDto as a teacher's address field.
 */
package com.ixtavan.shizi.dto.teacher;

import com.ixtavan.shizi.dto.RegularAddressDto;

import lombok.Data;

@Data
public class TeacherAddressDto {
    private RegularAddressDto regularAddress;
}
