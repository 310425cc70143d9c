/*
 * Reads and writes sales groups across three tables. sz_sales_group_seq holds each group's id,
 * name and valid flag, and sz_sales_group holds the group's member ids as a comma-joined string
 * keyed by seq_id with a valid_date. sz_sales_group_record keeps a log of operations on groups.
 * Creating a group first inserts the seq row to get its generated id, then writes the member row
 * under that id. Deleting a group only sets valid to 0 on the seq row, and the lookups by name or
 * id return only valid=1 rows.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.SalesGroupDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.productline.SalesGroup;
import com.ixtavan.shizi.po.productline.SalesGroupInf;
import com.ixtavan.shizi.po.productline.SalesGroupRecord;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.collect.Maps;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository("salesGroupDao")
public class SalesGroupDaoImpl implements SalesGroupDao {

	private final Logger log = LoggerFactory.getLogger(SalesGroupDaoImpl.class);
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Autowired
	@Qualifier("jdbcTemplateService")
	JdbcTemplate jdbcTemplate;

	@Autowired(required = false)
	ManagerDao managerDao;

	private static final String T_SG_SEQ = "yunying.sz_sales_group_seq";

	private static final String T_SG = "yunying.sz_sales_group";

	/**
	 * Only valid groups block a name, so a deleted group's name can be used again.
	 */
	private static final String QUERY_SG_NAME = "select count(*) from yunying.sz_sales_group_seq where (name=:name and valid=1)";

	private static final String T_SALES_GROUP_RECORD = "yunying.sz_sales_group_record";

	/**
	 * Prefixed to "from ..." fragments to form complete select statements.
	 */
	private static final String QUERY_SGH_KEY = "select * ";

	private static final String INSERT_T_SALES_GROUP_RECORD = "insert into yunying.sz_sales_group_record (seq_id,seq_name,op_time,op_id,op_name,op_type,before_modify,after_modify) values (:seqId, :seqName, :opTime, :opId, :opName, :opType, :beforeModify, :afterModify)";

	private static final String T_PRO_DID = "yunying.sz_revenue_sub_productline_divide";

	private static final String T_PRO_DID_RULE = "yunying.sz_revenue_sub_productline_divide_rule";

	private static final String T_PRO_DID_RULE_SEQ = "yunying.sz_revenue_sub_productline_divide_rule_seq";

	/**
	 * Counts divide entries that name the given member id with divide_role 1 under a rule sequence
	 * that is still valid. isUsing treats any count above zero as "in use".
	 */
	private static final String QUERY_DIVIDE = "select count(*) from "
			+ T_PRO_DID
			+ " d inner join "
			+ T_PRO_DID_RULE
			+ " r on d.rule_id=r.id inner join "
			+ T_PRO_DID_RULE_SEQ
			+ " s on r.seq_id=s.id where s.valid=1 and d.mid=:mid and d.divide_role=1";

	private static final String INSERT_SG_SEQ = "insert into " + T_SG_SEQ
			+ " (name) values (:name)";

	private static final String INSERT_SG = "insert into "
			+ T_SG
			+ " (seq_id,mids,valid_date) values (:seq_id,:mids,:valid_date)";

	private static final String UPDATE_SG = "update " + T_SG
			+ " set mids=:mids,valid_date=:valid_date where seq_id=:seq_id";

	/**
	 * Builds the "from ... where" fragment and adds the key filter only for a non-blank key,
	 * always ending with valid=1. For key " 12 ", the trimmed value is all digits, so :name gets
	 * the untrimmed " 12 " and :name1 gets "%12%". For key "abc", :name is null, so only the like
	 * clause can match.
	 */
	@Override
	public List<SalesGroup> getSalerGroupByNameOrId(String key, PageDto pageDto) {
		StringBuilder sql = new StringBuilder(" from ");
		sql.append(T_SG_SEQ);
		sql.append(" where ");
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
		if (key != null) {
			String trimedName = key.trim();
			if (trimedName.length() != 0) {
				sql.append("(id =:name or name like :name1) and ");
				params.put("name",
						NumberUtils.isDigits(trimedName) ? key : null);
				params.put("name1", "%" + trimedName + "%");
			}
		}
		sql.append(" valid=1 order by id desc ");
		// Paging is applied to the fragment after the ordering, before "select *" is put in front.
		if (pageDto != null) {
			JdbcUtil.appendPage(namedParameterJdbcTemplate, sql, params,
					pageDto);
		}
		List<SalesGroup> salesGroups = JdbcUtil.queryForBeanList(
				namedParameterJdbcTemplate, "select * " + sql.toString(),
				params, SalesGroup.class);
		// A null or empty result becomes an immutable empty list.
		if (salesGroups != null && salesGroups.size() > 0) {
			return salesGroups;
		}
		return Collections.emptyList();
	}

	@Override
	public List<SalesGroup> getSalerGroupById(Integer id) {
		if (id == null) {
			return Collections.emptyList();
		}
		StringBuilder sql = new StringBuilder(" from ");
		sql.append(T_SG_SEQ);
		sql.append(" where id =:id and valid=1");
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
		params.put("id", id);
		List<SalesGroup> salesGroups = JdbcUtil.queryForBeanList(
				namedParameterJdbcTemplate, "select * " + sql.toString(),
				params, SalesGroup.class);
		if (salesGroups != null && salesGroups.size() > 0) {
			return salesGroups;
		}
		return Collections.emptyList();
	}

	/**
	 * The id collection is bound as one parameter, and the named template expands it into the
	 * in-list. Rows are ordered newest valid_date first.
	 */
	@Override
	public List<SalesGroupInf> getSalerGroupInfByIds(Collection<Integer> ids) {
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(T_SG);
		sql.append(" where seq_id in (:seqId) order by valid_date desc");
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
		params.put("seqId", ids);
		return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate,
				sql.toString(), params, SalesGroupInf.class);
	}

	@Override
	public boolean isValidSGToInsert(String name) {
		if (StringUtils.isBlank(name)) {
			return false;
		}
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
		params.put("name", name);
		int num = JdbcUtil.queryForInt(namedParameterJdbcTemplate,
				QUERY_SG_NAME, params);
		return num == 0;
	}

	@Override
	public boolean isUsing(Integer id) {
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
		params.put("mid", id);
		int num = JdbcUtil.queryForInt(namedParameterJdbcTemplate, QUERY_DIVIDE,
				params);
		log.debug("validate the sales group is using -> {}", num);
		return num > 0;
	}

	/**
	 * Adds one calendar day in the default time zone, so an instant on the 5th becomes the same
	 * time on the 6th. A null date is returned as is.
	 */
	private Date addDateOneDay(Date date) {
		if (null == date) {
			return date;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, 1); // 日期加1天
		date = c.getTime();

		return date;
	}

	@Override
	public long insertSalesGroup(SalesGroup sgp) {
		// A blank name returns -1 before anything is inserted.
		if (StringUtils.isBlank(sgp.getName())) {
			return -1;
		}
		Map<String, Object> t_sg_seqParams = Maps.newHashMapWithExpectedSize(1);
		t_sg_seqParams.put("name", sgp.getName());
		JdbcUtil.logParamMap(t_sg_seqParams);
		// 获取tseq的主键　ｓｇId
		final Long seq_id = JdbcUtil.insertTableWithGeneratedKey(
				namedParameterJdbcTemplate, INSERT_SG_SEQ, t_sg_seqParams);

		Map<String, Object> t_sgParams = Maps.newHashMapWithExpectedSize(3);
		t_sgParams.put("seq_id", seq_id);

		// Joins member ids with commas and no trailing comma. For example, [3, 7, 9] becomes
		// "3,7,9", [5] becomes "5", and an empty list becomes "".
		StringBuffer sb = new StringBuffer();
		List<Integer> list = sgp.getMembers();
		for (int i = 0; i < list.size() - 1; i++) {
			sb.append(list.get(i) + ",");
		}
		if (!list.isEmpty()) {
			sb.append(list.get(list.size() - 1));
		}
		t_sgParams.put("mids", sb.toString());
		// The member list takes effect from this moment tomorrow, not today.
		t_sgParams.put("valid_date", addDateOneDay(new Date()));
		namedParameterJdbcTemplate.update(INSERT_SG, t_sgParams);
		// Returns the generated group id, not a row count.
		return seq_id;
	}

	@Override
	public void updateSalesGroup(SalesGroup sgp) {
		// A null member list leaves the stored row unchanged, while an empty list stores "".
		if (sgp.getMembers() == null) {
			return;
		}
		Map<String, Object> t_sgParams = Maps.newHashMapWithExpectedSize(4);

		StringBuffer sb = new StringBuffer();
		List<Integer> list = sgp.getMembers();
		for (int i = 0; i < list.size() - 1; i++) {
			sb.append(list.get(i) + ",");
		}
		if (!list.isEmpty()) {
			sb.append(list.get(list.size() - 1));
		}
		t_sgParams.put("mids", sb.toString());
		t_sgParams.put("valid_date", addDateOneDay(new Date()));
		t_sgParams.put("seq_id", sgp.getId());
		// Rewrites members and valid_date for every sz_sales_group row with this seq_id.
		namedParameterJdbcTemplate.update(UPDATE_SG, t_sgParams);
	}

	@Override
	public void deleteSalesGroup(SalesGroup sgp) {
		if (sgp.getId() == null) {
			return;
		}
		// Soft delete: the seq row is marked invalid and the member row is left as it is.
		jdbcTemplate.update("update " + T_SG_SEQ + " set valid=0 where id = ?",
				sgp.getId());
	}

	@Override
	public Integer insertSalesGroupRecord(SalesGroupRecord sgr) {

		// SalesGroupRecord decides validity itself, and an invalid record throws instead of
		// returning a key.
		if (sgr.isNotValidToInsert()) {
			throw new IllegalArgumentException("insert invalid parameters");
		}
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(8);
		params.put("seqId", sgr.getSeqId());
		params.put("seqName", sgr.getSeqName());
		params.put("opTime", sgr.getOpTime());
		params.put("opId", sgr.getOpId());
		params.put("opName", sgr.getOpName());
		params.put("opType", sgr.getOpType());
		params.put("beforeModify", sgr.getBeforeModify());
		params.put("afterModify", sgr.getAfterModify());

		JdbcUtil.logParamMap(params);
		Long key = JdbcUtil.insertTableWithGeneratedKey(
				namedParameterJdbcTemplate, INSERT_T_SALES_GROUP_RECORD, params);
		return key.intValue();
	}

	@Override
	public List<SalesGroupRecord> getSalesGroupHistory(String key,
			PageDto pageDto) {
		StringBuilder showAll = new StringBuilder("from ");
		showAll.append(T_SALES_GROUP_RECORD);
		showAll.append(" order by id desc ");
		// With no key, all records are paged with no parameters and read through the plain
		// JdbcTemplate.
		if (key == null || key.trim().length() == 0) {
			JdbcUtil.appendPage(namedParameterJdbcTemplate, showAll, null,
					pageDto);
			List<SalesGroupRecord> list = JdbcUtil.queryForBeanList(
					jdbcTemplate, QUERY_SGH_KEY + showAll.toString(),
					SalesGroupRecord.class);
			return list;
		}
		// When the key is not all digits, :key is null, so seq_id matches nothing and only the
		// seq_name prefix can match. For example, "ab" becomes "ab%".
		StringBuilder from = new StringBuilder(
				"from yunying.sz_sales_group_record where seq_id like :key or seq_name like :key1 order by id desc ");
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
		if (key != null) {
			String trimedKey = key.trim();
			if (trimedKey.length() != 0) {
				params.put("key", NumberUtils.isDigits(trimedKey) ? key : null);
				params.put("key1", trimedKey + "%");
			}
		}
		JdbcUtil.appendPage(namedParameterJdbcTemplate, from, params, pageDto);
		JdbcUtil.logParamMap(params);
		List<SalesGroupRecord> list = JdbcUtil.queryForBeanList(
				namedParameterJdbcTemplate, QUERY_SGH_KEY + from.toString(),
				params, SalesGroupRecord.class);
		return list;
	}
}
