/*
 * Hibernate access to DmUserCert through the session factory qualified sessionFactoryStatistics,
 * with Criteria lookups of certificates by teacher id, optionally narrowed by certificate type.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.MobileUserCertDao;
import com.ixtavan.shizi.po.mobile.DmUserCert;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class MobileUserCertDaoImpl extends CommonDaoImpl<DmUserCert, Long> implements MobileUserCertDao {

	public MobileUserCertDaoImpl() {
		this(DmUserCert.class);
	}

	public MobileUserCertDaoImpl(Class<DmUserCert> poClass) {
		super(poClass);
	}

	/**
	 * Overridden so Spring injects the factory qualified sessionFactoryStatistics into the base
	 * class.
	 */
	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public DmUserCert getCertByTidAndType(long teacherId, int type) {
		Criteria criteria = getSession().createCriteria(DmUserCert.class);
		criteria.add(Restrictions.eq("teacherId", teacherId));
		criteria.add(Restrictions.eq("type", type));
		List<DmUserCert> certList = criteria.list();
		if(CollectionUtils.isEmpty(certList)) {
			return null;
		}
		return certList.get(0);
	}

	@Override
	public List<DmUserCert> getCertByTid(long teacherId) {
		Criteria criteria = getSession().createCriteria(DmUserCert.class);
		criteria.add(Restrictions.eq("teacherId", teacherId));
		return criteria.list();
	}

}
