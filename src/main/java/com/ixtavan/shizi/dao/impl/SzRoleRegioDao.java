/*
 * Declares the role-region DAO, adding a lookup of records by area id.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.SzRoleRegio;

import java.util.List;

public interface SzRoleRegioDao extends CommonDao<SzRoleRegio, Long> {

	List<SzRoleRegio> listAllSzRoleRegio(Long areaId);
}
