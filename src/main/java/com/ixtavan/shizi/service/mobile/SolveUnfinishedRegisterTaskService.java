/*
 * Declares a pass over unfinished register records and handling of one RegisterRecord.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.po.mobile.RegisterRecord;

public interface SolveUnfinishedRegisterTaskService {
	
	public void solveUnFinishedRegisterRecord();

	public void solve(RegisterRecord record);
}
