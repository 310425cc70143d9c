/*
 * Holds a revenue report as a list of string-keyed row maps, one per manager or date, whose amount
 * entries are keyed by RevenueSource tags and whose other entries carry manager ids, names and
 * flags. Static helpers create rows with every source tag set to zero, read ids and amounts with
 * zero defaults, and add or total amounts across rows. getColumnDefs then picks a column layout
 * from the type field and the chosen sources, which decides which row keys are shown.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.enums.statistics.ContainLower;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.util.ArithUtil;
import com.beust.jcommander.internal.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.collections.CollectionUtils;

@Data
@ToString(of = {"type", "sources", "extra", "data"})
@EqualsAndHashCode(callSuper = false, of = {"extra", "data"})
public class RevenueManagerDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable {

    private static final long serialVersionUID = 6757354133027299333L;

    // Values for type that select an export layout: EXPORT_M2 picks the headquarters-to-manager
    // headers, and any other non-null type uses the M0 headers in getColumnDefs.
    public static final int EXPORT_M2 = 0;
    public static final int EXPORT_M0 = 1;

    // Null selects the on-screen layout in getColumnDefs. type and sources are transient and left
    // out of equals/hashCode, so serialization and equality depend only on extra and data.
    private transient Integer type;
    // 需要展示或导出的收入来源项
    private transient List<RevenueSource> sources;

    // 导出用的信息: startTime, endTime
    private Map<String, Object> extra = new HashMap<>();
    private List<Map<String, Object>> data;

    public void setStartTime(Date start) {
        extra.put("startTime", start);
    }

    public void setEndTime(Date end) {
        extra.put("endTime", end);
    }

    // Display layout: a single label column ahead of the per-source amount columns that
    // getColumnDefs appends.
    private final static List<ColumnDefineDto> columnDefs = Arrays.asList(
            new ColumnDefineDto("name", "收入来源", DealTemplate.NO_OP)
    );

    // Header columns for the EXPORT_M2 layout; name3, name, name1 and name2 are filled by
    // setM5NickName through setM2NickName, and type2 by setContainLower.
    private final static List<ColumnDefineDto> exportM2 = Arrays.asList(
            new ColumnDefineDto("name3", "总部"),
            new ColumnDefineDto("name", "总监"),
            new ColumnDefineDto("name1", "大区经理"),
            new ColumnDefineDto("name2", "经理"),
            new ColumnDefineDto("type2", "类型")
    );

    // Header columns for the M0 layout; setM2Name, setM1Name and setM0Name fill name3, name and
    // name2, the same keys the nickname setters use, so a row should be filled by only one of the
    // two families.
    private final static List<ColumnDefineDto> exportM0 = Arrays.asList(
            new ColumnDefineDto("name3", "经理"),
            new ColumnDefineDto("name", "主管"),
            new ColumnDefineDto("name2", "专员"),
            new ColumnDefineDto("type2", "类型")
    );

    public RevenueManagerDetailDto(List<RevenueSource> sources) {
        this.sources = sources;
        this.data = new ArrayList<>();
    }

    public RevenueManagerDetailDto(List<RevenueSource> sources, Integer type) {
        this.sources = sources;
        this.type = type;
        this.data = new ArrayList<>();
    }


    public static void setName(Map<String, Object> map, String name) {
        map.put("name", name);
    }

    public static void setMid(Map<String, Object> map, Integer mid) {
        map.put("mid", mid);
    }

    // A missing id reads as 0, as with every id getter below; a non-Integer value under the key
    // fails the cast.
    public static Integer getMid(Map<String, Object> map) {
        Integer mid = (Integer) map.get("mid");
        if (mid == null) {
            return 0;
        }
        return mid;
    }

    // containLower must not be null because the conditional unboxes it; besides the flag, the
    // ContainLower description goes under type2, which both export layouts show.
    public static void setContainLower(Map<String, Object> map, Boolean containLower) {
        map.put("containLower", containLower);
        map.put("type2", containLower ? ContainLower.TRUE.getDesc() : ContainLower.FALSE.getDesc());
    }

    public static void setM5id(Map<String, Object> map, Integer mid) {
        map.put("m5id", mid);
    }

    public static Integer getM5id(Map<String, Object> map) {
        Integer mid = (Integer) map.get("m5id");
        if (mid == null) {
            return 0;
        }
        return mid;
    }

    public static void setM4id(Map<String, Object> map, Integer mid) {
        map.put("m4id", mid);
    }

    public static Integer getM4id(Map<String, Object> map) {
        Integer mid = (Integer) map.get("m4id");
        if (mid == null) {
            return 0;
        }
        return mid;
    }

    public static void setM3id(Map<String, Object> map, Integer mid) {
        map.put("m3id", mid);
    }

    public static Integer getM3id(Map<String, Object> map) {
        Integer mid = (Integer) map.get("m3id");
        if (mid == null) {
            return 0;
        }
        return mid;
    }

    public static void setM2id(Map<String, Object> map, Integer mid) {
        map.put("m2id", mid);
    }

    public static Integer getM2id(Map<String, Object> map) {
        Integer mid = (Integer) map.get("m2id");
        if (mid == null) {
            return 0;
        }
        return mid;
    }

    public static void setM1id(Map<String, Object> map, Integer mid) {
        map.put("m1id", mid);
    }

    public static Integer getM1id(Map<String, Object> map) {
        Integer mid = (Integer) map.get("m1id");
        if (mid == null) {
            return 0;
        }
        return mid;
    }

    public static void setManagerType(Map<String, Object> map, Integer type) {
        map.put("type", type);
    }

    // Unlike the id getters, returns null when no type was set.
    public static Integer getManagerType(Map<String, Object> map) {
        return (Integer) map.get("type");
    }

    public static void setM5NickName(Map<String, Object> map, String name) {
        map.put("name3", name);
    }

    public static void setM4NickName(Map<String, Object> map, String name) {
        map.put("name", name);
    }

    public static void setM3NickName(Map<String, Object> map, String name) {
        map.put("name1", name);
    }

    public static void setM2NickName(Map<String, Object> map, String name) {
        map.put("name2", name);
    }

    public static void setM2Name(Map<String, Object> map, String name) {
        map.put("name3", name);
    }

    public static void setM1Name(Map<String, Object> map, String name) {
        map.put("name", name);
    }

    public static void setM0Name(Map<String, Object> map, String name) {
        map.put("name2", name);
    }

    public static void setDate(Map<String, Object> map, Date time) {
        map.put("time", time);
    }

    // An absent amount reads as 0.0, so a row missing a source tag counts as zero; stored values
    // must be Double.
    public static Double getRevenue(Map<String, Object> map, String key) {
        Double revenue = (Double) map.get(key);
        if (revenue == null) {
            return 0D;
        }
        return revenue;
    }

    // Sets every RevenueSource tag to 0.0 so that addRevenue and the amount columns find a value
    // for each source.
    public static Map<String, Object> newDetail() {
        Map<String, Object> map = new HashMap<>();
        for (RevenueSource rs : RevenueSource.values()) {
            map.put(rs.getTag(), 0.0D);
        }
        return map;
    }

    public static Map<String, Object> newDetail(Integer mid) {
        Map<String, Object> map = newDetail();
        setMid(map, mid);
        return map;
    }

    public static Map<String, Object> newTimeDetail(Date time) {
        Map<String, Object> map = newDetail();
        setDate(map, time);
        return map;
    }

    // Copies src into a new HashMap before setting time, so src keeps its own entries; the copy is
    // shallow.
    public static Map<String, Object> newTimeDetail(Date time, Map<String, Object> src) {
        Map<String, Object> map = new HashMap<>(src);
        setDate(map, time);
        return map;
    }

    // Does nothing if either map is null; otherwise, for each source tag, replaces the des amount
    // with des plus src via ArithUtil.add, leaving src and the non-amount keys unchanged.
    public static void addRevenue(Map<String, Object> des, Map<String, Object> src) {
        if (des == null || src == null) {
            return;
        }
        for (RevenueSource rs : RevenueSource.values()) {
            String tag = rs.getTag();
            des.put(tag, ArithUtil.add(getRevenue(des, tag), getRevenue(src, tag)));
        }
    }

    // Null or empty input yields a new zeroed row. Otherwise amounts are summed per source over
    // all rows and written into the first row, which is returned: with rows A and B the result is
    // A itself, now holding A+B for every tag while keeping A's names and ids.
    public static Map<String, Object> sumRevenue(List<Map<String, Object>> datas) {
        if (CollectionUtils.isEmpty(datas)) {
            return newDetail();
        }
        RevenueSource[] sources = RevenueSource.values();
        double[] revenues = new double[sources.length];
        for (Map<String, Object> tmpMap : datas) {
            for (int i = 0; i < sources.length; i++) {
                revenues[i] = ArithUtil.add(revenues[i], getRevenue(tmpMap, sources[i].getTag()));
            }
        }
        Map<String, Object> result = datas.get(0);
        for (int i = 0; i < sources.length; i++) {
            result.put(sources[i].getTag(), revenues[i]);
        }
        return result;
    }

    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        // When type is null: the label column plus one NUM_SPLIT column per chosen source, with
        // ALL marked NO_OP and the rest CAN_OP. The export layouts put their header columns first,
        // then one NUM_SPLIT column per source in the order of sources.
        List<ColumnDefineDto> result = Lists.newArrayList();
        if (type == null) {
            result.addAll(columnDefs);
            for (RevenueSource rs : sources) {
                if (RevenueSource.ALL == rs) {
                    result.add(new ColumnDefineDto(rs.getTag(), rs.getDesc(), ColumnType.NUM_SPLIT, DealTemplate.NO_OP));
                } else {
                    result.add(new ColumnDefineDto(rs.getTag(), rs.getDesc(), ColumnType.NUM_SPLIT, DealTemplate.CAN_OP));
                }
            }
        } else {
            // type is unboxed here, so EXPORT_M2 matches by value; any other value, EXPORT_M0
            // included, takes the M0 branch.
            if (type == EXPORT_M2) {
                result.addAll(exportM2);
                for (RevenueSource rs : sources) {
                    result.add(new ColumnDefineDto(rs.getTag(), rs.getDesc(), ColumnType.NUM_SPLIT));
                }
            } else {
                result.addAll(exportM0);
                for (RevenueSource rs : sources) {
                    result.add(new ColumnDefineDto(rs.getTag(), rs.getDesc(), ColumnType.NUM_SPLIT));
                }
            }
        }
        return result;
    }

}
