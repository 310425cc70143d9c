/*
 * Reads and writes rows of yunying.crm_ocean_customer, each tied by customer_id to a row of
 * yunying.crm_customer and holding type, owner ids, business unit and transfer and follow-up
 * fields. Lookups return the row id, type and mid, or business unit with customer name for given
 * customer ids, and organization customers by phone in the TIAN_XIAO unit. update builds its SET
 * list from whichever keys the map holds and can be made conditional on type or customer status.
 * insertForTx batch-inserts inside the caller's Spring transaction and then maps each new id back
 * to its customer id.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmOceanCustomerDao;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.CustomerType;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.crm.OceanCustomer;
import com.ixtavan.shizi.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CrmOceanCustomerDaoImpl implements CrmOceanCustomerDao {
	private static final String OCEAN_CUSTOMER_TABLE="yunying.crm_ocean_customer";
	private static final String CUSTOMER_TABLE="yunying.crm_customer";
	private static final Logger log = LoggerFactory.getLogger(CrmOceanCustomerDaoImpl.class);
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/**
	 * Used only for its DataSource, to get the transaction-bound connection in insertForTx.
	 */
	@Resource
	private JdbcTemplate jdbcTemplateService;
	
	/**
	 * queryForObject needs exactly one matching row; Spring throws EmptyResultDataAccessException
	 * for none and IncorrectResultSizeDataAccessException for several.
	 */
	@Override
	public Long getId(Long customerId) {
		StringBuffer sql = new StringBuffer("select id from ").append(OCEAN_CUSTOMER_TABLE).append(" where customer_id = :customerId");
		return namedParameterJdbcTemplate.queryForObject(sql.toString(), Collections.singletonMap("customerId", customerId), Long.class);
	}

	/**
	 * The params map both picks the SET columns and supplies their values: each present key adds a
	 * "column = :key," fragment. For {customerId: 7, mid: 3} the SQL becomes update ... set `mid`
	 * = :mid, update_time = now() where `customer_id` = :customerId. customerId must always be in
	 * the map.
	 */
	@Override
	public Integer update(Map<String, Object> params) {
		StringBuilder sql = new StringBuilder();
		sql.append("update ").append(OCEAN_CUSTOMER_TABLE).append(" set ");
		// oceanName is cast to String and checked with StringUtils.hasText; a non-String value
		// throws ClassCastException, while the other keys only need to be non-null.
		if(StringUtils.hasText((String) params.get("oceanName"))){
			sql.append(" `ocean_name` = :oceanName, ");
		}
		if(params.get("oceanType") != null){
			sql.append(" `ocean_type` = :oceanType, ");
		}
		if(params.get("mid") != null){
			sql.append(" `mid` = :mid, ");
		}
		if(params.get("m1id") != null){
			sql.append(" `m1id` = :m1id, ");
		}
		if(params.get("m2id") != null){
			sql.append(" `m2id` = :m2id, ");
		}
		if(params.get("mType") != null){
			sql.append(" `m_type` = :mType, ");
		}
		if(params.get("businessUnit") != null){
			sql.append(" `business_unit` = :businessUnit, ");
		}
		if(params.get("followUpStatus") != null){
			sql.append(" `follow_up_status` = :followUpStatus, ");
		}
		if(params.get("lastTransferToPublicOceanTime") != null){
			sql.append(" `last_transfer_to_public_ocean_time` = :lastTransferToPublicOceanTime, ");
		}
		if(params.get("lastFollowUpTime") != null){
			sql.append(" `last_follow_up_time` = :lastFollowUpTime, ");
		}
		if(params.get("lastTransferToPrivateOceanTime") != null){
			sql.append(" `last_transfer_to_private_ocean_time` = :lastTransferToPrivateOceanTime, ");
		}
		if(params.get("lastTransferOutMid") != null){
			sql.append(" `last_transfer_out_mid` = :lastTransferOutMid, ");
		}
		if(params.get("lastTransferInMid") != null){
			sql.append(" `last_transfer_in_mid` = :lastTransferInMid, ");
		}
		if(params.get("lastTransferTime") != null){
			sql.append(" `last_transfer_time` = :lastTransferTime, ");
		}
		// The always-present update_time assignment closes the SET list, which is why each earlier
		// fragment can end with a comma.
		sql.append(" update_time = now() ").append("where `customer_id` = :customerId");
		// With oceanVerifyType the row changes only if its current ocean_type equals that value;
		// otherwise the returned count is 0.
		if(params.get("oceanVerifyType") != null){
			sql.append(" and ocean_type = :oceanVerifyType");
		}
		// statusList adds a check that the crm_customer row with this id has a status in
		// statusList and not in withoutStatusList, so withoutStatusList must be in the map too or
		// the named template cannot bind it.
		if(params.get("statusList") != null){
			sql.append(" and EXISTS (select 1 from ").append(CUSTOMER_TABLE).append(" where id = :customerId and status in (:statusList) and status NOT IN (:withoutStatusList))");
		}
		// Returns the affected row count, which tells the caller whether the conditions matched.
		return namedParameterJdbcTemplate.update(sql.toString(), params);
	}

	/**
	 * Rows hold only oceanType and mid, aliased to Customer properties, with no customer id tying
	 * each row back to an input id.
	 */
	@Override
	public List<Customer> getOceanType(List<Long> customerIds) {
		StringBuffer sql = new StringBuffer("select ocean_type oceanType, mid from ")
				.append(OCEAN_CUSTOMER_TABLE).append(" where customer_id in (:customerIds)");
		return namedParameterJdbcTemplate.query(sql.toString(), Collections.singletonMap("customerIds", customerIds), new BeanPropertyRowMapper<>(Customer.class));
	}

	@Override
	public List<Customer> getBizUnit(List<Long> customerIds) {
		// The join adds the customer's name; business_unit is aliased to businessUnit so
		// BeanPropertyRowMapper can set it.
		StringBuffer sql = new StringBuffer("select business_unit businessUnit, mid, cc.name from ")
				.append(OCEAN_CUSTOMER_TABLE).append(" coc join ").append(CUSTOMER_TABLE)
				.append(" cc ON cc.id = coc.customer_id")
				.append(" where customer_id in (:customerIds)");
		return namedParameterJdbcTemplate.query(sql.toString(), Collections.singletonMap("customerIds", customerIds), new BeanPropertyRowMapper<>(Customer.class));
	}

	@Override
	public Long insert(OceanCustomer oceanCustomer) {
		StringBuilder sql = new StringBuilder();
		// id, create_time and update_time are left out; every listed column is bound by name from
		// the OceanCustomer getters.
		sql.append("insert into ").append(OCEAN_CUSTOMER_TABLE).append(" (`customer_id`, `ocean_name`, `ocean_type`, `mid`, `m1id`, `m2id`, `m_type`, `business_unit`, `follow_up_status`, `last_transfer_to_public_ocean_time`, `last_follow_up_time`, `last_transfer_to_private_ocean_time`, `last_transfer_out_mid`, `last_transfer_in_mid`, `last_transfer_time`) ");
		sql.append(" values (:customerId, :oceanName, :oceanType, :mid, :m1id, :m2id, :mType, :businessUnit, :followUpStatus, :lastTransferToPublicOceanTime, :lastFollowUpTime, :lastTransferToPrivateOceanTime, :lastTransferOutMid, :lastTransferInMid, :lastTransferTime)");
		KeyHolder keyHolder = new GeneratedKeyHolder();
		namedParameterJdbcTemplate.update(sql.toString(), new BeanPropertySqlParameterSource(oceanCustomer),keyHolder);
		return keyHolder.getKey().longValue();
	}

	@Override
	@Transactional
	public Map<Long,Long> insertForTx(List<OceanCustomer> oceanCustomer) {
		// Null or empty input returns null without touching the database.
		if (CollectionUtils.isEmpty(oceanCustomer)) {
			return null;
		}
		Connection conn = null;
		List<Long> oceanCustomerIds = new LinkedList<>();
		try {
			// This is the connection bound to the @Transactional transaction; the finally block
			// releases it rather than closing it.
			conn = DataSourceUtils.getConnection(jdbcTemplateService.getDataSource());
			StringBuilder sql = new StringBuilder().append("insert into ").append(OCEAN_CUSTOMER_TABLE)
					.append(" (customer_id,create_time,ocean_name,ocean_type,mid,m1id,m2id,m_type,business_unit,follow_up_status) ");
			sql.append(" values (?,?,?,?,?,?,?,?,?,?)");
			// try-with-resources closes the statement and the result set; the connection is left
			// to the finally block.
			try (PreparedStatement pstat = conn.prepareStatement(sql.toString(), new String[] { "id" })) {


			// No element is skipped, so createTime must be non-null: a null throws when getTime is
			// called and the whole batch is rolled back.
			for (OceanCustomer e : oceanCustomer) {
				pstat.setLong(1, e.getCustomerId());
				pstat.setTimestamp(2, new Timestamp(e.getCreateTime().getTime()));
				pstat.setString(3, e.getOceanName());
				pstat.setInt(4, e.getOceanType());
				pstat.setInt(5, e.getMid());
				pstat.setInt(6, e.getM1id());
				pstat.setInt(7, e.getM2id());
				pstat.setInt(8, e.getMType());
				pstat.setInt(9, e.getBusinessUnit());
				pstat.setInt(10, e.getFollowUpStatus());
				pstat.addBatch();
			}
			pstat.executeBatch();
			try (ResultSet rs = pstat.getGeneratedKeys()) {
			while (rs.next()) {
				oceanCustomerIds.add(rs.getLong(1));
			}
			}
			}
		} catch (Exception e) {
			log.warn("Exception={}", e);
			// IllegalStateException is unchecked, so Spring's default rule rolls back the
			// transaction.
			throw new IllegalStateException(e);
		}finally {
			if (conn != null) {
				try {
					DataSourceUtils.releaseConnection(conn, jdbcTemplateService.getDataSource());
				} catch (Exception e) {
					log.warn("Exception={}", e);
				}
			}
		}
		if (oceanCustomerIds.isEmpty()) {
			// todo log
			return null;
		}
		// The reload pairs each new ocean customer id with its customer_id so callers can find the
		// row made for each customer; the HashMap keeps no order.
		StringBuilder sql = new StringBuilder("select id,customer_id from ").append(OCEAN_CUSTOMER_TABLE).append(" where id in (:oceanCustomerIds)");
		return namedParameterJdbcTemplate.query(sql.toString(), Collections.singletonMap("oceanCustomerIds", oceanCustomerIds),
				new ResultSetExtractor<Map<Long,Long>>() {
					@Override
					public Map<Long,Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<Long,Long> map=new HashMap<>();
						while(rs.next()){
							map.put(rs.getLong("id"), rs.getLong("customer_id"));
						}
						return map;
					}
		});
	}

	/**
	 * 根据手机号查询天校机构客户
	 */
	@Override
	public List<Customer> getCustomerByPhones(Collection<String> phones) {
		if (CollectionUtils.isEmpty(phones)) {
			return null;
		}
		// Null or empty phones return null. Otherwise one Customer comes back per
		// organization-type customer whose phone is in the set and whose ocean row is in the
		// TIAN_XIAO unit, carrying ocean_customer_id, customer_id and phone.
		StringBuilder sql = new StringBuilder("select o.id ocean_customer_id,o.customer_id,c.phone").append(" from ")
				.append(OCEAN_CUSTOMER_TABLE)
				.append(" as o inner join ")
				.append(CUSTOMER_TABLE)
				.append(" as c on c.id = o.customer_id ")
				.append("where c.type=:orgType and c.phone in (:phones) and o.business_unit=:tianxiao");
		Map<String, Object> para = new HashMap<>();
		para.put("tianxiao", BusinessUnit.TIAN_XIAO.getValue());
		para.put("orgType", CustomerType.ORGANIZATION.getValue());
		para.put("phones", phones);
		return namedParameterJdbcTemplate.query(sql.toString(), para, new BeanPropertyRowMapper<>(Customer.class));
	}
}
