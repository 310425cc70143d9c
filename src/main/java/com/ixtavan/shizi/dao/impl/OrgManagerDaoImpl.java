/*
 * Reads and updates organisation records owned by managers, across the org_info, org_account and
 * org_sz_role tables and the statistics tables, using Spring's JdbcTemplate and
 * NamedParameterJdbcTemplate. The paged list, the export list and the summed totals share one
 * build path: initSQL picks the select, joins and key search for a query kind, then generateSQL
 * adds the area, owner, date, sign, type and deserted filters, and the caller adds order and
 * limit. Row mappers read columns by position, so each mapper must stay in step with its select
 * text. The remaining methods run lookups and bulk updates on org_sz_role and org_teachers, keyed
 * by org ids or manager ids.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.SortDto;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.org.OrgContactor;
import com.ixtavan.shizi.dto.org.OrgDetailsDto;
import com.ixtavan.shizi.dto.org.OrgInfoDto;
import com.ixtavan.shizi.dto.org.OrgPerformanceDto;
import com.ixtavan.shizi.enums.Auditstatus;
import com.ixtavan.shizi.enums.VerifyStatus;
import com.ixtavan.shizi.enums.org.OrgSourceType;
import com.ixtavan.shizi.enums.org.OrgType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.org.OrgRoleInfo;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.BeanUtils;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.OneParaActionWithoutReturn;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 
 * @ClassName OrgManagerDaoImpl
 * @Description 机构管理dao层实现类
 *
 */
@Repository
public class OrgManagerDaoImpl implements OrgManagerDao {
	private final Logger log = LoggerFactory.getLogger(OrgManagerDaoImpl.class);
	@Autowired
	@Qualifier("jdbcTemplateService")
	private JdbcTemplate template;
	
	/**
	 * Used only by getDetailsById, to load the manager shown on a single org's detail row.
	 */
	@Autowired
	private ManagerDao managerDao;
	
	/**
	 * Positional-parameter template, used by getOrgIdByClueId, getOrgCountByMid and the batch
	 * insert in addOrg.
	 */
	@Autowired
	@Qualifier("jdbcTemplateService")
	JdbcTemplate jdbcTemplate;
	
	/**
	 * Spring expands a collection bound to a named parameter into one placeholder per element,
	 * which is why the in (:orgIds) style queries here put collections straight into the parameter
	 * map.
	 */
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Used only in the export branch of searchOrgInfoByParams, to fetch the sub-accounts under the
	 * given manager ids.
	 */
	@Autowired
	private AccountApiFacade accountApiFacade;
	
	/**
	 * Query kinds for initSQL. Any value other than PERFORMANCE or COUNT builds the detail query.
	 */
	private static final int DETAIL = 0;
	
	/**
	 * Builds sums of the performance columns over every matching org, for getSumStatistics.
	 */
	private static final int PERFORMANCE = 1;
	
	/**
	 * Builds a count(*) over the matching orgs, which sets the total for paging.
	 */
	private static final int COUNT = 2;
	
	/**
	 * Eight columns, in the order the mapper in searchOrgInfoByRoleIds reads them. The join with
	 * org_account keeps only orgs that have an account row, which the single-owner query below
	 * does not require.
	 */
	private static final String QUERY_ORG_BY_ROLE_IDS_SQL = "select i.org_id, i.area_id, i.org_type, i.contacts, i.createtime, i.updatetime, i.auditstatus, i.sign_status" +
															" from yunying.org_sz_role r, yunying.org_info i, yunying.org_account a" +
															" where a.id=i.org_id and r.org_id=i.org_id and r.role_id in (:roleIds)";
	
	/**
	 * Returns the org_id of the first role row carrying this clue, or null when no row matches.
	 * When several rows match, the database decides which one comes first.
	 */
	@Override
	public Long getOrgIdByClueId(Long clueId){
		String sql ="select org_id from"+
					" yunying.org_sz_role where clue_id="+clueId;
		List<Long> list =jdbcTemplate.queryForList(sql,Long.class);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	
	/**
	 * Finds the orgs owned by any of the given role ids, optionally limited to one deserted value.
	 * A null or empty collection returns an empty list without running a query.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public List<OrgInfo> searchOrgInfoByRoleIds(Collection<Integer> roleIds, Integer deserted) {
		if(CollectionUtils.isEmpty(roleIds)){
			return Collections.emptyList();
		}
		StringBuilder sql = new StringBuilder(QUERY_ORG_BY_ROLE_IDS_SQL);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("roleIds", roleIds);
		if(deserted != null) {
			sql.append(" and r.deserted=:deserted");
			paramMap.put("deserted", deserted);
		}
		// Columns are read by position in the order of QUERY_ORG_BY_ROLE_IDS_SQL. index starts at
		// 0 and is pre-incremented, so the first read is column 1.
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new RowMapper<OrgInfo>(){
			@Override
			public OrgInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
				OrgInfo orgInfo = new OrgInfo();
				int index = 0;
				orgInfo.setOrgId(JdbcUtil.getLong(rs, ++index));
				orgInfo.setAreaId(JdbcUtil.getLong(rs, ++index));
				orgInfo.setOrgType(JdbcUtil.getInt(rs, ++index));
				orgInfo.setContacts(JdbcUtil.getString(rs, ++index));
				orgInfo.setCreateTime(JdbcUtil.getTimestamp(rs, ++index));
				orgInfo.setUpdateTime(JdbcUtil.getTimestamp(rs, ++index));
				orgInfo.setAuditStatus(JdbcUtil.getInt(rs, ++index));
				orgInfo.setSignStatus(JdbcUtil.getInt(rs, ++index));
				return orgInfo;
			}
		});
	}
	
	/**
	 * Marks every role row of the listed orgs as deserted (1), whichever manager owns them.
	 */
	private static final String DESERT_ORG = "update yunying.org_sz_role" +
												" set deserted=1" +
												" where org_id in (:orgIds)";
	
	/**
	 * Returns the row count reported by the update, or 0 for null or empty input without touching
	 * the database.
	 */
	@Override
	public int desertOrg(Collection<Long> orgIds){
		if(orgIds == null || orgIds.isEmpty()) {
			return 0;
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);
		return namedParameterJdbcTemplate.update(DESERT_ORG, paramMap);
	}
	
	/**
	 * Clears the deserted flag and hands the orgs to manager mid in one statement.
	 */
	private static final String REUSE_ORG = "update yunying.org_sz_role" +
												" set deserted=0, role_id=:mid" +
												" where org_id in (:orgIds)";
	
	/**
	 * Needs both a manager id and at least one org id. Otherwise nothing is updated and 0 comes
	 * back.
	 */
	@Override
	public int reuseOrg(Integer mid, Collection<Long> orgIds) {
		if(mid == null || orgIds == null || orgIds.isEmpty()){
			return 0;
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("mid", mid);
		paramMap.put("orgIds", orgIds);
		return namedParameterJdbcTemplate.update(REUSE_ORG, paramMap);
	}
	
	/**
	 * Same eight columns as QUERY_ORG_BY_ROLE_IDS_SQL, but for a single owner and without the
	 * org_account join.
	 */
	private static final String QUERY_ORG_BY_ROLE_ID_SQL = "select i.org_id, i.area_id, i.org_type, i.contacts, i.createtime, i.updatetime, i.auditstatus, i.sign_status" +
															" from yunying.org_sz_role r, yunying.org_info i" +
															" where r.org_id=i.org_id and r.role_id=:roleId";

	/**
	 * Lists the orgs owned by one role id, optionally filtered by deserted. The deserted clause is
	 * appended after the role_id condition, so it starts with and.
	 */
	@Override
	public List<OrgInfo> searchMyOrgInfo(Integer roleId, Integer deserted) {
		StringBuilder sql = new StringBuilder(QUERY_ORG_BY_ROLE_ID_SQL);
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("roleId", roleId);
		if(deserted != null) {
			sql.append(" and r.deserted=:deserted");
			paramMap.put("deserted", deserted);
		}
		// mapRow assigns a new OrgInfo to the holder field on each call, so no two rows share an
		// object.
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new RowMapper<OrgInfo>() {
			OrgInfo orgInfo = null;
			@Override
			public OrgInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
				orgInfo = new OrgInfo();
				int index = 0;
				orgInfo.setOrgId(JdbcUtil.getLong(rs, ++index));
				orgInfo.setAreaId(JdbcUtil.getLong(rs, ++index));
				orgInfo.setOrgType(JdbcUtil.getInt(rs, ++index));
				orgInfo.setContacts(JdbcUtil.getString(rs, ++index));
				orgInfo.setCreateTime(JdbcUtil.getTimestamp(rs, ++index));
				orgInfo.setUpdateTime(JdbcUtil.getTimestamp(rs, ++index));
				orgInfo.setAuditStatus(JdbcUtil.getInt(rs, ++index));
				orgInfo.setSignStatus(JdbcUtil.getInt(rs, ++index));
				return orgInfo;
			}
		});
	}
	
