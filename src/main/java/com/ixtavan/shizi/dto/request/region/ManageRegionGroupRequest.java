/*
 * Carries a region group's id, name, region id list, key and allot flag; Lombok generates the
 * accessors, and toString also prints the inherited Request fields.
 */
package com.ixtavan.shizi.dto.request.region;

import com.ixtavan.shizi.dto.request.Request;

import lombok.Data;
import lombok.ToString;

import java.util.List;

@Data
@ToString(callSuper = true)
public class ManageRegionGroupRequest extends Request {
	private static final long serialVersionUID = 5111395838413527187L;
	private Long          id;
	private String        regionGroupName;
	private List<Long>    regions;
	private String        key;
    private Integer       allot;  //是否与区域相关联自动分单
}
