// Stand-in for the account service client's AccountDto: one account, with the role it is looked up
// under (currentRole) and all its roles (hasRoles). Written from the callers in this project.
package com.ixtavan.cas.ac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class AccountDto implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String displayName;
    private String mobile;
    private String mail;
    /** The password hash of the account (as the project's PasswordHash makes it); never shown. */
    @JsonIgnore
    private String password;
    private String avatar;
    private String department;
    private String title;
    private String company;
    private String manager;
    private Integer managerId;
    private Integer type;
    private Integer status;
    private List<AppDto> allowedApps;
    private List<RoleDto> hasRoles;
    private RoleDto currentRole;
    private List<MailGroupDto> mailGroups;

    /**
     * Copies the account; the role list and the current role are copied too, so changing the copy
     * leaves this account untouched.
     */
    @Override
    public AccountDto clone() {
        AccountDto copy;
        try {
            copy = (AccountDto) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        if (allowedApps != null) {
            copy.allowedApps = new ArrayList<>(allowedApps);
        }
        if (mailGroups != null) {
            copy.mailGroups = new ArrayList<>(mailGroups);
        }
        if (hasRoles != null) {
            copy.hasRoles = new ArrayList<>(hasRoles.size());
            for (RoleDto role : hasRoles) {
                copy.hasRoles.add(role == null ? null : role.clone());
            }
        }
        if (currentRole != null) {
            copy.currentRole = currentRole.clone();
        }
        return copy;
    }
}
