/*
 * Declares storage for POS trading records: a batch insert, paged listing by organization ids and
 * time range, lookup by POS number, and updating a record's organization.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.po.mobile.POSTradingRecord;
import com.ixtavan.shizi.dto.PageDto;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface PosTradingRecordDao {
	
	
	public void batchInsert(List<POSTradingRecord> posTradingRecords);

	public List<? extends POSTradingRecord> listPosTreadingRecords(Collection<Integer> orgIds, Date startTime, Date endTime,
			PageDto page);

	public List<POSTradingRecord> listPosTreadingRecordsByPosNumber(String posNumber);
	
	public void updateOrgInfo(Long id, Integer orgId, String orgName);
}
