/*
 * Reads and writes leave-approval records in yunying.approval_details, which listings join with
 * yunying.leave. The paged listing and the single lookup use the named-parameter template with
 * BeanPropertyRowMapper, so selected column names must map onto ApprovalUserInfo or
 * ApprovalDetails properties. Inserts and result updates use the plain JdbcTemplate, with
 * positional parameters set in column order.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.LeaveApproveDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.mobile.ApprovalDetails;
import com.ixtavan.shizi.po.mobile.ApprovalUserInfo;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LeaveApproveDaoImpl implements LeaveApproveDao{
	
	@Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * This is a separate positional template, used only by createApprovalDetail and
	 * updateApprovalResult.
	 */
	@Autowired
	@Qualifier("jdbcTemplateService")
	JdbcTemplate jdbcTemplate;

	/**
	 * 获取 未审批或者审批通过或者拒绝信息
	 * <p>
	 * @param approvalStatus
	 * @param userId
	 * @param name
	 * @param pageDto
	 * @return List<ApprovalUserInfo> 
	 */
	@Override
	public List<ApprovalUserInfo> approvalLists(Integer approvalStatus,
			String userId, String name, PageDto pageDto) {
		Map<String, Object> params = new HashMap<String, Object>();
		List<Integer> status = new ArrayList<Integer>();
		// Any value other than 0 or 1 widens the filter to both: for 2 the list is [0, 1], for 1
		// it is [1]. approvalStatus is unboxed here, so it must not be null.
		if(approvalStatus != 0 && approvalStatus != 1){
			status.add(0);
			status.add(1);
		}else{
			status.add(approvalStatus);
		}
		String WHERE="";
		// 0 selects the pending approvals; any other value selects the user's own approvals
		// filtered by status and name.
		if(approvalStatus == 0)	{//未审批
			WHERE="where l.current_approver = :userId and l.status=2 and a.approval_status in (:status) and a.name like :name";
		}else{//审批通过
			WHERE="where a.user_id = :userId and a.approval_status in (:status) and a.name like :name";
		}
		// NamedParameterJdbcTemplate expands the list into in (?, ?) for two items, so status
		// needs at least one element, which both branches above provide.
		params.put("status", status);
		String SELECT = "select distinct l.id,leave_user_id, name, approval_status ";
		String FROM = "from yunying.leave l inner join yunying.approval_details a on l.id=a.leave_id  "+WHERE;
		String ORDER = " order by a.create_time DESC";
		params.put("userId", userId);
		// The name is wrapped in % on both sides, so the filter is a substring match.
		params.put("name", "%"+name+"%");
		// JdbcUtil.page builds the final statement from the three fragments, params and pageDto,
		// and that SQL runs with the same params map, so its placeholders must be keys there.
		String sql = JdbcUtil.page(SELECT, FROM, ORDER, params, pageDto, namedParameterJdbcTemplate);
		List<ApprovalUserInfo> ret = namedParameterJdbcTemplate.query(
				sql,params, new BeanPropertyRowMapper<ApprovalUserInfo>(ApprovalUserInfo.class));
		return ret;
	}
	
	/**
	 * 获取审批流程
	 * <p>
	 * @param leaveId
	 * @param userId
	 * @return ApprovalDetails 
	 */
	@Override
	public ApprovalDetails getApprovalProcess(long leaveId, String userId) {
		String sql="select distinct user_name,update_time,approval_status,leave_status,suggestion "
		          + "from yunying.approval_details where leave_id=:leaveId and user_id=:userId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("leaveId", leaveId);
		params.put("userId", userId);
		List<ApprovalDetails> ret = namedParameterJdbcTemplate.query(sql, params,
				 new BeanPropertyRowMapper<ApprovalDetails>(ApprovalDetails.class));
		// Null is returned both when no row matches and when several distinct rows do, so callers
		// cannot tell these cases apart.
		if(ret != null && ret.size() == 1){
			return ret.get(0);
		}
		return null;
	}
	
	@Override
	public void createApprovalDetail(final long leaveId,final String userId,final String userName,final String leaveUserId,
			final Integer approvalStatus,final Integer leaveStatus,final String name,final String department){
		
		final Date createTime = new Date();

		String sql = "insert into yunying.approval_details " +
				"(leave_id,user_id,user_name,leave_user_id,name,approval_status,leave_status,department,create_time)" +
				" values(?,?,?,?,?,?,?,?,?)";
		jdbcTemplate.update(sql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// Indexes 1 to 9 follow the column list above. setInt unboxes approvalStatus and
				// leaveStatus, so passing null for either throws.
				ps.setLong(1, leaveId);
				ps.setString(2, userId);
				ps.setString(3, userName);
				ps.setString(4, leaveUserId);
				ps.setString(5, name);
				ps.setInt(6,approvalStatus);
				ps.setInt(7,leaveStatus);
				ps.setString(8, department);
				ps.setTimestamp(9, new Timestamp(createTime.getTime()));
			}
		});

	}

	@Override
	public void updateApprovalResult(final long leaveId, final String userId,final int leaveStatus,final String remark) {
		// approval_status is always set to 1, and every row for this leave and user is
		// overwritten, whatever its earlier status.
		String sql = "update yunying.approval_details set approval_status=1,leave_status=?,suggestion=? " +
				"where leave_id=? and user_id=?";
		jdbcTemplate.update(sql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setInt(1,leaveStatus);
				ps.setString(2, remark);
				ps.setLong(3, leaveId);
				ps.setString(4,userId);
			}
		});
	}

}
