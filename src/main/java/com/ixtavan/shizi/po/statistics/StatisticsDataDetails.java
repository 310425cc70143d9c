/*
 * Holds one detail row behind the statistics: a time, city, teacher, organisation, student and
 * course ids with course types, two money amounts and a mids array; Lombok's @Data generates all
 * accessors, equals, hashCode and toString.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class StatisticsDataDetails implements Serializable {
    private static final long serialVersionUID = -4995556122346521855L;
    
    private Date    time;         //时间
    private Long    cityId;       //城市id
    private Long    tid;          //老师id
    private Long    orgId;        //机构id
    private Long    stuId;        //学生id
    private Long    purchaseId;   //课程id
    private Integer courseType;   //课程类别
    private Integer parentPurchaeType;  //父课程类别
    private Long    parentPurchaseId;//父课程id
    private Double  payMoney;     
    private Double  actualPayMoney;
    private Integer[] mids;
    
}
