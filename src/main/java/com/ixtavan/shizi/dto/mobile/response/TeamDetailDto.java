/*
 * Holds one account's ranked revenue row: the account, revenue as text and as a Double value, a
 * rank, and a stage code with its description, all through plain accessors.
 */
package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.cas.ac.dto.AccountDto;

import java.io.Serializable;

public class TeamDetailDto implements Serializable {
    
    /**
     * Fixed serialization id; keep it when changing fields if old serialized forms must still
     * load.
     */
    private static final long serialVersionUID = 7515477175055095599L;
    private AccountDto accountDto;
    private String revenue;
    private Integer rank;
    /**
     * Unlike the Long value in OwnDetailDto, this amount is a Double, so fractional amounts are
     * kept but sums may carry rounding error.
     */
    private Double value;
    private String stageDesc;
    private Integer stage;
    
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
    public Integer getRank() {
        return rank;
    }
    public void setRank(Integer rank) {
        this.rank = rank;
    }
    public Double getValue() {
        return value;
    }
    public void setValue(Double value) {
        this.value = value;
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
