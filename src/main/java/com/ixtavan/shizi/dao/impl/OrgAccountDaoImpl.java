/*
 * Looks up org accounts through Hibernate Criteria on the session inherited from CommonDaoImpl. It
 * also uses a separate named-parameter JDBC template to check which org ids exist in
 * yunying.org_account.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.po.org.OrgAccount;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class OrgAccountDaoImpl extends CommonDaoImpl<OrgAccount, Long> implements OrgAccountDao {

	/**
	 * This DAO is wired to the bean qualified "namedParameterJdbcTemplateProd", so its JDBC query
	 * runs through that template rather than the "Service" one used by the other DAOs.
	 */
	@Autowired
	@Qualifier("namedParameterJdbcTemplateProd")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * The no-argument constructor hands the entity class to CommonDaoImpl through the one-argument
	 * constructor.
	 */
	public OrgAccountDaoImpl() {
		this(OrgAccount.class);
	}

	public OrgAccountDaoImpl(Class<OrgAccount> poClass) {
		super(poClass);
	}

	@Override
	public OrgAccount findByMobile(String mobile) {
		// setCacheable(false) keeps this lookup out of Hibernate's query cache. uniqueResult
		// returns null when nothing matches and throws when more than one row has this mobile.
		Criteria criteria = getSession().createCriteria(OrgAccount.class).setCacheable(false);
		criteria.add(Restrictions.eq("mobile", mobile));
		return (OrgAccount) criteria.uniqueResult();
	}

	@Override
	public OrgAccount findByNumber(Integer number) {
		// Same pattern as findByMobile, matched on number instead of mobile.
		Criteria criteria = getSession().createCriteria(OrgAccount.class).setCacheable(false);
		criteria.add(Restrictions.eq("number", number));
		return (OrgAccount) criteria.uniqueResult();
	}

	@Override
	public List<OrgAccount> findByMobiles(Set<String> mobiles) {
		// A null or empty set returns a new mutable list without querying. Unlike the single
		// lookups, this criteria leaves cacheability at its default.
		if (GenericsUtils.isNullOrEmpty(mobiles)) {
			return new ArrayList<>();
		}
		Criteria criteria = getSession().createCriteria(OrgAccount.class);
		criteria.add(Restrictions.in("mobile", mobiles));
		return criteria.list();
	}

	@Override
	public Set<Long> getValidOrgId(Collection<Long> orgIds) {
		if (CollectionUtils.isEmpty(orgIds)) {
			return Collections.emptySet();
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);
		return namedParameterJdbcTemplate.query("select id from yunying.org_account where id in (:orgIds)", paramMap, new ResultSetExtractor<Set<Long>>() {
			@Override
			public Set<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Set<Long> oids = new HashSet<>();
				while (rs.next()) {
					oids.add(JdbcUtil.getLong(rs, 1));
				}
				return oids;
			}
		});
	}
}
