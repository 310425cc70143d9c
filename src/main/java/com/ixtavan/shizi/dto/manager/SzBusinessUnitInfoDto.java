/*
 * Serializable holder for an integer mid together with a map and a list of business-unit strings,
 * with accessors generated by Lombok.
 */
package com.ixtavan.shizi.dto.manager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SzBusinessUnitInfoDto implements Serializable {
	private Integer mid;
	private Map<String, String> businessUnitMap;
	private List<String> businessUnits;
}
