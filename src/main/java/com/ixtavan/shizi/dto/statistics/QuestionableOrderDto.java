/*
 * Holds one purchase record for statistics screens, with teacher and organisation identifiers,
 * three timestamps, status and course labels, two money amounts, a memo and attached manager data.
 * Lombok's @Data generates its getters, setters, equals, hashCode and toString, and Serializable
 * lets the record be serialized whole.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.manager.RelatedManagers;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class QuestionableOrderDto implements Serializable {

    private static final long serialVersionUID = -3121598405068847534L;
    private Long purchaseId;
    private String teacherName;
    private Long teacherNumber;
    private String orgShortName;
    private Long orgNumber;
    private Date publishTime;
    private Date payTime;
    private Date createTime;
    private String status;
    private String courseType;
    private String verifyMark;
    private String lessonWay;
    private Double payMoney;
    private Double actualPayMoney;
    private String memo;
    /**
     * A list, so one order can carry several type labels at once; it may also be null or empty.
     */
    private List<String> questionableTypes;
    private List<HoverObj> managerStatus;
    private RelatedManagers managerName;
}
