package com.ixtavan.shizi.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A teacher counted for a manager's efficient teacher performance: the teacher, when it was created and
 * first efficient, the M0/M1/M2 managers it counts for, and mid, the lowest of them.
 */
@Data
public class EfficientTeacherCountRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Long number;
    private Date createAt;
    private Date firstEfficientTime;
    private Integer efficientM0Id;
    private Integer efficientM1Id;
    private Integer efficientM2Id;
    private Integer efficientSource;
    private Integer mid;
}
