/*
 * Holds an org's name, short name and phone as plain strings.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class BaseOrgInfo {
    private String name;
    private String shortName;
    private String phone;
}
