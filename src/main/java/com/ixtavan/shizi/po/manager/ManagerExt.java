package com.ixtavan.shizi.po.manager;

import lombok.Data;

/**
 * A row of yunying.sz_role_ext: what the program keeps of a role beside the account service
 * (type, system type, area, product line, business units, and the temp manager's own details).
 */
@Data
public class ManagerExt {
    private Integer mid;
    private Integer type;
    private Integer systemType;
    private Integer areaOffset;
    private Long areaId;
    private Integer valid;
    private String mobile;
    private String password;
    private String idnumber;
    private String name;
    private Integer productlineId;
    private Integer businessUnits;
    private Integer regionType;
    private Long regionId;
}
