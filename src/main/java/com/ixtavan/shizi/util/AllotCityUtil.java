/*
 * Maps each province to a designated city and, given any area id, answers which city id that
 * area's province is allotted to. A static initializer resolves the province and city names
 * through AreaUtils into ids once, when the class loads. Lookups then reduce an area id to its
 * province level and read the resulting id map. Provinces whose names fail to resolve are logged
 * and left out, so lookups for them return null.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.po.Area;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllotCityUtil {

    private static final Logger log = LoggerFactory.getLogger(AllotCityUtil.class);

    /**
     * The key is a province name, and the value is the province and city name pair of its allotted
     * city, which may lie in a different province; for example, 云南 maps to 四川/成都.
     */
    private static final Map<String, String[]> PROVINCE_CITY_NAME_MAP = new HashMap<String, String[]>(25);

    private static final Map<Long, Long> PROVINCE_CITY_ID_MAP;

    static {
        PROVINCE_CITY_NAME_MAP.put("北京", new String[] {"北京", "北京"});
        PROVINCE_CITY_NAME_MAP.put("上海", new String[] {"上海", "上海"});
        PROVINCE_CITY_NAME_MAP.put("吉林", new String[] {"吉林", "长春"});
        PROVINCE_CITY_NAME_MAP.put("辽宁", new String[] {"辽宁", "沈阳"});
        PROVINCE_CITY_NAME_MAP.put("安徽", new String[] {"安徽", "合肥"});
        PROVINCE_CITY_NAME_MAP.put("江西", new String[] {"江西", "南昌"});
        PROVINCE_CITY_NAME_MAP.put("福建", new String[] {"福建", "厦门"});
        PROVINCE_CITY_NAME_MAP.put("河南", new String[] {"河南", "洛阳"});
        PROVINCE_CITY_NAME_MAP.put("湖北", new String[] {"湖北", "武汉"});
        PROVINCE_CITY_NAME_MAP.put("湖南", new String[] {"湖南", "长沙"});
        PROVINCE_CITY_NAME_MAP.put("四川", new String[] {"四川", "成都"});
        PROVINCE_CITY_NAME_MAP.put("重庆", new String[] {"重庆", "重庆"});
        PROVINCE_CITY_NAME_MAP.put("贵州", new String[] {"贵州", "贵阳"});
        PROVINCE_CITY_NAME_MAP.put("云南", new String[] {"四川", "成都"});
        PROVINCE_CITY_NAME_MAP.put("西藏", new String[] {"四川", "成都"});
        PROVINCE_CITY_NAME_MAP.put("广东", new String[] {"广东", "广州"});
        PROVINCE_CITY_NAME_MAP.put("广西", new String[] {"广西", "南宁"});
        PROVINCE_CITY_NAME_MAP.put("海南", new String[] {"广东", "广州"});
        PROVINCE_CITY_NAME_MAP.put("江苏", new String[] {"江苏", "南京"});
        PROVINCE_CITY_NAME_MAP.put("浙江", new String[] {"浙江", "杭州"});
        PROVINCE_CITY_NAME_MAP.put("河北", new String[] {"河北", "石家庄"});
        PROVINCE_CITY_NAME_MAP.put("山西", new String[] {"山西", "太原"});
        PROVINCE_CITY_NAME_MAP.put("山东", new String[] {"山东", "青岛"});
        PROVINCE_CITY_NAME_MAP.put("陕西", new String[] {"陕西", "西安"});
        PROVINCE_CITY_NAME_MAP.put("甘肃", new String[] {"甘肃", "兰州"});

        PROVINCE_CITY_ID_MAP = new HashMap<Long, Long>(25);
        for (String province : PROVINCE_CITY_NAME_MAP.keySet()) {
            String[] city = PROVINCE_CITY_NAME_MAP.get(province);
            Area area = AreaUtils.getAreaByName(province, null, null);
            if (area == null) {
                log.error("can't find province:{}", province);
                continue;
            }
            Long provinceId = area.getId();
            // The city is resolved within the province named in city[0], which is not necessarily
            // the key province.
            area = AreaUtils.getAreaByName(city[0], city[1], null);
            if (area == null) {
                log.error("can't find city:{}-{}", city[0], city[1]);
                continue;
            }
            Long cityId = area.getId();
            PROVINCE_CITY_ID_MAP.put(provinceId, cityId);
        }
    }

    public static final Long getAllotedCityId(Long cityId) {
        // ANDing the id with the province-level mask makes it match the province ids used as keys,
        // so every area under the same province yields the same allotted city; an unmapped
        // province gives null.
        return PROVINCE_CITY_ID_MAP.get(cityId & AreaUtils.AreaLevel.PROVINCE.getMask());
    }
}
