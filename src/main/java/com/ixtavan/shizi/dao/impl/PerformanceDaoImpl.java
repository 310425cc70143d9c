/*
 * Reads manager performance figures and teacher detail lists for the manager levels M0, M1 and M2.
 * Aggregated figures come from cdb.sz_manager_performance_day through SQL built at run time: a
 * ManagerType is mapped to its id column, and sums are grouped by a sub-manager column.
 * Sub-manager lists and per-manager rows use Hibernate HQL and Criteria on the ManagerPerformance
 * entity through getSession(). Teacher detail lists join teacher, user and user_manager_map rows
 * through the plain JdbcTemplate with positional parameters. The number of those parameters
 * depends on which manager filters were appended to the SQL.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.PerformanceDao;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.teacher.TeacherSource;
import com.ixtavan.shizi.po.EfficientTeacherCountRecord;
import com.ixtavan.shizi.po.RegistTeacherCountRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerPerformance;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PerformanceDaoImpl extends CommonDaoImpl<ManagerPerformance, Long> implements PerformanceDao {
    private static final Logger logger = Logger.getLogger(PerformanceDaoImpl.class);
    @Autowired
    @Qualifier("jdbcTemplateProd")
    private JdbcTemplate jdbcTemplate;
    
    @Autowired
    @Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    
    /**
     * Tail of the aggregate query. The select list starts with the grouping column that query()
     * prepends, followed by seven sums that its row mapper reads in this order.
     */
    private static final String QUERY_SQL = ", sum(regist_teacher_count), sum(invite_teacher_count)"
            + ", sum(allot_teacher_count), sum(order_count), sum(finish_class_hour), sum(income)"
            + ", sum(order_income) from cdb.sz_manager_performance_day";
    
    /**
     * The registration window is half-open: created_at from start inclusive to end exclusive.
     * Per-manager filters are appended after it.
     */
    private static final String QUERY_REGIST_TEACHER_SQL = "select u.id, t.realname, u.number, t.created_at"
            + ", m.first_efficient_time, m.regist_m0_id, m.regist_m1_id, m.regist_m2_id"
            + " from cdb.teacher_modified t"
            + " join cdb.user_manager_map m on t.user_id=m.uid"
            + " join cdb.user u on t.user_id=u.id"
            + " where t.created_at>=? and t.created_at<?";
    /**
     * Three placeholders here: the first-efficient window (start inclusive, end exclusive) and the
     * teacher source. Manager filters are appended after them, so their parameters start at
     * position 4.
     */
    private static final String QUERY_EFFICIENT_TEACHER_SQL = "select u.id, t.realname, u.number, t.created_at"
            + ", m.first_efficient_time, m.efficient_m0_id, m.efficient_m1_id, m.efficient_m2_id, m.efficient_source"
            + " from cdb.teacher_modified t"
            + " join cdb.user_manager_map m on t.user_id=m.uid"
            + " join cdb.user u on t.user_id=u.id"
            + " where m.first_efficient_time>=? and m.first_efficient_time<? and m.efficient_source=?";
    
    /**
     * Passes ManagerPerformance as the entity class to CommonDaoImpl.
     */
    public PerformanceDaoImpl() {
        this(ManagerPerformance.class);
    }

    public PerformanceDaoImpl(Class<ManagerPerformance> poClass) {
        super(poClass);
    }

    
    @Override
    public List<ManagerPerformance> query(int mid, ManagerType type, ManagerType subType, final Date start,
            final Date end) {
        // Both types must map to a column. A null or unmapped type yields an empty list and no
        // query runs.
        final String mgrStr = getMgrStr(type);
        final String subMgrStr = getMgrStr(subType);
        if (StringUtils.isBlank(mgrStr) || StringUtils.isBlank(subMgrStr)) {
            return Collections.emptyList();
        }
        
        Map<String, Object> paramMap = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder("select ");
        sql.append(subMgrStr).append(QUERY_SQL);
        sql.append(" where ").append(mgrStr).append("=:mgrId").append(" and ");
        // Example: type M1 with subType M0 gives "select mgr_id, sum(...) ... where m1_id=:mgrId
        // and type=7". Type M2 with subType M1 gives "where m2_id=:mgrId and m1_id!=0".
        if (subType == ManagerType.M0) {
            sql.append("type=7");
        } else {
            sql.append(subMgrStr).append("!=0");
        }
        
        paramMap.put("mgrId", mid);
        // Each bound narrows the range only when given, and both bounds are inclusive. The named
        // parameter is put only when its clause is appended.
        if (start != null) {
            sql.append(" and start_time>=:start");
            paramMap.put("start", start);
        }
        if (end != null) {
            sql.append(" and start_time<=:end");
            paramMap.put("end", end);
        }
        // Grouping by the sub-manager column gives one summed row per sub-manager under mgrId.
        sql.append(" group by ").append(subMgrStr);
        logger.info("【time params is : 】 start : " +start +"endTime :" +end);
        return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new RowMapper<ManagerPerformance>() {

            // Column cursor kept on the mapper and reset at the start of each mapRow call.
            int index;

            @Override
            public ManagerPerformance mapRow(ResultSet rs, int idx) throws SQLException {
                index = 0;
                ManagerPerformance obj = new ManagerPerformance();
                // Column 1 is the grouping column, so mgrId holds the sub-manager's id, not mid.
                obj.setMgrId(JdbcUtil.getInt(rs, ++index));
                obj.setRegistTeacherCount(JdbcUtil.getInt(rs, ++index));
                obj.setInvitedActiveCount(JdbcUtil.getInt(rs, ++index));
                obj.setAllotActiveCount(JdbcUtil.getInt(rs, ++index));
                obj.setOrderCount(JdbcUtil.getInt(rs, ++index));
                obj.setFinishClassHour(JdbcUtil.getInt(rs, ++index));
                obj.setIncome(JdbcUtil.getDouble(rs, ++index));
                obj.setOrderIncome(JdbcUtil.getDouble(rs, ++index));
                return obj;
            }
        });

    }

    /**
     * Maps a level to its id column in sz_manager_performance_day. Any other type, or null, gives
     * null, which query() treats as unsupported.
     */
    private String getMgrStr(ManagerType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
        case M0:
            return "mgr_id";
        case M1:
            return "m1_id";
        case M2:
            return "m2_id";
        default:
            return null;
        }
    }

    @Override
    public List<Integer> getHisSubManagers(Manager manager, int type, Date start, Date end) {
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        // Returns an empty list when the login manager or the target is M0, or when the target's
        // type code is not above the requested type. Only lower levels are listed.
        if (loginManager.getTypeEnum() == ManagerType.M0 || manager.getTypeEnum() == ManagerType.M0
                || manager.getType() <= type) {
            return Collections.emptyList();
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct ");
        // Builds the HQL property from the type code. The M0 code selects p.mgrId; any other code
        // n selects p.m followed by n, so 1 gives p.m1.
        if (type == ManagerType.M0.getCode()) {
            sql.append("p.mgrId");
        } else {
            sql.append("p.m").append(type);
        }
        sql.append(" from com.ixtavan.shizi.po.manager.ManagerPerformance p where");
        // Scopes rows to the login manager through its own level property. When the ids differ,
        // the target manager's level property is pinned as well.
        sql.append(" p.m").append(loginManager.getType()).append("=:loginMid");
        if (loginManager.getId() != manager.getId()) {
            sql.append(" and p.m").append(manager.getType()).append("=:mid");
        }
        if (start != null) {
            sql.append(" and p.start>=:start");
        }
        if (end != null) {
            sql.append(" and p.start<=:end");
        }
        // Each setParameter below mirrors a clause appended above under the same condition, so a
        // new clause needs its binding added alongside it.
        Query query = getSession().createQuery(sql.toString());
        query.setParameter("loginMid", loginManager.getId());
        if (loginManager.getId() != manager.getId()) {
            query.setParameter("mid", manager.getId());
        }
        if (start != null) {
            query.setParameter("start", start);
        }
        if (end != null) {
            query.setParameter("end", end);
        }
        // query.list() is unchecked; the list holds the values of the selected property.
        List<Integer> result = query.list();
        return result;
    }

    @Override
    public List<ManagerPerformance> getByMid(Integer mid, Date start, Date end) {
        // Rows of one manager whose start lies in [start, end], both ends inclusive, newest id
        // first.
        Criteria criteria = getSession().createCriteria(ManagerPerformance.class);
        criteria.add(Restrictions.eq("mgrId", mid));
        criteria.add(Restrictions.ge("start", start));
        criteria.add(Restrictions.le("start", end));
        criteria.addOrder(Order.desc("id"));
        return criteria.list();
    }

    /**
     * 注册老师数明细
     */
    @Override
    public List<RegistTeacherCountRecord> searchRegistTeacherCountDetail(Manager manager, final Manager superManager,
            final Date start, final Date end) {
        StringBuilder sql = new StringBuilder(QUERY_REGIST_TEACHER_SQL);
        // The first filter pins the manager's own registration column. A manager of any other type
        // gets an empty list and no query.
        switch (manager.getTypeEnum()) {
            case M0:
                sql.append(" and m.regist_m0_id=?");
                break;
            case M1:
                sql.append(" and m.regist_m1_id=?");
                break;
            case M2:
                sql.append(" and m.regist_m2_id=?");
                break;
            default:
                return Collections.emptyList();
        }
        // The second filter narrows to the superior's registration column. Other types add no
        // placeholder.
        switch (superManager.getTypeEnum()) {
            case M0:
                sql.append(" and m.regist_m0_id=?");
                break;
            case M1:
                sql.append(" and m.regist_m1_id=?");
                break;
            case M2:
                sql.append(" and m.regist_m2_id=?");
                break;
            default:
                break;
        }
        return jdbcTemplate.query(sql.toString(), new PreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                // Positions are 1 start, 2 end, 3 manager id, 4 superior id. The fourth is bound
                // only for type codes below M3's, which must agree with whether the switch above
                // appended a fourth placeholder.
                JdbcUtil.setTimestamp(ps, 1, start);
                JdbcUtil.setTimestamp(ps, 2, end);
                JdbcUtil.setInt(ps, 3, manager.getId());
                if (superManager.getType() < ManagerType.M3.getCode()) {
                    JdbcUtil.setInt(ps, 4, superManager.getId());
                }
            }
        }, new RowMapper<RegistTeacherCountRecord>() {

            // Column cursor reset at the start of each row so the reads follow
            // QUERY_REGIST_TEACHER_SQL's select order.
            int index;

            @Override
            public RegistTeacherCountRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
                index = 0;
                RegistTeacherCountRecord obj = new RegistTeacherCountRecord();
                obj.setId(JdbcUtil.getLong(rs, ++index));
                obj.setName(JdbcUtil.getString(rs, ++index));
                obj.setNumber(JdbcUtil.getLong(rs, ++index));
                obj.setCreateAt(JdbcUtil.getTimestamp(rs, ++index));
                obj.setFirstEfficientTime(JdbcUtil.getTimestamp(rs, ++index));
                obj.setRegistM0Id(JdbcUtil.getInt(rs, ++index));
                obj.setRegistM1Id(JdbcUtil.getInt(rs, ++index));
                obj.setRegistM2Id(JdbcUtil.getInt(rs, ++index));
                // mid is the first non-null of the M0, M1 and M2 ids. For example, M0 null and M1
                // 12 gives 12; if all three are null, mid stays unset.
                if (obj.getRegistM0Id()!=null) {
                    obj.setMid(obj.getRegistM0Id());
                } else if (obj.getRegistM1Id()!=null) {
                    obj.setMid(obj.getRegistM1Id());
                } else if (obj.getRegistM2Id()!=null) {
                    obj.setMid(obj.getRegistM2Id());
                }
                return obj;
            }
        });
    }

    /**
     * 按来源查询有效老师数明细
     */
    private List<EfficientTeacherCountRecord> searchInviteTeacherCountDetail(Manager manager, final Manager superManager,
            final Date start, final Date end, final Integer source) {
        // Shared by the invite and allot detail lookups; source decides which teachers count.
        // Unlike the registration lookup, it filters on first_efficient_time and the efficient_*
        // columns.
        StringBuilder sql = new StringBuilder(QUERY_EFFICIENT_TEACHER_SQL);
        switch (manager.getTypeEnum()) {
            case M0:
                sql.append(" and m.efficient_m0_id=?");
                break;
            case M1:
                sql.append(" and m.efficient_m1_id=?");
                break;
            case M2:
                sql.append(" and m.efficient_m2_id=?");
                break;
            default:
                return Collections.emptyList();
        }
        // The superior's filter is optional. Other types append nothing, which leaves only four
        // placeholders.
        switch (superManager.getTypeEnum()) {
            case M0:
                sql.append(" and m.efficient_m0_id=?");
                break;
            case M1:
                sql.append(" and m.efficient_m1_id=?");
                break;
            case M2:
                sql.append(" and m.efficient_m2_id=?");
                break;
            default:
                break;
        }
        return jdbcTemplate.query(sql.toString(), new PreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                JdbcUtil.setTimestamp(ps, 1, start);
                JdbcUtil.setTimestamp(ps, 2, end);
                // Source fills the third placeholder from QUERY_EFFICIENT_TEACHER_SQL, which
                // shifts the manager id to 4 and the superior id to 5. The superior id is bound
                // only for type codes below M3's.
                JdbcUtil.setInt(ps, 3, source);
                JdbcUtil.setInt(ps, 4, manager.getId());
                if (superManager.getType() < ManagerType.M3.getCode()) {
                    JdbcUtil.setInt(ps, 5, superManager.getId());
                }
            }
        }, new RowMapper<EfficientTeacherCountRecord>() {

            int index;

            @Override
            public EfficientTeacherCountRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
                index = 0;
                EfficientTeacherCountRecord obj = new EfficientTeacherCountRecord();
                obj.setId(JdbcUtil.getLong(rs, ++index));
                obj.setName(JdbcUtil.getString(rs, ++index));
                obj.setNumber(JdbcUtil.getLong(rs, ++index));
                obj.setCreateAt(JdbcUtil.getTimestamp(rs, ++index));
                obj.setFirstEfficientTime(JdbcUtil.getTimestamp(rs, ++index));
                obj.setEfficientM0Id(JdbcUtil.getInt(rs, ++index));
                obj.setEfficientM1Id(JdbcUtil.getInt(rs, ++index));
                obj.setEfficientM2Id(JdbcUtil.getInt(rs, ++index));
                obj.setEfficientSource(JdbcUtil.getInt(rs, ++index));
                // Same rule as for registrations: mid is the first non-null of the efficient M0,
                // M1 and M2 ids.
                if (obj.getEfficientM0Id()!=null) {
                    obj.setMid(obj.getEfficientM0Id());
                } else if (obj.getEfficientM1Id()!=null) {
                    obj.setMid(obj.getEfficientM1Id());
                } else if (obj.getEfficientM2Id()!=null) {
                    obj.setMid(obj.getEfficientM2Id());
                }
                return obj;
            }
        });
    }

    @Override
    public List<EfficientTeacherCountRecord> searchInviteTeacherCountDetail(Manager manager, Manager superManager,
            Date start, Date end) {
        // Invited teachers: the source is fixed to TeacherSource.INVITED.
        return searchInviteTeacherCountDetail(manager, superManager, start, end,
                TeacherSource.INVITED.getCode());
    }


    /**
     * 分配老师数明细
     */
    @Override
    public List<EfficientTeacherCountRecord> searchAllotTeacherCountDetail(Manager manager, Manager superManager,
            Date start, Date end) {
        // Same query with the source fixed to TeacherSource.ALLOT.
        return searchInviteTeacherCountDetail(manager, superManager, start, end,
                TeacherSource.ALLOT.getCode());
    }
}
