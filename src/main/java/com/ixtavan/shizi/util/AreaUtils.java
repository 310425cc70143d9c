/*
 * Loads every area row once into static maps and answers lookups on 40-bit area codes, where an
 * ancestor's code is the child's code ANDed with the ancestor level's mask. AreaLevel holds each
 * level's mask and derived shift values. load fills the id cache, the province, city and county
 * name indexes, the province-to-city id lists and a country→province→city→county tree of masked
 * codes. The static queries only read these maps, so until init has run on a container-created
 * instance they return empty sets, null, "" or -1.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.po.Area;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * 区划码
 * </p>
 * 一共40位, 各级别的编号为区划码与该级别mask按位与的结果<br/>
 * 
 * <pre>
 * 获取省级编号 (sourceCode & 省级mask)
 * 获取市级编号 (sourceCode & 市级mask)
 * </pre>
 * 
 */
public class AreaUtils {

  /**
   * 区划级别
   */
  public static enum AreaLevel {
    /**
     * 国家
     */
    COUNTRY(0, 0xFF_C000_0000L), // 10
    /**
     * 省/直辖市
     */
    PROVINCE(1, 0xFF_FF00_0000L), // 16
    /**
     * 市/所辖区
     */
    CITY(2, 0xFF_FFFC_0000L),// 22
    /**
     * 县/县级市
     */
    COUNTY(3, 0xFF_FFFF_FC00L),// 30
    /**
     * 乡镇
     */
    REGION(4, 0xFF_FFFF_FFFFL), // 40
    /**
     * 交通枢纽
     */
    TRANSPORTATION(5, 0xFF_FFFF_FFFFL); // 40

    /**
     * 缓存values
     */
    private static final AreaLevel[] values = AreaLevel.values();
    /**
     * 总共40个0 1位
     */
    private static final int TOTAL_LEN = 40;

    /**
     * 区划级别
     */
    private int level;

    /**
     * 掩码(40位)
     */
    private long mask;

    /**
     * 除数， 通过mask自动计算
     */
    private Integer divNum;

    /**
     * 偏移值， 通过mask自动计算
     */
    private Integer offset;

    /**
     * offset counts the zero bits of the 40-bit mask and divNum is 2^offset. For PROVINCE the mask
     * has 16 one-bits, so offset = 24 and divNum = 16777216. For REGION and TRANSPORTATION offset
     * is 0 and divNum is 1. The largest value, 2^30 for COUNTRY, still fits the int cast.
     */
    AreaLevel(int level, long mask) {
      this.level = level;
      this.mask = mask;
      this.offset = AreaLevel.TOTAL_LEN - Long.bitCount(mask);
      this.divNum = (int) Math.pow(2, offset.intValue());
    }

    public int getLevel() {
      return level;
    }

    public long getMask() {
      return mask;
    }

    public Integer getOffset() {
      return offset;
    }

    public Integer getDivNum() {
      return this.divNum;
    }

    /**
     * Every constant's level equals its ordinal (0 to 5), so this also turns a stored level number
     * into its constant. Any other number gives null, which callers use to skip unknown levels.
     */
    public static AreaLevel valueOf(int pos) {
      if (pos >= 0 && pos < values.length) {
        return values[pos];
      } else {
        return null;
      }
    }
  }

  /**
   * Province, city and county names of one area, filled by getAreaDtoByCode; a field stays null
   * when the area sits above that level.
   */
  public static class AreaDto implements Serializable {

    private static final long serialVersionUID = 2726257281628917555L;

    /**
     * 省
     */
    private String province;
    /**
     * 市
     */
    private String city;
    /**
     * 县
     */
    private String county;

    public String getProvince() {
      return province;
    }

    public void setProvince(String province) {
      this.province = province;
    }

    public String getCity() {
      return city;
    }

    public void setCity(String city) {
      this.city = city;
    }

