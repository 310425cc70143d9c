/*
 * Maps one course-statistics document to and from Solr through SolrJ's @Field binding, using the
 * Java field name when an annotation gives no value. Lombok's @Data generates the accessors and
 * equals/hashCode/toString, and @Accessors(chain = true) makes each setter return this so calls
 * can be chained.
 */
package com.ixtavan.shizi.po.course;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.solr.client.solrj.beans.Field;

@Data
@Accessors(chain = true)
public class SolrCourseStat {
    @Field
    private String id;
    @Field(value = "number")
    private Long number;
    @Field(value = "course_type")
    private Integer courseType;
    /**
     * statType is a primitive int, so a document without stat_type leaves it 0 where the other
     * members would stay null.
     */
    @Field(value = "stat_type")
    private int statType;
    @Field(value = "start_time")
    private Date startTime;
    @Field
    private Long pv;
    @Field
    private Long uv;
    @Field(value = "order_count")
    private Integer orderCount;
    @Field(value = "pay_count")
    private Integer payCount;
    @Field(value = "pay_cancel_count")
    private Integer payCancelCount;
    @Field(value = "attend_count")
    private Integer attendCount;
    @Field(value = "comment_count")
    private Integer commentCount;
    @Field
    private Double pay;
    @Field(value = "pay_except_coupon")
    private Double payExceptCoupon;
    @Field
    private Double reward;
    @Field(value = "reward_except_coupon")
    private Double rewardExceptCoupon;


}
