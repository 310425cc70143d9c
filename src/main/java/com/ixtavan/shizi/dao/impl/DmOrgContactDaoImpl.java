/*
 * Reads organisation contacts through Hibernate on the sessionFactoryStatistics factory. It
 * returns all contacts of one organisation in id order, the first contact of each of several
 * organisations via native SQL, or one contact by phone, optionally narrowed to an organisation.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DmOrgContactDao;
import com.ixtavan.shizi.po.mobile.DmOrgContact;

import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class DmOrgContactDaoImpl extends CommonDaoImpl<DmOrgContact, Long> implements DmOrgContactDao {

	public DmOrgContactDaoImpl() {
		this(DmOrgContact.class);
	}

	public DmOrgContactDaoImpl(Class<DmOrgContact> poClass) {
		super(poClass);
	}

	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public List<DmOrgContact> getOrgContactList(Long orgId) {
		Criteria criteria = getSession().createCriteria(DmOrgContact.class);
		criteria.add(Restrictions.eq("orgId", orgId)).addOrder(Order.asc("id"));
		return criteria.list();
	}

	@Override
	public List<DmOrgContact> getDmOrgContactListByOrgIds(Collection<?> orgIds) {
		// The correlated subquery keeps only the row with the smallest id for each org_id in the
		// list, so each organisation yields at most one contact; for example, org 7 with contacts
		// 12 and 15 returns only 12.
		String queryString = "select * from db_external.org_contact o1 where o1.org_id in (:orgIds) and o1.id = (select min(o2.id) from db_external.org_contact o2 where o2.org_id = o1.org_id group by o2.org_id)";
		SQLQuery query = getSession().createSQLQuery(queryString);
		// setParameterList expands :orgIds into one bind placeholder for each element of the
		// collection.
		query.setParameterList("orgIds", orgIds);
		// addEntity maps the select * columns onto DmOrgContact, so the results come back as
		// entities, not raw rows.
		query.addEntity(DmOrgContact.class);
		return query.list();
	}

	@Override
	public DmOrgContact getDmOrgContactByOrgIdAndPhone(Long orgId, String phone) {
		Criteria criteria = getSession().createCriteria(DmOrgContact.class);
		// A null orgId drops the organisation filter, so the phone is then matched across all
		// organisations.
		if (orgId != null)
			criteria.add(Restrictions.eq("orgId", orgId));

		criteria.add(Restrictions.eq("phone", phone));

		List<DmOrgContact> orgContacts = criteria.list();
		// The first match is returned with no order set, and null is returned when nothing
		// matches.
		if (orgContacts != null && orgContacts.size() > 0)
			return orgContacts.get(0);

		return null;
	}

}
