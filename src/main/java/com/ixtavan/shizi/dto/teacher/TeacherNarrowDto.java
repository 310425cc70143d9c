package com.ixtavan.shizi.dto.teacher;

import com.ixtavan.shizi.dto.HoverObj;

import java.util.Date;

import lombok.Data;

/**
 * A short teacher (or student) entry of the search over all users by mobile or number.
 */
@Data
public class TeacherNarrowDto {
    private Long id;
    private String name;
    private String mobile;
    private String email;
    private Long number;
    private Date createdAt;
    private Date firstEfficientTime;
    private Integer source;
    private Integer status;
    private Boolean deserted;
    private String hasRole;
    private String city;
    private HoverObj blockHover;
    private HoverObj managerHover;
    private Integer mid;
    private String manageMobile;
    private String managerRegion;
    private String organization;
}
