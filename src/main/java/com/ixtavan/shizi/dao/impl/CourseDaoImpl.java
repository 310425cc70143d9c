/*
 * Reads course purchases, joined with their course detail rows, from the pay schema, along with
 * teacher ids per org course and signup types per parent purchase. getCoursePurchase covers
 * purchases whose parent_purchase_type is 0. getUnionCoursePurchase covers the rest and adds trade
 * order columns. Both build the SQL text and the named-parameter map together: first the column
 * list, then the from clause, the org filter and the optional filters from appendSQL. Each row is
 * then read by position through setCoursePurchase, which fixes the first 13 columns; each method
 * reads its own extra columns after those.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CourseDao;
import com.ixtavan.shizi.po.course.CoursePurchase;
import com.ixtavan.shizi.util.BeanUtils;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CourseDaoImpl implements CourseDao {
	
	@Autowired
	@Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Thirteen shared columns in a fixed order. setCoursePurchase reads them by position 1 to 13,
	 * so any column added, removed or reordered here must change there too. Callers append their
	 * extra columns after these.
	 */
	private static final String QUERY_COURSE_PURCHASE_SQL = "select p.purchase_id, p.organization_id, p.user_id, d.subject_id, "
			+ "p.pay_money, p.except_coupon_money, p.create_time, p.status, p.pay_time, d.freq, d.lesson_way, p.course_id, p.parent_purchase_id"; 
	/**
	 * The left join keeps purchases that have no detail row; the d columns then come back as SQL
	 * NULL. The string ends inside a where clause, so every later filter starts with " and".
	 */
	private static final String NORMAL_FROM = " from pay.course_purchase p left join pay.course_detail d on p.purchase_id=d.purchase_id where p.parent_purchase_type=0";
	/**
	 * Only trade orders with status 1 join. Purchases with no such order still appear, with NULL
	 * in the toi columns.
	 */
	private static final String UNION_FROM = " from pay.course_purchase p left join pay.course_detail d on p.purchase_id=d.purchase_id left join pay.trade_order_info toi on p.parent_purchase_id=toi.pro_purchase_id and toi.status=1 where p.parent_purchase_type!=0";
	private static final String QUERY_TEACHER_ID_SQL = "select org_course_id, user_id from cdb.org_course_teacher where org_course_id in (:orgCourseIds)";
	
	@Override
	public List<CoursePurchase> getCoursePurchase(Collection<Long> orgIds, Integer type, Date createStart, Date createEnd) {
		StringBuilder sql = new StringBuilder(QUERY_COURSE_PURCHASE_SQL);
		// Becomes column 14, read right after the shared block.
		sql.append(", p.pay_type ");
		sql.append(NORMAL_FROM);
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// A null orgIds means no org restriction beyond a non-null organization_id. An empty
		// collection means no orgs at all, so the method returns at once without running a query.
		if(orgIds == null) {
			sql.append(" and  p.organization_id is not null ");
		} else {
			if (orgIds.isEmpty()) {
				return Collections.emptyList();
			} else {
				sql.append(" and  p.organization_id in (:orgIds) ");
				paramMap.put("orgIds", orgIds);
			}
		}
		// Must run after the from clause and the org filter, because it only appends " and ..."
		// conditions.
		appendSQL(sql, paramMap, type, createStart, createEnd);
		JdbcUtil.logParamMap(paramMap);
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<List<CoursePurchase>>() {
			@Override
			public List<CoursePurchase> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<CoursePurchase> result = new ArrayList<CoursePurchase>();
				CoursePurchase cp = null;
				int index = 0;
				while(rs.next()) {
					// The index is reset for each row. setCoursePurchase, started at 0, returns
					// 13, so pay_type is read at 14.
					index = 0;
					cp = new CoursePurchase();
					index = setCoursePurchase(cp, rs, index);
					index = index + 1;
					cp.setCpPayType(JdbcUtil.getString(rs, index));
					result.add(cp);
				}
				return result;
			}
		});
	}
	
	@Override
	public List<CoursePurchase> getUnionCoursePurchase(Collection<Long> orgIds, Integer type, Date createStart, Date createEnd) {
		StringBuilder sql = new StringBuilder(QUERY_COURSE_PURCHASE_SQL);
		// These add column 14 (platform_trade_no) and column 15 (the trade order's pay_type) after
		// the shared block.
		sql.append(", toi.platform_trade_no, toi.pay_type ");
		sql.append(UNION_FROM);
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if(orgIds == null) {
			sql.append(" and  p.organization_id is not null ");
		} else {
			if (orgIds.isEmpty()) {
				return Collections.emptyList();
			} else {
				sql.append(" and  p.organization_id in (:orgIds) ");
				paramMap.put("orgIds", orgIds);
			}
		}
		appendSQL(sql, paramMap, type, createStart, createEnd);
		JdbcUtil.logParamMap(paramMap);
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<List<CoursePurchase>>() {
			@Override
			public List<CoursePurchase> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<CoursePurchase> result = new ArrayList<CoursePurchase>();
				CoursePurchase cp = null;
				int index = 0;
				while(rs.next()) {
					index = 0;
					cp = new CoursePurchase();
					index = setCoursePurchase(cp, rs, index);
					
					// Columns 14 and 15 come from the toi join, so both are NULL on rows with no
					// trade order of status 1.
					index = index + 1;
					cp.setPlatformTradeNo(JdbcUtil.getLong(rs, index));
					
					index = index + 1;
					cp.setToiPayType(JdbcUtil.getInt(rs, index));
					
					result.add(cp);
				}
				return result;
			}
		});
	}
	
	/**
	 * Each non-null argument adds one condition and the map entry for its placeholder; a null
	 * argument adds neither. Both time bounds are inclusive. For example, type=2 with only
	 * createStart set appends " and p.course_type=:type and p.create_time>=:createStart" and puts
	 * two entries in paramMap.
	 */
	private void appendSQL(StringBuilder sql, Map<String, Object> paramMap, Integer type, Date createStart, Date createEnd) {
		if(type != null) {
			sql.append(" and p.course_type=:type");
			paramMap.put("type", type);
		}
		if(createStart != null) {
			sql.append(" and p.create_time>=:createStart");
			paramMap.put("createStart", createStart);
		}
		if(createEnd != null) {
			sql.append(" and p.create_time<=:createEnd");
			paramMap.put("createEnd", createEnd);
		}
	}
	
	/**
	 * Reads columns index+1 to index+13 in the order of QUERY_COURSE_PURCHASE_SQL and returns the
	 * last index it read. Callers continue from that value to read their extra columns.
	 */
	private int setCoursePurchase(CoursePurchase cp, ResultSet rs, int index) throws SQLException {
		index = index + 1;
		cp.setPurchaseId(JdbcUtil.getLong(rs, index));
		
		index = index + 1;
		cp.setOrgId(JdbcUtil.getLong(rs, index));
		
		index = index + 1;
		cp.setStudentId(JdbcUtil.getLong(rs, index));
		
		index = index + 1;
		cp.setSubjectId(JdbcUtil.getLong(rs, index));
		
		index = index + 1;
		cp.setPayMoney(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index)));
		
		index = index + 1;
		cp.setExceptCouponMoney(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, index)));
		
		index = index + 1;
		cp.setCreateTime(JdbcUtil.getTimestamp(rs, index));
		
		index = index + 1;
		cp.setStatus(JdbcUtil.getInt(rs, index));
		
		index = index + 1;
		cp.setPayTime(JdbcUtil.getTimestamp(rs, index));
		
		index = index + 1;
		cp.setFreq(JdbcUtil.getInt(rs, index));
		
		index = index + 1;
		cp.setLessonWay(JdbcUtil.getInt(rs, index));
		
		index = index + 1;
		cp.setCourseId(JdbcUtil.getLong(rs, index));
		
		index = index + 1;
		cp.setParentPurchaseId(JdbcUtil.getLong(rs, index));
		
		return index;
	}
	
	@Override
	public Map<Long, List<Long>> getTeacherIdByOrgCourseId(Collection<Long> orgCourseIds) {
		// A null or empty input returns an empty map without querying. Collections.emptyMap cannot
		// be added to.
		if(CollectionUtils.isEmpty(orgCourseIds)) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("orgCourseIds", orgCourseIds);
		return namedParameterJdbcTemplate.query(QUERY_TEACHER_ID_SQL, paramMap, new ResultSetExtractor<Map<Long, List<Long>>>() {
			@Override
			public Map<Long, List<Long>> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, List<Long>> result = new HashMap<Long, List<Long>>();
				List<Long> teacherIds = null;
				int index = 0;
				// Groups rows by org_course_id. A course with several teachers gets one list, with
				// the ids in row order. Repeated rows would repeat an id in the list.
				while(rs.next()) {
					index = 0;
					index = index + 1;
					Long orgCourseId = JdbcUtil.getLong(rs, index);
					index =  index + 1;
					Long teacherId = JdbcUtil.getLong(rs, index);
					// The first row for a course creates its list; later rows for that course
					// append to it.
					if(result.containsKey(orgCourseId)) {
						result.get(orgCourseId).add(teacherId);
					} else {
						teacherIds = new ArrayList<Long>();
						teacherIds.add(teacherId);
						result.put(orgCourseId, teacherIds);
					}
				}
				return result;
			}
		});
	}

	@Override
	public Map<Long, Integer> getSignupType(Collection<Long> parentPurchaseIds) {
		// A null or empty input returns an empty map without querying.
		if(CollectionUtils.isEmpty(parentPurchaseIds)) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("parentPurchaseIds", parentPurchaseIds);
		return namedParameterJdbcTemplate.query("select signup_purchase_id, signup_type from yunying.org_signup_info "
				+ "where signup_purchase_id in (:parentPurchaseIds)", paramMap, new ResultSetExtractor<Map<Long, Integer>>() {
			@Override
			public Map<Long, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, Integer> result = new HashMap<Long, Integer>();
				while(rs.next()) {
					// There is one entry per signup_purchase_id. If several rows share an id, put
					// overwrites, so the last row read wins.
					result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
				}
				return result;
			}
		});
	}
}
