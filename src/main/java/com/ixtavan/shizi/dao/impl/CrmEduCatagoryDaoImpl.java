/*
 * Reads education categories from yunying.crm_edu_catagory and their links to customers in
 * yunying.crm_catagory_customer. getAllEduCatagory pages through the categories as beans.
 * getByCustomerIds joins the two tables and returns one concatenated name string per customer, and
 * getByCustomerId wraps it for a single id. getNameById looks up one category name.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmEduCatagoryDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.crm.EduCatagory;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CrmEduCatagoryDaoImpl implements CrmEduCatagoryDao {

	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	private static final String CATEGORY_TABLE = "yunying.crm_edu_catagory";
	private static final String CATAGORY_CUSTOMER_TABLE = "yunying.crm_catagory_customer";
	private static final String CATEGORY_FIELD = " id,name,create_time,update_time ";

	@Override
	public List<EduCatagory> getAllEduCatagory(PageDto pageDto) {
		StringBuilder from = new StringBuilder(" from "+ CATEGORY_TABLE);
		Map<String,Object> para = new HashMap<String,Object>();
		// The parameter map starts empty, so it holds only what appendPage adds for paging.
		JdbcUtil.appendPage(namedParameterJdbcTemplate,from,para,pageDto);
		List<EduCatagory> ret = namedParameterJdbcTemplate.query("select "+ CATEGORY_FIELD + from,para,new BeanPropertyRowMapper<>(EduCatagory.class)); 
		return ret;
	}

	@Override
	public Map<Long, String> getByCustomerIds(Collection<Long> ids) {
		// Grouping by customer gives one row per customer, and group_concat joins that customer's
		// category names with commas. For example, "Math" and "Art" become "Math,Art", in no fixed
		// order. Customers with no category have no row.
		String sql = "select customer_id id,group_concat(name) name from "+CATAGORY_CUSTOMER_TABLE+" as c join "+CATEGORY_TABLE+" as e on c.edu_catagory_id=e.id " 
		+" where customer_id in (:ids) group by customer_id ";
		// The ids go into the IN list as given; unlike the other lookups, there is no empty check
		// here.
		Map<String,Collection<Long>> para = Collections.singletonMap("ids", ids);
		return namedParameterJdbcTemplate.query(sql,para,new ResultSetExtractor<Map<Long,String>>() {

			@Override
			public Map<Long, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, String> map = new HashMap<>();
				while(rs.next()) {
					Long id = rs.getLong("id");
					String name = rs.getString("name");
					map.put(id, name);
				}
				return map;
			}
		});
	}

	@Override
	public String getByCustomerId(Long id) {
		Map<Long, String> map = getByCustomerIds(Arrays.asList(id));
		// If the customer has no category row, the method returns null rather than looking up the
		// key.
		if(MapUtils.isEmpty(map)) {
			return null;
		}
		return map.get(id);
	}

	@Override
	public String getNameById(Long id) {
		StringBuilder sql = new StringBuilder("select name from ").append(CATEGORY_TABLE).append(" where id=:id ");
		// queryForObject expects exactly one row. With no matching id, Spring throws
		// EmptyResultDataAccessException instead of returning null.
		return namedParameterJdbcTemplate.queryForObject(sql.toString(), Collections.singletonMap("id", id), String.class);
	}

}