    public String getCounty() {
      return county;
    }

    public void setCounty(String county) {
      this.county = county;
    }

  }

  /**
   * 所有区划缓存
   */
  private static final Map<Long, Area> cache = new HashMap<Long, Area>();

  /**
   * 根据Area.name查询省级缓存
   */
  private static final Map<String, Area> PROVINCE_BY_NAME = new HashMap<String, Area>();

  /**
   * 根据所属省级Area.id和市级Area.name查询市级缓存
   */
  private static final Map<Long, Map<String, Area>> CITY_BY_PROVINCE_ID_AND_NAME = new HashMap<Long, Map<String, Area>>();

  /**
   * 根据所属市级Area.id和县级Area.name查询县级缓存
   */
  private static final Map<Long, Map<String, Area>> COUNTY_BY_CITY_ID_AND_NAME = new HashMap<Long, Map<String, Area>>();

  /**
   * 省市id缓存
   */
  public static final Map<Long, List<Long>> provinceCityIdMap = new HashMap<Long, List<Long>>();

  private static Logger logger = LoggerFactory.getLogger(AreaUtils.class);

  /**
   * country=>province=>city=>county
   */
  private static final Map<Long, Map<Long, Map<Long, Map<Long, Long>>>> COUNTRY_MAP = Maps.newHashMap();

  /**
   * Field injection happens only on a container-created instance, and load depends on this
   * template.
   */
  @Autowired
  @Qualifier("jdbcTemplateProd")
  private JdbcTemplate jdbcTemplate;

  public void init() {
    load();
  }

  /**
   * 加载区划码
   */
  private void load() {
    // The RowMapper fills cache as a side effect and the returned list is discarded; a repeated id
    // keeps the last row read.
    this.jdbcTemplate.query("select id,name,bname,level from cdb.area", new RowMapper<Area>() {

      @Override
      public Area mapRow(ResultSet rs, int index) throws SQLException {
        Area area = new Area();
        area.setId(rs.getLong("id"));
        area.setName(rs.getString("name"));
        area.setBname(rs.getString("bname"));
        area.setLevel(rs.getInt("level"));
        cache.put(area.getId(), area);
        return area;
      }

    });
    logger.info("Load area code succeed, area size:" + cache.size());
    // A city is filed under its province code (id AND the PROVINCE mask) and a county under its
    // city code. Names are keys, so same-named siblings keep whichever one HashMap iteration
    // reaches last.
    for (Area area : cache.values()) {
      if (area == null) {
        continue;
      }
      AreaLevel level = AreaLevel.valueOf(area.getLevel());
      // Rows with a level outside 0..5 stay in cache but enter no index.
      if (level == null) {
        continue;
      }
      switch (level) {
      case PROVINCE:
        PROVINCE_BY_NAME.put(area.getName(), area);
        break;
      case CITY:
        Long areaId = area.getId() & AreaLevel.PROVINCE.getMask();
        Map<String, Area> mapByName = CITY_BY_PROVINCE_ID_AND_NAME.get(areaId);
        if (mapByName == null) {
          mapByName = new HashMap<String, Area>();
          CITY_BY_PROVINCE_ID_AND_NAME.put(areaId, mapByName);
        }
        mapByName.put(area.getName(), area);
        break;
      case COUNTY:
        areaId = area.getId() & AreaLevel.CITY.getMask();
        mapByName = COUNTY_BY_CITY_ID_AND_NAME.get(areaId);
        if (mapByName == null) {
          mapByName = new HashMap<String, Area>();
          COUNTY_BY_CITY_ID_AND_NAME.put(areaId, mapByName);
        }
        mapByName.put(area.getName(), area);
        break;
      default:
        break;
      }
    }
    // Each list copies its province's name index, so a city lost to a duplicate name is missing
    // here too; order follows HashMap iteration.
    for (Long provinceId : CITY_BY_PROVINCE_ID_AND_NAME.keySet()) {
      Map<String, Area> mapByName = CITY_BY_PROVINCE_ID_AND_NAME.get(provinceId);
      List<Long> cityIds = new ArrayList<>(mapByName.size());
      provinceCityIdMap.put(provinceId, cityIds);
      for (Area area : mapByName.values()) {
        cityIds.add(area.getId());
      }
    }

    // 构建map
    Set<String> countyFilterSet = Sets.newHashSet("地铁", "市辖区");
    // Region and transportation rows never enter the tree, so sub-area queries cannot return them.
    for (Area area : cache.values()) {
      if (area == null || area.getLevel() > AreaLevel.COUNTY.getLevel()) {
        continue;
      }
      // 跳过名称在过滤集合中的县级区划
      if (area.getLevel() == AreaLevel.COUNTY.getLevel() && countyFilterSet.contains(area.getName().trim())) {
        continue;
      }
      // putArea returns null once the area is above the requested level, so the chain stops at the
      // area's own depth. A province leaves its own node with an empty city map, and a city leaves
      // its node with an empty county map.
      Map<Long, Map<Long, Map<Long, Long>>> provinceMap = putArea(COUNTRY_MAP, AreaLevel.COUNTRY, area);
      Map<Long, Map<Long, Long>> cityMap = putArea(provinceMap, AreaLevel.PROVINCE, area);
      Map<Long, Long> countyMap = putArea(cityMap, AreaLevel.CITY, area);
      if (countyMap != null && area.getLevel() >= AreaLevel.COUNTY.getLevel()) {
        Long areaId = area.getId() & AreaLevel.COUNTY.getMask();
        // County codes are leaves with null values, which addSubAreaId skips because they are not
        // maps.
        countyMap.put(areaId, null);
      }
    }
  }

