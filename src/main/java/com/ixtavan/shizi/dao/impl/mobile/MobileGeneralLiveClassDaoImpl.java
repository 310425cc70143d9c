/*
 * Lists online live classes (lesson_way = 2) whose begin time falls in a given window, reading
 * cdb.teacher_class_course joined with its enrolment stats through the
 * "namedParameterJdbcTemplateProd" template. The four clause builders are joined by SqlMaker into
 * one named-parameter query, each row is mapped by fillLiveClassInfo, and the course URL is set to
 * a configured prefix plus the course number, with class course type 1. A row that cannot be
 * mapped is logged and skipped. The rows are returned as a HashSet.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.util.PropertiesReader;
import com.ixtavan.shizi.dao.mobile.MobileGeneralLiveClassDao;
import com.ixtavan.shizi.po.mobile.LiveClassInfo;
import com.ixtavan.shizi.util.SqlMaker;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MobileGeneralLiveClassDaoImpl implements
		MobileGeneralLiveClassDao {
	public static final Logger log = LoggerFactory.getLogger(MobileGeneralLiveClassDaoImpl.class);
	/**
	 * Read once when the class loads, so a changed property takes effect only after a restart.
	 */
	public static final String GENERAL_COURSE_URL = PropertiesReader.getValue("shizi.properties", "generalCourse.url");
	@Autowired
	@Qualifier("namedParameterJdbcTemplateProd")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	static {
		log.info("输出地地址为： " + GENERAL_COURSE_URL);
	}

	@Override
	public Set<LiveClassInfo> listAllLiveClassByTimeCondition(String beginDate,
			String endDate) {
		Map <String, Object> paramMap = new HashMap<String, Object>();
		StringBuilder selectSql = new StringBuilder("select tcc.number as number , tcc.user_id as userId , tcc.organization_number as organizationNumber ,tcc.target , tcc.student_desc ,tcc.price as coursePrice" +
				" , tcc.max_student as total,tcc.min_student as minStudent , tcc.name as name ,tcc.begin_time as createDate , ccs.status_succ as enrollNum ");
		StringBuilder fromSql = new StringBuilder(" from cdb.teacher_class_course tcc inner join cdb.class_course_stat ccs on tcc.number = ccs.class_course_number ");
		// The dates arrive as strings and are compared against begin_time by the database, so they
		// must be in a form it can convert; lesson_way is left unqualified.
		StringBuilder whereSql = new StringBuilder(" where tcc.begin_time between :beginDate and :endDate and lesson_way = 2");
		StringBuilder orderByAndGroupBySql = new StringBuilder("  order by tcc.begin_time ");
		
		List <StringBuilder> sqlList = new ArrayList<StringBuilder>();
		sqlList.add(selectSql);
		sqlList.add(fromSql);
		sqlList.add(whereSql);
		sqlList.add(orderByAndGroupBySql);
		
		paramMap.put("beginDate", beginDate);
		paramMap.put("endDate",endDate);
		String sql = SqlMaker.makerSql(sqlList,1,2,3,4);
		List<LiveClassInfo> liveClasses = null; 
		liveClasses = (List<LiveClassInfo>) namedParameterJdbcTemplate.query(sql, paramMap,new ResultSetExtractor<List<LiveClassInfo>>() {
			@Override
			public List<LiveClassInfo> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				List<LiveClassInfo> lcis = new ArrayList<LiveClassInfo>();
				LiveClassInfo lci = null ;
				// The try sits inside the loop so one bad row, such as a null begin time raising a
				// NullPointerException in fillLiveClassInfo, drops only that row and the rest are
				// still returned.
				while (rs.next()) {
					try {
						lci = fillLiveClassInfo(rs);
						lci.setCourseUrl(GENERAL_COURSE_URL+lci.getCourseNumber());
						lci.setClassCourseType(1);
					    lcis.add(lci);
					} catch (Exception e) {
						log.error("读取直播课数据行失败，已跳过该行", e);
					}
				}
				return lcis;
			}
		});
		// The HashSet loses the begin-time ordering and merges entries that LiveClassInfo.equals
		// treats as equal.
		return new HashSet<LiveClassInfo>(liveClasses);
	}
	/**
	 * 创建直播课对象
	 */
	private LiveClassInfo fillLiveClassInfo(ResultSet rs) throws SQLException{
		LiveClassInfo lci = new LiveClassInfo();
		lci.setEnrollNum(rs.getInt("enrollNum"));
		// A null begin time makes getTime throw; createDate and startTime are set to the same Date
		// instance.
		Timestamp timeSatmpDate = rs.getTimestamp("createDate");
		Date date = new Date(timeSatmpDate.getTime());
		lci.setCreateDate(date);
		lci.setStartTime(date);
		lci.setTotal(rs.getInt("total"));
		lci.setOrganizationNumber(rs.getLong("organizationNumber"));
		lci.setUserId(rs.getLong("userId"));
		lci.setCourseNumber(rs.getLong("number"));
		lci.setCoursePrice(rs.getDouble("coursePrice"));
		lci.setName(rs.getString("name"));
		lci.setTarget(rs.getString("target"));
		// target and student_desc are not aliased, so they are read by their raw column names.
		lci.setStudentDesc(rs.getString("student_desc"));
		return lci;
	}
	
}
