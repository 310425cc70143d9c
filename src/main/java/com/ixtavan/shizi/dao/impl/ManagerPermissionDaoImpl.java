/*
 * Stores and reads manager extension permissions in two tables, sz_account_role_ext_permission and
 * sz_view_account_role_ext_permission. The SQL for both is built once at class load by
 * JdbcUtil.genSelectSql and genInsertSql from a table name, a key-column map and a
 * column-to-property map. The select strings already end in a where clause, so methods append
 * further filters starting with " and". Optional collection filters are added only when non-empty,
 * and an empty required collection returns early without running a statement.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.ManagerPermissionDao;
import com.ixtavan.shizi.po.manager.ManagerExtPermission;
import com.ixtavan.shizi.po.manager.ViewManagerExtPermission;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ManagerPermissionDaoImpl implements ManagerPermissionDao {
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private static final String MANAGER_EXT_PERMISSION_TABLE_NAME = "yunying.sz_account_role_ext_permission";
    private static final Map<String, String> MANAGER_EXT_PERMISSION_KEY_FIELD_MAP = ImmutableMap.<String, String> builder()
            .put("id", "id").build();
    /**
     * Pairs each data column with its ManagerExtPermission property: ext_mid becomes extMid and
     * permission_id becomes permissionId.
     */
    private static final Map<String, String> MANAGER_EXT_PERMISSION_FIELD_MAP = ImmutableMap.<String, String> builder()
            .put("mid", "mid")
            .put("ext_mid", "extMid")
            .put("permission_id", "permissionId")
            .build();
    /**
     * The where suffix is fixed into the string here; anything appended later must begin with "
     * and".
     */
    private static final String GET_MANAGER_EXT_PERMISSION_BY_ID_SQL = JdbcUtil.genSelectSql(MANAGER_EXT_PERMISSION_TABLE_NAME, MANAGER_EXT_PERMISSION_KEY_FIELD_MAP, MANAGER_EXT_PERMISSION_FIELD_MAP, " where id in (:ids)");
    private static final String GET_MANAGER_EXT_PERMISSION_SQL = JdbcUtil.genSelectSql(MANAGER_EXT_PERMISSION_TABLE_NAME, MANAGER_EXT_PERMISSION_KEY_FIELD_MAP, MANAGER_EXT_PERMISSION_FIELD_MAP, " where mid=:mid");
    private static final String ADD_MANAGER_EXT_PERMISSION_SQL = JdbcUtil.genInsertSql(MANAGER_EXT_PERMISSION_TABLE_NAME, null, MANAGER_EXT_PERMISSION_FIELD_MAP);
    private static final String DEL_MANAGER_EXT_PERMISSION_BY_ID_SQL = "delete from " + MANAGER_EXT_PERMISSION_TABLE_NAME + " where id in (:ids)";

    private static final String VIEW_MANAGER_EXT_PERMISSION_TABLE_NAME = "yunying.sz_view_account_role_ext_permission";
    private static final Map<String, String> VIEW_MANAGER_EXT_PERMISSION_KEY_FIELD_MAP = ImmutableMap.<String, String> builder()
            .put("id", "id").build();
    /**
     * The view table uses the column ext_permission_id, bound to property extPermissionId, where
     * the main table uses permission_id.
     */
    private static final Map<String, String> VIEW_MANAGER_EXT_PERMISSION_FIELD_MAP = ImmutableMap.<String, String> builder()
            .put("mid", "mid")
            .put("ext_mid", "extMid")
            .put("ext_permission_id", "extPermissionId")
            .build();
    private static final String GET_VIEW_MANAGER_EXT_PERMISSION_SQL = JdbcUtil.genSelectSql(VIEW_MANAGER_EXT_PERMISSION_TABLE_NAME, VIEW_MANAGER_EXT_PERMISSION_KEY_FIELD_MAP, VIEW_MANAGER_EXT_PERMISSION_FIELD_MAP, " where mid=:mid and ext_mid=:extMid");
    private static final String ADD_VIEW_MANAGER_EXT_PERMISSION_SQL = JdbcUtil.genInsertSql(VIEW_MANAGER_EXT_PERMISSION_TABLE_NAME, null, VIEW_MANAGER_EXT_PERMISSION_FIELD_MAP);
    private static final String DEL_VIEW_MANAGER_EXT_PERMISSION_BY_ID_SQL = "delete from " + VIEW_MANAGER_EXT_PERMISSION_TABLE_NAME + " where id in (:ids)";
    private static final String DEL_VIEW_MANAGER_EXT_PERMISSION_BY_PERMISSION_ID_SQL = "delete from " + VIEW_MANAGER_EXT_PERMISSION_TABLE_NAME + " where ext_permission_id in (:extPermissionIds)";

    /**
     * Loads main-table rows by id, optionally narrowed to a set of ext_mid values.
     */
    @Override
    public List<ManagerExtPermission> getManagerExtPermissionById(Collection<Integer> ids, Collection<Integer> extMids) {
        // Ids are required; an empty or null collection returns an empty list without querying.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        StringBuilder sql = new StringBuilder(GET_MANAGER_EXT_PERMISSION_BY_ID_SQL);
        MapSqlParameterSource paramSource = new MapSqlParameterSource();
        paramSource.addValue("ids", ids);
        // An empty extMids drops the filter rather than matching nothing: ids {3, 7} with extMids
        // null returns both rows whatever their ext_mid, while extMids {2} keeps only rows whose
        // ext_mid is 2.
        if (CollectionUtils.isNotEmpty(extMids)) {
            sql.append(" and ext_mid in (:extMids)");
            paramSource.addValue("extMids", extMids);
        }

        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql.toString(), paramSource, ManagerExtPermission.class);
    }

    /**
     * Loads a manager's rows by mid, with two independent optional filters on ext_mid and
     * permission_id.
     */
    @Override
    public List<ManagerExtPermission> getManagerExtPermission(int mid, Collection<Integer> extMids, Collection<Integer> permissionIds) {
        StringBuilder sql = new StringBuilder(GET_MANAGER_EXT_PERMISSION_SQL);
        MapSqlParameterSource paramSource = new MapSqlParameterSource();
        // Mid is a primitive int, so this condition is always bound and never null.
        paramSource.addValue("mid", mid);
        if (CollectionUtils.isNotEmpty(extMids)) {
            sql.append(" and ext_mid in (:extMids)");
            paramSource.addValue("extMids", extMids);
        }
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            sql.append(" and permission_id in (:permissionIds)");
            paramSource.addValue("permissionIds", permissionIds);
        }
        // Logs the collected values before running the query.
        JdbcUtil.logParamMap(paramSource.getValues());
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql.toString(), paramSource, ManagerExtPermission.class);
    }

    /**
     * Both mid and extMid are required and matched exactly against the view table.
     */
    @Override
    public List<ViewManagerExtPermission> getViewManagerExtPermission(int mid, int extMid) {
        MapSqlParameterSource paramSource = new MapSqlParameterSource();
        paramSource.addValue("mid", mid);
        paramSource.addValue("extMid", extMid);
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, GET_VIEW_MANAGER_EXT_PERMISSION_SQL, paramSource, ViewManagerExtPermission.class);
    }

    /**
     * An empty or null collection is a no-op; otherwise the whole collection goes to
     * JdbcUtil.update with the insert built from the field map.
     */
    @Override
    public void addManagerExtPermission(Collection<ManagerExtPermission> extPermissions) {
        if (CollectionUtils.isEmpty(extPermissions)) {
            return;
        }
        JdbcUtil.update(namedParameterJdbcTemplate, ADD_MANAGER_EXT_PERMISSION_SQL, extPermissions);
    }

    @Override
    public void addViewManagerExtPermission(Collection<ViewManagerExtPermission> extPermissions) {
        if (CollectionUtils.isEmpty(extPermissions)) {
            return;
        }
        JdbcUtil.update(namedParameterJdbcTemplate, ADD_VIEW_MANAGER_EXT_PERMISSION_SQL, extPermissions);
    }

    /**
     * Deletes main-table rows by id; an empty or null collection returns early, which keeps "in
     * ()" out of the SQL.
     */
    @Override
    public void delManagerExtPermissionById(Collection<Integer> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        MapSqlParameterSource paramSource = new MapSqlParameterSource();
        paramSource.addValue("ids", ids);
        namedParameterJdbcTemplate.update(DEL_MANAGER_EXT_PERMISSION_BY_ID_SQL, paramSource);
    }
    
    @Override
    public void delViewManagerExtPermissionById(Collection<Integer> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        MapSqlParameterSource paramSource = new MapSqlParameterSource();
        paramSource.addValue("ids", ids);
        namedParameterJdbcTemplate.update(DEL_VIEW_MANAGER_EXT_PERMISSION_BY_ID_SQL, paramSource);
    }

    /**
     * Deletes view-table rows by their ext_permission_id column, not by row id.
     */
    @Override
    public void delViewManagerExtPermissionByExtPermissionId(Collection<Integer> extPermissionIds) {
        if (CollectionUtils.isEmpty(extPermissionIds)) {
            return;
        }
        MapSqlParameterSource paramSource = new MapSqlParameterSource();
        paramSource.addValue("extPermissionIds", extPermissionIds);
        namedParameterJdbcTemplate.update(DEL_VIEW_MANAGER_EXT_PERMISSION_BY_PERMISSION_ID_SQL, paramSource);
    }
}
