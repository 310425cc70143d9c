/*
 * Grants an extended manager a permission on behalf of a view manager; equality and hashing ignore
 * the row id, comparing only the three link fields.
 */
package com.ixtavan.shizi.po.manager;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 观察者协助人拥有的权限
 */
@Data
@EqualsAndHashCode(exclude = "id")
public class ViewManagerExtPermission implements Serializable {
    private static final long serialVersionUID = 3889560428140295391L;
    private int id;
    private int mid;                        // 用户id
    private int extMid;                     // 扩展用户id
    private int extPermissionId;            // 权限id
}
