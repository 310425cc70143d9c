/*
 * Data access for tags in yunying.g_tag and for the rows in yunying.sz_sku_tag_map that attach
 * tags to courses of a course type. Batch inserts go through JdbcUtil.update on the plain
 * JdbcTemplate, with a statement setter per row. Queries and deletes with IN lists use the
 * named-parameter template, which expands collections into placeholder lists. Methods that take a
 * collection return an empty result or do nothing when it is empty, so no empty IN list is sent.
 * The two row mappers read columns by position, so each select list must keep the column order
 * they expect.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TagDao;
import com.ixtavan.shizi.po.SkuTagMap;
import com.ixtavan.shizi.po.Tag;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class TagDaoImpl implements TagDao {
	private final Logger log = LoggerFactory.getLogger(TagDaoImpl.class);
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired
	@Qualifier("jdbcTemplateService")
	JdbcTemplate jdbcTemplate;

	/**
	 * create_time is filled by the database's now(), leaving five placeholders. The Tag's m2id
	 * value is stored in the group_id column.
	 */
	private static final String ADD_PTAG_SQL = "insert into yunying.g_tag(tag,app_id,op_id,op_name,group_id,create_time) values(?,?,?,?,?,now())";

	@Override
	public void addTag(Collection<Tag> datas) {
		if (CollectionUtils.isEmpty(datas)) {
			return;
		}
		JdbcUtil.update(jdbcTemplate, ADD_PTAG_SQL, datas, new ParameterizedPreparedStatementSetter<Tag>() {
			int index;

			@Override
			public void setValues(PreparedStatement ps, Tag obj) throws SQLException {
				// Binding order follows the column list of ADD_PTAG_SQL. index is reset per row
				// because the field keeps its value between rows.
				index = 0;
				JdbcUtil.setString(ps, ++index, obj.getTag());
				JdbcUtil.setInt(ps, ++index, obj.getAppId());
				JdbcUtil.setInt(ps, ++index, obj.getOpId());
				JdbcUtil.setString(ps, ++index, obj.getOpName());
				JdbcUtil.setInt(ps, ++index, obj.getM2id());
			}
		});
	}

	private static final String DEL_TAGS_BY_ID_SQL = "delete from yunying.g_tag where id in(:ids)";

	@Override
	public void delTagsById(Collection<Long> ids) {
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>(1);
		paramMap.put("ids", ids);
		namedParameterJdbcTemplate.update(DEL_TAGS_BY_ID_SQL, paramMap);
	}

	/**
	 * Maps the seven columns of LIST_PTAG_SQL and GET_TAGS_BY_ID_SQL by position, with group_id
	 * going into m2id. index and obj are instance fields, so each query here creates its own
	 * mapper.
	 */
	private class TagRowMapper implements RowMapper<Tag> {
		int index;
		Tag obj;

		@Override
		public Tag mapRow(ResultSet rs, int rowNum) throws SQLException {
			index = 0;
			obj = new Tag();
			obj.setId(rs.getLong(++index));
			obj.setTag(rs.getString(++index));
			obj.setAppId(rs.getInt(++index));
			obj.setOpId(rs.getInt(++index));
			obj.setOpName(rs.getString(++index));
			obj.setM2id(rs.getInt(++index));
			obj.setCreateTime(JdbcUtil.getTimestamp(rs, ++index));
			return obj;
		}
	}

	/**
	 * The always-true 1=1 lets listTag append every optional filter with a leading and.
	 */
	private static final String LIST_PTAG_SQL = "select id,tag,app_id,op_id,op_name,group_id,create_time from yunying.g_tag where 1=1";

	@Override
	public List<Tag> listTag(Integer appId, Integer opId, Integer m2id, String tag) {
		StringBuilder sql = new StringBuilder(LIST_PTAG_SQL);
		Map<String, Object> paramMap = new HashMap<String, Object>(4);
		if (appId != null) {
			sql.append(" and app_id=:appId");
			paramMap.put("appId", appId);
		}
		if (opId != null) {
			sql.append(" and op_id=:opId");
			paramMap.put("opId", opId);
		}
		if (m2id != null) {
			sql.append(" and group_id=:m2id");
			paramMap.put("m2id", m2id);
		}
		if (tag != null) {
			sql.append(" and tag like :tag");
			paramMap.put("tag", tag + "%");
		}
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new TagRowMapper());
	}

	private static final String GET_TAGS_BY_ID_SQL = "select id,tag,app_id,op_id,op_name,group_id,create_time from yunying.g_tag where id in(:ids)";

	@Override
	public List<Tag> getTagsById(Collection<Long> ids) {
		if (CollectionUtils.isEmpty(ids)) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>(1);
		paramMap.put("ids", ids);
		return namedParameterJdbcTemplate.query(GET_TAGS_BY_ID_SQL, paramMap, new TagRowMapper());
	}
	
	@Override
	public Map<Long, Tag> getTagBriefById(Collection<Long> ids){
		if (CollectionUtils.isEmpty(ids)) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>(1);
		paramMap.put("ids", ids);
		return namedParameterJdbcTemplate.query("select id,tag from yunying.g_tag where id in (:ids)", paramMap, new ResultSetExtractor<Map<Long, Tag>>(){
			@Override
			public Map<Long, Tag> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, Tag> result = new HashMap<Long, Tag>();
				while(rs.next()){
					Tag t = new Tag();
					t.setId(JdbcUtil.getLong(rs, 1));
					t.setTag(JdbcUtil.getString(rs, 2));
					result.put(t.getId(), t);
				}
				return result;
			}
		});
	}

	@Override
	public Tag getTagById(Long id) {
		if (id == null) {
			return null;
		}
		List<Tag> result = getTagsById(Arrays.asList(id));
		if (CollectionUtils.isEmpty(result)) {
			return null;
		}
		return result.get(0);
	}

	/**
	 * Reads the seven columns of the sku tag map selects in order. Like TagRowMapper, it keeps
	 * per-row state in fields and is created fresh for each query.
	 */
	private class SkuTagMapRowMapper implements RowMapper<SkuTagMap> {
		SkuTagMap obj;
		int index;

		@Override
		public SkuTagMap mapRow(ResultSet rs, int rowNum) throws SQLException {
			index = 0;
			obj = new SkuTagMap();
			obj.setId(rs.getLong(++index));
			obj.setCourseType(rs.getInt(++index));
			obj.setCourseId(rs.getLong(++index));
			obj.setCourseNumber(rs.getLong(++index));
			obj.setTagId(rs.getLong(++index));
			obj.setOpId(rs.getInt(++index));
			obj.setCreateTime(JdbcUtil.getTimestamp(rs, ++index));
			return obj;
		}
	}

	private static final String GET_SKU_PTAG_MAPS_BY_PTAG_ID_SQL = "select id,course_type,course_id,course_number,tag_id,op_id,create_time from yunying.sz_sku_tag_map where tag_id in(:tagIds)";

	@Override
	public List<SkuTagMap> getSkuTagMapsByTagId(Collection<Long> tagIds) {
		if (CollectionUtils.isEmpty(tagIds)) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>(1);
		paramMap.put("tagIds", tagIds);
		return namedParameterJdbcTemplate.query(GET_SKU_PTAG_MAPS_BY_PTAG_ID_SQL, paramMap, new SkuTagMapRowMapper());
	}

	private static final String DEL_SKU_PTAG_MAP_BY_COURSE_ID_SQL = "delete from yunying.sz_sku_tag_map where course_type=:courseType and course_id in(:courseIds)";

	@Override
	public void delSkuTagMapByCourseIdAndTag(int courseType, Collection<Long> courseIds, Long tagId) {
		if (CollectionUtils.isEmpty(courseIds)) {
			return;
		}
		StringBuilder sql = new StringBuilder(DEL_SKU_PTAG_MAP_BY_COURSE_ID_SQL);
		Map<String, Object> paramMap = new HashMap<String, Object>(3);
		paramMap.put("courseType", courseType);
		paramMap.put("courseIds", courseIds);
		if (tagId != null) {
			sql.append(" and tag_id=:tagId");
			paramMap.put("tagId", tagId);
		}
		namedParameterJdbcTemplate.update(sql.toString(), paramMap);
	}

	private static final String ADD_SKU_PTAG_MAPS_SQL = "insert into yunying.sz_sku_tag_map(course_type,course_id,course_number,tag_id,op_id,create_time) values(?,?,?,?,?,now())";

	@Override
	public void addSkuTagMaps(Collection<SkuTagMap> datas) {
		if (CollectionUtils.isEmpty(datas)) {
			return;
		}
		// create_time again comes from now(), so five values are bound in the column order of
		// ADD_SKU_PTAG_MAPS_SQL.
		JdbcUtil.update(jdbcTemplate, ADD_SKU_PTAG_MAPS_SQL, datas, new ParameterizedPreparedStatementSetter<SkuTagMap>() {
			int index;

			@Override
			public void setValues(PreparedStatement ps, SkuTagMap obj) throws SQLException {
				index = 0;
				JdbcUtil.setInt(ps, ++index, obj.getCourseType());
				JdbcUtil.setLong(ps, ++index, obj.getCourseId());
				JdbcUtil.setLong(ps, ++index, obj.getCourseNumber());
				JdbcUtil.setLong(ps, ++index, obj.getTagId());
				JdbcUtil.setInt(ps, ++index, obj.getOpId());
			}
		});
	}

	private static final String COUNT_SKU_TAGS_SQL = "select course_id,count(*) from yunying.sz_sku_tag_map where course_type=:courseType and course_id in(:courseIds) group by course_id";

	@Override
	public Map<Long, Integer> countSkuTags(int courseType, Collection<Long> courseIds) {
		if (CollectionUtils.isEmpty(courseIds)) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>(2);
		paramMap.put("courseType", courseType);
		paramMap.put("courseIds", courseIds);
		return namedParameterJdbcTemplate.query(COUNT_SKU_TAGS_SQL, paramMap, new ResultSetExtractor<Map<Long, Integer>>() {

			@Override
			public Map<Long, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, Integer> result = new HashMap<Long, Integer>();
				while (rs.next()) {
					result.put(rs.getLong(1), rs.getInt(2));
				}
				return result;
			}
		});
	}

	private static final String GET_SKU_PTAG_MAPS_HAS_PTAG_SQL = "select id,course_type,course_id,course_number,tag_id,op_id,create_time from yunying.sz_sku_tag_map where tag_id=:tagId and course_type=:courseType and course_id in(:courseIds)";

	@Override
	public List<SkuTagMap> getSkuTagMapsHasTag(long tagId, int courseType, Collection<Long> courseIds) {
		if (CollectionUtils.isEmpty(courseIds)) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>(3);
		paramMap.put("tagId", tagId);
		paramMap.put("courseType", courseType);
		paramMap.put("courseIds", courseIds);
		return namedParameterJdbcTemplate.query(GET_SKU_PTAG_MAPS_HAS_PTAG_SQL, paramMap, new SkuTagMapRowMapper());
	}

	private static final String GET_COMMON_PTAG_IDS_SQL = "select tag_id from yunying.sz_sku_tag_map where course_type=:courseType and course_id in(:courseIds) group by tag_id having count(*)=:num";

	@Override
	public List<Long> getCommonTagIds(int courseType, Collection<Long> courseIds) {
		if (CollectionUtils.isEmpty(courseIds)) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<String, Object>(3);
		// num counts duplicates in courseIds, while the IN list matches each course once.
		// Duplicate mapping rows also raise a tag's count, so either case changes which tags reach
		// num.
		paramMap.put("num", courseIds.size());
		paramMap.put("courseType", courseType);
		paramMap.put("courseIds", courseIds);
		return namedParameterJdbcTemplate.query(GET_COMMON_PTAG_IDS_SQL, paramMap, new RowMapper<Long>() {

			@Override
			public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getLong(1);
			}
		});
	}

}
