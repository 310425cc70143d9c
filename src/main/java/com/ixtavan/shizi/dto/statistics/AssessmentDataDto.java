package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;

import lombok.Data;

/**
 * One row of the assessment data (new paid teachers, online active teachers, new paid students):
 * the M2 manager of the area, the area, teacher, student and organisation numbers.
 */
@Data
public class AssessmentDataDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String managerName;
    private String position;
    private String province;
    private String city;
    private Long tid;
    private String tname;
    private Long studentId;
    private Long orgId;
    private String orgShortName;
}
