package com.ixtavan.shizi.dto.commission;

import lombok.Data;

/**
 * Amounts are primitive longs, so unset ones read as 0; businessUnit and lastLevel are boxed and
 * stay null until set.
 */
@Data
public class ManagerDetail {
    private Integer businessUnit;
    private Integer lastLevel;

    // 下属业绩
    // 新增业绩
    private long newAchievement;
    // 续费业绩
    private long renewAchievement;
    // 无效业绩
    private long refundAchievement;
    // 有效业绩
    private long actualAchievement;
    // 下属业绩
    private long subordinateAchievement;

    // 下属提成数
    // 等级提成
    private long levelCommission;
    // 累积退费提成
    private long refundCommission;
    // 销售个人提成
    private long receiverCommission;
    // 直属上级提成
    private long supervisorCommission;
    // 总计
    private long total;

    // 当月应发提成
    private long giveOutCommission;
    // 月数据剩余提成
    private long remainCommission;
}
