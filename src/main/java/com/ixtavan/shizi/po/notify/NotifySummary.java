/*
 * Maps a row of yunying.sz_notify_summary to an object: Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString, while the TableInfo methods hand out constant database,
 * table and column names. toMap turns the fields into a map keyed by column name, renaming time to
 * notify_time and opName to op_name, so its keys match the names in FIELDS plus the key column id.
 */
package com.ixtavan.shizi.po.notify;

import com.ixtavan.shizi.po.LongId;
import com.ixtavan.shizi.po.TableInfo;
import com.ixtavan.shizi.po.ToMap;
import com.ixtavan.shizi.util.ArrayUtils;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Data
public final class NotifySummary implements Serializable, LongId, ToMap, TableInfo {
    private static final long serialVersionUID = 1386155674918905706L;
    private long id;
    private int mid;
    private int mode;
    private int status;
    private int type;
    private Date time;
    private String opName;
    private String msg;
    public static final String REPLACE_NUM = "@@NUM@@";
    public static final String DB_NAME = "yunying";
    public static final String TABLE_NAME = "sz_notify_summary";
    public static final String TABLE_NAME_WITH_DATABASE_NAME = "yunying.sz_notify_summary";

    /**
     * id is listed only here as the key column and appears in neither FIELDS nor ALL_FIELDS.
     */
    public static final String[] KEY_FIELDS = {"id"};
    public static final String[] UNIQUE_FIELDS = {};

    public static final String[] FIELDS = {
            "mid", "mode", "status", "type", "notify_time", "op_name", "msg"
    };

    /**
     * UNIQUE_FIELDS is empty, so ALL_FIELDS holds the same seven names as FIELDS, in the same
     * order.
     */
    public static final String[] ALL_FIELDS = ArrayUtils.concatString(UNIQUE_FIELDS, FIELDS);

    /**
     * Declared explicitly to satisfy LongId; since a setId exists, Lombok does not generate
     * another one.
     */
    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public Map<String, Object> toMap() {
        // The map ends up with eight entries: id plus every name in ALL_FIELDS.
        Map<String, Object> map = new HashMap<String, Object>(ALL_FIELDS.length);
        map.put("id", id);
        map.put("mid", mid);
        map.put("mode", mode);
        map.put("status", status);
        map.put("type", type);
        map.put("notify_time", time);
        map.put("op_name", opName);
        map.put("msg", msg);
        return map;
    }

    @Override
    public String getDatabaseName() {
        return DB_NAME;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getTableNameWithDatabaseName() {
        return TABLE_NAME_WITH_DATABASE_NAME;
    }

    /**
     * These getters return the shared static arrays themselves, so writing into a returned array
     * changes it for every instance.
     */
    @Override
    public String[] getKeyFields() {
        return KEY_FIELDS;
    }

    @Override
    public String[] getUniqueFields() {
        return UNIQUE_FIELDS;
    }

    @Override
    public String[] getFields() {
        return FIELDS;
    }

    @Override
    public String[] getAllFields() {
        return ALL_FIELDS;
    }
}
