/*
 * Reads teacher records for a management back office from a MySQL-style database through Spring's
 * NamedParameterJdbcTemplate and maps each result row onto DTOs by column position. The list,
 * count and summed-statistics queries all share one FROM clause, optionally left-join a
 * per-interval statistics table, and then call generateSQL to add the manager scope and the
 * filters, so the three agree on which teachers are in scope. generateSQL asks ManagerDao for
 * sub-managers and service managers to build the set of allowed manager ids. The remaining methods
 * are independent lookups by user id, number, mobile or device id against the management view, the
 * statistics tables and the login log.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.TeacherManagementViewDao;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.SortDto;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.dto.teacher.TeacherPerformanceDto;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.enums.teacher.TeacherIdentityVerifyStatus;
import com.ixtavan.shizi.po.UserLoginLog;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.TeacherAPPStatus;
import com.ixtavan.shizi.po.teacher.TeacherDetails;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.BeanUtils;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.ResourcesUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository; each public method builds its SQL text per call and holds no mutable state
 * besides the static lookup tables filled once at class load.
 */
@Repository
public class TeacherManagementViewDaoImpl implements TeacherManagementViewDao {
    private static final Logger log = LoggerFactory.getLogger(TeacherManagementViewDaoImpl.class);

	@Autowired
	@Qualifier("jdbcTemplateProd")
	private JdbcTemplate template;

	/**
	 * Every query in this class runs through this template, so collections passed as parameters
	 * expand into comma-separated IN lists.
	 */
	@Autowired
	@Qualifier("namedParameterJdbcTemplateProd")
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Resolves the manager hierarchy for the scope clause in generateSQL and finds the
	 * service-system manager in isContainServiceMgr.
	 */
	@Autowired
	ManagerDao managerDao;

	@Autowired
	private AccountApiFacade accountApiFacade;

	/**
	 * The inner join keeps only teachers that also have a management-view row; the left join keeps
	 * teachers with no manager mapping, whose m columns then read as null. Queries that pass
	 * through generateSQL still drop such teachers, because every scope it writes tests m.mid or
	 * is always false.
	 */
	private static final String TEACHER_QUERY_FROM_SQL = " from cdb.teacher_modified t join cdb.sz_teacher_management_view v ON t.user_id = v.user_id"
			+ " left join cdb.user_manager_map m ON t.user_id = m.uid";

	/**
	 * Maps each statistics interval name to its table name with a leading space, so it can be
	 * appended straight after " left join" or " from". Only intervals listed in
	 * BizConf.STATISTICS_INTERVAL have an entry, so callers must pass one of those.
	 */
	private static final Map<String, String> STATISTICS_TABLE_MAP = new HashMap<String, String>(
			BizConf.STATISTICS_INTERVAL.length);
	/**
	 * The row mappers in search and getDetailById read these columns by position, so any column
	 * added, removed or reordered here must be mirrored in both mappers' index sequences.
	 */
	private static final String TEACHER_QUERY_SELECT = "select t.user_id, t.realname, v.number, v.idnumber, v.mobile, "
			+ "t.category, v.efficient_status,  v.unefficient_reason, ifnull(t.integrity,0), t.verify_status, v.profile_refuse_reason, v.identity_verify_status, v.identity_refuse_reason, "
			+ "v.teacher_verify_status, v.teacher_refuse_reason, v.education_verify_status, v.education_refuse_reason, "
			+ "v.professional_verify_status, v.professional_refuse_reason, v.bind_device_time, m.source, t.area_id, t.created_at, "
			+ "m.first_efficient_time, m.active, m.is_new_trans, m.deserted, t.organization_id, m.mid, m.progress, m.comment, "
			+ "m.clue_id";
	static {
		// Runs after STATISTICS_TABLE_MAP is created, because static initializers execute in
		// textual order.
		StringBuilder sql = new StringBuilder();
		for (String interval : BizConf.STATISTICS_INTERVAL) {
			// Clears the one shared builder for each interval; for an interval "month" the stored
			// value is " yunying_statistics.sz_teacher_statistics_month".
			sql.setLength(0);
			sql.append(" yunying_statistics.sz_teacher_statistics_");
			sql.append(interval);
			STATISTICS_TABLE_MAP.put(interval, sql.toString());
		}
	}

	/**
	 * Statistics columns read from the table aliased s; their order must match the order the
	 * mappers read after clue_id.
	 */
	private static final String TEACHER_STATISTICS_ITEMS = " s.order_count, s.paid_order_money, s.cancel_order_money, s.finish_class_hour, "
			+ "s.income, s.pv, s.uv ";

	/**
	 * Aggregates over every joined statistics row; the column order matches the index sequence in
	 * getSumStatistics.
	 */
	private static final String TEACHER_STATISTICS_SUM = " select sum(order_count), sum(paid_order_money), sum(cancel_order_money), "
			+ "sum(finish_class_hour), sum(income), sum(pv), sum(uv)";

	/**
	 * Used by getTeacherActiveStatus; :uids expands to the caller's id collection.
	 */
	private static final String QUERY_TEACHER_STATUS = "select user_id, efficient_status from cdb.sz_teacher_management_view where user_id in (:uids)";

