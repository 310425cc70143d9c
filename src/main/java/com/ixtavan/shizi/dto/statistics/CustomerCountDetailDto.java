/*
 * Holds one purchase record for a customer under a manager, with a count and rule text, plus an
 * enum of numbered rule kinds; clone gives a field-by-field copy.
 */
package com.ixtavan.shizi.dto.statistics;

import java.util.Date;

import lombok.Data;

import org.springframework.beans.BeanUtils;

@Data
public class CustomerCountDetailDto {
    private String company;
    private String managerType;
    private Integer mid;
    private String managerName;
    private String managerNickname;
    private Long customerId;
    private Long customerNumber;
    private String customerName;
    private Long purchaseId;
    private Date tradeTime;
    private Integer count;
    private String rule;

    /**
     * Spring's BeanUtils copies each matching property into the new object; the tradeTime Date
     * object is shared, not duplicated, so changing it in place affects both copies.
     */
    public CustomerCountDetailDto clone(){
        CustomerCountDetailDto result = new CustomerCountDetailDto();
        BeanUtils.copyProperties(this, result);
        return result;
    }

    /**
     * Codes run 1 to 7 in declaration order; each is paired with a Chinese description of a
     * membership purchase, upgrade, refund or renewal.
     */
    public static enum CustomerCountRule {
        BUY_NORMAL_VIP(1, "购买普通会员"),
        BUY_SENIOR_VIP(2, "购买高级会员"),
        BUY_SUPER_VIP(3, "购买超级会员"),
        UPGRADE_SENIOR_VIP(4, "升级高级会员"),
        UPGRADE_SUPER_VIP(5, "升级超级会员"),
        REFUND(6,"会员退款"),
        RENEW(7, "会员续费");

        private int code;
        private String ruleDesc;

        private CustomerCountRule(int code, String ruleDesc) {
            this.code = code;
            this.ruleDesc = ruleDesc;
        }

        public int getCode(){
            return code;
        }

        public String getRuleDesc(){
            return ruleDesc;
        }
    }
}
