/*
 * Builds export rows for revenue detail records and tells the exporter which columns to print. The
 * static getDetailDto turns one RevenueTianxDetail into a map whose keys match the field names in
 * the column lists. The caller collects these maps in data, and setStartTime and setEndTime put
 * the period into extra. getColumnDefs returns the longer column list when withM2 is set, so that
 * flag should agree with whether rows were built with a Manager.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.statistics.TianxiaoType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueTianxDetail;
import com.google.common.collect.Lists;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
@EqualsAndHashCode(callSuper = false)
public class RevenueTianxDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable {
    private static final long serialVersionUID = 1676540839805795040L;
    /**
     * Base column set: each field name here matches a key that getDetailDto puts into every row.
     */
    private static final List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "订单号"),
            new ColumnDefineDto("type", "类型"),
            new ColumnDefineDto("count", "购买数量"),
            new ColumnDefineDto("time2", "购买时长"),
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name2", "机构名称"),
            new ColumnDefineDto("name", "收入归属师资"),
            new ColumnDefineDto("area", "师资管辖范围")
    );
    /**
     * The same nine columns plus name1 and name3, which getDetailDto fills only when it receives a
     * non-null Manager.
     */
    private static final List<ColumnDefineDto> columnDefsV2 = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "订单号"),
            new ColumnDefineDto("type", "类型"),
            new ColumnDefineDto("count", "购买数量"),
            new ColumnDefineDto("time2", "购买时长"),
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name2", "机构名称"),
            new ColumnDefineDto("name", "收入归属师资"),
            new ColumnDefineDto("area", "师资管辖范围"),
            new ColumnDefineDto("name1", "所属经理"),
            new ColumnDefineDto("name3", "所属经理职位")
    );
    private List<Map<String, Object>> data;
    private Map<String, Object> extra = new HashMap<>();
    /**
     * Because the field is transient, Java deserialization leaves it false, so getColumnDefs then
     * returns the shorter list.
     */
    private transient boolean withM2 = false;

    public RevenueTianxDetailDto(boolean withM2) {
        this.withM2 = withM2;
        data = new ArrayList<>();
    }

    /**
     * The date goes into the extra map under "startTime" rather than into a field; a null date is
     * stored as a null value.
     */
    public void setStartTime(Date start) {
        extra.put("startTime", start);
    }

    public void setEndTime(Date end) {
        extra.put("endTime", end);
    }

    /**
     * Presizes the row list. Guava takes an int here, so a null dataSize throws
     * NullPointerException and a negative one throws IllegalArgumentException.
     */
    public RevenueTianxDetailDto(boolean withM2, Integer dataSize) {
        this.withM2 = withM2;
        data = Lists.newArrayListWithExpectedSize(dataSize);
    }

    public static Map<String, Object> getDetailDto(RevenueTianxDetail detail, TianxiaoType type, String managerName, String region, Manager m2) {
        Map<String, Object> map = new HashMap<>();
        map.put("time", detail.getStatTime());
        map.put("relateId", detail.getRelatedId());
        // type must be non-null; a null type throws here before either switch runs.
        map.put("type", type.getDesc());
        // Types not listed below keep the quantity "1". For example, ADD_SERVICE_SMS with an
        // amount of 500 gives "500条".
        String amount = "1";
        Long count = detail.getAmount();
        switch (type) {
            case ADD_SERVICE_STORAGE:
                amount = count + "G";
                break;
            case ADD_SERVICE_MANAGE_ACCOUNT:
                amount = count + "个";
                break;
            case ADD_SERVICE_SMS:
                amount = count + "条";
                break;
            case ADD_SERVICE_TELEPHONE:
                amount = count + "分钟";
                break;
        }
        map.put("count", amount);
        // Only the storage, manage-account and L1–L4 types show a duration, for example a buyTime
        // of 2 gives "2年". All other types keep "--".
        String buyTime = "--";
        Long time = detail.getBuyTime();
        switch (type) {
            case ADD_SERVICE_STORAGE:
            case ADD_SERVICE_MANAGE_ACCOUNT:
            case L1:
            case L2:
            case L3:
            case L4:
                buyTime = time + "年";
        }
        map.put("time2", buyTime);
        map.put("revenue", detail.getRevenue());
        map.put("name2", detail.getOrgName());
        map.put("name", managerName);
        map.put("area", region);
        // Without a Manager the name1 and name3 keys are left out, so those cells stay empty if
        // the longer column list is used.
        if (m2 != null) {
            map.put("name1", m2.getDisplayName());
            map.put("name3", m2.getNickName());
        }
        return map;
    }

    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        return withM2 ? columnDefsV2 : columnDefs;
    }


}
