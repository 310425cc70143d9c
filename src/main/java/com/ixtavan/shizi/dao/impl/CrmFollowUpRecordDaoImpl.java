/*
 * Reads and writes CRM follow-up records with Spring's NamedParameterJdbcTemplate, building MySQL
 * statements as strings at run time. The list queries take follow-up rows and, in some methods,
 * system rows, each joined to the ocean-customer table. They limit those rows to the private ocean
 * and to the logged-in manager's scope, either through creatSql or an inline copy of its rules,
 * and then join the customer table to filter by customer type and by a name or phone prefix. Two
 * methods fill in manager display names afterwards with one batch lookup through ManagerDao.
 * Several methods return null instead of an empty list when a filter is refused or no record kind
 * is selected, so callers must check for null.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CrmCustomerDao;
import com.ixtavan.shizi.dao.CrmFollowUpRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.crm.FollowUpListExcel;
import com.ixtavan.shizi.dto.request.crm.FollowUpRequest;
import com.ixtavan.shizi.enums.crm.FollowUpType;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.crm.FollowUpRecord;
import com.ixtavan.shizi.po.crm.SystemOrFollowUpRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.StringUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.firefly.utils.json.Json;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class CrmFollowUpRecordDaoImpl implements CrmFollowUpRecordDao {

    private static final Logger log = LoggerFactory.getLogger(CrmFollowUpRecordDaoImpl.class);

    private static final String FOLLOW_UP_RECORD_TABLE = "yunying.crm_follow_up_record";

    private static final String SYSTEM_CUSTOMER_TABLE = "yunying.crm_system_record";

    private static final String OCEAN_CUSTOMER_TABLE = "yunying.crm_ocean_customer";

    private static final String CUSTOMER_TABLE = "yunying.crm_customer";

    /**
     * The column list falls back to create_time when follow_time is NULL, so a row always has a
     * follow time to sort by.
     */
    private static final String FOLLOW_UP_RECORD_FIELD = " f.id,f.create_time,f.update_time,f.longitude,f.latitude,f.type,f.status,"
            + "IFNULL(f.follow_time,f.create_time) follow_time,f.comment,f.address,f.contact_id,f.ocean_customer_id,"
            + "f.source,f.mid,f.modify_count,f.storage_id ";

    /**
     * The bean is chosen by name, so a template registered under a different name will not be
     * injected here.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    private ManagerDao managerDao;

    /**
     * Supplies the m2 ids under an M3 or M4 manager, which the scope filters need.
     */
    @Autowired
    private CrmCustomerDao crmCustomerDao;

    @Override
    public Long insert(FollowUpRecord followUpRecord) {
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(FOLLOW_UP_RECORD_TABLE)
                .append(" (longitude,latitude,type,status,follow_time,comment,address,contact_id,ocean_customer_id) ");
        sql.append(" values (:longitude, :latitude, :type, :status, :followTime, :comment, :address, :contactId, :oceanCustomerId ) ");
        KeyHolder keyHolder = new GeneratedKeyHolder();
        namedParameterJdbcTemplate.update(sql.toString(), new BeanPropertySqlParameterSource(followUpRecord),
                keyHolder);
        return keyHolder.getKey().longValue();
    }

    @Override
    public List<SystemOrFollowUpRecord> getLastRecordByCustomerIds(Collection<Long> customerIds) {
        StringBuilder sql = new StringBuilder();
        StringBuilder union = new StringBuilder();
        // Follow-up rows (record_type 1) and system rows (record_type 2) are unioned, joined to
        // each customer's latest follow_time, and then grouped so each customer id yields one row.
        // UNION rather than UNION ALL also drops rows that are identical in every column.
        union.append("(select f.follow_time,type,source,status,comment detail,")
                .append("f.mid,o.business_unit,1 record_type,o.`customer_id`  from ").append(FOLLOW_UP_RECORD_TABLE)
                .append(" f join ").append(OCEAN_CUSTOMER_TABLE)
                .append(" o on f.`ocean_customer_id`=o.id  where o.`customer_id` in (:customerIds))")
                .append(" UNION ").append("(select s.create_time follow_time,type,source,0 status,detail,0 mid,")
                .append("business_unit,2 record_type,o.`customer_id` from ").append(SYSTEM_CUSTOMER_TABLE)
                .append(" s join ").append(OCEAN_CUSTOMER_TABLE)
                .append(" o on s.`ocean_customer_id`=o.id where o.`customer_id` in (:customerIds)) order by follow_time desc");
        // The union is written out twice: once as t, and once inside m to compute each customer's
        // latest time. The <=> operator is null-safe equality, so a customer whose newest time is
        // NULL still matches its own rows. Example: customer 7 has a follow-up at 10:00 and a
        // system record at 11:00, so max_time is 11:00 and the system row comes back with
        // record_type 2. If two rows share the maximum time, the outer group by keeps one of them
        // per customer.
        sql.append("select t.* from (").append(union).append(")t join (select u.`customer_id`,max(u.follow_time) max_time from (")
                .append(union).append(") u group by u.`customer_id`) m on t.`customer_id`=m.`customer_id`")
                .append(" and t.follow_time<=>m.max_time group by t.`customer_id`");
        Map<String, Collection<Long>> paramMap = Collections.singletonMap("customerIds", customerIds);
        // The collection is bound to every IN list, one for each half of each union.
        return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new BeanPropertyRowMapper<SystemOrFollowUpRecord>(SystemOrFollowUpRecord.class));
    }

    /**
     * Returns null when no follow-up type is given or when creatSql refuses the manager filter.
     * Otherwise it returns the id of the earliest matching record for each ocean customer and
     * manager pair.
     */
    @Override
    public Set<Long> getFirstVisitFollowUpRecordIds(FollowUpRequest request) {
        StringBuilder followUpSql = new StringBuilder();
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        Map<String, Object> para = new HashMap<String, Object>();
        if (request.getFollowUpType() != null) {
            followUpSql.append(" (select r.id,r.follow_time,r.ocean_customer_id,r.mid,o.customer_id from ")
                    .append(FOLLOW_UP_RECORD_TABLE).append(" r join ").append(OCEAN_CUSTOMER_TABLE)
                    .append(" o on r.`ocean_customer_id`=o.`id` where 1 = 1 ");
            if (request.getFollowUpType() != null) {
                // Type 0 selects rows of type 1 or 3. Any other value that is not one of these two
                // named types adds no type condition at all.
                if (request.getFollowUpType() == FollowUpType.VISIT_SIGN.getId()
                        || request.getFollowUpType() == FollowUpType.PHOTO_VISIT.getId()) {
                    followUpSql.append(" and r.`type`=:followUpType ");
                    para.put("followUpType", request.getFollowUpType());
                } else if (request.getFollowUpType() == 0) {
                    followUpSql.append(" and (r.`type`=1 or r.`type`=3) ");
                }
            }
            // A status of 0 means no status filter, the same as null.
            if (request.getFollowUpStatus() != null && request.getFollowUpStatus() != 0) {
                followUpSql.append("and r.`status`=:followUpStatus ");
                para.put("followUpStatus", request.getFollowUpStatus());
            }
            // creatSql adds the scope, time and source conditions against the r and o aliases
            // opened just above. It must run before the derived table is closed.
            followUpSql = creatSql(followUpSql, request, loginManager, para);
            if (followUpSql == null) {
                return null;
            }
            // This ordering inside the derived table does not decide the result. The choice is
            // made by the ordered group_concat in the outer select.
            followUpSql.append(" order by r.follow_time asc ").append(" ) ");

            StringBuilder from = new StringBuilder(" from (").append(followUpSql.toString()).append(") t join ")
                    .append(CUSTOMER_TABLE).append(" c on t.customer_id=c.id where 1=1 ");

            if (request.getCustomerType() != null && request.getCustomerType() != 0) {
                from.append(" and c.type=:customerType ");
                para.put("customerType", request.getCustomerType());
            }

            // The key is trimmed and given a trailing %, so it matches by prefix. For example, "
            // 138 " becomes "138%" and matches any name or phone that starts with 138.
            if (request.getKey() != null && StringUtils.notNullAndNotEmpty(request.getKey())) {
                from.append(" and (c.name like :key or c.phone like :key) ");
                para.put("key", request.getKey().trim() + "%");
            }
            // Grouping by ocean customer and manager gives one result row for each pair. A manager
            // who visited the same ocean customer three times counts once.
            from.append(" group by t.ocean_customer_id,t.mid ");

            // The ordered group_concat lists the ids earliest first, with ties broken by the lower
            // id, and substring_index keeps the first entry. Example: ids 15 at 8:00, 8 at 9:00
            // and 12 at 9:00 give "15,8,12", so the result is 15.
            List<Long> ids = namedParameterJdbcTemplate.queryForList(
                    "select substring_index(group_concat(t.id order by t.follow_time asc, t.id asc), ',', 1) "
                            + from.toString(), para, Long.class);
            return new HashSet<Long>(ids);

        }
        return null;
    }

    /**
     * A null follow-up type or system record type leaves out that half of the union, and 0
     * includes every type of that kind. If both are null, the method returns null.
     */
    @Override
    public List<FollowUpListExcel> getRecords(FollowUpRequest request) {
        Map<String, Object> para = new HashMap<String, Object>();
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        StringBuilder followUpSql = new StringBuilder();

        if (request.getFollowUpType() != null) {
            followUpSql
                    .append(" (select r.id,r.create_time,r.follow_time,r.type,r.status,r.mid,r.address,r.contact_id,r.source,")
                    .append("r.comment,r.ocean_customer_id,o.ocean_type,o.customer_id,o.mid following_up_mid,")
                    .append("o.m2id following_up_m2id,1 record_type from ").append(FOLLOW_UP_RECORD_TABLE)
                    .append(" r join ").append(OCEAN_CUSTOMER_TABLE)
                    .append(" o on r.`ocean_customer_id`=o.`id` where 1 = 1 ");

            if (request.getFollowUpType() != 0) {
                followUpSql.append(" and r.`type`=:followUpType ");
                para.put("followUpType", request.getFollowUpType());
            }
            if (request.getFollowUpStatus() != null && request.getFollowUpStatus() != 0) {
                followUpSql.append("and r.`status`=:followUpStatus ");
                para.put("followUpStatus", request.getFollowUpStatus());
            }
            // creatSql is called again for the system half with the same parameter map. Both
            // halves use the aliases r and o and bind the same values under the same names, so
            // overwriting the map entries does no harm.
            followUpSql = creatSql(followUpSql, request, loginManager, para);
            if (followUpSql == null) {
                return null;
            }
            followUpSql.append(" ) ");

        }

        StringBuilder systemSql = new StringBuilder();
        if (request.getSystemRecordType() != null) {
            // A union keyword is needed only when a follow-up half was built before this one.
            if (followUpSql.length() > 0)
                systemSql.append(" union ");
            // This select must keep the follow-up half's column count and order for the UNION to
            // work. Columns that system rows lack are filled with constants: id 0, status 0, a
            // null address and a null contact id.
            systemSql
                    .append(" (select 0 id,r.create_time,r.create_time follow_time,r.type,0 status,r.mid,")
                    .append("null address,null contact_id,r.source,r.detail comment,r.`ocean_customer_id`,")
                    .append("o.ocean_type,o.customer_id,o.mid following_up_mid,o.m2id following_up_m2id ,2 record_type from ")
                    .append(SYSTEM_CUSTOMER_TABLE).append(" r join ").append(OCEAN_CUSTOMER_TABLE)
                    .append(" o on r.`ocean_customer_id`=o.`id` where 1=1 ");
            if (request.getSystemRecordType() != 0) {
                systemSql.append(" and r.`type`=:systemRecordType ");
                para.put("systemRecordType", request.getSystemRecordType());
            }

            systemSql = creatSql(systemSql, request, loginManager, para);
            if (systemSql == null) {
                return null;
            }
            systemSql.append(" ) ");
        }

        // This is reached with both builders empty only when both record types are null.
        if (followUpSql.length() == 0 && systemSql.length() == 0)
            return null;

        // Customer type and key filters apply to both halves at once because they are placed after
        // the union, in the join with the customer table.
        StringBuilder from = new StringBuilder(" from (").append(followUpSql.toString()).append(systemSql.toString())
                .append(") t join ").append(CUSTOMER_TABLE).append(" c on t.customer_id=c.id where 1=1 ");

        if (request.getCustomerType() != null && request.getCustomerType() != 0) {
            from.append(" and c.type=:customerType ");
            para.put("customerType", request.getCustomerType());
        }

        if (request.getKey() != null && StringUtils.notNullAndNotEmpty(request.getKey())) {
            from.append(" and (c.name like :key or c.phone like :key) ");
            para.put("key", request.getKey().trim() + "%");
        }

        from.append(" order by t.follow_time desc");

        // Paging is handed to JdbcUtil.appendPage, which receives the from clause, the parameters
        // and the page settings before the select list is put in front.
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, para, request.getPageDto());

        StringBuilder sql = new StringBuilder();
        // The column aliases such as follow_up_mid and customer_name are what
        // BeanPropertyRowMapper matches, after underscore-to-camel-case conversion, to
        // FollowUpListExcel properties.
        sql.append("select t.id,t.follow_time,t.mid follow_up_mid,t.type follow_up_type,t.status follow_up_status,")
                .append("t.address,t.comment,t.contact_id,t.customer_id,t.following_up_mid,t.following_up_m2id,")
                .append("t.`ocean_customer_id`,t.record_type,t.ocean_type,t.record_type,t.source,c.`type` customer_type,c.name customer_name,c.account_id,c.level");
        List<FollowUpListExcel> followUpListExcels = namedParameterJdbcTemplate.query(sql.append(from.toString())
                .toString(), para, new BeanPropertyRowMapper<FollowUpListExcel>(FollowUpListExcel.class));

        return followUpListExcels;

    }

    /**
     * Appends the manager scope, time range and source filters; returns null when an M0 manager
     * tries to filter by another manager.
     */
    public StringBuilder creatSql(StringBuilder sql, FollowUpRequest request, Manager loginManager,
            Map<String, Object> para) {
        // The midSelect check comes first, so an M0 manager gets null before any more conditions
        // are added. Conditions that callers appended earlier stay in the builder.
        if (request.getMidSelect() != null) {
            if (loginManager.getTypeEnum() == ManagerType.M0) {
                return null;
            }
            sql.append(" and r.mid = :midSelect");
            para.put("midSelect", request.getMidSelect());
        }

        // Each manager level sees the ocean customers whose matching id column equals its own id.
        // A manager type outside M0 to M4 gets only the private-ocean condition.
        ManagerType type = loginManager.getTypeEnum();
        sql.append(" and o.ocean_type=:privateOcean ");
        para.put("privateOcean", OceanType.PRIVATE.getValue());
        if (type == ManagerType.M0) {
            sql.append(" and o.mid=:mid ");
            para.put("mid", loginManager.getId());
        } else if (type == ManagerType.M1) {
            sql.append(" and o.m1id=:m1id ");
            para.put("m1id", loginManager.getId());
        } else if (type == ManagerType.M2) {
            sql.append(" and o.m2id=:m2id ");
            para.put("m2id", loginManager.getId());
        } else if (type == ManagerType.M3 || type == ManagerType.M4) {
            // M3 and M4 managers are limited to the m2 ids returned by CrmCustomerDao for that
            // manager.
            Set<Integer> m2ids = crmCustomerDao.getSubManagerM2ids(loginManager);
            sql.append(" and o.m2id in (:m2ids) ");
            para.put("m2ids", m2ids);
        }
        // The time range applies only when both bounds are set. One bound on its own is ignored,
        // and BETWEEN includes both ends.
        if (request.getStartTime() != null && request.getEndTime() != null) {
            sql.append(" and r.create_time between :startTime and :endTime ");
            para.put("startTime", request.getStartTime());
            para.put("endTime", request.getEndTime());
        }
        // A source of 0 means no source filter, the same as null.
        if (request.getSource() != null && request.getSource() != 0) {
            sql.append(" and r.source=:source ");
            para.put("source", request.getSource());
        }
        return sql;

    }

    /**
     * Lists both record kinds for one customer. System rows get id 0, status 0 and modify_count 1.
     */
    @Override
    public List<SystemOrFollowUpRecord> getRecordsByCustomerId(Long customerId, PageDto pageDto) {
        StringBuilder sql = new StringBuilder();
        sql.append("(select f.id,f.follow_time,type,source,status,comment detail,f.mid,business_unit,1 record_type,")
                .append("f.modify_count from ").append(FOLLOW_UP_RECORD_TABLE).append(" f join ")
                .append(OCEAN_CUSTOMER_TABLE).append(" o on f.`ocean_customer_id`=o.id  where o.`customer_id`=:customerId)")
                .append(" UNION ").append("(select 0 id,s.create_time follow_time,type,source,0 status,detail,s.mid,")
                .append("business_unit,2 record_type,1 modify_count from ").append(SYSTEM_CUSTOMER_TABLE)
                .append(" s join ").append(OCEAN_CUSTOMER_TABLE)
                .append(" o on s.`ocean_customer_id`=o.id where o.`customer_id`=:customerId) ");
        String orderSql = " order by follow_time desc ";

        Map<String, Object> para = new HashMap<>();
        para.put("customerId", customerId);
        // With paging, the rows are counted first by wrapping the same union with the same
        // parameters. JdbcUtil.page then receives that count together with the ordering. Without
        // paging, only the ordering is appended.
        if (pageDto != null) {
            int count = JdbcUtil.queryForInt(namedParameterJdbcTemplate, "select count(1) from (" + sql.toString()
                    + ") t", para);
            JdbcUtil.page(sql, orderSql, para, pageDto, count);
        } else {
            sql.append(orderSql);
        }

        List<SystemOrFollowUpRecord> records = namedParameterJdbcTemplate.query(sql.toString(), para,
                new BeanPropertyRowMapper<SystemOrFollowUpRecord>(SystemOrFollowUpRecord.class));
        // Every fetched record is logged at info level as JSON.
        log.info("records={}", Json.toJson(records));
        if (records == null)
            return null;
        // Only follow-up rows (record_type 1) that have a manager id are collected for the single
        // batch lookup.
        Set<Integer> mids = new HashSet<Integer>();
        for (SystemOrFollowUpRecord e : records) {
            if (e.getRecordType() == 1 && e.getMid() != null) {
                mids.add(e.getMid());
            }
        }
        Map<Integer, Manager> manager = managerDao.getMapByIds(mids, true);
        for (SystemOrFollowUpRecord f : records) {
            String name = null;
            // System rows get a fixed label. Follow-up rows whose manager is not found, or looked
            // up against a null map, keep a null name.
            if (f.getRecordType() == 2) {
                name = "[系统]";
            } else if (f.getRecordType() == 1 && manager != null) {
                Manager m = manager.get(f.getMid());
                if (m != null) {
                    name = m.getDisplayName();
                }
            }
            f.setMidName(name);
        }
        return records;
    }

    /**
     * Repeats creatSql's scope rules inline with the alias f. Unlike getRecords, a null or 0
     * follow-up type here means visit-sign or photo-visit records only.
     */
    @Override
    public List<FollowUpRecord> getFollowUpRecords(FollowUpRequest request, Manager loginManager) {
        StringBuilder from = new StringBuilder(" from (select ")
                .append(" f.id,f.create_time,f.update_time,f.longitude,f.latitude,f.type,f.status,IFNULL(f.follow_time,f.create_time) follow_time,f.comment,f.address,f.contact_id,")
                .append("f.ocean_customer_id,f.source,f.mid,f.modify_count,f.storage_id ").append(",o.customer_id from ")
                .append(FOLLOW_UP_RECORD_TABLE).append(" f join ").append(OCEAN_CUSTOMER_TABLE)
                .append(" o on f.ocean_customer_id=o.id where 1=1 ");

        Map<String, Object> para = new HashMap<String, Object>();
        ManagerType type = loginManager.getTypeEnum();
        from.append(" and o.ocean_type=:privateOcean ");
        para.put("privateOcean", OceanType.PRIVATE.getValue());

        if (type == ManagerType.M0) {
            from.append(" and o.mid=:mid ");
            para.put("mid", loginManager.getId());
        } else if (type == ManagerType.M1) {
            from.append(" and o.m1id=:m1id ");
            para.put("m1id", loginManager.getId());
        } else if (type == ManagerType.M2) {
            from.append(" and o.m2id=:m2id ");
            para.put("m2id", loginManager.getId());
        } else if (type == ManagerType.M3 || type == ManagerType.M4) {
            Set<Integer> m2ids = crmCustomerDao.getSubManagerM2ids(loginManager);
            from.append(" and o.m2id in (:m2ids) ");
            para.put("m2ids", m2ids);
        }

        if (request.getFollowUpStatus() != null && request.getFollowUpStatus() != 0) {
            from.append(" and f.`status`=:followUpStatus ");
            para.put("followUpStatus", request.getFollowUpStatus());
        }
        if (request.getFollowUpType() != null && request.getFollowUpType() != 0) {
            from.append(" and f.`type`=:followUpType ");
            para.put("followUpType", request.getFollowUpType());
        } else {
            from.append(" and (f.`type`=:visitSign or f.`type`=:photoVisit) ");
            para.put("visitSign", FollowUpType.VISIT_SIGN.getId());
            para.put("photoVisit", FollowUpType.PHOTO_VISIT.getId());
        }

        if (request.getStartTime() != null && request.getEndTime() != null) {
            from.append(" and f.create_time between :startTime and :endTime ");
            para.put("startTime", request.getStartTime());
            para.put("endTime", request.getEndTime());
        }

        // Here the midSelect check runs after the query text is mostly built. An M0 manager who
        // selects a manager id still gets null and no query is run.
        if (request.getMidSelect() != null) {
            if (loginManager.getTypeEnum() == ManagerType.M0) {
                return null;
            }
            from.append(" and f.mid =:midSelect ");
            para.put("midSelect", request.getMidSelect());
        }

        // The derived table brings o.customer_id along so that the join with the customer table
        // can add phone, name and customer type.
        from.append(" ) as t join ").append(CUSTOMER_TABLE).append(" c  on t.customer_id = c.id where 1=1 ");
        if (request.getCustomerType() != null && request.getCustomerType() != 0) {
            from.append(" and c.type=:customerType ");
            para.put("customerType", request.getCustomerType());
        }

        if (request.getKey() != null && StringUtils.notNullAndNotEmpty(request.getKey())) {
            from.append(" and (c.name like :key or c.phone like :key) ");
            para.put("key", request.getKey().trim() + "%");
        }

        from.append(" order by t.follow_time desc ");
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, para, request.getPageDto());

        // The customer columns come before t.*, and BeanPropertyRowMapper fills FollowUpRecord
        // from all of them by column name.
        List<FollowUpRecord> records = namedParameterJdbcTemplate.query("select c.phone,c.name,c.type customer_type,t.* "
                + from.toString(), para, new BeanPropertyRowMapper<FollowUpRecord>(FollowUpRecord.class));

        Set<Integer> followUpMids = new HashSet<Integer>();
        for (FollowUpRecord f : records) {
            // Every record's manager id goes into the set, including a null one, before a single
            // batch lookup.
            followUpMids.add(f.getMid());
        }

        Map<Integer, Manager> managers = managerDao.getMapByIds(followUpMids, true);

        for (FollowUpRecord f : records) {
            Manager manager = managers.get(f.getMid());
            if (manager != null) {
                f.setMidName(manager.getDisplayName());
            }
        }

        return records;
    }

    /**
     * Allows only one edit of the comment: the update matches only when modify_count is NULL or 0,
     * and it sets the count to 1. It returns 0 when the record was already edited or the id does
     * not exist.
     */
    @Override
    public int updatePartFollowUpRecord(FollowUpRecord followUpRecord) {
        StringBuilder sql = new StringBuilder("update ").append(FOLLOW_UP_RECORD_TABLE)
                .append(" set comment=:comment,modify_count=1 ")
                .append(" where id=:id and (modify_count is null or modify_count=0)");
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("comment", followUpRecord.getComment());
        para.put("type", followUpRecord.getType());
        para.put("id", followUpRecord.getId());
        return namedParameterJdbcTemplate.update(sql.toString(), para);
    }

}
