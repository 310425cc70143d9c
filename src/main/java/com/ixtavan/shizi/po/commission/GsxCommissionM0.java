/*
 * Plain record for a monthly commission row: its id, timestamps, stat month, mid, level, and
 * achievement and commission amounts, some split into new, renew and refund.
 */
package com.ixtavan.shizi.po.commission;

import lombok.Data;

import java.util.Date;

@Data
public class GsxCommissionM0 {
    private Long id;
    private Date createTime;
    private Date updateTime;
    private Date statMonth;
    private Long commission;
    private Integer level;
    private Long achievements;
    private Integer mid;

    private Long refundAchievements;
    private Long newAchievements;
    private Long renewAchievements;
    private Long totalCommission;
    private Long refundCommission;
}
