/*
 * Reads and writes two MySQL mapping tables, yunying.sz_teacher_manager_map keyed by user_id and
 * yunying.sz_org_manager_map keyed by org_id, which share the same thirteen manager-id columns
 * (m2id_0, m1id_0 to m1id_5, m0id_0 to m0id_5) and one timestamp column per id. Most public
 * methods come in teacher/org pairs that differ only in table and key column and share one private
 * SQL builder or reader. Readers walk result-set columns with a running index, so the select
 * constants and the two fill helpers must keep the same column order. Writers build
 * named-parameter updates whose if(...) assignments set a time column only when its id actually
 * changes. Bulk updates go through batchUpdate, which splits the id list into IN lists of at most
 * BATCH_SIZE.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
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
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserManagerDaoImpl implements UserManagerDao {

    /**
     * Positional-parameter template used only by the four insert methods, whose statements bind
     * values through ? placeholders.
     */
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;

    /**
     * Named-parameter template behind all the other queries and updates here; it expands a
     * Collection bound to a name such as :userIds into a comma-separated IN list.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * The leading and trailing spaces let these fragments sit directly between a column list and a
     * where clause; getRelatedCount appends "where" with no space of its own and relies on the
     * trailing one.
     */
    private static final String FROM_TEACHER = " from yunying.sz_teacher_manager_map ";
    private static final String FROM_ORG = " from yunying.sz_org_manager_map ";

    /**
     * Thirteen id columns in the exact order getUserManagerFromResultSet reads them; reordering
     * this list without changing that method would put values into the wrong fields.
     */
    private static final String QUERY_MANAGER = "  m2id_0, m1id_0, m1id_1, m1id_2, m1id_3, m1id_4, m1id_5, m0id_0, m0id_1, m0id_2, m0id_3, m0id_4, m0id_5";
    /**
     * Timestamps in the same slot order as QUERY_MANAGER. With the key column first, the ids fill
     * result columns 2 to 14 and the times fill columns 15 to 27, which is where
     * getManageTimeFromResultSet expects them.
     */
    private static final String QUERY_TIME = ", m2time_0, m1time_0, m1time_1, m1time_2, m1time_3, m1time_4, m1time_5, m0time_0, m0time_1, m0time_2, m0time_3, m0time_4, m0time_5";
    private static final String QUERY_TEACHER_MANAGER_AND_TIME = "select user_id," + QUERY_MANAGER + QUERY_TIME + FROM_TEACHER;
    private static final String QUERY_ORG_MANAGER_AND_TIME = "select org_id," + QUERY_MANAGER + QUERY_TIME + FROM_ORG;
    private static final String QUERY_TEACHER_MANAGER = "select user_id," + QUERY_MANAGER + FROM_TEACHER;
    private static final String QUERY_ORG_MANAGER = "select org_id," + QUERY_MANAGER + FROM_ORG;
    /**
     * Example: with 950 ids, batchUpdate runs three statements carrying 400, 400 and 150 ids.
     */
    private static final int BATCH_SIZE = 400;// 批量操作的最大值为400

    /**
     * Shared column list for both inserts. The fourteen placeholders are the key column followed
     * by the thirteen ids. The insert setters bind them in exactly this order, using setLong for
     * the key and setValue for the rest.
     */
    private static final String INSERT_ITEMS = "m2id_0,m1id_0,m1id_1,m1id_2,m1id_3,m1id_4,m1id_5,m0id_0,m0id_1,m0id_2,m0id_3,m0id_4,m0id_5) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String INSERT_TEACHER_MANAGER_MAP = "insert into yunying.sz_teacher_manager_map (user_id," + INSERT_ITEMS;
    private static final String INSERT_ORG_MANAGER_MAP = "insert into yunying.sz_org_manager_map (org_id," + INSERT_ITEMS;

    /**
     * For each slot 1 to 5 whose m1id equals :mid, zeroes both that slot's m0id and m1id. MySQL
     * evaluates single-table UPDATE assignments left to right, so every m0id assignment comes
     * before the m1id ones; otherwise m1id_n would already be 0 when m0id_n tests it. Example:
     * m1id_2=9 and m0id_2=4 with :mid=9 gives 0 and 0. Slot 0 and all times stay as they are.
     */
    private static final String RETURN_BY_M1_ITEMS = " m0id_1=if(m1id_1=:mid,0,m0id_1), m0id_2=if(m1id_2=:mid,0,m0id_2), m0id_3=if(m1id_3=:mid,0,m0id_3), m0id_4=if(m1id_4=:mid,0,m0id_4), m0id_5=if(m1id_5=:mid,0,m0id_5), m1id_1=if(m1id_1=:mid,0,m1id_1), m1id_2=if(m1id_2=:mid,0,m1id_2), m1id_3=if(m1id_3=:mid,0,m1id_3), m1id_4=if(m1id_4=:mid,0,m1id_4), m1id_5=if(m1id_5=:mid,0,m1id_5) ";
    private static final String RETURN_TEACHER_BY_M1 = "update yunying.sz_teacher_manager_map set" + RETURN_BY_M1_ITEMS + " where user_id in (:userIds) ";
    private static final String RETURN_ORG_BY_M1 = "update yunying.sz_org_manager_map set" + RETURN_BY_M1_ITEMS + " where org_id in (:orgIds) ";

    /**
     * Zeroes slots 1 to 5 of both id levels with no condition, keeping slot 0 and the times. The
     * where clauses below limit this to rows whose m2id_0 equals :mid, so listed rows under
     * another m2id_0 are not touched.
     */
    private static final String RETURN_BY_M2_ITEMS = " m1id_1=0, m1id_2=0, m1id_3=0, m1id_4=0, m1id_5=0, m0id_1=0, m0id_2=0, m0id_3=0, m0id_4=0, m0id_5=0 ";
    private static final String RETURN_TEACHER_BY_M2 = "update yunying.sz_teacher_manager_map set" + RETURN_BY_M2_ITEMS + " where user_id in (:userIds) and m2id_0=:mid";
    private static final String RETURN_ORG_BY_M2 = "update yunying.sz_org_manager_map set" + RETURN_BY_M2_ITEMS + " where org_id in (:orgIds) and m2id_0=:mid";

    /**
     * m2time_0 is tested before m2id_0 is overwritten, so the time is refreshed only when the id
     * really changes. Every m1 and m0 slot, slot 0 included, is then cleared. Example: if m2id_0
     * is already 5 and :mid is 5, the old m2time_0 is kept but the other ids are still zeroed.
     */
    private static final String TRANSFER_OUT_ITEM = " m2time_0=if(m2id_0=:mid,m2time_0,now()), m2id_0=:mid, m1id_0=0, m1id_1=0, m1id_2=0, m1id_3=0, m1id_4=0, m1id_5=0, m0id_0=0, m0id_1=0, m0id_2=0, m0id_3=0, m0id_4=0, m0id_5=0";
    private static final String TRANSFER_TEACHER = "update yunying.sz_teacher_manager_map set" + TRANSFER_OUT_ITEM + " where user_id in (:userIds) ";
    private static final String TRANSFER_ORG = "update yunying.sz_org_manager_map set" + TRANSFER_OUT_ITEM + " where org_id in (:orgIds) ";

    /**
     * Matches a row in which :mid appears in any of the thirteen id columns, whatever level or
     * slot it sits in.
     */
    private static final String QUERY_WITH_MID = "  m2id_0=:mid or m1id_0=:mid or m1id_1=:mid or m1id_2=:mid or m1id_3=:mid or m1id_4=:mid or m1id_5=:mid or m0id_0=:mid or m0id_1=:mid or m0id_2=:mid or m0id_3=:mid or m0id_4=:mid or m0id_5=:mid ";

    /**
     * Returns null for a null id or when no row has this user_id. Only the first row is read. The
     * key fills column 1 and the thirteen ids fill columns 2 to 14; time fields are left unset.
     */
    @Override
    public UserManager getRelatedManagersByUid(final Long userId) {
    	if(userId == null){
    		return null;
    	}
        StringBuilder sql = new StringBuilder(QUERY_TEACHER_MANAGER);
        sql.append(" where user_id = :userId");
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        return namedParameterJdbcTemplate.query(sql.toString(),paramMap,new ResultSetExtractor<UserManager>() {

			@Override
			public UserManager extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				// A ResultSetExtractor gets the raw result set, so it must call rs.next() itself;
				// the null returned below is what the caller receives for a missing row.
				if(rs.next()){
					UserManager result = new UserManager();
					int index = 0;
					// The pre-increment reads the key from column 1 and leaves index at 1, so the
					// helper starts at column 2.
					result.setUserId(JdbcUtil.getLong(rs, ++index));
		            getUserManagerFromResultSet(result,rs,index);
					return result;
				}
				return null;
			}
		});
    }

    /**
     * Same lookup, but the time fields are also filled.
     */
    @Override
    public UserManager getRelatedManagersByUidWithTime(final Long userId) {
    	if(userId == null){
    		return null;
    	}
        StringBuilder sql = new StringBuilder(QUERY_TEACHER_MANAGER_AND_TIME);
        sql.append(" where user_id = :userId");
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        return namedParameterJdbcTemplate.query(sql.toString(),paramMap,new ResultSetExtractor<UserManager>() {

			@Override
			public UserManager extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				if(rs.next()){
					UserManager result = new UserManager();
					int index = 0;
					result.setUserId(JdbcUtil.getLong(rs, ++index));
		            // getUserManagerFromResultSet returns 14, the last column it read, and the
		            // time reads continue from there through column 27. Dropping this assignment
		            // would make the time reads start again at column 2.
		            index = getUserManagerFromResultSet(result,rs,index);
		            getManageTimeFromResultSet(result, rs, index);
					return result;
				}
				return null;
			}
		});
    }

    /**
     * Org counterpart of getRelatedManagersByUid. The key goes into orgId and userId stays unset.
     */
    @Override
    public UserManager getRelatedManagersByOrgId(final Long orgId) {
    	if(orgId == null){
    		return null;
    	}
        StringBuilder sql = new StringBuilder(QUERY_ORG_MANAGER);
        sql.append(" where org_id = :orgId");
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("orgId", orgId);
        return namedParameterJdbcTemplate.query(sql.toString(),paramMap,new ResultSetExtractor<UserManager>() {

			@Override
			public UserManager extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				if(rs.next()){
					UserManager result = new UserManager();
					int index = 0;
					result.setOrgId(JdbcUtil.getLong(rs, ++index));
		            getUserManagerFromResultSet(result,rs,index);
					return result;
				}
				return null;
			}
		});
    }

    /**
     * Org counterpart with times, using the same column layout: key in 1, ids in 2 to 14, times in
     * 15 to 27.
     */
    @Override
    public UserManager getRelatedManagersByOrgIdWithTime(final Long orgId) {
    	if(orgId == null){
    		return null;
    	}
        StringBuilder sql = new StringBuilder(QUERY_ORG_MANAGER_AND_TIME);
        sql.append(" where org_id = :orgId");
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("orgId", orgId);
        return namedParameterJdbcTemplate.query(sql.toString(),paramMap,new ResultSetExtractor<UserManager>() {

			@Override
			public UserManager extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				if(rs.next()){
					UserManager result = new UserManager();
					int index = 0;
					result.setOrgId(JdbcUtil.getLong(rs, ++index));
		            index = getUserManagerFromResultSet(result,rs,index);
		            getManageTimeFromResultSet(result, rs, index);
					return result;
				}
				return null;
			}
		});
    }

	/**
	 * Empty or null input returns an immutable empty map without touching the database, because
	 * CollectionUtils.isEmpty treats null as empty. The whole collection goes into a single IN
	 * list here rather than being split at BATCH_SIZE. Ids with no row are absent from the map,
	 * and if two rows shared a user_id the one read later would replace the earlier.
	 */
	@Override
    public Map<Long, UserManager> getRelatedManagerMapByUids(Collection<Long> userIds) {
		if(CollectionUtils.isEmpty(userIds)){
			return Collections.emptyMap();
		}

		StringBuilder sql = new StringBuilder(QUERY_TEACHER_MANAGER);
		sql.append(" where user_id in (:userIds)");
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("userIds", userIds);

		return namedParameterJdbcTemplate.query(sql.toString(),paramMap,new ResultSetExtractor<Map<Long, UserManager>>(){
			@Override
			public Map<Long, UserManager> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				Map<Long, UserManager> result = new HashMap<>();
				UserManager um = null;
		        while(rs.next()){
		        	um = new UserManager();
		        	int index = 0;
		        	um.setUserId(JdbcUtil.getLong(rs, ++index));
		        	getUserManagerFromResultSet(um, rs, index);
		            result.put(um.getUserId(), um);
		        }
		        return result;
			}
		});
	}

	/**
	 * Org version keyed by org_id, with the same empty-input and missing-id behaviour.
	 */
	@Override
	public Map<Long, UserManager> getRelatedManagerMapByOrgIds(Collection<Long> orgIds) {
		if(CollectionUtils.isEmpty(orgIds)){
			return Collections.emptyMap();
		}

		StringBuilder sql = new StringBuilder(QUERY_ORG_MANAGER);
		sql.append(" where org_id in (:orgIds)");
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);

		return namedParameterJdbcTemplate.query(sql.toString(),paramMap,new ResultSetExtractor<Map<Long,UserManager>>() {
			@Override
			public Map<Long,UserManager> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, UserManager> result = new HashMap<>();
				UserManager um = null;
				while(rs.next()){
					um = new UserManager();
					int index = 0;
					um.setOrgId(JdbcUtil.getLong(rs, ++index));
					getUserManagerFromResultSet(um, rs, index);
					result.put(um.getOrgId(), um);
				}
				return result;
			}
		});
	}

	/**
	 * Same query returned as a list in result order; unlike the map variant, it keeps every row,
	 * duplicates included.
	 */
	@Override
    public List<UserManager> getRelatedManagerByUids(Collection<Long> userIds) {
		if(CollectionUtils.isEmpty(userIds)){
			return Collections.emptyList();
		}

		StringBuilder sql = new StringBuilder(QUERY_TEACHER_MANAGER);
		sql.append(" where user_id in (:userIds)");
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("userIds", userIds);

		return namedParameterJdbcTemplate.query(sql.toString(),paramMap,new ResultSetExtractor<List<UserManager>>(){
			@Override
			public List<UserManager> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				List<UserManager> result = new ArrayList<>();
		        while(rs.next()){
		        	UserManager um = new UserManager();
		        	int index = 0;
		        	um.setUserId(JdbcUtil.getLong(rs, ++index));
		        	getUserManagerFromResultSet(um, rs, index);
		            result.add(um);
		        }
		        return result;
			}
		});
	}

	/**
	 * Org list version; empty or null input gives an immutable empty list.
	 */
	@Override
	public List<UserManager> getRelatedManagerByOrgIds(Collection<Long> orgIds) {
		if(CollectionUtils.isEmpty(orgIds)){
			return Collections.emptyList();
		}

		StringBuilder sql = new StringBuilder(QUERY_ORG_MANAGER);
		sql.append(" where org_id in (:orgIds)");
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);

		return namedParameterJdbcTemplate.query(sql.toString(),paramMap,new ResultSetExtractor<List<UserManager>>() {
			@Override
			public List<UserManager> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<UserManager> result = new ArrayList<>();
				while(rs.next()){
					UserManager um = new UserManager();
					int index = 0;
					um.setOrgId(JdbcUtil.getLong(rs, ++index));
					getUserManagerFromResultSet(um, rs, index);
					result.add(um);
				}
				return result;
			}
		});
	}

	/**
	 * Reads thirteen int columns starting at index+1, in QUERY_MANAGER order, and returns the
	 * index of the last column read. A caller that passes 1 gets 14 back.
	 */
	private int getUserManagerFromResultSet(UserManager userManager ,ResultSet rs ,int index) throws SQLException {
		userManager.setM2Id(JdbcUtil.getInt(rs, ++index));
		userManager.setM1Id(JdbcUtil.getInt(rs, ++index));
		userManager.setM1Id1(JdbcUtil.getInt(rs, ++index));
		userManager.setM1Id2(JdbcUtil.getInt(rs, ++index));
		userManager.setM1Id3(JdbcUtil.getInt(rs, ++index));
		userManager.setM1Id4(JdbcUtil.getInt(rs, ++index));
		userManager.setM1Id5(JdbcUtil.getInt(rs, ++index));
		userManager.setM0Id(JdbcUtil.getInt(rs, ++index));
		userManager.setM0Id1(JdbcUtil.getInt(rs, ++index));
		userManager.setM0Id2(JdbcUtil.getInt(rs, ++index));
		userManager.setM0Id3(JdbcUtil.getInt(rs, ++index));
		userManager.setM0Id4(JdbcUtil.getInt(rs, ++index));
		userManager.setM0Id5(JdbcUtil.getInt(rs, ++index));
		return index;
	}

	/**
	 * Reads thirteen timestamps in QUERY_TIME order starting at index+1. Callers pass the value
	 * returned by getUserManagerFromResultSet, so reading begins at column 15. No caller in this
	 * class uses the returned index.
	 */
	private int getManageTimeFromResultSet(UserManager userManager ,ResultSet rs ,int index) throws SQLException {
		userManager.setM2Time(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM1Time(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM1Time1(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM1Time2(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM1Time3(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM1Time4(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM1Time5(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM0Time(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM0Time1(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM0Time2(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM0Time3(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM0Time4(JdbcUtil.getTimestamp(rs, ++index));
		userManager.setM0Time5(JdbcUtil.getTimestamp(rs, ++index));
		return index;
	}

	/**
	 * Changes only the columns whose fields in teacherManager are non-null, using the clause from
	 * generateUpdateSql. Returns 0 without a query when either argument is null; otherwise it
	 * returns the update count.
	 */
	@Override
	public int updateTeacherManager(Long userId, UserManager teacherManager) {
		if(teacherManager == null || userId == null){
			return 0;
		}

		StringBuilder sql = new StringBuilder("update yunying.sz_teacher_manager_map set ");
        Map<String,Object> paramMap = new HashMap<>();
        generateUpdateSql(sql, paramMap, teacherManager);
        // :userId is bound after the builder runs; its name cannot clash with the m*Id names the
        // builder uses.
        sql.append(" where user_id=:userId");
        paramMap.put("userId", userId);

        return namedParameterJdbcTemplate.update(sql.toString(),paramMap);
	}

    /**
     * The same dynamic set clause applied to many users. batchUpdate reuses one statement and
     * parameter map for each chunk of ids and returns the summed counts.
     */
    @Override
    public int updateTeacherManager(Collection<Long> userIds, UserManager teacherManager) {
        if(teacherManager == null || CollectionUtils.isEmpty(userIds)){
            return 0;
        }

        StringBuilder sql = new StringBuilder("update yunying.sz_teacher_manager_map set ");
        Map<String,Object> paramMap = new HashMap<>();
        generateUpdateSql(sql, paramMap, teacherManager);
        sql.append(" where user_id  in (:userIds)");

        return batchUpdate(sql.toString(), paramMap, "userIds", userIds);
    }

	/**
	 * Org counterpart with the same null checks; it binds :orgId.
	 */
	@Override
	public int updateOrgManager(Long orgId, UserManager orgManager) {
		if(orgManager == null || orgId == null){
			return 0;
		}

		StringBuilder sql = new StringBuilder("update yunying.sz_org_manager_map set ");
        Map<String,Object> paramMap = new HashMap<>();
        generateUpdateSql(sql, paramMap, orgManager);
        sql.append(" where org_id=:orgId");
        paramMap.put("orgId", orgId);

        return namedParameterJdbcTemplate.update(sql.toString(),paramMap);
	}

    /**
     * Org counterpart of the bulk update; the ids are chunked under the name orgIds.
     */
    @Override
    public int updateOrgManager(Collection<Long> orgIds, UserManager orgManager) {
        if(orgManager == null || CollectionUtils.isEmpty(orgIds)){
            return 0;
        }

        StringBuilder sql = new StringBuilder("update yunying.sz_org_manager_map set ");
        Map<String,Object> paramMap = new HashMap<>();
        generateUpdateSql(sql, paramMap, orgManager);
        sql.append(" where org_id  in (:orgIds)");

        return batchUpdate(sql.toString(), paramMap, "orgIds", orgIds);
    }

    /**
     * Appends one "time=if(id=:new,time,now()), id=:new" pair for each non-null field. The time
     * comes first so it compares against the old id and keeps the stored time when the value is
     * unchanged. notFirst puts a comma before every pair after the first. Null fields leave their
     * columns untouched, while a 0 is written as 0. Example: with only m1Id=3 and m0Id2=8 set, the
     * clause is " m1time_0=..., m1id_0=:m1Id, m0time_2=..., m0id_2=:m0Id2".
     */
    private void generateUpdateSql(StringBuilder sql, Map<String,Object> paramMap, UserManager teacherManager){
		boolean notFirst = false;
        if(teacherManager.getM2Id() != null){
        	paramMap.put("m2Id", teacherManager.getM2Id());
        	sql.append(" m2time_0=if(m2id_0=:m2Id,m2time_0,now()), m2id_0=:m2Id");
        	notFirst = true;
        }
        if(teacherManager.getM1Id() != null){
        	paramMap.put("m1Id", teacherManager.getM1Id());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_0=if(m1id_0=:m1Id,m1time_0,now()), m1id_0=:m1Id");
        	notFirst = true;
        }
        if(teacherManager.getM0Id() != null){
        	paramMap.put("m0Id", teacherManager.getM0Id());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_0=if(m0id_0=:m0Id,m0time_0,now()), m0id_0=:m0Id");
        	notFirst = true;
        }
        if(teacherManager.getM1Id1() != null){
        	paramMap.put("m1Id1", teacherManager.getM1Id1());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_1=if(m1id_1=:m1Id1,m1time_1,now()), m1id_1=:m1Id1");
        	notFirst = true;
        }
        if(teacherManager.getM1Id2() != null){
        	paramMap.put("m1Id2", teacherManager.getM1Id2());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_2=if(m1id_2=:m1Id2,m1time_2,now()), m1id_2=:m1Id2");
        	notFirst = true;
        }
        if(teacherManager.getM1Id3() != null){
        	paramMap.put("m1Id3", teacherManager.getM1Id3());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_3=if(m1id_3=:m1Id3,m1time_3,now()), m1id_3=:m1Id3");
        	notFirst = true;
        }
        if(teacherManager.getM1Id4() != null){
        	paramMap.put("m1Id4", teacherManager.getM1Id4());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_4=if(m1id_4=:m1Id4,m1time_4,now()), m1id_4=:m1Id4");
        	notFirst = true;
        }
        if(teacherManager.getM1Id5() != null){
        	paramMap.put("m1Id5", teacherManager.getM1Id5());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_5=if(m1id_5=:m1Id5,m1time_5,now()), m1id_5=:m1Id5");
        	notFirst = true;
        }
        if(teacherManager.getM0Id1() != null){
        	paramMap.put("m0Id1", teacherManager.getM0Id1());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_1=if(m0id_1=:m0Id1,m0time_1,now()), m0id_1=:m0Id1");
        	notFirst = true;
        }
        if(teacherManager.getM0Id2() != null){
        	paramMap.put("m0Id2", teacherManager.getM0Id2());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_2=if(m0id_2=:m0Id2,m0time_2,now()), m0id_2=:m0Id2");
        	notFirst = true;
        }
        if(teacherManager.getM0Id3() != null){
        	paramMap.put("m0Id3", teacherManager.getM0Id3());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_3=if(m0id_3=:m0Id3,m0time_3,now()), m0id_3=:m0Id3");
        	notFirst = true;
        }
        if(teacherManager.getM0Id4() != null){
        	paramMap.put("m0Id4", teacherManager.getM0Id4());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_4=if(m0id_4=:m0Id4,m0time_4,now()), m0id_4=:m0Id4");
        	notFirst = true;
        }
        if(teacherManager.getM0Id5() != null){
        	paramMap.put("m0Id5", teacherManager.getM0Id5());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_5=if(m0id_5=:m0Id5,m0time_5,now()), m0id_5=:m0Id5");
        }
	}

	/**
	 * Bulk insert of teacher rows through JdbcUtil.update with the positional template. Each
	 * element binds its userId with setLong and then its ids with setValue. An element with a null
	 * userId fails when it is unboxed for setLong; the single-row overload returns 0 in that case.
	 */
	@Override
	public void insertTeacherManager(Collection<UserManager> teacherManagers) {
		if(CollectionUtils.isEmpty(teacherManagers)){
			return;
		}

		JdbcUtil.update(jdbcTemplate, INSERT_TEACHER_MANAGER_MAP, teacherManagers, 10, new ParameterizedPreparedStatementSetter<UserManager>() {
			@Override
			public void setValues(PreparedStatement ps, UserManager argument) throws SQLException {
				int index = 0;
				ps.setLong(++index, argument.getUserId());
				setValue(ps, index, argument);
			}
		});
	}

	/**
	 * Inserts one row and returns the JdbcTemplate update count. Returns 0 without a query when
	 * the object or its userId is null. Null manager ids are stored as 0 by setValue.
	 */
	@Override
	public int insertTeacherManager(final UserManager teacherManager) {
		if(teacherManager == null || teacherManager.getUserId() == null){
			return 0;
		}

        return jdbcTemplate.update(INSERT_TEACHER_MANAGER_MAP, new PreparedStatementSetter() {
        	@Override
        	public void setValues(PreparedStatement ps) throws SQLException {
        		int index = 0;
            	ps.setLong(++index, teacherManager.getUserId());
            	setValue(ps, index, teacherManager);
        	}
        });
	}

	/**
	 * Org counterpart of the bulk insert, binding orgId as the key.
	 */
	@Override
	public void insertOrgManager(Collection<UserManager> orgManagers) {
		if(CollectionUtils.isEmpty(orgManagers)){
			return;
		}

		JdbcUtil.update(jdbcTemplate, INSERT_ORG_MANAGER_MAP, orgManagers, 10, new ParameterizedPreparedStatementSetter<UserManager>() {
			@Override
			public void setValues(PreparedStatement ps, UserManager argument) throws SQLException {
				int index = 0;
				ps.setLong(++index, argument.getOrgId());
				setValue(ps, index, argument);
			}
		});
	}

	/**
	 * Org counterpart of the single insert; returns 0 when the object or its orgId is null.
	 */
	@Override
	public int insertOrgManager(final UserManager orgManager) {
		if(orgManager == null || orgManager.getOrgId() == null){
			return 0;
		}

        return jdbcTemplate.update(INSERT_ORG_MANAGER_MAP, new PreparedStatementSetter() {
        	@Override
        	public void setValues(PreparedStatement ps) throws SQLException {
        		int index = 0;
            	ps.setLong(++index, orgManager.getOrgId());
            	setValue(ps,index, orgManager);
        	}
        });
	}

	/**
	 * Binds the thirteen ids to placeholders index+1 to index+13 in INSERT_ITEMS order, writing 0
	 * for any null id so no id column receives NULL. index is a local copy, so the caller's
	 * counter does not move. Each caller passes 1 after binding the key, which covers placeholders
	 * 2 to 14.
	 */
	private void setValue(PreparedStatement ps, int index, UserManager um) throws SQLException{
		ps.setInt(++index, um.getM2Id() == null ? 0 : um.getM2Id());
		ps.setInt(++index, um.getM1Id() == null ? 0 : um.getM1Id());
		ps.setInt(++index, um.getM1Id1() == null ? 0 : um.getM1Id1());
		ps.setInt(++index, um.getM1Id2() == null ? 0 : um.getM1Id2());
		ps.setInt(++index, um.getM1Id3() == null ? 0 : um.getM1Id3());
		ps.setInt(++index, um.getM1Id4() == null ? 0 : um.getM1Id4());
		ps.setInt(++index, um.getM1Id5() == null ? 0 : um.getM1Id5());
		ps.setInt(++index, um.getM0Id() == null ? 0 :um.getM0Id());
		ps.setInt(++index, um.getM0Id1() == null ? 0 : um.getM0Id1());
		ps.setInt(++index, um.getM0Id2() == null ? 0 : um.getM0Id2());
		ps.setInt(++index, um.getM0Id3() == null ? 0 : um.getM0Id3());
		ps.setInt(++index, um.getM0Id4() == null ? 0 : um.getM0Id4());
		ps.setInt(++index, um.getM0Id5() == null ? 0 : um.getM0Id5());
	}

	/**
	 * For the given users, clears every slot 1 to 5 whose m1id equals mid, together with that
	 * slot's m0id (see RETURN_BY_M1_ITEMS). A null mid or an empty id collection returns 0 with no
	 * query.
	 */
	@Override
	public int returnTeacherByM1(Collection<Long> userIds, Integer mid) {
		if(CollectionUtils.isEmpty(userIds)||mid==null){
			return 0;
		}

        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("mid", mid);

        return batchUpdate(RETURN_TEACHER_BY_M1, paramMap, "userIds", userIds);
	}

	/**
	 * Org version of the same slot clearing.
	 */
	@Override
	public int returnOrgByM1(Collection<Long> orgIds, Integer mid) {
		if(CollectionUtils.isEmpty(orgIds)||mid==null){
			return 0;
		}

        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("mid", mid);

        return batchUpdate(RETURN_ORG_BY_M1, paramMap, "orgIds", orgIds);
	}

	/**
	 * Clears slots 1 to 5 of both levels, but only on the listed rows whose m2id_0 equals mid. A
	 * null mid or empty ids returns 0.
	 */
	@Override
	public int returnTeacherByM2(Collection<Long> userIds, Integer mid) {
		if(CollectionUtils.isEmpty(userIds)||mid==null){
			return 0;
		}

        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("mid", mid);

        return batchUpdate(RETURN_TEACHER_BY_M2, paramMap, "userIds", userIds);
	}

	/**
	 * Org version, with the same m2id_0 condition.
	 */
	@Override
	public int returnOrgByM2(Collection<Long> orgIds, Integer mid) {
		if(CollectionUtils.isEmpty(orgIds)||mid==null){
			return 0;
		}

        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("mid", mid);

        return batchUpdate(RETURN_ORG_BY_M2, paramMap, "orgIds", orgIds);
	}

	/**
	 * For users whose m1id in some slot 1 to 5 equals m1Id, writes the non-null m0 and m1 slot
	 * values from teacherManager into that slot and stamps the matching times. Slots holding a
	 * different m1id keep their values. Returns 0 with no query for a null object or empty ids.
	 */
	@Override
	public int updateTeacherManagerByOperateM1(final Integer m1Id, Collection<Long> userIds, UserManager teacherManager) {
		if(teacherManager == null || CollectionUtils.isEmpty(userIds)){
			return 0;
		}

		StringBuilder sql = new StringBuilder("update yunying.sz_teacher_manager_map set ");
        Map<String,Object> paramMap = new HashMap<>();
        generateSqlForOperateByM1(sql, m1Id, paramMap, teacherManager);
        sql.append(" where user_id  in (:userIds)");

        return batchUpdate(sql.toString(), paramMap, "userIds", userIds);
	}

	/**
	 * Org counterpart; the builder and the chunking are the same.
	 */
	@Override
	public int updateOrgManagerByOperateM1(final Integer m1Id, Collection<Long> orgIds, UserManager orgManager) {
		if(orgManager == null || CollectionUtils.isEmpty(orgIds)){
			return 0;
		}
		StringBuilder sql = new StringBuilder("update yunying.sz_org_manager_map set ");
        Map<String,Object> paramMap = new HashMap<>();
        generateSqlForOperateByM1(sql, m1Id, paramMap, orgManager);
        sql.append(" where org_id  in (:orgIds)");
        return batchUpdate(sql.toString(), paramMap, "orgIds", orgIds);
	}

	/**
	 * Builds per-slot conditional assignments keyed on :m1Id. All m0 clauses are appended before
	 * any m1 clause because they test m1id_n; with left-to-right evaluation, rewriting m1id_n
	 * first would make the m0 test see the new value. Unlike generateUpdateSql, a matching slot
	 * always gets a new time, even when the id is unchanged. Example: m1id_3=12, :m1Id=12 and
	 * m0Id3=40 set m0id_3=40 and m0time_3=now().
	 */
	private void generateSqlForOperateByM1(StringBuilder sql, final Integer m1Id, Map<String,Object> paramMap, UserManager teacherManager){
		boolean notFirst = false;
		// :m1Id is bound even when no slot field is set, because every clause below refers to it.
		paramMap.put("m1Id", m1Id);
        if(teacherManager.getM0Id1() != null){
        	paramMap.put("m0Id1", teacherManager.getM0Id1());
        	sql.append(" m0time_1=if(m1id_1=:m1Id,now(),m0time_1), m0id_1=if(m1id_1=:m1Id,:m0Id1,m0id_1)");
        	notFirst = true;
        }
        if(teacherManager.getM0Id2() != null){
        	paramMap.put("m0Id2", teacherManager.getM0Id2());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_2=if(m1id_2=:m1Id,now(),m0time_2), m0id_2=if(m1id_2=:m1Id,:m0Id2,m0id_2)");
        	notFirst = true;
        }
        if(teacherManager.getM0Id3() != null){
        	paramMap.put("m0Id3", teacherManager.getM0Id3());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_3=if(m1id_3=:m1Id,now(),m0time_3), m0id_3=if(m1id_3=:m1Id,:m0Id3,m0id_3)");
        	notFirst = true;
        }
        if(teacherManager.getM0Id4() != null){
        	paramMap.put("m0Id4", teacherManager.getM0Id4());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_4=if(m1id_4=:m1Id,now(),m0time_4), m0id_4=if(m1id_4=:m1Id,:m0Id4,m0id_4)");
        	notFirst = true;
        }
        if(teacherManager.getM0Id5() != null){
        	paramMap.put("m0Id5", teacherManager.getM0Id5());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_5=if(m1id_5=:m1Id,now(),m0time_5), m0id_5=if(m1id_5=:m1Id,:m0Id5,m0id_5)");
        	notFirst = true;
        }

        // The m1 clauses come last. Each one tests and rewrites only its own slot, so a rewritten
        // m1id_n is not read again by any later clause.
        if(teacherManager.getM1Id1() != null){
        	paramMap.put("m1Id1", teacherManager.getM1Id1());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_1=if(m1id_1=:m1Id,now(),m1time_1), m1id_1=if(m1id_1=:m1Id,:m1Id1,m1id_1)");
        	notFirst = true;
        }
        if(teacherManager.getM1Id2() != null){
        	paramMap.put("m1Id2", teacherManager.getM1Id2());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_2=if(m1id_2=:m1Id,now(),m1time_2), m1id_2=if(m1id_2=:m1Id,:m1Id2,m1id_2)");
        	notFirst = true;
        }
        if(teacherManager.getM1Id3() != null){
        	paramMap.put("m1Id3", teacherManager.getM1Id3());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_3=if(m1id_3=:m1Id,now(),m1time_3), m1id_3=if(m1id_3=:m1Id,:m1Id3,m1id_3)");
        	notFirst = true;
        }
        if(teacherManager.getM1Id4() != null){
        	paramMap.put("m1Id4", teacherManager.getM1Id4());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_4=if(m1id_4=:m1Id,now(),m1time_4), m1id_4=if(m1id_4=:m1Id,:m1Id4,m1id_4)");
        	notFirst = true;
        }
        if(teacherManager.getM1Id5() != null){
        	paramMap.put("m1Id5", teacherManager.getM1Id5());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m1time_5=if(m1id_5=:m1Id,now(),m1time_5), m1id_5=if(m1id_5=:m1Id,:m1Id5,m1id_5)");
        	notFirst = true;
        }
	}

	/**
	 * Same pattern matched on m0id slots 1 to 5 equal to m0Id; only m0 ids and times are
	 * rewritten.
	 */
	@Override
	public int updateTeacherManagerByOperateM0(final Integer m0Id, Collection<Long> userIds, UserManager teacherManager) {
		if(teacherManager == null || CollectionUtils.isEmpty(userIds)){
			return 0;
		}

		StringBuilder sql = new StringBuilder("update yunying.sz_teacher_manager_map set ");
        Map<String,Object> paramMap = new HashMap<>();
        generateSqlForOperateByM0(sql, m0Id, paramMap, teacherManager);
        sql.append(" where user_id in (:userIds)");

        return batchUpdate(sql.toString(), paramMap, "userIds", userIds);
	}

	/**
	 * Org counterpart of the m0-keyed slot update.
	 */
	@Override
	public int updateOrgManagerByOperateM0(final Integer m0Id, Collection<Long> orgIds, UserManager orgManager) {
		if(orgManager == null || CollectionUtils.isEmpty(orgIds)){
			return 0;
		}
		StringBuilder sql = new StringBuilder("update yunying.sz_org_manager_map set ");
        Map<String,Object> paramMap = new HashMap<>();
        generateSqlForOperateByM0(sql, m0Id, paramMap, orgManager);
        sql.append(" where org_id in (:orgIds)");

        return batchUpdate(sql.toString(), paramMap, "orgIds", orgIds);
	}

	/**
	 * In each slot the time is stamped before the id is replaced, because the time condition reads
	 * m0id_n and must see the old value. Only m0Id1 to m0Id5 of the given object are used; its m1
	 * fields and slot 0 are ignored.
	 */
	private void generateSqlForOperateByM0(StringBuilder sql, final Integer m0Id, Map<String,Object> paramMap, UserManager teacherManager) {
		boolean notFirst = false;
		paramMap.put("m0Id", m0Id);
        if(teacherManager.getM0Id1() != null){
        	paramMap.put("m0Id1", teacherManager.getM0Id1());
        	sql.append(" m0time_1=if(m0id_1=:m0Id,now(),m0time_1), m0id_1=if(m0id_1=:m0Id,:m0Id1,m0id_1)");
        	notFirst = true;
        }
        if(teacherManager.getM0Id2() != null){
        	paramMap.put("m0Id2", teacherManager.getM0Id2());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_2=if(m0id_2=:m0Id,now(),m0time_2), m0id_2=if(m0id_2=:m0Id,:m0Id2,m0id_2)");
        	notFirst = true;
        }
        if(teacherManager.getM0Id3() != null){
        	paramMap.put("m0Id3", teacherManager.getM0Id3());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_3=if(m0id_3=:m0Id,now(),m0time_3), m0id_3=if(m0id_3=:m0Id,:m0Id3,m0id_3)");
        	notFirst = true;
        }
        if(teacherManager.getM0Id4() != null){
        	paramMap.put("m0Id4", teacherManager.getM0Id4());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_4=if(m0id_4=:m0Id,now(),m0time_4), m0id_4=if(m0id_4=:m0Id,:m0Id4,m0id_4)");
        	notFirst = true;
        }
        if(teacherManager.getM0Id5() != null){
        	paramMap.put("m0Id5", teacherManager.getM0Id5());
        	if(notFirst){
        		sql.append(",");
        	}
        	sql.append(" m0time_5=if(m0id_5=:m0Id,now(),m0time_5), m0id_5=if(m0id_5=:m0Id,:m0Id5,m0id_5)");
        }
	}

	/**
	 * Moves the given users under mid through TRANSFER_OUT_ITEM, clearing all lower-level ids.
	 * Only the id collection is checked; mid is bound as given.
	 */
	@Override
	public int transferTeacherOut(Collection<Long> userIds, Integer mid) {
		if(CollectionUtils.isEmpty(userIds)){
			return 0;
		}

		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("mid", mid);

		return batchUpdate(TRANSFER_TEACHER, paramMap, "userIds", userIds);
	}

	/**
	 * Org version of the same move, chunked under orgIds.
	 */
	@Override
	public int transferOrgOut(Collection<Long> orgIds, Integer mid) {
		if(CollectionUtils.isEmpty(orgIds)){
			return 0;
		}

		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("mid", mid);

		return batchUpdate(TRANSFER_ORG, paramMap, "orgIds", orgIds);
	}

	/**
	 * Rewrites the manager columns of listed users that are currently held by srcManager in its
	 * level's slot 0 column. generateSqlForExpand already ends with a where clause, so this method
	 * appends an "and" condition instead of a second where. Listed rows not held by srcManager are
	 * left alone.
	 */
	@Override
	public int updateTeacherManagerByExpand(Collection<Long> userIds, Manager srcManager, Manager toManager, Manager srcM2Manager, Manager toM2Manager) {
		if(CollectionUtils.isEmpty(userIds)){
			return 0;
		}
		StringBuilder sql = new StringBuilder("update yunying.sz_teacher_manager_map set");
		Map<String, Object> paramMap = new HashMap<>();
		generateSqlForExpand(sql, paramMap, srcManager, toManager, srcM2Manager, toM2Manager);
		sql.append(" and user_id in (:userIds)");
		return batchUpdate(sql.toString(), paramMap, "userIds", userIds);
	}

	/**
	 * Org counterpart. The first Manager argument plays the same part as srcManager in the teacher
	 * version.
	 */
	@Override
	public int updateOrgManagerByExpand(Collection<Long> orgIds, Manager manager, Manager toManager, Manager srcM2Manager, Manager toM2Manager) {
		if(CollectionUtils.isEmpty(orgIds)){
			return 0;
		}

		StringBuilder sql = new StringBuilder("update yunying.sz_org_manager_map set");
		Map<String,Object> paramMap = new HashMap<>();
		generateSqlForExpand(sql, paramMap, manager, toManager, srcM2Manager, toM2Manager);
		sql.append(" and org_id in (:orgIds)");
		return batchUpdate(sql.toString(), paramMap, "orgIds", orgIds);
	}

	/**
	 * Builds the set clause from toManager's type and the where clause from opManager's type. Each
	 * slot 0 time is compared before its id is assigned, so it changes only when the id does.
	 * srcM2Manager is used only to compare its id with toM2Manager's through Objects.equals, which
	 * also counts two null ids as equal.
	 */
	private void generateSqlForExpand(StringBuilder sql,
			Map<String, Object> paramMap, Manager opManager, Manager toManager, Manager srcM2Manager, Manager toM2Manager) {
		Integer toMid = toManager.getId();
		Integer opMid = opManager.getId();
		paramMap.put("toMid", toMid);
		paramMap.put("opMid", opMid);
		// M2 target: m2id_0 becomes toMid and all twelve m1 and m0 id columns are zeroed, slot 0
		// included. Their times are not touched.
		if (toManager.getTypeEnum() == ManagerType.M2) {
			sql.append(" m2time_0=if(m2id_0=:toMid, m2time_0, now()), m2id_0=:toMid")
				.append(", m1id_0=0, m1id_1=0, m1id_2=0, m1id_3=0, m1id_4=0, m1id_5=0")
				.append(", m0id_0=0, m0id_1=0, m0id_2=0, m0id_3=0, m0id_4=0, m0id_5=0");
		} else if (toManager.getTypeEnum() == ManagerType.M1) {
			// M1 target: m1id_0 gets toMid and m2id_0 gets toManager's parent id. When the source
			// and target M2 ids differ, slots 1 to 5 of m1 and every m0 column are zeroed. When
			// they match, slots 1 to 5 survive and only m0id_0 is cleared. Example: with the same
			// M2 id on both sides, m1id_3=9 is kept and m0id_0 becomes 0.
			sql.append(" m1time_0=if(m1id_0=:toMid,m1time_0,now()), m1id_0=:toMid");
			Integer m2ToMid = toManager.getParentId();
			paramMap.put("m2ToMid", m2ToMid);
			sql.append(", m2time_0=if(m2id_0=:m2ToMid,m2time_0,now()), m2id_0=:m2ToMid ");
			if (!Objects.equals(srcM2Manager.getId(), toM2Manager.getId())) {
				sql.append(", m1id_1=0, m1id_2=0, m1id_3=0, m1id_4=0, m1id_5=0 ")
					.append(", m0id_0=0, m0id_1=0, m0id_2=0, m0id_3=0, m0id_4=0, m0id_5=0");
			}else {
				sql.append(", m0id_0=0");
			}
		} else {
			// Other target: m0id_0 gets toMid, m1id_0 gets toManager's parent id, and m2id_0 comes
			// from toM2Manager rather than from toManager. Slots 1 to 5 are zeroed only when the
			// two M2 ids differ.
			sql.append(" m0time_0=if(m0id_0=:toMid,m0time_0,now()), m0id_0=:toMid");
			Integer parentToMid = toManager.getParentId();
			paramMap.put("parentToMid", parentToMid);
			sql.append(", m1time_0=if(m1id_0=:parentToMid,m1time_0,now()), m1id_0=:parentToMid");
			Integer m2ToMid = toM2Manager.getId();
			paramMap.put("m2ToMid", m2ToMid);
			sql.append(", m2time_0=if(m2id_0=:m2ToMid,m2time_0,now()), m2id_0=:m2ToMid");
			if (!Objects.equals(srcM2Manager.getId(), toM2Manager.getId())) {
				sql.append(", m1id_1=0, m1id_2=0, m1id_3=0, m1id_4=0, m1id_5=0 ")
					.append(", m0id_1=0, m0id_2=0, m0id_3=0, m0id_4=0, m0id_5=0");
			}
		}
		// opMid is the only condition on the manager columns; the caller closes the clause with
		// its key IN list.
		sql.append(" where");
		if (opManager.getTypeEnum() == ManagerType.M2) {
			sql.append(" m2id_0=:opMid");
		} else if (opManager.getTypeEnum() == ManagerType.M1) {
			sql.append(" m1id_0=:opMid");
		} else {
			sql.append(" m0id_0=:opMid");
		}
	}

	/**
	 * Moves slot 1 to 5 assignments from srcManager to toManager for the given users, using
	 * generateSqlForTransferOperate. Slots not holding srcMid stay as they are.
	 */
	@Override
	public int updateTeacherByTransferOperate(Collection<Long> userIds, Manager srcManager,
			Manager toManager) {
		if(CollectionUtils.isEmpty(userIds)){
			return 0;
		}
		StringBuilder sql = new StringBuilder("update yunying.sz_teacher_manager_map set");
		Map<String, Object> paramMap = new HashMap<>();
		generateSqlForTransferOperate(sql, paramMap, srcManager, toManager);
		sql.append(" where user_id in (:userIds)");
		return batchUpdate(sql.toString(), paramMap, "userIds", userIds);
	}

	@Override
	public int updateOrgByTransferOperate(Collection<Long> orgIds, Manager srcManager, Manager toManager) {
		if(CollectionUtils.isEmpty(orgIds)){
			return 0;
		}
		StringBuilder sql = new StringBuilder("update yunying.sz_org_manager_map set ");
		Map<String, Object> paramMap = new HashMap<>();
		generateSqlForTransferOperate(sql, paramMap, srcManager, toManager);
		sql.append(" where org_id in (:orgIds)");
		return batchUpdate(sql.toString(), paramMap, "orgIds", orgIds);
	}

	/**
	 * Picks one of four fixed assignment lists by source and target type. Each list repeats for
	 * slots 1 to 5 and tests its slot against :srcMid. Within a slot, every test on a source
	 * column runs before that column is rewritten. toParentMid is bound only in the two branches
	 * whose SQL uses it. Slot 0 columns are never touched.
	 */
	private void generateSqlForTransferOperate(StringBuilder sql, Map<String, Object> paramMap,
			Manager srcManager, Manager toManager) {
		Integer toMid = toManager.getId();
		Integer srcMid = srcManager.getId();
		if (srcManager.getTypeEnum() == ManagerType.M1) {
			if(toManager.getTypeEnum() == ManagerType.M1){
				// M1 to M1: a matching slot gets m1time_n stamped, m0id_n zeroed and m1id_n
				// replaced by toMid. m1id_n is written last because the other two assignments test
				// it; m0time_n is kept.
				sql.append(" m1time_1=if(m1id_1=:srcMid,now(),m1time_1), m0id_1=if(m1id_1=:srcMid,0,m0id_1), m1id_1=if(m1id_1=:srcMid,:toMid,m1id_1), m1time_2=if(m1id_2=:srcMid,now(),m1time_2), m0id_2=if(m1id_2=:srcMid,0,m0id_2), m1id_2=if(m1id_2=:srcMid,:toMid,m1id_2), m1time_3=if(m1id_3=:srcMid,now(),m1time_3), m0id_3=if(m1id_3=:srcMid,0,m0id_3), m1id_3=if(m1id_3=:srcMid,:toMid,m1id_3), m1time_4=if(m1id_4=:srcMid,now(),m1time_4), m0id_4=if(m1id_4=:srcMid,0,m0id_4), m1id_4=if(m1id_4=:srcMid,:toMid,m1id_4), m1time_5=if(m1id_5=:srcMid,now(),m1time_5), m0id_5=if(m1id_5=:srcMid,0,m0id_5), m1id_5=if(m1id_5=:srcMid,:toMid,m1id_5) ");
			}else{
				// M1 to another type: a matching slot gets toMid in m0id_n with a fresh m0time_n,
				// and m1id_n becomes toManager's parent id. m1time_n is stamped only if that
				// parent differs from srcMid. Example: m1id_2=7, srcMid=7, toMid=30 and parent 8
				// give m0id_2=30, m1id_2=8, and both times set to now().
				sql.append(" m0id_1=if(m1id_1=:srcMid,:toMid,m0id_1), m0time_1=if(m1id_1=:srcMid,now(),m0time_1), m1time_1=if(m1id_1=:srcMid and m1id_1<>:toParentMid,now(),m1time_1), m1id_1=if(m1id_1=:srcMid,:toParentMid,m1id_1), m0id_2=if(m1id_2=:srcMid,:toMid,m0id_2), m0time_2=if(m1id_2=:srcMid,now(),m0time_2), m1time_2=if(m1id_2=:srcMid and m1id_2<>:toParentMid,now(),m1time_2), m1id_2=if(m1id_2=:srcMid,:toParentMid,m1id_2), m0id_3=if(m1id_3=:srcMid,:toMid,m0id_3), m0time_3=if(m1id_3=:srcMid,now(),m0time_3), m1time_3=if(m1id_3=:srcMid and m1id_3<>:toParentMid,now(),m1time_3), m1id_3=if(m1id_3=:srcMid,:toParentMid,m1id_3), m0id_4=if(m1id_4=:srcMid,:toMid,m0id_4), m0time_4=if(m1id_4=:srcMid,now(),m0time_4), m1time_4=if(m1id_4=:srcMid and m1id_4<>:toParentMid,now(),m1time_4), m1id_4=if(m1id_4=:srcMid,:toParentMid,m1id_4), m0id_5=if(m1id_5=:srcMid,:toMid,m0id_5), m0time_5=if(m1id_5=:srcMid,now(),m0time_5), m1time_5=if(m1id_5=:srcMid and m1id_5<>:toParentMid,now(),m1time_5), m1id_5=if(m1id_5=:srcMid,:toParentMid,m1id_5) ");
				Integer toParentMid = toManager.getParentId();
				paramMap.put("toParentMid", toParentMid);
			}
		} else {
			if(toManager.getTypeEnum() == ManagerType.M1){
				// Another type to M1: in a slot whose m0id matches, m1id_n gets toMid with a fresh
				// m1time_n. m0id_n is zeroed last because the first two assignments test it;
				// m0time_n is kept.
				sql.append(" m1time_1=if(m0id_1=:srcMid,now(),m1time_1), m1id_1=if(m0id_1=:srcMid,:toMid,m1id_1), m0id_1=if(m0id_1=:srcMid,0,m0id_1), m1time_2=if(m0id_2=:srcMid,now(),m1time_2), m1id_2=if(m0id_2=:srcMid,:toMid,m1id_2), m0id_2=if(m0id_2=:srcMid,0,m0id_2), m1time_3=if(m0id_3=:srcMid,now(),m1time_3), m1id_3=if(m0id_3=:srcMid,:toMid,m1id_3), m0id_3=if(m0id_3=:srcMid,0,m0id_3), m1time_4=if(m0id_4=:srcMid,now(),m1time_4), m1id_4=if(m0id_4=:srcMid,:toMid,m1id_4), m0id_4=if(m0id_4=:srcMid,0,m0id_4), m1time_5=if(m0id_5=:srcMid,now(),m1time_5), m1id_5=if(m0id_5=:srcMid,:toMid,m1id_5), m0id_5=if(m0id_5=:srcMid,0,m0id_5) ");
			}else{
				// Another type to another type: in a matching slot, m1time_n is stamped only when
				// the current m1id_n differs from the target's parent. Then m1id_n becomes that
				// parent, m0time_n is stamped and m0id_n becomes toMid. m0id_n is replaced last
				// because all four assignments test it.
				sql.append(" m1time_1=if(m0id_1=:srcMid and m1id_1<>:toParentMid,now(),m1time_1), m1id_1=if(m0id_1=:srcMid,:toParentMid,m1id_1), m0time_1=if(m0id_1=:srcMid,now(),m0time_1), m0id_1=if(m0id_1=:srcMid,:toMid,m0id_1), m1time_2=if(m0id_2=:srcMid and m1id_2<>:toParentMid,now(),m1time_2), m1id_2=if(m0id_2=:srcMid,:toParentMid,m1id_2), m0time_2=if(m0id_2=:srcMid,now(),m0time_2), m0id_2=if(m0id_2=:srcMid,:toMid,m0id_2), m1time_3=if(m0id_3=:srcMid and m1id_3<>:toParentMid,now(),m1time_3), m1id_3=if(m0id_3=:srcMid,:toParentMid,m1id_3), m0time_3=if(m0id_3=:srcMid,now(),m0time_3), m0id_3=if(m0id_3=:srcMid,:toMid,m0id_3), m1time_4=if(m0id_4=:srcMid and m1id_4<>:toParentMid,now(),m1time_4), m1id_4=if(m0id_4=:srcMid,:toParentMid,m1id_4), m0time_4=if(m0id_4=:srcMid,now(),m0time_4), m0id_4=if(m0id_4=:srcMid,:toMid,m0id_4), m1time_5=if(m0id_5=:srcMid and m1id_5<>:toParentMid,now(),m1time_5), m1id_5=if(m0id_5=:srcMid,:toParentMid,m1id_5), m0time_5=if(m0id_5=:srcMid,now(),m0time_5), m0id_5=if(m0id_5=:srcMid,:toMid,m0id_5) ");
				Integer toParentMid = toManager.getParentId();
				paramMap.put("toParentMid", toParentMid);
			}
		}
		// These are bound after the branches; the SQL only refers to the names, so the order of
		// binding does not matter.
		paramMap.put("toMid", toMid);
		paramMap.put("srcMid", srcMid);
	}

	/**
	 * Counts teacher rows in which mid appears in any id column, through getCount.
	 */
	@Override
	@Deprecated
	public int getRelatedTeacherCount(Integer mid) {
		return getCount(mid, FROM_TEACHER);
	}

	/**
	 * Org counterpart of the bare-id count.
	 */
	@Override
	@Deprecated
	public int getRelatedOrgCount(Integer mid) {
		return getCount(mid, FROM_ORG);
	}

	/**
	 * A null mid returns 0 without a query. QUERY_WITH_MID ORs all thirteen columns, so a row
	 * holding mid in several slots is still counted once.
	 */
	private int getCount(Integer mid, String from){
		if (mid == null) {
			return 0;
		}
		String sql = new StringBuilder().append("select count(*)").append(from).append(" where").append(QUERY_WITH_MID).toString();
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("mid", mid);
		return JdbcUtil.queryForInt(namedParameterJdbcTemplate, sql, paramMap);
	}

	/**
	 * Counts teacher rows that appendQueryByManager matches for this manager and m2id.
	 */
	@Override
	public int getRelatedTeacherCount(Manager manager, Integer m2id) {
		return getRelatedCount(manager, m2id, FROM_TEACHER);
	}

	/**
	 * Org counterpart of the manager-based count.
	 */
	@Override
	public int getRelatedOrgCount(Manager manager, Integer m2id) {
		return getRelatedCount(manager, m2id, FROM_ORG);
	}

	/**
	 * A null m2id falls back to the manager's own id. Example: an M2 manager with id 7 and no m2id
	 * gives "where m2id_0=7". Both names are bound even when the clause uses only :m2id; the named
	 * template ignores the unused entry.
	 */
	private int getRelatedCount(Manager manager, Integer m2id, String from){
		if (manager == null) {
			return 0;
		}
		StringBuilder sql  = new StringBuilder("select count(*)").append(from).append("where");
		appendQueryByManager(sql, manager);
		Map<String, Object> paramMap = new HashMap<>();
		Integer mid = manager.getId();
		paramMap.put("mid", mid);
		paramMap.put("m2id", m2id == null ? mid : m2id);
		JdbcUtil.logParamMap(paramMap);
		return JdbcUtil.queryForInt(namedParameterJdbcTemplate, sql.toString(), paramMap);
	}

	/**
	 * Always filters on m2id_0=:m2id, then narrows by type. For M0 or M1, a null or TUOZHAN duty
	 * type matches the slot 0 column, YUNYING matches any of slots 1 to 5, and any other duty type
	 * adds "and false" so nothing matches. Other types keep only the m2id_0 condition. Example: an
	 * M1 with YUNYING and id 9 matches rows with 9 in any of m1id_1 to m1id_5.
	 */
	private void appendQueryByManager(StringBuilder sql, Manager manager) {
		DutyType dutyType = manager.getDutyTypeEnum();
		sql.append(" m2id_0=:m2id");
		switch(manager.getTypeEnum()){
		case M0:
			if (dutyType == null || dutyType == DutyType.TUOZHAN) {
				sql.append(" and m0id_0=:mid");
			}else if (dutyType == DutyType.YUNYING) {
				sql.append(" and (m0id_1=:mid or m0id_2=:mid or m0id_3=:mid or m0id_4=:mid or m0id_5=:mid)");
			}else{
				sql.append(" and false");
			}
			break;
		case M1:
			if (dutyType == null || dutyType == DutyType.TUOZHAN) {
				sql.append(" and m1id_0=:mid");
			}else if (dutyType == DutyType.YUNYING) {
				sql.append(" and (m1id_1=:mid or m1id_2=:mid or m1id_3=:mid or m1id_4=:mid or m1id_5=:mid)");
			}else{
				sql.append(" and false");
			}
		// The M1 case has no break of its own and falls into default, which only breaks, so the
		// result is the same.
		default:
			break;
		}
	}

	/**
	 * User ids of rows in which mid appears in any of the thirteen id columns; a null mid gives an
	 * empty list.
	 */
	@Override
	public List<Long> getRelatedTeachers(Integer mid) {
		return getRelatedIds(mid, "select user_id from yunying.sz_teacher_manager_map ");
	}

	/**
	 * Org ids matched the same way.
	 */
	@Override
	public List<Long> getRelatedOrgs(Integer mid) {
		return getRelatedIds(mid, "select org_id from yunying.sz_org_manager_map ");
	}

	/**
	 * selectFrom sets the table and the key column returned; the where clause is always
	 * QUERY_WITH_MID.
	 */
	private List<Long> getRelatedIds(Integer mid, String selectFrom){
		if (mid == null) {
			return Collections.emptyList();
		}
		String sql = new StringBuilder().append(selectFrom).append(" where").append(QUERY_WITH_MID).toString();
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("mid", mid);
		return queryForLongList(sql, paramMap);
	}

	/**
	 * Collects column 1 of each row in result order; an empty result gives an empty mutable list.
	 */
	private List<Long> queryForLongList(String sql, Map<String, Object> paramMap) {
		return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<Long>>() {
			@Override
			public List<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<Long> result = new ArrayList<>();
				while(rs.next()){
					result.add(JdbcUtil.getLong(rs, 1));
				}
				return result;
			}
		});
	}

	/**
	 * Uses the same manager and m2id filter as the manager-based count, but returns user ids.
	 */
	@Override
	public List<Long> getRelatedTeachers(Manager manager, Integer m2id) {
		return getRelatedIds(manager, m2id, "select user_id from yunying.sz_teacher_manager_map ");
	}

	/**
	 * Org ids under the same manager and m2id filter.
	 */
	@Override
	public List<Long> getRelatedOrgs( Manager manager, Integer m2id) {
		return getRelatedIds(manager, m2id, "select org_id from yunying.sz_org_manager_map ");
	}

	/**
	 * Mirrors getRelatedCount: a null manager gives an empty list, m2id falls back to the
	 * manager's id, and the parameter map is passed to JdbcUtil.logParamMap before the query.
	 */
	private List<Long> getRelatedIds(Manager manager, Integer m2id, String selectFrom) {
		if (manager == null) {
			return Collections.emptyList();
		}
		StringBuilder sql  = new StringBuilder(selectFrom).append("where");
		appendQueryByManager(sql, manager);
		Map<String, Object> paramMap = new HashMap<>();
		Integer mid = manager.getId();
		paramMap.put("mid", mid);
		paramMap.put("m2id", m2id == null ? mid : m2id);
		JdbcUtil.logParamMap(paramMap);
		return queryForLongList(sql.toString(), paramMap);
	}

	/**
	 * Ids of teacher rows whose m2id_0 is any of m2ids; only slot 0 is checked.
	 */
	@Override
	public List<Long> getRelatedTeachers(List<Integer> m2ids) {
		return getRelatedIds(m2ids, "select user_id from yunying.sz_teacher_manager_map ");
	}

	/**
	 * Org counterpart, also checking only m2id_0.
	 */
	@Override
	public List<Long> getRelatedOrgs(List<Integer> m2ids) {
		return getRelatedIds(m2ids, "select org_id from yunying.sz_org_manager_map ");
	}

	/**
	 * Empty or null m2ids returns an empty list with no query. Otherwise the whole list goes as
	 * one IN list, without splitting at BATCH_SIZE.
	 */
	private List<Long> getRelatedIds(List<Integer> m2ids, String selectFrom) {
		if (CollectionUtils.isEmpty(m2ids)) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("m2ids", m2ids);
		return queryForLongList(selectFrom+" where m2id_0 in (:m2ids)", paramMap);
	}

	/**
	 * m2id_0 of each matching org, in result order.
	 */
	@Override
	public List<Integer> getOrgM2Id(Collection<Long> orgIds) {
		return getM2Ids(orgIds, true);
	}

	/**
	 * m2id_0 of each matching teacher, in result order.
	 */
	@Override
	public List<Integer> getTeacherM2Id(Collection<Long> userIds) {
		return getM2Ids(userIds, false);
	}

	/**
	 * isOrg selects the table and the key column, while the parameter name stays :userIds in both
	 * cases. The result has one entry per matching row, so ids without a row are missing and
	 * positions cannot be matched back to the inputs.
	 */
	private List<Integer> getM2Ids(Collection<Long> userIds, boolean isOrg){
		if(CollectionUtils.isEmpty(userIds)){
			return Collections.emptyList();
		}

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("userIds", userIds);
		String sql ;
		if(isOrg){
			sql = "select m2id_0 from yunying.sz_org_manager_map " + " where org_id in (:userIds)";
		}else{
			sql = "select m2id_0 from yunying.sz_teacher_manager_map " + " where user_id in (:userIds)";
		}
		return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<Integer>>() {

			@Override
			public List<Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<Integer> result = new ArrayList<>();
				while(rs.next()){
					result.add(JdbcUtil.getInt(rs, 1));
				}
				return result;
			}

		});
	}

	/**
	 * Runs sql once per chunk of at most BATCH_SIZE ids, rebinding paramName to the next subList
	 * of a copied list and adding up the update counts. The caller's paramMap is modified and
	 * still holds the last chunk afterwards. Callers reject empty collections first, so size is at
	 * least 1 here. Example: 950 ids run updates on [0,400), [400,800) and [800,950).
	 */
	private int batchUpdate(String sql, Map<String, Object> paramMap, String paramName, Collection<Long> paramIds){
		List<Long> group = new ArrayList<>(paramIds);
		int result = 0;
		int size = group.size();
		int begin = 0;
		int end = BATCH_SIZE > size ? size : BATCH_SIZE;
		while(true){
			paramMap.put(paramName, group.subList(begin, end));
			result += namedParameterJdbcTemplate.update(sql.toString(), paramMap);
			// end is capped at size, so it equals size exactly on the last pass, which ends the
			// loop.
			if(end == size){
				return result;
			}
			begin = end;
			// Advances by BATCH_SIZE but never past size, so the last chunk may be shorter.
			end = end + BATCH_SIZE > size ? size : end + BATCH_SIZE;
		}
	}

}
