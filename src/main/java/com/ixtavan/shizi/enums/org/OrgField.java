/*
 * Lists organisation search fields and maps each to a column name. Only solrId is seeded, mapped
 * to "id". getColumn computes every other name from camel case on first use and caches it under a
 * lock on the shared map. getField and fields return the constant's name and all constants.
 */
package com.ixtavan.shizi.enums.org;

import com.ixtavan.shizi.enums.common.SolrField;
import com.ixtavan.shizi.util.NamingUtil;

import java.util.HashMap;
import java.util.Map;

public enum OrgField implements SolrField {
	solrId,
	statType,
	firstEfficientTime,
	name,
	orgId,
	areaId,
	registerTime,
	shortName,
	signStatus,
	auditStatus,
	type,
	contact,
	mobile,
	email,
	number,
	source,
	comment,
	leadsId,
	deserted,
	mid,
	m0Id,
	m1Id,
	m2Id,
	m3Id,
	m4Id,
	m5Id,
	viewCount,
	teacherCount,
	efficientTeacherCount,
	studentCount,
	commentCount,
	praiseCount,
	expectedClassMoney,
	orderCount,
	paidOrderMoney,
	cancelOrderMoney,
	paidClassMoney,
	nonSpecialOrderCount,
	pv,
	uv,
	startTime,
	q;

	private static final Map<OrgField, String> columnByField;
	static {
		columnByField = new HashMap<OrgField, String>() {
			private static final long serialVersionUID = 2093823794756168356L;
			{
				put(solrId, "id");
			}
		};
	}

	public String getColumn(){
		synchronized (columnByField) {
			if(!columnByField.containsKey(this)){
				columnByField.put(this, NamingUtil.camel2Underline(getField()));
			}
			return columnByField.get(this);
		}
	}

	public String getField(){
		return toString();
	}

	public SolrField[] fields(){
		return values();
	}
}
