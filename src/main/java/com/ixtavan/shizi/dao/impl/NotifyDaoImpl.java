/*
 * Reads and writes notification summaries in yunying.sz_notify_summary and their detail strings in
 * yunying.sz_notify_detail using Spring JDBC. Every summary query maps rows with one shared mapper
 * that reads columns by position. setCondition appends optional filters to the queries keyed by
 * mid; when no status is given, only rows with status above zero match. A paged summary read first
 * runs the matching count query and hands the total to JdbcUtil.page. Deleting summaries removes
 * their detail rows first, and updateDetailSummaryId can move detail rows under a different
 * summary id.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.NotifyDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.notify.NotifySummary;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.base.MoreObjects;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class NotifyDaoImpl implements NotifyDao {

	@Autowired
	@Qualifier("jdbcTemplateService")
	private JdbcTemplate jdbcTemplate;
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * The one mapper used by every summary select in this class; it delegates to genNotifySummary,
	 * so a change to the column layout only needs to be made there.
	 */
	private static final RowMapper<NotifySummary> NOTIFY_SUMMARY_ROW_MAPPER = new RowMapper<NotifySummary>() {
		@Override
		public NotifySummary mapRow(ResultSet rs, int rowNum) throws SQLException {
			return genNotifySummary(rs);
		}
	};

	/**
	 * Reads columns by position, so the select list built by JdbcUtil.genSelectSql from KEY_FIELDS
	 * and FIELDS must give id, mid, mode, status, type, time, opName and msg in exactly this
	 * order.
	 */
	private static NotifySummary genNotifySummary(ResultSet rs) throws SQLException {
		NotifySummary obj = new NotifySummary();
		// Pre-incrementing from 0 makes the first read use index 1, because JDBC columns are
		// 1-based.
		int index = 0;
		obj.setId(JdbcUtil.getLong(rs, ++index));
		obj.setMid(JdbcUtil.getInt(rs, ++index));
		obj.setMode(JdbcUtil.getInt(rs, ++index));
		obj.setStatus(JdbcUtil.getInt(rs, ++index));
		obj.setType(JdbcUtil.getInt(rs, ++index));
		obj.setTime(JdbcUtil.getTimestamp(rs, ++index));
		obj.setOpName(JdbcUtil.getString(rs, ++index));
		obj.setMsg(JdbcUtil.getString(rs, ++index));
		return obj;
	}

	private static final String GET_NOTIFY_SUMMARY_BY_ID_SQL = JdbcUtil.genSelectSql("yunying.sz_notify_summary",
			NotifySummary.KEY_FIELDS, NotifySummary.FIELDS, " where id in (:ids)");
	@Override
	public List<NotifySummary> getNotifySummaryById(Collection<Long> ids) {
		// Returns before querying because an empty collection would expand to an empty IN list.
		if (ids == null || ids.isEmpty()) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<>(1);
		// NamedParameterJdbcTemplate expands the collection into one placeholder per id.
		paramMap.put("ids", ids);
		return namedParameterJdbcTemplate.query(GET_NOTIFY_SUMMARY_BY_ID_SQL, paramMap, NOTIFY_SUMMARY_ROW_MAPPER);
	}

	private static final String GET_NOTIFY_SUMMARY_SQL = JdbcUtil.genSelectSql("yunying.sz_notify_summary",
			NotifySummary.KEY_FIELDS, NotifySummary.FIELDS, " where mid=:mid");
	private static final String GET_NOTIFY_SUMMARY_COUNT_SQL = "select count(*) from yunying.sz_notify_summary"
			+ " where mid=:mid";
	/**
	 * Rows are ordered by notify_time desc only when pageDto is given, because the order by clause
	 * is added by JdbcUtil.page. Without a pageDto, the row order is whatever the database
	 * returns.
	 */
	@Override
	public List<NotifySummary> getNotifySummary(int mid, Integer mode, Integer status, PageDto pageDto) {
		Map<String, Object> paramMap = new HashMap<>(5);
		paramMap.put("mid", mid);
		StringBuilder sql = new StringBuilder(GET_NOTIFY_SUMMARY_SQL);
		setCondition(mode, status, null, null, paramMap, sql);
		if (pageDto != null) {
			// The count uses the same mid, mode and status filters, so the total passed to the
			// pager matches the rows this query can return.
			JdbcUtil.page(sql, " order by notify_time desc", paramMap, pageDto,
					getNotifySummaryCount(mid, mode, status));
		}
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, NOTIFY_SUMMARY_ROW_MAPPER);
	}

	private static final String GET_NOTIFY_SUMMARY_BY_MIDS_SQL = JdbcUtil.genSelectSql("yunying.sz_notify_summary",
			NotifySummary.KEY_FIELDS, NotifySummary.FIELDS, " where mid in (:mids)");
	private static final String UPDATE_NOTIFY_SUMMARY_SQL = "update yunying.sz_notify_summary"
			+ " set status=:status where id in (:ids)";
	/**
	 * "status>0" leaves rows with zero or negative status untouched, and "status!=:status" skips
	 * rows already at the target status.
	 */
	private static final String UPDATE_NOTIFY_SUMMARY_BY_MID_SQL = "update yunying.sz_notify_summary"
			+ " set status=:status where mid=:mid and status>0 and status!=:status";
	private static final String DEL_NOTIFY_SUMMARY_BY_IDS_SQL = "delete from yunying.sz_notify_summary"
			+ " where id in (:ids)";
	private static final String NOTIFY_DETAIL_TABLE = "yunying.sz_notify_detail";
	private static final String GET_DETAIL_BY_SUMMARY_ID_SQL = "select detail from " + NOTIFY_DETAIL_TABLE
			+ " where summary_id=:summaryId";
	private static final String COUNT_DETAIL_BY_SUMMARY_ID_SQL = "select summary_id,count(*) from "
			+ NOTIFY_DETAIL_TABLE + " where summary_id in (:summaryIds) group by summary_id";
	private static final String INSERT_DETAIL_SQL = "insert into " + NOTIFY_DETAIL_TABLE
			+ "(summary_id,detail) values (?,?)";
	private static final String DEL_NOTIFY_DETAIL_BY_IDS_SQL = "delete from " + NOTIFY_DETAIL_TABLE
			+ " where summary_id in (:summaryIds)";
	private static final String UPDATE_NOTIFY_DETAIL_SUMMARY_ID_SQL = "update " + NOTIFY_DETAIL_TABLE
			+ " set summary_id=:summaryId where summary_id in (:summaryIds)";

	/**
	 * Can filter on all four conditions. notifyTime must match the stored notify_time exactly, and
	 * this query adds no ordering or paging.
	 */
	@Override
	public List<NotifySummary> getNotifySummary(Collection<Integer> mids, Integer mode, Integer status, Integer type,
			Date notifyTime) {
		Map<String, Object> paramMap = new HashMap<>(5);
		paramMap.put("mids", mids);
		StringBuilder sql = new StringBuilder(GET_NOTIFY_SUMMARY_BY_MIDS_SQL);
		setCondition(mode, status, type, notifyTime, paramMap, sql);
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, NOTIFY_SUMMARY_ROW_MAPPER);
	}

	@Override
	public int getNotifySummaryCount(int mid, Integer mode, Integer status) {
		Map<String, Object> paramMap = new HashMap<>(3);
		paramMap.put("mid", mid);
		StringBuilder sql = new StringBuilder(GET_NOTIFY_SUMMARY_COUNT_SQL);
		setCondition(mode, status, null, null, paramMap, sql);
		return JdbcUtil.queryForInt(namedParameterJdbcTemplate, sql.toString(), paramMap);
	}

	/**
	 * The varargs let one call add identical clauses to several builders, while each parameter is
	 * put into the shared map only once. For example, mode=2 with status=null appends " and
	 * mode=:mode and status>0" and puts only "mode" into the map.
	 */
	private void setCondition(Integer mode, Integer status, Integer type, Date notifyTime,
			Map<String, Object> paramMap, StringBuilder... sqls) {
		if (mode != null) {
			paramMap.put("mode", mode);
			for (StringBuilder sql : sqls) {
				sql.append(" and mode=:mode");
			}
		}
		if (status != null) {
			paramMap.put("status", status);
			for (StringBuilder sql : sqls) {
				sql.append(" and status=:status");
			}
		} else {
			for (StringBuilder sql : sqls) {
				sql.append(" and status>0");
			}
		}
		if (type != null) {
			paramMap.put("type", type);
			for (StringBuilder sql : sqls) {
				sql.append(" and type=:type");
			}
		}
		if (notifyTime != null) {
			paramMap.put("notifyTime", notifyTime);
			for (StringBuilder sql : sqls) {
				sql.append(" and notify_time=:notifyTime");
			}
		}
	}

	/**
	 * Uses the positional jdbcTemplate rather than the named-parameter one, and leaves all insert
	 * work to JdbcUtil.
	 */
	@Override
	public void insertNotifySummary(Collection<NotifySummary> datas) {
		JdbcUtil.insertAndSetLongKey(jdbcTemplate, datas);
	}

	@Override
	public void updateNotifySummaryStatus(Collection<Long> ids, int status) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		Map<String, Object> paramMap = new HashMap<>(2);
		paramMap.put("ids", ids);
		paramMap.put("status", status);
		namedParameterJdbcTemplate.update(UPDATE_NOTIFY_SUMMARY_SQL, paramMap);
	}

	@Override
	public void updateNotifySummaryStatusByMid(int mid, Integer mode, int status) {
		StringBuilder sql = new StringBuilder(UPDATE_NOTIFY_SUMMARY_BY_MID_SQL);
		Map<String, Object> paramMap = new HashMap<>(3);
		paramMap.put("mid", mid);
		paramMap.put("status", status);
		if (mode != null) {
			paramMap.put("mode", mode);
			sql.append(" and mode=:mode");
		}
		namedParameterJdbcTemplate.update(sql.toString(), paramMap);
	}

	@Override
	public void delNotifySummaryByIds(Collection<Long> ids) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		// Detail rows are deleted before their summaries, so no detail row is left pointing at a
		// removed summary id.
		delDetailBySummaryIds(ids);
		Map<String, Object> paramMap = new HashMap<>(1);
		paramMap.put("ids", ids);
		namedParameterJdbcTemplate.update(DEL_NOTIFY_SUMMARY_BY_IDS_SQL, paramMap);
	}

	@Override
	public List<String> getDetailBySummaryId(long summaryId, PageDto pageDto) {
		Map<String, Object> paramMap = new HashMap<>(3);
		paramMap.put("summaryId", summaryId);
		StringBuilder sql = new StringBuilder(GET_DETAIL_BY_SUMMARY_ID_SQL);
		if (pageDto != null) {
			// A summary with no detail rows has no key in countMap, so firstNonNull turns the
			// missing count into a total of 0.
			Map<Long, Integer> countMap = countDetailBySummaryId(Arrays.asList(summaryId));
			JdbcUtil.page(sql, paramMap, pageDto,
					MoreObjects.firstNonNull(countMap.get(summaryId), 0));
		}
		// The query selects a single column, so each row maps to its detail string at index 1.
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return JdbcUtil.getString(rs, 1);
			}
		});
	}

	@Override
	public Map<Long, Integer> countDetailBySummaryId(Collection<Long> summaryIds) {
		if (summaryIds == null || summaryIds.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<>(1);
		paramMap.put("summaryIds", summaryIds);
		return namedParameterJdbcTemplate.query(COUNT_DETAIL_BY_SUMMARY_ID_SQL, paramMap,
				new ResultSetExtractor<Map<Long, Integer>>() {
					@Override
					public Map<Long, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<Long, Integer> result = new HashMap<>();
						while (rs.next()) {
							result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
						}
						return result;
					}
				});
	}

	@Override
	public void insertDetail(final long summaryId, Collection<String> details) {
		if (details == null || details.isEmpty()) {
			return;
		}
		JdbcUtil.update(jdbcTemplate, INSERT_DETAIL_SQL, details, new ParameterizedPreparedStatementSetter<String>() {
			@Override
			public void setValues(PreparedStatement ps, String detail) throws SQLException {
				JdbcUtil.setLong(ps, 1, summaryId);
				JdbcUtil.setString(ps, 2, detail);
			}
		});
	}

	@Override
	public void delDetailBySummaryIds(Collection<Long> summaryIds) {
		if (summaryIds == null || summaryIds.isEmpty()) {
			return;
		}
		Map<String, Object> paramMap = new HashMap<>(1);
		paramMap.put("summaryIds", summaryIds);
		namedParameterJdbcTemplate.update(DEL_NOTIFY_DETAIL_BY_IDS_SQL, paramMap);
	}

	@Override
	public void updateDetailSummaryId(Map<Long, ? extends Collection<Long>> summaryIdMap) {
		if (summaryIdMap == null || summaryIdMap.isEmpty()) {
			return;
		}
		// The map is reused across iterations; both keys are overwritten before each update, so no
		// value carries over from the previous entry.
		Map<String, Object> paramMap = new HashMap<>(2);
		Collection<Long> summaryIds;
		for (Long summaryId : summaryIdMap.keySet()) {
			summaryIds = summaryIdMap.get(summaryId);
			// Entries with a null or empty list are skipped, so no statement runs with an empty IN
			// list.
			if (summaryIds == null || summaryIds.isEmpty()) {
				continue;
			}
			paramMap.put("summaryId", summaryId);
			paramMap.put("summaryIds", summaryIds);
			namedParameterJdbcTemplate.update(UPDATE_NOTIFY_DETAIL_SUMMARY_ID_SQL, paramMap);
		}
	}
}
