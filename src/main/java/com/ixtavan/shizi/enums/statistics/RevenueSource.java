/*
 * Catalogues revenue sources, each with a numeric id, a camel-case tag, a suffix, a description, a
 * permission tag, an owning business unit and a shoukuan id. The static block indexes them four
 * ways when the class loads. ALL and TOTAL have no suffix or business unit and stand for
 * aggregates, which isAllRevenue and isVirtualRevenue detect. byTag, byPermissionTag, byId and
 * byBizUnit read maps filled from values(), so each returns null for a key no constant supplied.
 */
package com.ixtavan.shizi.enums.statistics;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public enum RevenueSource {

    /**
     * ALL and TOTAL pass a null suffix, business unit and shoukuan id. TOTAL also has no
     * permission tag, so it becomes the entry under the null key in the permission-tag map.
     */
    ALL(0, "all", null, "总收入", "yunying_shizi_p_statistics_revenue_all_", null, null),
    TOTAL(9999, "total", null, "当前产品合计", null, null, null),
    /**
     * T_VIP and O_VIP pass an explicit shoukuan id of 3 instead of inheriting their own id, which
     * the six-argument constructor would do.
     */
    T_VIP(3001, "tVip", "t_vip", "老师会员", "yunying_shizi_p_statistics_revenue_tvip_", IxtavanStatBusinessUnit.GEN_SHUI_XUE, 3),
    O_VIP(3002, "oVip", "o_vip", "机构会员", "yunying_shizi_p_statistics_revenue_ovip_", IxtavanStatBusinessUnit.GEN_SHUI_XUE, 3),
    VIP(13, "vip", "vip", "VIP会员", "yunying_shizi_p_statistics_revenue_vip_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),
    LAISHI(1005, "laishi", "cps", "优选分成收入", "yunying_shizi_p_statistics_revenue_laishi_", IxtavanStatBusinessUnit.GEN_SHUI_XUE, null),
    MANAGEMENT(5, "management", "management", "管理费", "yunying_shizi_p_statistics_revenue_management_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),
    AD(2, "ad", "ad", "广告费", "yunying_shizi_p_statistics_revenue_ad_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),
    OFFLINE_ACTIVITY(1, "offlineActivity", "offline_activity", "线下活动", "yunying_shizi_p_statistics_revenue_offlineactivity_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),
    CPS(1001, "cps", "cps", "线上CPS", "yunying_shizi_p_statistics_revenue_cps_", IxtavanStatBusinessUnit.GEN_SHUI_XUE, null),
    OFFLINE_CPS(9, "offlineCps", "offline_cps", "线下CPS", "yunying_shizi_p_statistics_revenue_offlinecps_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),
    ONLINE_PROMOTION(11, "onlinePromotion", "online_promotion", "线上推广服务", "yunying_shizi_p_statistics_revenue_onlinepromotion_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),
    ONLINE_SERVICE(1002, "onlineService", "online_service", "线上增值服务","yunying_shizi_p_statistics_revenue_onlineservice_", IxtavanStatBusinessUnit.GEN_SHUI_XUE, null),
    SERVICE(4, "service", "offline_service", "线下增值服务", "yunying_shizi_p_statistics_revenue_service_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),

    TIANXIAO(7, "tianxiao", "tianxiao", "天校", "yunying_shizi_p_statistics_revenue_tianxiao_", IxtavanStatBusinessUnit.TIAN_XIAO),
    BAIJIABAO(6, "baijiabao", "baijiabao", "百加宝", "yunying_shizi_p_statistics_revenue_baijiabao_", IxtavanStatBusinessUnit.TIAN_XIAO),

    SINGLE_CLASS(18, "singleClass", "single_class", "单项课", "yunying_shizi_p_statistics_revenue_singleclass_", IxtavanStatBusinessUnit.SHANG_XUE_YUAN),
    PROFIT_DOUBLING(15, "profitDoubling", "profit_doubling", "利润倍增", "yunying_shizi_p_statistics_revenue_profit_doubling_", IxtavanStatBusinessUnit.SHANG_XUE_YUAN),
    STRATEGIC_SYSTEM(16, "strategicSystem", "strategic_system", "战略系统", "yunying_shizi_p_statistics_revenue_strategic_system_", IxtavanStatBusinessUnit.SHANG_XUE_YUAN),
    SHANGXUEYUAN(8, "shangxueyuan", "shangxueyuan", "商学院", "yunying_shizi_p_statistics_revenue_shangxueyuan_", IxtavanStatBusinessUnit.SHANG_XUE_YUAN),

    UMENG(10, "umeng", "umeng", "U盟分销", "yunying_shizi_p_statistics_revenue_umeng_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),
    /**
     * The suffix cps is shared by LAISHI, CPS and DISTRIBUTION_CPS. No map is keyed by suffix, so
     * the repetition causes no clash in lookups.
     */
    DISTRIBUTION_CPS(1004, "distributionCps", "cps", "分销CPS", "yunying_shizi_p_statistics_revenue_distributioncps_", IxtavanStatBusinessUnit.GEN_SHUI_XUE, null),
    UMENG_SHEQUN(17, "umengSheQun", "umeng_shequn", "U盟社群", "yunying_shizi_p_statistics_revenue_umengshequn_", IxtavanStatBusinessUnit.GEN_SHUI_XUE),
    
    BAIJIACLOUD(12, "baijiacloud", "baijiacloud", "百家云", "yunying_shizi_p_statistics_revenue_baijiacloud_", IxtavanStatBusinessUnit.IXTAVAN_CLOUD),
    SOFTWARE_CUSTOMISED(14, "softwareCustomised", "software_customised", "软件定制", "yunying_shizi_p_statistics_revenue_software_customised_", IxtavanStatBusinessUnit.IXTAVAN_CLOUD),
    
    QUICK_RECEIPT(50, "quickReceipt", "fast_pay", "快速收款", "yunying_shizi_p_statistics_revenue_quickreceipt_", IxtavanStatBusinessUnit.OTHER),   
    POUNDAGE(1003, "poundage", "poundage", "手续费", "yunying_shizi_p_statistics_revenue_poundage_", IxtavanStatBusinessUnit.OTHER, null),;

    private int id;

    private String tag;
    
    private String suffix;

    private String desc;

    private String permissionTag;
    
    private IxtavanStatBusinessUnit bizUnit;
    
    /**
     * Null for ALL, TOTAL and the entries built with an explicit null, such as LAISHI and
     * POUNDAGE. Otherwise it is the entry's id, or 3 for T_VIP and O_VIP.
     */
    private Integer shoukuanId;

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Defaults the shoukuan id to the entry id. For example, VIP gets 13 and TIANXIAO gets 7.
     */
    private RevenueSource(int id, String tag, String suffix, String desc, String permissionTag, IxtavanStatBusinessUnit bizUnit) {
        this(id, tag, suffix, desc, permissionTag, bizUnit, id);
    }

    private RevenueSource(int id, String tag, String suffix, String desc, String permissionTag, IxtavanStatBusinessUnit bizUnit, Integer shoukuanId) {
        this.id = id;
        this.tag = tag;
        this.suffix = suffix;
        this.desc = desc;
        this.permissionTag = permissionTag;
        this.bizUnit = bizUnit;
        this.shoukuanId = shoukuanId;
    }

    /**
     * These maps must stay declared after the constants and before the static block. Static
     * initialization runs in textual order, and the block would find them null if placed above.
     * HashMap also accepts the null key that TOTAL contributes.
     */
    private static Map<String, RevenueSource> byTagMap = Maps.newHashMapWithExpectedSize(RevenueSource.values().length);

    private static Map<String, RevenueSource> byPermissionTagMap = Maps.newHashMapWithExpectedSize(RevenueSource.values().length);

    private static Map<Integer, RevenueSource> byIdMap = Maps.newHashMapWithExpectedSize(RevenueSource.values().length);
    
    private static Map<IxtavanStatBusinessUnit, List<RevenueSource>> byBizUnitMap = Maps.newHashMapWithExpectedSize(IxtavanStatBusinessUnit.values().length);
    
    static {
        // put replaces on a repeated key. Ids, tags and permission tags must therefore stay
        // distinct, or the later constant silently takes over the earlier one's lookups.
        for (RevenueSource rs : RevenueSource.values()) {
            byTagMap.put(rs.tag, rs);
            byPermissionTagMap.put(rs.permissionTag, rs);
            byIdMap.put(rs.id, rs);
            // Entries with no business unit, namely ALL and TOTAL, are left out of the unit index.
            // Each list keeps declaration order; for example, TIAN_XIAO yields TIANXIAO then
            // BAIJIABAO.
            if (rs.getBizUnit() != null) {
            	List<RevenueSource> list = byBizUnitMap.get(rs.getBizUnit());
            	if (list == null) {
            		list = Lists.newArrayList();
            		byBizUnitMap.put(rs.getBizUnit(), list);
            	}
            	list.add(rs);
            }
        }
    }

    /**
     * Keys are the camel-case tags. For example, byTag("offlineCps") gives OFFLINE_CPS and an
     * unknown tag gives null.
     */
    public static RevenueSource byTag(String tag) {
        return byTagMap.get(tag);
    }

    /**
     * byPermissionTag(null) returns TOTAL, because TOTAL was registered under a null permission
     * tag.
     */
    public static RevenueSource byPermissionTag(String permissionTag) {
        return byPermissionTagMap.get(permissionTag);
    }
    
    /**
     * For example, byId(9999) gives TOTAL and byId(3) gives null. A null id is looked up as a
     * plain key and yields null.
     */
    public static RevenueSource byId(Integer id) {
        return byIdMap.get(id);
    }
    
    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes later
     * results. A unit with no entries gives null rather than an empty list.
     */
    public static List<RevenueSource> byBizUnit(IxtavanStatBusinessUnit bizUnit) {
    	return byBizUnitMap.get(bizUnit);
    }
    
    /**
     * True for null, ALL and TOTAL, the values that stand for more than one source.
     */
    public static boolean isAllRevenue(RevenueSource revenueSource) {
        return revenueSource == null || revenueSource == RevenueSource.ALL || revenueSource == RevenueSource.TOTAL;
    }

    /**
     * Among the constants, only ALL and TOTAL have a null suffix, so only they and a null argument
     * count as virtual.
     */
    public static boolean isVirtualRevenue(RevenueSource revenueSource) {
        return revenueSource == null || revenueSource.getSuffix() == null;
    }

	public String getSuffix() {
		return suffix;
	}

	public String getPermissionTag() {
		return permissionTag;
	}

	public IxtavanStatBusinessUnit getBizUnit() {
		return bizUnit;
	}

	public Integer getShoukuanId() {
		return shoukuanId;
	}

}
