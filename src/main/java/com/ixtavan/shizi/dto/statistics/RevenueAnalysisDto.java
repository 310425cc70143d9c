/*
 * Builds a revenue breakdown table whose rows are maps keyed "type", "count", "revenue" and
 * "percent". The static helpers write or add into one row map at a time, and the caller adds the
 * rows to the list returned by getData. withCount chooses between two fixed column sets: one shows
 * the count column and one leaves it out. getExtra gives no extra data. equals, hashCode and
 * toString all cover withCount and data.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnDefsDto;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RevenueAnalysisDto implements ListWithColumnDefsDto, RevenueColumns, Serializable {
    private static final long serialVersionUID = 6385246297505542886L;
    boolean withCount = false;

    public static void setType(Map<String, Object> map, String type) {
        map.put("type", type);
    }

    public static void setCount(Map<String, Object> map, Integer count) {
        map.put("count", count);
    }

    public static void setRevenue(Map<String, Object> map, Double revenue) {
        map.put("revenue", revenue);
    }

    /**
     * Adds to the running total under "count", treating a null argument as 0. With count 3 already
     * stored, addCount(map, null) leaves 3 and addCount(map, 2) stores 5. A key that is absent
     * gets the argument itself. The cast throws ClassCastException if "count" holds a non-Integer
     * value, such as a Long.
     */
    public static void addCount(Map<String, Object> map, Integer count) {
        if (count == null) {
            count = 0;
        }
        Integer tmpCount = (Integer) map.get("count");
        if (tmpCount == null) {
            map.put("count", count);
        } else {
            tmpCount = tmpCount + count;
            map.put("count", tmpCount);
        }
    }

    /**
     * Works like addCount for "revenue": null adds 0.0, and a stored 1.5 plus 2.0 becomes 3.5. The
     * stored value must be a Double, or the cast throws ClassCastException.
     */
    public static void addRevenue(Map<String, Object> map, Double revenue) {
        if (revenue == null) {
            revenue = 0.0;
        }
        Double tmpRevenue = (Double) map.get("revenue");
        if (tmpRevenue == null) {
            map.put("revenue", revenue);
        } else {
            tmpRevenue = tmpRevenue + revenue;
            map.put("revenue", tmpRevenue);
        }
    }

    public static void setPercent(Map<String, Object> map, String percent) {
        map.put("percent", percent);
    }

    /**
     * These are static lists shared by every instance and backed by Arrays.asList. They have a
     * fixed size, so add and remove throw, and set changes the columns for all instances.
     */
    private static final List<ColumnDefineDto> revenueAndCountColumns = Arrays.asList(
            new ColumnDefineDto("type", "会员类型"),
            new ColumnDefineDto("count", "售出数量(个)"),
            new ColumnDefineDto("revenue", "收入金额"),
            new ColumnDefineDto("percent", "收入金额占比")
    );
    private static final List<ColumnDefineDto> revenueColumns = Arrays.asList(
            new ColumnDefineDto("type", "类型"),
            new ColumnDefineDto("revenue", "收入金额"),
            new ColumnDefineDto("percent", "收入金额占比")
    );

    @Override
    public Map<String, Object> getExtra() {
        // Always returns null, so exporters or callers that read extra must handle null.
        return null;
    }

    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        // The count column appears only when withCount is true. The rows' "count" entries are
        // otherwise ignored by the column definitions.
        if (withCount) {
            return revenueAndCountColumns;
        }
        return revenueColumns;
    }

    /**
     * true 显示数量; false 不显示数量
     */
    public boolean isWithCount() {
        return withCount;
    }

    private List<Map<String, Object>> data;

    public RevenueAnalysisDto(boolean withCount) {
        this.withCount = withCount;
        this.data = new ArrayList<>();
    }

    /**
     * dataSize is unboxed for Guava's presized list. A null value throws a NullPointerException,
     * and a negative one throws an IllegalArgumentException.
     */
    public RevenueAnalysisDto(Integer dataSize, boolean withCount) {
        this.withCount = withCount;
        this.data = Lists.newArrayListWithExpectedSize(dataSize);
    }

    @Override
    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setWithCount(boolean withCount) {
        this.withCount = withCount;
    }

    /**
     * Replaces the whole list, null included. equals, hashCode and toString all handle a null
     * list.
     */
    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof RevenueAnalysisDto))
            return false;
        RevenueAnalysisDto other = (RevenueAnalysisDto) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
        // canEqual.
        if (!other.canEqual(this))
            return false;
        if (isWithCount() != other.isWithCount())
            return false;
        Object this$data = getData();
        Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RevenueAnalysisDto;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Folds in the same two fields that equals compares, so equal objects hash the same. 79
        // and 97 stand for true and false.
        result = result * PRIME + (isWithCount() ? 79 : 97);
        Object $data = getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RevenueAnalysisDto(withCount=" + isWithCount() + ", data=" + getData() + ")";
    }
}
