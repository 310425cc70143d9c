/*
 * Serializable bean carrying optional filters and score values for a questionable-order query;
 * Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com.ixtavan.shizi.dao.conditions;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class QuestionableOrderQueryConditions implements Serializable {

    private static final long serialVersionUID = -5208526968881082394L;

    /**
     * Pay-time bounds pair with the end field below; like every field here, they start null
     * because none has an initializer.
     */
    private Date payTimeStart;
    private Date payTimeEnd;
    private Integer verifyMark;

    private Integer courseType;

    private Integer orderStatus;

    private Integer mid;

    private Integer m2Id;

    private String key;

    private Long purchaseId;

    private List<Long> userIds;

    private List<Long> orgIds;

    private Long scoreLesson;

    private Long scoreOrderPrice;

    private Long scoreMakeOrder;

    private Long scoreTrans;
}
