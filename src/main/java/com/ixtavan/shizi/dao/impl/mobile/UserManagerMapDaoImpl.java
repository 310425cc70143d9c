/*
 * Answers whether a user id has at least one row in cdb.user_manager_map, using a single count
 * query through the production JdbcTemplate.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.UserManagerMapDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserManagerMapDaoImpl implements UserManagerMapDao {

	@Autowired
	@Qualifier("jdbcTemplateProd")
	private JdbcTemplate jdbcTemplate;

	/**
	 * Whether the teacher user is mapped to a manager in cdb.user_manager_map.
	 */
	@Override
	public boolean isExists(Long userId) {
		String sql = "select count(1) from cdb.user_manager_map where uid = ?";
		Integer count = jdbcTemplate.queryForObject(sql, Integer.class, userId);
		// A count query returns one row, and the null check guards the unboxing; any count above
		// zero, duplicates included, gives true.
		return count != null && count > 0;
	}
}
