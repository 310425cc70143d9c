/*
 * Carries a mobile number and a primitive teacher type that defaults to 0.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;

@Data
public class MobileExistRequest {
    private String mobile;
    private int teacherType;
}
