/*
 * Reads and writes CRM customers as rows in a customer table, each joined to an ocean row that
 * records which manager level (mid, m1id, m2id) holds the customer and whether it sits in the
 * private or public ocean. Order and category tables serve only as EXISTS filters. Most reads
 * inner-join the ocean and customer rows and map the columns into Customer with
 * BeanPropertyRowMapper. getCustomerList assembles a WHERE clause from request filters and the
 * login manager's role, with visibility widened up the manager hierarchy through ManagerDao and
 * getSubManagerM2ids, which asks AccountDao for subordinate M2 accounts. The class keeps no state
 * besides its injected templates and DAOs.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dao.AccountDao;
import com.ixtavan.shizi.dao.CrmCustomerDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dto.request.crm.CustomerDetailRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerRequest;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.enums.crm.CustomerType;
import com.ixtavan.shizi.enums.crm.FollowUpStatus;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.enums.crm.OrderStatus;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.crm.ManagerStatus;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.StringUtils;
import com.firefly.utils.json.Json;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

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
public class CrmCustomerDaoImpl implements CrmCustomerDao {
    private static final Logger log = LoggerFactory.getLogger(CrmCustomerDaoImpl.class);

    /**
     * Named-parameter template used for every query except the batch insert; the qualifier selects
     * a specific bean when several exist.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Used only to reach its DataSource for the JDBC batch insert in insertForTx.
     */
    @Resource
    private JdbcTemplate jdbcTemplateService;


    @Autowired
    private AccountDao accountDao;

    @Autowired
    private ManagerDao managerDao;

    private static final String OCEAN_CUSTOMER = "yunying.crm_ocean_customer";
    private static final String CUSTOMER = "yunying.crm_customer";
    private static final String CATAGORY_CUSTOMER = "yunying.crm_catagory_customer";
    private static final String CUSTOMER_ORDER = "yunying.crm_customer_order";

    /**
     * Ocean create and update times are aliased so they don't collide with the customer's
     * create_time and update_time when both column lists share one select.
     */
    private static final String OCEAN_FIELD = " o.customer_id,o.create_time ocean_create_time,o.update_time ocean_update_time,o.ocean_name," +
            "o.ocean_type,o.mid,o.m1id,o.m2id,o.m_type,o.business_unit,o.follow_up_status,o.last_transfer_to_public_ocean_time," +
            "o.last_follow_up_time,o.last_transfer_to_private_ocean_time,o.last_transfer_out_mid,o.last_transfer_in_mid," +
            "o.last_transfer_time ";
    private static final String CUSTOMER_FIELD = " c.create_time,c.update_time,c.type,c.name,c.phone,c.status,c.avatar," +
            "c.address,c.comment,c.level,c.cooldown_expired_time,c.account_id,c.platform_status,c.vip_level,c.vip_active_level," +
            "c.creator_mid,c.clue_id";

    @Override
    public Long insert(Customer customer) {
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(CUSTOMER)
                .append(" (`type`,`name`, `phone`, `status`, `avatar`, `address`, " +
                        "`comment`, `level`, `cooldown_expired_time`, `account_id`, " +
                        "`platform_status`, `vip_level`, `vip_active_level`, " +
                        "`creator_mid`  ) ");
        sql.append(" values (:type, :name, :phone, :status, " +
                ":avatar, :address, :comment, :level, :cooldownExpiredTime, :accountId, " +
                ":platformStatus, :vipLevel, :vipActiveLevel, :creatorMid) ");
        KeyHolder keyHolder = new GeneratedKeyHolder();
        namedParameterJdbcTemplate.update(sql.toString(), new BeanPropertySqlParameterSource(customer), keyHolder);
        return keyHolder.getKey().longValue();
    }

    /**
     * 批量插入客户，返回新客户id到手机号的映射
     */
    @Override
    @Transactional
    public Map<Long, String> insertForTx(List<Customer> customers) {
        if (CollectionUtils.isEmpty(customers)) {
            return null;
        }
        // The connection comes from DataSourceUtils, so it is the one bound to the current
        // thread's transaction for that DataSource if there is one, and releaseConnection closes
        // it only when no such transaction holds it.
        Connection conn = null;
        List<Long> customerIds = new LinkedList<>();
        try {
            conn = DataSourceUtils.getConnection(jdbcTemplateService.getDataSource());
            // The batch writes only type, name, phone, status and address; the other columns take
            // their database defaults.
            StringBuilder sql = new StringBuilder("insert into ").append(CUSTOMER)
                    .append(" (type,name,phone,status,address)").append(" values (?,?,?,?,?)");
            // Asking for the "id" generated column lets getGeneratedKeys return one key per
            // batched row after executeBatch.
            try (PreparedStatement pstat = conn.prepareStatement(sql.toString(), new String[]{"id"})) {
                for (Customer c : customers) {
                    pstat.setInt(1, c.getType());
                    pstat.setString(2, c.getName());
                    pstat.setString(3, c.getPhone());
                    pstat.setInt(4, c.getStatus());
                    pstat.setString(5, c.getAddress());
                    pstat.addBatch();
                }
                pstat.executeBatch();
                // Keys are read in order into customerIds; for three customers the list could
                // hold, for example, ids 101, 102 and 103.
                try (ResultSet rs = pstat.getGeneratedKeys()) {
                    while (rs.next()) {
                        customerIds.add(rs.getLong(1));
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and rethrown to the caller. @Transactional runs on the prod
            // transaction manager, not on this data source, so rows inserted before the failure
            // stay. If no ids were collected, the method returns null.
            log.warn("Exception={}", e);
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                try {
                    DataSourceUtils.releaseConnection(conn, jdbcTemplateService.getDataSource());
                } catch (Exception e) {
                    log.warn("Exception={}", e);
                }
            }
        }
        if (customerIds.isEmpty()) {
            return null;
        }
        // A second query pairs each new id with its stored phone, so the result maps id to phone
        // even when two customers share a phone number.
        StringBuilder sql = new StringBuilder("select id,phone").append(" from ").append(CUSTOMER)
                .append(" where id in (:customerIds)");
        return namedParameterJdbcTemplate.query(sql.toString(), Collections.singletonMap("customerIds", customerIds),
                new ResultSetExtractor<Map<Long, String>>() {

                    @Override
                    public Map<Long, String> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        Map<Long, String> map = new HashMap<>();
                        while (rs.next()) {
                            map.put(rs.getLong("id"), rs.getString("phone"));
                        }
                        return map;
                    }
                });
    }

    @Override
    public String getNameById(Long customerId) {
        // queryForObject expects exactly one row for the id.
        StringBuffer sql = new StringBuffer("select `name` from ").append(CUSTOMER).append(" where `id` = :id");
        return namedParameterJdbcTemplate.queryForObject(sql.toString(),
                Collections.singletonMap("id", customerId), String.class);
    }

    @Override
    public List<Customer> getCustomerList(CustomerRequest request, Manager loginManager) {
        // A time filter type above zero needs both bounds, because the between clauses later use
        // startTime and endTime.
        if (request.getTimeType() != null && request.getTimeType() > 0
                && (request.getStartTime() == null || request.getEndTime() == null)) {
            return null;
        }
        // Filtering by a chosen manager requires the manager id, and an M0 login may not use this
        // filter at all.
        if (request.getMidSelectType() != null && request.getMidSelectType() > 0) {
            if (request.getMidSelect() == null) {
                return null;
            } else if (loginManager.getType() == ManagerType.M0.getCode()) {
                return null;
            } //其他角色都可以

        }

        // Select type 1 filters on o.mid. A public-ocean request returns null, and a request for
        // all oceans is narrowed to the private ocean.
        if (request.getMidSelectType() != null && request.getMidSelectType() == 1) {
            if (request.getOceanTypeId() == OceanType.PUBLIC.getValue()) {
                return null;
            } else if (request.getOceanTypeId() == OceanType.ALL.getValue()) {
                request.setOceanTypeId(OceanType.PRIVATE.getValue());
            }
        }

        Integer branchMid = request.getBranchMid();
        if (branchMid == null) {//获取不到分公司
            return null;
        }
        if (request.getBusinessUnitId() == null) {//没有业务线ID
            return null;
        }
        // Only the FROM and WHERE part is built here; the select list and ordering are added when
        // JdbcUtil.page is called at the end.
        Map<String, Object> para = new HashMap<>();
        StringBuilder sql = new StringBuilder(" from ").append(OCEAN_CUSTOMER).append(" as o join ").append(CUSTOMER);
        sql.append(" as c on o.customer_id=c.id where 1=1 ");
        Integer oceanType = request.getOceanTypeId();
        ManagerType managerType = loginManager.getTypeEnum();
        // Both ocean values are always bound because the all-ocean branches below refer to them by
        // name, and unused named parameters do no harm.
        para.put("privateOcean", OceanType.PRIVATE.getValue());
        para.put("publicOcean", OceanType.PUBLIC.getValue());
        if (oceanType != null && oceanType.intValue() != OceanType.ALL.getValue()) {
            sql.append(" and o.ocean_type=:oceanType ");
            para.put("oceanType", oceanType);
        }

        // Login roles whose code is at or below M2's are scoped by their own id column on the
        // ocean row.
        if (managerType.getCode() <= ManagerType.M2.getCode()) {//个人
            if (oceanType == OceanType.PRIVATE.getValue()) {
                if (managerType == ManagerType.M0) {
                    sql.append(" and o.mid=:mid ");
                    para.put("mid", loginManager.getId());
                } else if (managerType == ManagerType.M1) {
                    sql.append(" and o.m1id=:m1id ");
                    para.put("m1id", loginManager.getId());
                } else if (managerType == ManagerType.M2) {
                    sql.append(" and o.m2id=:m2id ");
                    para.put("m2id", loginManager.getId());
                }
            } else if (oceanType == OceanType.PUBLIC.getValue()) {
                // The public ocean is shared at M2 level, so the login's M2 is looked up and its
                // public rows are shown; with no M2 found the method returns null.
                Manager manager = managerDao.getM2Manager(loginManager); //m2
                if (manager == null) {
                    return null;
                } else {
                    sql.append(" and o.m2id=:m2id ");
                    para.put("m2id", manager.getId());
                }
            } else if (oceanType == OceanType.ALL.getValue()) {
                // An M0 sees its own private rows plus the public rows of its M2, and the M2 id is
                // taken as the parent of the M0's parent (M0 → M1 → M2).
                if (managerType == ManagerType.M0) {
                    sql.append(" and ((o.mid=:mid and o.ocean_type=:privateOcean) or (o.m2id=:m2id and o.ocean_type=:publicOcean))");
                    para.put("mid", loginManager.getId());
                    // 找M0的M2
                    Manager manager = managerDao.getById(loginManager.getParentId(), true);
                    if (manager == null) {
                        return null;
                    }
                    para.put("m2id", manager.getParentId());
                } else if (managerType == ManagerType.M1) {
                    sql.append(" and ((o.m1id=:m1id and o.ocean_type=:privateOcean) or (o.m2id=:m2id and o.ocean_type=:publicOcean))");
                    para.put("m1id", loginManager.getId());
                    // 找M1的M2
                    para.put("m2id", loginManager.getParentId());
                } else if (managerType == ManagerType.M2) {
                    sql.append(" and o.m2id=:m2id ");
                    para.put("m2id", loginManager.getId());
                }
            }
        } else if (managerType.getCode() <= ManagerType.M5.getCode()) {
            Set<Integer> m2ids = new HashSet<>();
            Manager m4Manager = null;
            Set<Integer> subM2ids = getSubManagerM2ids(loginManager);
            log.info("subM2ids={}", Json.toJson(subM2ids));
            // A non-zero branchMid picks one unit. If it is an M4 that is the login itself or a
            // direct child of the login, it becomes m4Manager; if it is one of the login's
            // subordinate M2s, only that M2 is used; anything else returns null.
            if (branchMid != 0) {
                Manager manager = managerDao.getById(branchMid, true);
                if (manager == null) {
                    return null;
                } else if (manager.getTypeEnum() == ManagerType.M4 && (Objects.equals(manager.getId(), loginManager.getId())
                        || Objects.equals(manager.getParentId(), loginManager.getId()))) {
                    m4Manager = manager;
                } else if (subM2ids.contains(branchMid)) {
                    m2ids.add(branchMid);
                } else {
                    return null;
                }
            } else {//不选分公司，直接搜索自己，包括M5
                m2ids.addAll(subM2ids);
                if (managerType.getCode() == ManagerType.M4.getCode()) {
                    m4Manager = loginManager;
                }
            }

            // An M5 with no unit selected gets no hierarchy filter, so only the other request
            // filters limit the rows.
            if (managerType.getCode() == ManagerType.M5.getCode() && branchMid == 0) {
                //M5没有业务
            } else if (oceanType == OceanType.PRIVATE.getValue()) {//包括M4
                // When an M4 was chosen as the unit, m2ids is still empty at this point, so that
                // M4's own subordinate M2s are loaded instead.
                if (m4Manager != null && CollectionUtils.isEmpty(m2ids)) {//单独选择了m3，但是返回的结果没有
                    m2ids = getSubManagerM2ids(m4Manager);
                }
                if (CollectionUtils.isEmpty(m2ids)) {
                    return new LinkedList<>();
                }
                sql.append(" and o.m2id in (:m2ids) ");
                para.put("m2ids", m2ids);
            } else if (oceanType == OceanType.PUBLIC.getValue()) {
                if (m4Manager != null && CollectionUtils.isEmpty(m2ids)) {//单独选择了m3，但是返回的结果没有
                    sql.append(" and o.mid = :m4id ");
                    para.put("m4id", m4Manager.getId());
                } else if (m4Manager != null && !CollectionUtils.isEmpty(m2ids)) {
                    sql.append(" and (o.mid = :m4id or o.m2id in (:m2ids)) ");
                    para.put("m4id", m4Manager.getId());
                    para.put("m2ids", m2ids);
                } else if (!CollectionUtils.isEmpty(m2ids)) {
                    sql.append(" and o.m2id in (:m2ids) ");
                    para.put("m2ids", m2ids);
                } else {
                    return new LinkedList<>();
                }
            } else if (oceanType == OceanType.ALL.getValue()) {
                // For all oceans an M4 combines its own o.mid rows with its M2s' rows, and falls
                // back to the o.mid rows alone when it has no M2s.
                if (m4Manager != null) {
                    if (CollectionUtils.isEmpty(m2ids)) {//单独选择了m3，但是返回的结果没有
                        m2ids = getSubManagerM2ids(m4Manager);
                    }
                    if (CollectionUtils.isEmpty(m2ids)) {
                        sql.append(" and o.mid = :m4id ");
                    } else {
                        sql.append(" and (o.mid = :m4id or o.m2id in (:m2ids))");
                        para.put("m2ids", m2ids);
                    }
                    para.put("m4id", m4Manager.getId());
                } else if (!CollectionUtils.isEmpty(m2ids)) {
                    sql.append(" and o.m2id in (:m2ids) ");
                    para.put("m2ids", m2ids);
                } else {
                    return new LinkedList<>();
                }
            }

            log.info("m2ids={}", Json.toJson(m2ids));
            log.info("m4Manager={}", Json.toJson(m4Manager));
        }

        Integer businessUnit = request.getBusinessUnitId();
        // ALL means no business-unit filter; the null check is already guaranteed by the earlier
        // return.
        if (businessUnit != null && request.getBusinessUnitId() != BusinessUnit.ALL.getValue()) {
            sql.append(" and o.business_unit=:businessUnit ");
            para.put("businessUnit", businessUnit);
        }
        // Time type 2 filters on the last transfer time, and time type 1 further down filters on
        // the customer creation time; both reuse the startTime and endTime parameters bound just
        // below.
        if (request.getTimeType() != null && request.getTimeType() == 2) {//最后流转时间
            sql.append(" and (o.last_transfer_time between :startTime and :endTime) ");
        }
        para.put("startTime", request.getStartTime());
        para.put("endTime", request.getEndTime());

        // Select types 1, 2 and 3 filter on the holding manager, the creator and the last manager
        // transferred out from; any other type returns null.
        if (request.getMidSelectType() != null && request.getMidSelect() != null) {
            para.put("midSelect", request.getMidSelect());
            if (request.getMidSelectType() == 1) {
                sql.append(" and o.mid = :midSelect");
            } else if (request.getMidSelectType() == 2) {
                sql.append(" and c.creator_mid = :midSelect ");
            } else if (request.getMidSelectType() == 3) {
                sql.append(" and o.last_transfer_out_mid=:midSelect ");
            } else {
                return null;
            }
        }

        // The key becomes a trimmed prefix pattern matched against name or phone; for example "
        // 138 " becomes "138%".
        if (request.getKey() != null && StringUtils.notNullAndNotEmpty(request.getKey())) {
            sql.append(" and (c.name like :key or c.phone like :key) ");
            para.put("key", request.getKey().trim() + "%");
        }

        if (request.getCustomerStatus() != null) {
            // The finished status is not stored as a customer status. It is expressed as the
            // existence of at least one order for the customer with the successful order status.
            if (request.getCustomerStatus() == FollowUpStatus.FINISH.getValue()) {//完结
                sql.append(" and exists (select co.customer_id from ").append(CUSTOMER_ORDER)
                        .append(" co where co.customer_id = o.customer_id and co.status = :orderStatus)");
                para.put("orderStatus", OrderStatus.SUCC.getValue());
            } else if (request.getCustomerStatus() != CustomerStatus.ALL.getValue()) {
                sql.append(" and c.status=:status ");
                para.put("status", request.getCustomerStatus());
            }
        }
        // A customer type of 0 means any type.
        if (request.getCustomerType() != null && request.getCustomerType() != 0) {
            sql.append(" and c.type=:type ");
            para.put("type", request.getCustomerType());
        }

        if (request.getTimeType() != null && request.getTimeType() == 1) {//客户创建时间
            sql.append(" and (c.create_time between :startTime and :endTime) ");
        }
        if (request.getEduCatagoryId() != null && request.getEduCatagoryId() != 0) {
            sql.append(" and exists (select ca.customer_id from ").append(CATAGORY_CUSTOMER)
                    .append(" as ca where ca.customer_id = c.id and ca.edu_catagory_id=:eduCatagory) ");
            para.put("eduCatagory", request.getEduCatagoryId());
        }

        StringBuilder selectSql = new StringBuilder("select ").append(CUSTOMER_FIELD).append(",").append(OCEAN_FIELD);
        // The page helper receives the select list, the FROM and WHERE text, the ordering, the
        // parameters and the page DTO, and the SQL it returns is run with the same parameter map.
        String re = JdbcUtil.page(selectSql.toString(), sql.toString(),
                " order by o.last_follow_up_time desc ", para, request.getPageDto(), namedParameterJdbcTemplate);
        return namedParameterJdbcTemplate.query(re, para, new BeanPropertyRowMapper<>(Customer.class));
    }

    @Override
    public Set<Integer> getSubManagerM2ids(Manager manager) {
        if (manager == null || manager.getType() < ManagerType.M2.getCode()) {//为空或低于M2，没有下属M2
            return null;
        } else if (manager.getType() == ManagerType.M2.getCode()) {//本身就是M2，只需返回
            Set<Integer> re = new HashSet<>();
            re.add(manager.getId());
            return re;
        } else if (manager.getType() <= ManagerType.M5.getCode()) { //M3 M4 M5
            Set<Integer> re = new HashSet<>();
            List<AccountDto> accountDtos = accountDao.getSubAccounts(manager.getId(), ManagerType.M2, ManagerStatus.VALID);
            for (AccountDto acc : accountDtos) {
                re.add(acc.getCurrentRole().getOpenRoleUid());
            }
            return re;
        }
        return null;
    }

    @Override
    public Customer getCustomerDetail(CustomerDetailRequest request) {
        StringBuilder sql = new StringBuilder("select ").append(CUSTOMER_FIELD).append(",").append(OCEAN_FIELD)
                .append(" from ").append(OCEAN_CUSTOMER).append(" as o join ").append(CUSTOMER)
                .append(" as c on o.customer_id=c.id where 1=1 ");
        Map<String, Long> para = new HashMap<>();
        if (request.getAccountId() != null) {
            sql.append(" and c.account_id=:accountId");
            para.put("accountId", request.getAccountId());
        } else if (request.getCustomerId() != null) {
            sql.append(" and c.id=:customerId");
            para.put("customerId", request.getCustomerId());
        } else {
            return null;
        }
        List<Customer> list = namedParameterJdbcTemplate.query(sql.toString(), para,
                new BeanPropertyRowMapper<>(Customer.class));
        return list == null || list.size() == 0 ? null : list.get(0);
    }

    @Override
    public List<Customer> getCustomerStatuses(List<Long> ids) {
        // id is aliased to customerId so BeanPropertyRowMapper fills the customerId property; the
        // other fields of each Customer are left unset.
        final StringBuffer sql = new StringBuffer("select `id` customerId, `name`, `status` from ").append(CUSTOMER)
                .append(" where id in (:ids)");
        return namedParameterJdbcTemplate.query(sql.toString(), Collections.singletonMap("ids", ids),
                new BeanPropertyRowMapper<>(Customer.class));
    }

    @Override
    public Integer modStatus(Customer customer) {
        // Both parameters come from the Customer's getters, and the returned value is the number
        // of rows updated (0 when the id does not exist).
        final StringBuffer sql = new StringBuffer("update ").append(CUSTOMER).append(" set status = :status ")
                .append(" where id = :customerId ");
        return namedParameterJdbcTemplate.update(sql.toString(), new BeanPropertySqlParameterSource(customer));
    }

    @Override
    public List<Long> getSubCustomerIds(Manager manager) {
        if (manager == null) {
            return null;
        }
        StringBuilder sql = new StringBuilder("select customer_id from ").append(OCEAN_CUSTOMER).append(" where ");
        ManagerType type = manager.getTypeEnum();
        Map<String, Object> para = new HashMap<>();
        para.put("mid", manager.getId());
        if (type == ManagerType.M0 || type == ManagerType.M1) {
            if (type == ManagerType.M0) {
                sql.append(" mid=:mid ");
            } else {
                sql.append(" m1id=:mid ");
            }
            // The public-ocean clause is added only when an M2 is found. Without one the query
            // matches just the manager's own column.
            Manager m2Manager = managerDao.getM2Manager(manager); // M2
            if (m2Manager != null) {
                sql.append(" or (m2id=:m2id and ocean_type = :publicOcean) ");
                para.put("publicOcean", OceanType.PUBLIC.getValue());
                para.put("m2id", m2Manager.getId());
            }
        } else if (type == ManagerType.M2) {
            sql.append(" m2id=:mid ");
        } else if (type == ManagerType.M3 || type == ManagerType.M4) {
            Set<Integer> m2ids = this.getSubManagerM2ids(manager);
            if (!CollectionUtils.isEmpty(m2ids)) {
                sql.append(" m2id in (:m2ids) ");
                para.put("m2ids", m2ids);
            } else if (type == ManagerType.M3) {
                return new LinkedList<>();
            }

            // For an M4 with sub-M2s {21,22} and id 40 the WHERE text becomes "m2id in (21,22) or
            // mid = 40"; with no sub-M2s it is just "mid = 40".
            if (type == ManagerType.M4) {
                if (!CollectionUtils.isEmpty(m2ids)) {
                    sql.append(" or ");
                }
                sql.append(" mid =:m4id ");
                para.put("m4id", manager.getId());
            }
        } else {
            return new LinkedList<>();
        }
        List<Long> result = namedParameterJdbcTemplate.queryForList(sql.toString(), para, Long.class);
        return result;
    }

    @Override
    public List<Customer> getOrgCustomerByPhones(Collection<String> phones) {
        // customer_id is aliased so the row mapper sets customerId. Only organization-type
        // customers are returned, one row for each matching customer.
        StringBuilder sql = new StringBuilder("select c.id customer_id,c.phone from ").append(CUSTOMER)
                .append(" c where type=:orgType and phone in (:phones)");

        Map<String, Object> para = new HashMap<>();
        para.put("orgType", CustomerType.ORGANIZATION.getValue());
        para.put("phones", phones);
        return namedParameterJdbcTemplate.query(sql.toString(), para, new BeanPropertyRowMapper<>(Customer.class));
    }

    @Override
    public List<String> getExistPhonesFromOrgCustomer(Collection<String> phones) {
        // An empty input returns an empty list.
        if (CollectionUtils.isEmpty(phones)) {
            return Collections.emptyList();
        }
        // Only customers with an ocean row in the TIAN_XIAO business unit count, and grouping by
        // phone returns each matching phone once even if several customers share it.
        StringBuilder sql = new StringBuilder("select c.phone from ").append(OCEAN_CUSTOMER).append(" as o join ")
                .append(CUSTOMER).append(" as c on c.id=o.customer_id where c.type=:orgType ");
        sql.append("and o.business_unit=:tianxiao and c.phone in (:phones) group by phone");

        Map<String, Object> para = new HashMap<>();
        para.put("orgType", CustomerType.ORGANIZATION.getValue());
        para.put("phones", phones);
        para.put("tianxiao", BusinessUnit.TIAN_XIAO.getValue());
        return namedParameterJdbcTemplate.queryForList(sql.toString(), para, String.class);
    }

    @Override
    public Long getPrivateCustomerCount(Integer mid) {
        if (mid == null) {
            return 0L;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(OCEAN_CUSTOMER).append(" as o join ")
                .append(CUSTOMER).append(" as c on o.customer_id=c.id ")
                .append(" where o.mid = :mid and c.status=:followingUp ");
        sql.append("and not EXISTS (select co.customer_id from ").append(CUSTOMER_ORDER)
                .append(" as co where co.`customer_id`=o.`customer_id` and co.status =:succOrder) ");
        Map<String, Object> para = new HashMap<>();
        para.put("mid", mid);
        para.put("succOrder", OrderStatus.SUCC.getValue());
        para.put("followingUp", CustomerStatus.FOLLOWING_UP.getValue());
        return namedParameterJdbcTemplate.queryForObject(sql.toString(), para, Long.class);
    }

    @Override
    public Long getFinishCustomerCount(Collection<Long> customerIds) {
        if (CollectionUtils.isEmpty(customerIds)) {
            return 0L;
        }
        // Counts distinct customers with at least one successful order. For example, ids {1,2,3}
        // with two successful orders for 1 and one for 3 give 2.
        StringBuilder sql = new StringBuilder("select count(1) from (select customer_id from ").append(CUSTOMER_ORDER)
                .append(" where  customer_id in (:customerIds)  and status=:succOrder group by customer_id) as t");
        Map<String, Object> para = new HashMap<>();
        para.put("customerIds", customerIds);
        para.put("succOrder", OrderStatus.SUCC.getValue());
        System.out.println(sql.toString());
        return namedParameterJdbcTemplate.queryForObject(sql.toString(), para, Long.class);
    }
}
