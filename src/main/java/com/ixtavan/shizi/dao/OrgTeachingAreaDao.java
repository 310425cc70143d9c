/*
 * Declares OrgTeachingArea lookups on top of CommonDao, typed with OrgTeachingArea and Long: a
 * list by org id, or one record by org and area id.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.org.OrgTeachingArea;

import java.util.List;

public interface OrgTeachingAreaDao extends CommonDao<OrgTeachingArea, Long> {
	List<OrgTeachingArea> getOrgTeachingAreaList(Long orgId);
	
	OrgTeachingArea getByOrgIdAndAreaId(Long org_id,Long area_id);
}
