/*
 * A Lombok-generated data holder with getters, setters, equals, hashCode and toString for one row
 * of figures: achievement and commission amounts as Long, level and business unit codes as
 * Integer, and a statMonth date.
 */
package com.ixtavan.shizi.po.commission;

import java.util.Date;

import lombok.Data;

@Data
public class GiveOutM0 {
	private Long id;
    private Date createTime;
    private Date updateTime;
    private Integer lastLevel;
    private Integer currentLevel;
    private Integer businessUnit;
    private Long newAchievement;
    private Long renewAchievement;
    private Long refundAchievement;
    private Long actualAchievement;
    private Long levelCommission;
    private Long refundCommission;
    private Long receiverCommission;
    private Long total;
    private Date statMonth;
    private Long giveOutCommission;
    private Long remainCommission;

    /**
     * From here on are user identity fields and text labels that match the numeric level and
     * business unit codes above.
     */
    private String username;
    private Integer mid;
    private String name;
    private String roleName;
    private String businessUnitDesc;
    private String currentLevelName;
    private String lastLevelName;
}
