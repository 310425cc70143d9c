/*
 * Holds one row map per revenue source in data, plus start and end times in extra, and passes
 * fixed column definitions to ListWithColumnExporter. Callers fill each row map with the static
 * setters, whose keys are the column keys, and getData returns the live list the rows go into.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The revenue of each source with its share of the total, one row map per source. The static
 * helpers write the keys that the column definitions read.
 */
public class RevenueSummaryDto extends ListWithColumnExporter implements RevenueColumns, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Built once and shared by every instance. The TYPE, SOURCE, REVENUE and PERCENT keys here are
     * the same constants the static setters write, so the two must change together.
     */
    private static final List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto(TYPE, "类型"),
            new ColumnDefineDto(SOURCE, "来源"),
            new ColumnDefineDto(REVENUE, "收入金额"),
            new ColumnDefineDto(PERCENT, "收入金额占比")
    );

    private List<Map<String, Object>> data;

    private Map<String, Object> extra = new HashMap<String, Object>();

    /**
     * dataSize only presizes the list and does not cap the row count. A null dataSize throws when
     * it is unboxed.
     */
    public RevenueSummaryDto(Integer dataSize) {
        super(columnDefs);
        data = Lists.newArrayListWithExpectedSize(dataSize);
    }

    public static void setType(Map<String, Object> map, String type) {
        map.put(TYPE, type);
    }

    public static void setSource(Map<String, Object> map, String source) {
        map.put(SOURCE, source);
    }

    public static void setRevenue(Map<String, Object> map, Double revenue) {
        map.put(REVENUE, revenue);
    }

    public static void setPercent(Map<String, Object> map, String percent) {
        map.put(PERCENT, percent);
    }

    /**
     * The time range goes into extra, not into any row, under START_TIME and END_TIME.
     */
    public void setStartTime(Date start) {
        extra.put(START_TIME, start);
    }

    public void setEndTime(Date end) {
        extra.put(END_TIME, end);
    }

    @Override
    public List<Map<String, Object>> getData() {
        return data;
    }

    @Override
    public Map<String, Object> getExtra() {
        return extra;
    }
}
