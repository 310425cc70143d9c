/*
 * Reads and writes leave records, leave balances, attachments and approval rows in the yunying
 * schema through two Spring JDBC templates injected by qualifier. Queries that bind parameters by
 * name go through the NamedParameterJdbcTemplate. Their rows are mapped onto Leave or
 * UserLeaveInfo with BeanPropertyRowMapper, which matches column names such as start_time to bean
 * properties such as startTime. Single-row updates and the batch methods go through the plain
 * JdbcTemplate with positional placeholders, one batched statement per list element. Date
 * parameters for named queries are bound as text formatted yyyy-MM-dd HH:mm:ss, and the class
 * holds no state besides the two templates and the logger.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.LeaveDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.response.AllUserDetails;
import com.ixtavan.shizi.po.mobile.ApprovalDetails;
import com.ixtavan.shizi.po.mobile.Leave;
import com.ixtavan.shizi.po.mobile.LeaveAnnualUpdate;
import com.ixtavan.shizi.po.mobile.UserLeaveInfo;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class LeaveDaoImpl implements LeaveDao{
	
	/**
	 * Used for every query with :name placeholders, including the paged leave list and the
	 * generated-key insert.
	 */
	@Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Used for positional ? statements: the scalar expired-day lookup, the single-row updates and
	 * all batch updates and inserts.
	 */
	@Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;
	
	private static final Logger logger = LoggerFactory.getLogger(LeaveDaoImpl.class);

	/**
	 * Reads one user's expired_day as a float. queryForObject requires exactly one row, so a user
	 * with no row, or with several rows (the query has no type filter), makes it throw rather than
	 * return a default.
	 */
	@Override
	public float getExpiredDay(String userId) {
		String SELECT = "select expired_day from yunying.user_leave_info ";
		String WHERE = "where user_id= ?";
		StringBuilder sql = new StringBuilder();
		sql.append(SELECT);
		sql.append(WHERE);
		float day = jdbcTemplate.queryForObject(sql.toString(), new Object[] { userId }, Float.class);
		return day;
	}


	/**
	 * Fetches a whole leave row by id and returns null unless exactly one row matches, so an
	 * unknown id gives null instead of an exception.
	 */
	@Override
	public Leave getLeaveDetail(long leaveId) {
        String sql = "select * from yunying.leave where id=:leaveId";

        Map<String, Object> params = new HashMap<>();
        params.put("leaveId", leaveId);

        List<Leave> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(Leave.class));

        if (ret != null && ret.size() == 1) {
            return ret.get(0);
        }

        return null;
	}

	
	/**
	 * Loads every row of user_leave_info with no filter; an empty table gives an empty list.
	 */
	@Override
	public List<UserLeaveInfo> getUserLeaveInfo() {
        String sql = "select * from yunying.user_leave_info ";
        List<UserLeaveInfo> ret = namedParameterJdbcTemplate.query(sql, new BeanPropertyRowMapper<>(UserLeaveInfo.class));

		return ret;
	}
	
	/**
	 * Returns one page of a user's leaves whose start and end both lie within beginTime to
	 * endTime, restricted by type and by a status view. statusType 0 or 1 adds one of two filters
	 * relative to currentTime, and any other value adds no status filter.
	 */
	@Override
	public List<Leave> getLeaveList(Date beginTime, Date endTime, Date currentTime, Integer statusType, Integer leaveType,
			String userId, PageDto pageDto) {

		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<String, Object> params = new HashMap<>();
		List<Integer> type = new ArrayList<>();
		// leave type 10 means all types 0..9
		if (leaveType != 10) {
			type.add(leaveType);
		} else {
			for(int i = 0; i < 10; i++) {
				type.add(i);
			}
		}
		// The list is bound to the IN (:type) clause, which the named template expands into one
		// placeholder per element, so leaveType 10 produces ten placeholders.
		params.put("type", type);
		// The aliases rename columns to Leave property names, so the row mapper fills only status,
		// day, startTime, endTime, id and type.
		String SELECT = "select distinct l.status as status,l.day as day,l.start_time as startTime, l.end_time as endTime,l.id as id,l.type as type";
		String FROM = " from yunying.leave l ";
		String WHERE = "where l.user_id= :userId and l.start_time>= :beginTime and l.end_time<= :endTime and l.type in (:type)";
		StringBuilder sql = new StringBuilder();
		sql.append(FROM + WHERE);
	
		// View 0 keeps statuses 0, 2, 3 and 4 at any time, plus status 1 only when it starts at or
		// after currentTime. View 1 keeps status 1 leaves that started before currentTime. With
		// currentTime 10:00, a status 1 leave starting at 09:00 lands in view 1, and one starting
		// at 10:00 lands in view 0.
		String WHERESELECT1 = " and ((l.status=0 or l.status=2 or l.status=3 or l.status=4) or (l.status=1 and l.start_time>= :currentTime)) ";
		String WHERESELECT2 = " and l.status=1 and l.start_time< :currentTime ";
		String order = "order by start_time DESC";
		params.put("userId", userId);
		// A local formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
		// between concurrent requests.
		params.put("beginTime", sdf.format(beginTime));
		params.put("endTime", sdf.format(endTime));
		params.put("leaveType", leaveType);
		params.put("currentTime", sdf.format(currentTime));
		
		if (statusType == 0) {
			sql.append(WHERESELECT1);
		} else if(statusType == 1){
			sql.append(WHERESELECT2);
		}
		// JdbcUtil.page takes the SELECT list, the FROM/WHERE body, the ORDER clause, the params
		// map, the page settings and the template. It returns the statement that is then run with
		// the same params.
		String SQL = JdbcUtil.page(SELECT, sql.toString(), order, params, pageDto,namedParameterJdbcTemplate);
		List<Leave> ret = namedParameterJdbcTemplate.query(SQL, params, new BeanPropertyRowMapper<>(Leave.class));
		logger.debug("List<Leave> ret-->{}", ret);
		return ret;
	}


	/**
	 * Inserts a new leave row from the given values and returns its database-generated id.
	 */
	@Override
	public long updateLeaveInfo(String userId, String userName, Integer type, Integer status, Date startTime, Date endTime,
			String reason, String workAgent, String approveRule, String currentApprover, Date createTime, float day, String department) {
		String sql = "insert into yunying.leave (user_id,user_name,type,status,start_time,end_time,reason,work_agent,approve_rule,current_approver,create_time,day,department) values(:userId,:userName,:type,:status,:startTime,:endTime,:reason,:workAgent,:approveRule,:currentApprover,:createTime,:day,:department)";
		Leave leaveInfo = new Leave();
		leaveInfo.setUserId(userId);
		leaveInfo.setUserName(userName);
		leaveInfo.setType(type);
		leaveInfo.setStatus(status);
		leaveInfo.setStartTime(startTime);
		leaveInfo.setEndTime(endTime);
		leaveInfo.setReason(reason);
		leaveInfo.setWorkAgent(workAgent);
		leaveInfo.setApproveRule(approveRule);
		leaveInfo.setCurrentApprover(currentApprover);
		leaveInfo.setCreateTime(createTime);
		leaveInfo.setDay(day);
		leaveInfo.setDepartment(department);
		// BeanPropertySqlParameterSource resolves each :name in the insert from the matching
		// getter on the Leave bean, so property names must match the placeholders exactly.
		SqlParameterSource ps = new BeanPropertySqlParameterSource(leaveInfo);
		KeyHolder keyholder = new GeneratedKeyHolder();
		namedParameterJdbcTemplate.update(sql, ps,keyholder);
        long leaveId = keyholder.getKey().longValue();
		return leaveId;
	}


	/**
	 * Links each listed attachment to the leave by setting its leave_id, sent as one JDBC batch.
	 * The result counts batched statements, not changed rows: three ids give 3 even if one of them
	 * matches no attachment. A null list skips the database and gives 0.
	 */
	@Override
	public int updateAttachment(final long leaveId, final List<Long> attachmentId) {
		String sql = "update yunying.attachment set leave_id=? where id=?";

       if(attachmentId != null) {
            int[] updateCounts = jdbcTemplate.batchUpdate(sql,
                    new BatchPreparedStatementSetter() {
                    // i runs from 0 to getBatchSize() minus one, so element i supplies the second
                    // placeholder while leaveId stays fixed for every statement.
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        ps.setLong(1, leaveId);
                        ps.setLong(2,attachmentId.get(i));
                    }
                public int getBatchSize() {
                    return attachmentId.size();
                }
            });

        	return updateCounts.length;
       } else {
    	   return 0;
       }
	}

	/**
	 * Stamps the same expiredTime on the type 0 balance row of every listed user and zeroes its
	 * expired_day. Users without a type 0 row are left untouched, and expiredTime must be non-null
	 * because its millis are read for each element.
	 */
	@Override
	public void batchUpdateExpiredTime(final List<AllUserDetails> allUserDetails, final Date expiredTime) {
		String sql = "update yunying.user_leave_info set expired_time=?,expired_day=0 where user_id=? and type=0";
		jdbcTemplate.batchUpdate(sql,
                new BatchPreparedStatementSetter() {
                public void setValues(PreparedStatement ps, int i) throws SQLException {
                    ps.setTimestamp(1,new java.sql.Timestamp(expiredTime.getTime()));
                    ps.setString(2,allUserDetails.get(i).getUserId());
                }
                public int getBatchSize() {
                    return allUserDetails.size();
                }
		});
		
	}
	
	/**
	 * Writes each leave's own status to its row by id. A null status or id in any element fails
	 * when it is unboxed for binding.
	 */
	@Override
	public void batchUpdateLeaveStatus(final List<Leave> leaveList) {
		String sql = "update yunying.leave set status=? where id=?";
		jdbcTemplate.batchUpdate(sql,
				new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setInt(1,leaveList.get(i).getStatus());
					ps.setLong(2, leaveList.get(i).getId());
				}
			public int getBatchSize() {
				return leaveList.size();
				}
		});
	}
	
	/**
	 * For each element, sets leave_status to 0 and a fixed suggestion text on the approval row
	 * matched by both leave id and user id. Rows of other users on the same leave are not touched.
	 */
	@Override
	public void batchUpdateApproveStatus(final List<ApprovalDetails> approvalDetailsList) {
		String sql = "update yunying.approval_details set leave_status=0,suggestion='超时未操作' where leave_id=? and user_id=?";
		jdbcTemplate.batchUpdate(sql,
				new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setLong(1,approvalDetailsList.get(i).getLeaveId());
					ps.setString(2, approvalDetailsList.get(i).getUserId());
				}
			public int getBatchSize() {
				return approvalDetailsList.size();
				}
		});
	}
	
	/**
	 * Sets remain_day per user. Unlike the single-user updateRemainDay, there is no type filter,
	 * so every balance row of that user receives the value.
	 */
	@Override
	public void batchUpdateRemainDay(final List<UserLeaveInfo> bachUpdate) {
		String sql = "update yunying.user_leave_info set remain_day=? where user_id=?";
		jdbcTemplate.batchUpdate(sql,
				new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setFloat(1,bachUpdate.get(i).getRemainDay());
					ps.setString(2, bachUpdate.get(i).getUserId());
				}
			public int getBatchSize() {
				return bachUpdate.size();
				}
		});
	}
	
	/**
	 * Writes used, remaining and expired days together per user, again across all of that user's
	 * balance rows regardless of type.
	 */
	@Override
	public void batchUpdateExpiredDay(final List<UserLeaveInfo> bachUpdate) {
		String sql = "update yunying.user_leave_info set cur_used_day=?,remain_day=?,expired_day=? where user_id=?";
		jdbcTemplate.batchUpdate(sql,
				new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setFloat(1,bachUpdate.get(i).getCurUsedDay());
					ps.setFloat(2,bachUpdate.get(i).getRemainDay());
					ps.setFloat(3, bachUpdate.get(i).getExpiredDay());
					ps.setString(4, bachUpdate.get(i).getUserId());
				}
			public int getBatchSize() {
				return bachUpdate.size();
				}
		});
	}
	
	/**
	 * Has the same per-user scope as the two methods above but leaves expired_day unchanged. The
	 * placeholder order here, remain_day before cur_used_day, differs from that in
	 * batchUpdateExpiredDay.
	 */
	@Override
	public void batchUpdateCurUsedDay(final List<UserLeaveInfo> bachUpdate) {
		String sql = "update yunying.user_leave_info set remain_day=?,cur_used_day=? where user_id=?";
		jdbcTemplate.batchUpdate(sql,
				new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setFloat(1,bachUpdate.get(i).getRemainDay());
					ps.setFloat(2, bachUpdate.get(i).getCurUsedDay());
					ps.setString(3,bachUpdate.get(i).getUserId());
				}
			public int getBatchSize() {
				return bachUpdate.size();
				}
		});		
	}

	/**
	 * Creates one new balance row per element holding remain_day, user_id and expired_time,
	 * leaving unlisted columns to the table's defaults. Every element needs a non-null
	 * expiredTime, or binding fails.
	 */
	@Override
	public void batchInsertRemainDay(final List<UserLeaveInfo> bachUpdate) {
		String sql = "insert into yunying.user_leave_info (remain_day,user_id,expired_time) values(?,?,?)";
		jdbcTemplate.batchUpdate(sql,
				new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setFloat(1,bachUpdate.get(i).getRemainDay());
					ps.setString(2,bachUpdate.get(i).getUserId());
					ps.setTimestamp(3, new java.sql.Timestamp(bachUpdate.get(i).getExpiredTime().getTime()));
				}
			public int getBatchSize() {
				return bachUpdate.size();
				}
		});		
	}

	/**
	 * Inserts one leave_annual_update row per element holding user_id, before_day and update_day;
	 * no existing row is modified.
	 */
	@Override
	public void batchUpdateAnnualDay(final List<LeaveAnnualUpdate> bachUpdate) {
		String sql = "insert into yunying.leave_annual_update (user_id,before_day,update_day) values(?,?,?)";
		jdbcTemplate.batchUpdate(sql,
				new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setString(1,bachUpdate.get(i).getUserId());
					ps.setFloat(2,bachUpdate.get(i).getBeforeDay());
					ps.setFloat(3,bachUpdate.get(i).getUpdateDay());
				}
			public int getBatchSize() {
				return bachUpdate.size();
				}
		});	
	}
	
	/**
	 * Loads all leave rows with status 2 and type 6 or 7. The empty map is passed only because the
	 * named query takes no parameters.
	 */
	@Override
	public List<Leave> selectLeaveDetail() {
		String sql = "select * from yunying.leave where status=2 and (type=6 or type=7)";
        Map<String, Object> params = new HashMap<>();
        List<Leave> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(Leave.class));
		return ret;
	}
	
	/**
	 * Lists the stored location of each attachment linked to the leave; a leave with no
	 * attachments gives an empty list.
	 */
	@Override
	public List<String> getAttachmentLocation(long leaveId) {
		String sql = "select location from yunying.attachment where leave_id=:leaveId";

        Map<String, Object> params = new HashMap<>();
        params.put("leaveId", leaveId);

        // A single-column mapper reads location directly, since BeanPropertyRowMapper maps onto a
        // bean, not onto a String.
        List<String> ret = namedParameterJdbcTemplate.query(sql, params, new RowMapper<String>(){
            @Override
            public String mapRow(ResultSet rs, int rowNum) throws SQLException {
                return rs.getString("location");
            }
        });

		return ret;
	}

	/**
	 * Sets one leave's status and returns the affected row count, so 0 means no leave has that id.
	 */
	@Override
	public int updateLeaveStatus(final long leaveId, final int status) {
	    String sql = "update yunying.leave set status=? where id=?";
        
	    int n = jdbcTemplate.update(sql, new PreparedStatementSetter() {
	        @Override
	        public void setValues(PreparedStatement ps) throws SQLException {
	            ps.setInt(1, status);
	            ps.setLong(2, leaveId);
	        }
	    });

	    return n;
	}

	/**
	 * Reads only day and use_last, so the returned Leave has just those two properties filled. It
	 * returns null unless exactly one row matches.
	 */
	@Override
	public Leave selectLeaveday(long leaveId) {
		String sql = "select day,use_last from yunying.leave where id=:leaveId";
		Map<String, Object> params = new HashMap<>();
		params.put("leaveId", leaveId);
		List<Leave> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(Leave.class));
	    if (ret != null && ret.size() == 1) {
	        return ret.get(0);
	    }
	    return null;
	}

	/**
	 * Returns the user's type 0 balance row with all columns, or null when there is none or more
	 * than one.
	 */
	@Override
	public UserLeaveInfo selectRemainDay(String userId) {
		String sql = "select * from yunying.user_leave_info where user_id=:userId and type=0";
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		List<UserLeaveInfo> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(UserLeaveInfo.class));
		if (ret != null && ret.size() == 1) {
	        return ret.get(0);
	    }
	    return null;
	} 
	
	/**
	 * Returns the user's balance row for the given type with only five columns. user_id and type
	 * are not selected, so those properties of the result stay unset, and the result is null when
	 * not exactly one row matches.
	 */
	@Override
	public UserLeaveInfo selectRemainDay(String userId, int type) {
		String sql = "select id,expired_time,cur_used_day,remain_day,expired_day from yunying.user_leave_info where user_id=:userId and type=:type";
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("type", type);
		List<UserLeaveInfo> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(UserLeaveInfo.class));
		if (ret != null && ret.size() == 1) {
	        return ret.get(0);
	    }
	    return null;
	} 

	/**
	 * Overwrites used, remaining and expired days on the user's type 0 row only. The row count is
	 * discarded, so a user with no such row passes without any error.
	 */
	@Override
	public void updateRemainDay(final String userId, 
										final float curUsedDay, 
										final float remainDay,
										final float expiredDay) {
	      String sql = "update yunying.user_leave_info "
	              + "set cur_used_day=?,remain_day=?,expired_day=? where user_id=? and type=0";
	      jdbcTemplate.update(sql, new PreparedStatementSetter() {
	          @Override
	          public void setValues(PreparedStatement ps) throws SQLException {
	              ps.setFloat(1, curUsedDay);
	              ps.setFloat(2, remainDay);
	              ps.setFloat(3, expiredDay);
	              ps.setString(4, userId);
	          }
	      });
	}


	/**
	 * Stores use_last on one leave by id; the affected row count is not checked.
	 */
	@Override
	public void updateUseLastDay(final long leaveId, final float useLast) {
	    String sql = "update yunying.leave set use_last=? where id=?";
        jdbcTemplate.update(sql, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setFloat(1, useLast);
                ps.setLong(2, leaveId);
            }
        });

	}


    /**
     * Sets a leave's status and current approver in a single statement, so both columns change
     * together or not at all.
     */
    @Override
    public void updateCurrentApprover(final long leaveId, final String currentApprover,final int status) {
        String sql = "update yunying.leave set status=?,current_approver=? where id=?";
        jdbcTemplate.update(sql, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setInt(1, status);
                ps.setString(2, currentApprover);
                ps.setLong(3, leaveId);
            }
        });
    }
    
    
	/**
	 * Returns the user's status 1 leaves that start or end inside startTime to endTime, with both
	 * ends inclusive. A leave that starts before startTime and ends after endTime matches neither
	 * branch, so it is not returned. Only five columns are selected, and other Leave properties
	 * stay unset.
	 */
	@Override
	public List<Leave> getLeaveInfo(String userId, Date startTime, Date endTime) {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "select start_time,end_time,day,type,user_id from yunying.leave" + 
                " where user_id=:userId and status=1 and ((start_time>=:startTime and start_time<=:endTime) "
                + "or (end_time>=:startTime and end_time<=:endTime))";
        Map<String, Object> params = new HashMap<>();

        params.put("userId", userId);
        params.put("startTime", sdf.format(startTime));
        params.put("endTime", sdf.format(endTime));
        List<Leave> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(Leave.class));
        return ret;
	}


	/**
	 * Returns true when a status 1 or 2 leave of the user covers time, with start_time <= time <
	 * end_time. For a leave from 09:00 to 12:00, 09:00 gives true and 12:00 gives false.
	 */
	@Override
	public boolean requestedStartDate(String userId, Date time) {
	      DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	      String sql = "select id from yunying.leave " +
	                "where user_id=:userId and start_time<=:time and end_time>:time and (status=1 or status=2)";
	        Map<String, Object> params = new HashMap<>();
	 
	        params.put("userId", userId);
	        params.put("time", sdf.format(time));
	       
	        List<Leave> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(Leave.class));
	        logger.info("List<Leave>-->{}",ret);
	        // The full row list is fetched only to test emptiness, so any number of matches gives
	        // true.
	        if(ret.size() == 0) {
	            return false;
	        }
	        return true;
	}


	/**
	 * Mirrors requestedStartDate with the open end swapped: start_time < time <= end_time. For the
	 * same 09:00 to 12:00 leave, 12:00 gives true and 09:00 gives false.
	 */
	@Override
	public boolean requestedEndDate(String userId, Date time) {
	       DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	       String sql = "select id from yunying.leave "
	               +"where user_id=:userId and start_time<:time and end_time>=:time and (status=1 or status=2)";
	        Map<String, Object> params = new HashMap<>();
	        
	        params.put("userId", userId);
	        params.put("time", sdf.format(time));
	        
	        List<Leave> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(Leave.class));
	        logger.info("List<Leave>-->{}",ret);
	        if(ret.size() == 0) {
	            return false;
	        }
	        return true;
	}


	/**
	 * Returns true when a status 1 or 2 leave of the user starts strictly after startTime and ends
	 * no later than endTime, so it lies inside the requested range. A leave starting exactly at
	 * startTime is not matched by this check.
	 */
	@Override
	public boolean requestedDate(String userId, Date startTime, Date endTime) {
	      DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	      String sql = "select id from yunying.leave " +
	                "where user_id=:userId and start_time>:startTime and end_time>:startTime and end_time<=:endTime and "
	                + "(status=1 or status=2)";
	            
	        Map<String, Object> params = new HashMap<>();
	        
	        params.put("userId", userId);
	        params.put("startTime", sdf.format(startTime));
	        params.put("endTime", sdf.format(endTime));
	        
	        List<Leave> ret = namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(Leave.class));
	        logger.info("List<Leave>-->{}",ret);
	        if(ret.size() == 0) {
	            return false;
	        }
	        return true;
	}

}
