/*
 * Writes CRM track records into one table through a named-parameter JDBC template. It offers a
 * single insert that returns the key the database generated, and a batch insert for many records
 * at once. Both build their SQL from the same table constant. Both bind values by matching each
 * :name placeholder to a bean property of the TrackRecord.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmTrackRecordDao;
import com.ixtavan.shizi.po.crm.TrackRecord;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class CrmTrackRecordDaoImpl implements CrmTrackRecordDao {
	private static final String TRACK_RECORD_TABLE = "yunying.crm_track_record";

	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Override
	public Long insert(TrackRecord trackRecord) {
		StringBuilder sql = new StringBuilder();
		sql.append("insert into ").append(TRACK_RECORD_TABLE)
				.append(" (op_type, details, related_op_id, ocean_customer_id) ")
				.append(" values (:opType, :details, :relatedOpId, :oceanCustomerId) ");
		KeyHolder keyHolder = new GeneratedKeyHolder();
		// BeanPropertySqlParameterSource reads opType, details, relatedOpId and oceanCustomerId
		// through the record's getters, and the KeyHolder collects the key the driver reports for
		// the new row.
		namedParameterJdbcTemplate.update(sql.toString(), new BeanPropertySqlParameterSource(trackRecord),keyHolder);
		// The result depends on exactly one generated key coming back; getKey returns null if
		// there is none, and then longValue throws.
		return keyHolder.getKey().longValue();
	}

	@Override
	public void batchInsert(Collection<TrackRecord> track) {
		// A null or empty collection returns before any SQL is built, so no empty batch is sent.
		if (CollectionUtils.isEmpty(track)) {
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("insert into ").append(TRACK_RECORD_TABLE)
				.append(" (create_time,op_type, details, related_op_id, ocean_customer_id) ")
				.append(" values (:createTime,:opType, :details, :relatedOpId, :oceanCustomerId) ");

		// createBatch wraps each element in a bean-property source, giving one parameter set per
		// record, and batchUpdate runs them all as one JDBC batch.
		SqlParameterSource[] parameterSources = SqlParameterSourceUtils.createBatch(track.toArray());
		namedParameterJdbcTemplate.batchUpdate(sql.toString(), parameterSources);
	}

}
