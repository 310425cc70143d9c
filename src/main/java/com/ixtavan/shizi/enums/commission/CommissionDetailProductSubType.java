/*
 * Defines the second level of a two-level product classification, in which each constant pairs a
 * sub-type id with its parent CommissionDetailProductType. Ids restart under each parent
 * (UMENG_1_REVENUE and TIANXIAO_1_REVENUE both use 1), so a sub-type is identified only by the
 * pair of parent and id. Two static blocks run in declaration order: the first groups constants by
 * parent, and the second derives a parent-to-id-set index from that grouping. byType searches the
 * first index and getSubtypeIds reads the second.
 */
package com.ixtavan.shizi.enums.commission;

import com.ixtavan.shizi.enums.serializer.CommissionDetailProductSubTypeSerializer;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Jackson writes this enum through the named serializer instead of its default name-based output,
 * so the JSON shape is decided there.
 */
@JsonSerialize(using = CommissionDetailProductSubTypeSerializer.class)
public enum CommissionDetailProductSubType {

    /**
     * The id is the first argument, but the constructor takes desc before parent. Ids repeat
     * across parents, yet within each parent the ids listed here are distinct, so the first match
     * byType finds is the only one.
     */
    AD_1_1_REVENUE(1, "CPT", CommissionDetailProductType.AD), AD_1_2_REVENUE(2, "CPA基础服务费",
                    CommissionDetailProductType.AD), AD_1_3_REVENUE(3, "CPT增值服务", CommissionDetailProductType.AD),
    // 机构会员和老师会员
    ORG_VIP_1(1, "机构会员", CommissionDetailProductType.TEACHER_AND_ORG_VIP), TEACHER_VIP_2(2, "老师会员",
                    CommissionDetailProductType.TEACHER_AND_ORG_VIP), ORG_VIP_UPDATE_3(3, "机构会员升级",
                                    CommissionDetailProductType.TEACHER_AND_ORG_VIP), TEACHER_VIP_UPDATE_4(4, "老师会员升级",
                                                    CommissionDetailProductType.TEACHER_AND_ORG_VIP),
    // 线下增值服务
    SERVICE_3_REVENUE(3, "线下增值服务", CommissionDetailProductType.SERVICE),
    // 管理费
    MANAGEMENT_1_REVENUE(1, "机构管理费", CommissionDetailProductType.MANAGEMENT), MANAGEMENT_2_REVENUE(2, "老师管理费",
                    CommissionDetailProductType.MANAGEMENT),
    // U 盟
    UMENG_1_REVENUE(1, "专业版", CommissionDetailProductType.UMENG), UMENG_2_REVENUE(2, "增强版",
                    CommissionDetailProductType.UMENG), UMENG_3_REVENUE(3, "旗舰版",
                                    CommissionDetailProductType.UMENG), UMENG_4_REVENUE(4, "荣耀版",
                                                    CommissionDetailProductType.UMENG), UMENG_6_REVENUE(6, "直播助手",
                                                                    CommissionDetailProductType.UMENG), UMENG_7_REVENUE(
                                                                                    7, "定制版",
                                                                                    CommissionDetailProductType.UMENG),

    /**
     * UMENG skips id 5, so byType(UMENG, 5) finds nothing and returns null.
     */
    UMENG_8_PREMIUM(8, "高级版", CommissionDetailProductType.UMENG),

    // U 盟 社群
    UMENG_SHEQUN_PROFESSIONAL(1, "专业版", CommissionDetailProductType.UMENG_COMMUNITY), UMENG_SHEQUN_CUSTOMISED(2,
                    "定制版",
                    CommissionDetailProductType.UMENG_COMMUNITY), UMENG_SHEQUN_PREMIUM(3, "高级版",
                                    CommissionDetailProductType.UMENG_COMMUNITY), UMENG_SHEQUN_PLUGIN(1001, "增值插件",
                                                    CommissionDetailProductType.UMENG_COMMUNITY),

    // 线上推广服务
    ONLINE_PROMOTION_1_REVENUE(1, "线上推广服务", CommissionDetailProductType.ONLINE_PROMOTION),

    // VIP 会员
    VIP1(1, "VIP会员一", CommissionDetailProductType.VIP),
    VIP2(2, "VIP会员二", CommissionDetailProductType.VIP),
    VIP3(3, "VIP会员三", CommissionDetailProductType.VIP),
    VIP4(4, "VIP会员四", CommissionDetailProductType.VIP),

