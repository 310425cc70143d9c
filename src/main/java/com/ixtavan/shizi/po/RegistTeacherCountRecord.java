package com.ixtavan.shizi.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A teacher counted for a manager's regist teacher performance: the teacher, when it was created and
 * first efficient, the M0/M1/M2 managers it counts for, and mid, the lowest of them.
 */
@Data
public class RegistTeacherCountRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Long number;
    private Date createAt;
    private Date firstEfficientTime;
    private Integer registM0Id;
    private Integer registM1Id;
    private Integer registM2Id;
    private Integer mid;
}
