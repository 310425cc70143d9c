/*
 * Runs the program's leave job twice against a local HTTP server that answers through EhrStandIn,
 * after pointing the eHR client's httpUrl at it and setting the job's envName by reflection. The
 * staff list is fetched first through that same client, so setup and clean-up cover every employee
 * the server reports. One user gets a balance, a type 6 leave begun two months back and its
 * pending approval row. The checks then cover the balance rows of all staff, the user's annual
 * update and its single log row, and the timed-out leave. The finally block restores both fields,
 * removes the rows and stops the server.
 */
package com.ixtavan.shizi.service.impl.mobile;

import static org.junit.Assert.assertEquals;

import com.ixtavan.ehr.EhrStandIn;
import com.ixtavan.shizi.dto.mobile.response.AllUserDetails;
import com.ixtavan.shizi.service.mobile.GetLeaveUserInfoService;
import com.ixtavan.shizi.service.mobile.LeaveTimeWorkService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.StreamUtils;

/**
 * The leave job of the running program, on the employees of eHR (its stand-in, EhrStandIn): new
 * regular employees get their annual leave, the annual leave of a user is brought to what the years
 * of service give, and logged, once per run; a sick leave still pending after the month it began
 * times out.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class LeaveTimeWorkServiceImplTest {

    // a regular employee of the eHR stand-in's data file, in service since 2009: 15 days a year
    private static final String USER = "zhangwei";

    @Autowired
    private LeaveTimeWorkService leaveTimeWorkService;
    @Autowired
    private GetLeaveUserInfoService getLeaveUserInfoService;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbc;

    @Test
    public void annualLeaveIsUpdatedOncePerRun() throws Exception {
        // eHR's stand-in, served here over HTTP as the program calls it
        HttpServer ehr = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ehr.createContext("/services/", ex -> {
            // EhrStandIn.answer builds the reply from the request path and body; the length is
            // sent before the bytes, and close ends the exchange.
            byte[] answer = EhrStandIn.answer(ex.getRequestURI().getPath(), StreamUtils.copyToString(
                    ex.getRequestBody(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        ehr.start();
        // The beans may be proxies, and the fields have to be set on the objects behind them, so
        // both are unwrapped first.
        Object ehrClient = AopTestUtils.getUltimateTargetObject(getLeaveUserInfoService);
        Object job = AopTestUtils.getUltimateTargetObject(leaveTimeWorkService);
        // The original values are kept so the finally block can restore them for other tests
        // sharing the context.
        Object url = ReflectionTestUtils.getField(ehrClient, "httpUrl");
        Object env = ReflectionTestUtils.getField(job, "envName");
        ReflectionTestUtils.setField(ehrClient, "httpUrl", "http://127.0.0.1:" + ehr.getAddress().getPort());
        ReflectionTestUtils.setField(job, "envName", "prod");
        // Called after the URL change, so the list comes from the local server.
        List<AllUserDetails> staff = getLeaveUserInfoService.getAllUserDetails().getData();
        clean(staff);
        jdbc.update("insert into yunying.user_leave_info (user_id,type,cur_used_day,remain_day,expired_day,expired_time)"
                + " values (?,0,2,5,0,now())", USER);
        // Start and end lie two months back, past the month the leave began; its status 2 and the
        // pending approval row (leave_status 5) make up the case the job is expected to time out.
        jdbc.update("insert into yunying.`leave` (user_id,type,status,start_time,end_time,approve_rule,current_approver,day)"
                + " values (?,6,2,now() - interval 2 month,now() - interval 2 month,'boss','boss',1)", USER);
        Long leaveId = jdbc.queryForObject("select id from yunying.`leave` where user_id=?", Long.class, USER);
        jdbc.update("insert into yunying.approval_details (leave_id,user_id,leave_user_id,approval_status,leave_status)"
                + " values (?,'boss',?,0,5)", leaveId, USER);
        try {
            leaveTimeWorkService.timedTask();
            // A second run right after the first must leave the annual update as the first made
            // it, as the single log row below shows.
            leaveTimeWorkService.timedTask();

            // the other regular employees of eHR start with a balance; the one who is not regular doesn't
            for (AllUserDetails employee : staff) {
                // Employees of type 1 end with exactly one balance row and all others with none;
                // the user id serves as the failure message.
                assertEquals(employee.getUserId(), employee.getType() == 1 ? 1 : 0, (int) jdbc.queryForObject(
                        "select count(*) from yunying.user_leave_info where user_id=?", Integer.class, employee.getUserId()));
            }
            // The user had 2 days used and 5 left, 7 in all; service years give 15, so 15 − 2 = 13
            // remain.
            assertEquals(13f, jdbc.queryForObject("select remain_day from yunying.user_leave_info where user_id=?",
                    Float.class, USER), 0f);
            List<Map<String, Object>> log = jdbc.queryForList(
                    "select before_day,update_day from yunying.leave_annual_update where user_id=?", USER);
            assertEquals(1, log.size());
            // The log keeps 7 as the days before and 15 as the days after.
            assertEquals(7f, ((Number) log.get(0).get("before_day")).floatValue(), 0f);
            assertEquals(15f, ((Number) log.get(0).get("update_day")).floatValue(), 0f);
            // Status 4 and a new approval row with leave_status 0 and the suggestion 超时未操作 record
            // the timeout.
            assertEquals(Integer.valueOf(4), jdbc.queryForObject("select status from yunying.`leave` where id=?",
                    Integer.class, leaveId));
            assertEquals("超时未操作", jdbc.queryForObject(
                    "select suggestion from yunying.approval_details where leave_id=? and leave_status=0", String.class, leaveId));
        } finally {
            ReflectionTestUtils.setField(ehrClient, "httpUrl", url);
            ReflectionTestUtils.setField(job, "envName", env);
            clean(staff);
            ehr.stop(0);
        }
    }

    // Balances and annual logs are removed for every listed employee, but leaves and approvals
    // only for USER, the only one given any.
    private void clean(List<AllUserDetails> staff) {
        for (AllUserDetails employee : staff) {
            jdbc.update("delete from yunying.user_leave_info where user_id=?", employee.getUserId());
            jdbc.update("delete from yunying.leave_annual_update where user_id=?", employee.getUserId());
        }
        jdbc.update("delete from yunying.approval_details where leave_user_id=?", USER);
        jdbc.update("delete from yunying.`leave` where user_id=?", USER);
    }
}
