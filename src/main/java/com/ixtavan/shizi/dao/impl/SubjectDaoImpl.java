/*
 * Answers subject-tree lookups in two ways. Most methods run hand-built SQL through the injected
 * NamedParameterJdbcTemplate and map rows by column position. The level and parent-id lists,
 * getSubjectById and the complete-name builder go through the Hibernate session or the inherited
 * getAll and getById of CommonDaoImpl. The child and descendant queries first call getLevel on the
 * parent, then splice that level into both the ancestor column name and the level filter, so the
 * parent's level decides what SQL is built. getCompleteName instead reads a static cache that is
 * filled on first use and follows parentId links upward.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.enums.SzSubjectLevel;
import com.ixtavan.shizi.po.Subject;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Reads the subject tree in yunying.sz_subject_info. Rows carry their ancestors in subject1_id to
 * subject3_id and a level, so descendants of a level-N subject are found by matching subjectN_id
 * rather than by walking parents.
 */
@Repository
public class SubjectDaoImpl extends CommonDaoImpl<Subject, Long> implements SubjectDao {

	private final Logger logger = LoggerFactory.getLogger(SubjectDaoImpl.class);

    /**
     * Selected by bean name, so the context must define a NamedParameterJdbcTemplate bean named
     * namedParameterJdbcTemplateService. Every plain-SQL method here depends on it, while the
     * Criteria methods use the Hibernate session instead.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Override
	public Integer getLevel(Long subjectId) {
		// A null id skips the query and yields null, which the child queries treat the same as an
		// unknown id.
		if (subjectId == null) {
			return null;
		}

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("subjectId", subjectId);
		Integer level = namedParameterJdbcTemplate.query("select level from yunying.sz_subject_info where subject_id=:subjectId", paramMap, new ResultSetExtractor<Integer>() {
			@Override
			public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
				// Only the first row is read, and an id with no row gives null rather than an
				// exception.
				if (rs.next()) {
					return JdbcUtil.getInt(rs, 1);
				}

				return null;
			}
		});

		return level;
	}

	/**
	 * The column order here must match the row mapper, which reads id, remark_name and level by
	 * position 1 to 3.
	 */
	private static final String QUERY_SUBJECT_SELECT_FROM = "select subject_id, remark_name, level from yunying.sz_subject_info ";

	@Override
	public List<Subject> getSubSubjects(Long parentId) {
		Integer level = getLevel(parentId);
		// Ancestors are stored in subject1_id to subject3_id, so only parents at levels 1 to 3 can
		// have children matched this way. An unknown parent (null level) also returns an empty
		// list without any query.
		if (level == null || level < 1 || level > 3) {
			return Collections.emptyList();
		}

		StringBuilder sql = new StringBuilder(QUERY_SUBJECT_SELECT_FROM);
		sql.append(" where subject");
		// level is an Integer read from the table, so it is appended as a number to form the
		// column name.
		sql.append(level);
		sql.append("_id=:parentId");

		sql.append(" and level=");
		// Example: a level-2 parent gives "where subject2_id=:parentId and level=3", so only
		// direct children come back, not deeper descendants.
		sql.append(level + 1);

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("parentId", parentId);

		List<Subject> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap, getShiziSubjectRowMapper());

