/*
 * Declares querying a sell clue's suspect clues, clearing them one at a time or by suspect type,
 * and adding SuspectClue entries in batch.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.po.SuspectClue;

import java.util.List;

public interface SuspectClueService {

	MobileResponse querySuspectClue(long sellClueId);

	void clearSuspectClue(long clueId, long suspectClueId);

	void clearSuspectClueByType(long clueId, int suspectType);

	void addBatchSuspect(List<SuspectClue> suspects);
}
