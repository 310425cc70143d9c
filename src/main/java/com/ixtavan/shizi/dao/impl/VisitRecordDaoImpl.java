/*
 * Reads and writes visit records kept in sz_visit_record and in global_track_record, whose rows
 * are left-joined to visit records through global_record_id. Fixed lookups run prebuilt SQL
 * constants. The two paged list methods start from a FROM clause ending in "where 1=1" and append
 * " and ..." fragments through setCond, setEqualCond and setInCond, each of which also puts the
 * matching named parameter into paramMap, so SQL text and parameters stay paired. JdbcUtil.page
 * receives the select list, filter text, order clause, parameters and page data and returns the
 * SQL that is then run with the same map. Inserts use the plain JdbcTemplate with positional
 * parameters.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.dao.VisitRecordDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.CustomerIdComposite;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.po.mobile.AllVisitRecord;
import com.ixtavan.shizi.po.mobile.VisitCount;
import com.ixtavan.shizi.po.mobile.VisitRecord;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.collect.Maps;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class VisitRecordDaoImpl implements VisitRecordDao {
    private final Logger logger = LoggerFactory.getLogger(VisitRecordDaoImpl.class);

    /**
     * The column list is kept apart from FROM_SQL because the paged list method passes select and
     * filter text to JdbcUtil.page separately.
     */
    private static final String SELECT_SQL = "select b.id,b.clue_id,b.visit_type,b.lat,b.lng,b.location_addr,b.content,b.create_time,b.operation_uid,b.type,b.sub_type,b.follow_time,b.follow_status,b.global_record_id,b.customer_id,b.customer_stage,b.storage_id";
    /**
     * "where 1=1" lets every optional filter begin with " and " whether or not an earlier filter
     * was added.
     */
    private static final String FROM_SQL = " from yunying.sz_visit_record b where 1=1";
    private static final String BASE_SQL = SELECT_SQL + FROM_SQL;

    /**
     * The aliases give result columns the names used when rows are mapped into AllVisitRecord, for
     * example op_name becomes opeName.
     */
    private static final String SELECT_ALL_SQL = "select a.id,a.business,a.user_id as customerId,a.op_type,a.op_id,a.op_name as opeName,"
            + "a.op_position as position,a.op_time as createTime,a.detail,"
            + "b.visit_type,b.lat,b.lng,b.location_addr,b.sub_type,b.follow_time,b.follow_status,b.storage_id";
    /**
     * The left join keeps track records that have no visit record; for those rows every b column
     * comes back null.
     */
    private static final String FROM_ALL_SQL = " from yunying.global_track_record a left join yunying.sz_visit_record b on a.id=b.global_record_id where 1=1";
    /**
     * Only the fixed lookups built on BASE_ALL_SQL carry the app_id filter;
     * selectAllVisitRecordList starts from FROM_ALL_SQL instead.
     */
    private static final String BASE_ALL_SQL = SELECT_ALL_SQL + FROM_ALL_SQL + " and a.app_id=1";

    /**
     * Every query in this class goes through this named-parameter template; the plain JdbcTemplate
     * below is used only by add.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;

    private static final String SELECT_VISIT_RECORD_LIST_BY_CLUE_ID_SQL = BASE_SQL + " and b.clue_id=:clueId order by b.id desc";

    @Override
    public List<VisitRecord> selectVisitRecordList(Long clueId) {
        // BeanPropertyRowMapper maps underscore columns such as clue_id to camel-case properties;
        // results come newest first by id.
        return namedParameterJdbcTemplate.query(SELECT_VISIT_RECORD_LIST_BY_CLUE_ID_SQL, Collections.singletonMap("clueId", clueId),
                new BeanPropertyRowMapper<VisitRecord>(VisitRecord.class));
    }

    private static final String SELECT_GLOBAL_RECORDS_BY_USER_ID_SQL = BASE_ALL_SQL
            + " and a.user_id=:userId and a.business=:business";

    @Override
    public List<AllVisitRecord> selectGlobalRecordsByUserId(Long userId, int customerStage, int customerType) {
        // The stage and type pair is reduced to one business code, so the query matches on user id
        // and that code only.
        int business = CustomerConstant.getBusinessTypeByCustomerStageAndType(customerStage, customerType);
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(2);
        paramMap.put("userId", userId);
        paramMap.put("business", business);
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, SELECT_GLOBAL_RECORDS_BY_USER_ID_SQL, paramMap, AllVisitRecord.class);
    }

    private static final String SELECT_GLOBAL_RECORD_BY_ID_SQL = BASE_ALL_SQL + " and a.id =:id";

    @Override
    public AllVisitRecord selectGlobalRecordById(Long id) {
        List<AllVisitRecord> list = JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, SELECT_GLOBAL_RECORD_BY_ID_SQL,
                Collections.singletonMap("id", id), AllVisitRecord.class);
        // Returns the first matching row, or null when the id matches nothing.
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    private static final String SELECT_VISIT_RECORDS_BY_GLOBAL_TRACK_ID_SQL = BASE_SQL
            + " and global_record_id in (:globalRecordIds)";

    @Override
    public List<VisitRecord> selectVisitRecordsByGlobalTrackId(List<Long> globalRecordIds) {
        // A null or empty id list returns at once, since an empty IN list would not form a valid
        // clause.
        if (CollectionUtils.isEmpty(globalRecordIds)) {
            return Collections.emptyList();
        }
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, SELECT_VISIT_RECORDS_BY_GLOBAL_TRACK_ID_SQL,
                Collections.singletonMap("globalRecordIds", globalRecordIds), VisitRecord.class);
    }

    @Override
    public List<VisitRecord> selectVisitRecordList(Map<String, Object> cond, PageDto pageDto) {
        StringBuilder sb = new StringBuilder(FROM_SQL);
        // The map is sized from cond because each condition key here adds at most one parameter.
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(cond.size());

        // Both time bounds are inclusive and each is optional; with startTime and type set the
        // filter becomes " and b.create_time >= :startTime and b.type = :type".
        setCond("startTime", "b.create_time", " >= ", sb, paramMap, cond);
        setCond("endTime", "b.create_time", " <= ", sb, paramMap, cond);

        setEqualCond("type", "b.type", sb, paramMap, cond);
        // operationUid may be a comma string such as "3, 5", bound as ["3","5"], or a collection
        // bound as given.
        setInCond("operationUid", "b.operation_uid", sb, paramMap, cond);
        setVisitRecordCond(sb, paramMap, cond);

        String sql = JdbcUtil.page(SELECT_SQL, sb.toString(), " order by b.create_time desc", paramMap, pageDto,
                namedParameterJdbcTemplate);
        logger.debug("[VisitRecordList],sql={}", sql);
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql, paramMap, VisitRecord.class);
    }

    /**
     * Counts track records of op types 0 and 100 whose op_time lies in the inclusive range; this
     * query has no app_id filter.
     */
    private static final String SELECT_VISIT_RECORD_COUNT_SQL = "select count(*) from yunying.global_track_record a where a.op_type in (0,100) and op_time between :startTime and :endTime";

    @Override
    public long selectVisitRecordCount(Date startTime, Date endTime, Collection<Integer> mids) {
        StringBuilder sql = new StringBuilder(SELECT_VISIT_RECORD_COUNT_SQL);
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(3);
        paramMap.put("startTime", startTime);
        paramMap.put("endTime", endTime);
        // A null or empty mids collection leaves out the operator filter, so records of all
        // operators are counted.
        if (CollectionUtils.isNotEmpty(mids)) {
            sql.append(" and op_id in (:mids)");
            paramMap.put("mids", mids);
        }
        return JdbcUtil.queryForLong(namedParameterJdbcTemplate, sql.toString(), paramMap);
    }

    @Override
    public List<AllVisitRecord> selectAllVisitRecordList(Map<String, Object> cond, PageDto pageDto) {
        logger.debug("[Visit] param = {}", cond);
        StringBuilder sb = new StringBuilder(FROM_ALL_SQL);
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(cond.size());
        // opTypes takes precedence; customerStage is read only when opTypes is absent. A string
        // value is split on commas, any other value is bound as it is.
        String key = "opTypes";
        Object param = cond.get(key);
        if (param != null) {
            if (param instanceof String) {
                sb.append(" and a.op_type in (:").append(key).append(") ");
                paramMap.put(key, splitValues((String) param));
            }
            else {
                sb.append(" and a.op_type in (:").append(key).append(") ");
                paramMap.put(key, param);
            }
        }
        else {
            key = "customerStage";
            param = cond.get(key);
            if (param != null) {
                // A stage of 1 selects op_type 100 and any other stage selects op_type 0; the cast
                // needs an Integer and throws ClassCastException for other types.
                if ((int) param == 1) {
                    sb.append(" and a.op_type=100");
                }
                else {
                    sb.append(" and a.op_type=0");
                }
            }
            else {
                // With neither key present both op types are listed, matching the range used by
                // selectVisitRecordCount.
                sb.append(" and a.op_type in (0, 100)");
            }
        }

        setCond("startTime", "a.op_time", " >= ", sb, paramMap, cond);
        setCond("endTime", "a.op_time", " <= ", sb, paramMap, cond);
        // Here "type" filters a.business, unlike the other list method where it filters b.type.
        setInCond("type", "a.business", sb, paramMap, cond);
        setInCond("operationUid", "a.op_id", sb, paramMap, cond);

        key = "customerIdComposite";
        param = cond.get(key);
        if (param != null) {
            CustomerIdComposite composite = (CustomerIdComposite) param;
            if (!composite.isEmpty()) {
                // The always-false seed lets each id group join with " or " whatever subset is
                // present; if all three lists are empty the group stays "(1!=1 )" and matches no
                // row.
                sb.append(" and (1!=1 ");
                if (CollectionUtils.isNotEmpty(composite.getClueIds())) {
                    // Suffixing the key keeps the three parameter names distinct inside one
                    // paramMap.
                    String tempKey = key + "ClueIds";
                    // Clue ids match op_type 100 rows, while user ids and org ids match op_type 0
                    // rows of their own business code.
                    sb.append(" or (a.op_type=100 and a.user_id in (:").append(tempKey).append("))");
                    paramMap.put(tempKey, composite.getClueIds());
                }
                if (CollectionUtils.isNotEmpty(composite.getUserIds())) {
                    String tempKey = key + "UserIds";
                    sb.append(" or (a.op_type=0 and a.business=");
                    // The business code is written into the SQL text rather than bound as a
                    // parameter.
                    sb.append(FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness());
                    sb.append(" and a.user_id in (:").append(tempKey).append("))");
                    paramMap.put(tempKey, composite.getUserIds());
                }
                if (CollectionUtils.isNotEmpty(composite.getOrgIds())) {
                    String tempKey = key + "OrgIds";
                    sb.append(" or (a.op_type=0 and a.business=");
                    sb.append(FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness());
                    sb.append(" and a.user_id in (:").append(tempKey).append("))");
                    paramMap.put(tempKey, composite.getOrgIds());
                }
                sb.append(") ");
            }
        }
        // These filters test b columns, so any of them except followType -1 drops track rows that
        // have no visit record, because their b values are null.
        setVisitRecordCond(sb, paramMap, cond);

        String sql = JdbcUtil.page(SELECT_ALL_SQL, sb.toString(), " order by a.op_time desc", paramMap, pageDto,
                namedParameterJdbcTemplate);
        logger.debug("[AllVisitRecordList],sql={}", sql);
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql, paramMap, AllVisitRecord.class);
    }

    /**
     * Shared by both list methods, which both alias the visit table as b; followType and visitType
     * both constrain visit_type and are combined with AND.
     */
    private void setVisitRecordCond(StringBuilder sb, Map<String, Object> paramMap, Map<String, Object> cond) {
        String key = "followType";
        Object param = cond.get(key);
        if (param != null) {
            if ((int) param == -1) { // -1 selects records without a visit type
                sb.append(" and b.visit_type is null");
            }
            else {
                // Any followType other than -1 becomes an equality match on the bound value.
                sb.append(" and b.visit_type = :").append(key);
                paramMap.put(key, param);
            }
        }
        setEqualCond("subType", "b.sub_type", sb, paramMap, cond);
        setInCond("clueIds", "b.clue_id", sb, paramMap, cond);
        setEqualCond("followStatus", "b.follow_status", sb, paramMap, cond);
        setInCond("visitType", "b.visit_type", sb, paramMap, cond);
    }

    /**
     * Skips a null or absent value; the cond key doubles as the parameter name, so one key must
     * not be added twice within a single query.
     */
    private void setCond(String key, String field, String op, StringBuilder sb, Map<String, Object> paramMap,
            Map<String, Object> cond) {
        Object param = cond.get(key);
        if (param != null) {
            sb.append(" and ").append(field).append(op).append(":").append(key);
            paramMap.put(key, param);
        }
    }

    private void setEqualCond(String key, String field, StringBuilder sb, Map<String, Object> paramMap,
            Map<String, Object> cond) {
        setCond(key, field, " = ", sb, paramMap, cond);
    }

    /**
     * Builds an IN filter; a string is split into trimmed parts, while any other non-null value is
     * passed to the template as the list itself.
     */
    private void setInCond(String key, String field, StringBuilder sb, Map<String, Object> paramMap, Map<String, Object> cond) {
        Object param = cond.get(key);
        if (param != null) {
            if (param instanceof String) {
                sb.append(" and ").append(field).append(" in (:").append(key).append(")");
                paramMap.put(key, splitValues((String) param));
            }
            else {
                sb.append(" and ").append(field).append(" in (:").append(key).append(")");
                paramMap.put(key, param);
            }
        }
    }

    /**
     * Splits on commas and drops blank parts, so "1, ,2," gives ["1","2"] and a blank input gives
     * an empty list; parts stay strings.
     */
    private static List<String> splitValues(String values) {
        List<String> list = new ArrayList<String>();
        for (String value : values.split(",")) {
            String trimmed = value.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }

    /**
     * Counts one row per customer, op type and business for app 1, taking only records strictly
     * before endTime.
     */
    private static final String SELECT_VISIT_COUNTS_SQL = "select count(1) count,user_id as customer_id,op_type,business"
            + " from yunying.global_track_record where app_id=1 and op_type = :opType and op_time < :endTime and user_id in (:customerIds)"
            + " and business in (:businessTypes) group by user_id,op_type,business";

    @Override
    public List<VisitCount> selectVisitCounts(List<Long> customerIds, int opType, Date endTime, List<Integer> businessTypes) {
        logger.debug("Param[customerIds={},opType={},endTime={},businessTypes={}]", customerIds, opType, endTime,
                businessTypes);
        // Missing customers, business types or end time return an empty list without querying.
        if (CollectionUtils.isEmpty(customerIds) || CollectionUtils.isEmpty(businessTypes) || endTime == null) {
            return Collections.emptyList();
        }
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(4);
        paramMap.put("opType", opType);
        paramMap.put("customerIds", customerIds);
        paramMap.put("endTime", endTime);
        paramMap.put("businessTypes", businessTypes);
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, SELECT_VISIT_COUNTS_SQL, paramMap, VisitCount.class);
    }

    /**
     * Produces the same VisitCount shape from sz_sellclue_extend, with business fixed at 0 so its
     * rows line up with selectVisitCounts results.
     */
    private static final String SELECT_FOLLOW_COUNTS_SQL = "select count(1) as count,clue_id as customer_id,opt_type as op_type,0 as business"
            + " from yunying.sz_sellclue_extend where opt_type=:opType and clue_id in (:customerIds) and operation_time < :endTime group by clue_id,opt_type";

    @Override
    public List<VisitCount> selectFollowCounts(List<Long> customerIds, int opType, Date endTime) {
        logger.debug("Param[customerIds={},opType={},endTime={}]", customerIds, opType, endTime);
        // Missing customers or end time return an empty list without querying.
        if (CollectionUtils.isEmpty(customerIds) || endTime == null) {
            return Collections.emptyList();
        }
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(3);
        paramMap.put("opType", opType);
        paramMap.put("customerIds", customerIds);
        paramMap.put("endTime", endTime);
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, SELECT_FOLLOW_COUNTS_SQL, paramMap, VisitCount.class);
    }

    private static final String SELECT_LAST_RECORD_BY_USER_ID_AND_OP_TYPE_SQL = BASE_ALL_SQL
            + " and a.user_id=:userId and a.op_type=:opType order by a.op_time desc";

    @Override
    public AllVisitRecord selectLastRecordByUserIdAndOpType(Long userId, Integer opType) {
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(2);
        paramMap.put("userId", userId);
        paramMap.put("opType", opType);
        List<AllVisitRecord> list = JdbcUtil.queryForBeanList(namedParameterJdbcTemplate,
                SELECT_LAST_RECORD_BY_USER_ID_AND_OP_TYPE_SQL, paramMap, AllVisitRecord.class);
        // Rows are ordered by op_time descending, so the first row is the latest record; null
        // means none exists.
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }
    
    /**
     * The order here must match the setter order in add; id is not listed, so the insert does not
     * supply it.
     */
    private static final String[] FIELDS = {"clue_id","visit_type","lat","lng","location_addr","content","create_time",
            "operation_uid","type","sub_type","follow_time","follow_status","global_record_id","customer_id","customer_stage","storage_id"};
	/**
	 * Built once when the class loads, from the table name and FIELDS.
	 */
	private static final String INS_SQL = JdbcUtil.genInsertSql("yunying.sz_visit_record", null, FIELDS);

	@Override
	public void add(final VisitRecord obj) {
		jdbcTemplate.update(INS_SQL, new PreparedStatementSetter(){
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// Pre-incrementing makes the first parameter index 1, as JDBC requires, and the
				// sixteen setters line up with the sixteen FIELDS entries.
				int index = 0;
				JdbcUtil.setLong(ps, ++index, obj.getClueId());
				JdbcUtil.setInt(ps, ++index, obj.getVisitType());
				JdbcUtil.setDouble(ps, ++index, obj.getLat());
				JdbcUtil.setDouble(ps, ++index, obj.getLng());
				JdbcUtil.setString(ps, ++index, obj.getLocationAddr());
				JdbcUtil.setString(ps, ++index, obj.getContent());
				JdbcUtil.setTimestamp(ps, ++index, obj.getCreateTime());
				JdbcUtil.setInt(ps, ++index, obj.getOperationUid());
				JdbcUtil.setInt(ps, ++index, obj.getType());
				JdbcUtil.setInt(ps, ++index, obj.getSubType());
				JdbcUtil.setTimestamp(ps, ++index, obj.getFollowTime());
				JdbcUtil.setInt(ps, ++index, obj.getFollowStatus());
				JdbcUtil.setLong(ps, ++index, obj.getGlobalRecordId());
				JdbcUtil.setLong(ps, ++index, obj.getCustomerId());
				JdbcUtil.setInt(ps, ++index, obj.getCustomerStage());
				JdbcUtil.setString(ps, ++index, obj.getStorageId());
			}
		});
	}
}
