/*
 * Reads the order records of one CRM customer from yunying.crm_customer_order. It returns a page
 * of order ids, newest finish_time first, and counts the orders whose status equals
 * OrderStatus.SUCC's value.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmCustomerOrderDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.enums.crm.OrderStatus;
import com.ixtavan.shizi.util.JdbcUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CrmCustomerOrderDaoImpl implements CrmCustomerOrderDao {
	private static final String CUSTOMER_ORDE = "yunying.crm_customer_order";
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Override
	public List<Long> getOrderIdsByCostomerId(Long customerId,PageDto page) {
		// The order by clause sits inside the from text, so anything appendPage appends comes
		// after the sort. "select order_id" is put in front only after that.
		StringBuilder from = new StringBuilder(" from "+ CUSTOMER_ORDE +" where customer_id=:customerId order by finish_time desc ");
		Map<String,Object> para = new HashMap<String,Object>();
		para.put("customerId", customerId);
		JdbcUtil.appendPage(namedParameterJdbcTemplate, from, para,page);
		return namedParameterJdbcTemplate.queryForList("select order_id "+from.toString(),para,Long.class);
	}
	
	@Override
	public Long getFinishOrderCount(Long customerId) {
		// count(1) always returns exactly one row, so queryForObject gets a value, which is 0 when
		// the customer has no finished orders.
		StringBuilder from = new StringBuilder("select count(1) from " + CUSTOMER_ORDE + " where customer_id=:customerId and status =:finishStatus");
		Map<String,Object> para = new HashMap<String,Object>();
		para.put("customerId", customerId);
		para.put("finishStatus",OrderStatus.SUCC.getValue());
		return namedParameterJdbcTemplate.queryForObject(from.toString(), para, Long.class);
	}
}
