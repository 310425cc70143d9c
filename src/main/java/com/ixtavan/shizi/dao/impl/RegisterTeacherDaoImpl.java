/*
 * Reads registered-teacher records by joining the modified-teacher table with the management view,
 * the manager mapping and a subquery of active vip rows, and maps each row to ShiziTeacherInfo.
 * Single-teacher lookups, id-list lookups and the count go through JdbcUtil and the
 * named-parameter template; the key search and the filtered page go through Hibernate native SQL
 * on the inherited session. Each query is QUERY_SQL plus QUERY_TB plus a where clause built by its
 * method. The filtered page builds its from/where text once, runs it as a count stored on the
 * request parameter, then adds ordering and a limit and runs it again with the column list,
 * binding every parameter a second time.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.enums.teacher.TeacherVipType;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.hibernate.SQLQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

@Repository
public class RegisterTeacherDaoImpl extends CommonDaoImpl<ShiziTeacherInfo, Long> implements RegisterTeacherDao {

	private final Logger logger = LoggerFactory.getLogger(RegisterTeacherDaoImpl.class);
	@Autowired
	@Qualifier("namedParameterJdbcTemplateProd")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/**
	 * The aliases (type, create_time, org_id, status, open_role_uid, vip_type) give the result
	 * columns the names that both mapping paths read.
	 */
	private static final String QUERY_SQL = "SELECT t.id, t.user_id, t.realname,t.category as type,t.area_id,t.avatar, "
			+ "t.location_addr,t.offline_poi,t.created_at as create_time,t.organization_id as org_id,t.sex,"
			+ "v.number,v.mobile,v.efficient_status as status,m.mid as open_role_uid,m.clue_id, vip.type as vip_type ";
	/**
	 * The vip subquery keeps only rows with cv.status=1 and is left-joined, so a teacher with no
	 * active vip still appears with null vip columns. A teacher matching several joined rows
	 * appears more than once, which is what the single-row lookups log.
	 */
	private static final String QUERY_TB = " from cdb.teacher_modified t join cdb.sz_teacher_management_view v ON t.user_id = v.user_id left join cdb.user_manager_map m ON t.user_id = m.uid left join "
			+ "(select cv.user_id as user_id, cv.type as type, cv.status as status,  cr.pay_time from cdb.vip cv left join cdb.vip_record cr on cv.record_id= cr.id where cv.status=1) as vip "
			+ "ON t.user_id = vip.user_id ";

	/**
	 * Fixes the entity class passed to CommonDaoImpl.
	 */
	public RegisterTeacherDaoImpl() {
		this(ShiziTeacherInfo.class);
	}

	public RegisterTeacherDaoImpl(Class<ShiziTeacherInfo> poClass) {
		super(poClass);
	}

	/**
	 * Returns the first mapped row, null when nothing matches, and logs an error but still returns
	 * the first row when several match; with no order by, which row comes first is not fixed.
	 */
	@Override
	public ShiziTeacherInfo selectRegisterTeacherInfoByUserId(Long id) {
		String sql = QUERY_SQL + QUERY_TB + " where t.user_id=:userId";
		List<ShiziTeacherInfo> result = JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql,
				Collections.singletonMap("userId", id), ShiziTeacherInfo.class);

		if (result == null || result.size() < 1) {
			return null;
		} else {
			if (result.size() > 1) {
				logger.error("SQL: {}, got multi result.", sql);
			}
			return result.get(0);
		}
	}

	@Override
	public ShiziTeacherInfo selectRegisterTeacherInfoByMobile(String mobile) {
		// Same single-row handling as the user-id lookup, but matched on the mobile column of the
		// management view.
		String sql = QUERY_SQL + QUERY_TB + " where v.mobile=:mobile";
		List<ShiziTeacherInfo> result = JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql,
				Collections.singletonMap("mobile", mobile), ShiziTeacherInfo.class);

		if (result == null || result.size() < 1) {
			return null;
		} else {
			if (result.size() > 1) {
				logger.error("SQL: {}, got multi result.", sql);
			}
			return result.get(0);
		}
	}

	@Override
	public List<ShiziTeacherInfo> selectRegisterTeacherInfoByUserIds(Collection<Long> userIds) {
		// A null or empty collection returns an immutable empty list without touching the
		// database.
		if (userIds == null || userIds.size() < 1) {
			return Collections.emptyList();
		} else {
			// The named-parameter template expands the collection into one placeholder per
			// element.
			String sql = QUERY_SQL + QUERY_TB + " where t.user_id in (:userIds)";
			List<ShiziTeacherInfo> result = JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql,
					Collections.singletonMap("userIds", userIds), ShiziTeacherInfo.class);
			logger.debug("[RegisterTeacher] sql=" + sql);

			return result;
		}
	}

	/**
	 * Counts teachers created between beginTime and endTime, both ends inclusive, whose manager
	 * mapping has m.mid in userIds; the ids are matched against m.mid, not the teacher's user_id.
	 * Null or empty ids give 0 with no query.
	 */
	@Override
	public int selectRegisterTeacherCount(Collection<Integer> userIds, Date beginTime, Date endTime) {

		if (userIds == null || userIds.size() < 1) {
			return 0;
		} else {
			String sql = "select count(t.id) from cdb.teacher_modified t join cdb.user_manager_map m"
					+ " on t.user_id=m.uid  where m.mid in (:userIds) and t.created_at between :beginTime and :endTime";
			logger.info("[RegisterTeacher] count=" + sql);
			SqlParameterSource parameterSource = new MapSqlParameterSource().addValue("userIds", userIds)
					.addValue("beginTime", beginTime).addValue("endTime", endTime);
			// Reads column 1 of the first row, or returns 0 if the result set is empty.
			return namedParameterJdbcTemplate.query(sql, parameterSource, new ResultSetExtractor<Integer>() {
				@Override
				public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
					if (rs.next()) {
						return JdbcUtil.getInt(rs, 1);
					} else {
						return 0;
					}
				}
			});
		}
	}

	/**
	 * Matches the key exactly, with no wildcards, against both realname and mobile; UNION drops
	 * duplicate rows, so a teacher matching on both appears once.
	 */
	@Override
	public List<ShiziTeacherInfo> selectRegisterTeacherInfoByKey(String searchKey) {

		StringBuilder sb = new StringBuilder();
		sb.append(QUERY_SQL).append(QUERY_TB).append(" where t.realname = :name");
		sb.append(" UNION ");
		sb.append(QUERY_SQL).append(QUERY_TB).append(" where v.mobile = :phone");
		SQLQuery sqlQuery = getSession().createSQLQuery(sb.toString());
		sqlQuery.setParameter("name", searchKey);
		sqlQuery.setParameter("phone", searchKey);
		sqlQuery.addEntity(ShiziTeacherInfo.class);
		List<ShiziTeacherInfo> result = sqlQuery.list();
		return result;
	}

	/**
	 * Returns one page of teachers and, as a side effect, sets the total match count on param;
	 * openRoleUids must not be null.
	 */
	@Override
	public List<ShiziTeacherInfo> selectRegisterTeacherInfosByCond(CustomerListQueryParam param,
			Set<Integer> openRoleUids) {

		// An empty IN list is not valid SQL, so no role ids means no matches.
		if (openRoleUids.isEmpty()) {
			param.setCount(0);
			return Collections.emptyList();
		}

		// Holds the shared from/where text used by both the count query and the page query.
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append(QUERY_TB);
		// The constant true condition lets every later filter begin with " and".
		sqlSb.append(" where 1=1 ");
		if (null != param.getBeginDate() && null != param.getEndDate()) {
			// The date range applies to creation time when there is no vip filter, when the list
			// is as long as TeacherVipType.size() (treated as all types), or when it is only
			// NOT_VIP. Otherwise it applies to vip.pay_time. For example, a single paying vip code
			// filters on pay_time.
			if (param.getVipTypes() == null || param.getVipTypes().length <= 0
					|| param.getVipTypes().length >= TeacherVipType.size()
					|| (param.getVipTypes().length == 1 && param.getVipTypes()[0] == TeacherVipType.NOT_VIP.getCode())) {
				sqlSb.append(" and t.created_at between :beginTime and :endTime");
			} else {
				sqlSb.append(" and vip.pay_time between :beginTime and :endTime");
			}
		}
		// Status values other than 0 and 1 add no filter.
		if (param.getStatus() == 1) {
			sqlSb.append(" and v.efficient_status=1");
		} else if (param.getStatus() == 0) {
			sqlSb.append(" and v.efficient_status=0");
		}
		// Type 4 selects rows with an organization id, type 0 adds no filter, and any other value
		// is bound as a category and also requires a null organization id.
		if (param.getType() == 4) {
			sqlSb.append(" and t.organization_id is not null");
		} else if (param.getType() != 0) {
			sqlSb.append(" and t.category=:type and t.organization_id is null ");
		}

		// This condition matches the one that chose the date column, so a vip filter is added only
		// when the date did not go to creation time, apart from NOT_VIP, which always uses
		// creation time.
		if (param.getVipTypes() != null && param.getVipTypes().length > 0
				&& param.getVipTypes().length < TeacherVipType.size()) {
			// a single NOT_VIP type selects teachers without an active vip record
			if (param.getVipTypes().length == 1 && param.getVipTypes()[0] == TeacherVipType.NOT_VIP.getCode()) {
				sqlSb.append(" and (vip.status is null or vip.status != 1) ");
			} else {

				sqlSb.append(" and vip.status = 1 and vip.type in (:vipTypes) ");
			}
			logger.info("SQL: " + sqlSb.toString());

		}
		sqlSb.append(" and m.mid in (:openRoleUids)");

		// The count runs over the same joins and filters without the column list.
		String countSql = "select count(1) " + sqlSb.toString();

		SQLQuery sqlQuery = getSession().createSQLQuery(countSql);

		// These bindings must mirror the conditions that added each placeholder, so every named
		// parameter in the SQL is bound and no name is bound that the SQL lacks.
		if (null != param.getBeginDate() && null != param.getEndDate()) {

			sqlQuery.setParameter("beginTime", param.getBeginDate());
			sqlQuery.setParameter("endTime", param.getEndDate());
		}

		if (param.getType() != 0 && param.getType() != 4) {
			sqlQuery.setParameter("type", param.getType());
		}

		sqlQuery.setParameterList("openRoleUids", openRoleUids);

		if (param.getVipTypes() != null && param.getVipTypes().length > 0
				&& param.getVipTypes().length < TeacherVipType.size()
				&& !(param.getVipTypes().length == 1 && param.getVipTypes()[0] == TeacherVipType.NOT_VIP.getCode())) {
			sqlQuery.setParameterList("vipTypes", Arrays.asList(param.getVipTypes()));
		}

		logger.info("[GetRegisterTeacher],sql=" + countSql);
		logger.info("[GetRegisterTeacher],param,beginTime={},endTime={},type={},status={},openRoleUids={}",
				param.getBeginDate(), param.getEndDate(), param.getType(), param.getStatus(), openRoleUids);

		// The count is read through Number because the Java type a native count returns depends on
		// the driver.
		param.setCount(((Number) sqlQuery.uniqueResult()).intValue());

		// For example, pageNum 3 and pageSize 20 give start 40 and "limit 40,20", an offset
		// followed by a row count. pageNum 0 gives -20, which is clamped to 0; end is a row count,
		// not an end index.
		int start = (param.getPageNum() - 1) * param.getPageSize();
		int end = param.getPageSize();
		if (start < 0) {
			start = 0;
		}
		// Ordering and the limit are appended only after the count has run, so the count covers
		// all matches.
		sqlSb.append(" order by t.created_at desc ");
		sqlSb.append((" limit " + start + "," + end));
		// This is a new query object, so every parameter bound for the count has to be bound again
		// below.
		sqlQuery = getSession().createSQLQuery(QUERY_SQL + sqlSb.toString());

		if (null != param.getBeginDate() && null != param.getEndDate()) {
			sqlQuery.setParameter("beginTime", param.getBeginDate());
			sqlQuery.setParameter("endTime", param.getEndDate());
		}
		if (param.getType() != 0 && param.getType() != 4) {
			sqlQuery.setParameter("type", param.getType());
		}
		if (param.getVipTypes() != null && param.getVipTypes().length > 0
				&& param.getVipTypes().length < TeacherVipType.size()
				&& !(param.getVipTypes().length == 1 && param.getVipTypes()[0] == TeacherVipType.NOT_VIP.getCode())) {
			sqlQuery.setParameterList("vipTypes", Arrays.asList(param.getVipTypes()));
		}

		sqlQuery.setParameterList("openRoleUids", openRoleUids);
		sqlQuery.addEntity(ShiziTeacherInfo.class);
		List<ShiziTeacherInfo> result = sqlQuery.list();
		return result;
	}

}
