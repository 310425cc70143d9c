/*
 * Data access for teachers that mixes Hibernate criteria queries, run through CommonDaoImpl
 * sessions, with named-parameter JDBC against cdb tables. Entity lookups by user id join the
 * "user" association. Batch id lookups are split by ListBatchQueryTemplate, and each batch opens
 * and closes its own stateless session. The three transfer methods rewrite cdb.user_manager_map
 * rows of teachers to a new manager, setting source to 1, clearing the comment and setting
 * is_new_trans to 1. They differ only in which teachers they select. Most JDBC reads return an
 * empty collection or null for null or empty input without querying.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TeacherDao;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.po.teacher.Teacher;
import com.ixtavan.shizi.po.teacher.TeacherLoginInfo;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TeacherDaoImpl extends CommonDaoImpl<Teacher, Long> implements TeacherDao {

    @Autowired
    @Qualifier(value = "namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * 将教师按机构ID直接划归到指定的经理上
     */
    private static final String TRANSFER_TEACHER_BY_ORG_SQL = "update cdb.user_manager_map umm, cdb.teacher t set " +
            "umm.mid=:mid, umm.source=1, umm.comment=null, umm.is_new_trans=1 " +
            "where umm.uid=t.user_id and umm.mid!=:mid and t.organization_id in (:orgIds)";

    /**
     * getTeacherBaseByUid reads these columns by position (id, number, category, mobile, email),
     * so reordering the select list breaks the mapping.
     */
    private static final String QUERY_TEACHER_BASE_BY_UID_SQL = "select u.id, u.number,t.category," +
            "u.mobile,u.email from cdb.teacher t,cdb.user u where t.user_id=u.id and u.id in (:uids)";

    /**
     * This moves only teachers without an organization from srcMid to dstMid. Running it together
     * with TRANSFER_ORG_TEACHER_BY_MID_SQL moves all of srcMid's teachers.
     */
    private static final String TRANSFER_INDIVIDUAL_TEACHER_BY_MID_SQL = "update cdb.user_manager_map umm, cdb.teacher t set umm.mid=:dstMid, umm.source=1," +
            " umm.comment=null, umm.is_new_trans=1 where umm.uid=t.user_id and umm.mid=:srcMid and t.organization_id is null";

    /**
     * The counterpart for teachers that belong to an organization.
     */
    private static final String TRANSFER_ORG_TEACHER_BY_MID_SQL = "update cdb.user_manager_map umm, cdb.teacher t set umm.mid=:dstMid, umm.source=1," +
            " umm.comment=null, umm.is_new_trans=1 where umm.uid=t.user_id and umm.mid=:srcMid and t.organization_id is not null";

    private static final String QUERY_TEACHER_FROM_ORG = "select user_id,organization_id from cdb.teacher where organization_id in (:orgIds)";

    /**
     * The columns are read by position in getLoginInfoByTeacherId.
     */
    private static final String LOGIN_INFO_BY_TID_SQL = "select activeper7days, activeper30days, lastlogintime, user_id from cdb.teacher_attr where user_id = :tid";

    /**
     * This reads cdb.teacher_modified, not cdb.teacher, and the "oid" alias is read by name in
     * getOrgIdByUserId.
     */
    private static final String GET_OID_BY_TID_SQL = "select organization_id as oid from cdb.teacher_modified where user_id = :tid";

    /**
     * Passes Teacher.class to CommonDaoImpl through the one-argument constructor.
     */
    public TeacherDaoImpl() {
        this(Teacher.class);
    }

    @Override
    public Teacher getByMobile(String mobile) {
        // uniqueResult returns null when no teacher has this mobile and throws when more than one
        // does.
        Criteria criteria = getSession().createCriteria(Teacher.class);
        criteria.createAlias("user", "user");
        criteria.add(Restrictions.eq("user.mobile", mobile));
        return (Teacher) criteria.uniqueResult();
    }

    /**
     * This matches the Teacher's own id property, whereas getById matches the associated user's
     * id.
     */
    public Teacher myGetById(Long id) {
        Teacher teacher = null;
        Criteria criteria = getSession().createCriteria(Teacher.class);
        criteria.add(Restrictions.eq("id", id));
        teacher = (Teacher) criteria.uniqueResult();
        return teacher;
    }

    public TeacherDaoImpl(Class<Teacher> poClass) {
        super(poClass);
    }

    /**
     * The id here is a user id, resolved through the "user" alias, not the Teacher key.
     */
    @Override
    public Teacher getById(Long id) {
        Criteria criteria = getSession().createCriteria(Teacher.class);
        criteria.createAlias("user", "user");
        criteria.add(Restrictions.eq("user.id", id));
        return (Teacher) criteria.uniqueResult();
    }

    @Override
    public List<Teacher> getByIds(Collection<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        ListBatchQueryTemplate<Long, Teacher> bqTemp = new ListBatchQueryTemplate<Long, Teacher>();
        // Each batch gets a fresh stateless session that is closed in finally even if the query
        // throws. The returned entities are not attached to the regular session from getSession().
        return bqTemp.batchQuery(ids, new BatchQueryCallback<Long, List<Teacher>>() {
            @Override
            public List<Teacher> doQuery(Collection<Long> ids) {
                StatelessSession session = null;
                try {
                    session = getStatelessSession();
                    Criteria criteria = session.createCriteria(Teacher.class);
                    criteria.createAlias("user", "user");
                    criteria.add(Restrictions.in("user.id", ids));
                    return criteria.list();
                } finally {
                    if (session != null) {
                        session.close();
                        session = null;
                    }
                }
            }
        });
    }

    @Override
    public List<Teacher> search(String key) {
        Long number = null;
        // Only numeric keys are searched; any other key returns an empty list before querying.
        // Example: "13800000000" matches a user whose mobile string equals it or whose number
        // equals 13800000000L.
        try {
            number = Long.parseLong(key);
        } catch (NumberFormatException nfe) {
            // 手机号码不是数字
            return Collections.emptyList();
        }
        Criteria criteria = getSession().createCriteria(Teacher.class);
        criteria.createAlias("user", "user");
        criteria.add(Restrictions.or(Restrictions.eq("user.mobile", key), Restrictions.eq("user.number", number)));
        return criteria.list();
    }

    @Override
    public void transferTeacherByOrgId(Collection<Long> orgIds, Integer mid) {
        // Rows already under mid are excluded by "umm.mid!=:mid", so their comment and
        // is_new_trans flag stay untouched.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orgIds", orgIds);
        paramMap.put("mid", mid);

        namedParameterJdbcTemplate.update(TRANSFER_TEACHER_BY_ORG_SQL, paramMap);
    }

    @Override
    public TeacherBaseDto getTeacherBaseByUid(Long uid) {
        if (uid == null) {
            return null;
        }
        // Delegates to the batch lookup and returns null when the uid has no teacher row.
        return getTeacherBaseByUid(Arrays.asList(uid)).get(uid);
    }

    @Override
    public Map<Long, TeacherBaseDto> getTeacherBaseByUid(Collection<Long> uids) {
        if (CollectionUtils.isEmpty(uids)) {
            return Collections.emptyMap();
        }
        return namedParameterJdbcTemplate.query(
                QUERY_TEACHER_BASE_BY_UID_SQL, Collections.singletonMap("uids", uids), new ResultSetExtractor<Map<Long, TeacherBaseDto>>() {

                    @Override
                    public Map<Long, TeacherBaseDto> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        Map<Long, TeacherBaseDto> result = new HashMap<Long, TeacherBaseDto>();
                        while (rs.next()) {
                            // The index is pre-incremented before each read, so the reads take
                            // columns 1 to 5 in the order of QUERY_TEACHER_BASE_BY_UID_SQL.
                            int index = 0;
                            TeacherBaseDto obj = new TeacherBaseDto();
                            obj.setId(JdbcUtil.getLong(rs, ++index));
                            obj.setNumber(JdbcUtil.getLong(rs, ++index));
                            obj.setType(JdbcUtil.getInt(rs, ++index));
                            obj.setMobile(JdbcUtil.getString(rs, ++index));
                            obj.setEmail(JdbcUtil.getString(rs, ++index));
                            // Results are keyed by user id, so callers look them up by the uid
                            // they passed in.
                            result.put(obj.getId(), obj);
                        }
                        return result;
                    }
                });
    }


    @Override
    public void transferIndividualTeacherByMid(Integer srcMid, Integer dstMid) {
        // Unlike transferTeacherByOrgId, this has no guard that skips rows already under the
        // destination manager.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("srcMid", srcMid);
        paramMap.put("dstMid", dstMid);

        namedParameterJdbcTemplate.update(TRANSFER_INDIVIDUAL_TEACHER_BY_MID_SQL, paramMap);
    }

    @Override
    public void transferOrgTeacherByMid(Integer srcMid, Integer dstMid) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("srcMid", srcMid);
        paramMap.put("dstMid", dstMid);
        namedParameterJdbcTemplate.update(TRANSFER_ORG_TEACHER_BY_MID_SQL, paramMap);
    }

    @Override
    public Map<Long, String> getNameByUid(Collection<Long> uids) {
        if (uids == null || uids.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("uids", uids);
        // Maps user id to real name. Uids with no teacher row are simply absent from the map.
        return namedParameterJdbcTemplate.query("select user_id,realname from cdb.teacher where user_id in (:uids)",
                paramMap, new ResultSetExtractor<Map<Long, String>>() {
                    @Override
                    public Map<Long, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        Map<Long, String> result = new HashMap<Long, String>();
                        while (rs.next()) {
                            result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getString(rs, 2));
                        }
                        return result;
                    }
                });
    }

    @Override
    public List<Long> getOrgTeacherIds(Collection<Long> uids) {
        if (CollectionUtils.isEmpty(uids)) {
            return Collections.emptyList();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("uids", uids);
        // Keeps only input uids whose teacher row has an organization. An input with no org
        // teachers yields an empty list.
        return namedParameterJdbcTemplate.query(
                "select user_id from cdb.teacher where organization_id is not null and user_id in (:uids)",
                paramMap, new ResultSetExtractor<List<Long>>() {
                    @Override
                    public List<Long> extractData(ResultSet rs) throws SQLException {
                        List<Long> result = new ArrayList<Long>();
                        while (rs.next()) {
                            result.add(JdbcUtil.getLong(rs, 1));
                        }
                        return result;
                    }
                });
    }

    @Override
    public Map<Long, Long> getTeacherOrgMapByOrgIds(Collection<Long> orgIds) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptyMap();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orgIds", orgIds);
        // Maps each teacher's user id to its organization id. A teacher appears once because the
        // map is keyed by user id.
        return namedParameterJdbcTemplate.query(QUERY_TEACHER_FROM_ORG, paramMap, new ResultSetExtractor<Map<Long, Long>>() {
            @Override
            public Map<Long, Long> extractData(ResultSet rs) throws SQLException {
                Map<Long, Long> result = new HashMap<Long, Long>();
                while (rs.next()) {
                    result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getLong(rs, 2));
                }
                return result;
            }
        });
    }

    @Override
    public List<Long> getOrgTeacherByOrgIds(Collection<Long> orgIds) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptyList();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orgIds", orgIds);
        // A flat list of teacher user ids for the given organizations, with no grouping.
        return namedParameterJdbcTemplate.query(
                "select user_id from cdb.teacher where organization_id in (:orgIds)",
                paramMap, new ResultSetExtractor<List<Long>>() {
                    @Override
                    public List<Long> extractData(ResultSet rs) throws SQLException {
                        List<Long> result = new ArrayList<Long>();
                        while (rs.next()) {
                            result.add(JdbcUtil.getLong(rs, 1));
                        }
                        return result;
                    }
                });
    }

    @Override
    public Map<Long, List<Long>> getOrgTeacherMapByOrgIds(Collection<Long> orgIds) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptyMap();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orgIds", orgIds);
        return namedParameterJdbcTemplate.query(
                "select user_id,organization_id from cdb.teacher where organization_id in (:orgIds)",
                paramMap, new ResultSetExtractor<Map<Long, List<Long>>>() {
                    @Override
                    public Map<Long, List<Long>> extractData(ResultSet rs) throws SQLException {
                        // Groups teacher ids under their organization. Example: rows (5,100),
                        // (6,100), (7,200) give {100:[5,6], 200:[7]}.
                        Map<Long, List<Long>> result = new HashMap<Long, List<Long>>();
                        while (rs.next()) {
                            Long tid = JdbcUtil.getLong(rs, 1);
                            Long oid = JdbcUtil.getLong(rs, 2);
                            List<Long> tids;
                            if (result.containsKey(oid)) {
                                tids = result.get(oid);
                            } else {
                                tids = new ArrayList<Long>();
                            }
                            tids.add(tid);
                            result.put(oid, tids);
                        }
                        return result;
                    }
                });
    }

    @Override
    public Set<Long> getValidUserId(Collection<Long> userIds) {
        if (CollectionUtils.isEmpty(userIds)) {
            return Collections.emptySet();
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userIds", userIds);
        String sql = "select user_id from cdb.teacher where user_id in (:userIds)";

        // Returns the subset of input ids that have a teacher row. Duplicates in the input
        // collapse in the set.
        return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<Set<Long>>() {
            @Override
            public Set<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Set<Long> uids = new HashSet<Long>();
                while (rs.next()) {
                    uids.add(JdbcUtil.getLong(rs, 1));
                }
                return uids;
            }
        });
    }

    @Override
    public TeacherLoginInfo getLoginInfoByTeacherId(Long userId) {
        if (userId == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("tid", userId);

        return namedParameterJdbcTemplate.query(LOGIN_INFO_BY_TID_SQL, params, new ResultSetExtractor<TeacherLoginInfo>() {
            @Override
            public TeacherLoginInfo extractData(ResultSet rs) throws SQLException, DataAccessException {
                // A non-null object is returned even when no row exists, with its fields left
                // unset. If several rows came back, the last one would win.
                TeacherLoginInfo result = new TeacherLoginInfo();
                while (rs.next()) {
                    result.setActivePer7Days(JdbcUtil.getInt(rs, 1));
                    result.setActivePer30Days(JdbcUtil.getInt(rs, 2));

                    result.setLastLoginTime(JdbcUtil.getTimestamp(rs, 3));
                    result.setUserId(JdbcUtil.getLong(rs, 4));
                }
                return result;
            }
        });
    }

    @Override
    public Long getOrgIdByUserId(Long userId) {
        if (userId == null) {
            return null;
        }

        return namedParameterJdbcTemplate.query(GET_OID_BY_TID_SQL, Collections.singletonMap("tid", userId), new ResultSetExtractor<Long>() {
            @Override
            public Long extractData(ResultSet rs) throws SQLException, DataAccessException {
                // Only the first row is read, and null is returned when the teacher has no
                // teacher_modified row.
                if (rs.next()) {
                    return JdbcUtil.getLong(rs, "oid");
                } else {
                    return null;
                }
            }
        });
    }
}
