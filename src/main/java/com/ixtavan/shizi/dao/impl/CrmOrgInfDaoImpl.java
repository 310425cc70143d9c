/*
 * Looks up organization full names in yunying.crm_org_info for a set of customer ids and returns
 * them keyed by customer id.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmOrgInfDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * crm_org_info
 * 
 */
@Repository
public class CrmOrgInfDaoImpl implements CrmOrgInfDao {

	private static final String ORG_INF = "yunying.crm_org_info";

	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Override
	public Map<Long, String> getFullNameByOrgIds(Collection<Long> customerIds) {
		// Null or empty input returns an empty map, unlike the null that sibling DAOs return, and
		// skips a query whose IN list would be empty.
		if (customerIds == null || customerIds.isEmpty()) {
			// todo log
			return new HashMap<>();
		}
		String sql = "select customer_id,org_full_name from " + ORG_INF + " where customer_id in (:customerIds)";
		Map<String, Collection<Long>> para = Collections.singletonMap("customerIds", customerIds);
		return namedParameterJdbcTemplate.query(sql, para, new ResultSetExtractor<Map<Long, String>>() {
			@Override
			public Map<Long, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, String> map = new HashMap<>();
				while (rs.next()) {
					// Ids with no row are absent from the map; if several rows share a
					// customer_id, the last one read wins.
					map.put(rs.getLong("customer_id"), rs.getString("org_full_name"));
				}
				return map;
			}
		});
	}
}
