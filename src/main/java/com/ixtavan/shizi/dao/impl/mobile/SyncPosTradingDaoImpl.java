/*
 * Reads the latest transtaction_date in yunying.sz_pos_trading_record with one aggregate query
 * through the jdbcTemplateService template.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.SyncPosTradingDao;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SyncPosTradingDaoImpl implements SyncPosTradingDao {

	@Autowired
	@Qualifier("jdbcTemplateService")
	private JdbcTemplate jdbcTemplate;

	/**
	 * The time of the latest POS trade already synced; null while none is.
	 */
	@Override
	public Timestamp searchLastTradingDate() {
		String sql = "select max(transtaction_date) from yunying.sz_pos_trading_record";
		// max() over an empty table yields one row holding NULL, so queryForObject returns null
		// rather than failing on an empty result.
		return jdbcTemplate.queryForObject(sql, Timestamp.class);
	}
}
