package com.ixtavan.shizi.dto.course;

import com.ixtavan.shizi.dto.tag.TagDto;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * A course (sku) of the course list: its base fields from the sku_base core, with the display forms
 * of its status, way and place, and the statistics of the chosen interval from the sku_stat core.
 */
@Data
public class CourseDto {
    private Long id;
    private Long number;
    private String name;
    private Double price;
    private String status;
    private String openStatus;
    private String verifyStatus;
    private String teacher;
    private Long teacherNumber;
    private String org;
    private String lessonWay;
    private String subject;
    private Long subjectType;
    private Long subject1;
    private Long subject2;
    private Long subject3;
    private String province;
    private String city;
    private Integer sections;
    private Integer duration;
    private Date beginTime;
    private Date endTime;
    private Date publishTime;
    private List<Long> tagIds;
    private List<TagDto> tags;

    private Long pv;
    private Long uv;
    private Integer payCount;
    private Integer payCancelCount;
    private Integer orderCount;
    private Integer attentCount;
    private Integer commentCount;
    private Double orderMoney;
    private Double actualOrderMoney;
    private Double paidClassMoney;
    private Double actualPaidClassMoney;
}
