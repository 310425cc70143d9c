package com.ixtavan.shizi.dto;

import java.util.Date;

import lombok.Data;

/**
 * One use of an invite code: who registered with it, as what, and when.
 */
@Data
public class InviteCodeUsageDto {
    private String code;
    private Date createTime;
    private String registCatagory;
    private String catagory;
    private Date usedTime;
    private String name;
    private Long id;
}
