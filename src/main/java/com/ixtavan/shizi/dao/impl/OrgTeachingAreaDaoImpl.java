/*
 * Reads an organization's teaching areas through Hibernate Criteria queries, with generic
 * persistence inherited from CommonDaoImpl, and both lookups filter on the orgId property.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.OrgTeachingAreaDao;
import com.ixtavan.shizi.po.org.OrgTeachingArea;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class OrgTeachingAreaDaoImpl extends CommonDaoImpl<OrgTeachingArea, Long> implements OrgTeachingAreaDao {

	/**
	 * Passes the entity class up so the generic base DAO knows which mapped type it handles.
	 */
	public OrgTeachingAreaDaoImpl() {
		this(OrgTeachingArea.class);
	}

	public OrgTeachingAreaDaoImpl(Class<OrgTeachingArea> poClass) {
		super(poClass);
	}

	/**
	 * Overridden only to inject the "sessionFactoryStatistics" factory, so every query in this DAO
	 * runs against that session factory.
	 */
	@Override
	@Autowired
	@Qualifier("sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public List<OrgTeachingArea> getOrgTeachingAreaList(Long orgId) {
		Criteria criteria = getSession().createCriteria(OrgTeachingArea.class);
		criteria.add(Restrictions.eq("orgId", orgId));
		// No ordering is added, so rows come back in whatever order the database returns.
		return criteria.list();
	}

	@Override
	public OrgTeachingArea getByOrgIdAndAreaId(Long orgId, Long areaId) {
		Criteria criteria = getSession().createCriteria(OrgTeachingArea.class);
		criteria.add(Restrictions.eq("orgId", orgId));
		// Matching on both keys means an area id owned by another organization yields null rather
		// than that area.
		criteria.add(Restrictions.eq("id", areaId));
		List<OrgTeachingArea> areas = criteria.list();
		// An empty result returns null, otherwise the first row.
		if (areas != null && areas.size() > 0) {
			return areas.get(0);
		}
		return null;
	}
}
