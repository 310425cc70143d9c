/*
 * Reads and updates organization addresses (DmOrgAddress) through the Hibernate session from
 * CommonDaoImpl. Reads use Criteria filters on orgId, and one native SQL update clears the
 * head-address flag on every address of an organization.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.SellClueOrgAddressDao;
import com.ixtavan.shizi.po.mobile.DmOrgAddress;

import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class SellClueOrgAddressDaoImpl extends CommonDaoImpl<DmOrgAddress, Long> implements
		SellClueOrgAddressDao {

	public SellClueOrgAddressDaoImpl() {
		this(DmOrgAddress.class);
	}

	public SellClueOrgAddressDaoImpl(Class<DmOrgAddress> poClass) {
		super(poClass);

	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DmOrgAddress> getMobileOrgAddressList(Long orgId) {
		Criteria criteria = getSession().createCriteria(DmOrgAddress.class);
		criteria.add(Restrictions.eq("orgId", orgId));
		return criteria.list();
	}

	@Override
	public void updateAllAdressIsNotHeader(Long orgId) {
		String sql = "update db_external.mobile_org_address set is_head_addr = 0 where org_id="
				+ orgId;
		getSession().createSQLQuery(sql).executeUpdate();

	}

	@Override
	public List<DmOrgAddress> getByOrgIds(Collection<Long> orgIds) {
		// A null or empty id collection returns null, not an empty list, and runs no query.
		if (orgIds == null || orgIds.isEmpty()) {
			return null;
		}
		return getSession().createCriteria(DmOrgAddress.class)
				.add(Restrictions.in("orgId", orgIds)).list();
	}

}