    // 天校
    TIANXIAO_1_REVENUE(1, "专业版", CommissionDetailProductType.TIANXIAO), TIANXIAO_2_REVENUE(2, "企业版",
                    CommissionDetailProductType.TIANXIAO), TIANXIAO_3_REVENUE(3, "旗舰版",
                                    CommissionDetailProductType.TIANXIAO), TIANXIAO_4_REVENUE(4, "定制版",
                                                    CommissionDetailProductType.TIANXIAO), TIANXIAO_5_REVENUE(5, "增值服务",
                                                                    CommissionDetailProductType.TIANXIAO),
    /**
     * Ids 6 to 11 continue the TIANXIAO sequence; their descriptions reuse texts from BAIJIACLOUD
     * ids 1 to 4, so the same label belongs to different parent and id pairs.
     */
    TIANXIAO_CONNECTION(6, "直播套餐（并发）", CommissionDetailProductType.TIANXIAO),
    TIANXIAO_USED(7, "直播套餐（人次）", CommissionDetailProductType.TIANXIAO),
    TIANXIAO_ADDED(8, "直播增值服务", CommissionDetailProductType.TIANXIAO),
    TIANXIAO_VOD(9, "点播套餐", CommissionDetailProductType.TIANXIAO),
    TIANXIAO_PLATINUM(10, "白金版", CommissionDetailProductType.TIANXIAO),
    TIANXIAO_PLATINUM_PLUS(11, "白金版扩容", CommissionDetailProductType.TIANXIAO),

    // 百加宝
    BJB_1_REVENUE(1, "百加宝", CommissionDetailProductType.BAIJIABAO), BJB_2_ANNUAL(2, "后台年度使用费",
                    CommissionDetailProductType.BAIJIABAO),

    // 商学院
    SHANGXUEYUAN_1_REVENUE(1, "商学院课程", CommissionDetailProductType.SHANGXUEYUAN), SHANGXUEYUAN_2_REVENUE(2, "CEO海外行",
                    CommissionDetailProductType.SHANGXUEYUAN), SHANGXUEYUAN_3_REVENUE(3, "商学院会员",
                                    CommissionDetailProductType.SHANGXUEYUAN),

    // 310利润倍增
    PROFIT_DOUBLING_ONE(1, "利润倍增", CommissionDetailProductType.PROFIT_DOUBLING),

    // 310 战略系统
    SINGLE_BREAKTHROUGH(1, "单项突破版", CommissionDetailProductType.STRATEGIC_SYSTEM), PERSONAL_PROFESSIONAL(2,
                    "个人专业版",
                    CommissionDetailProductType.STRATEGIC_SYSTEM), CORE_TEAM(3, "核心团队版",
                                    CommissionDetailProductType.STRATEGIC_SYSTEM), ENTERPRISE_STANDARD(4, "企业标准版",
                                                    CommissionDetailProductType.STRATEGIC_SYSTEM), UPGRADE_PRICE_DIFFERENCE(
                                                                    5, "升级补差价",
                                                                    CommissionDetailProductType.STRATEGIC_SYSTEM), ENTERPRISE_CUSTOM(
                                                                                    6,
                                                                                    "企业定制版",
                                                                                    CommissionDetailProductType.STRATEGIC_SYSTEM),

    // 百家云
    BAIJIACLOUD_CONNECTION(1, "直播套餐（并发）", CommissionDetailProductType.BAIJIACLOUD), BAIJIACLOUD_USED(2,
                    "直播套餐（人次）", CommissionDetailProductType.BAIJIACLOUD), BAIJIACLOUD_ADDED(3, "直播增值服务",
                                    CommissionDetailProductType.BAIJIACLOUD), BAIJIACLOUD_VOD(4, "点播套餐",
                                                    CommissionDetailProductType.BAIJIACLOUD), BAIJIACLOUD_CUSTOMISED(5,
                                                                    "定制版",
                                                                    CommissionDetailProductType.BAIJIACLOUD), BAIJIACLOUD_SHUANGSHI(
                                                                                    6, "双师课堂",
                                                                                    CommissionDetailProductType.BAIJIACLOUD),
    // 软件定制
    SOFTWARE_CUSTOMISED(1, "软件定制", CommissionDetailProductType.SOFTWARE_CUSTOMISED),

