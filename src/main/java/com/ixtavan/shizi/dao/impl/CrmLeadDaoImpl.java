/*
 * Stores and reads lead rows of yunying.crm_lead through Spring JDBC. The single insert binds Lead
 * properties by name and returns the generated id. The batch insert borrows the connection bound
 * to the current Spring transaction, sends one JDBC batch, collects the generated ids and reloads
 * those rows. Reads join each lead to its ocean customer row to filter by customer id, are paged
 * through JdbcUtil.page, and getLeadsByCustomerId turns that page into timestamped text lines.
 */
package com.ixtavan.shizi.dao.impl;

import com.alibaba.fastjson.JSON;
import com.ixtavan.shizi.dao.CrmLeadDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.crm.Lead;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * crm_lead
 * 
 */
@Repository
public class CrmLeadDaoImpl implements CrmLeadDao {

	private static final Logger log = LoggerFactory.getLogger(CrmLeadDaoImpl.class);
	private static final String CRM_LEAD="yunying.crm_lead";
	private static final String OCEAN_CUSTOMER="yunying.crm_ocean_customer";
	/**
	 * Columns carry the cl alias, so this list only works with a from clause that names crm_lead
	 * as cl.
	 */
	private static final String LEAD_FIELD=" cl.id,cl.create_time,cl.update_time,cl.detail,cl.type,cl.ocean_customer_id ";

	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Only its DataSource is used, to fetch the transaction-bound connection for the batch insert.
	 */
	@Resource
	private JdbcTemplate jdbcTemplateService;

	@Override
	public long insert(Lead lead) {

		StringBuilder sql = new StringBuilder();
		sql.append("insert into ").append(CRM_LEAD).append(" (`ocean_customer_id`, `detail`, `type`) ");
		sql.append(" values (:oceanCustomerId, :detail, :type) ");
		KeyHolder keyHolder = new GeneratedKeyHolder();
		// :oceanCustomerId, :detail and :type are read from the matching Lead getters; create_time
		// and update_time are not written here.
		namedParameterJdbcTemplate.update(sql.toString(), new BeanPropertySqlParameterSource(lead), keyHolder);
		return keyHolder.getKey().longValue();
	}

	@Override
	public List<Lead> getByCustomerId(Long customerId,PageDto pageDto) {

		// The join keeps the leads whose ocean_customer_id points at an ocean customer row of the
		// given customer id.
		StringBuilder from = new StringBuilder(" from ").append(CRM_LEAD)
				.append(" cl join ").append(OCEAN_CUSTOMER)
				.append(" o on cl.ocean_customer_id=o.id where o.customer_id=:customerId ");
		Map<String, Object> para = new HashMap<>();
		para.put("customerId", customerId);
		// JdbcUtil.page receives the select list, from clause, ordering, parameters and pageDto,
		// and the SQL it returns is run with the same para map.
		String sql=JdbcUtil.page("select "+LEAD_FIELD,from.toString(),
				" order by create_time desc ",para,pageDto,namedParameterJdbcTemplate);
		return namedParameterJdbcTemplate.query(sql, para, new BeanPropertyRowMapper<>(Lead.class));
	}
	
	@Override
	public List<String> getLeadsByCustomerId(Long customerId,PageDto pageDto){
		// A fresh formatter per call keeps SimpleDateFormat, which is not thread-safe, out of
		// shared state.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Lead> list=getByCustomerId(customerId,pageDto);
		// No leads gives null rather than an empty list, so callers must check for null.
		if(list==null || list.isEmpty()){
			return null;
		}
		List<String> re=new LinkedList<>();
		for(Lead e:list){
			// Each line is the creation time as yyyy-MM-dd HH:mm:ss, a space, then the detail
			// text, in the page's newest-first order.
			re.add(format.format(e.getCreateTime())+" "+e.getDetail());
		}
		return re;
	}

	/**
	 * 事务！批量插入线索
	 */
	@Override
	@Transactional
	public Collection<Lead> insert(Collection<Lead> leads) {
		log.debug("insert->leads={}", JSON.toJSON(leads));
		if (CollectionUtils.isEmpty(leads)) {
			return null;
		}
		Connection conn = null;
		PreparedStatement pstat = null;
		ResultSet rs = null;
		List<Long> leadIds = new LinkedList<>();
		try {
			// DataSourceUtils returns the connection bound to the @Transactional transaction, so
			// the batch commits or rolls back with it; releaseConnection in finally leaves a bound
			// connection open.
			conn = DataSourceUtils.getConnection(jdbcTemplateService.getDataSource());
			StringBuilder sql = new StringBuilder("insert into ").append(CRM_LEAD)
					.append(" (create_time,ocean_customer_id,detail,type) ");
			sql.append(" values (?,?,?,?) ");
			// Naming id as the generated key column lets getGeneratedKeys return the new ids after
			// executeBatch.
			pstat = conn.prepareStatement(sql.toString(), new String[] { "id" });

			for (Lead lead : leads) {
				// Leads without an ocean customer id are skipped, so fewer rows may come back than
				// were passed in.
				if(lead.getOceanCustomerId()==null ){
					// todo log
					continue;
				}
				if (lead.getCreateTime() != null) {
					pstat.setTimestamp(1, new Timestamp(lead.getCreateTime().getTime()));
				} else {
					pstat.setNull(1, Types.TIMESTAMP);
				}
				pstat.setLong(2, lead.getOceanCustomerId());
				pstat.setString(3, lead.getDetail());
				pstat.setInt(4, lead.getType());
				pstat.addBatch();
			}
			pstat.executeBatch();
			rs = pstat.getGeneratedKeys();
			while (rs.next()) {
				leadIds.add(rs.getLong(1));
			}
		} catch (Exception e) {
			// Failures are rethrown as RuntimeException, which under Spring's default rule rolls
			// back the transaction.
			log.warn("Exception={}", e);
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pstat);
			if (conn != null) {
				try {
					DataSourceUtils.releaseConnection(conn, jdbcTemplateService.getDataSource());
				} catch (Exception e) {
					log.warn("Exception={}", e);
				}
			}
		}
		// If every lead was skipped there are no keys and null is returned.
		if (leadIds.isEmpty()) {
			// todo log
			return null;
		}
		// Reloading by id returns rows with database-filled columns; the named template expands
		// :leadIds into one placeholder per id.
		StringBuilder sql = new StringBuilder("select * from ").append(CRM_LEAD).append(" where id in (:leadIds)");
		return namedParameterJdbcTemplate.query(sql.toString(), Collections.singletonMap("leadIds", leadIds),
				new BeanPropertyRowMapper<>(Lead.class));
	}
}
