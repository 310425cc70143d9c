/*
 * Declares storing one bug record, updating a batch of records and sending email.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.po.BugRecord;

import java.util.List;

public interface BugRecordService {
	public void addBug(BugRecord bugRecord);

	public void sendEmail();

	void updateAll(List<BugRecord> bugRecords);
}