  /**
   * Finds or creates the child map keyed by the area's id masked to level. It returns null for a
   * null map or an area above level, so load can chain calls unchecked.
   */
  private static <T> Map<Long, T> putArea(Map<Long, Map<Long, T>> map, AreaLevel level, Area area) {
    if (map == null) {
      return null;
    }
    if (area.getLevel() < level.getLevel()) {
      return null;
    }
    Long areaId = area.getId() & level.getMask();
    Map<Long, T> sub = map.get(areaId);
    if (sub == null) {
      sub = Maps.newHashMap();
      map.put(areaId, sub);
    }
    return sub;
  }

  /**
   * <pre>
   *  (因为不是一一对应的关系)
   *  不指定areaId, 返回所有该等级下的areaId
   *  指定areaId
   *  areaId的级别 (areaId.level) < level, 返回areaId所有level等级下的直接子areaId (areaId.level - level + 1 = 2; 返回2(子)级别的所有id)
   *  areaId的级别 (areaId.level) > level, 返回areaId的上级levelId (areaId.level - level + 1 = 2; 返回1(父)级别的所有id)
   * </pre>
   *
   * @param areaId
   * @param level
   * @return
   */
  public static Set<Long> getAreaIdsByLevel(Long areaId, AreaLevel level) {
    if (level == null) {
      return Collections.emptySet();
    }
    Set<Long> result = Sets.newHashSet();
    // A country key contributes only if cache also holds an area with exactly that id.
    if (areaId == null) {
      for (Long countryId : COUNTRY_MAP.keySet()) {
        addAreaIdsByLevel(countryId, level, result);
      }
    } else {
      addAreaIdsByLevel(areaId, level, result);
    }
    return result;
  }

  private static void addAreaIdsByLevel(Long areaId, AreaLevel level, Set<Long> result) {
    Area area = AreaUtils.getAreaById(areaId);
    if (area == null) {
      return;
    }
    // A shallower area is expanded downward. An area at the same or a deeper level maps to its
    // ancestor at level. Example: a county id with CITY yields the id ANDed with the CITY mask.
    if (area.getLevel() < level.getLevel()) {
      addSubAreaIdsByLevel(area, level, result);
    } else {
      result.addAll(getSupAreaIdsByLevel(areaId, level));
    }
  }