		return result;
	}

	/**
	 * Reads columns by position, so every query using it must select subject_id, remark_name and
	 * level in that order.
	 */
	private RowMapper<Subject> getShiziSubjectRowMapper() {
		RowMapper<Subject> rst = new RowMapper<Subject>() {

			@Override
			public Subject mapRow(ResultSet rs, int i) throws SQLException {
				int index = 0;

				Subject subject = new Subject();

				index += 1;
				subject.setId(JdbcUtil.getLong(rs, index));

				index += 1;
				subject.setRemarkName(JdbcUtil.getString(rs, index));

				index += 1;
				subject.setLevel(JdbcUtil.getInt(rs, index));

                return subject;

            }
        };
        return rst;
    }

    @Override
    public List<Subject> getSubSubjectsOfCertainLevel(Long parentId, SzSubjectLevel szSubjectLevel) {
        Integer level = getLevel(parentId);
        // A target shallower than the parent (a smaller level number) holds no descendants of it,
        // so the list is empty. An unknown parent or a null target gives the same empty list.
        if (level == null || level < 1 || szSubjectLevel == null || level > szSubjectLevel.getLevel()) {
            return Collections.emptyList();
        }

        // When the target level is the parent's own level, the parent is the only match, so it is
        // returned as a one-element list without the descendant query.
        if (level == szSubjectLevel.getLevel()) {
            return Collections.singletonList(getById(parentId));
        }

        StringBuilder sql = new StringBuilder(QUERY_SUBJECT_SELECT_FROM);
        sql.append(" where subject");
        sql.append(level);
        sql.append("_id=:parentId");

        sql.append(" and level=");
        // Unlike getSubSubjects, the filter uses the target level, so levels in between are
        // skipped. Example: a level-1 parent with a level-3 target builds "where
        // subject1_id=:parentId and level=3".
        sql.append(szSubjectLevel.getLevel());

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("parentId", parentId);

        List<Subject> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap, getShiziSubjectRowMapper());

        return result;
    }

    /**
     * Selects only the id and name, for the methods that build id-to-name maps from columns 1 and
     * 2.
     */
    private static final String QUERY_SUBJECTINFO_SELECT_FROM = "select subject_id, remark_name from yunying.sz_subject_info ";

	@Override
	public Map<Long, String> getSubSujectName(Long parentId) {
		Integer level = getLevel(parentId);
		// Same guard and same direct-children SQL as getSubSubjects, so both methods cover the
		// same rows.
		if (level == null || level < 1 || level > 3) {
			return Collections.emptyMap();
		}

		StringBuilder sql = new StringBuilder(QUERY_SUBJECTINFO_SELECT_FROM);
		sql.append(" where subject");
		sql.append(level);
		sql.append("_id=:parentId");

		sql.append(" and level=");
		sql.append(level + 1);

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("parentId", parentId);

		Map<Long, String> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<Long, String>>() {

			@Override
			public Map<Long, String> extractData(ResultSet rs) throws SQLException {
				// A HashMap keeps no row order, and if an id repeated, the last row's name would
				// win.
				Map<Long, String> result = new HashMap<>();
				while (rs.next()) {
					result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getString(rs, 2));
				}
				return result;
			}
		});

		return result;
	}


	@Override
	public List<Subject> getAllSubSubjects(Long parentId) {
		Integer level = getLevel(parentId);
		if (level == null || level < 1 || level > 3) {
			return Collections.emptyList();
		}

		StringBuilder sql = new StringBuilder(QUERY_SUBJECT_SELECT_FROM);
		sql.append(" where subject");
		sql.append(level);
		// Using level>N rather than level=N+1 returns every descendant below the parent at any
		// depth. Example: a level-1 parent yields its subjects at level 2 and deeper in one list.
		sql.append("_id=:parentId and level>");
		sql.append(level);

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("parentId", parentId);

		List<Subject> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap, getShiziSubjectRowMapper());

		return result;
	}


	@Override
	public List<Subject> getTopSubjects() {
		StringBuilder sql = new StringBuilder(QUERY_SUBJECT_SELECT_FROM);
		sql.append(" where level=1");

		// No parameters are needed, so the overload without a parameter map is used.
		List<Subject> result = namedParameterJdbcTemplate.query(sql.toString(), getShiziSubjectRowMapper());

		return result;
	}

	private static final String QUERY_SUBJECTID_SELECT_FROM = "select subject_id from yunying.sz_subject_info ";

	@Override
	public List<Long> getTopSubjectIds() {
		StringBuilder sql = new StringBuilder(QUERY_SUBJECTID_SELECT_FROM);
		sql.append(" where level=1");

		List<Long> result = namedParameterJdbcTemplate.query(sql.toString(), new RowMapper<Long>() {

			@Override
			public Long mapRow(ResultSet rs, int RowNum) throws SQLException, DataAccessException {
				return JdbcUtil.getLong(rs, 1);
			}
		});

		return result;
	}

	@Override
	public Map<Long, String> getTopSubjectName() {
		StringBuilder sql = new StringBuilder(QUERY_SUBJECTINFO_SELECT_FROM);
		sql.append(" where level=1");

		Map<Long, String> result = namedParameterJdbcTemplate.query(sql.toString(), new ResultSetExtractor<Map<Long, String>>() {

			@Override
			public Map<Long, String> extractData(ResultSet rs) throws SQLException {
				// A TreeMap orders the top-level entries by ascending id, unlike the HashMap used
				// by the other name maps.
				Map<Long, String> result = new TreeMap<>();
				while (rs.next()) {
					result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getString(rs, 2));
				}
				return result;
			}
		});

		return result;
	}

	@Override
	public List<Subject> getSubjectsByIds(Collection<Integer> subjectIds) {
		// The empty check matters because NamedParameterJdbcTemplate expands a collection into one
		// placeholder per element. An empty one would leave "in ()", which is invalid SQL.
		if(null == subjectIds||subjectIds.isEmpty()) {
			return Collections.emptyList();
		}

		StringBuilder sql = new StringBuilder(QUERY_SUBJECT_SELECT_FROM);
		sql.append(" where subject_id in (:subjectIds)");

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("subjectIds", subjectIds);
		List<Subject> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap, getShiziSubjectRowMapper());
		return result;
	}

	@Override
	public Map<Long, String> getSubjectName(Collection<Long> subjectIds) {
		// Same empty guard and in-list expansion as getSubjectsByIds, here with Long ids. Ids with
		// no row are simply absent from the map.
		if(null == subjectIds||subjectIds.isEmpty()) {
			return Collections.emptyMap();
		}

		StringBuilder sql = new StringBuilder(QUERY_SUBJECTINFO_SELECT_FROM);
		sql.append(" where subject_id in (:subjectIds)");

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("subjectIds", subjectIds);

		Map<Long, String> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<Long, String>>() {

			@Override
			public Map<Long, String> extractData(ResultSet rs) throws SQLException {
				Map<Long, String> result = new HashMap<>();
				while (rs.next()) {
					result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getString(rs, 2));
				}
				return result;
			}
		});

		return result;
	}


	/**
	 * Maps its single row inline, in the same positional order as getShiziSubjectRowMapper, and
	 * returns null when the id has no row.
	 */
	@Override
	public Subject getById(Integer subjectId) {
		StringBuilder sql = new StringBuilder(QUERY_SUBJECT_SELECT_FROM);
		sql.append(" where subject_id=:subjectId");

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("subjectId", subjectId);

		Subject result = namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Subject>() {

			@Override
			public Subject extractData(ResultSet rs) throws SQLException, DataAccessException {
				if (rs.next()) {

					Subject subject = new Subject();

					int index = 0;

					index += 1;
					subject.setId(JdbcUtil.getLong(rs, index));

					index += 1;
					subject.setRemarkName(JdbcUtil.getString(rs, index));

					index += 1;
					subject.setLevel(JdbcUtil.getInt(rs, index));

					return subject;

				}
				return null;
			}
		});

		return result;
	}

    /**
     * extractData reads these columns by position: id, level, then the three ancestor columns.
     */
    private static final String QUERY_ALL_LEVEL_ID = "select subject_id, level, subject1_id, subject2_id, subject3_id from yunying.sz_subject_info where subject_id in (:subjectIds)";

	@Override
	public Map<Long, List<Long>> getAllSubjectId(Collection<Long> subjectIds) {
		if (subjectIds == null || subjectIds.isEmpty()) {
			return Collections.emptyMap();
		}

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("subjectIds", subjectIds);
		return namedParameterJdbcTemplate.query(QUERY_ALL_LEVEL_ID, paramMap, new ResultSetExtractor<Map<Long, List<Long>>>() {

			@Override
			public Map<Long, List<Long>> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, List<Long>> result = new HashMap<>();
				// This local list shadows the method parameter of the same name. A new list is
				// made per row, so each map entry owns its own list.
				List<Long> subjectIds = null;
				int index = 0;

				while (rs.next()) {
					index = 0;

					// Capacity 4 covers the three ancestor columns plus the subject's own id.
					subjectIds = new ArrayList<>(4);

					index += 1;
					Long subjectId = JdbcUtil.getLong(rs, index);

					index += 1;
					Integer level = JdbcUtil.getInt(rs, index);

					index += 1;
					// The three ancestor columns are added in the order subject1_id, subject2_id,
					// subject3_id whatever the row's level, so each list holds three entries
					// before the level check. Example: a level-4 subject 40 under 1, 10 and 20
					// maps to [1, 10, 20, 40].
					subjectIds.add(JdbcUtil.getLong(rs, index));

					index += 1;
					subjectIds.add(JdbcUtil.getLong(rs, index));

					index += 1;
					subjectIds.add(JdbcUtil.getLong(rs, index));

					// a level-4 subject is its own fourth-level id
					if (level.intValue() == 4) {
						subjectIds.add(subjectId);
					}

					result.put(subjectId, subjectIds);
				}

				return result;
			}
		});
	}

	/**
	 * Static, so it is shared by every instance. The shown code only adds to it and never
	 * refreshes or removes entries.
	 */
	private static final Map<Long, Subject> cache =new ConcurrentHashMap<Long, Subject>();

	/**
	 * Both constructors end in the CommonDaoImpl constructor with the entity class, and this
	 * no-arg form supplies Subject.class.
	 */
	public SubjectDaoImpl(){
		this(Subject.class);
	}

	public SubjectDaoImpl(Class<Subject> poClass){
		super(poClass);
	}

	/**
	 * synchronized so that concurrent first callers load the table once. If getAll returns nothing
	 * the cache stays empty and the next call loads again.
	 */
	private synchronized void initMap() {
		if (cache.size() == 0) {
			// getAll comes from CommonDaoImpl, and each Subject it returns is keyed by its id.
			List<Subject> list = getAll();
			for (Subject subject : list) {
				cache.put(subject.getId(), subject);
			}
		} else {
			logger.info("already init,size=" + cache.size());
		}
	}

	@Override
	public String getCompleteName(long id) {
		// The cache is filled on first use, so the first call loads every Subject that getAll
		// returns before the walk starts.
		initMap();
		String subjectStr = "";
		Boolean isNotFront = true;
		Long tmpid = id;
		// Walks upward through parentId links, putting each name in front. With 5 ("B", parent 2)
		// and 2 ("A", parent 0), the string grows from "B-" to "A-B-". The walk stops at a parent
		// id of 0 or at an id missing from the cache.
		while (isNotFront) {
			Subject subject = cache.get(tmpid);
			if (subject == null) {
				isNotFront = false;
			} else {
				tmpid = subject.getParentId();
				subjectStr = subject.getName() + "-" + subjectStr;
				if (subject.getParentId().longValue() == 0) {
					isNotFront = false;
				}
			}
		}
		// Removes the trailing "-" left after the last name added.
		subjectStr = StringUtils.substring(subjectStr, 0, subjectStr.length() - 1);
		// For an id not in the cache the string is empty, and StringUtils.substring with an end of
		// -1 then returns an empty string rather than throwing.
		return subjectStr;
	}

	@Override
	public List<Subject> getSubjectByLevel(int level) {
		// getSession is inherited, and results are ordered by displayOrder ascending.
		Criteria criteria = getSession().createCriteria(Subject.class);
		criteria.add(Restrictions.eq("level", level));
		criteria.addOrder(Order.asc("displayOrder"));
		return criteria.list();
	}

	@Override
    public List<Subject> getSubjectByParentId(long parentId) {
        Criteria criteria = getSession().createCriteria(Subject.class);
        // Direct children here come from the mapped parentId property, not from the subjectN_id
        // columns used by the SQL methods.
        criteria.add(Restrictions.eq("parentId", parentId));
        criteria.addOrder(Order.asc("displayOrder"));
        return criteria.list();
    }

	@Override
	public Subject getSubjectById(long id) {
		// Delegates to the inherited getById and casts the result, so a missing row yields null.
		Object obj = super.getById(id);
		if (obj != null) {
			return (Subject) obj;
		}
		return null;
	}
}
