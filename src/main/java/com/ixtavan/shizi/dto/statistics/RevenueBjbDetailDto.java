/*
 * Builds an exportable list of Bjb revenue detail rows. getDetailDto turns one RevenueBjbDetail
 * and its labels into a row map, and the caller adds each row to getData. withM2 picks either the
 * eight-column layout or the ten-column layout, which adds the manager name and position. The
 * start and end times go into the extra map. withM2 is transient and is left out of equals and
 * hashCode, so it affects only the column layout and toString.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueBjbDetail;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevenueBjbDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable {
    private static final long serialVersionUID = 7917770980165146905L;
    private List<Map<String, Object>> data;
    /**
     * Starts as an empty HashMap so that setStartTime and setEndTime can write at once. After
     * setExtra(null), those setters throw a NullPointerException.
     */
    private Map<String, Object> extra = new HashMap<String, Object>();
    /**
     * Transient, so Java deserialization resets it to false and getColumnDefs falls back to the
     * eight-column layout.
     */
    private transient boolean withM2 = false;

    /**
     * Writes into whatever map extra currently refers to, so calling setExtra afterwards discards
     * the stored time.
     */
    public void setStartTime(Date start) {
        extra.put("startTime", start);
    }

    public void setEndTime(Date end) {
        extra.put("endTime", end);
    }

    public RevenueBjbDetailDto(boolean withM2) {
        this.withM2 = withM2;
        data = new ArrayList<>();
    }

    public RevenueBjbDetailDto(boolean withM2, Integer dataSize) {
        this.withM2 = withM2;
        // dataSize is unboxed, so null throws a NullPointerException, and Guava rejects negative
        // sizes.
        data = Lists.newArrayListWithExpectedSize(dataSize);
    }

    /**
     * Copies the time, order id, amount, revenue and note from detail, along with the given type,
     * manager name and region. The map keys must match the column keys in columnDefs for the
     * values to show up.
     */
    public static Map<String, Object> getDetailDto(RevenueBjbDetail detail, String type, String managerName,
            String region, Manager m2) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", detail.getStatTime());
        map.put("relateId", detail.getRelatedId());
        map.put("type", type);
        map.put("count", detail.getAmount());
        map.put("revenue", detail.getRevenue());
        map.put("note", detail.getNote());
        map.put("name", managerName);
        map.put("area", region);
        // name2 and name3 are added only when m2 is given. With withM2 on and no m2, a row simply
        // has no value for the last two columns.
        if (m2 != null) {
            map.put("name2", m2.getDisplayName());
            map.put("name3", m2.getNickName());
        }
        return map;
    }

    /**
     * These are fixed-size, shared static lists, and the V2 list repeats these eight entries in
     * the same order. Changing a shared column means editing both lists.
     */
    private static final List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "订单号"),
            new ColumnDefineDto("type", "类型"),
            new ColumnDefineDto("count", "数量"),
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("note", "备注"),
            new ColumnDefineDto("name", "收入归属师资"),
            new ColumnDefineDto("area", "师资管辖范围")
    );
    private static final List<ColumnDefineDto> columnDefsV2 = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "订单号"),
            new ColumnDefineDto("type", "类型"),
            new ColumnDefineDto("count", "数量"),
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("note", "备注"),
            new ColumnDefineDto("name", "收入归属师资"),
            new ColumnDefineDto("area", "师资管辖范围"),
            new ColumnDefineDto("name2", "所属经理"),
            new ColumnDefineDto("name3", "所属经理职位")
    );

    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        // Chooses the layout from withM2 alone, whatever keys the rows actually hold.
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
        return "RevenueBjbDetailDto(data=" + getData() + ", extra=" + getExtra() + ", withM2=" + isWithM2() + ")";
    }

    /**
     * Compares only data and extra, so two instances that differ only in withM2 are equal even
     * though their columns differ.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof RevenueBjbDetailDto))
            return false;
        RevenueBjbDetailDto other = (RevenueBjbDetailDto) o;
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
        return other instanceof RevenueBjbDetailDto;
    }

    /**
     * Uses the same two fields as equals, keeping the hashCode contract when withM2 differs.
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
