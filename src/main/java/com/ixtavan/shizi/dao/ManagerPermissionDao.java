/*
 * Declares reads, batch inserts and deletes for manager extension permissions and their view
 * records. Reads filter by record ids, mids, permission ids or role ids, and every write takes a
 * whole Collection.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.manager.ManagerExtPermission;
import com.ixtavan.shizi.po.manager.ViewManagerExtPermission;

import java.util.Collection;
import java.util.List;

public interface ManagerPermissionDao {

    List<ManagerExtPermission> getManagerExtPermissionById(Collection<Integer> ids, Collection<Integer> mids);

    List<ManagerExtPermission> getManagerExtPermission(int mid, Collection<Integer> permissinIds,
            Collection<Integer> roleIds);

    List<ViewManagerExtPermission> getViewManagerExtPermission(int mid, int status);

    void addManagerExtPermission(Collection<ManagerExtPermission> extPermissions);

    void addViewManagerExtPermission(Collection<ViewManagerExtPermission> viewManagerExtPermission);

    void delManagerExtPermissionById(Collection<Integer> ids);

    void delViewManagerExtPermissionById(Collection<Integer> ids);

    /**
     * Deletes view records by extension permission ids, whereas delViewManagerExtPermissionById
     * takes the view records' own ids.
     */
    void delViewManagerExtPermissionByExtPermissionId(Collection<Integer> ids);
}
