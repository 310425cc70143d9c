/*
 * Declares a batch lookup that returns StudentDto objects keyed by user id.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.StudentDto;

import java.util.Collection;
import java.util.Map;

public interface StudentService {
    Map<Long,StudentDto> getByUids(Collection<Long> uids);
}
