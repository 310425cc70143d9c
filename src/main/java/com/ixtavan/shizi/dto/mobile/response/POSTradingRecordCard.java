package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.shizi.po.mobile.POSTradingRecord;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A POS trade with its organisation, as the app shows it.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class POSTradingRecordCard extends POSTradingRecord {
	private String orgShortName;
	private String avatar;
	private String openRoleName;
	private Integer orgType;
	private String posType;
}
