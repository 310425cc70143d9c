/*
 * Stores transfer approval rows in the yunying.sz_transfer table through a Spring named-parameter
 * JDBC template bound to the service data source. Writes map the getters of TransferApprovalItem
 * onto named parameters, and reads map the selected columns back onto the same bean by property
 * name, so FIELDS, the insert placeholders and the bean's properties have to stay in step.
 * Timestamps come from the database's now() rather than from the item. Inserts write the generated
 * id back into the item, and updates only touch columns whose values are set.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TransferDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.transfer.TransferApprovalItem;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class TransferDaoImpl implements TransferDao {
    private static final Logger log = LoggerFactory.getLogger(TransferDaoImpl.class);

    private static final String TABLE_NAME = "yunying.sz_transfer";

    /**
     * Shared by insert and every select. Backticks quote each name, which matters for `range`, a
     * reserved word in MySQL. The insert's values list depends on this exact column order.
     */
    private static final String FIELDS = "`created_time`, `modified_time`, `src_mid`, `to_mid`, `range`, `status`, `operator`, `resource_type`";

    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Override
    public long insert(TransferApprovalItem item) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        SqlParameterSource paramSource = new BeanPropertySqlParameterSource(item);

        // BeanPropertySqlParameterSource resolves :srcMid and the other placeholders through the
        // item's getters, and the key holder receives the auto-increment id generated by the
        // insert.
        int row = namedParameterJdbcTemplate.update(
                "insert into " + TABLE_NAME
                        + " (" + FIELDS + ") values "
                        + "(now(), now(), :srcMid, :toMid, :range, :status, :operator, :resourceType)",
                paramSource, keyHolder);
        log.debug("insert approval item {}, the affected row is {}", item, row);

        // A zero row count leaves the item's id untouched and returns -1, so callers can tell the
        // insert did not happen without catching an exception.
        if(row>0) {
            long id = keyHolder.getKey().longValue();
            item.setId(id);
            return id;
        }
        return -1;
    }

    @Override
    public int update(TransferApprovalItem item) {
        SqlParameterSource paramSource = new BeanPropertySqlParameterSource(item);

        StringBuilder sql = new StringBuilder();
        // modified_time is always set and ends with a comma, so the SET list is never empty and
        // each optional column below can append its own trailing comma.
        sql.append("update ").append(TABLE_NAME).append(" set modified_time = now(),");
        if(Objects.nonNull(item.getSrcMid())) {
            sql.append(" `src_mid` = :srcMid,");
        }
        if(Objects.nonNull(item.getToMid())) {
            sql.append(" `to_mid` = :toMid,");
        }
        if(Objects.nonNull(item.getRange())) {
            sql.append(" `range` = :range,");
        }
        if(Objects.nonNull(item.getStatus())) {
            sql.append(" `status` = :status,");
        }
        if(Objects.nonNull(item.getOperator())) {
            sql.append(" `operator` = :operator,");
        }
        if(StringUtils.hasText(item.getResourceType())) {
            sql.append(" `resource_type` = :resourceType,");
        }
        // Drops the last trailing comma. With only status set, the statement becomes: update
        // yunying.sz_transfer set modified_time = now(), `status` = :status where id = :id.
        sql.deleteCharAt(sql.length()-1);
        sql.append(" where id = :id");
        // Number of affected rows, which is 0 when no row has the item's id.
        int row = namedParameterJdbcTemplate.update(sql.toString(), paramSource);
        return row;
    }

    @Override
    public long hasApproval(long operator) {
        Map<String, Object> map = new HashMap<>();
        map.put("operator", operator);

        String sql = "select count(id) from " + TABLE_NAME + " where `status` = 0 and to_mid = :operator or operator = :operator";
        Long count = namedParameterJdbcTemplate.queryForObject(sql, map, Long.class);

        // A null result from queryForObject is reported as 0.
        return Objects.nonNull(count)?count:0;
    }

    @Override
    public List<TransferApprovalItem> listTransferOutApprovalItem(long operator, PageDto page) {
        Map<String, Object> map = new HashMap<>();
        map.put("operator", operator);

        // The select, from and order parts go to JdbcUtil.page separately, together with the same
        // parameter map and template, and the SQL it returns is then run with that map. Outgoing
        // items are listed newest id first.
        String sql = JdbcUtil.page("select `id`, " + FIELDS, " from " + TABLE_NAME + " where operator = :operator ", " order by id desc ", map, page, namedParameterJdbcTemplate);
        List<TransferApprovalItem> list = namedParameterJdbcTemplate.query(sql, map, new BeanPropertyRowMapper<>(TransferApprovalItem.class));

        return list;
    }

    @Override
    public List<TransferApprovalItem> listTransferInApprovalItem(long operator, PageDto page) {
        Map<String, Object> map = new HashMap<>();
        map.put("operator", operator);

        // Incoming items are limited to status 0 and listed oldest id first, unlike the outgoing
        // list.
        String sql = JdbcUtil.page("select `id`, " + FIELDS, " from " + TABLE_NAME + " where to_mid = :operator and `status` = 0 ", " order by id asc ", map, page, namedParameterJdbcTemplate);
        List<TransferApprovalItem> list = namedParameterJdbcTemplate.query(sql, map, new BeanPropertyRowMapper<>(TransferApprovalItem.class));

        return list;
    }

    @Override
    public TransferApprovalItem getById(Long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        // queryForObject expects exactly one row, so an unknown id raises
        // EmptyResultDataAccessException instead of returning null.
        TransferApprovalItem item = namedParameterJdbcTemplate.queryForObject(
                "select `id`, " + FIELDS
                        + " from " + TABLE_NAME + " where id = :id",
                map, new BeanPropertyRowMapper<>(TransferApprovalItem.class));

        return item;
    }

    @Override
    public int delete(Long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        // Returns 0 when no row had this id.
        int row = namedParameterJdbcTemplate.update("delete from " + TABLE_NAME + " where id = :id",
                map);
        return row;
    }
}