	/**
	 * @Description 查询机构信息的sql基础语句
	 */
	private static final String QUERY_ORG_SELECT = "select i.first_efficient_time, i.name, i.org_id, i.area_id, i.createtime, i.shortname," +
														" i.sign_status, i.auditstatus, r.source_id, i.org_type, i.contacts, a.mobile, a.email," +
														" r.role_id, a.number, r.comment, r.clue_id, r.deserted," +
														" b.view_count, b.teacher_count, b.efficient_teacher_count, b.student_count," +
														" b.comment_count, b.praise_count, b.expected_class_money," +
														" s.order_count, s.paid_order_money, s.cancel_order_money, s.paid_class_money," +
														" s.non_special_order_count, s.pv, s.uv," +
														" omm.m2id_0, omm.m1id_0, omm.m1id_1, omm.m1id_2, omm.m1id_3, omm.m1id_4, omm.m1id_5," +
														" omm.m0id_0, omm.m0id_1, omm.m0id_2, omm.m0id_3, omm.m0id_4, omm.m0id_5";

	/**
	 * @Description 查询机构运营业绩查询
	 */
	private static final String QUERY_TOTAL_PERFORMANCE = "select sum(s.order_count), sum(s.paid_order_money), sum(s.cancel_order_money)," +
															"sum(s.paid_class_money), sum(s.non_special_order_count), sum(s.pv), sum(s.uv)";
	
	/**
	 * Comma join of the three base tables. The join conditions come later from QUERY_ORG_WHERE, so
	 * every builder that uses this text must also append that where clause. The left joins that
	 * follow put their on conditions on a.id, and a is the last table in this list.
	 */
	private static final String QUERY_ORG_FROM = " from yunying.org_info i, yunying.org_sz_role r, yunying.org_account a";
	
	/**
	 * @Description 基础数据统计表
	 */
	private static final String BASE_STATISTICS_TABLE = " yunying_statistics.sz_org_basic_statistics b";
	
	/**
	 * Maps each interval string from BizConf.STATISTICS_INTERVAL to its statistics table name. It
	 * is filled once in the static block below, and the methods here only read it.
	 */
	private static final Map<String, String> STATISTICS_TABLE_MAP = new HashMap<String, String>(BizConf.STATISTICS_INTERVAL.length);
	
	static{
		StringBuilder sql = new StringBuilder();
		// Builds one table name per interval. Interval "x" maps to "
		// yunying_statistics.sz_org_statistics_x". The leading space is needed because the name is
		// appended straight after " left join" or " from".
		for(String interval : BizConf.STATISTICS_INTERVAL){
			// Empties the shared builder so each name starts fresh instead of carrying the
			// previous interval's text.
			sql.setLength(0);
			sql.append(" yunying_statistics.sz_org_statistics_").append(interval);
			STATISTICS_TABLE_MAP.put(interval, sql.toString());
		}
	}
	
	/**
	 * @Description 构造机构sql通用条件
	 */
	private static final String QUERY_ORG_WHERE = " where a.id=i.org_id and i.org_id=r.org_id  ";
	
	
	/**
	 * Uses the same join and conditions as QUERY_ORG_FROM plus QUERY_ORG_WHERE, with no statistics
	 * joins. Filters appended after it therefore start with and.
	 */
	private static final String QUERY_ORG_COUNT_SQL = "select count(*) from yunying.org_info i, yunying.org_sz_role r,yunying.org_account a where a.id=i.org_id and i.org_id=r.org_id";
	
	/**
	 * Seven unqualified columns read by position in getPerformanceById and
	 * getPerformanceDetailById. The latter appends start_time as an eighth.
	 */
	private static final String QUERY_ORG_PERFORMANCE_SELECT = "select order_count, paid_order_money, cancel_order_money, paid_class_money, non_special_order_count, pv, uv";
	
