/*
 * Builds a list of row maps for exporting organisation VIP purchase revenue, one row per purchase
 * record, each joining the record with organisation, attributed-staff, region and optional manager
 * details. getDetailDto produces a row and the caller adds it to data. The withM2 flag set at
 * construction decides whether getColumnDefs also shows the manager name and position columns, and
 * startTime and endTime are kept in extra for the export.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.org.OrgVipSource;
import com.ixtavan.shizi.enums.org.OrgVipType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueOVipDetail;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * withM2 appears in toString but not in equals/hashCode, so two exports with the same rows and
 * extra compare equal whatever their columns.
 */
@ToString(of = {"data", "extra", "withM2"})
@EqualsAndHashCode(callSuper = false, of = {"data", "extra"})
public class RevenueOVipDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable {

    private static final long serialVersionUID = -2543621358113369550L;

    @Getter
    @Setter
    private List<Map<String, Object>> data;

    // 导出用的信息: startTime, endTime
    @Setter
    @Getter
    private Map<String, Object> extra = new HashMap<>();

    // 为true时导出列包含所属经理信息
    @Setter
    @Getter
    private transient boolean withM2 = false;


    // Base column set; columnDefsV2 repeats it and adds name2 and name3, which getDetailDto fills
    // only when a manager is passed.
    private final static List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "订单号"),
            new ColumnDefineDto("type", "购买会员类型"),
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name", "机构简称"),
            new ColumnDefineDto("id", "机构ID"),
            new ColumnDefineDto("name1", "收入归属师资"),
            new ColumnDefineDto("area", "师资管辖范围"),
            new ColumnDefineDto("note", "备注")
    );

    private final static List<ColumnDefineDto> columnDefsV2 = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "订单号"),
            new ColumnDefineDto("type", "购买会员类型"),
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name", "机构简称"),
            new ColumnDefineDto("id", "机构ID"),
            new ColumnDefineDto("name1", "收入归属师资"),
            new ColumnDefineDto("area", "师资管辖范围"),
            new ColumnDefineDto("note", "备注"),
            new ColumnDefineDto("name2", "所属经理"),
            new ColumnDefineDto("name3", "所属经理职位")
    );


    public void setStartTime(Date start) {
        extra.put("startTime", start);
    }

    public void setEndTime(Date end) {
        extra.put("endTime", end);
    }

    public RevenueOVipDetailDto(boolean withM2) {
        this.withM2 = withM2;
        this.data = new ArrayList<>();
    }

    // dataSize is unboxed for the expected-size hint, so it must not be null; the list can still
    // grow past that size.
    public RevenueOVipDetailDto(boolean withM2, Integer dataSize) {
        this.withM2 = withM2;
        this.data = Lists.newArrayListWithExpectedSize(dataSize);
    }

    // detail must be non-null; a null orgBase is replaced by an empty OrgBaseDto, so the name and
    // id columns take its default values. With m2 null the name2 and name3 keys stay absent,
    // leaving those V2 columns without a value. mName and region are stored as given.
    public static Map<String, Object> getDetailDto(RevenueOVipDetail detail, OrgBaseDto orgBase, String mName, String region, Manager m2) {
        if (orgBase == null) {
            orgBase = new OrgBaseDto();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("time", detail.getStatTime());
        map.put("type", OrgVipType.getDesc(detail.getVipType()));
        map.put("revenue", detail.getRevenue());
        map.put("name", orgBase.getShortName());
        map.put("id", orgBase.getNumber());
        map.put("relateId", detail.getRelatedId());
        map.put("name1", mName);
        map.put("area", region);
        if (m2 != null) {
            map.put("name2", m2.getDisplayName());
            map.put("name3", m2.getNickName());
        }
        map.put("note", OrgVipSource.getDesc(detail.getSubType()));
        return map;
    }

    // Returns a shared static fixed-size list, so callers must not modify it.
    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        return withM2 ? columnDefsV2 : columnDefs;
    }

}
