/*
 * Stores and reads the addresses of CRM customers in yunying.crm_customer_address. batchInsert
 * fills named placeholders from each CustomerAddress bean's properties. The two readers share the
 * same from clause: JdbcUtil.appendPage extends it, and then a select list is put in front, either
 * the full field list mapped to beans or just address_name.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmCustomerAddressDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.crm.CustomerAddress;
import com.ixtavan.shizi.util.JdbcUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Repository;

@Repository
public class CrmCustomerAddressDaoImpl implements CrmCustomerAddressDao{
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    
	private static final String CUSTOMER_ADDRESS = "yunying.crm_customer_address";
	/**
	 * BeanPropertyRowMapper matches these columns to CustomerAddress properties. The spelling
	 * "logitude" is also used for the insert column and its placeholder.
	 */
	private static final String CUSTOMER_ADDRESS_FIELD = " id,logitude,latitude,address_name,customer_id,create_time,update_time,province,city,district ";

	@Override
	public void batchInsert(Collection<CustomerAddress> addresses) {
		if(CollectionUtils.isEmpty(addresses)) {
			return ;
		}
		// The id, create_time and update_time columns are not in the insert list, so no value is
		// sent for them.
		StringBuilder sql=new StringBuilder("insert into ").append(CUSTOMER_ADDRESS).append(" (logitude,latitude,address_name,customer_id,province,city,district) ")
		.append(" values(:logitude,:latitude,:addressName,:customerId,:province,:city,:district)");
		
		SqlParameterSource[] batch=SqlParameterSourceUtils.createBatch(addresses.toArray());  
		namedParameterJdbcTemplate.batchUpdate(sql.toString(),batch);
	}

	@Override
	public List<CustomerAddress>  getByCustomerId(Long customerId,PageDto pageDto) {
		StringBuilder from = new StringBuilder(" from yunying.crm_customer_address where  customer_id=:customerId");
		Map<String,Object> para=new HashMap<String,Object>();
		para.put("customerId", customerId);
		// appendPage gets the from builder and the parameter map before the select list is put in
		// front, so anything it appends lands after the customer_id condition.
		JdbcUtil.appendPage(namedParameterJdbcTemplate, from, para, pageDto);
		return namedParameterJdbcTemplate.query("select "+CUSTOMER_ADDRESS_FIELD+from.toString(),para,new BeanPropertyRowMapper<CustomerAddress>(CustomerAddress.class));
	}

	@Override
	public List<String> getAddressByCustomerId(Long customerId,PageDto pageDto) {
		StringBuilder from = new StringBuilder(" from yunying.crm_customer_address where  customer_id=:customerId");
		Map<String,Object> para=new HashMap<String,Object>();
		para.put("customerId", customerId);
		JdbcUtil.appendPage(namedParameterJdbcTemplate, from, para, pageDto);
		// Returns one address_name string per row, in whatever order the paged query yields.
		return namedParameterJdbcTemplate.queryForList("select address_name "+from.toString(),para,String.class);
	}
}
