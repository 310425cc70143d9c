/*
 * Builds an exportable list of common revenue detail rows. Like the Bjb variant, it has no count
 * or note columns. getDetailDto maps one RevenueCommonDetail plus its labels to a row, and the
 * caller adds the rows to getData. withM2 switches between six columns and eight columns, which
 * add the manager name and position. The start and end times go into extra. withM2 is transient
 * and takes no part in equals or hashCode.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueCommonDetail;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevenueCommonDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable {
    private static final long serialVersionUID = 4989111738217892215L;
    private List<Map<String, Object>> data;
    /**
     * Starts as an empty map for the time setters. Replacing it with null through setExtra makes
     * setStartTime and setEndTime throw.
     */
    private Map<String, Object> extra = new HashMap<String, Object>();
    /**
     * Transient, so it returns to false after Java deserialization, and the six-column layout is
     * used.
     */
    private transient boolean withM2 = false;

    /**
     * Writes into the current extra map. A later setExtra call replaces the map and loses this
     * value.
     */
    public void setStartTime(Date start) {
        extra.put("startTime", start);
    }

    public void setEndTime(Date end) {
        extra.put("endTime", end);
    }

    public RevenueCommonDetailDto(boolean withM2) {
        data = new ArrayList<>();
        this.withM2 = withM2;
    }

    public RevenueCommonDetailDto(boolean withM2, Integer dataSize) {
        this.withM2 = withM2;
        // dataSize is unboxed for Guava, so null throws a NullPointerException and a negative size
        // is rejected.
        data = Lists.newArrayListWithExpectedSize(dataSize);
    }

    /**
     * Reads only the time, revenue and order id from detail. The type, managerName and region come
     * from the caller as they are. The keys must match the column keys below.
     */
    public static Map<String, Object> getDetailDto(RevenueCommonDetail detail, String type, String managerName,
            String region, Manager m2) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", detail.getStatTime());
        map.put("type", type);
        map.put("revenue", detail.getRevenue());
        map.put("name", managerName);
        map.put("area", region);
        map.put("relateId", detail.getRelatedId());
        // Adds the manager fields only for a non-null m2. Rows without them leave the V2 manager
        // columns empty.
        if (m2 != null) {
            map.put("name2", m2.getDisplayName());
            map.put("name3", m2.getNickName());
        }
        return map;
    }

    /**
     * The order id column also gets 180 as a third argument. Both lists are shared and fixed-size,
     * and V2 repeats these six entries, so edits must go into both.
     */
    private static final List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "订单号", 180),
            new ColumnDefineDto("type", "类型"),
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name", "收入归属师资"),
            new ColumnDefineDto("area", "师资管辖范围")
    );
    private static final List<ColumnDefineDto> columnDefsV2 = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "订单号", 180),
            new ColumnDefineDto("type", "类型"),
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name", "收入归属师资"),
            new ColumnDefineDto("area", "师资管辖范围"),
            new ColumnDefineDto("name2", "所属经理"),
            new ColumnDefineDto("name3", "所属经理职位")
    );

    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        // Picks the column set from withM2 only, not from which keys the rows hold.
        return withM2 ? columnDefsV2 : columnDefs;
    }

    @Override
    public List<Map<String, Object>> getData() {
        return data;
    }

    @Override
    public Map<String, Object> getExtra() {
        return extra;
    }

    public boolean isWithM2() {
        return withM2;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public void setWithM2(boolean withM2) {
        this.withM2 = withM2;
    }

    @Override
    public String toString() {
        return "RevenueCommonDetailDto(data=" + getData() + ", extra=" + getExtra() + ", withM2=" + isWithM2() + ")";
    }

    /**
     * Ignores withM2, so instances with different column layouts but the same data and extra
     * compare as equal.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof RevenueCommonDetailDto))
            return false;
        RevenueCommonDetailDto other = (RevenueCommonDetailDto) o;
        if (!other.canEqual(this))
            return false;
        Object this$data = getData();
        Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data))
            return false;
        Object this$extra = getExtra();
        Object other$extra = other.getExtra();
        if (this$extra == null ? other$extra != null : !this$extra.equals(other$extra))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RevenueCommonDetailDto;
    }

    /**
     * Hashes data and extra only, which matches equals.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $data = getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        Object $extra = getExtra();
        result = result * PRIME + ($extra == null ? 43 : $extra.hashCode());
        return result;
    }
}
