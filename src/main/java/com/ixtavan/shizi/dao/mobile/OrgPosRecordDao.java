/*
 * Extends the generic CommonDao for OrgPosRecord with lookups of POS records by one POS number, by
 * several numbers at once or by organization id, plus a batch insert.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.mobile.OrgPosRecord;

import java.util.Collection;
import java.util.List;

public interface OrgPosRecordDao extends CommonDao<OrgPosRecord, Long> {
	
	public OrgPosRecord findOrgPosRecordByPosNumber(String posNumber);

	public List<OrgPosRecord> listAllOrgPosRecordByPosNums(Collection<String> posNums);
	
	public void batchInsert(final List<OrgPosRecord> orgPosRecords);
	
	public OrgPosRecord findOrgPosRecordByOrgId(Long orgId);
	

}
