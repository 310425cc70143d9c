/*
 * Stores and reads live-course operation records in yunying.sz_live_course_record. Writes and most
 * reads go through commons-dbutils runners built per call on the "serviceDataSource" pool, while
 * the single-record lookup uses the "namedParameterJdbcTemplateService" template and maps rows
 * with fillLiveCourseOpRecord. A record is inserted by saveRecord, marked ignored by
 * ignoreLiveClass (status 1 plus reason and clear time), and checked with the count or lookup
 * methods. Apart from the template lookup, each method catches the checked SQL failure, logs or
 * prints it, and rethrows it as a RuntimeException.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.LiveCourseOpRecordDao;
import com.ixtavan.shizi.po.mobile.LiveCourseOPRecord;
import com.ixtavan.shizi.util.MyQueryRunner;
import com.ixtavan.shizi.util.methodReturn.TwoTuple;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LiveCourseOpRecordDaoImpl implements LiveCourseOpRecordDao  {
	private final Logger log = LoggerFactory.getLogger(LiveCourseOpRecordDaoImpl.class);
	
	@Autowired
	@Qualifier("serviceDataSource")
	private DataSource masterDataSource;
	
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Override
	public void saveRecord(LiveCourseOPRecord lcor) {
		QueryRunner qr = new QueryRunner(masterDataSource);
		// Placeholder order must match the argument order on the update call; the record's
		// openRoleId is written to the open_role_uid column.
		String sql = "insert into yunying.sz_live_course_record(course_number,status,open_role_uid,create_time,clear_time,reason,class_course_type)  " +
		"values(?,?,?,?,?,?,?)";
		try {
			qr.update(sql,lcor.getCourseNumber(),lcor.getStatus(),lcor.getOpenRoleId(),lcor.getCreateTime(),lcor.getClearTime(),lcor.getReason(),lcor.getClassCourseType());
		} catch (SQLException e) {
		     // The record's toString and the cause go to the log, but the thrown exception carries
		     // only the message text.
		     log.error(lcor+"-->{插入失败!}"+e.toString(),e);
		    throw new RuntimeException(lcor+"-->{插入失败!}");
		}
	}
	
	@Override
	public List<LiveCourseOPRecord> findCourseOpRecordByConditation(LiveCourseOPRecord queryModel) {
		MyQueryRunner<LiveCourseOPRecord> mqr = new MyQueryRunner<LiveCourseOPRecord>(masterDataSource);
		String  sql  = null ;
		Object[] params = null ;
		try {
			 // generateSql derives a condition fragment and its parameters from the query model;
			 // the fixed "where 1=1" lets that fragment be appended as is, and an empty fragment
			 // selects every row.
			 TwoTuple<String, Object[]> ret = mqr.generateSql(queryModel,null);
			 sql = ret.first ;
			 params = ret.second;
			 log.info("\r\n ===== SQL is : "+sql);
			 log.info("\r\n参数为： "+Arrays.toString(params));
			 String sql_ = "select * from yunying.sz_live_course_record where 1=1 "+sql;
			// Rows are mapped to the runtime class of queryModel, so a subclass passed in yields a
			// list of that subclass.
			return mqr.toBeanList(sql_, params, queryModel.getClass());
		} catch (Exception e) {
		 log.error("查询直播课操作记录失败，参数：" + Arrays.toString(params), e);
		 throw new RuntimeException("query failure !", e);
		}
	}
	@Override
	public LiveCourseOPRecord findLiveClassCourseByCourseNumber(
			Long courseNumber, Integer courseType) {
		
		// The aliases are the labels fillLiveCourseOpRecord reads; reason is not selected, so the
		// returned record never has a reason set.
		String sql = "select course_number as courseNumber ,open_role_uid as openRoleUid, class_course_type as classCourseType ," +
				" create_time as createTime ,clear_time as clearTime ,status from yunying.sz_live_course_record where " +
				"course_number = :courseNumber and class_course_type = :classCourseType ";
		Map <String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("courseNumber", courseNumber);
		paramsMap.put("classCourseType", courseType);
		log.info("paramMap is : [" + paramsMap + "]");
		LiveCourseOPRecord liveCourseOpRecord = (LiveCourseOPRecord)namedParameterJdbcTemplate.query(sql, paramsMap, new ResultSetExtractor<LiveCourseOPRecord>() {

			@Override
			public LiveCourseOPRecord extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				// Only the first matching row is used; with no match the method returns null
				// rather than throwing.
				if (rs.next()) {
					LiveCourseOPRecord liveCourseOpRecord = fillLiveCourseOpRecord(rs);
					return liveCourseOpRecord;
				}
				return null;
			}
			
		});
		return liveCourseOpRecord;
	}

	/**
	 * 创建直播课操作记录
	 */
	private LiveCourseOPRecord fillLiveCourseOpRecord(ResultSet rs) {
		LiveCourseOPRecord liveCourseOpRecord = new LiveCourseOPRecord();
		try {
			// Per JDBC, getInt and getLong return 0 for SQL NULL, so a missing status or role id
			// reads as 0.
			liveCourseOpRecord.setClassCourseType(rs.getInt("classCourseType"));
			liveCourseOpRecord.setClearTime(rs.getTimestamp("clearTime"));
			liveCourseOpRecord.setCreateTime(rs.getTimestamp("createTime"));
			liveCourseOpRecord.setStatus(rs.getInt("status"));
			liveCourseOpRecord.setCourseNumber(rs.getLong("courseNumber"));
			liveCourseOpRecord.setOpenRoleId(rs.getLong("openRoleUid"));
		} catch (SQLException e) {
			// A read error is logged and rethrown unchecked.
			log.error("在填充直播课操作记录的时候发生异常：", e);
			throw new RuntimeException("fill record failure !", e);
		}
		return liveCourseOpRecord;
	}
	
	@Override
	public void ignoreLiveClass(LiveCourseOPRecord lcor) {
		// Every row with this type and number gets status 1 and a clear time of now; if no row
		// matches, nothing changes and no error is raised.
		String sql = "update yunying.sz_live_course_record set  status = 1 , reason = ? ,clear_time = ? where class_course_type = ? and  course_number = ?";
		Object[] params = new Object[]{lcor.getReason(),new Date(),lcor.getClassCourseType(),
				                                             lcor.getCourseNumber()};
		MyQueryRunner<LiveCourseOPRecord> mqr = new MyQueryRunner<LiveCourseOPRecord>(masterDataSource);
		try {
			mqr.update(sql, params);
		} catch (SQLException e) {
		 // The failure goes only to standard error, and the rethrown exception has no cause
		 // attached.
		 e.printStackTrace();
		 throw new RuntimeException("update failure !");
		}
	}
	@Override
	public int queryCourseOpRecordByCondition(Long courseNumber,
			Integer courseType,
			Integer status) {
		// All three values must match; a null argument compares with "= NULL", which matches no
		// row, so the count is 0.
		String sql = "select count(*) from yunying.sz_live_course_record where course_number = ? and class_course_type = ? and status = ?";
		QueryRunner qr = new QueryRunner(masterDataSource);
		Object[] params = {courseNumber,courseType,status};
		try {
			ResultSetHandler<Integer> res =new ResultSetHandler<Integer>() {
				@Override
				public Integer handle(ResultSet rs) throws SQLException {
					// With no row the count is reported as 0.
					if (rs.next()) {
						return rs.getInt(1);
					}
					return 0 ;
				}
			};
			return qr.query(sql, res, params);
		} catch (SQLException e) {
		  log.error("统计直播课操作记录失败，参数：" + Arrays.toString(params), e);
		  throw new RuntimeException("count query failure !", e);
		}
	}

}
