package com.ixtavan.shizi.dto.mobile;

import com.ixtavan.shizi.dto.org.OrgContactor;
import com.ixtavan.shizi.util.AreaUtils;

import java.util.Date;

import lombok.Data;

/**
 * An org registered on the platform, as the mobile services list it. avatar, name, shortName, type,
 * leadName and leadPhone are also filled from the org's ext row by field name.
 */
@Data
public class MobileOrgInfoDto {
    private Long orgId;
    private Long number;
    private String name;
    private String shortName;
    private Integer type;
    private Long avatar;
    private String leadName;
    private String leadPhone;
    private String phone;
    private String email;
    private String leaderPhone;
    private OrgContactor contacts;
    private AreaUtils.AreaDto area;
    private String region;
    private Date registerTime;
    private Integer roleId;
    private Integer followRoleId;
    private Integer status;
    private String storageIds;
}
