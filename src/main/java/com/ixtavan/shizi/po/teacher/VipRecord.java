package com.ixtavan.shizi.po.teacher;

import java.util.Date;

import lombok.Data;

/**
 * A row of cdb.vip_record: one VIP purchase or gift of a teacher.
 */
@Data
public class VipRecord {
    private Long id;
    private Long userId;
    private Date payTime;
    private Integer status;
    private Double payMoney;
    private Integer vipDays;
    private Integer category;
    private String inviteCode;
    private Integer vipType;
}
