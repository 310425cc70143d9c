/*
 * Reads and writes the teacher-to-manager assignment table cdb.user_manager_map, plus one lookup
 * of block memos in yunying.ty_log_event, using Spring JDBC. Lookups take collections of teacher
 * uids or manager mids and return maps keyed by uid or flat id lists; updates return affected row
 * counts. Most statements bind a collection into an "in (...)" clause through
 * NamedParameterJdbcTemplate, which expands it to one placeholder per element. Each method checks
 * for null or empty input first and returns an empty result or zero without touching the database,
 * since an empty "in ()" list is not valid SQL.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.enums.teacher.TeacherSource;
import com.ixtavan.shizi.po.teacher.TeacherManagerMap;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TeacherManagerMapDaoImpl implements TeacherManagerMapDao {

    /**
     * Positional-parameter template, used for the count query and the batch insert.
     */
    @Autowired
    @Qualifier("jdbcTemplateProd")
    private JdbcTemplate jdbcTemplate;
    /**
     * Named-parameter template, used wherever a collection must be expanded into an "in (...)"
     * clause.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Column order here must match the index-based reads in getByTeachers, which walk columns 1 to
     * 11 in this order.
     */
    private static final String QUERY_TEACHER_MANAGER_MAP =
            "select id,source,mid,uid,progress,comment,first_efficient_time,active,is_new_trans,clue_id,deserted"
                    + " from cdb.user_manager_map where uid in (:uids)";

    private static final String QUERY_TEACHER_ID_BY_MID =
            "select m.uid from cdb.user_manager_map m where m.mid in (:mids)";
    /**
     * Joins teacher_modified under alias t so that the organization filters in getTeacherIdsByMids
     * can refer to t.organization_id; teachers with no teacher_modified row drop out of this
     * variant.
     */
    private static final String QUERY_TEACHER_ID_BY_MID_FILTER =
            "select m.uid from cdb.user_manager_map m join cdb.teacher_modified t on m.uid=t.user_id where m.mid in (:mids)";

    private static final String DESERT_TEACHER_SQL =
            "update cdb.user_manager_map set deserted=1 where uid in (:uids)";

    private static final String REUSE_TEACHER_SQL =
            "update cdb.user_manager_map set deserted=0, mid=:mid where uid in (:uids)";

    private static final String QUERY_MID_BY_TEACHER_ID =
            "select mid from cdb.user_manager_map where uid in (:tids)";

    private static final String QUERY_MIDTID_MAP_BY_TID =
            "select uid, mid from cdb.user_manager_map where uid in (:tids)";

    /**
     * Reads a different table from the rest of this class; any event row for a user marks that
     * user as blocked.
     */
    private static final String QUERY_BLOCK_TEACHER = "select userid, memo from yunying.ty_log_event where userid in (:uids)";

    /**
     * The eleven placeholders are filled by position in addTeacher, so column order here and
     * setter indices there must stay in step.
     */
    private static final String INSERT_USER_MANAGER_MAP = "insert into cdb.user_manager_map (source,mid,uid,active,"
                    + "regist_m0_id,regist_m1_id,regist_m2_id,clue_id,regist_date,regist_time,deserted ) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?)";

    @Override
    public Map<Long, TeacherManagerMap> getByTeachers(
            Collection<Long> teachers) {
        if (teachers == null || teachers.isEmpty()) {
            // Returns the immutable empty map, so callers must not add to the result.
            return Collections.emptyMap();
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("uids", teachers);
        return namedParameterJdbcTemplate.query(QUERY_TEACHER_MANAGER_MAP, paramMap, new ResultSetExtractor<Map<Long, TeacherManagerMap>>() {
            @Override
            public Map<Long, TeacherManagerMap> extractData(ResultSet rs)
                    throws SQLException, DataAccessException {
                Map<Long, TeacherManagerMap> result = new HashMap<Long, TeacherManagerMap>();
                TeacherManagerMap teacherManagerMap = null;
                // Builds one map entry per row keyed by uid; if the table held two rows for the
                // same uid, the later row read would replace the earlier one.
                while (rs.next()) {
                    // index is pre-incremented before each read, so the first read uses column 1
                    // and the eleventh uses column 11, matching the select list.
                    int index = 0;
                    teacherManagerMap = new TeacherManagerMap();

                    teacherManagerMap.setId(JdbcUtil.getInt(rs, ++index));
                    teacherManagerMap.setSource(JdbcUtil.getInt(rs, ++index));
                    teacherManagerMap.setMid(JdbcUtil.getInt(rs, ++index));
                    teacherManagerMap.setUid(JdbcUtil.getLong(rs, ++index));
                    teacherManagerMap.setProgress(JdbcUtil.getString(rs, ++index));
                    teacherManagerMap.setComment(JdbcUtil.getString(rs, ++index));
                    teacherManagerMap.setFirstEfficientTime(JdbcUtil.getTimestamp(rs, ++index));
                    teacherManagerMap.setIsActive(JdbcUtil.getInt(rs, ++index));
                    teacherManagerMap.setIsNewTrans(JdbcUtil.getInt(rs, ++index));
                    teacherManagerMap.setClueId(JdbcUtil.getLong(rs, ++index));
                    teacherManagerMap.setDeserted(JdbcUtil.getInt(rs, ++index));

                    result.put(teacherManagerMap.getUid(), teacherManagerMap);
                }
                return result;
            }
        });
    }

    @Override
    public Integer getTeacherCountByMid(final Integer mid) {
        // A null mid yields null rather than zero, so callers can tell "no manager given" from
        // "manager has no teachers".
        if (mid == null) {
            return null;
        }
        String sql = "select count(*) from cdb.user_manager_map where mid=?";
        return jdbcTemplate.query(sql, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                JdbcUtil.setInt(ps, 1, mid);
            }
        }, new ResultSetExtractor<Integer>() {
            @Override
            public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                // count(*) always yields one row, so the zero fallback only guards an empty result
                // set.
                if (rs.next()) {
                    return JdbcUtil.getInt(rs, 1);
                }
                return 0;
            }
        });
    }

    @Override
    public List<Long> getTeacherIdsByMids(Collection<Integer> mids, Boolean deserted, Integer teacherFilter) {
        if (mids == null || mids.isEmpty()) {
            return Collections.emptyList();
        }
        // Picks the plain or the joined query; every later condition is appended after "where
        // m.mid in (:mids)" with " and".
        StringBuilder sql = new StringBuilder(QUERY_TEACHER_ID_BY_MID);
        if (teacherFilter != null) {
            // Any non-null teacherFilter switches to the join, even a code that matches neither
            // branch below, which still limits rows to teachers present in teacher_modified.
            sql = new StringBuilder(QUERY_TEACHER_ID_BY_MID_FILTER);
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mids", mids);

        // true keeps only deserted=1; false keeps 0 or null, treating a missing flag as not
        // deserted; null adds no deserted condition.
        if (deserted != null) {
            if (deserted) {
                sql.append(" and m.deserted=1");
            } else {
                sql.append(" and (m.deserted is null or m.deserted=0)");
            }
        }

        // For mids {5}, deserted false and the ORGANIZATION code, the final SQL ends "where m.mid
        // in (:mids) and (m.deserted is null or m.deserted=0) and t.organization_id is not null".
        if (teacherFilter != null) {
            if (teacherFilter.intValue() == TeacherFilter.ORGANIZATION.getCode()) {
                sql.append(" and t.organization_id is not null");
            } else if (teacherFilter.intValue() == TeacherFilter.INDIVIDUAL.getCode()) {
                sql.append(" and t.organization_id is null");
            }
        }

        return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new RowMapper<Long>() {
            @Override
            public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
                return JdbcUtil.getLong(rs, 1);
            }
        });
    }

    @Override
    public int desertTeacher(Collection<Long> uids) {
        if (uids == null || uids.isEmpty()) {
            return 0;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("uids", uids);
        // Returns the number of rows flagged; uids with no row are skipped silently.
        return namedParameterJdbcTemplate.update(DESERT_TEACHER_SQL, paramMap);
    }

    @Override
    public int reuseTeacher(Integer mid, Collection<Long> uids) {
        if (mid == null || uids == null || uids.isEmpty()) {
            return 0;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mid", mid);
        paramMap.put("uids", uids);
        // Clears the deserted flag and assigns every listed teacher to the given manager in one
        // statement.
        return namedParameterJdbcTemplate.update(REUSE_TEACHER_SQL, paramMap);
    }

    @Override
    public List<Integer> getMidsByTeacherIds(Collection<Long> teacherIds) {
        if (teacherIds == null || teacherIds.isEmpty()) {
            return Collections.emptyList();
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tids", teacherIds);

        // One mid per matching row, so the list may hold the same mid several times and follows no
        // set order.
        return namedParameterJdbcTemplate.query(QUERY_MID_BY_TEACHER_ID, paramMap, new RowMapper<Integer>() {
            @Override
            public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
                return JdbcUtil.getInt(rs, 1);
            }
        });
    }

    @Override
    public int updateMid(Collection<Long> tids, Integer mid) {
        // Passes null for deserted so that column is left as it is, while source is set to the
        // ALLOT code.
        return updateTeacherManagerMap(tids, mid, TeacherSource.ALLOT.getCode(), null);
    }

    @Override
    public int updateTeacherManagerMap(Collection<Long> tids, Integer mid, Integer source, Integer deserted) {
        if (CollectionUtils.isEmpty(tids)) {
            return 0;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tids", tids);
        // mid is always written, even when null, in which case the column is set to SQL null.
        paramMap.put("mid", mid);

        // With source 2 and deserted null the statement becomes "update cdb.user_manager_map set
        // mid=:mid,source=:source where uid in (:tids)".
        StringBuilder sql = new StringBuilder("update cdb.user_manager_map set mid=:mid");
        if (source != null) {
            sql.append(",source=:source");
            paramMap.put("source", source);
        }
        if (deserted != null) {
            sql.append(",deserted=:deserted");
            paramMap.put("deserted", deserted);
        }
        sql.append(" where uid in (:tids)");

        return namedParameterJdbcTemplate.update(sql.toString(), paramMap);
    }

    @Override
    public Map<Long, Integer> getMidsMapByTids(Collection<Long> tids) {
        if (tids == null || tids.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tids", tids);
        return namedParameterJdbcTemplate.query(QUERY_MIDTID_MAP_BY_TID, paramMap, new ResultSetExtractor<Map<Long, Integer>>() {
            @Override
            public Map<Long, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<Long, Integer> result = new HashMap<Long, Integer>();
                // Maps each uid to its mid; if a uid had several rows, the last one read would
                // win.
                while (rs.next()) {
                    result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
                }
                return result;
            }
        });
    }

    @Override
    public Map<Long, String> getBlockedTeachers(Collection<Long> uids) {
        if (uids == null || uids.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("uids", uids);

        return namedParameterJdbcTemplate.query(QUERY_BLOCK_TEACHER, paramMap, new ResultSetExtractor<Map<Long, String>>() {
            @Override
            public Map<Long, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<Long, String> result = new HashMap<>();
                while (rs.next()) {
                    // Keyed by userid, so for a user with several events only the memo of the last
                    // row read is kept.
                    result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getString(rs, 2));
                }
                return result;
            }
        });
    }

    @Override
    public void addTeacher(Collection<TeacherManagerMap> teacherManagerMaps) {
        if (teacherManagerMaps == null || teacherManagerMaps.isEmpty()) {
            return;
        }

        // Each TeacherManagerMap becomes one row of the insert; the setter below fills its eleven
        // parameters by position.
        JdbcUtil.update(jdbcTemplate, INSERT_USER_MANAGER_MAP, teacherManagerMaps, 10,
                new ParameterizedPreparedStatementSetter<TeacherManagerMap>() {

                    @Override
                    public void setValues(PreparedStatement ps, TeacherManagerMap argument)
                            throws SQLException {
                        JdbcUtil.setInt(ps, 1, argument.getSource());
                        JdbcUtil.setInt(ps, 2, argument.getMid());
                        JdbcUtil.setLong(ps, 3, argument.getUid());
                        JdbcUtil.setInt(ps, 4, argument.getIsActive());
                        JdbcUtil.setInt(ps, 5, argument.getRegisterM0Id());
                        JdbcUtil.setInt(ps, 6, argument.getRegisterM1Id());
                        JdbcUtil.setInt(ps, 7, argument.getRegisterM2Id());
                        JdbcUtil.setLong(ps, 8, argument.getClueId());
                        JdbcUtil.setDate(ps, 9, argument.getRegistDate());
                        JdbcUtil.setTimestamp(ps, 10, argument.getRegistTime());
                        JdbcUtil.setInt(ps, 11, argument.getDeserted());
                    }
                });
    }

    @Override
    public List<Long> getExistTids(Collection<Long> tids) {
        if (tids == null || tids.isEmpty()) {
            return Collections.emptyList();
        }

        Map<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("uids", tids);

        return namedParameterJdbcTemplate.query("select uid from cdb.user_manager_map where uid in (:uids)",
                paramMap, new ResultSetExtractor<List<Long>>() {
                    @Override
                    public List<Long> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<Long> result = new ArrayList<Long>();
                        while (rs.next()) {
                            // Returns the requested uids that already have a row, in result order,
                            // which lets callers filter out teachers before addTeacher.
                            result.add(JdbcUtil.getLong(rs, 1));
                        }
                        return result;
                    }
                });
    }

    @Override
    public void editTeacherCommentProgress(Long tid, String comment,
            String progress) {
        if (tid == null) {
            return;
        }
        // With neither field given the SET clause would be empty and the SQL invalid, so nothing
        // is run.
        if (comment == null && progress == null) {
            return;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tid", tid);

        StringBuilder sql = new StringBuilder("update cdb.user_manager_map set");
        if (comment != null) {
            sql.append(" comment=:comment");
            paramMap.put("comment", comment);
        }
        if (progress != null) {
            // A comma is needed only when both fields are set, giving "set comment=:comment,
            // progress=:progress where uid=:tid".
            if (comment != null) {
                sql.append(",");
            }
            sql.append(" progress=:progress");
            paramMap.put("progress", progress);
        }
        sql.append(" where uid=:tid");

        namedParameterJdbcTemplate.update(sql.toString(), paramMap);
    }

}
