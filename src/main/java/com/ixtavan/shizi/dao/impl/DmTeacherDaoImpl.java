/*
 * Looks up teacher records with Hibernate Criteria queries through the statistics session factory.
 * It offers lookups by one user id or many, a name search, and an id-ordered batch read. Each
 * query method builds a new Criteria from getSession(), so no query state carries over between
 * calls.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DmTeacherDao;
import com.ixtavan.shizi.po.mobile.DmTeacher;

import java.util.Collections;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class DmTeacherDaoImpl extends CommonDaoImpl<DmTeacher, Long> implements DmTeacherDao {

	public DmTeacherDaoImpl() {
		this(DmTeacher.class);
	}

	public DmTeacherDaoImpl(Class<DmTeacher> poClass) {
		super(poClass);
	}

	/**
	 * Bound to the sessionFactoryStatistics factory, so all queries use that session.
	 */
	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public DmTeacher getTeacherByUid(Long uid) {
		Criteria criteria = getSession().createCriteria(DmTeacher.class);
		criteria.add(Restrictions.eq("userId", uid));

		List<DmTeacher> list = criteria.list();

		if (CollectionUtils.isEmpty(list)) {
			return null;
		}

		// If a user id has several teacher rows, only the first is returned.
		return list.get(0);
	}

	@Override
	public List<DmTeacher> getTeacherByUids(List<Long> uids) {
		// Null or empty uids returns an empty list without querying.
		if (uids == null || uids.size() < 1) {
			return Collections.EMPTY_LIST;
		}
		Criteria criteria = getSession().createCriteria(DmTeacher.class);
		criteria.add(Restrictions.in("userId", uids));

		// Rows come back in database order, not in the order of uids. A uid with no teacher row is
		// simply absent from the result.
		List<DmTeacher> list = criteria.list();
		return list;
	}

	@Override
	public List<DmTeacher> getTeacherByName(String realname) {
		Criteria criteria = getSession().createCriteria(DmTeacher.class);
		// Case-insensitive substring match on realName.
		criteria.add(Restrictions.ilike("realName", realname, MatchMode.ANYWHERE));

		return criteria.list();
	}

	/**
	 * Keyset paging returns at most size rows of the given sourceType whose id is above the given
	 * id, in ascending id order. Passing the last id of one batch as the next id walks the table.
	 * For example, after rows 1 to 100 with size 100, passing id 100 fetches from 101 on. An empty
	 * list means the end has been reached.
	 */
	@Override
	public List<DmTeacher> getLimitTeacherAfterId(long id, int sourceType, int size) {
		Criteria criteria = getSession().createCriteria(DmTeacher.class);
		criteria.add(Restrictions.eq("sourceType", sourceType));
		criteria.add(Restrictions.gt("id", id));
		criteria.addOrder(Order.asc("id"));
		criteria.setMaxResults(size);

		return criteria.list();
	}

}
