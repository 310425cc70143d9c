/*
 * Stores and reads one items value for each (mid, business) pair in a custom-items table.
 * editCustomItems works as an upsert: it counts the rows already stored for the pair, then updates
 * items and updated_at if any exist, or inserts a new row with created_at if none do.
 * getCustomItems reads the value back and returns 0 when the pair has no row.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CustomItemDao;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CustomItemDaoImpl implements CustomItemDao{
	
	
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Override
	public int editCustomItems(Integer mid, Integer business, Long item) {
		// One parameter map serves the count, the update and the insert, and each statement binds
		// only the names it uses.
		Map<String,Object> parameter=new HashMap<>();
		parameter.put("mid", mid);
		parameter.put("business", business);
		parameter.put("items", item);
		// The same timestamp fills updated_at on the update path or created_at on the insert path.
		parameter.put("now", new Date());
		int count=namedParameterJdbcTemplate.query("select count(1) from yunying.sz_custom_items where mid=:mid and business=:business", parameter, new ResultSetExtractor<Integer>() {

			@Override
			public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
				if(rs.next()){
					return JdbcUtil.getInt(rs, 1);
				}
				return 0;
			}
		});
		// The check and the write are two separate statements, and the method returns the
		// affected-row count of whichever one ran.
		if(count>0){
			// The update hits every row that matches the pair, so when a pair is stored more than
			// once the count returned can exceed 1.
			return namedParameterJdbcTemplate.update("update yunying.sz_custom_items set items=:items,updated_at=:now where mid=:mid and business=:business", parameter);
		}else{
			return namedParameterJdbcTemplate.update("insert into yunying.sz_custom_items (mid, business, items, created_at) values (:mid,:business,:items,:now)", parameter);
		}

		
	}

	@Override
	public Long getCustomItems(Integer mid, Integer business) {
		Map<String,Object> parameter=new HashMap<>();
		parameter.put("mid", mid);
		parameter.put("business", business);
		return namedParameterJdbcTemplate.query("select items from yunying.sz_custom_items where mid=:mid and business=:business", parameter, new ResultSetExtractor<Long>() {

			@Override
			public Long extractData(ResultSet rs) throws SQLException, DataAccessException {
				// Only the first row is read. When no row exists the result is 0, so a caller
				// cannot tell a missing pair from a stored 0.
				if(rs.next()){
					return JdbcUtil.getLong(rs, 1);
				}
				return 0L;
			}
		});
	}

}
