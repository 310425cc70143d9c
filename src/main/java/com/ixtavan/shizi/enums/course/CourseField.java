/*
 * Lists course search fields and gives each a column name. getColumn reads a shared map seeded
 * with irregular names, such as solrId to "id" and tag1 to "tag_1". Any other constant is
 * converted from camel case on its first request and cached in the same map. getField returns the
 * constant's own name, and fields returns every constant.
 */
package com.ixtavan.shizi.enums.course;

import com.ixtavan.shizi.enums.common.SolrField;
import com.ixtavan.shizi.util.NamingUtil;

import java.util.HashMap;
import java.util.Map;

public enum CourseField implements SolrField {
	solrId,
	courseId,
	number,
	name,
	status,
	openStatus,
	verifyStatus,
	userId,
	teacher,
	teacherNumber,
	org,
	orgId,
	subjectType,
	subject1,
	subject2,
	subject3,
	courseType,
	way,
	tag1,
	tag2,
	tag3,
	tag4,
	tag5,
	tag6,
	tag7,
	tag8,
	price,
	sections,
	beginTime,
	endTime,
	submitTime,
	duration,
	pv,
	uv,
	payCount,
	payCancelCount,
	attendCount,
	pay,
	m0Id,
	m1Id,
	m2Id,
	m3Id,
	m4Id,
	m5Id;

	private static final Map<CourseField, String> columnByField;
	static {
		columnByField = new HashMap<CourseField, String>() {
			private static final long serialVersionUID = 2093823794756168356L;
			{
				// Seeded entries take precedence over the computed conversion, because getColumn
				// only computes names the map lacks.
				put(solrId, "id");
				put(subject1, "subject_1");
				put(subject2, "subject_2");
				put(subject3, "subject_3");
				put(tag1, "tag_1");
				put(tag2, "tag_2");
				put(tag3, "tag_3");
				put(tag4, "tag_4");
				put(tag5, "tag_5");
				put(tag6, "tag_6");
				put(tag7, "tag_7");
				put(tag8, "tag_8");
			}
		};
	}

	public String getColumn(){
		// Locking the map makes the check-then-insert atomic, since a HashMap written from several
		// threads at once can be corrupted.
		synchronized(columnByField){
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
