/*
 * Catalogs revenue subcategories, each tied to a parent RevenueSource and, through it, to a
 * business unit, and resolves them by parent plus id. A static block runs once after every
 * constant is built. It groups all constants except OTHER into a per-parent list and a per-unit
 * set, then wraps both maps read-only. byId scans the parent's list for the id and returns OTHER
 * when the parent has no entries or no sibling carries that id. byParent and getByUnit return the
 * grouped collections directly, or null when nothing was grouped under the key.
 */
package com.ixtavan.shizi.enums.statistics;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum SubRevenueSource {

    /**
     * Each constant carries an id that is unique only among siblings of the same parent, a tag
     * string, a display description and its parent; the same id recurs across parents, e.g. id 2
     * is T_VIP_L2_REVENUE under T_VIP and O_VIP_L1_COUNT under O_VIP.
     */
    T_VIP_L1_REVENUE(1, "teacher_vip_l1_revenue", "普通会员(老师)", RevenueSource.T_VIP),
    T_VIP_L2_REVENUE(2, "teacher_vip_l2_revenue", "高级会员(老师)", RevenueSource.T_VIP),
    T_VIP_L3_REVENUE(3, "teacher_vip_l3_revenue", "超级会员(老师)", RevenueSource.T_VIP),
    O_VIP_L1_COUNT(2, "org_vip_l1_count", "普通会员(机构)", RevenueSource.O_VIP),
    O_VIP_L2_COUNT(3, "org_vip_l2_count", "高级会员(机构)", RevenueSource.O_VIP),
    O_VIP_L3_COUNT(4, "org_vip_l3_count", "超级会员(机构)", RevenueSource.O_VIP),
    //管理费
    MANAGEMENT_1_REVENUE(1, "management_1_revenue", "机构管理费", RevenueSource.MANAGEMENT),
    MANAGEMENT_2_REVENUE(2, "management_2_revenue", "老师管理费", RevenueSource.MANAGEMENT),
    //广告费
    AD_1_1_REVENUE(1, "ad_1_1_revenue", "CPT", RevenueSource.AD),
    AD_1_2_REVENUE(2, "ad_1_2_revenue", "CPA基础服务费", RevenueSource.AD),
    AD_1_3_REVENUE(3, "ad_1_3_revenue", "CPT增值服务", RevenueSource.AD),
    /**
     * Ids need not be contiguous: 1001 sits beside 1 to 3 under AD, so byId(AD, 1001) matches here
     * while byId(AD, 4) falls through to OTHER.
     */
    AD_2_1_REVENUE(1001, "ad_2_1_revenue", "CPA", RevenueSource.AD),
    //线下活动
    OFFLINE_AC_1_REVENUE(1, "offline_activity_1_revenue", "展位费", RevenueSource.OFFLINE_ACTIVITY),
    OFFLINE_AC_2_REVENUE(2, "offline_activity_2_revenue", "门票费(沙龙)", RevenueSource.OFFLINE_ACTIVITY),
    OFFLINE_AC_3_REVENUE(3, "offline_activity_3_revenue", "培训费", RevenueSource.OFFLINE_ACTIVITY),
    OFFLINE_AC_4_REVENUE(4, "offline_activity_4_revenue", "赞助费", RevenueSource.OFFLINE_ACTIVITY),
    //增值服务
    SERVICE_1_REVENUE(1, "service_1_revenue", "机构增值服务", RevenueSource.SERVICE),
    SERVICE_2_REVENUE(2, "service_2_revenue", "老师增值服务", RevenueSource.SERVICE),
    SERVICE_3_REVENUE(3, "service_3_revenue", "线下增值服务", RevenueSource.SERVICE),
    //百加宝
    BJB_1_REVENUE(1, "baijiabao_1_revenue", "百加宝", RevenueSource.BAIJIABAO),
    BJB_2_ANNUAL(2, "baijiabao_2_annual", "后台年度使用费", RevenueSource.BAIJIABAO),
    //天校
    TIANXIAO_1_REVENUE(1, "tianxiao_1_revenue", "专业版", RevenueSource.TIANXIAO),
    TIANXIAO_2_REVENUE(2, "tianxiao_2_revenue", "企业版", RevenueSource.TIANXIAO),
    TIANXIAO_3_REVENUE(3, "tianxiao_3_revenue", "旗舰版", RevenueSource.TIANXIAO),
    TIANXIAO_4_REVENUE(4, "tianxiao_4_revenue", "定制版", RevenueSource.TIANXIAO),
    TIANXIAO_5_REVENUE(5, "tianxiao_5_revenue", "增值服务", RevenueSource.TIANXIAO),
    TIANXIAO_CONNECTION(6, "tianxiao_connection", "直播套餐（并发）", RevenueSource.TIANXIAO),
    TIANXIAO_USED(7, "tianxiao_used", "直播套餐（人次）", RevenueSource.TIANXIAO),
    TIANXIAO_ADDED(8, "tianxiao_added", "直播增值服务", RevenueSource.TIANXIAO),
    TIANXIAO_VOD(9, "tianxiao_vod", "点播套餐", RevenueSource.TIANXIAO),
    TIANXIAO_PLATINUM(10, "tianxiao_platinum", "白金版", RevenueSource.TIANXIAO),
    TIANXIAO_PLATINUM_PLUS(11, "tianxiao_platinum_plus", "白金版扩容", RevenueSource.TIANXIAO),
    // 商学院
    SHANGXUEYUAN_1_REVENUE(1, "shangxueyuan_1_revenue", "商学院课程", RevenueSource.SHANGXUEYUAN),
    SHANGXUEYUAN_2_REVENUE(2, "shangxueyuan_2_revenue", "CEO海外行", RevenueSource.SHANGXUEYUAN),
    SHANGXUEYUAN_3_REVENUE(3, "shangxueyuan_3_revenue", "商学院会员", RevenueSource.SHANGXUEYUAN),
    /**
     * Hex literals are plain ints: 0x1 and 0x3 are ids 1 and 3, compared by value in byId.
     */
    CPS_ONLINE(0x1, "CPS_ONLINE", "线上CPS", RevenueSource.CPS),
    CPS_UNION(0x3, "CPS_UNION", "平台CPS", RevenueSource.CPS),
    CPS_KEFU(20, "CPS_KEFU", "客服留单CPS", RevenueSource.CPS),
    /**
     * Same id 3 as CPS_UNION but under DISTRIBUTION_CPS, so byId(CPS, 3) yields CPS_UNION and
     * byId(DISTRIBUTION_CPS, 3) yields this constant; only the parent argument tells them apart.
     */
    DISTRIBUTION_CPS_UNION(0x3, "distribution_cps","分销CPS", RevenueSource.DISTRIBUTION_CPS),

    LAISHI_1V1(0x3, "laishi_1v1","1对1收入", RevenueSource.LAISHI),
    QUALITY_COURSE(0x4, "quality_course","在线好课收入", RevenueSource.LAISHI),

    ONLINE_SERVICE_1_2_REVENUE(2, "online_service_1_2_revenue","存储空间", RevenueSource.ONLINE_SERVICE),
    ONLINE_SERVICE_1_3_REVENUE(3, "online_service_1_3_revenue","短信收入", RevenueSource.ONLINE_SERVICE),
    ONLINE_SERVICE_1001_REVENUE(1001, "online_service_1001_revenue","机构存储空间", RevenueSource.ONLINE_SERVICE),

    /**
     * Position within the group does not matter: byId(POUNDAGE, 1) returns POUNDAGE_1_2_REVENUE
     * even though POUNDAGE_1_1_REVENUE is listed first, since only id values are compared.
     */
    POUNDAGE_1_1_REVENUE(2, "poundage_1_1_revenue","机构跟谁学手续费", RevenueSource.POUNDAGE),
    POUNDAGE_1_2_REVENUE(1, "poundage_1_2_revenue","老师手续费", RevenueSource.POUNDAGE),
    POUNDAGE_1_3_REVENUE(3, "poundage_1_3_revenue","机构天校手续费", RevenueSource.POUNDAGE),

    GSX_WITHDRAW(4, "gsx_withdraw","跟谁学提现手续费", RevenueSource.POUNDAGE),
    ZHIFU_PURCHASEPOUNDAGE(5, "zhifu_purchasepoundage","U盟课力支付手续费", RevenueSource.POUNDAGE),
    ZHIFU_WITHDRAW(6, "zhifu_withdraw","U盟课力提现手续费", RevenueSource.POUNDAGE),
    POUNDAGE_ORG_REFUND(7, "org_refund_poundage", "机构退款扣费", RevenueSource.POUNDAGE),
    STAGING_POUNDAGE(8, "staging_poundage", "分期手续费", RevenueSource.POUNDAGE),
    OFFLINE_CPS_1_REVENUE(1, "offline_cps_1_revenue","基础服务费", RevenueSource.OFFLINE_CPS),
    OFFLINE_CPS_2_REVENUE(2, "offline_cps_2_revenue","线下预收佣金", RevenueSource.OFFLINE_CPS),

    UMENG_1_REVENUE(0x1, "umeng_1_revenue","专业版", RevenueSource.UMENG),
    UMENG_2_REVENUE(0x2, "umeng_2_revenue","增强版", RevenueSource.UMENG),
    UMENG_3_REVENUE(0x3, "umeng_3_revenue","旗舰版", RevenueSource.UMENG),
    UMENG_4_REVENUE(0x4, "umeng_4_revenue","荣耀版", RevenueSource.UMENG),
    UMENG_5_REVENUE(0x5, "umeng_5_revenue","升级版", RevenueSource.UMENG),
    UMENG_6_REVENUE(0x6, "umeng_6_revenue","U盟直播助手", RevenueSource.UMENG),
    UMENG_7_REVENUE(0x7, "umeng_7_revenue","U盟定制", RevenueSource.UMENG),
    UMENG_8_REVENUE(0x8, "umeng_8_revenue","高级版", RevenueSource.UMENG),
    ONLINE_PROMOTION_1_REVENUE(1, "online_promotion_1_revenue","线上推广服务", RevenueSource.ONLINE_PROMOTION),
    QUICK_RECEIPT_1_REVENUE(1, "quick_receipt_1_revenue","快速收款", RevenueSource.QUICK_RECEIPT),
    /**
     * OTHER is the fallback of byId; its null parent gives it a null busiUnit, and the static
     * block skips it, so it appears in no parent list or unit set.
     */
    OTHER(-1, "other", "其他", null),
    /** 百家云 **/
    BAIJIACLOUD_CONNECTION(1, "baijiacloud_connection", "直播套餐（并发报价）",RevenueSource.BAIJIACLOUD),
    BAIJIACLOUD_USED(2, "baijiacloud_used", "直播套餐（人次报价）", RevenueSource.BAIJIACLOUD),
    BAIJIACLOUD_ADDED(3, "baijiacloud_added", "直播增值服务", RevenueSource.BAIJIACLOUD),
    BAIJIACLOUD_VOD(4, "baijiacloud_vod", "点播套餐", RevenueSource.BAIJIACLOUD),
    BAIJIACLOUD_CUSTOMISED(5, "baijiacloud_customised",  "百家云定制", RevenueSource.BAIJIACLOUD),
    BAIJIACLOUD_SHUANGSHI(6, "baijiacloud_shuangshi",  "双师课堂", RevenueSource.BAIJIACLOUD),
    /** VIP **/
    VIP1(1, "vip1","VIP会员一", RevenueSource.VIP),
    VIP2(2, "vip2","VIP会员二", RevenueSource.VIP),
    VIP3(3, "vip3","VIP会员三", RevenueSource.VIP),
    VIP4(4, "vip4","VIP会员四", RevenueSource.VIP),



    /** 软件定制 **/
    SOFTWARE_CUSTOMISED(1, "software_customised","软件定制", RevenueSource.SOFTWARE_CUSTOMISED),

    /** 利润倍增 **/
    PROFIT_DOUBLING_ONE(1, "profit_doubling_one","利润倍增", RevenueSource.PROFIT_DOUBLING),

    /**战略体系**/
    SINGLE_BREAKTHROUGH(1, "single_breakthrough","单项突破版", RevenueSource.STRATEGIC_SYSTEM),

    PERSONAL_PROFESSIONAL(2, "personal_professional","个人专业版", RevenueSource.STRATEGIC_SYSTEM),

    CORE_TEAM(3, "core_team","核心团队版", RevenueSource.STRATEGIC_SYSTEM),

    ENTERPRISE_STANDARD(4, "enterprise_standard","企业标准版", RevenueSource.STRATEGIC_SYSTEM),

    UPGRADE_PRICE_DIFFERENCE(5, "upgrade_price_difference","升级补差价", RevenueSource.STRATEGIC_SYSTEM),

    ENTERPRISE_CUSTOM(6, "enterprise_custom", "企业定制版", RevenueSource.STRATEGIC_SYSTEM),

    /**友盟社群**/
    UMENG_SHEQUN_PROFESSIONAL(1, "umeng_shequn_rofessional","专业版", RevenueSource.UMENG_SHEQUN),

    UMENG_SHEQUN_CUSTOMISED(2, "umeng_shequn_customised","定制版", RevenueSource.UMENG_SHEQUN),

    UMENG_SHEQUN_PREMIUM(3, "umeng_shequn_premium","高级版", RevenueSource.UMENG_SHEQUN),

    UMENG_SHEQUN_PLUGIN(1001, "umeng_shequn_plugin","增值插件", RevenueSource.UMENG_SHEQUN),

    /**单课收入**/
    SINGLE_CLASS_MIDDLE_CLASS(1, "single_class_middle_class","中层课", RevenueSource.SINGLE_CLASS),

    SINGLE_CLASS_TEACHER_CLASS(2, "single_class_teacher_class","老师课", RevenueSource.SINGLE_CLASS),

    SINGLE_CLASS_OTHER(3, "single_class_other","其他", RevenueSource.SINGLE_CLASS),

    ;

    static {
        // Lists keep declaration order because values() returns constants in that order, so if two
        // siblings ever shared an id, byId would return the earlier one; unit sets are HashSets
        // and have no order.
        Map<RevenueSource, List<SubRevenueSource>> byParentMap = Maps.newHashMap();
        Map<IxtavanStatBusinessUnit, Set<SubRevenueSource>> byBusiUnitMap = Maps.newHashMap();
        for (SubRevenueSource rs : SubRevenueSource.values()) {
            // Skipping OTHER keeps a null parent key out of byParentMap and keeps OTHER from being
            // matched by id.
            if (rs == OTHER) {
                continue;
            }
            List<SubRevenueSource> list = byParentMap.get(rs.parent);
            if (list == null) {
                list = new ArrayList<SubRevenueSource>();
                byParentMap.put(rs.parent, list);
            }
            list.add(rs);

            // Only a null busiUnit is skipped here; a parent whose getBizUnit returns null still
            // gets a parent list but no unit set.
            if (rs.getBusiUnit() != null) {
                Set<SubRevenueSource> set = byBusiUnitMap.get(rs.getBusiUnit());
                if (set == null) {
                    set = Sets.newHashSet();
                    byBusiUnitMap.put(rs.getBusiUnit(), set);
                }
                set.add(rs);
            }
        }
        // The maps are assigned here, before their declarations below; this works only because
        // those declarations carry no initializer, since one would run afterwards and overwrite
        // these values.
        MAP_BY_PARENT = Collections.unmodifiableMap(byParentMap);
        MAP_BY_UNIT = Collections.unmodifiableMap(byBusiUnitMap);
    }

    /**
     * Enum constructors run before the static block, so busiUnit is resolved from the parent once
     * per constant and never changes; a null parent, as for OTHER, yields a null unit instead of a
     * call on null.
     */
    SubRevenueSource(int id, String tag, String desc, RevenueSource parent) {
        this.id = id;
        this.tag = tag;
        this.desc = desc;
        this.parent = parent;
        if (parent == null) {
            this.busiUnit = null;
        } else {
            this.busiUnit = parent.getBizUnit();
        }
    }

    private final int id;
    private final RevenueSource parent;
    private final String tag;
    private final String desc;
    private final IxtavanStatBusinessUnit busiUnit;

    /**
     * Read through Collections.unmodifiableMap, so put or remove on these maps throws
     * UnsupportedOperationException; they are null only until the static block completes.
     */
    private static Map<RevenueSource, List<SubRevenueSource>> MAP_BY_PARENT;
    private static Map<IxtavanStatBusinessUnit, Set<SubRevenueSource>> MAP_BY_UNIT;

    public int getId() {
        return id;
    }

    public RevenueSource getParent() {
        return parent;
    }

    public String getTag() {
        return tag;
    }

    public String getDesc() {
        return desc;
    }

    public IxtavanStatBusinessUnit getBusiUnit() {
        return busiUnit;
    }

    /**
     * A null id throws IllegalArgumentException rather than mapping to OTHER; a null parent, or
     * one with no grouped constants, returns OTHER because byParent yields null for it. Example:
     * byId(TIANXIAO, 6) scans the TIANXIAO list and returns TIANXIAO_CONNECTION.
     */
    public static SubRevenueSource byId(RevenueSource parent, Integer id) {
        if (id == null) {
            throw new IllegalArgumentException("the sub revenue source id is null");
        }
        List<SubRevenueSource> list = byParent(parent);
        if (list == null) {
            return OTHER;
        }
        for (SubRevenueSource r : list) {
            if (r.getId() == id.intValue()) {
                return r;
            }
        }
        return OTHER;
    }

    /**
     * Returns null, not an empty list, for a parent with no constants, so callers must check
     * before iterating.
     */
    public static List<SubRevenueSource> byParent(RevenueSource revenueSource) {
        return MAP_BY_PARENT.get(revenueSource);
    }

    /**
     * Returns null for a unit that no parent maps to; members come back in HashSet order, not
     * declaration order.
     */
    public static Set<SubRevenueSource> getByUnit(IxtavanStatBusinessUnit busiUnit) {
        return MAP_BY_UNIT.get(busiUnit);
    }
}
