/*
 * Carries one flagged purchase with its times, amounts, marks and score parts. A static lookup,
 * filled once when the class loads, maps the sort names publishTime and payTime to their column
 * names.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class QuestionableOrder implements Serializable {

    private static final long serialVersionUID = 1419650615081452835L;

    private static final Map<String, String> SORT_FIELD_MAP = new HashMap<String, String>();

    static {
        SORT_FIELD_MAP.put("publishTime", "publish_time");
        SORT_FIELD_MAP.put("payTime", "pay_time");
    }

    private Long purchaseId;
    private Long teacherId;
    private Long orgId;
    private Long teacherNumber;
    private Date publishTime;
    private Date payTime;
    private Date createTime;
    private Integer payMoney;
    private Integer actualPayMoney;
    private Integer mark;
    private Integer courseType;
    private Integer status;
    private Integer lessonWay;
    private String memo;
    private Long scoreLesson;
    private Long scoreOrderPrice;
    private Long scoreMakeOrder;
    private Long scoreTrans;
    private String markExtra;
    /**
     * Has a fixed 13 slots, each null until set.
     */
    private Integer[] mids = new Integer[13];

    /**
     * Returns null for any name not in the map, so callers must handle an unknown sort field.
     */
    public static String getSolrColumn(String name) {
        return SORT_FIELD_MAP.get(name);
    }
}
