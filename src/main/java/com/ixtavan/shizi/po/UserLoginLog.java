package com.ixtavan.shizi.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A login of a user: when, in which role, from which client and device.
 */
@Data
public class UserLoginLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Date loginTime;
    private Integer userRole;
    private Integer statClient;
    private String statDevice;
}
