/*
 * Loads one page of an organization's VIP records from yunying.org_vip. It then replaces each
 * record's creation time with the pay time found for its purchase id in
 * shoukuan.success_order_info. The prod template runs the paged query and the separate shoukuan
 * template runs the pay-time lookup. The records are gathered in a map keyed by purchase id, which
 * serves both as the join key for the second query and as the source of the returned list.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.OrgVipDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.org.OrgVipRecord;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class OrgVipDaoImpl implements OrgVipDao {
    
    @Autowired
    @Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    
    /**
     * Separate template used only by the second step of getVipRecord, the query against
     * shoukuan.success_order_info.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateShoukuan")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplateShoukuan;
    
    /**
     * Column order here fixes the indexes read in the extractor: id is column 1 and purchase_id is
     * column 7. The FROM clause is supplied per call.
     */
    private static final String SELECT_ORG_VIP = "select id, org_number, pay_price, vip_level, total_day"
            + ", create_time, purchase_id";
    /**
     * The purchaseIds parameter is bound to a collection, which NamedParameterJdbcTemplate expands
     * into one placeholder per element of the IN list.
     */
    private static final String PAY_TIME_BY_PURCHASE_ID = "select purchase_id, create_time as pay_time"
            + " from shoukuan.success_order_info where purchase_id in (:purchaseIds)";

    @Override
    public List<OrgVipRecord> getVipRecord(Long oNumber, PageDto pageDto) {
        String from = " from yunying.org_vip where org_number = :oNumber";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oNumber", oNumber);
        // JdbcUtil.page combines the select list, the FROM clause and pageDto into the statement
        // that runs next with the same params map.
        String sql = JdbcUtil.page(SELECT_ORG_VIP, from, null, params, pageDto, namedParameterJdbcTemplate);
        Map<String, OrgVipRecord> recordByPid = namedParameterJdbcTemplate.query(sql, params,
                new ResultSetExtractor<Map<String, OrgVipRecord>>() {

                    @Override
                    public Map<String, OrgVipRecord> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        // Keyed by purchase_id, so rows sharing a purchase id keep only the last
                        // one read. A HashMap also accepts a null key.
                        Map<String, OrgVipRecord> result = new HashMap<String, OrgVipRecord>();
                        int i = 0;
                        while (rs.next()) {
                        	OrgVipRecord r = new OrgVipRecord();
                            // Reset per row so the ++i reads run 1 to 7 in SELECT_ORG_VIP order.
                            i = 0;
                            r.setId(JdbcUtil.getLong(rs, ++i));
                            r.setOrgNumber(JdbcUtil.getLong(rs, ++i));
                            r.setPayPrice(JdbcUtil.getDouble(rs, ++i));
                            r.setVipLevel(JdbcUtil.getInt(rs, ++i));
                            r.setTotalDay(JdbcUtil.getInt(rs, ++i));
                            r.setCreateTime(JdbcUtil.getTimestamp(rs, ++i));
                            String purchaseId = JdbcUtil.getString(rs, ++i);
                            result.put(purchaseId, r);
                        }
                        return result;
                    }
                });
        // No rows means no purchase ids to look up, so the second query is skipped.
        if (MapUtils.isEmpty(recordByPid)) {
            return Collections.emptyList();
        }
        // shoukuan.success_order_info
        Set<String> purchaseIds = recordByPid.keySet();
        purchaseIds.remove(0);
        // Each result row carries a purchase_id and its pay_time. The pay_time overwrites the
        // createTime read from org_vip on the record with that key.
        namedParameterJdbcTemplateShoukuan.query(
                PAY_TIME_BY_PURCHASE_ID, Collections.singletonMap("purchaseIds", purchaseIds),
                new ResultSetExtractor<Void>() {

                    @Override
                    public Void extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                        	OrgVipRecord r = recordByPid.get(JdbcUtil.getString(rs, 1));
                            r.setCreateTime(JdbcUtil.getTimestamp(rs, 2));
                        }
                        return null;
                    }
                });
        // The list follows the HashMap's iteration order, not necessarily the row order of the
        // paged query.
        return new ArrayList<OrgVipRecord>(recordByPid.values());
    }
}
