// Stand-in for the account service client's PermissionDto: one permission, known by its tag.
// Written from the callers in this project.
package com.ixtavan.cas.ac.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class PermissionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String tag;
    private Integer type;
    private String comment;
}
