/*
 * Search parameters for manager accounts, extending the shared account search request with product
 * line, extension, parent, business-unit and exclusion filters.
 */
package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.cas.client.web.SearchAcRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

/**
 * Unlike the sibling requests, equality here also includes the inherited SearchAcRequest fields.
 */
@EqualsAndHashCode(callSuper=true)
@ToString(callSuper=true)
public class ManagerSearchAcRequest extends SearchAcRequest {

	private static final long serialVersionUID = 3615974128324362228L;

	@Getter private Integer productLineId;
	@Getter private Boolean withExt;
	/**
	 * As a primitive, it reads false when never set, while withExt stays null if unset.
	 */
	private boolean withParent = false;  //false查不到区域经理是其父级经理
	@Getter private List<String> defaultBizUnits;
	@Getter private List<Integer> excludeMids;// 过滤的account id

	/**
	 * Written by hand with a get prefix, so the property is read as getWithParent.
	 */
	public boolean getWithParent() {
		return withParent;
	}

	public void setProductLineId(Integer productLineId) {
		this.productLineId = productLineId;
	}

	public void setWithExt(Boolean withExt) {
		this.withExt = withExt;
	}
	public void setWithParent(boolean withParent) {
		this.withParent = withParent;
	}
	public void setDefaultBizUnits(List<String> defaultBizUnits) {
		this.defaultBizUnits = defaultBizUnits;
	}

	public void setExcludeMids(List<Integer> excludeMids) {
		this.excludeMids = excludeMids;
	}

}
