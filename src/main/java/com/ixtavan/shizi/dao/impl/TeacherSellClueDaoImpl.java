/*
 * Loads the teacher profile behind a sales-clue record by joining the external teacher table to
 * the clue table on the teacher's user id and filtering on the clue id. The SQL aliases the
 * columns to camel-case names, and the whole result set is passed to DbUtil.createBean, which
 * builds the TeacherSellclueInfo that is returned.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TeacherSellClueDao;
import com.ixtavan.shizi.po.teacher.TeacherSellclueInfo;
import com.ixtavan.shizi.util.DbUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TeacherSellClueDaoImpl implements TeacherSellClueDao {
	
	private final Logger logger =LoggerFactory.getLogger(TeacherSellClueDaoImpl.class);
	/**
	 * The qualifier picks a specific named-parameter template bean, and that template binds clueId
	 * into the query.
	 */
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private  NamedParameterJdbcTemplate nameParameterJdbcTemplate;

	@Override
	public TeacherSellclueInfo findTeacherByClueId(Long clueId) {
		// The columns are aliased in camel case for the bean mapping, and createDate is filled
		// from the clue's update_time column.
		String selectSql = "select det.id , det.user_id as userId , det.realname as name,avatar as avatarId,avatar_type as avatarType , det.avatar_type as avatarType , det.sex ,det.address ,det.price_min as priceMin , det.source_type as sourceType,det.area_id as areaId ,det.organization_id as organizationId, det.course_type as courseType ,det.origin_url as originUrl,det.teacher_type as teacherType ,det.email ,det.categorys,yzi.status,yzi.open_role_uid as openRoleUid,yzi.operation_uid as operationUid , yzi.add_role_uid as addRoleUid,storage_ids as storageIds ,yzi.update_time as createDate   " ;
		String fromSql = " from db_external.teacher det inner join yunying.sz_sellclue_info yzi on det.user_id = yzi.object_id";
		// The clue id is bound as a named parameter and is never concatenated into the SQL text.
		String whereSql = " where yzi.id = :clueId";
		Map<String,Object> paramMap = new HashMap<String, Object>();
		paramMap.put("clueId", clueId);
		String sql = selectSql + fromSql + whereSql;
		// A ResultSetExtractor receives the whole ResultSet in one call, so all row handling is
		// left to DbUtil.createBean.
		return nameParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<TeacherSellclueInfo>(){

			@Override
			public TeacherSellclueInfo extractData(ResultSet rs) throws SQLException, DataAccessException{
				// The method returns whatever createBean returns, including null.
				TeacherSellclueInfo teacherSellclueInfo = null;
			try {
				// Any exception while building the bean is logged and rethrown as an SQLException
				// so that it reaches the caller.
				teacherSellclueInfo = (TeacherSellclueInfo) DbUtil.createBean(TeacherSellclueInfo.class, rs);
			} catch (Exception e) {
				logger.error("在封装老师线索的时候发生异常：",e);
				throw new SQLException("在封装老师线索的时候发生异常", e);
			}
			return teacherSellclueInfo;
			}});
	}

}
