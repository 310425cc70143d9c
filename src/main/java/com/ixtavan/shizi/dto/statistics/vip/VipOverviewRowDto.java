/*
 * One row of the revenue overview table: a dimension value from the base class plus seven amounts,
 * summed and converted through a lazily built shared VipRowOperator. The main method prints an
 * empty DATE row with Gson and with both Jackson mappers for comparison.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 统计表一行
 * @description: VipOverviewRowDto
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class VipOverviewRowDto extends AbtVipRowDto<VipOverviewRowDto> {

  public VipOverviewRowDto(StatisticsVipDimension dimensionType) {
	super(dimensionType);
  }

  private static class Holder{
	private static VipRowOperator<VipOverviewRowDto> operator = new VipRowOperator<>(VipOverviewRowDto.class);
  }


	@Override
	public void add(VipOverviewRowDto row) {
		Holder.operator.add(row, this);
	}

	@Override
	public void validate(){
		Holder.operator.validate(this);
	}

	/**
	 * All seven end in Revenue and are double with getters and setters, so VipRowOperator picks
	 * them up for add and validate.
	 */
	private double tVipRevenue;
	private double cityHeroRevenue;
	private double teacherTotalRevenue;
	private double oVipRevenue;
	private double goldOrgRevenue;
	private double orgTotalRevenue;
	private double totalRevenue;


	/**
	 * Without the annotation Jackson would derive the name tvipRevenue from getTVipRevenue; the
	 * annotation keeps tVipRevenue, the key used in VipOverviewDto's column definitions.
	 */
	@JsonProperty("tVipRevenue")
	public double getTVipRevenue(){
		return tVipRevenue;
	}

	/**
	 * Same naming reason as getTVipRevenue, keeping the key oVipRevenue.
	 */
	@JsonProperty("oVipRevenue")
	public double getOVipRevenue(){
		return oVipRevenue;
	}

	public static void main(String[] args) throws JsonGenerationException, JsonMappingException, IOException{
		VipOverviewRowDto data = new VipOverviewRowDto(StatisticsVipDimension.DATE);
		Gson gson = new Gson();
		System.out.println(gson.toJson(data));
		ObjectMapper mapper = new ObjectMapper();

		System.out.println(mapper.writeValueAsString(data));


		org.codehaus.jackson.map.ObjectMapper mapper2 = new org.codehaus.jackson.map.ObjectMapper();
		System.out.println(mapper2.writeValueAsString(data));

	}


}