  private static void addSubAreaIdsByLevel(Area area, AreaLevel level, Set<Long> result) {
    if (area == null) {
      return;
    }
    // The countdown is the number of levels to descend. Example: a province (1) asking for COUNTY
    // (3) gets its city map and countdown 2, which collects the counties of every city. Levels
    // past county reach only null leaves and add nothing.
    addSubAreaId(getSubMap(area), level.getLevel() - area.getLevel(), result);
  }

  /**
   * Walks the tree one level per step and returns the direct children: provinces for a country,
   * cities for a province, counties for a city. It returns null for a county or deeper, or for a
   * missing node.
   */
  private static Map<Long, ?> getSubMap(Area area) {
    if (area == null) {
      return null;
    }
    int level = area.getLevel();
    Map<Long, Map<Long, Map<Long, Long>>> provinceMap = COUNTRY_MAP.get(area.getId() & AreaLevel.COUNTRY.getMask());
    if (provinceMap == null || level == 0) {
      return provinceMap;
    }
    level--;
    Map<Long, Map<Long, Long>> cityMap = provinceMap.get(area.getId() & AreaLevel.PROVINCE.getMask());
    if (cityMap == null || level == 0) {
      return cityMap;
    }
    level--;
    Map<Long, Long> countyMap = cityMap.get(area.getId() & AreaLevel.CITY.getMask());
    if (countyMap == null || level == 0) {
      return countyMap;
    }
    return null;
  }

  /**
   * At countdown 1 this map's keys are the answer; above 1 it recurses into each map value, one
   * level lower.
   */
  private static void addSubAreaId(Map<Long, ?> map, int countdown, Set<Long> result) {
    if (map == null || countdown < 1) {
      return;
    }
    if (countdown == 1) {
      result.addAll(map.keySet());
    } else {
      countdown--;
      for (Object t : map.values()) {
        if (t instanceof Map) {
          Map<Long, ?> subMap = (Map<Long, ?>) t;
          addSubAreaId(subMap, countdown, result);
        }
      }
    }
  }

  /**
   * The result is a one-element set, or an empty set when no cached area has the masked code.
   */
  private static Set<Long> getSupAreaIdsByLevel(long areaId, AreaLevel level) {
    Area area = getAreaById(areaId & level.getMask());
    if (area == null) {
      return Collections.emptySet();
    }
    return Sets.newHashSet(area.getId());
  }

  /**
   * <pre>
   *  (因为不是一一对应的关系)
   *  不指定areaId, 返回所有该等级下的area
   *  指定areaId
   *  areaId的级别 (areaId.level) < level, 返回areaId所有level等级下的直接子area (areaId.level - level + 1 = 2; 返回2(子)级别的所有area)
   *  areaId的级别 (areaId.level) > level, 返回areaId的上级levelArea (areaId.level - level + 1 = 2; 返回1(父)级别的所有area)
   * </pre>
   *
   * @param areaId
   * @param level
   * @return
   */
  public static Set<Area> getAreasByLevel(Long areaId, int level) {
    // An unknown level number becomes null, which yields an empty set.
    AreaLevel areaLevel = AreaLevel.valueOf(level);
    Set<Long> areaIds = getAreaIdsByLevel(areaId, areaLevel);
    if (areaIds.isEmpty()) {
      return Collections.emptySet();
    }
    Set<Area> result = Sets.newHashSetWithExpectedSize(areaIds.size());
    for (Long id : areaIds) {
      Area area = AreaUtils.getAreaById(id);
      if (area == null) {
        continue;
      }
      result.add(area);
    }
    return result;
  }

