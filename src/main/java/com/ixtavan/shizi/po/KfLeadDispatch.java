/*
 * Serializable record tying a lead id to a teacher id, with a dispatch status and creation time;
 * Lombok @Data supplies the accessors.
 */
package com.ixtavan.shizi.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class KfLeadDispatch implements Serializable {
    private static final long serialVersionUID = -1075430064415951851L;

    private Long leadId;
    private Long teacherId;
    private Integer dispatchStatus;
    private Date createTime;
}
