/*
 * Writes and reads POS trading rows in yunying.sz_pos_trading_record with plain Spring JDBC. Rows
 * arrive in bulk through batchInsert, and paged reads filter them by date range and optional
 * roles, newest first. Rows whose org_id and open_role_id are both -1 count as unlinked.
 * listPosTreadingRecordsByPosNumber fetches those rows for one POS number, and updateOrgInfo
 * stamps them with an org and a role. Every read maps rows through toPOSTradingRecord.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.PosTradingRecordDao;
import com.ixtavan.shizi.po.mobile.POSTradingRecord;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.dto.PageDto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PosTradingRecordDaoImpl implements PosTradingRecordDao {
    private Logger logger = Logger.getLogger(this.getClass());
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * batchInsert writes through this jdbcTemplateProd bean, which is a different bean from the
     * one the queries and updates use.
     */
    @Autowired
    @Qualifier("jdbcTemplateProd")
    private JdbcTemplate jdbcTemplate;


    @Override
    public void batchInsert(final List<POSTradingRecord> records) {
        // A null or empty list returns before any SQL is issued.
        if(CollectionUtils.isEmpty(records)){
            return;
        }
        logger.info("[posTradingRecord size is ]"+records.size());
        String sql = "insert into yunying.sz_pos_trading_record(transtaction_id,open_role_id,org_id,pos_number,transtaction_date,status,pay_money) "
                +" values(?,?,?,?,?,?,?)";
        // Sends one batch of records.size() statements. setValues is called with i from 0 to
        // size-1 and fills the seven placeholders in the insert's column order. The id column is
        // not listed, so it is never written here.
        jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
            
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                POSTradingRecord record = records.get(i);
                ps.setLong(1,record.getTranstactionId());
                ps.setInt(2,record.getOpenRoleId());
                ps.setLong(3,record.getOrgId());
                ps.setString(4,record.getPosNumber());
                ps.setTimestamp(5,record.getTranstactionDate());
                ps.setInt(6,record.getStatus());
                ps.setString(7,record.getPayMoney());
                
            }
            
            @Override
            public int getBatchSize() {
                return records.size();
            }
        });
    }

    @Override
    public List<? extends POSTradingRecord> listPosTreadingRecords(Collection<Integer> openRoleIds, Date beginDate,Date endDate,
            PageDto pageDto) {
        // Converts the 1-based page number to a row offset. For example, pageNum 3 with pageSize
        // 20 gives 40, so rows 41 to 60 come back, and pageNum 1 gives 0. pageDto must not be
        // null.
        Integer firstIndex = (pageDto.getPageNum()-1)*pageDto.getPageSize();
        StringBuilder sb = new StringBuilder();
        Map<String, Object> paramMap = new HashMap<>();
        sb.append("select * from yunying.sz_pos_trading_record where ");
        // BETWEEN includes both endpoints, so a row stamped exactly at endDate is returned.
        sb.append("  transtaction_date between :beginDate and :endDate  ");
        paramMap.put("beginDate", beginDate);
        paramMap.put("endDate",   endDate);
        // With null or empty openRoleIds the role filter is left out and every role in the date
        // range matches. Otherwise the template expands the collection into the IN list.
        if (GenericsUtils.notNullAndEmpty(openRoleIds)) {
            sb.append(" and open_role_id in(:openRoleIds)");
            paramMap.put("openRoleIds", openRoleIds);
        }
        sb.append(" order by transtaction_date desc");
        // This is a MySQL-style LIMIT offset,count, applied after the newest-first ordering.
        sb.append(" limit :firstIndex,:pageSize ");
        paramMap.put("firstIndex", firstIndex);
        paramMap.put("pageSize", pageDto.getPageSize());
        List<POSTradingRecord> records = namedParameterJdbcTemplate.query(sb.toString(), paramMap, new ResultSetExtractor<List<POSTradingRecord>>() {

            @Override
            public List<POSTradingRecord> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<POSTradingRecord> ret = new ArrayList<POSTradingRecord>();
                while(rs.next()){
                    ret.add(toPOSTradingRecord(rs));
                }
                return ret;
            }
        });

        return records;
    }
    /**
     * getLong and getInt return 0 for SQL NULL, so a missing org_id or status reads as 0, not
     * null.
     */
    private POSTradingRecord toPOSTradingRecord(ResultSet rs)throws SQLException{
        POSTradingRecord record = new POSTradingRecord();
        record.setId(rs.getLong("id"));
        record.setOpenRoleId(rs.getInt("open_role_id"));
        record.setOrgId(rs.getLong("org_id"));
        record.setPayMoney(rs.getString("pay_money"));
        record.setPosNumber(rs.getString("pos_number"));
        record.setStatus(rs.getInt("status"));
        record.setTranstactionDate(rs.getTimestamp("transtaction_date"));
        record.setTranstactionId(rs.getLong("transtaction_id"));
        return record;
    }

    @Override
    public List<POSTradingRecord> listPosTreadingRecordsByPosNumber(String posNumber) {
        // Returns only records not yet linked to an org or role, which means -1 in both columns.
        String sql = "select * from yunying.sz_pos_trading_record where pos_number =:posNumber"
                + " and org_id = -1 and open_role_id = -1 ";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("posNumber", posNumber);
        // Collects every matching row; an empty result gives an empty list, never null.
        return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<POSTradingRecord>>() {

            @Override
            public List<POSTradingRecord> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<POSTradingRecord> retList = new ArrayList<>();
                while(rs.next()){
                    retList.add(toPOSTradingRecord(rs));
                }
                return retList;
            }
        });
    }

    @Override
    public void updateOrgInfo(Long orgId, Integer openRoleId,String posNumber) {
        // The -1 conditions restrict the update to rows that are still unlinked, the same set
        // listPosTreadingRecordsByPosNumber returns. Rows already linked keep their values, and a
        // repeat call for the same posNumber changes nothing.
        String sql = "update yunying.sz_pos_trading_record set org_id=:orgId,open_role_id=:openRoleId where "
                + "pos_number = :posNumber and open_role_id  =  -1 and org_id = -1";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("orgId", orgId);
        paramMap.put("openRoleId", openRoleId);
        paramMap.put("posNumber", posNumber);
        logger.info("[param map is : ]"+paramMap);
        namedParameterJdbcTemplate.update(sql, paramMap);
        logger.info("[update over ]");
    }

}