  /**
   * 根据区划编号查询区划名称
   * 
   * @param code_id 区划编号
   * @param level
   * @return
   */
  public static String getAreaNameByCode(Long code_id, AreaLevel level) {
    if (code_id == null) {
      return "";
    }
    // Without a level, code_id must be an exact id; with one, every case does the same masked
    // lookup. Example: a county code with PROVINCE returns the name stored at code AND the
    // PROVINCE mask, or "" if there is none.
    if (level == null) {
      Area area = cache.get(code_id);
      if (area == null) {
        return "";
      }
      return area.getName();
    }
    switch (level) {
    case PROVINCE:
    case CITY:
    case COUNTY:
    case COUNTRY:
    case REGION:
    case TRANSPORTATION:
    default:
      return getAreaName(code_id, level.getMask());
    }
  }

  public static String getAreaBnameByCode(Long code_id, AreaLevel level) {
    if (code_id == null) {
      return "";
    }
    if (level == null) {
      Area area = cache.get(code_id);
      if (area == null) {
        return "";
      }
      return area.getBname();
    }
    switch (level) {
    case PROVINCE:
    case CITY:
    case COUNTY:
    case COUNTRY:
    case REGION:
    case TRANSPORTATION:
    default:
      return getAreaBname(code_id, level.getMask());
    }
  }

  private static String getAreaName(Long code_id, long level_mask) {
    Area area = cache.get(code_id & level_mask);
    if (area == null) {
      return "";
    } else {
      return area.getName();
    }
  }

  private static String getAreaBname(Long code_id, long level_mask) {
    Area area = cache.get(code_id & level_mask);
    if (area == null) {
      return "";
    } else {
      return area.getBname();
    }
  }

  /**
   * 根据区划码获取从省级开始的区域名称, 用(-)号分割
   *
   * @param code_id
   * @return
   */
  public static String getAreaStrByCode(Long code_id) {
    if (code_id == null) {
      return "";
    }
    Area area = cache.get(code_id);
    if (area == null) {
      return "";
    }
    // A negative level returns the bare name. Deeper levels are capped at county, so a region
    // prints province, city and county, then its own name.
    int level = area.getLevel();
    if (level < 0) {
      return area.getName();
    }
    if (level > AreaLevel.COUNTY.ordinal()) {
      level = AreaLevel.COUNTY.ordinal();
    }
    ArrayList<String> areas = new ArrayList<String>(level + 1);
    String name = null;
    // contains drops repeats, so a missing ancestor's "" shows once, and a city named like its
    // province shows once. A country skips the loop and yields only its name.
    for (int i = 1; i <= level; i++) {
      name = getAreaName(code_id, AreaLevel.valueOf(i).getMask());
      if (!areas.contains(name)) {
        areas.add(name);
      }
    }
    name = area.getName();
    if (!areas.contains(name)) {
      areas.add(name);
    }
    // Each name gets a leading "-", which substring(1) removes from the first; areas is never
    // empty here.
    StringBuilder result = new StringBuilder();
    for (String s : areas) {
      result.append("-").append(s);
    }
    return result.substring(1);
  }

  public static AreaDto getAreaDtoByCode(Long code_id) {
    Area area = cache.get(code_id);
    if (area == null) {
      return null;
    }
    // 省级以下
    int level = area.getLevel();
    if (level <= 0) {
      return null;
    }
    if (level > AreaLevel.COUNTY.ordinal()) {
      level = AreaLevel.COUNTY.ordinal();
    }
    // Only keys 1..level are filled, so a city's county stays null.
    Map<Integer, String> areaMap = new HashMap<Integer, String>(level);
    for (int i = 1; i <= level; i++) {
      areaMap.put(i, getAreaName(code_id, AreaLevel.valueOf(i).getMask()));
    }
    AreaDto result = new AreaDto();
    result.setProvince(areaMap.get(AreaLevel.PROVINCE.ordinal()));
    result.setCity(areaMap.get(AreaLevel.CITY.ordinal()));
    result.setCounty(areaMap.get(AreaLevel.COUNTY.ordinal()));
    return result;
  }

