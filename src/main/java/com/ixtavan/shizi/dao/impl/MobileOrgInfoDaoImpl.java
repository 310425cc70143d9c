/*
 * Reads organisation records for a mobile-facing service from the yunying tables, mostly through
 * the named-parameter JDBC template and once through a DbUtils QueryRunner on the raw data source.
 * The three column-fragment fields are joined with from and where clauses to build queries.
 * fillMobileOrgInfoDto turns each row into a MobileOrgInfoDto, resolving area and region and
 * deriving a status from the sign and audit columns. The paged search assembles its query from
 * five ordered fragments, runs it, then swaps the select for a count and runs it again with the
 * same parameters to fill the totals. Single-row lookups return null when no row matches, and the
 * key search and id lookup return an empty list for empty input.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.MobileOrgInfoDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.enums.Auditstatus;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.po.mobile.ShiZiOrgCert;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class MobileOrgInfoDaoImpl implements MobileOrgInfoDao {

    public final Logger log = LoggerFactory.getLogger(OrgManagerDaoImpl.class);
    /**
     * Used by every query in this class except listMobileOrgInfoByIds.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * Feeds the DbUtils QueryRunner in listMobileOrgInfoByIds, which binds positional ? parameters
     * instead of named ones.
     */
    @Autowired
    @Qualifier("prodDataSource")
    private DataSource masterDataSource;

    //'机构'
    private final String selectForOrgInfo = "select  i.name as name,i.shortname as shortName , i.org_id as org_id , i.area_id as area_id , " +
            "i.createtime as createtime, i.sign_status as sign_status , i.auditstatus as auditstatus ,  i.org_type as org_type,i.contacts as contactsname ";

    //拆分：'机构关注角色'ID
    private final String selectForRole = " r.role_id as role_id  ";

    //拆分：'联系电话'
    private final String selectForOrgAccount = " o.mobile as mobile , o.email ,o.number ";


    /**
     * Returns the first column of the first org_account row whose id is orgId, or null when no row
     * matches.
     */
    @Override
    public String getOrgContactMobile(Long orgId) {
        String sql = "select mobile from yunying.org_account where id = :orgId";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orgId", orgId);

        ResultSetExtractor<String> rse = new ResultSetExtractor<String>() {
            public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                if(rs.next()) {
                    return rs.getString(1);
                }
                return null;
            }
        };

        return namedParameterJdbcTemplate.query(sql, paramMap, rse);
    }

    /**
     * Counts accounts created between startTime and endTime, inclusive at both ends under SQL
     * between, joined to their follow roles. count(org.id) is not distinct, so an account with two
     * matching role rows counts twice.
     */
    @Override
    public int selectNewEnterOrgCount(Date startTime, Date endTime, Collection<Integer> openRoleUids) {
        log.info("[QueryParam] openRoleUid=" + openRoleUids + ";startTime=" + startTime);
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("startDate", startTime);
        paramMap.put("endDate", endTime);

        String sql = "select count(org.id) as totalCount from yunying.org_account org join yunying.org_sz_role role on org.id=role.org_id "
                + "where org.createtime between :startDate and :endDate ";

        // The role filter is added only for a non-empty collection; null or empty counts every
        // role.
        if(CollectionUtils.isNotEmpty(openRoleUids)) {
            sql += " and role_id in (:openRoleUids)";
            paramMap.put("openRoleUids", openRoleUids);
        }

        return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor< Integer>() {
            public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                // A count query yields one row, so the 0 fallback is reached only if no row comes
                // back.
                if (rs.next()) {
                    return rs.getInt("totalCount");
                }
                return 0;
            }
        });
    }

    /**
     * Fetches one org with its account mobile and email and its follow role. Returns null for a
     * null id or when no row matches.
     */
    @Override
    public MobileOrgInfoDto searchOrgInfoByOrgId(Long orgId) {
        MobileOrgInfoDto dif = new MobileOrgInfoDto();
        StringBuilder selectSql = new StringBuilder();
        selectSql.append(selectForOrgInfo).append(",").append(selectForOrgAccount).append(",").append(selectForRole);

        StringBuilder fromSql = new StringBuilder(" from yunying.org_info i inner join yunying.org_account o on i.org_id = o.id " +
                "left join yunying.org_sz_role r on r.org_id = i.org_id ");

        StringBuilder whereSql = new StringBuilder(" where  ");
        Map<String, Object> paramMap = new HashMap<String, Object>();

        // Returns before querying when orgId is null or the string check rejects its text form.
        if (!StringUtils.notNullAndNotEmpty(orgId == null ? null : orgId.toString())) {
            return null;
        }
        whereSql.append("  i.org_id = :orgId");
        paramMap.put("orgId", orgId);

        // The where clause is appended to the from clause first, and that result to the select,
        // giving select ... from ... where i.org_id = :orgId.
        String sql = selectSql.append(fromSql.append(whereSql)).toString();
        dif = namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<MobileOrgInfoDto>() {
            public MobileOrgInfoDto extractData(ResultSet rs) throws SQLException, DataAccessException {
                // The left join gives one row per follow role. Only the first row is mapped, so an
                // org with several roles reports whichever role the database returns first.
                if (rs.next()) {
                    MobileOrgInfoDto oi = fillMobileOrgInfoDto(rs,null);
                    oi.setPhone(rs.getString("mobile"));
                    oi.setEmail(rs.getString("email"));
                    return oi;
                }
                return null;
            }
        });
        return dif;
    }

    /**
     * Substring search over short name, full name and account mobile. A null or blank key returns
     * an empty list without querying.
     */
    @Override
    public List<MobileOrgInfoDto> selectOrgInfosByKey(String searchKey) {
        String select = new StringBuilder().append(selectForOrgInfo).append(",")
                .append(selectForRole).toString();

        StringBuilder fromSql = new StringBuilder(" from yunying.org_info i inner join yunying.org_account o on i.org_id = o.id " +
                "left join yunying.org_sz_role r on r.org_id = i.org_id ");
        StringBuilder whereSql = new StringBuilder(" where ");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (searchKey == null || searchKey.trim().equals("")) {
            return Collections.emptyList();
        }else {
            // Wraps the key for like matching: 138 becomes %138% and matches any value containing
            // it. The same pattern is bound to all three parameters, and any % or _ in the key
            // also acts as a wildcard.
            searchKey = "%" + searchKey + "%";
            whereSql.append(" (i.shortName like :shortName ");
            paramMap.put("shortName", searchKey);

            whereSql.append(" or i.name like :name ");
            paramMap.put("name", searchKey);

            whereSql.append(" or o.mobile like :mobile ) ");
            paramMap.put("mobile", searchKey);
        }

        String sql = select + fromSql +whereSql.toString();
        List<MobileOrgInfoDto> retList = namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<MobileOrgInfoDto>>() {
            public List<MobileOrgInfoDto> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<MobileOrgInfoDto> ret = new ArrayList<MobileOrgInfoDto>();
                while (rs.next()) {
                    // Rows are not grouped, so an org with several follow roles appears once per
                    // role.
                    MobileOrgInfoDto oi = fillMobileOrgInfoDto(rs,null);
                    ret.add(oi);
                }
                return ret;
            }
        });
        return retList;
    }

    /**
     * Pages the orgs followed by the given role ids, filtered by type, creation window and status.
     * The unpaged total is written to both pageDto and condition. Throws RuntimeException when
     * condition has no userNumber, which is otherwise not read here.
     */
    @Override
    @Transactional
    public List<MobileOrgInfoDto> searchOrgInfoByParams(CustomerListQueryParam condition, PageDto pageDto, Collection<Integer> openUids) {
        List<MobileOrgInfoDto> MobileOrgInfoDtos = null;
        Integer userNumber = condition.getUserNumber();
        if(userNumber == null) {
            throw new RuntimeException("Error case by no userNumber !");
        }
        StringBuilder selectSql = new StringBuilder("select  i.name as name ,i.shortname as shortname, i.org_id as org_id , i.area_id as area_id, i.createtime as createtime , i.sign_status as sign_status , i.auditstatus as auditstatus , i.org_type as org_type ,  r.role_id  as role_id ");
        StringBuilder fromSql = new StringBuilder(" from ");
        StringBuilder whereSql = new StringBuilder(" where 1=1  ");
        // Higher org ids come first.
        StringBuilder orderBySql = new StringBuilder(" order by i.org_id desc ");
        // Uses the MySQL form limit offset,count. The offset comes from pageDto.firstNum() and the
        // count from the page size.
        StringBuilder limitSql = new StringBuilder(" limit :begin,:pageSize");

        // The inner join keeps only orgs with at least one follow role row, unlike the left join
        // in the other org queries.
        fromSql.append(" yunying.org_info i inner join yunying.org_sz_role r on r.org_id = i.org_id  ");
        Map<String,Object> paramMap = new HashMap<String, Object>();

        int pageSize = pageDto.getPageSize();
        paramMap.put("begin",pageDto.firstNum());
        paramMap.put("pageSize",pageSize);

        // A type of 0 means no type filter.
        if (condition.getType() != 0) {
            whereSql.append(" and i.org_type = :org_type ");
            paramMap.put("org_type", condition.getType());
        }

        // Unlike selectNewEnterOrgCount, this role filter is added unconditionally, with openUids
        // bound as given.
        whereSql.append(" and r.role_id in (:uids) ");
        paramMap.put("uids",openUids);

        // A null time type or ALL skips the date filter. Otherwise TimeType supplies both bounds
        // from the type and beginTime.
        if (condition.getTimeType() != null &&
                condition.getTimeType() != TimeType.ALL) {
            String dateChooseSql = "  i.createtime between :beginDate  and :endDate ";
            paramMap.put("beginDate", TimeType.getStartTimeByType(condition.getTimeType(), condition.getBeginTime()));
            paramMap.put("endDate", TimeType.getEndByTimeByType(condition.getTimeType(), condition.getBeginTime()));
            whereSql.append(" and ").append(dateChooseSql);
        }

        // The anonymous extractor below cannot see a reassigned local, so the flag lives in a
        // holder. Its state is settled before the query runs.
        MyBoolean isSignStatus = new MyBoolean(false);
        // A negative status means no status filter. The UNSIGN value selects orgs with sign_status
        // 0. Any other value selects orgs with that audit status among those signed as
        // BizConf.TRUE.
        if (condition.getStatus() >= 0) {
            if (condition.getStatus() == Auditstatus.UNSIGN.getValue().intValue()) {
                isSignStatus.setFlag(true);
                whereSql.append(" and i.sign_status=:signStatus");
                paramMap.put("signStatus", 0);
            } else {
                whereSql.append(" and i.auditstatus=:auditStatus and i.sign_status=:signStatus");
                paramMap.put("auditStatus", condition.getStatus());
                paramMap.put("signStatus", BizConf.TRUE);
            }
        }

        // Fragments sit in the order select, from, where, order by, limit so makerSql can pick
        // them by 1-based position. The count query below replaces position 1 and uses only
        // positions 1 to 3.
        List<StringBuilder> sqlMaker = new ArrayList<StringBuilder>();
        sqlMaker.add(selectSql);
        sqlMaker.add(fromSql);
        sqlMaker.add(whereSql);
        sqlMaker.add(orderBySql);
        sqlMaker.add(limitSql);
        String sql = makerSql(sqlMaker, 1,2,3,4,5);

        log.info("[OrgInfo] Query param = " +paramMap.toString());

        ResultSetExtractor<List<MobileOrgInfoDto>> rowMapper = new ResultSetExtractor<List<MobileOrgInfoDto>>() {
            public List<MobileOrgInfoDto> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<MobileOrgInfoDto> ret = new ArrayList<MobileOrgInfoDto>();
                while (rs.next()) {
                    MobileOrgInfoDto oi = fillMobileOrgInfoDto(rs,isSignStatus);
                    ret.add(oi);
                }
                return ret;
            }
        };

        MobileOrgInfoDtos = namedParameterJdbcTemplate.query(sql, paramMap,rowMapper);

        StringBuilder selectAllSql = new StringBuilder("select count(*) as totalCount ");
        // Replacing the select and dropping order by and limit counts every matching row while
        // reusing paramMap. The begin and pageSize entries are simply not referenced by the count
        // SQL.
        sqlMaker.remove(0);
        sqlMaker.add(0, selectAllSql);

        sql = makerSql(sqlMaker, 1,2,3);
        Integer totalCount = namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor< Integer>() {
            public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                if (rs.next()) {
                    return Integer.parseInt(rs.getString("totalCount"));
                }
                return 0;
            }
        });
        // The same total goes onto both the page and the query condition.
        pageDto.setCount(totalCount == null?0:totalCount);
        condition.setCount(totalCount == null?0:totalCount);

        return MobileOrgInfoDtos;
    }

    /**
     * Mutable boolean holder, so the anonymous extractor can read a flag decided outside it.
     */
    private static class MyBoolean{
        private boolean flag;

        public MyBoolean(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * Concatenates fragments at the given 1-based positions in the order listed; for example,
     * 1,2,3 joins select, from and where. An index of 0 or past the list size throws
     * IndexOutOfBoundsException.
     */
    private String makerSql(List<StringBuilder> sqlMaker,int...index) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < index.length;i ++) {
            sb.append(sqlMaker.get(index[i] - 1));
        }
        return sb.toString();
    }

    /**
     * Maps the current row. The row must carry area_id, shortName, name, org_type, org_id,
     * role_id, createTime, sign_status and auditstatus, and isSignStatus may be null.
     */
    private MobileOrgInfoDto fillMobileOrgInfoDto(ResultSet rs,MyBoolean isSignStatus) throws SQLException{
        MobileOrgInfoDto oi = new MobileOrgInfoDto();
        // getLong reads a SQL null area as 0, which is then passed to AreaUtils as the code.
        Long id = rs.getLong("area_id");
        AreaUtils.AreaDto area = AreaUtils.getAreaDtoByCode(id);
        oi.setArea(area);
        if(area != null) {
            // Region joins county (passed through the null-or-empty helper), then province, then
            // city.
            oi.setRegion(StringUtils.getStringByCheckIfNullOrEmpty(area.getCounty()) + area.getProvince() +area.getCity());
        }
        oi.setShortName(rs.getString("shortName"));
        oi.setName(rs.getString("name"));
        oi.setType(rs.getInt("org_type"));
        oi.setOrgId(rs.getLong("org_id"));
        // With the left join, an org without a role row reads role_id as 0.
        oi.setFollowRoleId(rs.getInt("role_id"));
        Timestamp timeStamp = rs.getTimestamp("createTime");
        Date date = new Date(timeStamp.getTime());
        oi.setRegisterTime(date);
        oi.setRoleId(rs.getInt("role_id"));
        int status = 0;
        int signStatus = rs.getInt("sign_status");
        // For an unsigned row, only the local reference is replaced with a true flag, so the
        // caller's holder and later rows are unaffected.
        if(signStatus == BizConf.FALSE) {
            isSignStatus = new MyBoolean(true);
        }
        // With the flag set, status comes from sign_status, otherwise from auditstatus. For
        // example, if the caller searched for UNSIGN and the row's sign_status is 0, status reads
        // 0 and the DTO gets UNSIGN's value. A signed row with a null caller flag reports
        // auditstatus as is.
        if(isSignStatus != null && isSignStatus.getFlag()) {
            status = rs.getInt("sign_status");
        }else {
            status = rs.getInt("auditstatus");
        }
        //status和是否签约有关
        if(status == 0 && isSignStatus != null && isSignStatus.getFlag()) {
            oi.setStatus(Auditstatus.UNSIGN.getValue());
        }else {
            oi.setStatus(status);
        }
        return oi;
    }

    /**
     * Returns the account id for an exact mobile match, taking the first row if several match, or
     * null when none does.
     */
    public Integer selectOrgInfosByMobile(String mobile) {
        String select = "select o.id as id from yunying.org_account o where o.mobile = :mobile";

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mobile", mobile);

        Integer ret = namedParameterJdbcTemplate.query(select, paramMap, new ResultSetExtractor<Integer>() {
            @Override
            public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                if (rs.next()) {
                    return rs.getInt("id");
                }
                return null;
            }
        });
        return ret;
    }

    /**
     * Reads the org's certificate columns into a ShiZiOrgCert from the first matching row, or
     * returns null. The orgId set on the result is the argument, not a column.
     */
    @Override
    public ShiZiOrgCert getOrgCertInfos(Long orgId) {
        String sql = "select i.id as id, i.id_card_type as idCardType , i.id_card_storage_id as idCardStorageId , "
                + "i.id_card as idCard ,i.biz_license as bizLicense , i.biz_license_storage_id as bizLicenseStorageId,"
                + "i.sch_license_type as schLicenseType,i.sch_license as schLicense , i.sch_license_storage_id as schLicenseStorageId "
                + "from yunying.org_info i  where i.org_id = :orgId";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orgId", orgId);

        ResultSetExtractor<ShiZiOrgCert> rse = new ResultSetExtractor<ShiZiOrgCert>() {
            public ShiZiOrgCert extractData(ResultSet rs) throws SQLException, DataAccessException {
                if(rs.next()) {
                    ShiZiOrgCert shiziOrgCert = new ShiZiOrgCert();
                    shiziOrgCert.setId(rs.getInt("id"));
                    shiziOrgCert.setBizLicense(rs.getString("bizLicense"));
                    // getLong and getInt give 0 for SQL nulls, so an absent storage id or type
                    // shows as 0.
                    shiziOrgCert.setBizLicenseStorageId(rs.getLong("bizLicenseStorageId"));
                    shiziOrgCert.setIdCard(rs.getString("idCard"));
                    shiziOrgCert.setIdCardStorageId(rs.getLong("idCardStorageId"));
                    shiziOrgCert.setIdCardType(rs.getInt("idCardType"));
                    shiziOrgCert.setOrgId(orgId);
                    shiziOrgCert.setSchLicense(rs.getString("schLicense"));
                    shiziOrgCert.setSchLicenseStorageId(rs.getLong("schLicenseStorageId"));
                    shiziOrgCert.setSchLicenseType(rs.getInt("schLicenseType"));

                    return shiziOrgCert;
                }
                return null;
            }
        };

        ShiZiOrgCert retList = namedParameterJdbcTemplate.query(sql, paramMap, rse);
        return retList;
    }

    /**
     * Loads orgs with account mobile, email and number for a list of ids. Null or empty input
     * returns an empty list without querying. Result order follows the database, not orgIds.
     */
    @Override
    public List<MobileOrgInfoDto> listMobileOrgInfoByIds(List<Long> orgIds) {
        if(orgIds == null || orgIds.size() < 1) {
            return Collections.emptyList();
        }
        final List<MobileOrgInfoDto> retList = new ArrayList<MobileOrgInfoDto>();
        StringBuilder selectSql = new StringBuilder();
        selectSql.append(selectForOrgInfo).append(",").append(selectForOrgAccount).append(",").append(selectForRole);

        StringBuilder fromSql = new StringBuilder(" from yunying.org_info i inner join yunying.org_account o on i.org_id = o.id " +
                "left join yunying.org_sz_role r on r.org_id = i.org_id ");

        StringBuilder whereSql = new StringBuilder(" where  ");
        whereSql.append(" i.org_id in ( ");
        // One placeholder per id: 3 ids give in ( ?,?,? ), matched to params in list order.
        addId(whereSql, orgIds.size());
        whereSql.append(")");
        Object[] params = orgIds.toArray();
        QueryRunner qr = new QueryRunner(masterDataSource);

        String sql = selectSql.append(fromSql).append(whereSql.toString()).toString();

        try{
            // The handler fills retList from the enclosing method and returns null, so the
            // QueryRunner result is discarded and retList is the output.
            qr.query(sql, new ResultSetHandler<List<MobileOrgInfoDto>>() {
                @Override
                public List<MobileOrgInfoDto> handle(ResultSet rs) throws SQLException {
                    while (rs.next()) {
                        MobileOrgInfoDto oi = fillMobileOrgInfoDto(rs,null);
                        oi.setPhone(rs.getString("mobile"));
                        oi.setEmail(rs.getString("email"));
                        oi.setNumber(rs.getLong("number"));
                        retList.add(oi);
                    }
                    return null;
                }
            },params);
        }catch (SQLException e) {
            throw new RuntimeException("Query org infos by ids failed", e);
        }

        return retList;
    }

    /**
     * Appends size comma-separated ? marks with no trailing comma. A size of 0 appends nothing.
     */
    private void addId(StringBuilder whereSql, int size) {
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                whereSql.append("?,");
            } else {
                whereSql.append("?");
            }
        }
    }
}
