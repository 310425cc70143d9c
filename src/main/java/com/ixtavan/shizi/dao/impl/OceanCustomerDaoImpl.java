/*
 * Answers whether a customer mid has any row of a given ocean type in yunying.crm_ocean_customer.
 * It binds both values into a count query and turns the count into a boolean.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.OceanCustomerDao;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class OceanCustomerDaoImpl implements OceanCustomerDao {
	
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	private static final String GET_OCEAN_CUSTMER_BY_MID_AND_OCEANTYPE = 
			"select count(1) as cnt from yunying.crm_ocean_customer  where mid = :mid and ocean_type = :oceanType";

	@Override
	public boolean hasOceanCustomer(Integer mid, OceanType oceanType){
		// A null mid or oceanType fails here with a NullPointerException carrying the given
		// message, before any query runs.
		Preconditions.checkNotNull(mid, "mid can not be null.");
		Preconditions.checkNotNull(oceanType, "oceanType can not be null.");
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
		params.put("mid", mid);
		// The enum's getValue result is what gets compared with the ocean_type column, not the
		// enum constant itself.
		params.put("oceanType", oceanType.getValue());
        return namedParameterJdbcTemplate.query(GET_OCEAN_CUSTMER_BY_MID_AND_OCEANTYPE, params, new ResultSetExtractor<Boolean>() {

			@Override
			public Boolean extractData(ResultSet rs) throws SQLException, DataAccessException {
				// A count query returns one row, so the false branch only covers an empty result
				// set.
				if (rs.next()) {
					// The value is read by the "cnt" alias from the select, so renaming that alias
					// would break this lookup.
					Integer count = JdbcUtil.getInt(rs, "cnt");
					return count > 0;
				}
				return false;
			}
		});
	}
}
