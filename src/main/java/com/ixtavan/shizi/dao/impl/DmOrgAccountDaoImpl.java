/*
 * Looks up organisation accounts by mobile number through Hibernate Criteria. It builds on the
 * generic CommonDaoImpl and is bound to the sessionFactoryStatistics session factory.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DmOrgAccountDao;
import com.ixtavan.shizi.po.mobile.DmOrgAccount;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class DmOrgAccountDaoImpl extends CommonDaoImpl<DmOrgAccount, Long> implements DmOrgAccountDao {

	/**
	 * Spring uses the no-argument constructor, which hands the entity class to the generic base.
	 */
	public DmOrgAccountDaoImpl() {
		this(DmOrgAccount.class);
	}

	public DmOrgAccountDaoImpl(Class<DmOrgAccount> poClass) {
		super(poClass);
	}

	/**
	 * The override exists only to carry the qualifier, so Spring injects the named factory instead
	 * of any other.
	 */
	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public DmOrgAccount getAccountByMobile(String mobile) {
		// Any value that is not purely digits returns null without querying, including null, an
		// empty string, a leading plus sign or spaces.
		if (!NumberUtils.isDigits(mobile)) {
			return null;
		}
		Criteria criteria = getSession().createCriteria(DmOrgAccount.class);
		criteria.add(Restrictions.eq("mobile", mobile));

		List<DmOrgAccount> list = criteria.list();

		if (CollectionUtils.isEmpty(list)) {
			return null;
		}

		// When several accounts share a mobile number, the first row returned is used; no order is
		// set.
		return list.get(0);
	}

}
