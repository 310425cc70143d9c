/*
 * Reads Manager records through the session inherited from CommonDaoImpl, using Hibernate Criteria
 * queries for exact lookups by one field, prefix search among children of given parents, and
 * collection of a whole subtree below a manager. The subtree walk runs one query per visited
 * manager and appends everything to one shared list.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.po.Manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class ManagerDaoImpl extends CommonDaoImpl<Manager, Long> implements ManagerDao {

	public ManagerDaoImpl() {
		this(Manager.class);
	}

	public ManagerDaoImpl(Class<Manager> poClass) {
		super(poClass);
	}

	@Override
	public Manager getByUsername(String username) {
		// uniqueResult returns null when no manager matches and throws if several do, so username,
		// and likewise email and mobile below, must be unique.
		Criteria criteria = this.getSession().createCriteria(Manager.class);
		criteria.add(Restrictions.eq("username", username));
		return (Manager) criteria.uniqueResult();
	}

	@Override
	public Manager getByEmail(String email) {
		Criteria criteria = this.getSession().createCriteria(Manager.class);
		criteria.add(Restrictions.eq("email", email));
		return (Manager) criteria.uniqueResult();
	}

	@Override
	public Manager getByMobile(String mobile) {
		Criteria criteria = this.getSession().createCriteria(Manager.class);
		criteria.add(Restrictions.eq("mobile", mobile));
		return (Manager) criteria.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Manager> search(Set<Long> parentManagers, String key) {
		// An empty parent set matches nothing, so an empty list is returned without a query.
		if (parentManagers != null && parentManagers.isEmpty()) {
			return new ArrayList<Manager>();
		}
		Criteria criteria = this.getSession().createCriteria(Manager.class);
		criteria.add(Restrictions.in("parentId", parentManagers));
		// Prefix match on any of three fields: key "ab" finds managers whose name, username or
		// mobile starts with "ab".
		criteria.add(Restrictions.or(Restrictions.like("name", key + "%"),
				Restrictions.or(Restrictions.like("username", key + "%"),
						Restrictions.like("mobile", key + "%"))));
		return criteria.list();
	}

	@Override
	public List<Manager> getSubManagers(Long parent) {
		List<Manager> subManagers = new ArrayList<Manager>();
		// Depth first: if manager 1 has children 2 and 3, and 2 has child 4, the result is [2, 3,
		// 4], since each level's children are added before descending.
		getSubManagers(parent, subManagers);
		return subManagers;
	}

	@SuppressWarnings("unchecked")
	private void getSubManagers(Long parent, List<Manager > subManagers) {
		Criteria criteria = this.getSession().createCriteria(Manager.class);
		criteria.add(Restrictions.eq("parentId", parent));
		List<Manager> tmp = criteria.list();
		subManagers.addAll(tmp);
		if (tmp != null) {
			for (Manager manager : tmp) {
				getSubManagers((long) manager.getId(), subManagers);
			}
		}
	}

}
