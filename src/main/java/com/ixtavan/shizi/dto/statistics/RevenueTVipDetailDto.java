/*
 * Holds the rows and column layout for exporting a revenue detail list whose rows getDetailDto
 * builds from RevenueTVipDetail records plus optional teacher and manager data. getColumnDefs
 * returns the nine-column list or the eleven-column list, chosen by the withM2 flag set in the
 * constructor. Each column key matches a key written into the row map. Start and end times are
 * stored in the extra map.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.teacher.TeacherVipSourceType;
import com.ixtavan.shizi.enums.teacher.TeacherVipType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueTVipDetail;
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
public class RevenueTVipDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable {
    private static final long serialVersionUID = 5347349774476594575L;

    private List<Map<String, Object>> data;
    private Map<String, Object> extra = new HashMap<>();

    /**
     * Transient, so it reads false after Java deserialization and the nine-column list applies.
     */
    private transient boolean withM2 = false;

    public void setStartTime(Date start) {
        extra.put("startTime", start);
    }

    public void setEndTime(Date end) {
        extra.put("endTime", end);
    }

    //日期, 订单号, 购买会员类型, 金额, 老师姓名, 老师ID, 收入归属师资, 师资管辖范围, 备注
    private static final List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("time", "\u65e5\u671f", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "\u8ba2\u5355\u53f7"),
            new ColumnDefineDto("type", "\u8d2d\u4e70\u4f1a\u5458\u7c7b\u578b"),
            new ColumnDefineDto("revenue", "\u91d1\u989d", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name", "\u8001\u5e08\u59d3\u540d"),
            new ColumnDefineDto("id", "\u8001\u5e08ID"),
            new ColumnDefineDto("name1", "\u6536\u5165\u5f52\u5c5e\u5e08\u8d44"),
            new ColumnDefineDto("area", "\u5e08\u8d44\u7ba1\u8f96\u8303\u56f4"),
            new ColumnDefineDto("note", "\u5907\u6ce8")
            );

    //在上面的列之后加上: 所属经理, 所属经理职位
    private static final List<ColumnDefineDto> columnDefsV2 = Arrays.asList(
            new ColumnDefineDto("time", "\u65e5\u671f", ColumnType.DATE_TRANS),
            new ColumnDefineDto("relateId", "\u8ba2\u5355\u53f7"),
            new ColumnDefineDto("type", "\u8d2d\u4e70\u4f1a\u5458\u7c7b\u578b"),
            new ColumnDefineDto("revenue", "\u91d1\u989d", ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name", "\u8001\u5e08\u59d3\u540d"),
            new ColumnDefineDto("id", "\u8001\u5e08ID"),
            new ColumnDefineDto("name1", "\u6536\u5165\u5f52\u5c5e\u5e08\u8d44"),
            new ColumnDefineDto("area", "\u5e08\u8d44\u7ba1\u8f96\u8303\u56f4"),
            new ColumnDefineDto("note", "\u5907\u6ce8"),
            new ColumnDefineDto("name2", "\u6240\u5c5e\u7ecf\u7406"),
            new ColumnDefineDto("name3", "\u6240\u5c5e\u7ecf\u7406\u804c\u4f4d")
            );

    public RevenueTVipDetailDto(boolean withM2) {
        this.withM2 = withM2;
        this.data = new ArrayList<>();
    }

    /**
     * Guava presizes the list; dataSize is unboxed to int, so a null value throws
     * NullPointerException.
     */
    public RevenueTVipDetailDto(boolean withM2, Integer dataSize) {
        this.withM2 = withM2;
        this.data = Lists.newArrayListWithExpectedSize(dataSize);
    }

    /**
     * A null teacherBase is swapped for a fresh TeacherBaseDto so the name and id lookups below do
     * not throw; those cells then hold whatever its default getters return. detail must be
     * non-null.
     */
    public static Map<String, Object> getDetailDto(RevenueTVipDetail detail, TeacherBaseDto teacherBase, String mName, String region, Manager m2) {
        if (teacherBase == null) {
            teacherBase = new TeacherBaseDto();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("time", detail.getStatTime());
        // The vip type and sub type go through static getDesc lookups on their enums, so the row
        // stores text rather than codes.
        map.put("type", TeacherVipType.getDesc(detail.getVipType()));
        map.put("revenue", detail.getRevenue());
        map.put("name", teacherBase.getName());
        map.put("id", teacherBase.getNumber());
        map.put("relateId", detail.getRelatedId());
        map.put("name1", mName);
        map.put("area", region);
        // name2 and name3 are set only when a manager is given; otherwise the row has no entry for
        // the two extra columns of the wider list.
        if (m2 != null) {
            map.put("name2", m2.getDisplayName());
            map.put("name3", m2.getNickName());
        }
        map.put("note", TeacherVipSourceType.getDesc(detail.getSubType()));
        return map;
    }

    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        // columnDefsV2 repeats the nine base columns by hand before its two extra ones, so a
        // change to columnDefs must be copied there to keep both lists alike.
        return withM2 ? columnDefsV2 : columnDefs;
    }
}
