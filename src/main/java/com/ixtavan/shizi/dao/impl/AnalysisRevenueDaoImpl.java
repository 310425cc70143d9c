/*
 * Reads paged revenue and deposit detail rows from per-category tables in the yunying_statistics
 * schema and returns them as RevenueCommonDetail lists. Each public method only pairs a column
 * list with a table and hands both to getDetail. getDetail starts a where clause on the requested
 * stat dates, lets setManagerQuery narrow it to the rows both managers may see, passes it to
 * JdbcUtil for paging, then prefixes the column list and runs the query. One parameter map travels
 * through these steps, so every named placeholder appended to the clause must have its value put
 * into that same map.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.AnalysisRevenueDao;
import com.ixtavan.shizi.dao.conditions.RevenueQueryParam;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueCommonDetail;
import com.ixtavan.shizi.util.JdbcUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AnalysisRevenueDaoImpl implements AnalysisRevenueDao {

    /**
     * Every query runs through this named-parameter template, which binds the :name placeholders
     * built below from the shared parameter map.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Revenue detail tables, one per revenue category; each is paired with one of the detail
     * column lists below.
     */
    private static final String T_AD = "yunying_statistics.sz_revenue_detail_ad_pay";
    private static final String T_BAIJIABAO = "yunying_statistics.sz_revenue_detail_baijiabao_pay";
    private static final String T_MANAGEMENT = "yunying_statistics.sz_revenue_detail_management_pay";
    private static final String T_O_VIP = "yunying_statistics.sz_revenue_detail_o_vip_pay";
    private static final String T_OFFLINE_ACTIVITY = "yunying_statistics.sz_revenue_detail_offline_activity_pay";
    private static final String T_SERVICE = "yunying_statistics.sz_revenue_detail_service_pay";
    private static final String T_SHANGXUEYUAN = "yunying_statistics.sz_revenue_detail_shangxueyuan_pay";
    private static final String T_T_VIP = "yunying_statistics.sz_revenue_detail_t_vip_pay";
    private static final String T_TIANXIAO = "yunying_statistics.sz_revenue_detail_tianxiao_pay";
    private static final String T_CPS = "yunying_statistics.sz_revenue_detail_cps_pay";
    private static final String T_ONLINE_SERVICE = "yunying_statistics.sz_revenue_detail_online_service_pay";
    private static final String T_POUNDAGE = "yunying_statistics.sz_revenue_detail_poundage_pay";
    private static final String T_OFFLINE_CPS = "yunying_statistics.sz_revenue_detail_offline_cps_pay";

    /**
     * Column lists for the revenue tables; they carry no from clause because getDetail appends one
     * starting with " from". Each renames m2id_0 to m2id, and some rename user_id or purchase_id,
     * so the result columns carry the names the detail bean uses.
     */
    private static final String T_VIP_DETAIL_SELECT = "select user_id as teacherUserId, vip_type, revenue, stat_time, related_id, source, sub_type, pay_type, deposit, owner_mid, m2id_0 m2id, pay_class";
    private static final String O_VIP_DETAIL_SELECT = "select org_id, vip_type, revenue, stat_time, related_id, source, sub_type, pay_type, deposit, owner_mid, m2id_0 m2id, pay_class";
    private static final String COMMON_DETAIL_SELECT = "select related_id, stat_time, revenue, owner_mid, type, sub_type, pay_type, deposit, source, m2id_0 m2id, pay_class";
    private static final String OFFLINE_AC_DETAIL_SELECT = "select related_id, stat_time, revenue, owner_mid, type, sub_type, pay_type, deposit, third_type, source, m2id_0 m2id, pay_class";
    private static final String BJB_DETAIL_SELECT = "select source, related_id, stat_time, revenue, owner_mid, type, sub_type, pay_type, deposit, set_type, amount, note, m2id_0 m2id, pay_class";
    private static final String TX_DETAIL_SELECT = "select source, related_id, stat_time, revenue, owner_mid, type, sub_type, pay_type, deposit, service_type, amount, buy_time, org_name, m2id_0 m2id, pay_class";
    private static final String SHXY_DETAIL_SELECT = "select source, related_id, stat_time, revenue, owner_mid, type, sub_type, pay_type, deposit, name, buyer_number, m2id_0 m2id, divide_unit, divide_rate, pay_class";

    private static final String AD_DETAIL_SELECT = "select related_id, stat_time, revenue, owner_mid, type, sub_type, pay_type, deposit, source, m2id_0 as m2id, pay_class";
    private static final String CPS_SELECT = "select purchase_id as related_id, stat_time, revenue, source, sub_type, teacher_user_id, org_id, user_type, owner_mid, m2id_0 as m2id, pay_class";
    private static final String ONLINE_SERVICE_SELECT = "select related_id, stat_time, revenue, sub_type, user_id, user_role, owner_mid, m2id_0 as m2id, pay_class";
    private static final String POUNDAGE_SELECT = "select purchase_id as related_id, stat_time, revenue, sub_type, user_id as teacherUserId, org_id, owner_mid, m2id_0 as m2id, pay_class";
    private static final String OFFLINE_CPS_SELECT = "select related_id, stat_time, revenue, owner_mid, type, sub_type, pay_type, deposit, m2id_0 as m2id, pay_class";

    /**
     * Deposit tables, paired with the deposit column lists below, which read deposit instead of
     * revenue and have no pay_type or pay_class column.
     */
    private static final String T_DEPOSIT_AD = "yunying_statistics.sz_revenue_deposit_ad_pay";
    private static final String T_DEPOSIT_BAIJIABAO = "yunying_statistics.sz_revenue_deposit_baijiabao_pay";
    private static final String T_DEPOSIT_MANAGEMENT = "yunying_statistics.sz_revenue_deposit_management_pay";
    private static final String T_DEPOSIT_O_VIP = "yunying_statistics.sz_revenue_deposit_o_vip_pay";
    private static final String T_DEPOSIT_OFFLINE_ACTIVITY = "yunying_statistics.sz_revenue_deposit_offline_activity_pay";
    private static final String T_DEPOSIT_SERVICE = "yunying_statistics.sz_revenue_deposit_service_pay";
    private static final String T_DEPOSIT_SHANGXUEYUAN = "yunying_statistics.sz_revenue_deposit_shangxueyuan_pay";
    private static final String T_DEPOSIT_T_VIP = "yunying_statistics.sz_revenue_deposit_t_vip_pay";
    private static final String T_DEPOSIT_TIANXIAO = "yunying_statistics.sz_revenue_deposit_tianxiao_pay";
    private static final String T_DEPOSIT_OFFLINE_CPS = "yunying_statistics.sz_revenue_deposit_offline_cps_pay";

    private static final String T_VIP_DEPOSIT_SELECT = "select user_id as teacherUserId, vip_type, deposit, stat_time, related_id, source, sub_type, owner_mid, m2id_0 m2id";
    private static final String O_VIP_DEPOSIT_SELECT = "select org_id, vip_type, deposit, stat_time, related_id, source, sub_type, owner_mid, m2id_0 m2id";
    private static final String COMMON_DEPOSIT_SELECT = "select related_id, stat_time, deposit, owner_mid, type, sub_type, source, m2id_0 m2id";
    /**
     * The offline activity deposit table is read with a constant 0 as third_type, so its rows have
     * the same column set as the offline activity revenue rows.
     */
    private static final String OFFLINE_AC_DEPOSIT_SELECT = "select related_id, stat_time, deposit, owner_mid, type, sub_type, 0 as third_type, source, m2id_0 m2id";
    private static final String BJB_DEPOSIT_SELECT = "select source, related_id, stat_time, deposit, owner_mid, type, sub_type, set_type, amount, note, m2id_0 m2id";
    private static final String TX_DEPOSIT_SELECT = "select source, related_id, stat_time, deposit, owner_mid, type, sub_type, service_type, amount, buy_time, org_name, m2id_0 m2id";
    private static final String SHXY_DEPOSIT_SELECT = "select source, related_id, stat_time, deposit, owner_mid, type, sub_type, name, buyer_number, m2id_0 m2id";

    /**
     * The trailing space in these two lists has no effect, because getDetail's from clause already
     * begins with a space.
     */
    private static final String AD_DEPOSIT_SELECT = "select related_id, stat_time, deposit, owner_mid, type, sub_type, source, m2id_0 as m2id ";
    private static final String OFFLINE_CPS_DEPOSIT_SELECT = "select related_id, stat_time, deposit, owner_mid, type, sub_type, source, m2id_0 as m2id ";


    /**
     * Each getter below only picks a column list and a table; all filtering, paging and mapping
     * happen in getDetail, so a new category needs just a table constant, a column list and a
     * getter like these.
     */
    @Override
    public List<RevenueCommonDetail> getTVipDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(T_VIP_DETAIL_SELECT, T_T_VIP, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getOVipDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(O_VIP_DETAIL_SELECT, T_O_VIP, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getManagementDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        // The management and service tables share one column list and differ only in the table
        // name.
        return getDetail(COMMON_DETAIL_SELECT, T_MANAGEMENT, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getServiceDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(COMMON_DETAIL_SELECT, T_SERVICE, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getOfflineAcDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(OFFLINE_AC_DETAIL_SELECT, T_OFFLINE_ACTIVITY, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getBaijiabaoDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(BJB_DETAIL_SELECT, T_BAIJIABAO, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getTianxiaoDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(TX_DETAIL_SELECT, T_TIANXIAO, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getShangxueyuanDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(SHXY_DETAIL_SELECT, T_SHANGXUEYUAN, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getAdDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(AD_DETAIL_SELECT, T_AD, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getCpsDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(CPS_SELECT, T_CPS, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getOnlineServiceDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(ONLINE_SERVICE_SELECT, T_ONLINE_SERVICE, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getPoundageDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(POUNDAGE_SELECT, T_POUNDAGE, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getOfflineCpsDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(OFFLINE_CPS_SELECT, T_OFFLINE_CPS, condition, loginManager, manager, pageDto);
    }

    /**
     * The deposit getters follow the same pattern as the revenue getters, reading from the deposit
     * tables.
     */
    @Override
    public List<RevenueCommonDetail> getTVipDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(T_VIP_DEPOSIT_SELECT, T_DEPOSIT_T_VIP, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getOVipDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(O_VIP_DEPOSIT_SELECT, T_DEPOSIT_O_VIP, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getManagementDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(COMMON_DEPOSIT_SELECT, T_DEPOSIT_MANAGEMENT, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getServiceDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(COMMON_DEPOSIT_SELECT, T_DEPOSIT_SERVICE, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getOfflineAcDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(OFFLINE_AC_DEPOSIT_SELECT, T_DEPOSIT_OFFLINE_ACTIVITY, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getBaijiabaoDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(BJB_DEPOSIT_SELECT, T_DEPOSIT_BAIJIABAO, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getTianxiaoDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(TX_DEPOSIT_SELECT, T_DEPOSIT_TIANXIAO, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getShangxueyuanDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(SHXY_DEPOSIT_SELECT, T_DEPOSIT_SHANGXUEYUAN, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getAdDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(AD_DEPOSIT_SELECT, T_DEPOSIT_AD, condition, loginManager, manager, pageDto);
    }

    @Override
    public List<RevenueCommonDetail> getOfflineCpsDepositDetail(Manager loginManager, Manager manager, RevenueQueryParam condition, PageDto pageDto) {
        return getDetail(OFFLINE_CPS_DEPOSIT_SELECT, T_DEPOSIT_OFFLINE_CPS, condition, loginManager, manager, pageDto);
    }

    /**
     * Builds the statement in a fixed order: date filter, manager filters, paging, then the column
     * list. Manager filters must be appended before paging so that any paging clause applies to
     * the already-filtered rows. The where clause opens with the date condition, so every later
     * filter can begin with " and".
     */
    private List<RevenueCommonDetail> getDetail(String select, String table, RevenueQueryParam condition, Manager loginManager, Manager manager, PageDto pageDto) {
        StringBuilder from = new StringBuilder(" from ").append(table).append(" where stat_date in (:statDates)");

        Map<String, Object> paramMap = new HashMap<>();
        // The dates bound to :statDates are expanded by the template into the in (...) list.
        paramMap.put("statDates", condition.getDates());

        setManagerQuery(from, paramMap, loginManager, manager, condition);

        // JdbcUtil is given the finished filter clause, the template and the map, after all
        // filters are in place.
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, paramMap, pageDto);

        // Logged only after setManagerQuery and paging have added their parameters, so the log
        // shows the full set bound to the query.
        JdbcUtil.logParamMap(paramMap);

        // The column list goes first and the built " from ... where ..." text is appended to it.
        String sql = select + from.toString();

        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql, paramMap, RevenueCommonDetail.class);
    }

    /**
     * Adds two groups of conditions to the clause. The first keeps only rows under the logged-in
     * manager, by matching its id against the column for its level. The second narrows to the
     * target manager. When the condition excludes lower levels, each level also requires the next
     * lower column to be 0, which keeps only rows owned directly at that level. Example: target M4
     * with id 42 and containLower false appends " and m4id=:mid and m3id=0" with mid=42, so rows
     * under any M3 below 42 are left out.
     */
    private void setManagerQuery(StringBuilder from, Map<String, Object> paramMap, Manager loginManager, Manager manager, RevenueQueryParam condition) {
        // All three values are put every time, whichever placeholders end up in the clause.
        paramMap.put("mid", manager.getId());
        paramMap.put("pMid", loginManager.getId());
        paramMap.put("m2id", condition.getM2id());
        // selfRevenue is true when lower levels are not to be included.
        boolean selfRevenue = !condition.getContainLower();
        ManagerType managerType = manager.getTypeEnum();
        ManagerType pManagerType = loginManager.getTypeEnum();

        // Only M5 to M2 logins add a filter here; any other login type adds none and is scoped by
        // the second switch alone.
        switch (pManagerType) {
            case M5:
                from.append(" and m5id=:pMid");
                break;
            case M4:
                from.append(" and m4id=:pMid");
                break;
            case M3:
                from.append(" and m3id=:pMid");
                break;
            case M2:
                from.append(" and m2id_0=:pMid");
                break;
            default:
                break;
        }

        // The target manager's level picks the column its id must match; the four upper levels use
        // single columns m5id, m4id, m3id and m2id_0.
        switch (managerType) {
            case M5:
                from.append(" and m5id=:mid");
                if (selfRevenue) {
                    from.append(" and m4id=0");
                }
                break;
            case M4:
                from.append(" and m4id=:mid");
                if (selfRevenue) {
                    from.append(" and m3id=0");
                }
                break;
            case M3:
                from.append(" and m3id=:mid");
                if (selfRevenue) {
                    from.append(" and m2id_0=0");
                }
                break;
            case M2:
                from.append(" and m2id_0=:mid");
                if (selfRevenue) {
                    from.append(" and m1id_0=0");
                }
                break;
            // An M1 is scoped by the m2id from the query condition, not by its own id, and may sit
            // in any of the six slots m1id_0 to m1id_5. For own revenue, a slot matches only when
            // the m0id in the same slot is 0. In both cases slot 0 needs no status, and slots 1 to 5
            // match only when m_status=1.
            case M1:
                from.append(" and m2id_0=:m2id");
                if (selfRevenue) {
                    // Example with mid=7: a row with m1id_0=7 and m0id_0=0 matches whatever its
                    // m_status. A row with m1id_3=7 and m0id_3=0 matches only when m_status=1. A
                    // row with m1id_3=7 and m0id_3=5 never matches here.
                    from.append(" and ((m1id_0=:mid and m0id_0=0) or (((m1id_1=:mid and m0id_1=0) or (m1id_2=:mid and m0id_2=0) " +
                            "or (m1id_3=:mid and m0id_3=0) or (m1id_4=:mid and m0id_4=0) or (m1id_5=:mid and m0id_5=0)) and m_status=1))");
                } else {
                    // With lower levels included, the m0id slots are not checked, so rows that
                    // also name an M0 under this M1 are kept.
                    from.append(" and (m1id_0=:mid or ((m1id_1=:mid or m1id_2=:mid or m1id_3=:mid or m1id_4=:mid or m1id_5=:mid) and m_status=1))");
                }
                break;
            case M0:
                // An M0 has no lower level, so containLower makes no difference. It follows the
                // same slot rule as an M1: slot 0 matches alone, and slots 1 to 5 match only with
                // m_status=1.
                from.append(" and m2id_0=:m2id and (m0id_0=:mid or ((m0id_1=:mid or m0id_2=:mid or m0id_3=:mid or m0id_4=:mid or m0id_5=:mid) and m_status=1))");
                break;
            // Any other target type gets an always-false condition, so the query returns no rows
            // instead of rows limited only by date and login.
            default:
                this.appendIllegalCond(from);
        }
    }

    /**
     * Appends a predicate that matches no row while keeping the clause well formed, so paging and
     * the column list can still be added after it.
     */
    private void appendIllegalCond(StringBuilder from) {
        from.append(" and false");
    }
}
