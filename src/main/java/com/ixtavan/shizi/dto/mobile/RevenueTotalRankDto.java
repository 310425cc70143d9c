/*
 * Serializable entry in a revenue ranking that holds the account it belongs to, its revenue as
 * text and as a number, its rank and its stage with a description. Every field is set and read
 * through plain accessors.
 */
package com.ixtavan.shizi.dto.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;

import java.io.Serializable;

public class RevenueTotalRankDto implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as the field set stays
     * the same.
     */
    private static final long serialVersionUID = 1481379597247986788L;

    private AccountDto accountDto; // 用户信息

    private String revenue; // 收入
    /**
     * Boxed types here and on rank and stage let each of them stay null when unset.
     */
    private Long value;  // 金额
    private Integer rank;   // 第几名

    private String stageDesc; // 级别描述
    private Integer stage; // 级别

    public AccountDto getAccountDto() {
        return accountDto;
    }

    public void setAccountDto(AccountDto accountDto) {
        this.accountDto = accountDto;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getStageDesc() {
        return stageDesc;
    }

    public void setStageDesc(String stageDesc) {
        this.stageDesc = stageDesc;
    }

    public Integer getStage() {
        return stage;
    }

    public void setStage(Integer stage) {
        this.stage = stage;
    }
}
