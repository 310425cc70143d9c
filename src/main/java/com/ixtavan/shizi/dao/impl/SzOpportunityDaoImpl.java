/*
 * Reads and writes JSON text in yunying.sz_opportunity, keyed by a mid and a type. The single-mid
 * lookup delegates to the query over many mids and many types, then unwraps its nested map. The
 * one-type query returns a flat mid-to-JSON map. Reads go through the named-parameter template,
 * which expands a collection into an IN list. save builds one row per mid and type pair and passes
 * them to JdbcUtil.update with the plain template.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.SzOpportunityDao;
import com.ixtavan.shizi.po.SzOpportunity;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class SzOpportunityDaoImpl implements SzOpportunityDao {
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired
	@Qualifier("jdbcTemplateService")
	JdbcTemplate jdbcTemplate;

	/**
	 * If the batch query finds no row for mid, get(mid) is null and firstNonNull substitutes an
	 * empty map, so callers never receive null. The same happens when types is empty and the batch
	 * call returns an empty map.
	 */
	@Override
	public Map<Integer, String> get(int mid, Collection<Integer> types) {
		return MoreObjects.firstNonNull(get(Collections.singletonList(mid), types).get(mid), Collections.<Integer, String> emptyMap());
	}

	@Override
	public Map<Integer, String> get(final Collection<Integer> mids, int type) {
		// An empty collection would produce an empty IN list, so the query is skipped and an empty
		// map is returned.
		if (CollectionUtils.isEmpty(mids)) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(2);
		paramMap.put("mids", mids);
		paramMap.put("type", type);
		return namedParameterJdbcTemplate.query("select mid,json from yunying.sz_opportunity where mid in (:mids) and type=:type", paramMap,
				new ResultSetExtractor<Map<Integer, String>>() {
					@Override
					public Map<Integer, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						// Mids with no row are absent from the result. If two rows share a mid,
						// the later one read replaces the earlier.
						Map<Integer, String> result = Maps.newHashMapWithExpectedSize(mids.size());
						while (rs.next()) {
							result.put(JdbcUtil.getInt(rs, 1), JdbcUtil.getString(rs, 2));
						}
						return result;
					}
				});
	}

	@Override
	public Map<Integer, Map<Integer, String>> get(final Collection<Integer> mids, final Collection<Integer> types) {
		if (CollectionUtils.isEmpty(mids) || CollectionUtils.isEmpty(types)) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(2);
		paramMap.put("mids", mids);
		paramMap.put("types", types);
		return namedParameterJdbcTemplate.query("select mid,type,json from yunying.sz_opportunity where mid in (:mids) and type in (:types)", paramMap,
				new ResultSetExtractor<Map<Integer, Map<Integer, String>>>() {
					@Override
					public Map<Integer, Map<Integer, String>> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<Integer, Map<Integer, String>> result = Maps.newHashMapWithExpectedSize(mids.size());
						while (rs.next()) {
							int mid = JdbcUtil.getInt(rs, 1);
							// Each inner map is created on its mid's first row. Rows (5,1,a),
							// (5,2,b), (6,1,c) give {5:{1:a,2:b}, 6:{1:c}}, and mids without rows
							// get no entry.
							Map<Integer, String> temp = result.get(mid);
							if (temp == null) {
								temp = Maps.newHashMapWithExpectedSize(types.size());
								result.put(mid, temp);
							}
							temp.put(JdbcUtil.getInt(rs, 2), JdbcUtil.getString(rs, 3));
						}
						return result;
					}
				});
	}

	private static final String[] KEY_FIELDS = new String[] { "mid", "type" };
	private static final String[] FIELDS = new String[] { "json" };
	/**
	 * The setter in save binds four values in order: mid, type, json and json again. This
	 * statement is expected to take that many placeholders in that order.
	 */
	private static final String SAVE_SQL = JdbcUtil.genInsOnUpdateSql("yunying.sz_opportunity", KEY_FIELDS, FIELDS);

	/**
	 * Writes the cross product of mids and map entries, and nothing when either input is empty.
	 * Two mids and three types give six rows, and each mid gets the same JSON for a given type.
	 */
	@Override
	public void save(Collection<Integer> mids, Map<Integer, String> opportunityMap) {
		if (CollectionUtils.isEmpty(opportunityMap) || CollectionUtils.isEmpty(mids)) {
			return;
		}
		List<SzOpportunity> opportunitys = Lists.newArrayListWithExpectedSize(opportunityMap.size());
		for (Map.Entry<Integer, String> entry : opportunityMap.entrySet()) {
			for (Integer mid : mids) {
				SzOpportunity opportunity = new SzOpportunity();
				opportunity.setType(entry.getKey());
				opportunity.setJson(entry.getValue());
				opportunity.setMid(mid);
				opportunitys.add(opportunity);
			}
		}
		JdbcUtil.update(jdbcTemplate, SAVE_SQL, opportunitys, new ParameterizedPreparedStatementSetter<SzOpportunity>() {
			int index;

			@Override
			public void setValues(PreparedStatement ps, SzOpportunity obj) throws SQLException {
				// index is a field that keeps its value between rows, so it is reset for each row.
				// Without the reset, the second row would start binding at position five.
				index = 0;
				JdbcUtil.setInt(ps, ++index, obj.getMid());
				JdbcUtil.setInt(ps, ++index, obj.getType());
				JdbcUtil.setString(ps, ++index, obj.getJson());
				JdbcUtil.setString(ps, ++index, obj.getJson());
			}
		});
	}
}
