/*
 * Holds the rows and column layout for exporting a revenue detail list whose rows getDetailDto
 * builds from RevenueShxyDetail records. Each row is a map keyed by the same strings as the column
 * definitions. getColumnDefs returns either the nine base columns or those plus two more, chosen
 * by the withM2 flag fixed at construction. The period bounds go into the extra map, not into
 * fields.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.statistics.RevenueDivideUnit;
import com.ixtavan.shizi.enums.statistics.ShangxyType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueShxyDetail;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class RevenueShxyDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable {
    private static final long serialVersionUID = -3050585501717441843L;

    /**
     * Row maps in export order; both constructors start it empty.
     */
    private List<Map<String, Object>> data;
    private Map<String, Object> extra = new HashMap<>();

    /**
     * Transient, so Java deserialization restores it as false and the base columns are used.
     */
    private transient boolean withM2 = false;

    public void setStartTime(Date start) {
        extra.put("startTime", start);
    }

    public void setEndTime(Date end) {
        extra.put("endTime", end);
    }

    public RevenueShxyDetailDto(boolean withM2) {
        this.withM2 = withM2;
        this.data = new ArrayList<>();
    }
    /**
     * Presizes the row list through Guava; a null dataSize throws NullPointerException when it is
     * unboxed to int.
     */
    public RevenueShxyDetailDto(boolean withM2, Integer dataSize) {
        this.withM2 = withM2;
        this.data = Lists.newArrayListWithExpectedSize(dataSize);
    }


    //日期, 订单号, 活动名称, 报名人数, 类型, 分成方, 分成金额, 收入归属师资, 师资管辖范围
    private static final List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("time", "\u65e5\u671f", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "\u8ba2\u5355\u53f7"),
            new ColumnDefineDto("name2", "\u6d3b\u52a8\u540d\u79f0"),
            new ColumnDefineDto("count", "\u62a5\u540d\u4eba\u6570"),
            new ColumnDefineDto("type", "\u7c7b\u578b"),
            new ColumnDefineDto("name4", "\u5206\u6210\u65b9"),
            new ColumnDefineDto("revenue", "\u5206\u6210\u91d1\u989d", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name", "\u6536\u5165\u5f52\u5c5e\u5e08\u8d44"),
            new ColumnDefineDto("area", "\u5e08\u8d44\u7ba1\u8f96\u8303\u56f4")
    );

    //在上面的列之后加上: 所属经理, 所属经理职位
    private static final List<ColumnDefineDto> columnDefsV2 = ImmutableList.<ColumnDefineDto>builder().addAll(columnDefs)
            .add(new ColumnDefineDto("name1", "\u6240\u5c5e\u7ecf\u7406"),
                    new ColumnDefineDto("name3", "\u6240\u5c5e\u7ecf\u7406\u804c\u4f4d")).build();

    /**
     * Builds one row; detail, type and divideUnit are dereferenced and must be non-null, while
     * managerName and region may be null and are stored as given.
     */
    public static Map<String, Object> getDetailDto(RevenueShxyDetail detail, ShangxyType type, String managerName, String region, Manager m2, RevenueDivideUnit divideUnit) {
        Map<String, Object> map = new HashMap<>();
        map.put("time", detail.getStatTime());
        map.put("relateId", detail.getRelatedId());
        map.put("name2", detail.getName());
        map.put("type", type.getDesc());
        map.put("revenue", detail.getRevenue());
        map.put("count", detail.getBuyerNumber());
        map.put("name", managerName);
        map.put("area", region);
        map.put("name4", divideUnit.getDesc());

        // The two extra keys are written only when a manager is given, so a row built without one
        // has no name1 or name3 entry even under the wider column list.
        if (m2 != null) {
            map.put("name1", m2.getDisplayName());
            map.put("name3", m2.getNickName());
        }
        return map;
    }

    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        // The wider list is built with Guava from columnDefs plus two columns, so any change to
        // columnDefs carries over to it.
        return withM2 ? columnDefsV2 : columnDefs;
    }

}
