/*
 * Loads Student data from the cdb schema in two ways: Hibernate Criteria queries that join the
 * mapped user association, and native SQL on the "namedParameterJdbcTemplateProd" template whose
 * rows are copied into Student by setStudent. The id that getById, getByIds and getStudentByUid
 * take or key on is the user id, not the student row's id. getByIds passes the ids to
 * ListBatchQueryTemplate, whose callback queries in its own stateless session. Null or empty
 * inputs return immutable empty collections (null for search) without touching the database.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.StudentDao;
import com.ixtavan.shizi.po.Student;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class StudentDaoImpl extends CommonDaoImpl<Student, Long> implements StudentDao {

	@Autowired
    @Qualifier(value = "namedParameterJdbcTemplateProd")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/** 联表查询学生的语句 */
	private static final String QUERY_STUDENT = "select s.id, s.user_id, s.realname, s.area_id, s.created_at, u.mobile, "
			+ "u.email, u.number from cdb.student s join cdb.user u on s.user_id=u.id";
	/** 查询用户是否有学生权限 */
	private static final String IS_STUDENT_SQL = "select user_id from cdb.user_role where role=2 and user_id in (:uid)";
	
	public StudentDaoImpl() {
		this(Student.class);
	}

	public StudentDaoImpl(Class<Student> poClass) {
		super(poClass);
	}

	@Override
	public Student getById(Long id) {
		// Matches on the joined user's id, so the argument is a user id; uniqueResult gives null
		// when no row matches and throws when several students share that user.
		Criteria criteria = getSession().createCriteria(Student.class);
		criteria.createAlias("user", "user");
		criteria.add(Restrictions.eq("user.id", id));
		return (Student)criteria.uniqueResult();
	}

	@Override
	public List<Student> getByIds(Collection<Long> ids) {
		if(ids == null || ids.isEmpty()) {
			// The returned list is immutable, so callers must not add to it.
			return Collections.<Student>emptyList();
		}
		ListBatchQueryTemplate<Long, Student> bqTemp = new ListBatchQueryTemplate<Long, Student>();
		return bqTemp.batchQuery(ids, new BatchQueryCallback<Long, List<Student>>() {

			@Override
			public List<Student> doQuery(Collection<Long> ids) {
				StatelessSession session = null;
				try {
					// A stateless session holds no persistence context, so the returned students
					// are not tracked; the finally block closes it even when the query throws.
					session = getStatelessSession();
					Criteria criteria = session.createCriteria(Student.class);
					criteria.createAlias("user", "user");
					criteria.add(Restrictions.in("user.id", ids));
					return criteria.list();
				} finally {
					if(session != null) {
						session.close();
						session = null;
					}
				}
			}
		});
	}

	@Override
	public List<Student> search(String key) {
		if(key == null) {
			return Collections.<Student>emptyList();
		}
		// The same named parameter is bound for both mobile and number, so one key can match
		// either field.
		String sql = QUERY_STUDENT + " where u.mobile=:key or u.number=:key";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		return namedParameterJdbcTemplate.query(sql, param, new ResultSetExtractor<List<Student>>(){

			@Override
			public List<Student> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<Student> result = new ArrayList<Student>();
				int index = 0;
				Student s=null;
				while(rs.next()) {
					// Resetting to 0 each row makes setStudent start at column 1; its returned
					// index is not needed here.
					index = 0;
					s = new Student();
					setStudent(s, rs, index);
					result.add(s);
				}
				return result;
			}
			
		});
	}
	
	/**
	 * 设置学生的信息，返回最后读取的列序号
	 */
	private int setStudent(Student s, ResultSet rs, int index) throws SQLException {
		// Columns are read in the exact order of the QUERY_STUDENT select list: s.id becomes
		// studentId, s.user_id becomes id, then realname, area_id, created_at, mobile, email and
		// number; starting from 0 it returns 8, so any change to that select list must be mirrored
		// here.
		index += 1;
		s.setStudentId(JdbcUtil.getInt(rs, index));
		index += 1;
		s.setId(JdbcUtil.getLong(rs, index));
		index += 1;
		s.setName(JdbcUtil.getString(rs, index));
		index += 1;
		s.setAreaId(JdbcUtil.getLong(rs, index));
		index += 1;
		s.setCreatedAt(JdbcUtil.getTimestamp(rs, index));
		index += 1;
		s.setMobile(JdbcUtil.getString(rs, index));
		index += 1;
		s.setEmail(JdbcUtil.getString(rs, index));
		index += 1;
		s.setNumber(JdbcUtil.getLong(rs, index));
		return index;
	}

	@Override
	public Map<Long, Boolean> isUserHasStudentRole(Collection<Long> ids) {
		if(ids == null || ids.isEmpty()) {
			return Collections.<Long, Boolean>emptyMap();
		}
		Map<String, Object> params = new HashMap<String, Object>(1);
		// NamedParameterJdbcTemplate expands the collection into the in (:uid) list, one
		// placeholder per element.
		params.put("uid", ids);
		Map<Long, Boolean> result = new HashMap<Long, Boolean>(ids.size());
		Set<Long> sids = namedParameterJdbcTemplate.query(IS_STUDENT_SQL, 
				params,
				new ResultSetExtractor<Set<Long>>() {

					@Override
					public Set<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Set<Long> result = new HashSet<Long>();
						while(rs.next()) {
							// A Set absorbs a user id that appears on several role rows.
							result.add(JdbcUtil.getLong(rs, 1));
						}
						return result;
					}
			
				});
		// Every requested id gets an entry, so for ids {5, 9} where only 9 has role 2 the result
		// is {5=false, 9=true}; duplicate ids collapse into one key.
		for (Long id : ids) {
			result.put(id, sids.contains(id));
		}
		return result;
	}
	
	@Override
	public Map<Long, String> getNameByUid(Collection<Long> userIds) {
		if(CollectionUtils.isEmpty(userIds)){
			return Collections.emptyMap();
		}
		
		Map<String, Object> paras = new HashMap<String, Object>(1);
		paras.put("userIds", userIds);
		return namedParameterJdbcTemplate.query("select user_id, realname from cdb.student where user_id in (:userIds)", 
				paras, 
				new ResultSetExtractor<Map<Long, String>>() {
			@Override
			public Map<Long, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, String> result = new HashMap<Long, String>();
				// Users without a student row are absent from the map; if two rows share a
				// user_id, the later one wins.
				while(rs.next()) {
					//获取UserId，Name
					result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getString(rs, 2));
				}
				return result;
			}
		});
	}

	@Override
	public Map<Long, Student> getStudentByUid(Collection<Long> userIds) {
		if(CollectionUtils.isEmpty(userIds)){
			return Collections.emptyMap();
		}
		String sql = QUERY_STUDENT + " where s.user_id in (:userIds)";
		Map<String, Object> paras = new HashMap<String, Object>(1);
		paras.put("userIds", userIds);
		return namedParameterJdbcTemplate.query(sql, paras, new ResultSetExtractor<Map<Long, Student>>() {
			@Override
			public Map<Long, Student> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, Student> result = new HashMap<Long, Student>();
				while(rs.next()) {
					int index = 0;
					Student s=new Student();
					setStudent(s, rs, index);
					// The key is s.getId(), which setStudent fills from s.user_id, so the map is
					// keyed by user id and a repeated user id keeps the last row.
					result.put(s.getId(), s);
				}
				return result;
			}
		});
	}

}
