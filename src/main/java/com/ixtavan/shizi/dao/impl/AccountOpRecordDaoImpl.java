/*
 * Reads and writes account operation records in yunying.sz_account_op_record. Each lookup, by mid
 * or by operator mid plus operation type, builds its SQL from static fragments. When a PageDto is
 * given, a lookup first runs a count query to fill it and then adds a limit clause. Each row is
 * mapped into an AccountOpRecord in the same column order. Reads use the named-parameter template
 * and the insert uses the plain JdbcTemplate with positional placeholders.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.AccountOpRecordDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.AccountOpRecord;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AccountOpRecordDaoImpl implements AccountOpRecordDao {

    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    @Qualifier("jdbcTemplateService")
    JdbcTemplate jdbcTemplate;

    @Override
    public List<AccountOpRecord> getByMid(Integer mid, PageDto pageDto){

        // A null mid returns an empty immutable list without touching the database.
        if( mid == null ){
            return Collections.emptyList();
        }

        //构造sql
        Map<String, Object> paramMap = new HashMap<String, Object>(1);
        paramMap.put("mid", mid);

        // The select, from and where fragments are kept separate so the count query can reuse the
        // same from and where parts under a different select.
        StringBuilder sql = new StringBuilder(GET_BY_MID_SELECT_SQL);
        sql.append(GET_BY_MID_FROM_SQL).append(GET_BY_MID_WHERE_SQL);

        //limit
        if( pageDto != null ){
            // Paging needs the total first. The count query shares paramMap with the main query,
            // and an empty result set counts as 0.
            StringBuilder countSql = new StringBuilder(COUNT_SELECT_SQL);
            countSql.append(GET_BY_MID_FROM_SQL).append(GET_BY_MID_WHERE_SQL);

            int count = namedParameterJdbcTemplate.query(countSql.toString(), paramMap,
                    new ResultSetExtractor<Integer>(){
                        @Override
                        public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                            if( rs.next() ){
                                return JdbcUtil.getInt(rs, 1);
                            }
                            return 0;
                        }
                    });

            // pageDto gets the total and is validated before its offset and page size are read for
            // the limit clause.
            pageDto.setCount(count);
            pageDto.validate();

            // In SQL, order by must come before limit. With firstNum() 20 and getCurPageCount()
            // 10, the query ends with " order by op_time desc limit 20,10", which gives the offset
            // first and then the row count.
            sql.append(GET_BY_MID_ORDER_SQL);
            sql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getCurPageCount());
        } else {
            // Without a PageDto, every matching record is returned, newest op_time first.
            sql.append(GET_BY_MID_ORDER_SQL);
        }

        //查询
        List<AccountOpRecord> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new RowMapper<AccountOpRecord>() {

                    // index and obj are fields of this mapper instance and are reset for each row.
                    // index walks columns 1 to 8 in the exact order of GET_BY_MID_SELECT_SQL, so
                    // the setters must stay in step with that select list.
                    int index;
                    AccountOpRecord obj;

                    @Override
                    public AccountOpRecord mapRow(ResultSet rs, int arg) throws SQLException {
                        index = 0;
                        obj = new AccountOpRecord();
                        obj.setId(JdbcUtil.getLong(rs, ++index));
                        obj.setMid(JdbcUtil.getInt(rs, ++index));
                        obj.setFromAccountId(JdbcUtil.getInt(rs, ++index));
                        obj.setToAccountId(JdbcUtil.getInt(rs, ++index));
                        obj.setOpTime(JdbcUtil.getTimestamp(rs, ++index));
                        obj.setOpMid(JdbcUtil.getInt(rs, ++index));
                        obj.setOpType(JdbcUtil.getInt(rs, ++index));
                        obj.setDetail(JdbcUtil.getString(rs, ++index));
                        return obj;
                    }

                });

        return result;
    }

    @Override
    public List<AccountOpRecord> getByOp(Integer opMid, Integer opType, PageDto pageDto){

        // Both the operator mid and the operation type are required. If either is null, no query
        // runs and an empty list is returned.
        if( opMid == null || opType == null ){
            return Collections.emptyList();
        }

        //构造sql
        Map<String, Object> paramMap = new HashMap<String, Object>(1);
        // opMid and opType bind by name to the placeholders in GET_BY_OP_WHERE_SQL, and the same
        // map serves both the count query and the page query.
        paramMap.put("opMid", opMid);
        paramMap.put("opType", opType);

        StringBuilder sql = new StringBuilder(GET_BY_OP_SELECT_SQL);
        sql.append(GET_BY_OP_FROM_SQL).append(GET_BY_OP_WHERE_SQL);

        //limit
        if( pageDto != null ){
            // Follows the same count-then-limit sequence as getByMid, using the operator fragments
            // in place of the mid ones.
            StringBuilder countSql = new StringBuilder(COUNT_SELECT_SQL);
            countSql.append(GET_BY_OP_FROM_SQL).append(GET_BY_OP_WHERE_SQL);

            int count = namedParameterJdbcTemplate.query(countSql.toString(), paramMap,
                    new ResultSetExtractor<Integer>(){
                        @Override
                        public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                            if( rs.next() ){
                                return JdbcUtil.getInt(rs, 1);
                            }
                            return 0;
                        }
                    });

            pageDto.setCount(count);
            pageDto.validate();

            sql.append(GET_BY_OP_ORDER_SQL);
            sql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getCurPageCount());
        } else {
            sql.append(GET_BY_OP_ORDER_SQL);
        }

        //查询
        List<AccountOpRecord> result = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new RowMapper<AccountOpRecord>() {

                    // Maps each row exactly as in getByMid. index must be reset per row because
                    // the field persists across calls on this mapper.
                    int index;
                    AccountOpRecord obj;

                    @Override
                    public AccountOpRecord mapRow(ResultSet rs, int arg) throws SQLException {
                        index = 0;
                        obj = new AccountOpRecord();
                        obj.setId(JdbcUtil.getLong(rs, ++index));
                        obj.setMid(JdbcUtil.getInt(rs, ++index));
                        obj.setFromAccountId(JdbcUtil.getInt(rs, ++index));
                        obj.setToAccountId(JdbcUtil.getInt(rs, ++index));
                        obj.setOpTime(JdbcUtil.getTimestamp(rs, ++index));
                        obj.setOpMid(JdbcUtil.getInt(rs, ++index));
                        obj.setOpType(JdbcUtil.getInt(rs, ++index));
                        obj.setDetail(JdbcUtil.getString(rs, ++index));
                        return obj;
                    }

                });

        return result;
    }

    @Override
    public void insertAccountOpRecord(final AccountOpRecord rec){

        if( rec == null ){
            return;
        }

        // rec is final so that this anonymous setter can read it. The id column is not in the
        // insert list, so this method never writes the record's id.
        jdbcTemplate.update(INS_SQL, new PreparedStatementSetter(){
            int index;

            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                index = 0;
                // Each ++index binds the next placeholder, so these calls must follow the column
                // order of INS_SQL: mid, from_account_id, to_account_id, op_time, op_mid, op_type,
                // detail.
                JdbcUtil.setInt(ps, ++index, rec.getMid());
                JdbcUtil.setInt(ps, ++index, rec.getFromAccountId());
                JdbcUtil.setInt(ps, ++index, rec.getToAccountId());
                JdbcUtil.setTimestamp(ps, ++index, rec.getOpTime());
                JdbcUtil.setInt(ps, ++index, rec.getOpMid());
                JdbcUtil.setInt(ps, ++index, rec.getOpType());
                JdbcUtil.setString(ps, ++index, rec.getDetail());
            }
        });
    }

    /**
     * This select is shared by both count queries. Joined with a from and a where fragment, it
     * returns one row holding the number of matches.
     */
    private static final String COUNT_SELECT_SQL = "select count(*)";

    private static final String GET_BY_MID_SELECT_SQL = "select id, mid, from_account_id, to_account_id, op_time, op_mid, op_type, detail";
    private static final String GET_BY_MID_FROM_SQL = " from yunying.sz_account_op_record";
    private static final String GET_BY_MID_WHERE_SQL = " where mid=:mid";
    private static final String GET_BY_MID_ORDER_SQL = " order by op_time desc";

    private static final String GET_BY_OP_SELECT_SQL = "select id, mid, from_account_id, to_account_id, op_time, op_mid, op_type, detail";
    private static final String GET_BY_OP_FROM_SQL = " from yunying.sz_account_op_record";
    private static final String GET_BY_OP_WHERE_SQL = " where op_mid=:opMid and op_type=:opType";
    private static final String GET_BY_OP_ORDER_SQL = " order by op_time desc";

    /**
     * The seven positional placeholders are filled in this order by the PreparedStatementSetter in
     * insertAccountOpRecord.
     */
    private static final String INS_SQL = "insert into yunying.sz_account_op_record (mid, from_account_id, to_account_id, op_time, op_mid, op_type, detail) values (?, ?, ?, ?, ?, ?, ?)";
}
