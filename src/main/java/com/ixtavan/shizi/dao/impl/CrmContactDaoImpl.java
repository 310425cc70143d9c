/*
 * Reads and writes yunying.crm_contact through the service template. It looks up contact types by
 * id, batch-inserts contacts, and collects the phone numbers of each customer. Both lookups return
 * null, not an empty map, when given no ids, so callers must check for null.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmContactDao;
import com.ixtavan.shizi.dto.crm.Contact;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Component;

@Component
public class CrmContactDaoImpl implements CrmContactDao {

	private static final String CRM_CONTACT = "yunying.crm_contact";
	
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Override
	public Map<Long,Integer> getTypeById(Collection<Long> contactIds){
		// A null or empty collection returns null without running a query.
		if(CollectionUtils.isEmpty(contactIds)) {
			return null;
		}
		String sql="select id,type from "+ CRM_CONTACT +" where id in (:contactIds) ";
		Map<String,Object> param =new HashMap<String,Object>();
		param.put("contactIds", contactIds);
		Map<Long,Integer> result=namedParameterJdbcTemplate.query(sql, param, new ResultSetExtractor<Map<Long,Integer>>(){
			@Override
			public Map<Long,Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, Integer> map = new HashMap<>();
				while(rs.next()) {
					Long id = rs.getLong("id");
					// ResultSet.getInt returns 0 for SQL NULL, so a missing type shows up as 0.
					Integer type = rs.getInt("type");
					map.put(id , type);
				}
				return map;
			}
		});
		return result;
	}

	@Override
	public void batchInsert(Collection<Contact> contacts) {
		if(CollectionUtils.isEmpty(contacts)) {
			return;
		}
		StringBuilder sql=new StringBuilder("insert into ").append(CRM_CONTACT).append(" (customer_id,type,name,phone,title) ")
				.append(" values (:customerId,:type,:name,:phone,:title) ");
		
		// Each Contact becomes a bean property source. The placeholders customerId, type, name,
		// phone and title are filled from the Contact properties of those names.
		SqlParameterSource[] batch=SqlParameterSourceUtils.createBatch(contacts.toArray());  
		namedParameterJdbcTemplate.batchUpdate(sql.toString(),batch);
	}
	
	@Override
	public Map<Long,Set<String>> getPhonesByCustomerIds(Collection<Long> customerIds) {
		// A null or empty collection returns null, not an empty map.
		if(CollectionUtils.isEmpty(customerIds)) {
			return null;
		}
		StringBuilder sql=new StringBuilder("select customer_id,phone from ")
		.append(CRM_CONTACT).append(" where customer_id in (:customerIds)");
		return namedParameterJdbcTemplate.query(sql.toString(), Collections.singletonMap("customerIds", customerIds), new ResultSetExtractor<Map<Long,Set<String>>>() {
			@Override
			public Map<Long, Set<String>> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, Set<String>> map = new HashMap<>();
				while(rs.next()) {
					Long id = rs.getLong("customer_id");
					// The first row for a customer creates its set. Phones are kept in a HashSet,
					// so a repeated number for the same customer is stored once.
					Set<String> phones = map.get(id);
					if(phones==null) {
						phones = new HashSet<>();
						map.put(id, phones);
					}
					phones.add(rs.getString("phone"));
				}
				return map;
			}
		});
	}
	
	
	
}
