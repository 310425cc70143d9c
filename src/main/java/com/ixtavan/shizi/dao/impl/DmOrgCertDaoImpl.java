/*
 * Reads organisation certificate rows through Hibernate Criteria on the sessionFactoryStatistics
 * factory. It returns either one certificate for an organisation and type, or all of an
 * organisation's certificates in ascending id order.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DmOrgCertDao;
import com.ixtavan.shizi.po.mobile.DmOrgCert;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class DmOrgCertDaoImpl extends CommonDaoImpl<DmOrgCert, Long> implements DmOrgCertDao {

	private final Logger logger = LoggerFactory.getLogger(DmOrgCertDaoImpl.class);
	
	public DmOrgCertDaoImpl() {
		this(DmOrgCert.class);
	}

	public DmOrgCertDaoImpl(Class<DmOrgCert> poClass) {
		super(poClass);
	}

	/**
	 * Overrides the setter only to attach the qualifier that selects which session factory is
	 * injected.
	 */
	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public DmOrgCert getCertByOrgIdAndType(long orgId, int type) {
		Criteria criteria = getSession().createCriteria(DmOrgCert.class);
		criteria.add(Restrictions.eq("orgId", orgId));
		criteria.add(Restrictions.eq("type", type));

		List<DmOrgCert> certList = criteria.list();

		// No match gives null. With several matches the first row is returned, and since no order
		// is set that row is not fixed.
		if (CollectionUtils.isEmpty(certList)) {
			return null;
		}

		return certList.get(0);
	}

	@Override
	public List<DmOrgCert> getCertByOrgId(long orgId) {
		Criteria criteria = getSession().createCriteria(DmOrgCert.class);
		criteria.add(Restrictions.eq("orgId", orgId));

		// Ascending id gives the list a stable order. An organisation with no certificates yields
		// an empty list, not null.
		criteria.addOrder(Order.asc("id"));
		List<DmOrgCert> certList = criteria.list();
		
		return certList;
	}
}
