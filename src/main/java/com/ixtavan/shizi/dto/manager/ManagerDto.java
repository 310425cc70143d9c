package com.ixtavan.shizi.dto.manager;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;

/**
 * A manager as the handlers take it from a form and hand it out: the role's id, parent, tag and
 * nick name, and the account's user name, names, email, mobile and password.
 */
@Data
public class ManagerDto implements Serializable {

    private static final long serialVersionUID = -3806716404218740193L;

    /**
     * Parallel to FIELDS_NAME by index; each name matches a getter here.
     */
    public static final String[] FIELDS_TO_EXPORT = { "id", "username", "displayName", "nickName", "mobile",
            "email", "department" };
    public static final String[] FIELDS_NAME = { "ID", "用户名", "姓名", "角色", "手机", "邮箱", "部门" };

    private int id;
    private int parentId;
    private String username;
    private String displayName;
    private String nickName;
    private String email;
    private String mobile;
    @JsonIgnore
    private String password;
    private String tag;
    private Integer type;
    private String department;
    private Integer status;
}