	/**
	 * Counts teachers in scope with the same generateSQL clauses as search, so a page count and
	 * the listed rows agree; returns null when the login manager or condition is missing.
	 */
	@Override
	public Integer count(Manager loginManager, Manager manager, TeacherQueryConditions condition) {
		if (loginManager == null || condition == null) {
			return null;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();

		// QUERY_TEACHER_COUNT is declared further down, but because it concatenates only
		// compile-time constants it is itself a constant and is already set here.
		StringBuilder sql = new StringBuilder(QUERY_TEACHER_COUNT);
		generateSQL(sql, paramMap, loginManager, manager, condition);

		List<Integer> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return JdbcUtil.getInt(rs, 1);
			}
		});
		// count(*) without GROUP BY always yields exactly one row, so index 0 is present.
		return result.get(0);
	}

	/**
	 * Maps each given user id to its efficient_status from the management view; an empty or null
	 * input returns an empty map at once, so no empty IN list is sent.
	 */
	@Override
	public Map<Long, Integer> getTeacherActiveStatus(Collection<Long> uids) {
		if (uids == null || uids.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uids", uids);
		Map<Long, Integer> result = namedParameterJdbcTemplate.query(QUERY_TEACHER_STATUS, paramMap,
				new ResultSetExtractor<Map<Long, Integer>>() {

					@Override
					public Map<Long, Integer> extractData(ResultSet rs) throws SQLException {
						Map<Long, Integer> result = new HashMap<Long, Integer>();
						while (rs.next()) {
							// If the view held two rows for one user id, the later row would
							// overwrite the earlier entry.
							result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
						}
						return result;
					}
				});
		return result;
	}

	/**
	 * Sums the statistics of every teacher the condition selects for one interval and start time;
	 * a missing login manager or condition yields an empty DTO rather than null.
	 */
	@Override
	public TeacherDetailsDto getSumStatistics(Manager loginManager, Manager manager, TeacherQueryConditions condition) {
		if (loginManager == null || condition == null) {
			return new TeacherDetailsDto();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();

		StringBuilder sql = new StringBuilder(TEACHER_STATISTICS_SUM);
		sql.append(TEACHER_QUERY_FROM_SQL);
		// The table names in STATISTICS_TABLE_MAP carry their own leading space, so none is added
		// after "join".
		sql.append(" left join");
		sql.append(STATISTICS_TABLE_MAP.get(condition.getStatisticalInterval()));
		sql.append(" s");
		sql.append(" on t.user_id=s.user_id");
		// Keeping the start-time test in the ON clause leaves teachers without a statistics row in
		// the result with null s columns; placed in WHERE it would drop them.
		if (condition.getStatisticalStart() != null) {
			sql.append(" and s.start_time=:startTime");
			paramMap.put("startTime", condition.getStatisticalStart());
		}
		// Must come after the joins, because generateSQL writes the WHERE clause that follows
		// them.
		generateSQL(sql, paramMap, loginManager, manager, condition);

		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<TeacherDetailsDto>() {
			@Override
			public TeacherDetailsDto extractData(ResultSet rs) throws SQLException, DataAccessException {
				TeacherDetailsDto result = new TeacherDetailsDto();
				int index = 0;
				// An aggregate query returns one row even when nothing matches, with every sum
				// null; the getNotNull helpers turn those nulls into values before they are set.
				if (rs.next()) {
					index++;// order_count
					result.setTotalOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
					index++;// paid_order_money
					Double paidOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
					index++;// cancel_order_money
					Double cancelOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
					// Order income is paid minus cancelled money, for example 300.5 paid and 100.0
					// cancelled give 200.5.
					result.setTotalOrderIncome(ArithUtil.sub(paidOrderCount, cancelOrderCount));
					index++;// finish_class_hour
					result.setTotalPaidClassHour(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
					index++;// income
					result.setTotalIncome(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index)));
					index++;// pv
					result.setTotalPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
					index++;// uv
					result.setTotalUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
				}
				return result;
			}
		});

	}

	/**
	 * Lists teachers in scope with their statistics for the chosen interval and their manager-map
	 * columns, optionally sorted and paged; a missing login manager or condition gives an empty
	 * list.
	 */
	@Override
	public List<TeacherDetails> search(Manager loginManager, Manager manager, TeacherQueryConditions condition,
			PageDto pageDto) {
		if (loginManager == null || condition == null) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();

		StringBuilder sql = new StringBuilder(TEACHER_QUERY_SELECT);
		sql.append(",");
		sql.append(TEACHER_STATISTICS_ITEMS);
		// Read after the seven statistics columns in exactly this order by the mapper below.
		sql.append(", tmm.m2id_0, tmm.m1id_0, tmm.m1id_1, tmm.m1id_2, tmm.m1id_3, tmm.m1id_4, tmm.m1id_5"
				+ ", tmm.m0id_0, tmm.m0id_1, tmm.m0id_2, tmm.m0id_3, tmm.m0id_4, tmm.m0id_5");
		sql.append(TEACHER_QUERY_FROM_SQL);
		// Left join, so teachers without a row in this map are still listed with null manager-map
		// ids.
		sql.append(" left join yunying.sz_teacher_manager_map tmm on t.user_id=tmm.user_id");
		sql.append(" left join");
		sql.append(STATISTICS_TABLE_MAP.get(condition.getStatisticalInterval()));
		sql.append(" s");
		sql.append(" on t.user_id=s.user_id");
		if (condition.getStatisticalStart() != null) {
			sql.append(" and s.start_time=:startTime");
			paramMap.put("startTime", condition.getStatisticalStart());
		}
		// Scope and filters must be appended before ORDER BY and LIMIT, which are only valid after
		// the WHERE clause.
		generateSQL(sql, paramMap, loginManager, manager, condition);
		if (pageDto != null) {
			// Runs a separate count query with the same scope and filters; the count is set before
			// validate is called and before firstNum is read.
			pageDto.setCount(count(loginManager, manager, condition));
			pageDto.validate();
			SortDto sort = pageDto.getSort();
			// The order direction is trimmed so values such as " desc " still pass the asc/desc
			// test below.
			String order = sort != null && sort.getOrder() != null ? String.valueOf(sort.getOrder()).trim() : null;
			// Only a field name that TeacherDto.getFiledByName maps to a column, together with asc
			// or desc, is written into the SQL text; any other sort request falls back to the
			// default order.
			if (sort != null && TeacherDto.getFiledByName(sort.getField()) != null
					&& ("asc".equalsIgnoreCase(order) || "desc".equalsIgnoreCase(order))) {
				sql.append(" order by ").append(TeacherDto.getFiledByName(sort.getField()));
				sql.append(" ").append(order);
			} else {
				// Newest teachers first by t.id whenever no valid sort is given.
				sql.append(" order by t.id desc");
			}
			// MySQL offset,count syntax: firstNum 20 and page size 10 give " limit 20,10",
			// skipping 20 rows and returning the next 10.
			sql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
		} else {
			// Without a page object every matching row is returned, still newest first.
			sql.append(" order by t.id desc");
		}

		List<TeacherDetails> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
				new RowMapper<TeacherDetails>() {
					@Override
					public TeacherDetails mapRow(ResultSet rs, int rowNum) throws SQLException {
						// index advances once per column so each setter reads the next position of
						// the SELECT list; the mapper is a fresh object per row, so index starts
						// at zero each time.
						TeacherDetails dto = new TeacherDetails();
						int index = 0;
						index++;// user_id
						dto.setId(JdbcUtil.getLong(rs, index));
						index++;// realname
						dto.setName(JdbcUtil.getString(rs, index));
						index++;// number
						dto.setNumber(JdbcUtil.getLong(rs, index));
						index++;// idnumber
						dto.setIdnumber(JdbcUtil.getString(rs, index));
						index++;// mobile
						dto.setMobile(JdbcUtil.getString(rs, index));
						index++;// category
						dto.setCategory(JdbcUtil.getInt(rs, index));
						index++;// efficient_status
						dto.setEfficientStatus(JdbcUtil.getInt(rs, index));
						index++;// unefficient_reason
						dto.setUnefficientReason(JdbcUtil.getString(rs, index));
						index++;// integrity
						dto.setIntegrity(JdbcUtil.getInt(rs, index));
						index++;// verify_status
						dto.setVerifyStatus(JdbcUtil.getInt(rs, index));
						index++;// profile_refuse_reason
						dto.setProfileRefuseReason(JdbcUtil.getString(rs, index));
						index++;// identity_verify_status
						dto.setIdentityVerifyStatus(JdbcUtil.getInt(rs, index));
						index++;// identity_refuse_reason
						dto.setIdentityRefuseReason(JdbcUtil.getString(rs, index));
						index++;// teacher_verify_status
						dto.setTeacherVerifyStatus(JdbcUtil.getInt(rs, index));
						index++;// teacher_refuse_reason
						dto.setTeacherRefuseReason(JdbcUtil.getString(rs, index));
						index++;// education_verify_status
						dto.setEducationVerifyStatus(JdbcUtil.getInt(rs, index));
						index++;// education_refuse_reason
						dto.setEducationRefuseReason(JdbcUtil.getString(rs, index));
						index++;// professional_verify_status
						dto.setProfessionalVerifyStatus(JdbcUtil.getInt(rs, index));
						index++;// professional_refuse_reason
						dto.setProfessionalRefuseReason(JdbcUtil.getString(rs, index));
						index++;// bind_device_time
						dto.setBindDeviceTime(JdbcUtil.getTimestamp(rs, index));
						index++;// source
						dto.setSource(JdbcUtil.getInt(rs, index));
						index++;// area_id
						dto.setAreaId(JdbcUtil.getLong(rs, index));
						index++;// created_at
						dto.setCreatedAt(JdbcUtil.getTimestamp(rs, index));
						index++;// first_efficient_time
						dto.setFirstEfficientTime(JdbcUtil.getTimestamp(rs, index));
						index++;// active
						dto.setIsActive(JdbcUtil.getInt(rs, index));
						index++;// is_new_trans
						dto.setIsNewTrans(JdbcUtil.getInt(rs, index));
						index++;// deserted
						dto.setDeserted(JdbcUtil.getInt(rs, index));
						index++;// organization_id
						dto.setOrgId(JdbcUtil.getLong(rs, index));
						index++;// mid
						dto.setMid(JdbcUtil.getInt(rs, index));
						index++;// progress
						dto.setProgress(JdbcUtil.getString(rs, index));
						index++;// comment
						dto.setComment(JdbcUtil.getString(rs, index));
						index++;// clue_id
						dto.setClueId(JdbcUtil.getLong(rs, index));
						// Statistics columns come from the left-joined table, so they are null for
						// teachers without a row and are replaced by getNotNull values.
						index++;// order_count
						dto.setOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
						index++;// paid_order_money
						Double paidOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
						index++;// cancel_order_money
						Double cancelOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
						dto.setOrderIncome(ArithUtil.sub(paidOrderCount, cancelOrderCount));
						index++;// finish_class_hour
						dto.setPaidClassHour(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
						index++;// income
						dto.setIncome(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index)));
						index++;// pv
						dto.setPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
						index++;// uv
						dto.setUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
						// Manager-map columns are read as possibly null Integers with no
						// substitution.
						index++;// m2id_0
						dto.setM2Id(JdbcUtil.getInt(rs, index));
						index++;// m1id_0
						dto.setM1Id(JdbcUtil.getInt(rs, index));
						index++;// m1id_1
						dto.setM1Id1(JdbcUtil.getInt(rs, index));
						index++;// m1id_2
						dto.setM1Id2(JdbcUtil.getInt(rs, index));
						index++;// m1id_3
						dto.setM1Id3(JdbcUtil.getInt(rs, index));
						index++;// m1id_4
						dto.setM1Id4(JdbcUtil.getInt(rs, index));
						index++;// m1id_5
						dto.setM1Id5(JdbcUtil.getInt(rs, index));
						index++;// m0id_0
						dto.setM0Id(JdbcUtil.getInt(rs, index));
						index++;// m0id_1
						dto.setM0Id1(JdbcUtil.getInt(rs, index));
						index++;// m0id_2
						dto.setM0Id2(JdbcUtil.getInt(rs, index));
						index++;// m0id_3
						dto.setM0Id3(JdbcUtil.getInt(rs, index));
						index++;// m0id_4
						dto.setM0Id4(JdbcUtil.getInt(rs, index));
						index++;// m0id_5
						dto.setM0Id5(JdbcUtil.getInt(rs, index));
						return dto;
					}
				});
		return result;
	}

	private static final Map<Integer, String> MGR_ID_MAP = new HashMap<Integer, String>(4);
	static {
		MGR_ID_MAP.put(0, "id");
		MGR_ID_MAP.put(1, "m1_id");
		MGR_ID_MAP.put(2, "m2_id");
		MGR_ID_MAP.put(3, "m3_id");
		MGR_ID_MAP.put(4, "m4_id");
	}

	/**
	 * Appends the manager scope (where clause) and the optional filters of the condition.
	 */
	private void generateSQL(StringBuilder sql, Map<String, Object> paramMap, Manager loginManager, Manager manager,
			TeacherQueryConditions condition) {
		// The scope is built for manager when one is given, otherwise for the logged-in manager;
		// mid holds that target manager's id.
		boolean isContainServiceMgr = false;
		Integer mid = null;
		if (manager != null) {
			isContainServiceMgr = isContainServiceMgr(manager);
			mid = manager.getId();
		} else {
			isContainServiceMgr = isContainServiceMgr(loginManager);
			mid = loginManager.getId();
		}
		// An M0 login manager only sees teachers mapped directly to itself, whatever manager or
		// allot flag is passed.
		if (loginManager.getTypeEnum() == ManagerType.M0) {
			sql.append(" where m.mid=:loginMid");
			paramMap.put("loginMid", loginManager.getId());
		} else {
			// Collects every manager id whose teachers are visible; the mid value -1 is added only
			// when the target manager belongs to the service system.
			Set<Integer> mids = new HashSet<Integer>();
			// For M1 and M2 logins the allot flag picks the scope: null means the target manager,
			// its sub-managers and possibly -1; true means sub-managers only; false means the
			// login manager alone and possibly -1.
			if (loginManager.getTypeEnum() == ManagerType.M1 || loginManager.getTypeEnum() == ManagerType.M2) {
				if (condition.getAllot() == null) {
					mids.add(mid);
					if (isContainServiceMgr) {
						mids.add(-1);
					}
					// Depth -1 and the null second argument are passed through to ManagerDao
					// unchanged; every id returned is added.
					List<Manager> subManagers = managerDao.getSubManagersByDepth(mid, null, -1);
					for (Manager mgr : subManagers) {
						mids.add(mgr.getId());
					}
				} else if (condition.getAllot()) {
					List<Manager> subManagers = managerDao.getSubManagersByDepth(mid, null, -1);
					for (Manager mgr : subManagers) {
						mids.add(mgr.getId());
					}
				} else {
					// Uses the login manager's own id, not mid, so a passed manager does not
					// change this branch's scope.
					mids.add(loginManager.getId());
					if (isContainServiceMgr) {
						mids.add(-1);
					}
				}
			} else {
				// Any other login type gets the same scope as the allot-null case and ignores the
				// allot flag.
				mids.add(mid);
				if (isContainServiceMgr) {
					mids.add(-1);
				}
				List<Manager> subManagers = managerDao.getSubManagersByDepth(mid, null, -1);
				for (Manager mgr : subManagers) {
					mids.add(mgr.getId());
				}
			}
			
			// mids can only be empty in the allot-true case when the target manager has no
			// sub-managers; "1=0" then returns no rows instead of sending an empty IN list, which
			// is not valid SQL.
			if (mids.isEmpty()) {
				sql.append(" where 1=0");
			} else {
				sql.append(" where m.mid in (:mids)");
				paramMap.put("mids", mids);
			}
		}

		// Every filter below starts with " and", relying on the WHERE clause written above. A null
		// t.integrity satisfies neither branch under SQL comparison rules.
		if (condition.getIntegrity() != null) {
			if (condition.getIntegrity() == BizConf.TRUE) {
				sql.append(" and t.integrity=100");
			} else {
				sql.append(" and t.integrity!=100");
			}
		}
		// Matches all teachers whose area id, truncated to the chosen level, equals the given area
		// id.
		if (condition.getAreaId() != null && condition.getAreaLevel() != null) {
			AreaUtils.AreaLevel areaLevel = AreaUtils.AreaLevel.valueOf(condition.getAreaLevel());
			// Without a level divisor the offset stays 1 and the test becomes an exact match on
			// t.area_id.
			int offset = 1;
			if (areaLevel != null) {
				offset = areaLevel.getDivNum();
			}
			// With an offset of 100, area id 110105 gives floor(1101.05)*100 = 110100, so it
			// matches an areaId parameter of 110100.
			sql.append(" and floor(t.area_id/").append(offset).append(")*").append(offset);
			sql.append("=:areaId");
			paramMap.put("areaId", condition.getAreaId());
		}
		if (condition.getCategory() != null) {
			sql.append(" and t.category=:category");
			paramMap.put("category", condition.getCategory());
		}
		// Both date bounds are inclusive and each may be given alone.
		if (condition.getCreatedAtStart() != null) {
			sql.append(" and t.created_at>=:createdAtStart");
			paramMap.put("createdAtStart", condition.getCreatedAtStart());
		}
		if (condition.getCreatedAtEnd() != null) {
			sql.append(" and t.created_at<=:createdAtEnd");
			paramMap.put("createdAtEnd", condition.getCreatedAtEnd());
		}
		if (condition.getEffectiveStart() != null) {
			sql.append(" and m.first_efficient_time>=:effectiveStart");
			paramMap.put("effectiveStart", condition.getEffectiveStart());
		}
		if (condition.getEffectiveEnd() != null) {
			sql.append(" and m.first_efficient_time<=:effectiveEnd");
			paramMap.put("effectiveEnd", condition.getEffectiveEnd());
		}
		// The first app login time comes from the management view, not the teacher table.
		if (condition.getAppActiveStart() != null) {
			sql.append(" and v.first_app_login_time>=:appActiveStart");
			paramMap.put("appActiveStart", condition.getAppActiveStart());
		}
		if (condition.getAppActiveEnd() != null) {
			sql.append(" and v.first_app_login_time<=:appActiveEnd");
			paramMap.put("appActiveEnd", condition.getAppActiveEnd());
		}
		if (condition.getStatus() != null) {
			sql.append(" and v.efficient_status=:efficientStatus");
			paramMap.put("efficientStatus", condition.getStatus());
		}
		// An app user is any teacher with a first app login time recorded.
		if (condition.getIsAppUser() != null) {
			if (condition.getIsAppUser() == BizConf.TRUE) {
				sql.append(" and v.first_app_login_time is not null");
			} else {
				sql.append(" and v.first_app_login_time is null");
			}
		}
		if (condition.getIdentityVerifyStatus() != null) {
			// NOT_UPLOAD is stored as a null status, so it is matched with is null alongside the
			// other selected codes.
			if (condition.getIdentityVerifyStatus().contains(TeacherIdentityVerifyStatus.NOT_UPLOAD.getCode())) {
				sql.append(" and (v.identity_verify_status is null or v.identity_verify_status in (:identityVerifyStatus))");
				paramMap.put("identityVerifyStatus", condition.getIdentityVerifyStatus());
			} else {
				sql.append(" and v.identity_verify_status in (:identityVerifyStatus)");
				paramMap.put("identityVerifyStatus", condition.getIdentityVerifyStatus());
			}
		}
		if (condition.getProgress() != null) {
			sql.append(" and m.progress=:progress");
			paramMap.put("progress", condition.getProgress());
		}
		// Blank keys add no filter; the key is matched as a prefix, so "138" becomes the pattern
		// "138%".
		if (StringUtils.isNotBlank(condition.getKey())) {
			sql.append(" and (t.realname like :key");
			// Mobile and number are searched only when a numeric form of the key is present; for
			// key "138" with long key 138 the clause is realname like '138%' or mobile like '138%'
			// or number=138.
			if (condition.getLongKey() != null) {
				sql.append(" or v.mobile like :key or v.number=:longKey");
			}
			sql.append(")");
			paramMap.put("key", condition.getKey() + "%");
			paramMap.put("longKey", condition.getLongKey());
		}
		if (condition.getIsActive() != null) {
			sql.append(" and m.active=:active");
			paramMap.put("active", condition.getIsActive());
		}
		if (condition.getIsNewTrans() != null) {
			sql.append(" and m.is_new_trans=:isNewTrans");
			paramMap.put("isNewTrans", condition.getIsNewTrans());
		}
		if (condition.getSource() != null) {
			sql.append(" and m.source=:source");
			paramMap.put("source", condition.getSource());
		}
		// The filter value is compared with enum ordinals; a value matching neither ORGANIZATION
		// nor INDIVIDUAL adds no condition.
		if (condition.getTeacherFilter() != null) {
			if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.ordinal()) {
				sql.append(" and t.organization_id is not null");
			} else if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.ordinal()) {
				sql.append(" and t.organization_id is null");
			}

		}
		// Any value other than 1 selects teachers not marked deserted, including those whose
		// deserted column is null.
		if (condition.getDeserted() != null) {
			if (condition.getDeserted() == 1) {
				sql.append(" and m.deserted=1");
			} else {
				sql.append(" and (m.deserted is null or m.deserted=0)");
			}
		}
	}

	/**
	 * Decides whether the -1 manager id joins the scope. An M2 manager qualifies when its system
	 * type is the service system; a manager whose type code is above M2 qualifies when
	 * ResourcesUtil.isSubAccount accepts it against the service-system M2 manager; any other
	 * manager does not.
	 */
	private boolean isContainServiceMgr(Manager manager) {
		if (manager.getTypeEnum() == ManagerType.M2) {
			return manager.getSystemType() == SystemType.KEFU.getStatus();
		} else if (manager.getType() > ManagerType.M2.getCode()) {
			List<Manager> managers = managerDao.getManagersByType(null, ManagerType.M2.getCode(),
					Arrays.asList(SystemType.KEFU.getStatus()));
			if (managers != null && !managers.isEmpty()) {
				// Only the first service-system M2 manager returned is checked, even if ManagerDao
				// returns several.
				Manager serviceManager = managers.get(0);
				return ResourcesUtil.isSubAccount(manager, serviceManager);
			}
		}
		return false;
	}

	/**
	 * Shares the FROM clause with search, without the statistics and manager-map joins, so the
	 * count depends only on the scope and filters.
	 */
	private static final String QUERY_TEACHER_COUNT = "select count(*)" + TEACHER_QUERY_FROM_SQL;

	/**
	 * Column order shared by getPerformanceById and getPerformanceDetailById;
	 * getPerformanceDetailById appends start_time as the last column.
	 */
	private static final String QUERY_TEACHER_PERFORMANCE_SELECT = "select user_id, order_count, paid_order_money,"
			+ " cancel_order_money, finish_class_hour, income, pv, uv";

	/**
	 * Maps user ids to their first app login time; users absent from the view are missing from the
	 * map and an empty or null input returns an empty map.
	 */
	@Override
	public Map<Long, Date> getFirstAppLoginTimeByUid(Collection<Long> uids) {
		if (uids == null || uids.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder();
		sql.append("select user_id, first_app_login_time from cdb.sz_teacher_management_view");
		sql.append(" where user_id in (:uids)");
		paramMap.put("uids", uids);
		Map<Long, Date> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
				new ResultSetExtractor<Map<Long, Date>>() {
					@Override
					public Map<Long, Date> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<Long, Date> result = new HashMap<Long, Date>();
						while (rs.next()) {
							result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getTimestamp(rs, 2));
						}
						return result;
					}
				});
		return result;
	}

	/**
	 * Loads one teacher with statistics for one interval and start time without any manager scope;
	 * a missing argument gives null, while an unknown user gives an empty TeacherDetails.
	 */
	@Override
	public TeacherDetails getDetailById(Long uid, String statisticalInterval, Date statisticalDate) {
		if (uid == null || statisticalInterval == null || statisticalDate == null) {
			return null;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();

		StringBuilder sql = new StringBuilder(TEACHER_QUERY_SELECT);
		sql.append(",");
		sql.append(TEACHER_STATISTICS_ITEMS);
		sql.append(TEACHER_QUERY_FROM_SQL);
		sql.append(" left join");
		sql.append(STATISTICS_TABLE_MAP.get(statisticalInterval));
		sql.append(" s");
		sql.append(" on t.user_id=s.user_id");
		if (statisticalDate != null) {
			sql.append(" and s.start_time=:startTime");
			paramMap.put("startTime", statisticalDate);
		}
		// Filters only by user id, so teachers without a manager mapping are still found, with
		// null manager columns.
		sql.append(" where t.user_id=:uid");
		paramMap.put("uid", uid);

		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<TeacherDetails>() {
			@Override
			public TeacherDetails extractData(ResultSet rs) throws SQLException, DataAccessException {
				TeacherDetails dto = new TeacherDetails();
				int index = 0;
				// Only the first row is mapped; column positions follow TEACHER_QUERY_SELECT then
				// TEACHER_STATISTICS_ITEMS, without the manager-map columns that search reads.
				if (rs.next()) {
					index++;// user_id
					dto.setId(JdbcUtil.getLong(rs, index));
					index++;// realname
					dto.setName(JdbcUtil.getString(rs, index));
					index++;// number
					dto.setNumber(JdbcUtil.getLong(rs, index));
					index++;// idnumber
					dto.setIdnumber(JdbcUtil.getString(rs, index));
					index++;// mobile
					dto.setMobile(JdbcUtil.getString(rs, index));
					index++;// category
					dto.setCategory(JdbcUtil.getInt(rs, index));
					index++;// efficient_status
					dto.setEfficientStatus(JdbcUtil.getInt(rs, index));
					index++;// unefficient_reason
					dto.setUnefficientReason(JdbcUtil.getString(rs, index));
					index++;// integrity
					dto.setIntegrity(JdbcUtil.getInt(rs, index));
					index++;// verify_status
					dto.setVerifyStatus(JdbcUtil.getInt(rs, index));
					index++;// profile_refuse_reason
					dto.setProfileRefuseReason(JdbcUtil.getString(rs, index));
					index++;// identity_verify_status
					dto.setIdentityVerifyStatus(JdbcUtil.getInt(rs, index));
					index++;// identity_refuse_reason
					dto.setIdentityRefuseReason(JdbcUtil.getString(rs, index));
					index++;// teacher_verify_status
					dto.setTeacherVerifyStatus(JdbcUtil.getInt(rs, index));
					index++;// teacher_refuse_reason
					dto.setTeacherRefuseReason(JdbcUtil.getString(rs, index));
					index++;// education_verify_status
					dto.setEducationVerifyStatus(JdbcUtil.getInt(rs, index));
					index++;// education_refuse_reason
					dto.setEducationRefuseReason(JdbcUtil.getString(rs, index));
					index++;// professional_verify_status
					dto.setProfessionalVerifyStatus(JdbcUtil.getInt(rs, index));
					index++;// professional_refuse_reason
					dto.setProfessionalRefuseReason(JdbcUtil.getString(rs, index));
					index++;// bind_device_time
					dto.setBindDeviceTime(JdbcUtil.getTimestamp(rs, index));
					index++;// source
					dto.setSource(JdbcUtil.getInt(rs, index));
					index++;// area_id
					dto.setAreaId(JdbcUtil.getLong(rs, index));
					index++;// created_at
					dto.setCreatedAt(JdbcUtil.getTimestamp(rs, index));
					index++;// first_efficient_time
					dto.setFirstEfficientTime(JdbcUtil.getTimestamp(rs, index));
					index++;// active
					dto.setIsActive(JdbcUtil.getInt(rs, index));
					index++;// is_new_trans
					dto.setIsNewTrans(JdbcUtil.getInt(rs, index));
					index++;// deserted
					dto.setDeserted(JdbcUtil.getInt(rs, index));
					index++;// organization_id
					dto.setOrgId(JdbcUtil.getLong(rs, index));
					index++;// mid
					dto.setMid(JdbcUtil.getInt(rs, index));
					index++;// progress
					dto.setProgress(JdbcUtil.getString(rs, index));
					index++;// comment
					dto.setComment(JdbcUtil.getString(rs, index));
					index++;// clue_id
					dto.setClueId(JdbcUtil.getLong(rs, index));
					index++;// order_count
					dto.setOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
					index++;// paid_order_money
					Double paidOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
					index++;// cancel_order_money
					Double cancelOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
					dto.setOrderIncome(ArithUtil.sub(paidOrderCount, cancelOrderCount));
					index++;// finish_class_hour
					dto.setPaidClassHour(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
					index++;// income
					dto.setIncome(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index)));
					index++;// pv
					dto.setPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
					index++;// uv
					dto.setUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
				}
				return dto;
			}
		});
	}

	/**
	 * Reads one user's statistics row for an interval and start time directly from the statistics
	 * table; when no row exists the returned DTO is empty rather than null.
	 */
	@Override
	public TeacherPerformanceDto getPerformanceById(Long uid, String statisticalInterval, Date statisticalTime) {
		StringBuilder sql = new StringBuilder(QUERY_TEACHER_PERFORMANCE_SELECT);
		sql.append(" from");
		sql.append(STATISTICS_TABLE_MAP.get(statisticalInterval));
		// Both the user id and the start time must match exactly, so the start time has to equal a
		// stored period start.
		sql.append(" where user_id=:uid and start_time=:startTime");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("startTime", statisticalTime);

		return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
				new ResultSetExtractor<TeacherPerformanceDto>() {
					@Override
					public TeacherPerformanceDto extractData(ResultSet rs) throws SQLException, DataAccessException {
						TeacherPerformanceDto result = new TeacherPerformanceDto();
						int index = 0;
						if (rs.next()) {
							index++;// user_id
							result.setTid(JdbcUtil.getLong(rs, index));
							index++;// order_count
							result.setOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
							index++;// paid_order_money
							Double paidOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
							index++;// cancel_order_money
							Double cancelOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
							result.setOrderIncome(ArithUtil.sub(paidOrderCount, cancelOrderCount));
							index++;// finish_class_hour
							result.setPaidClassHour(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
							index++;// income
							result.setIncome(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index)));
							index++;// pv
							result.setPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
							index++;// uv
							result.setUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
						}
						return result;
					}
				});
	}

	/**
	 * Returns one user's daily or monthly statistics rows inside a time range, keyed by each row's
	 * start time.
	 */
	@Override
	public Map<Date, TeacherPerformanceDto> getPerformanceDetailById(Long uid, Boolean isMonth, Date start, Date end) {
		StringBuilder sql = new StringBuilder(QUERY_TEACHER_PERFORMANCE_SELECT);
		sql.append(", start_time");
		sql.append(" from");
		// The flag chooses between the month and day tables directly rather than through
		// STATISTICS_TABLE_MAP.
		if (isMonth) {
			sql.append(" yunying_statistics.sz_teacher_statistics_month");
		} else {
			sql.append(" yunying_statistics.sz_teacher_statistics_day");
		}
		// The range is half-open: a start at midnight of one day and an end at midnight seven days
		// later cover at most seven daily rows and exclude the row that starts at the end time.
		sql.append(" where user_id=:uid and start_time>=:start and start_time<:end");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("start", start);
		paramMap.put("end", end);

		return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
				new ResultSetExtractor<Map<Date, TeacherPerformanceDto>>() {
					@Override
					public Map<Date, TeacherPerformanceDto> extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						Map<Date, TeacherPerformanceDto> result = new HashMap<Date, TeacherPerformanceDto>();
						TeacherPerformanceDto dto = null;
						int index = 0;
						while (rs.next()) {
							// index is shared across iterations, so it is reset before each row is
							// read.
							index = 0;
							dto = new TeacherPerformanceDto();
							index++;// user_id
							dto.setTid(JdbcUtil.getLong(rs, index));
							index++;// order_count
							dto.setOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
							index++;// paid_order_money
							Double paidOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
							index++;// cancel_order_money
							Double cancelOrderCount = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index));
							dto.setOrderIncome(ArithUtil.sub(paidOrderCount, cancelOrderCount));
							index++;// finish_class_hour
							dto.setPaidClassHour(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
							index++;// income
							dto.setIncome(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index)));
							index++;// pv
							dto.setPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
							index++;// uv
							dto.setUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, index)));
							index++;// start_time
							dto.setTime(JdbcUtil.getTimestamp(rs, index));
							// Rows with the same start time would overwrite each other in the map.
							result.put(dto.getTime(), dto);
						}
						return result;
					}
				});
	}

	/**
	 * Finds teachers whose number equals the key or whose mobile equals its decimal text, so one
	 * numeric key can match by either column.
	 */
	@Override
	public List<TeacherAPPStatus> getTeacherAPPStatus(Long key) {
		if (key == null) {
			return Collections.emptyList();
		}
		StringBuilder sql = new StringBuilder(QUERY_TEACHER_APP_STATUS);
		// No manager scope is applied; the shared FROM clause still requires a management-view
		// row.
		sql.append(" where v.number=:number or v.mobile=:mobile");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("number", key);
		// The mobile is bound as a string, for example key 13800000000 binds "13800000000".
		paramMap.put("mobile", key.toString());

		List<TeacherAPPStatus> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
				new ResultSetExtractor<List<TeacherAPPStatus>>() {
					@Override
					public List<TeacherAPPStatus> extractData(ResultSet rs) throws SQLException, DataAccessException {
						List<TeacherAPPStatus> resultList = new ArrayList<TeacherAPPStatus>();
						TeacherAPPStatus result = null;
						int index = 0;
						while (rs.next()) {
							result = new TeacherAPPStatus();
							// The extractor reuses one index and one reference across rows, so
							// both are reset or replaced per row before the next add.
							index = 0;
							index++;// realname
							result.setName(JdbcUtil.getString(rs, index));
							index++;// user_id
							result.setUid(JdbcUtil.getLong(rs, index));
							index++;// number
							result.setNumber(JdbcUtil.getLong(rs, index));
							index++;// efficient_status
							result.setEfficientStatus(JdbcUtil.getInt(rs, index));
							index++;// first_app_login_time
							result.setFirstAPPLoginTime(JdbcUtil.getTimestamp(rs, index));
							index++;// device_id
							result.setDeviceId(JdbcUtil.getString(rs, index));
							index++;// is_bind_device
							result.setIsBindDevice(JdbcUtil.getInt(rs, index));
							index++;// bind_device_time
							result.setBindDeviceTime(JdbcUtil.getTimestamp(rs, index));
							index++;// deserted
							result.setDeserted(JdbcUtil.getInt(rs, index));
							resultList.add(result);
						}
						return resultList;
					}
				});
		if (result == null) {
			result = Collections.<TeacherAPPStatus> emptyList();
		}
		return result;
	}

	/**
	 * Batch form of getTeacherAPPStatus: any row whose number or mobile appears among the keys is
	 * returned, and a teacher matching by both appears once.
	 */
	@Override
	public List<TeacherAPPStatus> getTeachersAPPStatus(Collection<Long> keys) {
		if (keys == null || keys.isEmpty()) {
			return Collections.emptyList();
		}
		StringBuilder sql = new StringBuilder(QUERY_TEACHER_APP_STATUS);
		sql.append(" where v.number in (:numbers) or v.mobile in (:mobiles)");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("numbers", keys);
		// The same Long collection is bound to both IN lists, so mobiles are compared with numeric
		// values here, unlike the string binding in getTeacherAPPStatus.
		paramMap.put("mobiles", keys);

		return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
				new ResultSetExtractor<List<TeacherAPPStatus>>() {
					@Override
					public List<TeacherAPPStatus> extractData(ResultSet rs) throws SQLException, DataAccessException {
						List<TeacherAPPStatus> result = new ArrayList<TeacherAPPStatus>();
						TeacherAPPStatus ta = null;
						int index = 0;
						while (rs.next()) {
							ta = new TeacherAPPStatus();
							index = 0;
							index++;// realname
							ta.setName(JdbcUtil.getString(rs, index));
							index++;// user_id
							ta.setUid(JdbcUtil.getLong(rs, index));
							index++;// number
							ta.setNumber(JdbcUtil.getLong(rs, index));
							index++;// efficient_status
							ta.setEfficientStatus(JdbcUtil.getInt(rs, index));
							index++;// first_app_login_time
							ta.setFirstAPPLoginTime(JdbcUtil.getTimestamp(rs, index));
							index++;// device_id
							ta.setDeviceId(JdbcUtil.getString(rs, index));
							index++;// is_bind_device
							ta.setIsBindDevice(JdbcUtil.getInt(rs, index));
							index++;// bind_device_time
							ta.setBindDeviceTime(JdbcUtil.getTimestamp(rs, index));
							index++;// deserted
							ta.setDeserted(JdbcUtil.getInt(rs, index));
							result.add(ta);
						}
						return result;
					}
				});
	}

	/**
	 * Column order read by both app-status extractors; it uses the shared FROM clause, so it must
	 * be declared with constants only to be ready before use.
	 */
	private static final String QUERY_TEACHER_APP_STATUS = "select t.realname, v.user_id, v.number, v.efficient_status, "
			+ "v.first_app_login_time, v.device_id, v.is_bind_device, v.bind_device_time, m.deserted"
			+ TEACHER_QUERY_FROM_SQL;

	/**
	 * Returns at most the ten latest login records of one user, optionally limited to a user role
	 * and a set of client types; a null uid gives null.
	 */
	@Override
	public List<UserLoginLog> getUserLoginLog(Long uid, Integer userType, Collection<Integer> clientTypes) {
		if (uid == null) {
			return null;
		}
		StringBuilder sql = new StringBuilder(QUERY_USER_LOGIN_LOG);
		sql.append(" where user_id=:uid");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		if (userType != null) {
			sql.append(" and user_role=:userType");
			paramMap.put("userType", userType);
		}
		if (clientTypes != null && !clientTypes.isEmpty()) {
			sql.append(" and stat_client in (:statClients)");
			paramMap.put("statClients", clientTypes);
		}
		// Sorting by login time descending before the limit keeps the newest ten records.
		sql.append(" order by login_time desc limit 10");
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
				new ResultSetExtractor<List<UserLoginLog>>() {
					@Override
					public List<UserLoginLog> extractData(ResultSet rs) throws SQLException, DataAccessException {
						List<UserLoginLog> result = new ArrayList<UserLoginLog>();
						UserLoginLog userLoginLog = null;
						int index = 0;
						while (rs.next()) {
							userLoginLog = new UserLoginLog();
							index = 0;
							index++;// user_id
							userLoginLog.setUserId(JdbcUtil.getLong(rs, index));
							index++;// login_time
							userLoginLog.setLoginTime(JdbcUtil.getTimestamp(rs, index));
							index++;// user_role
							userLoginLog.setUserRole(JdbcUtil.getInt(rs, index));
							index++;// stat_client
							userLoginLog.setStatClient(JdbcUtil.getInt(rs, index));
							index++;// stat_device
							userLoginLog.setStatDevice(JdbcUtil.getString(rs, index));
							result.add(userLoginLog);
						}
						return result;
					}
				});
	}

	private static final String QUERY_USER_LOGIN_LOG = "select user_id, login_time, user_role, stat_client, stat_device "
			+ "from cdb.user_login_log";

	/**
	 * Counts login records with the same filters as getUserLoginLog but without its limit of ten,
	 * so the count can exceed the number of rows that method returns.
	 */
	@Override
	public Integer getLoginLogCount(Long uid, Integer userType, Collection<Integer> clientTypes) {
		if (uid == null) {
			return null;
		}
		StringBuilder sql = new StringBuilder(COUNT_USERLOGIN_LOG);
		sql.append(" where user_id=:uid");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		if (userType != null) {
			sql.append(" and user_role=:userType");
			paramMap.put("userType", userType);
		}
		if (clientTypes != null && !clientTypes.isEmpty()) {
			sql.append(" and stat_client in (:statClients)");
			paramMap.put("statClients", clientTypes);
		}
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Integer>() {
			@Override
			public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
				// count(*) returns one row, so the null branch is reached only if the driver
				// returns none.
				if (rs.next()) {
					return JdbcUtil.getInt(rs, 1);
				}
				return null;
			}
		});
	}

	private static final String COUNT_USERLOGIN_LOG = "select count(*) from cdb.user_login_log";

	/**
	 * Returns the given user ids that have at least one login record with user_role 0; GROUP BY
	 * makes each id appear once.
	 */
	@Override
	public List<Long> getHasLoginTeacher(Collection<Long> uids) {
		if (CollectionUtils.isEmpty(uids)) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uids", uids);
		return namedParameterJdbcTemplate.query(
				"select user_id from cdb.user_login_log where user_role=0 and user_id in (:uids) group by user_id",
				paramMap, new ResultSetExtractor<List<Long>>() {
					@Override
					public List<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
						List<Long> result = new ArrayList<Long>();
						while (rs.next()) {
							result.add(JdbcUtil.getLong(rs, 1));
						}
						return result;
					}
				});
	}

	/**
	 * Only devices with a bind time count, so rows whose device was never bound are ignored.
	 */
	private static final String QUERY_DEVICE_USER_MAP = "select device_id, number from cdb.sz_teacher_management_view "
			+ "where bind_device_time is not null and device_id in (:deviceIds)";

	/**
	 * Maps bound device ids to the teacher number on that device; an empty or null input returns
	 * an empty map without querying.
	 */
	@Override
	public Map<String, Long> getDeviceUserNumberMap(Collection<String> deviceIds) {
		if (deviceIds == null || deviceIds.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("deviceIds", deviceIds);
		return namedParameterJdbcTemplate.query(QUERY_DEVICE_USER_MAP, paramMap,
				new ResultSetExtractor<Map<String, Long>>() {
					@Override
					public Map<String, Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Long> resultMap = new HashMap<String, Long>();
						// When two bound rows share one device id, the later row overwrites the
						// earlier number.
						while (rs.next()) {
							resultMap.put(JdbcUtil.getString(rs, 1), JdbcUtil.getLong(rs, 2));
						}
						return resultMap;
					}
				});
	}
}
