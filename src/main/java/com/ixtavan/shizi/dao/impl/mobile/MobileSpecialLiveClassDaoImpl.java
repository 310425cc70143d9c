/*
 * Builds live-class entries for organisation courses whose begin time falls in a window, using two
 * queries on the "namedParameterJdbcTemplateProd" template. The first lists courses from
 * cdb.org_course. The second counts purchases with status 1 in pay.course_purchase for those
 * course numbers, and the merge copies the teacher id and the count onto each course by course
 * number. Every entry gets a fixed course-URL prefix plus its number and class course type 2, and
 * the result is returned as a HashSet.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.MobileSpecialLiveClassDao;
import com.ixtavan.shizi.po.mobile.LiveClassInfo;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MobileSpecialLiveClassDaoImpl implements MobileSpecialLiveClassDao {
	public final Logger log = LoggerFactory.getLogger(MobileSpecialLiveClassDaoImpl.class);
	
	@Autowired
	@Qualifier("namedParameterJdbcTemplateProd")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Aliases match LiveClassInfo properties for BeanPropertyRowMapper; userId and enrollNum are
	 * not selected here and are filled in by the merge step.
	 */
	private static final String LIST_ALL_LIVE_CLASS_BY_TIME_CONDITION_SQL_1 = "select oc.number as courseNumber, oc.organization_number as organizationNumber, "
			+ "oc.price as coursePrice, oc.max_student as total, oc.name as name, oc.begin_time as createDate, oc.begin_time as startTime from cdb.org_course oc "
			+ "where oc.begin_time between :beginDate and :endDate order by oc.begin_time";
	/**
	 * Counts only purchases with status 1, one row per course number.
	 */
	private static final String LIST_ALL_LIVE_CLASS_BY_TIME_CONDITION_SQL_2 = "select course_number as courseNumber, teacher_user_id as userId, count(*) as enrollNum from pay.course_purchase "
			+ "where status = 1 and course_number in (:courseNumbers) group by course_number";

	@Override
	public Set<LiveClassInfo> listAllLiveClassByTimeCondition(String beginDate, String endDate) {
		MapSqlParameterSource paramSource = new MapSqlParameterSource();
		paramSource.addValue("beginDate", beginDate);
		paramSource.addValue("endDate", endDate);
		BeanPropertyRowMapper<LiveClassInfo> rowMapper = new BeanPropertyRowMapper<>(LiveClassInfo.class);
		List<LiveClassInfo> result = namedParameterJdbcTemplate.query(LIST_ALL_LIVE_CLASS_BY_TIME_CONDITION_SQL_1, 
				paramSource, rowMapper);
		//获取课程id集合
		List<Long> courseNumbers = Lists.transform(result, new Function<LiveClassInfo,Long>() {
			@Override
			public Long apply(LiveClassInfo obj) {
				return obj.getCourseNumber();
			}
		});
		//获取报名数
		Map<Long, LiveClassInfo> map = Collections.emptyMap();
		// With no courses the second query is skipped and the map stays empty, so every entry
		// would get enrollNum 0.
		if(CollectionUtils.isNotEmpty(courseNumbers)) {
			paramSource = new MapSqlParameterSource();
			paramSource.addValue("courseNumbers", courseNumbers);
			List<LiveClassInfo> result2 = namedParameterJdbcTemplate.query(LIST_ALL_LIVE_CLASS_BY_TIME_CONDITION_SQL_2, 
					paramSource, rowMapper);
			// uniqueIndex throws on duplicate keys; grouping by course_number keeps one row per
			// course.
			map = Maps.uniqueIndex(result2, new Function<LiveClassInfo,Long>() {
				@Override
				public Long apply(LiveClassInfo obj) {
					return obj.getCourseNumber();
				}
			});
		}
		//拼装
		for(LiveClassInfo obj : result) {
			obj.setCourseUrl("http://m.liveclass.example/org_class_course/" + obj.getCourseNumber());
			obj.setClassCourseType(2);
			LiveClassInfo temp = map.get(obj.getCourseNumber());
			// A course with no paid purchase gets 0 enrolments and keeps userId unset, since the
			// first query doesn't select it.
			if(temp == null) {
				obj.setEnrollNum(0);//报名数为0
			} else {
				obj.setUserId(temp.getUserId()); //老师id
				obj.setEnrollNum(temp.getEnrollNum());
			}
		}
		// The HashSet drops the begin-time ordering of the first query.
		return new HashSet<LiveClassInfo>(result);
	}
	
	
	
}
