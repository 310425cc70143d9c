/*
 * Reads VIP payment records from cdb.vip_record through the production template and their extra
 * inviter details from yunying.vip_record_ext through the service template. These are two separate
 * data sources, and the caller joins the results by record id. Record listing can be paged: the
 * same from and where clause is first used for a count that is written into the PageDto, then
 * extended with ordering and a MySQL limit. Each extractor reads columns by position, so the
 * column list in each select and the order of reads must match.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.VipRecordDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.teacher.VipRecord;
import com.ixtavan.shizi.po.teacher.VipRecordExt;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class VipRecordDaoImpl implements VipRecordDao {

    @Autowired
    @Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    
    /**
     * Used only for the yunying.vip_record_ext table.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplateService;
    
    private static final String VIP_RECORD_SELECT = "select id, user_id, pay_time, status, pay_money, vip_days, category, invite_code, vip_type";

    @Override
    public List<VipRecord> getVipRecords(Long userId, PageDto pageDto) {
        if (userId == null) {
            return Collections.emptyList();
        }
        // Rows of category 1 are kept only when their status is 1. Rows of all other categories
        // are kept whatever their status.
        StringBuilder from = new StringBuilder(" from cdb.vip_record where user_id=:userId and (category!=1 or status=1)");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        if (pageDto != null) {
            // The count has to run before order and limit are appended, since both queries are
            // built from this same builder.
            Integer count = namedParameterJdbcTemplate.query("select count(*)" + from.toString(),paramMap,new ResultSetExtractor<Integer>(){
    			@Override
    			public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
    				// Gives zero when the count query yields no row, so setCount always receives a
    				// value.
    				if(rs.next()){
    					return JdbcUtil.getInt(rs, 1);
    				} else {
    					return 0;
    				}
    			}
    		});
            pageDto.setCount(count);
            // validate runs after the total is known and before firstNum and getPageSize are read,
            // so the offset and size below come from the updated page object.
            pageDto.validate();
            // MySQL limit offset,count form. Records come newest payment first.
            from.append(" order by pay_time desc limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
        } else {
            // Without a page object every matching record is returned, still newest first.
            from.append(" order by pay_time desc");
        }
        return namedParameterJdbcTemplate.query(VIP_RECORD_SELECT + from.toString(),paramMap,new ResultSetExtractor<List<VipRecord>>(){
			@Override
			public List<VipRecord> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<VipRecord> records = new ArrayList<>();
				while(rs.next()) {
					VipRecord r = new VipRecord();
					int i = 0;
					// Nine reads in the order of VIP_RECORD_SELECT: id, user_id, pay_time, status,
					// pay_money, vip_days, category, invite_code, vip_type.
					r.setId(JdbcUtil.getLong(rs, ++i));
					r.setUserId(JdbcUtil.getLong(rs, ++i));
					r.setPayTime(JdbcUtil.getTimestamp(rs, ++i));
					r.setStatus(JdbcUtil.getInt(rs, ++i));
					r.setPayMoney(JdbcUtil.getDouble(rs, ++i));
					r.setVipDays(JdbcUtil.getInt(rs, ++i));
					r.setCategory(JdbcUtil.getInt(rs, ++i));
					r.setInviteCode(JdbcUtil.getString(rs, ++i));
					r.setVipType(JdbcUtil.getInt(rs, ++i));
					records.add(r);
				}
				return records;
			}});
    }
    
    @Override
    public Map<Long, VipRecordExt> getRecordExt(Collection<Long> rids) {
        if(CollectionUtils.isEmpty(rids)) {
            return Collections.emptyMap();
        }
        // Holds one entry, the collection of record ids, which Spring expands into the IN list.
        Map<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("rids", rids);
        return namedParameterJdbcTemplateService.query("select record_id,inviter_name,inviter_city_name,inviter_city_id from yunying.vip_record_ext where record_id in (:rids)", paramMap, new ResultSetExtractor<Map<Long, VipRecordExt>>(){
			@Override
			public Map<Long, VipRecordExt> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Long, VipRecordExt> result = new HashMap<>();
				while(rs.next()) {
					VipRecordExt ext = new VipRecordExt();
					int i = 0;
					ext.setRecordId(JdbcUtil.getLong(rs, ++i));
					ext.setInviterName(JdbcUtil.getString(rs, ++i));
					// The inviter_city_name column fills the inviterCity property.
					ext.setInviterCity(JdbcUtil.getString(rs, ++i));
					ext.setInviterCityId(JdbcUtil.getLong(rs, ++i));
					// Keyed by record id, so a record without an ext row has no entry.
					result.put(ext.getRecordId(), ext);
				}
				return result;
			}});
    }
}
