/*
 * Writes rows of yunying.crm_system_record. insert stores one record through named parameters and
 * returns its generated id. batchInsert uses the transaction-bound connection to send one JDBC
 * batch, gathers the generated ids, and reloads those rows so callers get them as stored.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmSystemRecordDao;
import com.ixtavan.shizi.po.crm.SystemRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CrmSystemRecordDaoImpl implements CrmSystemRecordDao {
	private static final String SYSTEM_RECORD_TABLE = "yunying.crm_system_record";
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Resource
	private JdbcTemplate jdbcTemplateService;

	@Override
	public Long insert(SystemRecord record) {
		// Unlike the batch insert, this statement also writes mid.
		StringBuilder sql = new StringBuilder().append("insert into ").append(SYSTEM_RECORD_TABLE)
				.append(" (type, detail, ocean_customer_id, source, mid) ")
				.append(" values (:type, :detail, :oceanCustomerId, :source, :mid) ");
		KeyHolder keyHolder = new GeneratedKeyHolder();
		namedParameterJdbcTemplate.update(sql.toString(), new BeanPropertySqlParameterSource(record), keyHolder);
		return keyHolder.getKey().longValue();
	}

	@Override
	@Transactional
	public Collection<SystemRecord> batchInsert(Collection<SystemRecord> records) {
		// Null or empty input returns null before any connection is taken.
		if (CollectionUtils.isEmpty(records)) {
			return null;
		}
		Connection conn = null;
		PreparedStatement pstat = null;
		ResultSet rs = null;
		List<Long> sysIds = new LinkedList<>();
		// Any exception here is rethrown as RuntimeException, which under Spring's default rule
		// rolls back the transaction.
		try {
			// DataSourceUtils returns the connection bound to the @Transactional transaction, so
			// the batch commits or rolls back with it.
			conn = DataSourceUtils.getConnection(jdbcTemplateService.getDataSource());
			// mid is not in the column list, so mid values on the records are not written by the
			// batch.
			StringBuilder sql = new StringBuilder("insert into ").append(SYSTEM_RECORD_TABLE)
					.append(" (type,detail,ocean_customer_id,source) ");
			sql.append(" values (?,?,?,?)");
			pstat = conn.prepareStatement(sql.toString(), new String[] { "id" });
			for (SystemRecord s : records) {
				// Records without an ocean customer id are skipped, so the result may hold fewer
				// rows than the input.
				if (s.getOceanCustomerId() == null) {
					// todo log
					continue;
				}
				pstat.setInt(1, s.getType());
				pstat.setString(2, s.getDetail());
				pstat.setLong(3, s.getOceanCustomerId());
				pstat.setInt(4, s.getSource());
				pstat.addBatch();
			}
			pstat.executeBatch();
			rs = pstat.getGeneratedKeys();
			while (rs.next()) {
				sysIds.add(rs.getLong(1));
			}
		} catch (Exception e) {
			// todo log
			throw new RuntimeException(e);
		} finally {
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pstat);
			if (conn != null) {
				try {
					// Release errors are swallowed so they cannot hide the result or an earlier
					// exception.
					DataSourceUtils.releaseConnection(conn, jdbcTemplateService.getDataSource());
				} catch (Exception e) {
					// todo log
				}
			}
		}
		// When every record was skipped no ids exist and null is returned.
		if (sysIds.isEmpty()) {
			// todo log
			return null;
		}
		// The named template expands :sysIds into one placeholder per generated id.
		StringBuilder sql = new StringBuilder("select * from ").append(SYSTEM_RECORD_TABLE).append(
				" where id in (:sysIds)");
		return namedParameterJdbcTemplate.query(sql.toString(), Collections.singletonMap("sysIds", sysIds),
				new BeanPropertyRowMapper<>(SystemRecord.class));
	}
}