  /**
   * 获取指定区划级别的编号
   * 
   * @param code_id
   * @param level
   * @return
   */
  public static Long getLevelAreaByCode(Long code_id, AreaLevel level) {
    if (code_id == null) {
      return -1L;
    }
    if (level == null) {
      Area area = cache.get(code_id);
      if (area == null) {
        return -1L;
      }
      return area.getId();
    }
    switch (level) {
    case PROVINCE:
    case CITY:
    case COUNTY:
    case COUNTRY:
    case REGION:
    case TRANSPORTATION:
    default:
      return getAreaCode(code_id, level.getMask());
    }
  }

  private static Long getAreaCode(Long code_id, long level_mask) {
    Area area = cache.get(code_id & level_mask);
    if (area == null) {
      return -1L;
    }
    return area.getId();
  }

  /**
   * 根据区划编号查询区划级别
   * 
   * @param code_id
   * @return
   */
  public static AreaLevel getLevelByCode(Long code_id) {
    if (code_id == null) {
      return null;
    }
    Area area = cache.get(code_id);
    if (area == null) {
      return null;
    }
    return AreaLevel.valueOf(area.getLevel());
  }

  /**
   * 根据名称获取具体的area信息
   * 
   * @param province 省级名称
   * @param city 市级名称
   * @param county 县级名称
   * @return 返回最明确等级的Area
   */
  public static Area getAreaByName(String province, String city, String county) {
    // Names must match exactly. A blank argument ends the descent and returns the deepest area
    // found, which may be null. Children are filed under masked codes, so a parent's children are
    // found only when its id equals that code.
    if (StringUtils.isBlank(province)) {
      return null;
    }
    Area area = PROVINCE_BY_NAME.get(province);
    if (StringUtils.isBlank(city)) {
      return area;
    }

    if (area == null) {
      return null;
    }
    Map<String, Area> mapByName = CITY_BY_PROVINCE_ID_AND_NAME.get(area.getId());
    if (mapByName == null) {
      return null;
    }
    area = mapByName.get(city);
    if (StringUtils.isBlank(county)) {
      return area;
    }

    if (area == null) {
      return null;
    }
    mapByName = COUNTY_BY_CITY_ID_AND_NAME.get(area.getId());
    if (mapByName == null) {
      return null;
    }
    area = mapByName.get(county);
    return area;
  }

  /**
   * 根据区划Id查询相应的对象
   * 
   * @param areaId
   * @return
   */
  public static Area getAreaById(Long areaId) {
    return cache.get(areaId);
  }

  /**
   * 判断当前的area是否包含了subAreaId这块区域
   * 
   * @param supArea
   * @param subAreaId
   * @return
   */
  public static boolean isSup(Area supArea, Long subAreaId) {
    // The sub id is masked to supArea's level and compared with supArea's id, so an area whose id
    // equals its masked code is its own superior.
    AreaLevel level = AreaLevel.valueOf(supArea.getLevel());
    return XObjects.equals(supArea.getId(), subAreaId & level.getMask());
  }

  /**
   * 判断两个区划是否是上下级关系, 注意判断平辈区域
   *
   * @return
   */
  public static boolean isSupOrSub(Area area1, Area area2) {
    // At equal levels area1 is tested, which is true only when area2's id masked to that level
    // equals area1's id.
    if (area1.getLevel() > area2.getLevel()) {
      return isSup(area2, area1.getId());
    }
    return isSup(area1, area2.getId());
  }

  public static void main(String[] args) {
    // 0x0FFFFFFFFFFL is 2^40 - 1 = 1099511627775, the same value as the REGION mask.
    Long a = 0x0FFFFFFFFFFL;
    System.out.println(a);
    System.err.println(Long.MAX_VALUE);
  }

}
