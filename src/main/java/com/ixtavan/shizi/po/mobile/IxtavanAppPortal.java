package com.ixtavan.shizi.po.mobile;

import lombok.Data;

/**
 * A portal of the app, a row of yunying.sz_app_portal.
 */
@Data
public class IxtavanAppPortal {
	private Long id;
	private String name;
	private String icon;
	private String schema;
	private String group;
	private String requiredVersion;
	private String tag;
}
