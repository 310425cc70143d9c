/*
 * Declares one lookup that returns the last trading date as a Timestamp.
 */
package com.ixtavan.shizi.dao.mobile;

import java.sql.Timestamp;

public interface SyncPosTradingDao {

	public Timestamp searchLastTradingDate();
}
