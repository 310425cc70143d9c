/*
 * Declares cached permission lookups: a single cas PermissionDto by id, and extension permissions
 * either as a tree or as a flat list, each chosen by an isWeb flag.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.shizi.dto.manager.SzExtPermissionDto;
import com.ixtavan.shizi.dto.manager.SzExtPermissionTreeDto;

import java.util.List;

public interface PermissionCache {

    PermissionDto getPermissionById(Integer pmId);

    List<SzExtPermissionTreeDto> getExtPermissionTree(boolean isWeb);

    List<SzExtPermissionDto> getExtPermissions(boolean isWeb);

}
