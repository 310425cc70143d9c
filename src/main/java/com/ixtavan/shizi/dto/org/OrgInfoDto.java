/*
 * Carries one row of the organisation list, together with the lookup used to sort that list. A
 * static map is filled once when the class loads and turns a sortable property name into its
 * column text. The thirteen related-manager ids live in one RelatedManagers holder and are reached
 * through named M2, M1 and M0 accessors. Once those ids are set, setManagerNames(Map) resolves
 * their display names, and the name of the M2 manager's parent, from a lookup map.
 */
package com.ixtavan.shizi.dto.org;

import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.manager.RelatedManagers;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.AreaUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * An organisation of the org list: its base facts, its manager and the managers of its slots, its
 * statistics of the chosen interval and its VIP state. FIELD_MAP gives the query column of each
 * sortable property.
 */
@Data
public class OrgInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the static block below writes to this map, during class initialisation; after that it
     * is only read. Keys are the property names the list can be sorted by, and values are the
     * column text returned for them unchanged.
     */
    private static final Map<String, String> FIELD_MAP = new HashMap<String, String>();

    static {
        // area.city is a nested path into the area property, and it maps to the organisation's
        // area id column rather than to a city name column.
        FIELD_MAP.put("area.city", "i.area_id");
        FIELD_MAP.put("registerTime", "i.createtime");
        FIELD_MAP.put("firstEfficientTime", "i.first_efficient_time");
        FIELD_MAP.put("viewCount", "b.view_count");
        FIELD_MAP.put("orderCount", "s.order_count");
        // orderMoney has no single column: it maps to paid order money minus cancelled order
        // money, so sorting by it orders by the net amount.
        FIELD_MAP.put("orderMoney", "s.paid_order_money-s.cancel_order_money");
        FIELD_MAP.put("paidClassMoney", "s.paid_class_money");
        FIELD_MAP.put("expectedClassMoney", "b.expected_class_money");
        FIELD_MAP.put("commentCount", "b.comment_count");
        FIELD_MAP.put("praiseCount", "b.praise_count");
        FIELD_MAP.put("teacherCount", "b.teacher_count");
        FIELD_MAP.put("efficientTeacherCount", "b.efficient_teacher_count");
        FIELD_MAP.put("studentCount", "b.student_count");
        FIELD_MAP.put("nonSpecialOrderCount", "s.non_special_order_count");
        FIELD_MAP.put("pv", "s.pv");
        FIELD_MAP.put("uv", "s.uv");
    }

    /**
     * The query column (or expression) of a sortable property, null for any other name.
     */
    public static String getFiledByName(String name) {
        // HashMap lookup is exact, so any name not registered above, including a differently cased
        // one, gives null.
        return FIELD_MAP.get(name);
    }

    /** The org number (shown as its id). */
    private Long id;
    private Long orgId;
    private Long number;
    private String name;
    private String shortName;
    private String contact;
    private String mobile;
    private String email;
    private OrgContactor contacts;
    private Date registerTime;
    private Date firstEfficientTime;
    private Date firstPaidAt;
    private Long areaId;
    private AreaUtils.AreaDto area;
    private String region;
    private Integer signStatus;
    private Integer auditStatus;
    private Integer status;
    private String type;
    private String source;
    private String comment;
    private Long leadsId;
    private boolean deserted;
    private String lastRecord;
    private Date transferInM2Time;

    private Integer currentManagerId;
    private Integer roleId;
    private HoverObj managerHover;
    private String manageMobile;
    private String managerRegion;
    private List<HoverObj> managerNames;
    /**
     * Starts as the same "--" placeholder used for absent managers, and is replaced only when
     * setManagerNames(Map) finds the M2 manager's parent.
     */
    private String daqujingli = "--";
    /**
     * Created eagerly so the M2, M1 and M0 accessors and setManagerNames can index its arrays
     * without a null check on the holder.
     */
    private RelatedManagers relateManagers = new RelatedManagers();

    /**
     * The statistics are boxed, so a value that was never loaded stays null rather than reading as
     * zero.
     */
    private Integer viewCount;
    private Integer teacherCount;
    private Integer efficientTeacherCount;
    private Integer studentCount;
    private Integer commentCount;
    private Integer praiseCount;
    private Double expectedClassMoney;
    private Integer orderCount;
    private Integer nonZeroOrderCount;
    private Integer orderCountGsx;
    private Integer orderCountTx;
    private Integer nonSpecialOrderCount;
    private Double orderMoney;
    private Double orderMoneyGsx;
    private Double orderMoneyTx;
    private Double paidClassMoney;
    private Double actualPaidOrderMoney;
    private Double actualPaidOrderMoneyGsx;
    private Double actualPaidOrderMoneyTx;
    private Integer pv;
    private Integer uv;

    private String vipType;
    private String vipValidDate;
    private Date vipPayTime;
    private Double vipPayMoney;
    private String tianxiaoVipLevel;
    private String tianxiaoVipValidDate;
    private String umengAmountLevel;
    private Long logoId;
    private Integer schBranchRange;
    private Integer stuNumberRange;
    private Integer coursePriceRange;
    private Long foundDate;

    /**
     * Plain setter for hover entries that are already built; it does not touch relateManagers or
     * daqujingli.
     */
    public void setManagerNames(List<HoverObj> managerNames) {
        this.managerNames = managerNames;
    }

    /**
     * Resolves the display names of the 13 related managers (absent ones "--"), and daqujingli
     * from the parent of the M2 (index 0) manager.
     */
    public void setManagerNames(Map<Integer, Manager> managerByMid) {
        // The mids must already be filled through the setM*Id accessors; names are resolved for
        // whatever ids the array holds at this moment.
        Integer[] mids = relateManagers.getMids();
        String[] mNames = relateManagers.getMNames();
        for (int i = 0; i < RelatedManagers.size; i++) {
            Manager m = managerByMid.get(mids[i]);
            // Writes into the names array returned by the holder; an id that the map does not
            // contain gets "--".
            mNames[i] = m != null ? m.getDisplayName() : "--";
        }
        // Example: mids[0] is 5, and the map holds manager 5 with parent 2 as well as manager 2,
        // so daqujingli becomes manager 2's display name. If either lookup misses, daqujingli
        // keeps its previous value.
        Manager m2 = managerByMid.get(mids[0]);
        if (m2 != null) {
            Manager m = managerByMid.get(m2.getParentId());
            if (m != null) {
                daqujingli = m.getDisplayName();
            }
        }
    }

    // the related managers' ids: 0 is M2, 1 to 6 M1Id to M1Id5, 7 to 12 M0Id to M0Id5
    public Integer getM2Id() {
        // Thirteen getter and setter pairs give each array slot its own property name; none of
        // them has a backing field, so all of them read and write through
        // relateManagers.getMids().
        return relateManagers.getMids()[0];
    }

    public void setM2Id(Integer mid) {
        // Setting a slot does not refresh the resolved names; call setManagerNames(Map) afterwards
        // to resolve them.
        relateManagers.getMids()[0] = mid;
    }

    public Integer getM1Id() {
        return relateManagers.getMids()[1];
    }

    public void setM1Id(Integer mid) {
        relateManagers.getMids()[1] = mid;
    }

    public Integer getM1Id1() {
        return relateManagers.getMids()[2];
    }

    public void setM1Id1(Integer mid) {
        relateManagers.getMids()[2] = mid;
    }

    public Integer getM1Id2() {
        return relateManagers.getMids()[3];
    }

    public void setM1Id2(Integer mid) {
        relateManagers.getMids()[3] = mid;
    }

    public Integer getM1Id3() {
        return relateManagers.getMids()[4];
    }

    public void setM1Id3(Integer mid) {
        relateManagers.getMids()[4] = mid;
    }

    public Integer getM1Id4() {
        return relateManagers.getMids()[5];
    }

    public void setM1Id4(Integer mid) {
        relateManagers.getMids()[5] = mid;
    }

    public Integer getM1Id5() {
        return relateManagers.getMids()[6];
    }

    public void setM1Id5(Integer mid) {
        relateManagers.getMids()[6] = mid;
    }

    public Integer getM0Id() {
        return relateManagers.getMids()[7];
    }

    public void setM0Id(Integer mid) {
        relateManagers.getMids()[7] = mid;
    }

    public Integer getM0Id1() {
        return relateManagers.getMids()[8];
    }

    public void setM0Id1(Integer mid) {
        relateManagers.getMids()[8] = mid;
    }

    public Integer getM0Id2() {
        return relateManagers.getMids()[9];
    }

    public void setM0Id2(Integer mid) {
        relateManagers.getMids()[9] = mid;
    }

    public Integer getM0Id3() {
        return relateManagers.getMids()[10];
    }

    public void setM0Id3(Integer mid) {
        relateManagers.getMids()[10] = mid;
    }

    public Integer getM0Id4() {
        return relateManagers.getMids()[11];
    }

    public void setM0Id4(Integer mid) {
        relateManagers.getMids()[11] = mid;
    }

    public Integer getM0Id5() {
        return relateManagers.getMids()[12];
    }

    public void setM0Id5(Integer mid) {
        relateManagers.getMids()[12] = mid;
    }
}
