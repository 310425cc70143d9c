/*
 * Ranking result carrying a name, value and rank, plus values derived from the rank.
 */
package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 排名伪表结果
 */
@Data
@ToString
@EqualsAndHashCode
public class RankDto implements Serializable{
    private static final long serialVersionUID = 9205524174897570629L;
    private String name;
    private String detail;
    private Object value;
    private Integer rank;
    private Integer lastRank;
    private Integer rankChange; //排名变化
    private String rankArea; //排名段描述
    private Integer managerCount;
    private Integer exceed;

	public static RankDto emptyRankDto() {
		RankDto dto = new RankDto();
		// Value starts at integer zero, so empty results still carry a numeric value.
		dto.setValue(0);
		return dto;
	}



	public String getDetail() {
        // Falls back to name when no detail has been set.
        if (detail == null) {
            return name;
        }
        return detail;
    }

    public void makeExceed(){
        // Integer arithmetic: rank 3 of 10 gives 100 - 30 = 70, while rank 1 of 3 gives 100 - 33 =
        // 67; a missing input or zero count gives 0.
        if(rank == null || managerCount == null || managerCount == 0){
            exceed = 0;
        }else {
            exceed = 100 - (100*rank/managerCount);
        }
    }
    public void setLastRank(Integer lastRank) {
        this.lastRank = lastRank;
        // rankChange is computed only when rank is already set, so rank must be assigned first;
        // last rank 5 and rank 2 give +3.
        if (lastRank == null || rank == null) {
            return;
        }
        this.rankChange = lastRank - rank;
    }

    public static void main(String[] args) {
        System.out.println(2);
    }
}
