/*
 * Declares batch UserRole lookups: a list by ids, and maps keyed by Long from uids, optionally
 * narrowed by an Integer type.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.UserRole;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface UserRoleDao extends CommonDao<UserRole, Long> {
	/**
	 * 根据id查找用户角色
	 *
	 * @param ids
	 */
	public List<UserRole> getByIids(Collection<Long> ids);

	Map<Long, UserRole> getByUids(Collection<Long> uids);

	Map<Long, UserRole> getByUids(Collection<Long> uids, Integer type);

}
