/*
 * Binds an organisation's Solr document to Java fields through SolrJ @Field annotations, used when
 * writing and reading the org cores. generateId derives the document id, and statType defaults to
 * 0. The getters add derived values: net order money, and VIP validity periods formatted with a
 * caller's SimpleDateFormat. Fields fall into base data, statistics counts and money, VIP terms,
 * and the manager ids of the m0 and m1 slots.
 */
package com.ixtavan.shizi.po.org;

import com.ixtavan.shizi.conf.OrgSolrConst;
import com.ixtavan.shizi.po.common.SolrCommon;
import com.ixtavan.shizi.util.ArithUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.Data;

import org.apache.solr.client.solrj.beans.Field;

/**
 * The base document of an organisation in the org cores (stat_type 0 where base and statistics
 * documents share a core), with the managers of its five slots.
 */
@Data
public class SolrOrg implements SolrCommon, OrgSolrConst {

    /**
     * The document id of an organisation's base document is the decimal form of its org id.
     */
    public static String generateId(Long orgId) {
        // Throws NullPointerException on a null orgId; an orgId of 1024 gives the id "1024".
        return orgId.toString();
    }

    @Field
    private String id;
    @Field("org_id")
    private Long orgId;
    /**
     * Starts at 0, so a new instance is a base document unless the caller changes it.
     */
    @Field("stat_type")
    private Integer statType = 0;
    @Field
    private Long number;
    @Field
    private String name;
    @Field("short_name")
    private String shortName;
    @Field
    private String contact;
    @Field
    private String mobile;
    @Field
    private String email;
    @Field
    private Integer type;
    @Field
    private Integer source;
    @Field("register_time")
    private Date registerTime;
    @Field("first_efficient_time")
    private Date firstEfficientTime;
    @Field("first_paid_at")
    private Date firstPaidAt;
    @Field("area_id")
    private Integer areaId;
    @Field("audit_status")
    private Integer auditStatus;
    /**
     * A primitive boolean, unlike OrgInfo's Integer signStatus, so an absent value reads as false.
     */
    @Field("sign_status")
    private boolean signStatus;
    /**
     * Also primitive, so an absent deserted flag reads as false, not null.
     */
    @Field
    private boolean deserted;
    @Field
    private String comment;
    /**
     * Named leadsId in Java but stored under clue_id, so Solr queries must use clue_id.
     */
    @Field("clue_id")
    private Integer leadsId;
    @Field("found_date")
    private Date foundDate;
    @Field("sch_branch_number_range")
    private Integer schBranchNumberRange;
    /**
     * The Java name differs from the stu_number_range field, so queries must use the Solr name.
     */
    @Field("stu_number_range")
    private Integer studentNumberRange;
    @Field("course_price_range")
    private Integer coursePriceRange;
    /**
     * Unlike the other fields it keeps the camel-case name logoId in Solr.
     */
    @Field("logoId")
    private Long logoId;

    /**
     * The statistics counts and money are boxed, so a document without statistics leaves them null
     * instead of 0.
     */
    @Field("view_count")
    private Integer viewCount;
    @Field("teacher_count")
    private Integer teacherCount;
    @Field("efficient_teacher_count")
    private Integer efficientTeacherCount;
    @Field("student_count")
    private Integer studentCount;
    @Field("comment_count")
    private Integer commentCount;
    @Field("praise_count")
    private Integer praiseCount;
    @Field("expected_class_money")
    private Double expectedClassMoney;
    @Field("order_count")
    private Integer orderCount;
    @Field("non_special_order_count")
    private Integer nonSpecialOrderCount;
    @Field("paid_order_money")
    private Double paidOrderMoney;
    @Field("cancel_order_money")
    private Double cancelOrderMoney;
    @Field("paid_class_money")
    private Double paidClassMoney;
    @Field("actual_paid_order_money")
    private Double actualPaidOrderMoney;
    @Field("actual_cancel_order_money")
    private Double actualCancelOrderMoney;
    @Field
    private Integer pv;
    @Field
    private Integer uv;

    @Field("vip_type")
    private Integer vipType;
    @Field("vip_pay_money")
    private Double vipPayMoney;
    @Field("vip_begin_time")
    private Date vipBeginTime;
    @Field("vip_end_time")
    private Date vipEndTime;
    @Field("vip_pay_time")
    private Date vipPayTime;
    @Field("tianxiao_vip_level")
    private Integer tianxiaoVipLevel;
    @Field("tianxiao_vip_start_time")
    private Date tianxiaoVipStartTime;
    @Field("tianxiao_vip_end_time")
    private Date tianxiaoVipEndTime;

    @Field
    private Integer mid;
    /**
     * Slots m0_id_1 through m0_id_5 sit beside m0_id, and m1 repeats the pattern; m2 has only
     * m2_id.
     */
    @Field("m0_id")
    private Integer m0Id;
    @Field("m0_id_1")
    private Integer m0Id1;
    @Field("m0_id_2")
    private Integer m0Id2;
    @Field("m0_id_3")
    private Integer m0Id3;
    @Field("m0_id_4")
    private Integer m0Id4;
    @Field("m0_id_5")
    private Integer m0Id5;
    @Field("m1_id")
    private Integer m1Id;
    @Field("m1_id_1")
    private Integer m1Id1;
    @Field("m1_id_2")
    private Integer m1Id2;
    @Field("m1_id_3")
    private Integer m1Id3;
    @Field("m1_id_4")
    private Integer m1Id4;
    @Field("m1_id_5")
    private Integer m1Id5;
    @Field("m2_id")
    private Integer m2Id;

    /**
     * Order money is paid minus cancelled (a missing amount counts as 0).
     */
    public Double getOrderMoney() {
        // Null amounts count as 0.0, which keeps unboxing a null Double from throwing; for
        // example, 100.0 paid and 30.0 cancelled give 70.0.
        return ArithUtil.sub(paidOrderMoney == null ? 0.0 : paidOrderMoney,
                cancelOrderMoney == null ? 0.0 : cancelOrderMoney);
    }

    /**
     * Actually paid order money is actually paid minus actually cancelled.
     */
    public Double getActualOrderMoney() {
        // Uses the same null-as-zero rule as getOrderMoney, applied to the actual amounts.
        return ArithUtil.sub(actualPaidOrderMoney == null ? 0.0 : actualPaidOrderMoney,
                actualCancelOrderMoney == null ? 0.0 : actualCancelOrderMoney);
    }

    /**
     * Formats the vip period with the caller's formatter; with both times null the result is
     * "--至--".
     */
    public String getVipValidDate(SimpleDateFormat sf) {
        return validDate(sf, vipBeginTime, vipEndTime);
    }

    /**
     * Same format as getVipValidDate, applied to the tianxiao vip start and end times.
     */
    public String getTianxiaoVipValidDate(SimpleDateFormat sf) {
        return validDate(sf, tianxiaoVipStartTime, tianxiaoVipEndTime);
    }

    /**
     * A null end prints as "--" and 至 joins the two parts. SimpleDateFormat is not thread-safe, so
     * a formatter shared across threads needs outside synchronisation.
     */
    private static String validDate(SimpleDateFormat sf, Date begin, Date end) {
        return (begin == null ? "--" : sf.format(begin)) + "至" + (end == null ? "--" : sf.format(end));
    }
}
