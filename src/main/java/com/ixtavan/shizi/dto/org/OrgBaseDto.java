package com.ixtavan.shizi.dto.org;

import java.io.Serializable;

import lombok.Data;

/**
 * The base facts of an organisation: ids, names, type (its description), contact mobile and mail,
 * area and the manager (mid) it belongs to.
 */
@Data
public class OrgBaseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long orgId;
    private Long number;
    private String orgName;
    private String shortName;
    private String type;
    private String mobile;
    private String email;
    private Long areaId;
    private Integer mid;
}
