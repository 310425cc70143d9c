/*
 * Holds the rows and column layout for exporting a revenue ranking table. Each row is a plain map
 * that the static helpers write and read under fixed keys, and those keys match the keys in the
 * column lists so each value lines up with its column. getColumnDefs picks one of three column
 * lists from the managerType set at construction. The start and end times go into the extra map,
 * not into fields. The nested RevenueFlag pairs an id with a revenue source as a value-equal key.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.manager.ManagerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.apache.commons.lang.ObjectUtils;

@Data
public class RevenueRankDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable{

    private static final long serialVersionUID = -4326533909023231479L;

    /**
     * Rows of the table, each a key-to-value map filled through the static helpers below; both
     * constructors start it empty.
     */
    private List<Map<String, Object>> data;
    /**
     * Chooses the column list in getColumnDefs; being transient, it is skipped by Java
     * serialization, so a deserialized instance holds null here.
     */
    private transient ManagerType managerType;
    /**
     * Holds values that are not table rows, such as the period bounds written by setStartTime and
     * setEndTime.
     */
    private Map<String, Object> extra = new HashMap<>();

    /**
     * No startTime field exists; the value lives only in extra under the key startTime.
     */
    public void setStartTime(Date start) {
        extra.put("startTime", start);
    }

    public void setEndTime(Date end) {
        extra.put("endTime", end);
    }

    //管辖范围, 经理, 收入类型, 收入金额, 本期排名, 上期排名, 排名变化
    private static final List<ColumnDefineDto> VIEW_M2_COLUMNS = Arrays.asList(
            new ColumnDefineDto("area", "\u7ba1\u8f96\u8303\u56f4"),
            new ColumnDefineDto("name", "\u7ecf\u7406"),
            new ColumnDefineDto("type", "\u6536\u5165\u7c7b\u578b"),
            new ColumnDefineDto("revenue", "\u6536\u5165\u91d1\u989d", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("rank", "\u672c\u671f\u6392\u540d", ColumnType.TRANS_EMPTY),
            new ColumnDefineDto("lastRank", "\u4e0a\u671f\u6392\u540d", ColumnType.TRANS_EMPTY),
            new ColumnDefineDto("rankChange", "\u6392\u540d\u53d8\u5316", ColumnType.ABS)
            );

    //主管姓名  专员姓名   账号类型  收入类型  收入金额  本期排名 上期排名  排名变化
    private static final List<ColumnDefineDto> M2_VIEW_M0_COLUMNS = Arrays.asList(
            new ColumnDefineDto("name2", "\u4e3b\u7ba1\u59d3\u540d"),
            new ColumnDefineDto("name", "\u4e13\u5458\u59d3\u540d"),
            new ColumnDefineDto("type2", "\u8d26\u53f7\u7c7b\u578b"),
            new ColumnDefineDto("type", "\u6536\u5165\u7c7b\u578b"),
            new ColumnDefineDto("revenue", "\u6536\u5165\u91d1\u989d", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("rank", "\u672c\u671f\u6392\u540d", ColumnType.TRANS_EMPTY),
            new ColumnDefineDto("lastRank", "\u4e0a\u671f\u6392\u540d", ColumnType.TRANS_EMPTY),
            new ColumnDefineDto("rankChange", "\u6392\u540d\u53d8\u5316", ColumnType.ABS)
            );

    //专员姓名  收入类型  收入金额  本期排名  上期排名  排名变化
    private static final List<ColumnDefineDto> M1_VIEW_M0_COLUMNS = Arrays.asList(
            new ColumnDefineDto("name", "\u4e13\u5458\u59d3\u540d"),
            new ColumnDefineDto("type", "\u6536\u5165\u7c7b\u578b"),
            new ColumnDefineDto("revenue", "\u6536\u5165\u91d1\u989d", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("rank", "\u672c\u671f\u6392\u540d", ColumnType.TRANS_EMPTY),
            new ColumnDefineDto("lastRank", "\u4e0a\u671f\u6392\u540d", ColumnType.TRANS_EMPTY),
            new ColumnDefineDto("rankChange", "\u6392\u540d\u53d8\u5316", ColumnType.ABS)
            );

    /**
     * Defaults to M5, which matches no case in getColumnDefs and so yields the default column
     * list.
     */
    public  RevenueRankDetailDto() {
        this.managerType = ManagerType.M5;
        this.data = new ArrayList<>();
    }

    public RevenueRankDetailDto(ManagerType managerType) {
        this.managerType = managerType;
        this.data = new ArrayList<>();
    }

    /**
     * These static helpers write one row map under fixed keys; the keys must stay equal to those
     * in the column lists for the values to reach their columns.
     */
    public static void setRevenueType(Map<String, Object> map, String type) {
        map.put("type", type);
    }

    public static void setMid(Map<String, Object> map, Integer mid) {
        map.put("mid", mid);
    }

    public static void setArea(Map<String, Object> map, String area) {
        map.put("area", area);
    }

    public static void setName(Map<String, Object> map, String name) {
        map.put("name", name);
    }

    /**
     * Each getter casts the stored object, so a value of another type under that key throws
     * ClassCastException, and a missing key returns null.
     */
    public static String getArea(Map<String, Object>  map) {
        return (String) map.get("area");
    }

    public static String getName(Map<String, Object>  map) {
        return (String) map.get("name");
    }

    public static String getType(Map<String, Object>  map) {
        return (String) map.get("type");
    }

    public static Integer getMid(Map<String, Object>  map) {
        return (Integer) map.get("mid");
    }

    /**
     * The parent name is stored under name2, which only the M2 column list includes.
     */
    public static void setParentName(Map<String, Object> map, String name) {
        map.put("name2", name);
    }

    /**
     * Static overload, separate from the Lombok setter for the managerType field; it writes type2
     * into a row, a key only the M2 column list includes.
     */
    public static void setManagerType(Map<String, Object> map, String type) {
        map.put("type2", type);
    }

    public static void setRevenue(Map<String, Object> map, Double revenue) {
        map.put("revenue", revenue);
    }

    public static void setRank(Map<String, Object> map, Integer rank) {
        map.put("rank", rank);
    }

    public static Integer getRank(Map<String, Object> map) {
        return (Integer) map.get("rank");
    }

    /**
     * Stores the previous rank and, when both ranks are present, the change as lastRank minus
     * rank, so setRank must be called first or rankChange stays unset. Example: lastRank 5 and
     * rank 2 give rankChange 3, positive for a move up; lastRank 2 and rank 5 give -3.
     */
    public static void setLaskRank(Map<String, Object> map, Integer lastRank) {
        map.put("lastRank", lastRank);
        Integer rank = (Integer) map.get("rank");
        if (rank != null && lastRank != null) {
            map.put("rankChange", (lastRank-rank));
        }
    }

    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        // Switching on a null managerType, as after deserialization, throws NullPointerException.
        switch (managerType) {
        case M2:
            return M2_VIEW_M0_COLUMNS;
        case M1:
            return M1_VIEW_M0_COLUMNS;
        // Every other value, including the constructor default M5, gets the list that starts with
        // the area column.
        default:
            return VIEW_M2_COLUMNS;
        }
    }


    /**
     * Value key made of an id and a revenue source; the explicit equals and hashCode take the
     * place of Lombok's generated ones and use the same two fields, so equal flags hash alike.
     */
    @Data
    @AllArgsConstructor
    public static class RevenueFlag {
        private Integer mid;
        private Object revenueSource;

        @Override
        public int hashCode() {
            return Objects.hash(mid, revenueSource);
        }

        @Override
        public boolean equals(Object obj) {
            // isInstance is false for null and for unrelated types, so equals(null) returns false
            // instead of throwing.
            if (!RevenueFlag.class.isInstance(obj)) {
                return false;
            }
            RevenueFlag tmpObj = RevenueFlag.class.cast(obj);
            // ObjectUtils.equals treats two nulls as equal, so flags whose fields are both null
            // match each other.
            return ObjectUtils.equals(mid, tmpObj.mid) && ObjectUtils.equals(revenueSource, tmpObj.revenueSource);
        }
    }
}
