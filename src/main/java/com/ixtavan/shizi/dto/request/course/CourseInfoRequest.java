/*
 * Holds the filter criteria for a course query as a mutable Lombok bean. The criteria are
 * category, status and verification codes, time, price, head-count and duration ranges, subject,
 * tag, area, keyword, course ids and a statistics interval. Times are kept as raw strings and each
 * range as separate start and end fields, so no parsing or order checking happens here.
 */
package com.ixtavan.shizi.dto.request.course;

import com.ixtavan.shizi.dto.request.Request;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * callSuper makes the generated equals and hashCode also compare the fields inherited from
 * Request, so two requests that differ only in base fields are not equal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CourseInfoRequest extends Request {

    /**
     * Fixed version id used when instances are serialized.
     */
    private static final long serialVersionUID = -3205767542486109730L;

    /**
     * {@link CourseListCategoryEnum}
     */
    private Integer category;
    /**
     * 开始时间-开始
     */
    private String beginTimeStart;
    /**
     * 开始时间-结束
     */
    private String beginTimeEnd;
    /**
     * 提交时间-开始
     */
    private String submitTimeStart;
    /**
     * 提交时间-结束
     */
    private String submitTimeEnd;
    /**
     * 授课状态：-1关闭，0已关闭 1未开始，2进行中，3已结束 , 13， 所有已准备开课
     */
    private Integer status;
    /**
     * {@link CourseVerifyStatusEnum}
     */
    private Integer verifyStatus;
    /**
     * 0:或null:全部 1:「有人」开放  2:「无人」开放
     */
    private Integer openStatus;

    /**
     * 课程授课方式，结合{@link CourseLessonWayEnum}
     */
    private Integer lessonWay;
    /**
     * 学科
     */
    private Long subjectId;
    /**
     * 是否包括标签 0-否， 1 是
     */
    private Integer containTag = 1;
    /**
     * 0-不限， 其它，对应跟标签Id
     */
    private Long tagId;
    /**
     * M账户id
     */
    private Integer mid;
    /**
     * 关键字（老师UID、课程名称、课程ID）
     */
    private String key;
    /**
     * 课程id列表
     */
    private List<Long> courseIds;
    /**
     * 发布的课程列表，需要按照发布时间过滤
     */
    private String publishTimeStart;
    /**
     * Upper bound paired with publishTimeStart.
     */
    private String publishTimeEnd;
    /**
     * 价格区间-开始
     */
    private Double priceRangeStart;
    /**
     * 价格区间-结束
     */
    private Double priceRangeEnd;
    /**
     * 课程开始总人数，区间
     */
    private Integer sectionRangeStart;
    /**
     * 课程开始总人数，区间
     */
    private Integer sectionRangeEnd;
    /**
     * 课程总时长区间
     */
    private Integer durationRangeStart;
    /**
     * 课程总时长区间
     */
    private Integer durationRangeEnd;

    /**
     * Unlike containTag, these have no default and stay null unless set.
     */
    private Integer areaLevel;
    private Long areaId;

    /**
     * 统计时间间隔，按天，按周，按月
     */
    private String statisticalInterval;
    /**
     * 统计时间间隔，开始时间
     */
    private String statisticalStart;
}