	/**
	 * Sixteen columns with no statistics joins, read by position in searchOrgInfoByParams(String).
	 * The last three are r.role_id, a.number and r.deserted.
	 */
	private static final String QUERY_ALL_ORG_SQL = "select i.first_efficient_time, i.name, i.org_id, i.area_id, i.createtime, i.shortname," +
													" i.sign_status, i.auditstatus, r.source_id, i.org_type, i.contacts, a.mobile, a.email, r.role_id, a.number, r.deserted" +
													" from yunying.org_info i, yunying.org_sz_role r,yunying.org_account a where a.id=i.org_id and i.org_id=r.org_id";

	
	/**
	 * Starts a query of the given kind, then adds the filters every kind shares: the optional
	 * start_time on the statistics join, the org id list, the audit status switch and the key
	 * search. Every named value it uses goes into param, which the caller passes on to generateSQL
	 * and the template. Example: COUNT with status 1 and query "abc" yields the count SQL plus "
	 * and i.auditstatus=:auditstatus and i.shortname like :shortname", with param holding the pass
	 * status and "%abc%".
	 */
	private StringBuilder initSQL(String query, Integer status, Map<String, Object> param, String interval, Date startTime,
			int type, Collection<? extends Number> orgIds){
		StringBuilder sb;
		switch(type){
		// Sums run over the joined rows. The left joins keep orgs that have no statistics row, and
		// the null columns of those orgs add nothing to the SQL sums.
		case PERFORMANCE:
			sb = new StringBuilder(QUERY_TOTAL_PERFORMANCE);
			sb.append(QUERY_ORG_FROM);
			sb.append(" left join");
			// The table name comes only from STATISTICS_TABLE_MAP, so interval should be one of
			// BizConf.STATISTICS_INTERVAL. A missing key would append the text "null".
			sb.append(STATISTICS_TABLE_MAP.get(interval));
			sb.append(" s");
			// start_time is part of the join condition, not the where clause. An org with no
			// statistics row for that time is therefore still kept, with null statistics.
			sb.append(" on a.id=s.org_id");
			if(startTime != null){
				sb.append(" and s.start_time=:startTime");
				param.put("startTime", startTime);
			}
			sb.append(" left join");
			sb.append(BASE_STATISTICS_TABLE);
			sb.append(" on a.id=b.org_id");
			sb.append(QUERY_ORG_WHERE);
			if(GenericsUtils.notNullAndEmpty(orgIds)){
				sb.append(" and i.org_id in(:orgIds) ");
				param.put("orgIds", orgIds);
			}
			break;
		// The count query joins no statistics tables, so interval and startTime play no
		// part in it.
		case COUNT:
			sb = new StringBuilder(QUERY_ORG_COUNT_SQL);
			if(GenericsUtils.notNullAndEmpty(orgIds)){
				sb.append(" and i.org_id in(:orgIds) ");
				param.put("orgIds", orgIds);
			}
			break;
		// Besides the statistics tables, this also joins sz_org_manager_map, whose omm columns
		// close the select list that getDetail reads.
		case DETAIL:
		default:
			sb = new StringBuilder(QUERY_ORG_SELECT);
			sb.append(QUERY_ORG_FROM);
			sb.append(" left join yunying.sz_org_manager_map omm on a.id=omm.org_id");
			sb.append(" left join");
			sb.append(STATISTICS_TABLE_MAP.get(interval));
			sb.append(" s");
			sb.append(" on a.id=s.org_id");
			if(startTime != null){
				sb.append(" and s.start_time=:startTime");
				param.put("startTime", startTime);
			}
			sb.append(" left join");
			sb.append(BASE_STATISTICS_TABLE);
			sb.append(" on a.id=b.org_id");
			sb.append(QUERY_ORG_WHERE);
			if(GenericsUtils.notNullAndEmpty(orgIds)){
				sb.append(" and i.org_id in(:orgIds) ");
				param.put("orgIds", orgIds);
			}
			break;
		}
		// Status 0 excludes passed audits and status 1 keeps only passed ones. Other values,
		// including 2, add no audit filter here.
		if(status != null){
			switch(status){
			case 0:
				sb.append(" and i.auditstatus!=:auditstatus");
				param.put("auditstatus", VerifyStatus.PASS.getStatus());
				break;
			case 1:
				sb.append(" and i.auditstatus=:auditstatus");
				param.put("auditstatus", VerifyStatus.PASS.getStatus());
				break;
			}
		}
		// The key search comes after the status filter. generateSQL then appends its own and
		// clauses after it.
		if(StringUtils.isNotBlank(query)){
			queryCondition(sb, query, true, param);
		}
		return sb;
	}
	
	/**
	 * Appends the condition-driven filters to a query begun by initSQL, each as an and clause
	 * whose value goes into param under a fixed key. mids is dereferenced whenever status is not
	 * 2, and loginManager whenever status is 2, so the one used must not be null.
	 */
	private StringBuilder generateSQL(StringBuilder sb, OrgQueryConditions condition, Manager loginManager, Collection<Integer> mids,
			Map<String, Object> param){
		Integer status = condition.getStatus();
		Integer areaLevel = condition.getAreaLevel();
		Long areaId = condition.getAreaId();
		if(areaLevel != null && areaId != null){
			AreaUtils.AreaLevel areaLevelEnum = AreaUtils.AreaLevel.valueOf(areaLevel);
			int offset = 1;
			if(areaLevelEnum != null){
				offset = areaLevelEnum.getDivNum();
			}
			// Keeps rows whose area_id, rounded down to a multiple of offset, equals areaId. If
			// getDivNum gives 100, area_id 110105 becomes floor(1101.05)*100 = 110100, so it
			// matches areaId 110100. An unknown level keeps offset 1, which means an exact match.
			sb.append(" and floor(i.area_id/").append(offset).append(")*").append(offset);
			sb.append("=:area_id");
			param.put("area_id", areaId);
		}
		//添加查询条件
		//专属顾问身份的用户，查询自己管理的机构，而不是查询下属管理的机构
		if(status != null && status.intValue() == 2){
			sb.append(" and r.role_id=:loginId");
			param.put("loginId", loginManager.getId());
		}else if(!mids.isEmpty()){
			sb.append(" and r.role_id in (:mids)");
			param.put("mids", mids);
		}
		if(condition.getRegisterStart() != null){
			sb.append(" and i.createtime>=:registerStart");
			param.put("registerStart", condition.getRegisterStart());
		}
		if(condition.getRegisterEnd() != null){
			sb.append(" and i.createtime<=:registerEnd");
			param.put("registerEnd", condition.getRegisterEnd());
		}
		if(condition.getEffectiveStart() != null){
			sb.append(" and i.first_efficient_time>=:effectiveStart");
			param.put("effectiveStart", condition.getEffectiveStart());
		}
		if(condition.getEffectiveEnd() != null){
			sb.append(" and i.first_efficient_time<=:effectiveEnd");
			param.put("effectiveEnd", condition.getEffectiveEnd());
		}
		if(condition.getSignStatus() != null){
			// With the unsigned value, only sign_status 0 is matched. Otherwise auditstatus must be one
			// of the values, and the org must also be signed (sign_status = BizConf.TRUE).
			if(condition.getSignStatus().contains(Auditstatus.UNSIGN.getValue())){
				sb.append(" and i.sign_status=:signStatus");
				param.put("signStatus", 0);
			}else {
				sb.append(" and i.auditstatus in (:auditStatus) and i.sign_status=:signStatus");
				param.put("auditStatus", condition.getSignStatus());
				param.put("signStatus", BizConf.TRUE);
			}
		}
		if(condition.getType() != null){
			sb.append(" and i.org_type in (:orgType)");
			param.put("orgType", condition.getType());
		}
		if(condition.getDeserted() != null){
			sb.append(" and r.deserted=:deserted");
			param.put("deserted", condition.getDeserted());
		}
		return sb;
	}
	
