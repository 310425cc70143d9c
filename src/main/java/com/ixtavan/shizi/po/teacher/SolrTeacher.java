/*
 * SolrJ bean for one teacher document: each @Field binds a Java field to a Solr field, taking an
 * explicit name where given and the Java field name otherwise. Lombok's @Data and @ToString
 * generate the accessors, equality and toString. generateId builds the document id from the
 * teacher's user id. Two computed getters derive display values from stored fields and carry no
 * @Field, so Solr binding does not include them.
 */
package com.ixtavan.shizi.po.teacher;

import com.ixtavan.shizi.conf.TeacherSolrConst;
import com.ixtavan.shizi.po.common.SolrCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;

import org.apache.solr.client.solrj.beans.Field;

@Data
@ToString
public class SolrTeacher implements SolrCommon, TeacherSolrConst {
    /**
     * The id is the decimal text of userId, so 42 becomes "42"; a null userId throws
     * NullPointerException from toString.
     */
    public static String generateId(Long userId) {
        return userId.toString();
    }

    @Field
    private String id;
    /**
     * Stored under the Solr name "tid"; as a primitive long it reads 0 when the document has no
     * value, unlike the nullable wrapper fields.
     */
    @Field("tid")
    private long userId;
    @Field
    private String name;
    @Field
    private Integer integrity;
    @Field("verify_status")
    private Integer verifyStatus;
    @Field("area_id")
    private Long areaId;
    @Field("created_at")
    private Date createdAt;
    @Field("org_id")
    private Integer orgId;
    @Field("org_number")
    private Integer orgNumber;
    @Field
    private Integer category;
    /**
     * Primitive long like userId, so a missing Solr value also becomes 0 rather than null.
     */
    @Field
    private long number;
    @Field
    private String idnumber;
    @Field
    private String mobile;
    @Field("efficient_status")
    private Integer efficientStatus;
    @Field("unefficient_reason")
    private String unefficientReason;
    @Field("profile_refuse_reason")
    private String profileRefuseReason;
    @Field("identity_verify_status")
    private Integer identityVerifyStatus;
    @Field("identity_refuse_reason")
    private String identityRefuseReason;
    @Field("teacher_verify_status")
    private Integer teacherVerifyStatus;
    @Field("teacher_refuse_reason")
    private String teacherRefuseReason;
    @Field("education_verify_status")
    private Integer educationVerifyStatus;
    @Field("education_refuse_reason")
    private String educationRefuseReason;
    @Field("professional_verify_status")
    private Integer professionalVerifyStatus;
    @Field("professional_refuse_reason")
    private String professionalRefuseReason;
    @Field("work_unit_verify_status")
    private Integer workUnitlVerifyStatus;
    @Field("work_unit_refuse_reason")
    private String workUnitRefuseReason;
    @Field("first_app_login_time")
    private Date firstAppLoginTime;    // 老师第一次登陆APP时间
    @Field("bind_device_time")
    private Date bindDeviceTime;    // 绑定设备时间
    /**
     * Because this is a Boolean wrapper rather than boolean, Lombok names the getter
     * getIsBindDevice; isNewTrans follows the same rule.
     */
    @Field("is_bind_device")
    private Boolean isBindDevice;    // 账号是否绑定机器
    @Field("device_id")
    private String deviceId;    // 当前账号登陆过的设备
    @Field
    private Integer source;    //来源
    @Field("first_efficient_time")
    private Date firstEfficientTime;
    @Field
    private Boolean active;
    @Field("is_new_trans")
    private Boolean isNewTrans;    // 是否新转化的
    @Field("deserted")
    private Boolean deserted;    // 是否被舍弃
    @Field
    private String progress;    // 进展
    @Field
    private String comment;    // 下一步跟进计划，对私信沟通建议
    @Field("clue_id")
    private Integer clueId;    // 线索id
    @Field
    private Integer blocked;    // 是否拉黑
    @Field("block_memo")
    private String blockMemo;    // 拉黑原因
    @Field
    private Integer mid;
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
    @Field("m0_time")
    private Date m0Time;
    @Field("m1_time")
    private Date m1Time;
    @Field("m2_time")
    private Date m2Time;

    @Field
    private String subject;

    // vip相关
    @Field("vip_type")
    private Integer vipType;
    @Field("vip_pay_money")
    private Double vipPayMoney;
    @Field("vip_begin_time")
    private Date vipBeginTime;
    @Field("vip_end_time")
    private Date vipEndTime;
    @Field("vip_inviter_name")
    private String vipInviter;
    @Field("vip_inviter_area")
    private String vipInviterArea;
    @Field("vip_invitation_code")
    private String vipInviteCode;
    /**
     * Fully qualified, but it is the same java.util.Date type as the imported Date used by the
     * other time fields.
     */
    @Field("vip_pay_time")
    private java.util.Date vipPayTime;

    @Field("growth_level")
    private Integer growthLevel;    // 权益等级
    @Field
    private Integer activeness;    // 活跃度
    @Field("im_response_minute")
    private Integer imResponseTime;    // IM回复速度（分钟）

    @Field("kf_recommand_count")
    private Integer kfRecommandCount;    // 客服推荐次数
    /**
     * A List field, so SolrJ reads and writes it as a multivalued Solr field of longs.
     */
    @Field("kf_recommand_records")
    private List<Long> kfRecommandRecords;    // 推荐记录
    @Field("kf_latest_recommand_time")
    private Date kfLatestRecommandTime;    // 最近推荐时间
    @Field("kf_latest_recommand_status")
    private Integer kfLatestRecommandStatus;    // 客服推荐结果状态

    @Field("avatarId")
    private Long avatarId;
    @Field("umeng_amount_level")
    private Integer umengAmountLevel;
    @Field("teacher_level")
    private String teacherLevel;

    // 统计: the teacher core of TeacherSolrV2Service holds base (stat_type 0) and statistics documents
    @Field("stat_type")
    private Integer statType;
    /**
     * Like the fields after it, this has no value on documents whose statType marks base teacher
     * data.
     */
    @Field("start_time")
    private Date startTime;
    @Field("order_count")
    private Integer orderCount;
    @Field("paid_order_money")
    private Double paidOrderMoney;
    @Field("cancel_order_money")
    private Double cancelOrderMoney;
    @Field("finish_class_hour")
    private Integer finishClassHour;
    @Field
    private Double income;
    @Field
    private Integer pv;
    @Field
    private Integer uv;

    /**
     * Paid minus cancelled order money, a missing one counting as 0; null when both are missing.
     */
    public Double getOrderIncome() {
        // Returning null only when both amounts are absent keeps "no order data" distinct from a
        // real zero income.
        if (paidOrderMoney == null && cancelOrderMoney == null) {
            return null;
        }
        // A missing side counts as zero: paid 100.0 with cancelled null gives 100.0, and paid null
        // with cancelled 30.0 gives -30.0.
        return (paidOrderMoney == null ? 0d : paidOrderMoney) - (cancelOrderMoney == null ? 0d : cancelOrderMoney);
    }


    /**
     * The caller supplies the formatter, so the pattern and time zone of both dates come from it;
     * the method keeps no formatter of its own.
     */
    public String getVipValidDate(SimpleDateFormat sf) {
        String begin = vipBeginTime == null ? "--" : sf.format(vipBeginTime);
        String end = vipEndTime == null ? "--" : sf.format(vipEndTime);
        // Each missing bound becomes "--", so a record without an end date yields the formatted
        // begin, then 至, then "--".
        return begin + "至" + end;
    }
}
