/*
 * Sets up one user's annual leave balance, a pending one-day annual leave and the approver's open
 * approval row, then has approver "boss" refuse the leave through modApproveStatus and checks the
 * returned balance.
 */
package com.ixtavan.shizi.service.impl.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavan.shizi.dto.mobile.request.ApproveResultRequest;
import com.ixtavan.shizi.service.mobile.LeaveApproveService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * An approver's answer on a pending leave, as the program's leave approval service takes it: a
 * refusal gives the days of an annual leave back to the user's balance.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class LeaveApproveServiceImplTest {

    // a user of no other test, and not of the eHR stand-in's data file
    private static final String USER = "approve_test_user";

    @Autowired
    private LeaveApproveService leaveApproveService;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbc;

    @Test
    public void refusingAPendingAnnualLeaveGivesItsDaysBack() {
        // Cleaning first as well means rows left by an interrupted run cannot change the counts.
        clean();
        // 2 days used (the pending leave's 1 among them), 5 left
        jdbc.update("insert into yunying.user_leave_info (user_id,type,cur_used_day,remain_day,expired_day,expired_time)"
                + " values (?,0,2,5,0,now())", USER);
        jdbc.update("insert into yunying.`leave` (user_id,user_name,type,status,start_time,end_time,approve_rule,"
                + "current_approver,day,use_last) values (?,'测试',0,2,now(),now(),'boss','boss',1,0)", USER);
        // The leave id is read back by user alone, so clean() must have left no other leave for
        // USER.
        Long leaveId = jdbc.queryForObject("select id from yunying.`leave` where user_id=?", Long.class, USER);
        // The approval row for 'boss' on this leave, with approval_status 0, is the pending answer
        // that the refusal acts on.
        jdbc.update("insert into yunying.approval_details (leave_id,user_id,leave_user_id,approval_status,leave_status)"
                + " values (?,'boss',?,0,2)", leaveId, USER);
        try {
            ApproveResultRequest refusal = new ApproveResultRequest();
            refusal.setLeaveId(leaveId);
            // Status 3 is the refusal this test sends.
            refusal.setApprovalStatus(3);
            assertTrue(leaveApproveService.modApproveStatus(refusal, "boss"));

            Map<String, Object> balance = jdbc.queryForMap(
                    "select cur_used_day,remain_day from yunying.user_leave_info where user_id=?", USER);
            // The leave's single day goes back to the balance: 2 − 1 = 1 used and 5 + 1 = 6
            // remaining.
            assertEquals(1f, ((Number) balance.get("cur_used_day")).floatValue(), 0f);
            assertEquals(6f, ((Number) balance.get("remain_day")).floatValue(), 0f);
        } finally {
            clean();
        }
    }

    // Every delete goes by user, with approval rows matched on leave_user_id, so clean-up does not
    // need the leave id.
    private void clean() {
        jdbc.update("delete from yunying.user_leave_info where user_id=?", USER);
        jdbc.update("delete from yunying.approval_details where leave_user_id=?", USER);
        jdbc.update("delete from yunying.`leave` where user_id=?", USER);
    }
}