	/**
	 * Totals the performance columns over the orgs chosen by the same filters as
	 * searchOrgInfoByParams, ignoring paging. A null condition returns an empty DTO without
	 * querying.
	 */
	@Override
	public OrgDetailsDto getSumStatistics(OrgQueryConditions condition) {
		if(condition == null){
			return new OrgDetailsDto();
		}
		// The login manager is read from ThreadLocalHelper for the current thread. generateSQL
		// uses it only when status is 2.
		Manager loginManager = ThreadLocalHelper.getLoginUser();
		Collection<Integer> mids = condition.getMids();
		//初始化查询条件
		Map<String, Object> param = new HashMap<>();
		// Builds the summed-performance query with the same filters as the list. Without a group
		// by, it returns at most one row.
		StringBuilder sqlSb = initSQL(condition.getKey(), condition.getStatus(), param, condition.getStatisticalInterval(),
				condition.getStatisticalStart(), PERFORMANCE, condition.getOrgIds());
		StringBuilder sql = generateSQL(sqlSb, condition, loginManager, mids, param);
		return namedParameterJdbcTemplate.query(sql.toString(), param, new ResultSetExtractor<OrgDetailsDto>() {
			@Override
			public OrgDetailsDto extractData(ResultSet rs) throws SQLException, DataAccessException {
				OrgDetailsDto result = new OrgDetailsDto();
				int index = 0;
				// With no row, the DTO comes back with its defaults.
				if(rs.next()){
					result.setTotalOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					Double paidOrderMoney = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index));
					Double cancelOrderMoney = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index));
					// Total order money is the summed paid amount minus the summed cancelled
					// amount, each read as a non-null double first. Paid 1000 and cancelled 250
					// give 750.
					result.setTotalOrderMoney(ArithUtil.sub(paidOrderMoney, cancelOrderMoney));
					result.setTotalPaidClassMoney(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index)));
					result.setTotalNonSpecialOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					result.setTotalPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					result.setTotalUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
				}
				return result;
			}
		});
	}
	
	/**
	 * With a pageDto, this counts the matches, validates paging and fetches one sorted page, with
	 * one manager hover per row. Without a pageDto, it returns every match ordered by i.id desc,
	 * with a list of hovers per owner, for export. A null condition returns an empty list.
	 */
	@Override
	public List<OrgInfoDto> searchOrgInfoByParams(OrgQueryConditions condition, PageDto pageDto){
		if(condition == null){
			return Collections.emptyList();
		}
		Manager loginManager = ThreadLocalHelper.getLoginUser();
		Collection<Integer> mids = condition.getMids();
		Collection<Manager> managers = condition.getManagers();
		Map<String, Object> param = new HashMap<>();
		List<OrgInfoDto> orgInfoDtos = new ArrayList<OrgInfoDto>();
		if(pageDto != null){
			// Built once before any query, from condition.getManagers() and the login manager. It
			// is attached to each row by owner id.
			Map<Integer, HoverObj> managerHoverMap = getManagerHoverMap(managers, loginManager);
			//获取机构列表总数
			//初始化查询条件
			StringBuilder sqlSb = initSQL(condition.getKey(), condition.getStatus(), param, condition.getStatisticalInterval(),
					condition.getStatisticalStart(), COUNT, condition.getOrgIds());
			StringBuilder sql = generateSQL(sqlSb, condition, loginManager, mids, param);
			// param is shared by the count and the detail query. Both builds put the same keys
			// with the same values, so the second overwrites harmlessly.
			pageDto.setCount(namedParameterJdbcTemplate.query(sql.toString(), param, new ResultSetExtractor<Integer>() {
				@Override
				public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
					if(rs.next()){
						return JdbcUtil.getInt(rs, 1);
					}
					return 0;
				}
			}));
			// Called only after the total count is set on pageDto.
			pageDto.validate();
			
			// Rebuilds the query from scratch for the detail kind. The count builder cannot be
			// reused because its select clause differs.
			sqlSb = initSQL(condition.getKey(), condition.getStatus(), param, condition.getStatisticalInterval(),
					condition.getStatisticalStart(), DETAIL, condition.getOrgIds());
			sql = generateSQL(sqlSb, condition, loginManager, mids, param);
			SortDto sort = pageDto.getSort();
			// String.valueOf takes whatever type getOrder returns. Trimming lets " desc " pass
			// isSortOrder.
			String order = (sort == null || sort.getOrder() == null) ? null : String.valueOf(sort.getOrder()).trim();
			// The sort column comes only from OrgInfoDto.getFiledByName, and the order must be asc
			// or desc, so caller text never reaches the SQL as is. Anything else falls back to
			// i.id desc.
			if(sort == null || OrgInfoDto.getFiledByName(sort.getField()) == null || !isSortOrder(order)){
				sql.append(" order by i.id desc");
			}else{
				sql.append(" order by ").append(OrgInfoDto.getFiledByName(sort.getField()));
				sql.append(" ").append(order);
			}
			// MySQL "limit offset,count". firstNum 20 with pageSize 10 returns rows 21 to 30.
			sql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
			// Passing only the single-hover map makes the callback set managerHover and leave
			// managerNames unset.
			orgInfoDtos = getDetailOrgInfoDtos(sql, param, managerHoverMap, null);
		}else{
			//导出查询列表，使用主管能看到的所有机构
			Map<Integer,List<AccountDto>> subAccountMap = accountApiFacade.getSubAccountsMapBySearchDown(mids);
			Map<Integer, List<HoverObj>> managerHoversMap = getManagerHoversMap(subAccountMap, loginManager);
			//初始化查询条件
			StringBuilder sqlSb = initSQL(condition.getKey(), condition.getStatus(), param, condition.getStatisticalInterval(),
					condition.getStatisticalStart(), DETAIL, condition.getOrgIds());
			StringBuilder sql = generateSQL(sqlSb, condition, loginManager, mids, param);
			// The export list has no limit clause, so every matching row is returned.
			sql.append(" order by i.id desc");
			orgInfoDtos = getDetailOrgInfoDtos(sql, param, null, managerHoversMap);
		}
		return orgInfoDtos;
	}

	/**
	 * Case-insensitive, so "ASC" and "Desc" pass. A null order fails both equalsIgnoreCase tests
	 * and gives false.
	 */
	private static boolean isSortOrder(String order) {
		return "asc".equalsIgnoreCase(order) || "desc".equalsIgnoreCase(order);
	}

	/**
	 * Maps every row through getDetail and lets the callback fill the hover fields from whichever
	 * map is non-null. A row whose owner id is missing from that map gets null in the field.
	 */
	private List<OrgInfoDto> getDetailOrgInfoDtos(StringBuilder sql, Map<String, Object> param, final Map<Integer, HoverObj> managerHoverMap,
			final Map<Integer, List<HoverObj>> managerHoversMap) {
		List<OrgInfoDto> orgInfoDtos = namedParameterJdbcTemplate.query(sql.toString(), param, new RowMapper<OrgInfoDto>() {
			@Override
			public OrgInfoDto mapRow(ResultSet rs, int rowNum) throws SQLException {
				return getDetail(rs, new OneParaActionWithoutReturn<OrgInfoDto>(){
					@Override
					public void doAction(OrgInfoDto dto) {
						if(managerHoverMap != null){
							dto.setManagerHover(managerHoverMap.get(dto.getCurrentManagerId()));
						}
						if(managerHoversMap != null){
							dto.setManagerNames(managerHoversMap.get(dto.getCurrentManagerId()));
						}
					}
				});
			}
		});
		return orgInfoDtos;
	}
	
	/**
	 * Reads columns by position, so the order must match QUERY_ORG_SELECT exactly: 45 columns,
	 * from first_efficient_time through m0id_5. Adding or moving a select column means changing
	 * this method at the same point.
	 */
	private OrgInfoDto getDetail(ResultSet rs, OneParaActionWithoutReturn<OrgInfoDto> action)
			throws SQLException {
		OrgInfoDto dto = new OrgInfoDto();
		int index = 0;
		dto.setFirstEfficientTime(JdbcUtil.getTimestamp(rs, ++index));
		dto.setName(JdbcUtil.getString(rs, ++index));
		dto.setOrgId(JdbcUtil.getLong(rs, ++index));
		dto.setArea(AreaUtils.getAreaDtoByCode(JdbcUtil.getLong(rs, ++index)));
		dto.setRegisterTime(JdbcUtil.getTimestamp(rs, ++index));
		dto.setShortName(JdbcUtil.getString(rs, ++index));
		Integer signStatus = JdbcUtil.getInt(rs, ++index);
		Integer auditstatus = JdbcUtil.getInt(rs, ++index);
		Integer status = 0;
		// A null or 0 sign_status always shows as unsigned. Otherwise the audit status is shown,
		// with null read as 0.
		if(signStatus == null || signStatus == 0){
			status = Auditstatus.UNSIGN.getValue();
		}else{
			status = auditstatus == null ? 0 : auditstatus;
		}
		dto.setStatus(status);
		dto.setSource(OrgSourceType.fromCode(JdbcUtil.getInt(rs, ++index)).getLabel());
		dto.setType(OrgType.getDescByCode(JdbcUtil.getInt(rs, ++index)));
		// Java evaluates arguments left to right, so contacts, mobile and email are read in select
		// order.
		dto.setContacts(new OrgContactor(JdbcUtil.getString(rs, ++index), JdbcUtil.getString(rs, ++index),JdbcUtil.getString(rs, ++index)));
		dto.setCurrentManagerId(JdbcUtil.getInt(rs, ++index));
		// Runs as soon as currentManagerId (r.role_id) is set, since the hover lookups only need
		// that id. The remaining columns are read after it.
		action.doAction(dto);
		// Reads a.number, not an id column.
		dto.setId(JdbcUtil.getLong(rs, ++index));
		dto.setComment(JdbcUtil.getString(rs, ++index));
		// Reads r.clue_id.
		dto.setLeadsId(JdbcUtil.getLong(rs, ++index));
		// deserted is true only when the column equals BizConf.TRUE.
		dto.setDeserted(JdbcUtil.getInt(rs, ++index) == BizConf.TRUE);
		dto.setViewCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		dto.setTeacherCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		dto.setEfficientTeacherCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		dto.setStudentCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		dto.setCommentCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		dto.setPraiseCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		dto.setExpectedClassMoney(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index)));
		dto.setOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		// Order money is paid minus cancelled, with missing statistics read through
		// getNotNullDouble. Paid 300.5 and cancelled 100 give 200.5.
		Double paidOrderMoney = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index));
		Double cancelOrderMoney = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index));
		dto.setOrderMoney(ArithUtil.sub(paidOrderMoney, cancelOrderMoney));
		dto.setPaidClassMoney(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index)));
		dto.setNonSpecialOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		dto.setPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		dto.setUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
		
		// The omm columns are copied as plain ids. Nothing here resolves them to names.
		dto.setM2Id(JdbcUtil.getInt(rs, ++index));
		
		dto.setM1Id(JdbcUtil.getInt(rs, ++index));
		dto.setM1Id1(JdbcUtil.getInt(rs, ++index));
		dto.setM1Id2(JdbcUtil.getInt(rs, ++index));
		dto.setM1Id3(JdbcUtil.getInt(rs, ++index));
		dto.setM1Id4(JdbcUtil.getInt(rs, ++index));
		dto.setM1Id5(JdbcUtil.getInt(rs, ++index));
		
		dto.setM0Id(JdbcUtil.getInt(rs, ++index));
		dto.setM0Id1(JdbcUtil.getInt(rs, ++index));
		dto.setM0Id2(JdbcUtil.getInt(rs, ++index));
		dto.setM0Id3(JdbcUtil.getInt(rs, ++index));
		dto.setM0Id4(JdbcUtil.getInt(rs, ++index));
		dto.setM0Id5(JdbcUtil.getInt(rs, ++index));
		return dto;
	}

	/**
	 * The login manager goes in first. An entry built from managers with the same id replaces it.
	 * managers must not be null.
	 */
	private Map<Integer, HoverObj> getManagerHoverMap(Collection<Manager> managers, Manager defManager){
		Map<Integer, HoverObj> result = new HashMap<>();
		if(defManager != null){
			result.put(defManager.getId(), new HoverObj(defManager.getDisplayName(),defManager.getType()));
		}
		for(Manager manager : managers){
			// Managers for which ManagerUtil.getManagerHover returns null are skipped, which
			// leaves any entry already stored for that id.
			HoverObj hover = ManagerUtil.getManagerHover(manager);
			if(hover != null){
				result.put(manager.getId(), hover);
			}
		}
		return result;
	}

	/**
	 * Each manager id in subAccountMap maps to its sub-account hovers plus the login user's hover.
	 * An entry is made only when both exist.
	 */
	private Map<Integer, List<HoverObj>>  getManagerHoversMap(Map<Integer,List<AccountDto>> subAccountMap, Manager defManager) {
		Map<Integer, List<HoverObj>> result = new HashMap<>();
		HoverObj loginHover = null;
		if(defManager != null){
			loginHover = new HoverObj(defManager.getDisplayName(),defManager.getType());
		}
		// Each key is an owner id. The login user's hover is appended to the list that
		// getManagerHovers returns, so that list must accept additions.
		for(Integer openRoleUid : subAccountMap.keySet()){
			List<AccountDto> accounts = subAccountMap.get(openRoleUid);
			List<HoverObj> hovers = ManagerUtil.getManagerHovers(accounts);
			if(hovers != null && loginHover != null){
				hovers.add(loginHover);
				result.put(openRoleUid, hovers);
			}
		}
		//查询id为自己本身的时候，加上自己
		result.put(defManager.getId(),Arrays.asList(loginHover));
		return result;
	}
	
	/**
	 * Loads one org's full row, with statistics for the given interval and start time, and reads
	 * it through getDetail. Returns null when no row matches.
	 */
	@Override
	public OrgInfoDto getDetailsById(Long orgId, String interval, Date time){
		// Returns null for any null argument.
		if(orgId == null || interval == null || time == null) {
			return null;
		}
		// Returns null for an interval that isRightInterval rejects, before the table map lookup.
		if(!PermissionsUtil.isRightInterval(interval)) {
			return null;//统计周期出错
		}
		Map<String, Object> paramMap = new HashMap<>();
		StringBuilder sql = new StringBuilder(QUERY_ORG_SELECT);
		
		sql.append(QUERY_ORG_FROM);
		sql.append(" left join yunying.sz_org_manager_map omm on a.id=omm.org_id");
		
		sql.append(" left join");
		sql.append(STATISTICS_TABLE_MAP.get(interval));
		sql.append(" s");
		sql.append(" on a.id=s.org_id");
		if(time != null){
			sql.append(" and s.start_time=:startTime");
			paramMap.put("startTime", time);
		}
		
		sql.append(" left join");
		sql.append(BASE_STATISTICS_TABLE);
		sql.append(" on a.id=b.org_id");
		
		sql.append(QUERY_ORG_WHERE);
		
		// The org id filter follows QUERY_ORG_WHERE, so it begins with and.
		sql.append(" and i.org_id=:orgId");
		
		paramMap.put("orgId", orgId);
		paramMap.put("startTime", time);
		
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<OrgInfoDto>() {
			@Override
			public OrgInfoDto extractData(ResultSet rs) throws SQLException, DataAccessException {
				if(rs.next()){
					return getDetail(rs, new OneParaActionWithoutReturn<OrgInfoDto>() {
						
						@Override
						public void doAction(OrgInfoDto dto) {
							// Looks the manager up through managerDao, once for the single row.
							dto.setManagerHover(ManagerUtil.getManagerHover(managerDao.getById(dto.getCurrentManagerId(), true)));
							
						}
					});
				}else{
					return null;
				}
			}
		});
	}

	/**
	 * Reads one statistics row for the org and start time from the interval's table. Null
	 * arguments, or an interval that isRightInterval rejects, return null.
	 */
	@Override
	public OrgPerformanceDto getPerformanceById(Long orgId, String statisticalInterval, Date statisticalTime) {
		if(orgId == null || statisticalInterval == null || statisticalTime == null) {
			return null;
		}
		if(!PermissionsUtil.isRightInterval(statisticalInterval)) {
			return null;
		}
		StringBuilder sql = new StringBuilder(QUERY_ORG_PERFORMANCE_SELECT);
		sql.append(" from");
		// The table name comes from STATISTICS_TABLE_MAP after the isRightInterval check. Its
		// leading space keeps it apart from the word from.
		sql.append(STATISTICS_TABLE_MAP.get(statisticalInterval));
		sql.append(" where org_id=:orgId and start_time=:startTime");
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgId", orgId);
		paramMap.put("startTime", statisticalTime);
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<OrgPerformanceDto>(){
			@Override
			public OrgPerformanceDto extractData(ResultSet rs) throws SQLException, DataAccessException {
				OrgPerformanceDto dto = new OrgPerformanceDto(orgId);
				int index = 0;
				// With no statistics row, the result still carries orgId, with all other fields at
				// their defaults.
				if(rs.next()){
					dto.setOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					Double paidOrderMoney = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index));
					Double cancelOrderMoney = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index));
					dto.setOrderMoney(ArithUtil.sub(paidOrderMoney, cancelOrderMoney));
					dto.setPaidClassMoney(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index)));
					dto.setNonSpecialOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					dto.setPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					dto.setUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
				}
				return dto;
			}
		});
	}

	/**
	 * Returns one DTO per statistics row in the range, keyed by start_time. The month table is
	 * used when isMonth is true, the day table otherwise. A null orgId returns an empty map.
	 * isMonth is unboxed, so it must not be null.
	 */
	@Override
	public Map<Date, OrgPerformanceDto> getPerformanceDetailById(Long orgId, Boolean isMonth, Date start, Date end) {
		if(orgId == null){
			return Collections.emptyMap();
		}
		StringBuilder sql = new StringBuilder(QUERY_ORG_PERFORMANCE_SELECT).append(", start_time from ");
		if(isMonth){
			sql.append("yunying_statistics.sz_org_statistics_month");
		}else{
			sql.append("yunying_statistics.sz_org_statistics_day");
		}
		// Half-open range: start_time >= start and < end.
		sql.append(" where org_id=:orgId and start_time>=:start and start_time<:end");
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgId", orgId);
		paramMap.put("start", start);
		paramMap.put("end", end);
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<Date, OrgPerformanceDto>>(){
			@Override
			public Map<Date, OrgPerformanceDto> extractData(ResultSet rs) throws SQLException, DataAccessException {
				// A HashMap keeps no time order, so callers that need a timeline must sort the
				// keys themselves.
				Map<Date, OrgPerformanceDto> result = new HashMap<>();
				OrgPerformanceDto dto = null;
				int index = 0;
				while(rs.next()){
					// index is reset for each row because columns are read by position.
					index = 0;
					dto = new OrgPerformanceDto();
					dto.setOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					Double paidOrderMoney = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index));
					Double cancelOrderMoney = BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index));
					dto.setOrderMoney(ArithUtil.sub(paidOrderMoney, cancelOrderMoney));
					dto.setPaidClassMoney(BeanUtils.getNotNullDouble(JdbcUtil.getDouble(rs, ++index)));
					dto.setNonSpecialOrderCount(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					dto.setPv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					dto.setUv(BeanUtils.getNotNullInteger(JdbcUtil.getInt(rs, ++index)));
					dto.setTime(JdbcUtil.getTimestamp(rs, ++index));
					// Keyed by start_time; a later row with the same time replaces the earlier
					// one.
					result.put(dto.getTime(), dto);
				}
				return result;
			}
		});
	}
	
	/**
	 * Mobile is tested before number. An 11-digit value starting with 1 is always a mobile. A
	 * 9-digit value ending in 9 is an org number. Anything else is a shortname search, a contains
	 * match when isFuzzy, else exact. "abc" becomes like "%abc%".
	 */
	private void queryCondition(StringBuilder sb, String query, boolean isFuzzy, Map<String, Object> param){
		if(mobileDetect(query)){
			sb.append(" and a.mobile=:mobile");
			param.put("mobile", query);
		}else if(numberDetect(query)){
			sb.append(" and a.number=:number");
			// The pattern allows only 9 digits, so Long.valueOf always parses.
			param.put("number", Long.valueOf(query));
		}else{
			if(isFuzzy){
				sb.append(" and i.shortname like :shortname");
				param.put("shortname", "%" + query + "%");
				
			}else{
				sb.append(" and i.shortname=:shortname");
				param.put("shortname", query);
			}
		}
	}
	
	/**
	 * 机构编号的正则
	 */
	private boolean numberDetect(String query) {
		// With ^ and $, find() succeeds only when the whole string matches.
		String numberRegExp = "^[0-9]{8}9$";
		Pattern p = Pattern.compile(numberRegExp);
		Matcher matcher = p.matcher(query);
		return matcher.find();
	}
	
	/**
	 * 手机号的正则
	 */
	private boolean mobileDetect(String query) {
		// Eleven characters: a 1 followed by ten digits. "10000000000" matches, while a
		// ten-character value or one with a leading plus sign does not.
		String mobileRegExp = "^1[0-9]{10}$";
		Pattern p = Pattern.compile(mobileRegExp);
		Matcher matcher = p.matcher(query);
		return matcher.find();
	}
	
	/**
	 * Searches all orgs without owner, status or paging filters, by exact mobile, number or
	 * shortname. A blank query adds no condition and returns every org.
	 */
	@Override
	public List<OrgInfoDto> searchOrgInfoByParams(String query){
		StringBuilder sb = new StringBuilder(QUERY_ALL_ORG_SQL);
		//初始化查询条件
		Map<String, Object> param = new HashMap<>();
		if(StringUtils.isNotBlank(query)){
			queryCondition(sb, query, false, param);
		}
		List<OrgInfoDto> orgInfoDtos = namedParameterJdbcTemplate.query(sb.toString(), param, new RowMapper<OrgInfoDto>() {
			OrgInfoDto dto = null;
			@Override
			public OrgInfoDto mapRow(ResultSet rs, int rowNum) throws SQLException {
				dto = new OrgInfoDto();
				int index = 0;
				dto.setFirstEfficientTime(JdbcUtil.getTimestamp(rs, ++index));
				dto.setName(JdbcUtil.getString(rs, ++index));
				dto.setOrgId(JdbcUtil.getLong(rs, ++index));
				Long areaId = JdbcUtil.getLong(rs, ++index);
				// Only the area text is kept here. getDetail stores the area DTO instead.
				dto.setRegion(AreaUtils.getAreaStrByCode(areaId));
				dto.setRegisterTime(JdbcUtil.getTimestamp(rs, ++index));
				dto.setShortName(JdbcUtil.getString(rs, ++index));
				Integer signStatus = JdbcUtil.getInt(rs, ++index);
				Integer auditstatus = JdbcUtil.getInt(rs, ++index);
				Integer status = 0;
				// Same status rule as getDetail: a null or 0 sign_status shows as unsigned,
				// otherwise the audit status is shown, with null read as 0.
				if(signStatus == null || signStatus == 0){
					status = Auditstatus.UNSIGN.getValue();
				}else{
					status = auditstatus == null ? 0 : auditstatus;
				}
				dto.setStatus(status);
				dto.setSource(OrgSourceType.fromCode(JdbcUtil.getInt(rs, ++index)).getLabel());
				dto.setType(OrgType.getDescByCode(JdbcUtil.getInt(rs, ++index)));
				dto.setContacts(new OrgContactor(JdbcUtil.getString(rs, ++index), JdbcUtil.getString(rs, ++index),JdbcUtil.getString(rs, ++index)));
				// Reads r.role_id, then a.number into id, in QUERY_ALL_ORG_SQL order.
				dto.setRoleId(JdbcUtil.getInt(rs, ++index));
				//number
				dto.setId(JdbcUtil.getLong(rs, ++index));
				// Only a value equal to BizConf.TRUE marks the org deserted. Any other value gives
				// false.
				if(JdbcUtil.getInt(rs, ++index) == BizConf.TRUE){
					dto.setDeserted(true);
				}else{
					dto.setDeserted(false);
				}
				
				return dto;
			}
		});
		return orgInfoDtos;
	}

	/**
	 * role_id!=:mid skips rows already owned by mid, so their source_id is left as it is. Every
	 * row that moves gets source_id 1.
	 */
	private static final String TRANSFER_ORG_SQL = "update yunying.org_sz_role" +
													" set role_id=:mid, source_id=1" +
													" where org_id in (:orgIds) and role_id!=:mid";
	
	/**
	 * Moves the listed orgs to manager mid. It returns nothing, so callers cannot tell how many
	 * rows moved.
	 */
	@Override
	public void transferOrg(Collection<Long> orgIds, Integer mid) {
		// An empty collection returns early, before an empty "in ()" list is built. The other
		// collection methods here return early the same way.
		if(CollectionUtils.isEmpty(orgIds)){
			return;
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("mid", mid);
		paramMap.put("orgIds", orgIds);
		namedParameterJdbcTemplate.update(TRANSFER_ORG_SQL, paramMap);
	}

	/**
	 * Shared by getMidsByOrgIds and, after a text rewrite, by getMidByOrgId.
	 */
	private static final String QUERY_MID_BY_ORG_ID_SQL = "select role_id" +
															" from yunying.org_sz_role" +
															" where org_id in(:orgIds)";
	
	/**
	 * Returns the owner id of each role row of the listed orgs. Null or empty input returns an
	 * empty list without querying.
	 */
	@Override
	public List<Integer> getMidsByOrgIds(Collection<Long> orgIds) {
		if(orgIds == null || orgIds.isEmpty()) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);
		// One value per role row, so duplicates are kept. Order is not tied to orgIds.
		return namedParameterJdbcTemplate.query(QUERY_MID_BY_ORG_ID_SQL, paramMap, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return JdbcUtil.getInt(rs, 1);
			}
		});
	}

	/**
	 * After the replace, the select list reads org_id, role_id, which become columns 1 and 2
	 * below. Null or empty input returns an empty map.
	 */
	@Override
	public Map<Long, Integer> getMidByOrgId(Collection<Long> orgIds) {
		if(orgIds == null || orgIds.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);
		// Replace changes every "role_id" in the base SQL. It works only while "role_id" appears
		// once there, in the select list.
		return namedParameterJdbcTemplate.query(QUERY_MID_BY_ORG_ID_SQL.replace("role_id", "org_id, role_id"), 
				paramMap, new ResultSetExtractor<Map<Long, Integer>>() {
			@Override
			public Map<Long, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, Integer> result = new HashMap<>();
				// Keyed by org_id; with several role rows for one org, the last one read wins.
				while(rs.next()){
					result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
				}
				return result;
			}
		});
	}

	/**
	 * A null orgId or a null comment leaves the row untouched. An empty comment is still written.
	 */
	@Override
	public void editOrgComment(Long orgId, String comment) {
		if(orgId == null || comment == null) {
			return;
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("comment", comment);
		paramMap.put("orgId", orgId);
		namedParameterJdbcTemplate.update("update yunying.org_sz_role set comment=:comment where org_id=:orgId", paramMap);
	}

	/**
	 * Counts all role rows of the manager, deserted or not. The value is bound to the positional ?
	 * through JdbcUtil.setInt.
	 */
	@Override
	public Integer getOrgCountByMid(final Integer mid) {
	    String sql = "select count(*) from yunying.org_sz_role where role_id=?";
	    return jdbcTemplate.query(sql,new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                JdbcUtil.setInt(ps, 1, mid);
            }
        }, new ResultSetExtractor<Integer>() {
            @Override
            public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                // count(*) always yields one row. The else branch only covers an empty result.
                if (rs.next()){
                    return JdbcUtil.getInt(rs, 1);
                }else{
                    return 0;   
                }
            }
        });
	}

	/**
	 * Selects one org_id per role row owned by any of the manager ids.
	 */
	private static final String QUERY_ORG_ID_SQL = "select org_id" +
													" from yunying.org_sz_role" +
													" where role_id in (:mids)";
	
	/**
	 * Returns the org ids owned by the given managers, optionally limited to deserted or
	 * non-deserted rows. Null or empty mids returns an empty list.
	 */
	@Override
	public List<Long> getOrgIdsByMids(Collection<Integer> mids, Boolean deserted) {
		if(mids == null || mids.isEmpty()) {
			return Collections.emptyList();
		}
		StringBuilder sql = new StringBuilder(QUERY_ORG_ID_SQL);
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("mids", mids);
		if(deserted != null) {
			sql.append(" and deserted=:desert");
			// deserted is stored as 1 or 0.
			paramMap.put("desert", deserted ? 1 : 0);
		}
		return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new RowMapper<Long>(){
			@Override
			public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
				return JdbcUtil.getLong(rs, 1);
			}
		});
	}

	/**
	 * Left join on the role table, so orgs with no role row are still returned, with a null mid.
	 */
	private static final String QUERY_ORG_BASE_BY_ORG_ID_SQL = "select i.name, i.shortname, i.org_id, a.number, i.org_type," +
																" a.mobile, a.email, i.area_id, r.role_id" +
																" from yunying.org_account a join yunying.org_info i on a.id=i.org_id" +
																" left join yunying.org_sz_role r on i.org_id=r.org_id" +
																" where a.id in (:orgIds)";
	
	/**
	 * Returns base info keyed by org id, including orgs with no role row. Ids with no account and
	 * info row are absent from the map. Null or empty input returns an empty map.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Map<Long, OrgBaseDto> getOrgBaseByOrgIds(Collection<Long> orgIds) {
		if(orgIds == null || orgIds.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);
		return namedParameterJdbcTemplate.query(QUERY_ORG_BASE_BY_ORG_ID_SQL, paramMap, new ResultSetExtractor<Map<Long, OrgBaseDto>>(){
			@Override
			public Map<Long, OrgBaseDto> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, OrgBaseDto> result = new HashMap<>();
				OrgBaseDto obj = null;
				int index = 0;
				while(rs.next()){
					obj = new OrgBaseDto();
					index = 0;
					obj.setOrgName(JdbcUtil.getString(rs, ++index));
					obj.setShortName(JdbcUtil.getString(rs, ++index));
					obj.setOrgId(JdbcUtil.getLong(rs, ++index));
					obj.setNumber(JdbcUtil.getLong(rs, ++index));
					obj.setType(OrgType.getDescByCode(JdbcUtil.getInt(rs, ++index)));
					obj.setMobile(JdbcUtil.getString(rs, ++index));
					obj.setEmail(JdbcUtil.getString(rs, ++index));
					obj.setAreaId(JdbcUtil.getLong(rs, ++index));
					obj.setMid(JdbcUtil.getInt(rs, ++index));
					// Keyed by org_id; the last role row read for an org wins.
					result.put(obj.getOrgId(), obj);
				}
				return result;
			}
			
		});
	}

	/**
	 * Moves every org of srcMid, deserted or not, and sets source_id 1 on each.
	 */
	private static final String TRANSFER_ALL_ORG_SQL = "update yunying.org_sz_role" +
			" set role_id=:dstMid, source_id=1" +
			" where role_id=:srcMid";
	
	/**
	 * Rows are chosen by srcMid alone. If srcMid equals dstMid, the rows keep the same owner but
	 * still get source_id 1.
	 */
	@Override
	public void transferOrgByMid(Integer srcMid, Integer dstMid) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("srcMid", srcMid);
		paramMap.put("dstMid", dstMid);
		namedParameterJdbcTemplate.update(TRANSFER_ALL_ORG_SQL, paramMap);
	}

	/**
	 * @Description 更新机构对应的老师对应的在职顾问信息
	 */
	private static final String UPDATE_ORG_TEACHERS_MID_BY_ORG_ID_SQL = "update yunying.org_teachers" +
																		" set org_manager_id=:mid" +
																		" where org_id in (:orgIds) and status=0;";
	
	/**
	 * Only teacher rows with status 0 are repointed to mid. Other teacher rows keep their manager.
	 * Null or empty input, or a null mid, returns without updating.
	 */
	@Override
	public void updateOrgTeachersMid(Collection<Long> orgIds, Integer mid) {
		if(orgIds == null || orgIds.isEmpty() || mid == null) {
			return;
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);
		paramMap.put("mid", mid);
		namedParameterJdbcTemplate.update(UPDATE_ORG_TEACHERS_MID_BY_ORG_ID_SQL, paramMap);
	}
	
	private static final String UPDATE_ORG_TEACHERS_MID_BY_MID_SQL = "update yunying.org_teachers" +
																		" set org_manager_id=:dstMid" +
																		" where org_manager_id=:srcMid and status=0;";

	/**
	 * Repoints teachers with status 0 from srcMid to dstMid. If either id is null, it returns
	 * without updating.
	 */
	@Override
	public void updateOrgTeachersMid(Integer srcMid, Integer dstMid) {
		if(srcMid == null || dstMid == null){
			return;
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("srcMid", srcMid);
		paramMap.put("dstMid", dstMid);
		namedParameterJdbcTemplate.update(UPDATE_ORG_TEACHERS_MID_BY_MID_SQL, paramMap);
	}

	/**
	 * Five positional parameters. deserted is not in the column list, so new rows take the table's
	 * default for it.
	 */
	private static final String INSERT_ORG_SZ_ROLE = "insert into yunying.org_sz_role (role_id,source_id,create_time,org_id,clue_id)" +
	" values(?,?,?,?,?)";
	/**
	 * Inserts one org_sz_role row per element through JdbcUtil.update, passing 10 along with the
	 * setter. Null or empty input returns without writing.
	 */
	@Override
	public void addOrg(final Collection<OrgRoleInfo> orgRoleInfos) {
		if(orgRoleInfos == null || orgRoleInfos.isEmpty()){
			return;
		}
		// Parameter positions 1 to 5 follow the column list of INSERT_ORG_SZ_ROLE.
		JdbcUtil.update(jdbcTemplate, INSERT_ORG_SZ_ROLE, orgRoleInfos, 10, new ParameterizedPreparedStatementSetter<OrgRoleInfo>() {
			@Override
			public void setValues(PreparedStatement ps, OrgRoleInfo argument)
					throws SQLException {
				JdbcUtil.setInt(ps, 1, argument.getRoleId());
				JdbcUtil.setInt(ps, 2, argument.getSourceId());
				JdbcUtil.setTimestamp(ps, 3, argument.getCreateTime());
				JdbcUtil.setLong(ps, 4, argument.getOrgId());
				JdbcUtil.setLong(ps, 5, argument.getClueId());
			}
		});
	}

    /**
     * Returns the role row of each listed org, keyed by org_id, with its deserted value read as an
     * int. Null or empty input returns an empty map.
     */
    @Override
    public Map<Long, OrgRoleInfo> getOrgRoleInfo(Collection<Long> orgIds) {
        if (CollectionUtils.isEmpty(orgIds)){
            return Collections.emptyMap();
        }
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("orgIds",orgIds);
        // Column order here fixes the positions 1 to 6 read below.
        return namedParameterJdbcTemplate.query("select role_id,source_id,create_time,org_id,clue_id,deserted from yunying.org_sz_role" +
                " where org_id in (:orgIds)", paramMap, new ResultSetExtractor<Map<Long,OrgRoleInfo>>() {
            @Override
            public Map<Long, OrgRoleInfo> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<Long,OrgRoleInfo> result = new HashMap<Long, OrgRoleInfo>();
                while (rs.next()){
                    int index = 0;
                    OrgRoleInfo roleInfo = new OrgRoleInfo();
                    roleInfo.setRoleId(JdbcUtil.getInt(rs, ++index));
                    roleInfo.setSourceId(JdbcUtil.getInt(rs, ++index));
                    roleInfo.setCreateTime(JdbcUtil.getTimestamp(rs, ++index));
                    roleInfo.setOrgId(JdbcUtil.getLong(rs, ++index));
                    roleInfo.setClueId(JdbcUtil.getLong(rs, ++index));
                    roleInfo.setDeserted(JdbcUtil.getInt(rs, ++index));
                    // Keyed by org_id; the last role row read for an org wins.
                    result.put(roleInfo.getOrgId(),roleInfo);
                }
                return result;
            }
        });
    }

	/**
	 * Returns the input ids that have a role row, once per row, so an org with two role rows
	 * appears twice. Ids with no row are absent. Null or empty input returns an empty list.
	 */
	@Override
	public List<Long> getExistOrgs(Collection<Long> orgIds) {
		if(orgIds == null || orgIds.isEmpty()) {
			return Collections.emptyList();
		}
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orgIds", orgIds);
		return namedParameterJdbcTemplate.query("select org_id from yunying.org_sz_role where org_id in (:orgIds)", paramMap,
				new ResultSetExtractor<List<Long>>(){
					@Override
					public List<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
						List<Long> result = new ArrayList<>();
						while(rs.next()){
							result.add(JdbcUtil.getLong(rs, 1));
						}
						return result;
					}
				});
	}

}
