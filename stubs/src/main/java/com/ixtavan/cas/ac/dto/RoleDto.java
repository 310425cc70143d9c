// Stand-in for the account service client's RoleDto: one role held by an account (openRoleUid is the
// manager id), with its parent role, tag, nick name and permissions; or, from getRole/getSubRole, a
// kind of role (id, tag, permissions). Written from the callers in this project.
package com.ixtavan.cas.ac.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Data
public class RoleDto implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Id of the kind of role (the role definition of its tag). */
    private int id;
    private Integer type;
    private int openRoleUid;
    private Integer parentOpenRoleUid;
    private Integer parentAccountId;
    private Integer parentAccountRoleId;
    private Integer appId;
    private String tag;
    private String nickName;
    private String name;
    private Integer status;
    private List<PermissionDto> hasPermissions;
    /** 1 on the role that an add call has just made. */
    private Integer updated;
    private Date createtime;

    @Override
    public RoleDto clone() {
        RoleDto copy;
        try {
            copy = (RoleDto) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        if (hasPermissions != null) {
            copy.hasPermissions = new ArrayList<>(hasPermissions);
        }
        return copy;
    }
}
