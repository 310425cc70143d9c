/*
 * Per-role data that LoginMultiInfoResponse keeps in its group map: auth token, job and role
 * names, role tag, user identity, business units and department.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;

import lombok.Data;

@Data
public class DefaultRoleInfo {
    private String authToken;
    private String jobName;
    private String roleName;
    private String roleTag;
    private int userNumber;
    private String userName;
    private String name;
    private String avatar;
    private List<String> businessUnits;
    private String department;
}
