/*
 * Declares SuspectClue listing, status updates and deletion by type on top of CommonDao, plus a
 * paged SellClueInfo listing.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.SuspectClue;

import java.util.Date;
import java.util.List;

public interface SuspectClueDao extends CommonDao<SuspectClue, Long>{

	List<SuspectClue> selectSuspectClueList(Long clueId,Integer userId,Date start,Date end);

	void updateSuspectClueStatus(Long clueId, Long userId,int type, int status);

	void updateSuspectClueByType(Long clueId, int status,int type, int status1);

	int getPayAttentionClueCount(String cA, Integer status);
	
	/**
	 * Overloads selectSuspectClueList with other parameters and returns SellClueInfo, paged by
	 * PageDto; its cA and status arguments match those of getPayAttentionClueCount.
	 */
	List<SellClueInfo> selectSuspectClueList(String cA, Integer status,PageDto page);

	int deleteSuspectClueByType(Long userId, int type);

}