    // 单项课
    SINGLE_CLASS_MIDDLE_CLASS(1, "中层课", CommissionDetailProductType.SINGLE_CLASS), SINGLE_CLASS_TEACHER_CLASS(2,
                    "老师课", CommissionDetailProductType.SINGLE_CLASS), SINGLE_CLASS_OTHER(3, "其他",
                                    CommissionDetailProductType.SINGLE_CLASS);

    /**
     * Sub-type id, meaningful only together with parent.
     */
    private final int id;
    /**
     * Every constant passes a non-null parent, which getParentId dereferences and both indexes use
     * as a key.
     */
    private final CommissionDetailProductType parent;
    private final String desc;

    CommissionDetailProductSubType(int id, String desc, CommissionDetailProductType parent) {
        this.id = id;
        this.desc = desc;
        this.parent = parent;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the parent's numeric id, for example 10 for any UMENG sub-type, which is the other
     * half of the key a stored record needs.
     */
    public int getParentId() {
        return parent.getId();
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Keyed only by parents that have at least one sub-type, so ONLINE_SERVICE never appears as a
     * key.
     */
    private static final Map<CommissionDetailProductType, Set<CommissionDetailProductSubType>> MAP = new HashMap<CommissionDetailProductType, Set<CommissionDetailProductSubType>>();

    static {
        // Creates each parent's set on first sight, then adds the constant; the sets stay mutable
        // but are reachable only through this private map.
        for (CommissionDetailProductSubType productySubType : CommissionDetailProductSubType.values()) {
            Set<CommissionDetailProductSubType> set = MAP.get(productySubType.parent);
            if (set == null) {
                set = new HashSet<CommissionDetailProductSubType>();
                MAP.put(productySubType.parent, set);
            }
            set.add(productySubType);
        }
    }

    /**
     * Fetches the parent's set and scans it linearly for the id. Returns null when the parent has
     * no entry (ONLINE_SERVICE, or a null productType) or when no sub-type has that id. For
     * example, byType(UMENG_COMMUNITY, 1001) returns UMENG_SHEQUN_PLUGIN, while byType(UMENG,
     * 1001) returns null.
     */
    public static CommissionDetailProductSubType byType(CommissionDetailProductType productType, int subTypeId) {
        Set<CommissionDetailProductSubType> subTypes = MAP.get(productType);
        // isNotEmpty treats a null set as empty, so a missing parent falls through to the null
        // return.
        if (CollectionUtils.isNotEmpty(subTypes)) {
            for (CommissionDetailProductSubType productySubType : subTypes) {
                if (productySubType.getId() == subTypeId) {
                    return productySubType;
                }
            }
        }
        return null;
    }

    /**
     * Derived from MAP, so this field and its static block must stay below the block that fills
     * MAP. Static initializers run top to bottom; moved above it, this block would read an empty
     * MAP and leave this index empty.
     */
    private static final Map<CommissionDetailProductType, Set<Integer>> PRODUCT_TYPE_TO_SUBTYPE_IDS = new HashMap<CommissionDetailProductType, Set<Integer>>();

    static {
        for (Map.Entry<CommissionDetailProductType, Set<CommissionDetailProductSubType>> entry : MAP.entrySet()) {
            Set<CommissionDetailProductSubType> subTypeSet = entry.getValue();
            // Collects ids as a set; because ids within a parent are distinct here, the set size
            // equals the number of sub-types.
            Set<Integer> subTypeIds = Sets.newHashSetWithExpectedSize(subTypeSet.size());
            for (CommissionDetailProductSubType subType : subTypeSet) {
                subTypeIds.add(subType.getId());
            }

            // Wrapped as unmodifiable so callers of getSubtypeIds cannot alter the shared sets.
            PRODUCT_TYPE_TO_SUBTYPE_IDS.put(entry.getKey(), Collections.unmodifiableSet(subTypeIds));
        }
    }

    /**
     * Returns the parent's ids, for example {1, 2, 3} for SHANGXUEYUAN, or null for a parent with
     * no sub-types such as ONLINE_SERVICE. A non-null result throws if modified.
     */
    public static Set<Integer> getSubtypeIds(CommissionDetailProductType productType) {
        return PRODUCT_TYPE_TO_SUBTYPE_IDS.get(productType);
    }
}
