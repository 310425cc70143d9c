/*
 * Runs the program's teacher services against the Solr cores "teacher_base" and "teacher" and the
 * databases behind jdbcTemplateProd, inside the same Spring context the web application loads.
 * Tests write their own documents and rows for teacher ids 990000 to 990099 and organisation
 * 990090, and tearDown removes them after each test so the next one starts without them. The Solr
 * service is reached by bean name and typed only as Object, so solrCall invokes its methods
 * through reflection. Queue consumers are driven by real sends and polled with await until their
 * effect appears. Managers 2, 3 and 5 are read through managerService rather than created.
 */
package com.ixtavan.shizi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.commons.lang.utils.mq.LooseConsumeCallback;
import com.ixtavan.commons.lang.utils.mq.mns.MnsMsg;
import com.ixtavan.commons.lang.utils.mq.mns.MnsQueue;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.SolrTeacher;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.common.SolrDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The teacher Solr service, the teacher message consumers and the clean-up of resigned managers,
 * from the program's own context.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class TeacherJobsTest {

    // Typed by name: the Solr service and the consumers are reached as the context holds them.
    @Autowired
    @Qualifier("teacherSolrServiceImpl")
    private Object teacherSolrService;
    @Autowired
    private TeacherSolrV2Service teacherSolrV2Service;
    @Autowired
    private ManagerService managerService;
    // Used only to call its hasProcessed by reflection in sendTwice; the messages themselves reach
    // it through the queue.
    @Autowired
    @Qualifier("teacherRegistCallback")
    private LooseConsumeCallback<?, MnsMsg> teacherRegistCallback;
    @Autowired
    @Qualifier("teacherOrgRelationCallback")
    private LooseConsumeCallback<?, MnsMsg> teacherOrgRelationCallback;
    @Autowired
    private TeacherManagerService teacherManagerService;
    @Autowired
    private AccountApiFacade accountApiFacade;
    @Autowired
    private TeacherService teacherService;
    @Autowired
    private UserManagerDao userManagerDao;
    // One client serves both cores: each call names the core ("teacher_base" or "teacher") as its
    // collection argument.
    @Autowired
    private SolrClient solr;
    // Every table these tests touch, across the cdb, yunying and cas schemas, is reached through
    // this one template by schema-qualified names.
    @Autowired
    @Qualifier("jdbcTemplateProd")
    private JdbcTemplate jdbc;

    @After
    public void tearDown() throws Exception {
        // Each core's deletion is committed so that this test's documents are gone from the next
        // test's searches; the SQL deletes then cover every table the tests insert into.
        solr.deleteByQuery("teacher_base", "tid:[990000 TO 990099]");
        solr.commit("teacher_base");
        solr.deleteByQuery("teacher", "tid:[990000 TO 990099]");
        solr.commit("teacher");
        jdbc.update("delete from cdb.user_manager_map where uid between 990000 and 990099");
        jdbc.update("delete from yunying.sz_teacher_manager_map where user_id between 990000 and 990099");
        jdbc.update("delete from yunying.global_track_record where user_id between 990000 and 990099");
        jdbc.update("delete from cdb.teacher_modified where user_id between 990000 and 990099");
        jdbc.update("delete from yunying.org_sz_role where org_id=990090");
        jdbc.update("delete from yunying.org_account where id=990090");
        jdbc.update("delete from yunying.org_info where org_id=990090");
        jdbc.update("delete from yunying.sz_org_manager_map where org_id=990090");
        // The account row that the resigned-manager test inserts is backdated by 10 days, so this
        // 9-day cut-off removes it.
        jdbc.update("delete from cas.account where updatetime < now() - interval 9 day");
    }

    // Builds a base document whose id comes from SolrTeacher.generateId and whose number equals
    // the teacher id, with no M0 and not deserted; only the mobile and the M2 and M1 ids vary,
    // e.g. solrTeacher(990011L, "13900990011", 2, 0) belongs to manager 2 with no M1.
    private SolrTeacher solrTeacher(long tid, String mobile, int m2, int m1) {
        SolrTeacher teacher = new SolrTeacher();
        teacher.setId(SolrTeacher.generateId(tid));
        teacher.setUserId(tid);
        teacher.setName("索引老师");
        teacher.setNumber(tid);
        teacher.setMobile(mobile);
        teacher.setDeserted(false);
        teacher.setM2Id(m2);
        teacher.setM1Id(m1);
        teacher.setM0Id(0);
        return teacher;
    }

    // Invokes a method of teacherSolrService by name with the given arguments; because the bean is
    // typed as Object, a renamed or re-typed service method shows up only when the test runs, not
    // when it compiles.
    private Object solrCall(String method, Object... args) {
        return ReflectionTestUtils.invokeMethod(teacherSolrService, method, args);
    }

    @Test
    public void teacherSolrServiceFindsTheTeachersItIndexes() throws Exception {
        solrCall("updateTeacher", Arrays.asList(solrTeacher(990011L, "13900990011", 2, 0)));
        // updateTeacher writes to teacher_base; the commit makes the document visible to the
        // searches that follow.
        solr.commit("teacher_base");
        assertEquals("索引老师", ((TeacherBaseDto) solrCall("getTeacherBaseById", 990011L)).getName());
        // Searching by mobile with the flag false finds the teacher while it is not deserted.
        assertEquals(Arrays.asList(990011L), solrCall("searchTeacherIdByKey", "13900990011", false, null, 10));
        solrCall("updateSolrDeserted", Arrays.asList(990011L), true);
        // After updateSolrDeserted marks it deserted, the same search with the flag true finds it.
        assertEquals(Arrays.asList(990011L), solrCall("searchTeacherIdByKey", "13900990011", true, null, 10));
        // Manager 2 is the document's M2, so its own ids include 990011.
        assertTrue(((List<?>) solrCall("getSelfUserIds", managerService.getById(2))).contains(990011L));
    }

    @Test
    public void teacherSolrV2ServiceFindsTheDocumentsOfTheTeacherCore() throws Exception {
        // The three documents below go straight into the "teacher" core: a base document
        // (stat_type 0) for 990016, one for 990017 that differs only by organisation 990090, and a
        // month statistics document for 990016 whose own id keeps it from replacing the base
        // document.
        Manager jingli = managerService.getById(2);
        Date monthStart = new Date(1764547200000L);
        SolrTeacher individual = solrTeacher(990016L, "13900990016", 2, 0);
        individual.setStatType(0);
        SolrTeacher inOrg = solrTeacher(990017L, "13900990017", 2, 0);
        inOrg.setStatType(0);
        inOrg.setOrgId(990090);
        SolrTeacher monthStat = solrTeacher(990016L, "13900990016", 2, 0);
        monthStat.setId("990016_month");
        monthStat.setStatType(Interval.MONTH.getCode());
        // monthStart is both the month document's start time and the statistical start searched
        // for below, so the search can match that document.
        monthStat.setStartTime(monthStart);
        monthStat.setOrderCount(3);
        monthStat.setPaidOrderMoney(100d);
        monthStat.setCancelOrderMoney(30d);
        monthStat.setFinishClassHour(2);
        monthStat.setIncome(70d);
        monthStat.setPv(5);
        monthStat.setUv(4);
        solr.addBeans("teacher", Arrays.asList(individual, inOrg, monthStat));
        solr.commit("teacher");

        // Only one of the two base documents counts under the INDIVIDUAL filter; 990017 differs
        // from 990016 only by its org id.
        assertEquals(1, teacherSolrV2Service.getTeacherCount(jingli, null, null, TeacherFilter.INDIVIDUAL.getCode()));
        TeacherQueryConditions condition = new TeacherQueryConditions();
        condition.setKey("13900990016");
        condition.setStatisticalInterval(Interval.MONTH.getKey());
        condition.setStatisticalStart(monthStart);
        // With the MONTH interval and start set, the teacher found carries the figures of its
        // month document rather than those of its base document.
        TeacherDetailsDto found = teacherSolrV2Service.search(jingli, condition, new PageDto());
        assertEquals(990016L, found.getList().get(0).getId());
        assertEquals(3, (int) found.getList().get(0).getOrderCount());
        // 70 equals both the income field and paid minus cancelled money (100 − 30), so this
        // assertion alone does not show which of the two orderIncome is taken from.
        assertEquals(70d, found.getList().get(0).getOrderIncome(), 0);
        // The total over the found list is the single teacher's 3 orders.
        assertEquals(3, (int) found.getTotalOrderCount());
        // Handed to manager 3: no longer jingli's own, and its statistics document keeps its stat_type.
        teacherSolrV2Service.transferTeacher(Arrays.asList(990016L), 3);
        assertEquals(Collections.emptyList(), teacherSolrV2Service.getSelfUserIds(jingli));
        // Exactly one month document of 990016 now has M2 3.
        assertEquals(1L, solr.query("teacher", new org.apache.solr.client.solrj.SolrQuery("tid:990016 AND m2_id:3"
                + " AND stat_type:" + Interval.MONTH.getCode())).getResults().getNumFound());
    }

    /** Waits, bounded (10 s), until done holds. */
    private void await(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times, 100 ms apart; the final assertTrue calls done once more, so a
        // timeout fails the test instead of passing quietly.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    /** Sends the body twice into the queue the context's listener consumes: one effect, the repeat seen as done. */
    private void sendTwice(String queue, String body, LooseConsumeCallback<?, MnsMsg> callback, Callable<Boolean> effect)
            throws Exception {
        // The first send must take effect before the repeat goes out, so the repeat is the only
        // message left to consume.
        MnsQueue.get(queue).send(body);
        await(effect);
        MnsMsg repeat = MnsQueue.get(queue).send(body);
        // An empty queue means the listener has taken the repeat; its effect is not awaited
        // separately.
        await(() -> MnsQueue.get(queue).size() == 0);
        // hasProcessed receives a list holding only the repeat and must return that same list,
        // meaning it sees the message as already handled.
        assertEquals(Arrays.asList(repeat), ReflectionTestUtils.invokeMethod(callback, "hasProcessed",
                Arrays.asList(repeat)));
        // The effect must still hold after the repeat, e.g. the register test still counts one
        // mapping row, not two.
        assertTrue(effect.call());
    }

    @Test
    public void teacherRegistMessagesAreConsumedOnce() throws Exception {
        // The time field is in seconds; the effect counts exactly one mapping row, so a second
        // consumption that added a row would fail it.
        sendTwice("teacher-regist", "{\"userId\":990013,\"time\":" + System.currentTimeMillis() / 1000
                + ",\"backParam\":\"0\"}", teacherRegistCallback, () -> jdbc.queryForObject(
                "select count(*) from cdb.user_manager_map where uid=990013", Integer.class) == 1);
    }

    @Test
    public void teacherOrgRelationMessagesAreConsumedOnce() throws Exception {
        // Before the message, teacher 990014 maps to manager 2; the organisation is then set up
        // across role, account, info and manager-map tables, and the teacher manager map holds M2
        // 2.
        jdbc.update("insert into cdb.user_manager_map(uid, mid, source, active, deserted) values(990014, 2, 0, 1, 0)");
        // Organisation 990090 belongs to manager 3 (zhuguan).
        jdbc.update("insert into yunying.org_sz_role(role_id, org_id, deserted, create_time) values(3, 990090, 0, now())");
        jdbc.update("insert into yunying.org_account(id, number) values(990090, 990090)");
        jdbc.update("insert into yunying.org_info(org_id, shortname, org_type) values(990090, '索引机构', 1)");
        jdbc.update("insert into yunying.sz_org_manager_map(org_id, m2id_0, m1id_0) values(990090, 2, 3)");
        jdbc.update("insert into yunying.sz_teacher_manager_map(user_id, m2id_0) values(990014, 2)");
        // The message has type 0 and organisation 990090; the effect waits for the teacher's
        // manager to become 3, the organisation's.
        sendTwice("teacher-org-relation", "{\"userId\":990014,\"orgId\":990090,\"type\":0,\"time\":"
                + System.currentTimeMillis() / 1000 + "}", teacherOrgRelationCallback, () -> jdbc.queryForObject(
                "select mid from cdb.user_manager_map where uid=990014", Integer.class) == 3);
    }

    @Test
    public void reuseTakesBackADesertedTeacherAndRecordsItsSourceManager() throws Exception {
        // an individual teacher of zhuguan (3), deserted
        jdbc.update("insert into cdb.user_manager_map(uid, mid, source, active, deserted) values(990018, 3, 0, 1, 1)");
        jdbc.update("insert into cdb.teacher_modified(user_id) values(990018)");
        Manager jingli = managerService.getById(2);
        // jingli both performs the reuse and receives the teacher; status 1 is the success the
        // test expects, and the mapping moves from manager 3 to 2.
        assertEquals(1, teacherService.reuseTeacher(jingli, jingli, Arrays.asList(990018L)).getStatus());
        assertEquals(2, (int) jdbc.queryForObject("select mid from cdb.user_manager_map where uid=990018", Integer.class));
        // op_type 5 selects this reuse's track record; its detail names the source manager after 从
        // and the new one after 到, each in brackets followed by a parenthesised part.
        String detail = jdbc.queryForObject("select detail from yunying.global_track_record where user_id=990018"
                + " and op_type=5", String.class);
        assertTrue(detail, detail.matches(".* 从\\[.*\\]主管一\\(.*\\) 到\\[.*\\]经理一\\(.*\\)"));
    }

    @Test
    public void deleteResignedManagersHandsTheirTeachersToTheParent() throws Exception {
        // The new role's open role uid serves as the resigned manager's id; the role string has
        // the same form that manager() builds for the zhuguan type.
        AccountDto account = accountApiFacade.addRole(null, 2, "resigned990", null, null, null, null,
                new String[] {"yunying_shizi_normal_zhuguan_fengongsitixi_"});
        int mid = account.getCurrentRole().getOpenRoleUid();
        // The teacher is indexed under M2 2 and M1 mid and mapped to mid in the database, so both
        // stores hold it under the manager about to be removed.
        solrCall("updateTeacher", Collections.singletonList(solrTeacher(990015L, "13900990015", 2, mid)));
        solr.commit("teacher_base");
        jdbc.update("insert into cdb.user_manager_map(uid, mid, source, active, deserted) values(990015, ?, 0, 1, 0)", mid);
        // A cas.account row for the new account's id with status 1 and an update time 10 days back
        // is the state this test sets up for deleteResignedManagers to act on.
        jdbc.update("insert into cas.account(id, status, updatetime) values(?, 1, now() - interval 10 day)",
                account.getId());
        teacherManagerService.deleteResignedManagers();
        // The teacher passes to manager 2 in the mapping, and in Solr M2 stays 2 while M1 is
        // cleared to 0.
        assertEquals(2, (int) jdbc.queryForObject("select mid from cdb.user_manager_map where uid=990015",
                Integer.class));
        List<SolrDocument> docs = solr.query("teacher_base",
                new org.apache.solr.client.solrj.SolrQuery("tid:990015")).getResults();
        assertEquals(2, docs.get(0).getFieldValue("m2_id"));
        assertEquals(0, docs.get(0).getFieldValue("m1_id"));
    }

    // Builds a Manager in memory, not loaded from the database, for ids that need not exist there;
    // the role tag follows the pattern yunying_shizi_normal_<type>_fengongsitixi_.
    private Manager manager(int id, int parentId, String type) {
        Manager manager = new Manager();
        manager.setId(id);
        manager.setParentId(parentId);
        manager.getRole().setTag("yunying_shizi_normal_" + type + "_fengongsitixi_");
        return manager;
    }

    /** The columns of the teacher's row, each time as its year. */
    private List<Object> slots(long userId, String columns) {
        // Reads the first row only, so the teacher's row must exist; values come back in the order
        // of the column list, numbers as they are and anything else cut to its first four
        // characters, so a time reads as its year and an empty slot as "null".
        return Arrays.asList(jdbc.queryForList("select " + columns + " from yunying.sz_teacher_manager_map"
                + " where user_id=" + userId).get(0).values().stream()
                .map(v -> v instanceof Number ? v : String.valueOf(v).substring(0, 4)).toArray());
    }

    @Test
    public void expandAndTransferStampTheTimeOfEachSlotTheyMoveAndOfNoOther() {
        // old marks slots stamped long ago, so a moved slot shows the current year and an
        // untouched one keeps the old year.
        String old = "'2020-01-01'";
        String year = String.valueOf(java.time.Year.now().getValue());
        // to manager 2 (jingli) from manager 5 (the other M2)
        jdbc.update("insert into yunying.sz_teacher_manager_map(user_id, m2id_0, m2time_0) values(990061, 5, " + old + ")");
        // Manager 5 is the first and third argument and manager 2 the second and fourth; slot 0
        // then holds M2 2 with a time in the current year.
        userManagerDao.updateTeacherManagerByExpand(Arrays.asList(990061L), managerService.getById(5),
                managerService.getById(2), managerService.getById(5), managerService.getById(2));
        assertEquals(Arrays.asList(2, year), slots(990061L, "m2id_0, m2time_0"));
        // from M1 3 (zhuguan) to M0 990801 under M1 990800: slot 1 is 3's, slot 2 another M1's
        jdbc.update("insert into yunying.sz_teacher_manager_map(user_id, m1id_1, m1time_1, m1id_2, m1time_2)"
                + " values(990062, 3, " + old + ", 77, " + old + ")");
        // Only slot 1, which holds M1 3, moves: it gets M0 990801 and M1 990800 (the new manager's
        // parent) with its M1 time stamped, while slot 2 keeps M1 77, its old time and an M0 of 0.
        userManagerDao.updateTeacherByTransferOperate(Arrays.asList(990062L), managerService.getById(3),
                manager(990801, 990800, "zhuanyuan"));
        assertEquals(Arrays.asList(990801, 990800, year, 0, 77, "2020"),
                slots(990062L, "m0id_1, m1id_1, m1time_1, m0id_2, m1id_2, m1time_2"));
        // from M0 990802 under 990803 to M0 990801 under 990800: slot 1 is 990802's, slot 2 another M0's
        jdbc.update("insert into yunying.sz_teacher_manager_map(user_id, m0id_1, m0time_1, m1id_1, m1time_1,"
                + " m0id_2, m0time_2, m1id_2, m1time_2) values(990063, 990802, " + old + ", 990803, " + old
                + ", 88, " + old + ", 99, " + old + ")");
        // When the source is an M0, slot 1 gets both new ids and both its times are stamped; slot
        // 2, held by other managers, keeps its ids and old times.
        userManagerDao.updateTeacherByTransferOperate(Arrays.asList(990063L), manager(990802, 990803, "zhuanyuan"),
                manager(990801, 990800, "zhuanyuan"));
        assertEquals(Arrays.asList(990801, year, 990800, year, 88, "2020", 99, "2020"), slots(990063L,
                "m0id_1, m0time_1, m1id_1, m1time_1, m0id_2, m0time_2, m1id_2, m1time_2"));
    }
}
