/*
 * Login reply carrying account and role details at the top level, a role count and a nullable
 * superMan flag. Business units come both as a list and as a string map. The group field maps
 * string keys to a DefaultRoleInfo for each role.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class LoginMultiInfoResponse {
    private String header;
    private int userNumber;
    private int accountId;
    private String userName;
    private String name;
    private String jobName;
    private String roleName;
    private String roleTag;
    private String phone;
    private String avatar;
    private String department;
    private String authToken;
    private Integer superMan;
    private int roleCount;
    private List<String> businessUnits;
    private Map<String, String> businessUnitMap;
    private Map<String, DefaultRoleInfo> group;
}
