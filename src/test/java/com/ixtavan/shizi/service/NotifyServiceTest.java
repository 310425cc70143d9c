/*
 * Exercises NotifyService against the service database. One test writes a summary and its details
 * through insertNotify; the other seeds duplicate summaries and checks that insertDailySummary
 * merges them. Both use manager ids reserved for the test. tearDown removes details before
 * summaries, because details are found by joining on their summary. The four other autowired
 * services are only checked to be present.
 */
package com.ixtavan.shizi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtavan.shizi.enums.notify.NotifyMode;
import com.ixtavan.shizi.enums.notify.NotifyStatus;
import com.ixtavan.shizi.po.notify.NotifySummary;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * The notifications the allot and transfer jobs write through NotifyService, and the wiring of the
 * analysis services, from the program's own context.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class NotifyServiceTest {

    // Manager ids used only by this test, so tearDown can delete by mid.
    private static final int MID = 990701;
    private static final int MID2 = 990702;

    @Autowired
    private NotifyService notifyService;
    @Autowired
    private AnalysisV2Service analysisV2Service;
    @Autowired
    private PerformanceService performanceService;
    @Autowired
    private DtMonitorService dtMonitorService;
    @Autowired
    private TaskNotificationService taskNotificationService;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbc;

    @After
    public void tearDown() {
        jdbc.update("delete d from yunying.sz_notify_detail d join yunying.sz_notify_summary s on d.summary_id=s.id"
                + " where s.mid in (?,?)", MID, MID2);
        jdbc.update("delete from yunying.sz_notify_summary where mid in (?,?)", MID, MID2);
    }

    @Test
    public void insertNotifyWritesOneSummaryPerManagerWithItsDetails() {
        Map<String, Object> detail = new HashMap<>();
        detail.put("teacherUserId", 1L);
        Map<Integer, List<Map<String, Object>>> byMid = new HashMap<>();
        // The same detail map passed twice gives the manager two detail rows.
        byMid.put(MID, Arrays.asList(detail, detail));
        // Mode IN, type 3, time 0 and operator "op"; @@NUM@@ in the template becomes the number of
        // details, 2 here, giving "2 new".
        notifyService.insertNotify(byMid, NotifyMode.IN.getCode(), 3, new Timestamp(0), "op", "@@NUM@@ new");

        // Exactly one summary, unread, in mode IN.
        assertEquals(1, notifyService.getSummaryCount(MID, NotifyMode.IN.getCode(), NotifyStatus.UNREAD.getCode()));
        assertEquals("2 new", jdbc.queryForObject("select msg from yunying.sz_notify_summary where mid=?",
                String.class, MID));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from yunying.sz_notify_detail d"
                + " join yunying.sz_notify_summary s on d.summary_id=s.id where s.mid=?", Integer.class, MID));
        assertNotNull(analysisV2Service);
        assertNotNull(performanceService);
        assertNotNull(dtMonitorService);
        assertNotNull(taskNotificationService);
    }

    @Test
    public void insertDailySummaryKeepsTheSmallestIdAndMovesTheDetailsOfDuplicates() {
        // One day after the epoch, shared by both seeded rows so they match on time.
        Timestamp time = new Timestamp(86400000L);
        String insert = "insert into yunying.sz_notify_summary (mid, mode, status, type, notify_time, op_name, msg)"
                + " values (?, 1, 0, 5, ?, 'op', '')";
        // Two identical summaries for MID with mode 1, status 0 and type 5; the call below also
        // passes mode 1 and type 5.
        jdbc.update(insert, MID, time);
        jdbc.update(insert, MID, time);
        List<Long> ids = jdbc.queryForList("select id from yunying.sz_notify_summary where mid=? order by id",
                Long.class, MID);
        // The only detail is attached to the second, larger id.
        jdbc.update("insert into yunying.sz_notify_detail (summary_id, detail) values (?, '{}')", ids.get(1));

        // MID has two summaries and MID2 has none, so one call covers both merging and creating.
        Map<Integer, NotifySummary> result = notifyService.insertDailySummary(Arrays.asList(MID, MID2), 1, 5, time, "op");

        // The kept summary is the one with the smaller id.
        assertEquals(ids.get(0).longValue(), result.get(MID).getId());
        assertNotNull(result.get(MID2));
        // The duplicate summary row is gone.
        assertEquals(Collections.singletonList(ids.get(0)), jdbc.queryForList(
                "select id from yunying.sz_notify_summary where mid=?", Long.class, MID));
        // The moved detail now points at the kept summary.
        assertEquals(ids.get(0), jdbc.queryForObject("select summary_id from yunying.sz_notify_detail d"
                + " join yunying.sz_notify_summary s on d.summary_id=s.id where s.mid=?", Long.class, MID));
    }
}
