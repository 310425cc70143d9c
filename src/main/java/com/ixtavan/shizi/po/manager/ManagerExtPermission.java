/*
 * Links a manager id to an extended manager id and a permission id; equality ignores the row id,
 * matching rows with equal links.
 */
package com.ixtavan.shizi.po.manager;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(exclude = "id")
public class ManagerExtPermission implements Serializable {
    private static final long serialVersionUID = -327137697530247529L;

    private int id;
    private int mid;                // 用户id
    private int extMid;             // 扩展用户id
    private int permissionId;       // 权限id
}
