/*
 * Finds the cdb.teacher row for a user through the injected NamedParameterJdbcTemplate and returns
 * only its id and user_id, wrapped in a TeacherInfo.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.TeacherInfoDao;
import com.ixtavan.shizi.po.teacher.TeacherInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TeacherInfoDaoImpl implements TeacherInfoDao {

	/**
	 * The qualifier makes injection pick the template bean named namedParameterJdbcTemplateProd.
	 */
	@Autowired
	@Qualifier(value = "namedParameterJdbcTemplateProd")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Override
	public TeacherInfo findTeacherInfoByUserId(Long userId) {
		String sql = "select id,user_id from cdb.teacher where user_id=:userId";
		// The map key must match the :userId placeholder in the SQL text.
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("userId", userId);
		return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<TeacherInfo>() {
			@Override
			public TeacherInfo extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				// Only the first row is read. No match returns null, and any further rows for the
				// same user are ignored.
				if(rs.next()){
					TeacherInfo teacherInfo = new TeacherInfo();
					teacherInfo.setId(rs.getLong("id"));
					teacherInfo.setUserId(rs.getLong("user_id"));
					return teacherInfo;
				}
				return null;
			}
		});
	}
}
