/*
 * Looks up users in two ways: Hibernate criteria on the session inherited from CommonDaoImpl for
 * mobile-number searches, and plain SQL on cdb.user through the production named-parameter
 * template for batch lookups by id. Batch methods turn a collection of ids into one IN query and
 * return maps keyed by id, so ids with no row are simply absent from the result. Null or empty
 * inputs return empty results without touching the database.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.po.User;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class UserDaoImpl extends CommonDaoImpl<User, Long> implements UserDao {

	
	/**
	 * Chosen by qualifier so the id lookups run on the production data source, independent of the
	 * Hibernate session used by the criteria methods.
	 */
	@Autowired
	@Qualifier("namedParameterJdbcTemplateProd")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	public UserDaoImpl() {
        this(User.class);
    }

    public UserDaoImpl(Class<User> poClass) {
        super(poClass);
    }
	@Override
	public User getUserByMobile(String mobile) {
		// If more than one row matches, only the first element of the unordered result is
		// returned. If none match, the method returns null.
		Criteria criteria=getSession().createCriteria(User.class);
		criteria.add(Restrictions.eq("mobile",mobile));
		List<User> list=criteria.list();
		if(CollectionUtils.isEmpty(list)){
			return null;
		} else {
			return list.get(0);
		}
	}
	
	private static final String QUERY_NUMBER_BY_ID = "select id,number from cdb.user where id in (:userIds)";
	@Override
    public Map<Long, Long> getNumberByUserId(Collection<Long> userIds) {
		// Returning early also avoids sending an empty IN () list, which SQL rejects. The empty
		// map returned here is immutable, while the query path returns a mutable HashMap.
		if (userIds == null || userIds.isEmpty()){
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<>();
		// Spring expands the collection into one placeholder per id inside IN (:userIds).
		paramMap.put("userIds", userIds);
        return namedParameterJdbcTemplate.query(QUERY_NUMBER_BY_ID,paramMap,new ResultSetExtractor<Map<Long, Long>>(){

			@Override
			public Map<Long, Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, Long> result = new HashMap<>();
				int index = 0;
				while (rs.next()) {
					// Column positions restart at 1 for each row: first id, then number.
					index = 0;
					Long l = JdbcUtil.getLong(rs, ++index);
					result.put(l, JdbcUtil.getLong(rs, ++index));
				}
				return result;
			}});
    }
	
	private static final String QUERY_USER_BY_ID = "select id,number,name,mobile,email from cdb.user where id in (:userIds)";
	@Override
    public Map<Long, User> getUserById(Collection<Long> userIds) {
		if (userIds == null || userIds.isEmpty()){
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("userIds", userIds);
        return namedParameterJdbcTemplate.query(QUERY_USER_BY_ID,paramMap,new ResultSetExtractor<Map<Long, User>>(){

			@Override
			public Map<Long, User> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, User> result = new HashMap<>();
				User user = null;
				int index = 0;
				while(rs.next()) {
					index=0;
					user = new User();
					// Reads follow the select's column order id, number, name, mobile, email.
					// Adding a column means inserting its read at the matching position.
					user.setId(JdbcUtil.getInt(rs, ++index));
					user.setNumber(JdbcUtil.getLong(rs, ++index));
					user.setName(JdbcUtil.getString(rs, ++index));
					user.setMobile(JdbcUtil.getString(rs, ++index));
					user.setEmail(JdbcUtil.getString(rs, ++index));
					result.put(user.getId(), user);
				}
				return result;
			}});
    }
	@Override
	public List<User> getUserByMobiles(Set<String> teacherMobiles) {
		// Null or empty sets give a fresh mutable list rather than running a criteria query with
		// an empty IN restriction.
		if(GenericsUtils.isNullOrEmpty(teacherMobiles)){
			return new ArrayList<>();
		}
		Criteria criteria = getSession().createCriteria(User.class);
		criteria.add(Restrictions.in("mobile", teacherMobiles));
		List<User> list = criteria.list();
		return list;
	}

}
