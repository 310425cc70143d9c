/*
 * Stores and updates prepared registration records in yunying.sz_register_prepared_record through
 * a named-parameter JDBC template. A record is located by clue type, clue id and phone. Its status
 * changes either unconditionally or as a guarded move from an expected old status. Every read
 * builds RegisterRecord objects through fillRegisterRecord.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.RegisterPreparedDao;
import com.ixtavan.shizi.po.mobile.RegisterRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RegisterPreparedDaoImpl implements RegisterPreparedDao {
    public final Logger log = LoggerFactory.getLogger(RegisterPreparedDaoImpl.class);
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Override
    public RegisterRecord findRegisterRecord(Long clueId,String phone,Integer clueType) {
        // Matches on all three of clueType, clueId and phone. Only the first row is used, and null
        // comes back when no row matches.
        String sql = "select * from yunying.sz_register_prepared_record where clue_type =:clueType and clue_id = :id and phone = :phone";
        Map<String,Object> paramMap  = new HashMap<>();
        paramMap.put("clueType", clueType);
        paramMap.put("id", clueId);
        paramMap.put("phone", phone);
        RegisterRecord record = namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<RegisterRecord>() {

            @Override
            public RegisterRecord extractData(ResultSet rs) throws SQLException, DataAccessException {
                if(rs.next()){
                    return fillRegisterRecord(rs);
                }
                return null;
            }
        });
        return record;
    }
    /**
     * Columns are read by name, then passed in the constructor's own order (id, operationUid,
     * clueId, phone, clueType, status, province, city, email). That order differs from the read
     * order, so keep the two in step when adding a column. getLong and getInt yield 0 for SQL
     * NULL, so a null status or operation_uid becomes 0.
     */
    private RegisterRecord fillRegisterRecord(ResultSet rs)throws SQLException{
        Long id = rs.getLong("id");
        Long clueId = rs.getLong("clue_id");
        String phone = rs.getString("phone");
        Integer status = rs.getInt("status");
        Integer clueType = rs.getInt("clue_type");
        String privince = rs.getString("province");
        String email = rs.getString("email");
        String city = rs.getString("city");
        Integer operationUid = rs.getInt("operation_uid");
        return new RegisterRecord(id, operationUid, clueId, phone, clueType, status, privince, city, email);
    }
    @Override
    public void storeRegisterRecord(RegisterRecord registerRecord) {
        // A null record is ignored without error.
        if(registerRecord == null){
            return;
        }
        // id is not in the column list, so the record's own id is not written and the table
        // supplies the row's id.
        String sql = "insert into yunying.sz_register_prepared_record"
                +"(clue_id,phone,clue_type,status,email,province,city,operation_uid)"
                +" values(:clueId,:phone,:clueType,:status,:email,:province,:city,:operationUid)";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("clueId", registerRecord.getClueId());
        paramMap.put("phone", registerRecord.getPhone());
        paramMap.put("clueType", registerRecord.getClueType());
        paramMap.put("status",registerRecord.getStatus());
        paramMap.put("email",registerRecord.getEmail());
        paramMap.put("province", registerRecord.getProvince());
        paramMap.put("city",registerRecord.getCity());
        paramMap.put("operationUid",registerRecord.getOperationUid());
        namedParameterJdbcTemplate.update(sql, paramMap);
    }
    @SuppressWarnings("unchecked")
    @Override
    public List<RegisterRecord> listAllRecords(Integer status) {
        // Returns every row with the given status, or an empty list when none match.
        String sql = "select * from yunying.sz_register_prepared_record where status = :status";
        Map<String,Object> paramMap  = new HashMap<>();
        paramMap.put("status", status);
        return namedParameterJdbcTemplate.query(sql, paramMap,new ResultSetExtractor<List<RegisterRecord>>(){
            @Override
            public List<RegisterRecord> extractData(ResultSet rs)throws SQLException, DataAccessException {
                List<RegisterRecord> records = new ArrayList<>();
                while(rs.next()){
                    records.add(fillRegisterRecord(rs));
                }
                return records;
            }
            
        });
    }
    @Override
    public boolean updateRegisterRecord(Integer oldStatus, RegisterRecord registerRecoder) {
        // Works as a guarded transition: the row changes only if its status still equals
        // oldStatus. For example, with oldStatus 0 and a record whose status is 1, the first call
        // moves the row from 0 to 1 and returns true. A second identical call finds no row at 0
        // and returns false.
        String sql = "update yunying.sz_register_prepared_record set status=:status where status=:oldStatus and  clue_type=:clueType and  clue_id = :clueId and phone=:phone";
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("clueType", registerRecoder.getClueType());
        paramMap.put("clueId", registerRecoder.getClueId());
        paramMap.put("status",registerRecoder.getStatus());
        paramMap.put("oldStatus", oldStatus);
        paramMap.put("phone", registerRecoder.getPhone());
        int effectRow =  namedParameterJdbcTemplate.update(sql, paramMap);
        if(effectRow == 0){
            return false;
        }
        return true;
    }
    @Override
    public void updateRegisterRecord(RegisterRecord registerRecord) {
        // Sets the status whatever its current value, on every row matching clue type, clue id and
        // phone.
        String sql = "update yunying.sz_register_prepared_record set status=:status where clue_type=:clueType and  clue_id = :clueId and phone =:phone";
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("status",registerRecord.getStatus());
        paramMap.put("clueType", registerRecord.getClueType());
        paramMap.put("clueId", registerRecord.getClueId());
        paramMap.put("phone", registerRecord.getPhone());
        namedParameterJdbcTemplate.update(sql, paramMap);
    }
    @Override
    public void deleteRegisterRecord(RegisterRecord recoder) {
        if (recoder == null) {
            return;
        }
        // Matches on clue id and phone only, so rows with that pair are deleted whatever their
        // clue type.
        String sql = "delete from yunying.sz_register_prepared_record where clue_id = :clueId and phone = :phone";
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("clueId", recoder.getClueId());
        paramMap.put("phone", recoder.getPhone());
        namedParameterJdbcTemplate.update(sql, paramMap);
        
    }
	@Override
	public void updateRegisterRecordAndSupplement(int status,
			RegisterRecord registerRecord) {
		
	}
}
