package com.ixtavan.shizi.po.org;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A row of yunying.org_sz_role: the manager (roleId) an organisation belongs to, how it came
 * (sourceId, OrgSourceType), its clue and whether it is deserted.
 */
@Data
public class OrgRoleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer roleId;
    private Integer sourceId;
    private Date createTime;
    private Long orgId;
    private Long clueId;
    private Integer deserted;
}
