package com.ixtavan.shizi.dto.request;

import java.io.Serializable;

import lombok.Data;

/**
 * Registers the user of a sell clue (leadsId) with its mobile, mail and place.
 */
@Data
public class RegisterUserRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long leadsId;
    private Integer clueType;
    private String mobile;
    private String mail;
    private String province;
    private String city;
}
