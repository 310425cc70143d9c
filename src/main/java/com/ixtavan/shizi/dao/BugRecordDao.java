/*
 * Adds one query, selectEmailBugs, to the generic CommonDao operations over BugRecord keyed by
 * Long.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.BugRecord;

import java.util.List;

public interface BugRecordDao extends CommonDao<BugRecord, Long>{
	
	List<BugRecord> selectEmailBugs();
}
