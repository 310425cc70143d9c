/*
 * Static helpers over Spring JDBC: null-aware readers and binders between
 * ResultSet/PreparedStatement and boxed Java types, chunked batch updates, and builders that emit
 * insert, upsert ("on duplicate key update"), select, sum/group-by and update SQL text in
 * positional (?) or named (:name) form. Insert helpers use SimpleJdbcInsert or a KeyHolder to
 * return generated keys. Paging helpers first run a count query over the same from/where text,
 * store the total in the PageDto, then append a limit clause. The only shared state is the logger;
 * every SQL builder returns a fresh string, while the paging methods and the named updateWithSort
 * write into the caller's StringBuilder or parameter map.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.LongId;
import com.ixtavan.shizi.po.TableInfo;
import com.ixtavan.shizi.po.ToMap;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class JdbcUtil {
    /**
     * Used by updateWithoutException to report failed batches and rows, and by logParamMap.
     */
    private static Logger log = LoggerFactory.getLogger(JdbcUtil.class);
    /**
     * Chunk size used by every overload that takes no batchSize.
     */
    private static final int DEF_BATCH_SIZE = 1000;

    /**
     * Reads through getBigDecimal so a SQL NULL comes back as null rather than the 0 that
     * ResultSet.getInt would return. intValue drops any fraction, so a stored 12.9 yields 12, and
     * a value beyond int range keeps only its low 32 bits.
     */
    public static Integer getInt(ResultSet rs, int index) throws SQLException {
        BigDecimal value = rs.getBigDecimal(index);
        if (value == null) {
            return null;
        }
        return value.intValue();
    }

    /**
     * Same as the index form, but looks the column up by label.
     */
    public static Integer getInt(ResultSet rs, String column) throws SQLException {
        BigDecimal value = rs.getBigDecimal(column);
        if (value == null) {
            return null;
        }
        return value.intValue();
    }

    /**
     * Null-preserving long read; a fraction is dropped as in getInt, so 7.99 yields 7.
     */
    public static Long getLong(ResultSet rs, int index) throws SQLException {
        BigDecimal value = rs.getBigDecimal(index);
        if (value == null) {
            return null;
        }
        return value.longValue();
    }

    /**
     * Same as the index form, but looks the column up by label.
     */
    public static Long getLong(ResultSet rs, String column) throws SQLException {
        BigDecimal value = rs.getBigDecimal(column);
        if (value == null) {
            return null;
        }
        return value.longValue();
    }

    /**
     * Null-preserving double read; doubleValue can lose digits of a high-precision DECIMAL.
     */
    public static Double getDouble(ResultSet rs, int index) throws SQLException {
        BigDecimal value = rs.getBigDecimal(index);
        if (value == null) {
            return null;
        }
        return value.doubleValue();
    }

    /**
     * Plain pass-through: JDBC getString already returns null for SQL NULL.
     */
    public static String getString(ResultSet rs, int index) throws SQLException {
        return rs.getString(index);
    }

    public static String getString(ResultSet rs, String column) throws SQLException {
        return rs.getString(column);
    }

    /**
     * Copies only the millisecond time into a java.util.Date, so sub-millisecond nanos of the
     * Timestamp are dropped; NULL yields null.
     */
    public static Date getTimestamp(ResultSet rs, int index) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(index);
        if (timestamp == null) {
            return null;
        }
        return new Date(timestamp.getTime());
    }

    public static Date getTimestamp(ResultSet rs, String column) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(column);
        if (timestamp == null) {
            return null;
        }
        return new Date(timestamp.getTime());
    }

    /**
     * The calendar is overwritten with the row's instant as a side effect and then turned back
     * into a Date. It is not handed to the driver, so its time zone does not change the returned
     * instant. When the column is not NULL, the calendar must be non-null.
     */
    public static Date getTimestamp(ResultSet rs, int index, Calendar calendar) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(index);
        if (timestamp == null) {
            return null;
        }
        calendar.setTimeInMillis(timestamp.getTime());
        return calendar.getTime();
    }

    /**
     * Binds a null Integer as SQL NULL typed INTEGER; passing it to ps.setInt would fail on
     * unboxing.
     */
    public static void setInt(PreparedStatement ps, int index, Integer value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.INTEGER);
        } else {
            ps.setInt(index, value);
        }
    }

    /**
     * Same null handling as setInt, typed BIGINT.
     */
    public static void setLong(PreparedStatement ps, int index, Long value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.BIGINT);
        } else {
            ps.setLong(index, value);
        }
    }

    /**
     * Same null handling as setInt, typed DOUBLE.
     */
    public static void setDouble(PreparedStatement ps, int index, Double value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.DOUBLE);
        } else {
            ps.setDouble(index, value);
        }
    }

    /**
     * Same null handling as setInt, typed VARCHAR.
     */
    public static void setString(PreparedStatement ps, int index, String value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.VARCHAR);
        } else {
            ps.setString(index, value);
        }
    }

    /**
     * Keeps the full millisecond value of the Date; null becomes a TIMESTAMP-typed NULL.
     */
    public static void setTimestamp(PreparedStatement ps, int index, Date value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.TIMESTAMP);
        } else {
            ps.setTimestamp(index, new Timestamp(value.getTime()));
        }
    }

    /**
     * Unlike setTimestamp, binds the value as SQL DATE through java.sql.Date; null becomes a
     * DATE-typed NULL.
     */
    public static void setDate(PreparedStatement ps, int index, Date value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.DATE);
        } else {
            ps.setDate(index, new java.sql.Date(value.getTime()));
        }
    }

    /**
     * Default chunk size and no pause between chunks.
     */
    public static <T> void updateWithoutException(JdbcTemplate jdbcTemplate, final String sql,
            Collection<T> batchArgs, final ParameterizedPreparedStatementSetter<T> pss) {
        updateWithoutException(jdbcTemplate, sql, batchArgs, DEF_BATCH_SIZE, 0, pss);
    }

    /**
     * Caller-chosen chunk size with no pause between chunks.
     */
    public static <T> void updateWithoutException(JdbcTemplate jdbcTemplate, final String sql,
            Collection<T> batchArgs, final int batchSize, final ParameterizedPreparedStatementSetter<T> pss) {
        updateWithoutException(jdbcTemplate, sql, batchArgs, batchSize, 0, pss);
    }

    /**
     * Sends each chunk from SplitMergeUtils.splitCollection as one batchUpdate. If a chunk throws,
     * every element of that chunk is replayed as a single update, so one bad row does not stop the
     * rest. No exception escapes from either path. A positive sleepTime pauses after every chunk,
     * including the last: with three chunks and sleepTime 200, about 600 ms of sleeping is added.
     */
    public static <T> void updateWithoutException(JdbcTemplate jdbcTemplate, final String sql,
            Collection<T> batchArgs, final int batchSize, long sleepTime, final ParameterizedPreparedStatementSetter<T> pss) {
        List<List<T>> splitArgs = SplitMergeUtils.splitCollection(batchArgs, batchSize);
        for (final Collection<T> args : splitArgs) {
            try {
                jdbcTemplate.batchUpdate(sql, args, batchSize, pss);
            } catch (Exception e) {
                // Only the SQL and the chunk size are logged here; the per-row fallback below logs
                // each failing element.
                log.warn("batch update sql[" + sql + "] args.size[" + args.size() + "] error!", e);
                for (final T arg : args) {
                    try {
                        // Adapts the batch setter to a single-row PreparedStatementSetter. arg is
                        // final so the anonymous class can capture it.
                        jdbcTemplate.update(sql, new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement ps) throws SQLException {
                                pss.setValues(ps, arg);
                            }
                        });
                    } catch (Exception e1) {
                        // A failing row is logged and skipped; the loop goes on with the next
                        // element.
                        log.error("update sql[" + sql + "] arg[" + arg + "] error!", e1);
                    }
                }
            }
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller and returns, abandoning the
                    // chunks not yet sent without signalling an error.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Strict form: uses the default chunk size, and an exception from any chunk propagates.
     */
    public static <T> void update(JdbcTemplate jdbcTemplate, String sql, Collection<T> batchArgs,
            final ParameterizedPreparedStatementSetter<T> pss) {
        update(jdbcTemplate, sql, batchArgs, DEF_BATCH_SIZE, pss);
    }

    /**
     * Chunks are sent in order. The first failing batchUpdate throws out of the loop, so later
     * chunks are never sent, while earlier chunks have already been executed.
     */
    public static <T> void update(JdbcTemplate jdbcTemplate, String sql, Collection<T> batchArgs, final int batchSize,
            final ParameterizedPreparedStatementSetter<T> pss) {
        List<List<T>> splitArgs = SplitMergeUtils.splitCollection(batchArgs, batchSize);
        for (final Collection<T> args : splitArgs) {
            jdbcTemplate.batchUpdate(sql, args, batchSize, pss);
        }
    }

    /**
     * Each element becomes a BeanPropertySqlParameterSource, so every :name in sql is read from
     * the matching bean getter.
     */
    public static <T> void update(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            Collection<T> batchArgs, final int batchSize) {
        List<List<T>> splitArgs = SplitMergeUtils.splitCollection(batchArgs, batchSize);
        BeanPropertySqlParameterSource[] params = null;
        int i = 0;
        for (Collection<T> args : splitArgs) {
            int size = args.size();
            // The array is reused while chunk sizes match and is reallocated when a chunk differs.
            // batchUpdate executes every slot, so a larger leftover array would replay stale
            // elements from the previous chunk.
            if (params == null || params.length != size) {
                params = new BeanPropertySqlParameterSource[size];
            }
            // The index is reset so each chunk fills the array from slot 0.
            i = 0;
            for (T t : args) {
                params[i] = new BeanPropertySqlParameterSource(t);
                i++;
            }
            namedParameterJdbcTemplate.batchUpdate(sql, params);
        }
    }

    /**
     * Each element is bound through its bean properties
     */
    public static <T> void update(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            Collection<T> batchArgs) {
        update(namedParameterJdbcTemplate, sql, batchArgs, DEF_BATCH_SIZE);
    }

    /**
     * Default chunk size for the sorted positional update.
     */
    public static <T extends Comparable<T>> void updateWithSort(JdbcTemplate jdbcTemplate, String sql,
            Collection<T> batchArgs, final ParameterizedPreparedStatementSetter<T> pss) {
        updateWithSort(jdbcTemplate, sql, batchArgs, DEF_BATCH_SIZE, pss);
    }

    public static <T extends Comparable<T>> void updateWithSort(JdbcTemplate jdbcTemplate, String sql,
            Collection<T> batchArgs, final int batchSize, final ParameterizedPreparedStatementSetter<T> pss) {
        // Sorts a copy so the caller's collection keeps its order. Natural ordering applies, and a
        // null element makes Collections.sort throw.
        List<T> list = new ArrayList<T>(batchArgs);
        Collections.sort(list);
        update(jdbcTemplate, sql, list, batchSize, pss);
    }

    /**
     * 对listPara内的元素排序后按顺序更新 params的key类型为String
     */
    public static <T extends Comparable<T>> void updateWithSort(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
            String sql, Map<String, Object> paramMap, String listParaName, Collection<T> listPara) {
        updateWithSort(namedParameterJdbcTemplate, sql, paramMap, DEF_BATCH_SIZE, listParaName, listPara);
    }

    /**
     * 对listPara内的元素排序后按顺序更新 params的key类型为String
     */
    public static <T extends Comparable<T>> void updateWithSort(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
            String sql, Map<String, Object> paramMap, int batchSize, String listParaName, Collection<T> listPara) {
        // Copies and sorts as in the positional form. sql should reference :listParaName as a
        // collection parameter, for example "where id in (:ids)", which NamedParameterJdbcTemplate
        // expands into one placeholder per element. One update statement runs per chunk.
        List<T> list = new ArrayList<T>(listPara);
        Collections.sort(list);
        List<List<T>> splitArgs = SplitMergeUtils.splitCollection(list, batchSize);
        for (Collection<T> args : splitArgs) {
            // Overwrites the caller's map entry for each chunk, and leaves the last chunk in
            // paramMap after return.
            paramMap.put(listParaName, args);
            namedParameterJdbcTemplate.update(sql, paramMap);
        }
    }

    /**
     * The caller keeps the returned flag and passes it back in: the first clause gets " where",
     * every later one " and". The cause is appended directly, so it needs a leading space.
     * Example: needWhere=true with " a=1" gives " where a=1" and returns false; the next call with
     * " b=2" adds " and b=2".
     */
    public static boolean appendCause(boolean needWhere, StringBuilder sql, String cause) {
        if (needWhere) {
            sql.append(" where");
            needWhere = false;
        } else {
            sql.append(" and");
        }
        sql.append(cause);

        return needWhere;
    }

    /**
     * Positional upsert with no table prefix or suffix.
     */
    public static String genInsOnUpdateSql(String baseTable, String[] dimItems, String[] baseItems) {
        return genInsOnUpdateSql(baseTable, null, null, dimItems, baseItems);
    }

    /**
     * Prefix and suffix are glued to the table name with no separator, so "db." + "t" becomes
     * "db.t"; blank ones are skipped. dimItems may be null, and baseItems must be non-null and
     * non-empty. Each base column takes a placeholder twice, so dims {id} and bases {cnt} give
     * "insert into t(id,cnt) values (?,?) on duplicate key update cnt=?", which needs three bound
     * values in that order.
     */
    public static String genInsOnUpdateSql(String baseTable, String tablePrefix, String tableSuffix, String[] dimItems,
            String[] baseItems) {
        StringBuilder sql = new StringBuilder("insert into ");
        if (StringUtils.isNotBlank(tablePrefix)) {
            sql.append(tablePrefix);
        }
        sql.append(baseTable);
        if (StringUtils.isNotBlank(tableSuffix)) {
            sql.append(tableSuffix);
        }
        sql.append("(");
        if (dimItems != null) {
            for (String item : dimItems) {
                sql.append(item).append(",");
            }
        }
        for (String item : baseItems) {
            sql.append(item).append(",");
        }
        // Drops the trailing comma left by the column loops. This assumes at least one column was
        // written.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") values (");

        // One "?" per inserted column, counting dims only when present.
        int size = (dimItems != null ? dimItems.length : 0) + baseItems.length;
        for (int i = 0; i < size; i++) {
            sql.append("?,");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") on duplicate key update ");
        for (String item : baseItems) {
            sql.append(item).append("=?,");
        }
        // Drops the comma after the last "col=?" of the update clause.
        sql.deleteCharAt(sql.length() - 1);

        return sql.toString();
    }

    /**
     * Positional select with no table prefix or suffix.
     */
    public static String genSelectSql(String baseTable, String[] dimItems, String[] items, String whereSql) {
        return genSelectSql(baseTable, null, null, dimItems, items, whereSql);
    }

    /**
     * Columns are listed dims first, then items. whereSql is appended verbatim after the table, so
     * it must start with a space, e.g. " where id=?". items must be non-null, and at least one
     * column is assumed by the comma trim.
     */
    public static String genSelectSql(String baseTable, String tablePrefix, String tableSuffix, String[] dimItems,
            String[] items, String whereSql) {
        StringBuilder sql = new StringBuilder("select ");
        if (dimItems != null) {
            for (String item : dimItems) {
                sql.append(item).append(",");
            }
        }
        for (String item : items) {
            sql.append(item).append(",");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(" from ");
        if (StringUtils.isNotBlank(tablePrefix)) {
            sql.append(tablePrefix);
        }
        sql.append(baseTable);
        if (StringUtils.isNotBlank(tableSuffix)) {
            sql.append(tableSuffix);
        }
        if (StringUtils.isNotBlank(whereSql)) {
            sql.append(whereSql);
        }

        return sql.toString();
    }

    /**
     * Positional update with no table prefix or suffix.
     */
    public static String genUpdateSql(String baseTable, String[] dimItems, String[] items) {
        return genUpdateSql(baseTable, null, null, dimItems, items);
    }

    /**
     * Produces "update t set a=?,b=? where k1=? and k2=?", so set values are bound first and key
     * values after. Unlike the insert and select builders, dimItems is read without a null check;
     * a non-empty array is needed for a complete where clause.
     */
    public static String genUpdateSql(String baseTable, String tablePrefix, String tableSuffix, String[] dimItems,
            String[] items) {
        StringBuilder sql = new StringBuilder("update ");
        if (StringUtils.isNotBlank(tablePrefix)) {
            sql.append(tablePrefix);
        }
        sql.append(baseTable);
        if (StringUtils.isNotBlank(tableSuffix)) {
            sql.append(tableSuffix);
        }
        sql.append(" set ");

        int size = items.length;
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append(items[i]).append("=?");
        }

        sql.append(" where ");
        size = dimItems.length;
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sql.append(" and ");
            }
            sql.append(dimItems[i]).append("=?");
        }

        return sql.toString();
    }

    public static String genInsertSql(String baseTable, String[] dimItems, String[] items) {
        return genInsertSql(baseTable, null, null, dimItems, items);
    }

    /**
     * Produces "insert into t(d1,i1,i2) values (?,?,?)", with placeholders counted as dims (if
     * any) plus items. Placeholders are joined with a leading comma test, so no trim is needed on
     * that side.
     */
    public static String genInsertSql(String baseTable, String tablePrefix, String tableSuffix, String[] dimItems,
            String[] items) {
        StringBuilder sql = new StringBuilder("insert into ");
        if (StringUtils.isNotBlank(tablePrefix)) {
            sql.append(tablePrefix);
        }
        sql.append(baseTable);
        if (StringUtils.isNotBlank(tableSuffix)) {
            sql.append(tableSuffix);
        }
        sql.append("(");

        int size = 0;
        if (dimItems != null) {
            size += dimItems.length;
            for (String item : dimItems) {
                sql.append(item).append(",");
            }
        }
        for (String item : items) {
            sql.append(item).append(",");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") values (");

        size += items.length;
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append("?");
        }
        sql.append(")");

        return sql.toString();
    }

    /**
     * 
     * @param baseTable 表名
     * @param tablePrefix 表前缀
     * @param tableSuffix 表后缀
     * @param keyFieldMap 主键字段 key：列名 value:变量名
     * @param fieldMap 普通字段 key：列名 value:变量名
     */
    public static String genInsertSql(String baseTable, String tablePrefix, String tableSuffix,
            Map<String, String> keyFieldMap, Map<String, String> fieldMap) {
        // Columns and ":name" placeholders are built in the same loop, so they stay aligned in map
        // iteration order, keys first. Example: keys {id→id}, fields {user_name→userName} give
        // "insert into t(id,user_name) values (:id,:userName)". If both maps are null or empty,
        // the result is "insert into t() values ()".
        StringBuilder sql = new StringBuilder("insert into ");
        if (StringUtils.isNotBlank(tablePrefix)) {
            sql.append(tablePrefix);
        }
        sql.append(baseTable);
        if (StringUtils.isNotBlank(tableSuffix)) {
            sql.append(tableSuffix);
        }
        sql.append("(");
        StringBuilder valueSql = new StringBuilder(") values (");
        // Shared across both loops so the first column of either map gets no leading comma.
        boolean first = true;
        if (keyFieldMap != null && !keyFieldMap.isEmpty()) {
            for (Map.Entry<String, String> entry : keyFieldMap.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                    valueSql.append(",");
                }
                sql.append(entry.getKey());
                valueSql.append(":").append(entry.getValue());
            }
        }
        if (fieldMap != null && !fieldMap.isEmpty()) {
            for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                    valueSql.append(",");
                }
                sql.append(entry.getKey());
                valueSql.append(":").append(entry.getValue());
            }
        }
        // 重新组装insert sql
        sql.append(valueSql).append(")");
        return sql.toString();
    }

    /**
     * Named insert with no table prefix or suffix.
     */
    public static String genInsertSql(String baseTable, Map<String, String> dimItems, Map<String, String> items) {
        return genInsertSql(baseTable, null, null, dimItems, items);
    }

    /**
     * 统计类型insert
     * 
     * @param baseTable
     * @param tablePrefix
     * @param tableSuffix
     * @param keyItems dim字段
     * @param fieldItems base字段
     */
    public static String genInsOnUpdateSql(String baseTable, String tablePrefix, String tableSuffix,
            Map<String, String> keyItems, Map<String, String> fieldItems) {
        // Key columns are inserted only; field columns are inserted and also reassigned in the
        // update clause to the same named parameter, so no second binding is needed. Keys {id→id}
        // and fields {cnt→count} give "insert into t(id,cnt) values (:id,:count) on duplicate key
        // update cnt=:count". fieldItems must be non-empty, or the update clause is left empty.
        StringBuilder sql = new StringBuilder("insert into ");
        if (StringUtils.isNotBlank(tablePrefix)) {
            sql.append(tablePrefix);
        }
        sql.append(baseTable);
        if (StringUtils.isNotBlank(tableSuffix)) {
            sql.append(tableSuffix);
        }

        sql.append("(");
        StringBuilder valueSql = new StringBuilder(") values (");
        boolean first = true;
        if (keyItems != null && !keyItems.isEmpty()) {
            for (Map.Entry<String, String> entry : keyItems.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                    valueSql.append(",");
                }
                sql.append(entry.getKey());
                valueSql.append(":").append(entry.getValue());
            }
        }
        StringBuilder updateSql = new StringBuilder(") on duplicate key update ");
        // Tracked separately from first because key columns never appear in the update clause.
        boolean firstUpdate = true;
        if (fieldItems != null && !fieldItems.isEmpty()) {
            for (Map.Entry<String, String> entry : fieldItems.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                    valueSql.append(",");
                }
                if (firstUpdate) {
                    firstUpdate = false;
                } else {
                    updateSql.append(",");
                }
                sql.append(entry.getKey());
                valueSql.append(":").append(entry.getValue());
                updateSql.append(entry.getKey()).append("=:").append(entry.getValue());
            }
        }
        sql.append(valueSql).append(updateSql);
        return sql.toString();
    }

    /**
     * Named upsert with no table prefix or suffix.
     */
    public static String genInsOnUpdateSql(String baseTable, Map<String, String> keyItems,
            Map<String, String> fieldItems) {
        return genInsOnUpdateSql(baseTable, null, null, keyItems, fieldItems);
    }

    public static String genSelectSql(String baseTable, String tablePrefix, String tableSuffix,
            Map<String, String> keyItems, Map<String, String> items, String whereSql) {
        // Every column is aliased with its map value in MySQL backquotes, e.g. user_name →
        // "user_name as `userName`". This lets BeanPropertyRowMapper match columns to properties
        // by the alias.
        StringBuilder sql = new StringBuilder("select ");
        boolean first = true;
        if (keyItems != null) {
            for (Entry<String, String> entry : keyItems.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                }
                sql.append(entry.getKey()).append(" as `").append(entry.getValue()).append("`");
            }
        }
        if (items != null) {
            for (Entry<String, String> entry : items.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                }
                sql.append(entry.getKey()).append(" as `").append(entry.getValue()).append("`");
            }
        }
        // With a blank baseTable there is no from clause and whereSql is ignored, so the result
        // selects bare expressions.
        if (StringUtils.isNotBlank(baseTable)) {
            sql.append(" from ");
            if (StringUtils.isNotBlank(tablePrefix)) {
                sql.append(tablePrefix);
            }
            sql.append(baseTable);
            if (StringUtils.isNotBlank(tableSuffix)) {
                sql.append(tableSuffix);
            }
            if (StringUtils.isNotBlank(whereSql)) {
                sql.append(whereSql);
            }
        }

        return sql.toString();
    }

    /**
     * Named-style select with no table prefix or suffix.
     */
    public static String genSelectSql(String baseTable, Map<String, String> keyItems, Map<String, String> items,
            String whereSql) {
        return genSelectSql(baseTable, null, null, keyItems, items, whereSql);
    }

    public static String genSumSql(String baseTable, String tablePrefix, String tableSuffix,
            Map<String, String> keyItems, Map<String, String> items, String whereSql) {
        // Key columns are selected plainly and item columns wrapped in sum(), then grouped by the
        // key columns. Keys {day→day} and items {cnt→cnt} give "select day as `day`,sum(cnt) as
        // `cnt` from t group by day".
        StringBuilder sql = new StringBuilder("select ");
        boolean first = true;
        if (keyItems != null) {
            for (Entry<String, String> entry : keyItems.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                }
                sql.append(entry.getKey()).append(" as `").append(entry.getValue()).append("`");
            }
        }
        if (items != null) {
            for (Entry<String, String> entry : items.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                }
                sql.append("sum(").append(entry.getKey()).append(") as `").append(entry.getValue()).append("`");
            }
        }
        sql.append(" from ");
        if (StringUtils.isNotBlank(tablePrefix)) {
            sql.append(tablePrefix);
        }
        sql.append(baseTable);
        if (StringUtils.isNotBlank(tableSuffix)) {
            sql.append(tableSuffix);
        }
        if (StringUtils.isNotBlank(whereSql)) {
            sql.append(whereSql);
        }
        // The group by is added whenever keyItems is non-null. Pass null rather than an empty map
        // to get no grouping, or a bare " group by " is left.
        if (keyItems != null) {
            first = true;
            sql.append(" group by ");
            for (Entry<String, String> entry : keyItems.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                }
                sql.append(entry.getKey());
            }
        }

        return sql.toString();
    }

    /**
     * Sum query with no table prefix or suffix.
     */
    public static String genSumSql(String baseTable, Map<String, String> keyItems, Map<String, String> items,
            String whereSql) {
        return genSumSql(baseTable, null, null, keyItems, items, whereSql);
    }

    public static String genUpdateSql(String baseTable, String tablePrefix, String tableSuffix,
            Map<String, String> keyItems, Map<String, String> items) {
        // Produces "update t set a=:a,b=:b where k=:k", with set pairs from items and conditions
        // joined with " and " from keyItems. A null or empty keyItems leaves a trailing " where ".
        StringBuilder sql = new StringBuilder("update ");
        if (StringUtils.isNotBlank(tablePrefix)) {
            sql.append(tablePrefix);
        }
        sql.append(baseTable);
        if (StringUtils.isNotBlank(tableSuffix)) {
            sql.append(tableSuffix);
        }
        sql.append(" set ");
        boolean first = true;
        if (items != null) {
            for (Entry<String, String> entry : items.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(",");
                }
                sql.append(entry.getKey()).append("=:").append(entry.getValue());
            }
        }
        sql.append(" where ");
        if (keyItems != null) {
            first = true;
            for (Entry<String, String> entry : keyItems.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sql.append(" and ");
                }
                sql.append(entry.getKey()).append("=:").append(entry.getValue());
            }
        }

        return sql.toString();
    }

    /**
     * Named update with no table prefix or suffix.
     */
    public static String genUpdateSql(String baseTable, Map<String, String> keyItems, Map<String, String> items) {
        return genUpdateSql(baseTable, null, null, keyItems, items);
    }

    public static Long insertTableWithGeneratedKey(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            Map<String, Object> params) {
        // Upserts are refused here. The test is a case-sensitive substring match on the exact text
        // the genInsOnUpdateSql builders emit.
        if (sql.contains("on duplicate key update")) {
            throw new UnsupportedOperationException("unsupport syntax 'on duplicate update'.");
        }
        KeyHolder keyHolder = new GeneratedKeyHolder();
        namedParameterJdbcTemplate.update(sql, new MapSqlParameterSource(params), keyHolder);
        // getKey returns the single generated key. If the statement produced none it returns null,
        // and longValue then throws.
        return keyHolder.getKey().longValue();
    }

    /**
     * Same as insertTableWithGeneratedKey, but named parameters are read from data's bean getters.
     */
    public static Long insertWithGeneratedKey(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            Object data) {
        if (sql.contains("on duplicate key update")) {
            throw new UnsupportedOperationException("unsupport syntax 'on duplicate update'.");
        }
        KeyHolder keyHolder = new GeneratedKeyHolder();
        namedParameterJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(data), keyHolder);
        return keyHolder.getKey().longValue();
    }

    /**
     * Insert data and set data's id with the generated key
     * 
     * @param jdbcTemplate
     * @param datas
     */
    public static <T extends LongId & ToMap & TableInfo> void insertAndSetLongKey(JdbcTemplate jdbcTemplate,
            Collection<T> datas) {
        // A null or empty collection is a no-op, so no SimpleJdbcInsert is built.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        @SuppressWarnings("unchecked")
        SimpleJdbcInsert jdbcInsert = new SimpleJdbcInsert(jdbcTemplate);
        // Table, column list and key columns all come from the first element, so every element
        // must map to the same table and fields.
        T temp = datas.iterator().next();
        String tableName = temp.getTableNameWithDatabaseName();
        String[] fields = temp.getAllFields();
        String[] keys = temp.getKeyFields();
        jdbcInsert.withTableName(tableName).usingColumns(fields).usingGeneratedKeyColumns(keys);
        for (T data : datas) {
            // Each element is inserted by its own statement rather than in a batch, so its
            // generated key can be read back and stored through setId.
            Number key = jdbcInsert.executeAndReturnKey(data.toMap());
            data.setId(key.longValue());
        }
    }

    /**
     * Batched insert with no generated keys returned. The table and columns come from the first
     * element, as in insertAndSetLongKey. Chunks are built from maps produced by toMap.
     */
    public static <T extends ToMap & TableInfo> void insertOnly(JdbcTemplate jdbcTemplate, Collection<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        @SuppressWarnings("unchecked")
        SimpleJdbcInsert jdbcInsert = new SimpleJdbcInsert(jdbcTemplate);
        // Caps the batch at 1000, the same value as DEF_BATCH_SIZE; smaller inputs use their own
        // size.
        int size = datas.size() > 1000 ? 1000 : datas.size();
        List<List<T>> splitArgs = SplitMergeUtils.splitCollection(datas, size);
        // Raw HashMap array because Java cannot create an array of a generic Map type directly.
        Map<String, Object>[] list = new HashMap[size];
        T data = datas.iterator().next();
        String tableName = data.getTableNameWithDatabaseName();
        String[] keys = data.getKeyFields();
        String[] fields = data.getAllFields();
        jdbcInsert.withTableName(tableName).usingColumns(fields).usingGeneratedKeyColumns(keys);
        // executeBatch sends every slot of the array, which is why it is resized to match a
        // shorter chunk. With 2500 items and a final chunk of 500, a 500-slot array replaces the
        // 1000-slot one.
        for (Collection<T> args : splitArgs) {
            // Last split could not fill the batch
            if (args.size() != size) {
                size = args.size();
                list = new HashMap[size];
            }
            int i = 0;
            for (T arg : args) {
                list[i++] = arg.toMap();
            }
            jdbcInsert.executeBatch(list);
        }

    }

    /**
     * Escapes a value for use inside a LIKE pattern so that _ and % match literally under
     * backslash escaping. The backslash is escaped first so the backslashes added for _ and % are
     * not doubled again: "a_b%" becomes "a\_b\%". A null or empty input is returned as is.
     */
    public static String escapeString(String arg) {
        if (StringUtils.isEmpty(arg)) {
            return arg;
        }
        return arg.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%");
    }

    /**
     * Returns the first column of the first row and ignores any further rows. No rows gives 0, and
     * a NULL value also reads as 0 through getInt.
     */
    public static int queryForInt(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            Map<String, Object> paramMap) {
        return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<Integer>() {
            @Override
            public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                if (rs.next()) {
                    return rs.getInt(1);
                }
                return 0;
            }
        });
    }

    /**
     * Same as the map form, but takes a MapSqlParameterSource.
     */
    public static int queryForInt(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            MapSqlParameterSource paramSource) {
        return namedParameterJdbcTemplate.query(sql, paramSource, new ResultSetExtractor<Integer>() {
            @Override
            public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                if (rs.next()) {
                    return rs.getInt(1);
                }
                return 0;
            }
        });
    }

    /**
     * Long counterpart of queryForInt: no rows or NULL yields 0.
     */
    public static long queryForLong(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            Map<String, Object> paramMap) {
        return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<Long>() {
            @Override
            public Long extractData(ResultSet rs) throws SQLException, DataAccessException {
                if (rs.next()) {
                    return rs.getLong(1);
                }
                return 0L;
            }
        });
    }

    /**
     * BeanPropertyRowMapper maps each column to the property of the same name, or its
     * underscore-to-camelCase form. It pairs with the backquoted aliases produced by genSelectSql.
     */
    public static <T> List<T> queryForBeanList(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            SqlParameterSource paramSource, Class<T> clazz) {
        return namedParameterJdbcTemplate.query(sql, paramSource, new BeanPropertyRowMapper<T>(clazz));
    }

    public static <T> List<T> queryForBeanList(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            Map<String, ? extends Object> paramMap, Class<T> clazz) {
        return namedParameterJdbcTemplate.query(sql, paramMap, new BeanPropertyRowMapper<T>(clazz));
    }

    /**
     * paramObject's bean getters supply the named parameters.
     */
    public static <T> List<T> queryForBeanList(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql,
            Object paramObject, Class<T> clazz) {
        return namedParameterJdbcTemplate.query(sql, new BeanPropertySqlParameterSource(paramObject),
                new BeanPropertyRowMapper<T>(clazz));
    }

    /**
     * For SQL with no parameters.
     */
    public static <T> List<T> queryForBeanList(JdbcTemplate jdbcTemplate, String sql, Class<T> clazz) {
        return jdbcTemplate.query(sql, new BeanPropertyRowMapper<T>(clazz));
    }

    /**
     * With a null pageDto, returns the unpaged query plus any order by. Otherwise, counts with
     * "select count(1)" + fromAndWhereSql, so that text must start with " from". It then appends
     * order by and a named limit. The returned SQL must be run with the same paramMap, which now
     * also holds the startPos and limit values.
     */
    public static String page(final String selectSql, String fromAndWhereSql, String orderBySql,
            final Map<String, Object> paramMap, final PageDto pageDto, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        StringBuilder sql = new StringBuilder(selectSql);
        sql.append(fromAndWhereSql);
        if (pageDto == null) {
            if (orderBySql != null) {
                sql.append(orderBySql);
            }
            return sql.toString();
        }
        // The count runs before paging entries are added to paramMap, so it sees only the caller's
        // filter parameters.
        int count = queryForInt(namedParameterJdbcTemplate, "select count(1)" + fromAndWhereSql, paramMap);
        page(sql, orderBySql, paramMap, pageDto, count);
        return sql.toString();
    }

    /**
     * sql不能包含order by子句
     * 
     * @param sql
     * @param paramMap
     * @param pageDto
     * @param count 记录总数
     */
    public static void page(StringBuilder sql, Map<String, Object> paramMap, PageDto pageDto, int count) {
        page(sql, null, paramMap, pageDto, count);
    }

    /**
     * 
     * @param sql
     * @param orderByOrGroupBySql
     * @param paramMap
     * @param pageDto
     * @param count
     */
    public static void page(StringBuilder sql, String orderByOrGroupBySql, Map<String, Object> paramMap,
            PageDto pageDto, int count) {
        // Paging values go into paramMap under "startPos" and "limit", replacing any caller
        // entries with those names.
        page(sql, orderByOrGroupBySql, paramMap, pageDto, count, "startPos", "limit");
    }

    /**
     * 
     * @param sql
     * @param orderByOrGroupBySql
     * @param paramMap
     * @param pageDto
     * @param count
     * @param startPosName 起始行参数名
     * @param limitName 行数参数名
     */
    public static void page(StringBuilder sql, String orderByOrGroupBySql, Map<String, Object> paramMap,
            PageDto pageDto, int count, String startPosName, String limitName) {
        // The total is stored and validate run before firstNum and getCurPageCount are read for
        // the limit values.
        pageDto.setCount(count);
        pageDto.validate();
        if (orderByOrGroupBySql != null) {
            // Order or group by must come before limit, so it is appended first.
            sql.append(orderByOrGroupBySql);
        }
        // The offset and row count are named parameters, e.g. " limit :startPos,:limit", with
        // their values bound from paramMap below.
        sql.append(" limit :").append(startPosName).append(",:").append(limitName);
        paramMap.put(startPosName, pageDto.firstNum());
        paramMap.put(limitName, pageDto.getCurPageCount());
    }

    /**
     * A null pageDto leaves from untouched. Otherwise "select count(*) " is prefixed to from's
     * current text, so from must start with "from" and contain no limit yet. Unlike page, offset
     * and getPageSize are written into the SQL as literal numbers rather than bound.
     */
    public static void appendPage(NamedParameterJdbcTemplate namedParameterJdbcTemplate, StringBuilder from,
            Map<String, Object> paramMap, PageDto pageDto) {
        if (pageDto == null) {
            return;
        }
        Integer count = queryForInt(namedParameterJdbcTemplate, "select count(*) " + from.toString(), paramMap);
        pageDto.setCount(count);
        pageDto.validate();
        from.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
    }

    /**
     * Same counting and literal limit as appendPage, but on a fresh string built from selectSql +
     * fromAndWhereSql. The count query uses only fromAndWhereSql, so it must begin with "from".
     */
    public static String pageSql(NamedParameterJdbcTemplate namedParameterJdbcTemplate, String selectSql,
            String fromAndWhereSql, MapSqlParameterSource paramSource, PageDto pageDto) {
        StringBuilder sql = new StringBuilder(selectSql);
        sql.append(fromAndWhereSql);
        if (pageDto == null) {
            return sql.toString();
        }
        Integer count = queryForInt(namedParameterJdbcTemplate, "select count(*) " + fromAndWhereSql, paramSource);
        pageDto.setCount(count);
        pageDto.validate();
        sql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
        return sql.toString();
    }

    /**
     * Logs only at debug level; a null map counts as empty through MapUtils.isEmpty.
     */
    public static void logParamMap(Map<String, Object> paramMap) {
        if (MapUtils.isEmpty(paramMap)) {
            log.debug("===Empty paramMap===");
        } else {
            log.debug("===The paramMap as follow : {}===", paramMap);
        }
    }

    /**
     * Demonstrates escapeString: the literal holds dbdd\_do%%sng, and doubling the backslash then
     * escaping _ and each % prints dbdd\\\_do\%\%sng.
     */
    public static void main(String[] args) {
        String s = "dbdd\\_do%%sng";
        System.out.println(JdbcUtil.escapeString(s));
    }
}
