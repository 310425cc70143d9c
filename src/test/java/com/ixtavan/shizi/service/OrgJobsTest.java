/*
 * Runs the org registration consumer and the org and course Solr services against the
 * production-named JdbcTemplate and the shared SolrClient. Every test uses org ids from 990000 to
 * 990099. tearDown clears that range from the three Solr cores, committing each, and from the
 * role, manager map and track record tables. Two checks poll with a bounded number of short
 * sleeps, because the consumer or Solr may finish after the call returns.
 */
package com.ixtavan.shizi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavan.commons.lang.utils.mq.mns.MnsMsg;
import com.ixtavan.commons.lang.utils.mq.mns.MnsQueue;
import com.ixtavan.shizi.dao.conditions.CourseQueryConditions;
import com.ixtavan.shizi.dto.org.OrgTeacherOperation;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.org.OrgSourceType;
import com.ixtavan.shizi.po.course.SolrCourse;
import com.ixtavan.shizi.po.org.SolrOrg;

import java.util.Arrays;
import java.util.Date;

import org.apache.solr.client.solrj.SolrClient;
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
 * The organisation registration consumer and the org / course Solr services, from the program's own
 * context.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class OrgJobsTest {

    @Autowired
    private OrgRegistCallback orgRegistCallback;
    @Autowired
    private OrgManagerService orgManagerService;
    @Autowired
    private OrgSolrService orgSolrService;
    @Autowired
    private OrgSolrV2Service orgSolrV2Service;
    @Autowired
    private CourseSolrService courseSolrService;
    @Autowired
    private ManagerService managerService;
    @Autowired
    private SolrClient solr;
    @Autowired
    @Qualifier("jdbcTemplateProd")
    private JdbcTemplate jdbc;

    @After
    public void tearDown() throws Exception {
        for (String core : new String[] {"org_base", "org"}) {
            // The delete is followed by a commit, so later tests query cores without these
            // documents.
            solr.deleteByQuery(core, "org_id:[990000 TO 990099]");
            solr.commit(core);
        }
        solr.deleteByQuery("sku_base", "org_id:[990000 TO 990099]");
        solr.commit("sku_base");
        jdbc.update("delete from yunying.org_sz_role where org_id between 990000 and 990099");
        jdbc.update("delete from yunying.sz_org_manager_map where org_id between 990000 and 990099");
        // Track records are removed only for the org follow-record business within the range.
        jdbc.update("delete from yunying.global_track_record where user_id between 990000 and 990099 and business=?",
                FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness());
    }

    // Builds an org document. Mid is M1 when set and M2 otherwise. The number is orgId*10+9, so
    // 990031 gives 9900319.
    private SolrOrg solrOrg(long orgId, String mobile, int m2, int m1) {
        SolrOrg org = new SolrOrg();
        // The document id comes from generateId, not from the bare org id.
        org.setId(SolrOrg.generateId(orgId));
        org.setOrgId(orgId);
        org.setNumber(orgId * 10 + 9);
        org.setName("索引机构");
        org.setShortName("索引");
        org.setMobile(mobile);
        org.setType(1);
        org.setSignStatus(true);
        org.setMid(m1 == 0 ? m2 : m1);
        org.setM2Id(m2);
        org.setM1Id(m1);
        org.setM0Id(0);
        org.setRegisterTime(new Date());
        return org;
    }

    @Test
    public void orgRegistMessagesAreConsumedOnce() throws Exception {
        // The body time is in epoch seconds: the current milliseconds divided by 1000.
        MnsMsg msg = MnsQueue.get("org-regist").send("{\"orgId\":990021,\"orgMid\":2,\"areaId\":110101,\"time\":"
                + System.currentTimeMillis() / 1000 + "}");
        // consume is called directly on the queue with the callback, in addition to any listener
        // the context runs.
        MnsQueue.get("org-regist").consume(orgRegistCallback);
        // the program's own listener may have taken it first: wait for the registration
        for (int i = 0; i < 50 && orgRegistCallback.hasProcessed(Arrays.asList(msg)).isEmpty(); i++) {
            // At most 50 rounds of 200 ms, about 10 s in all, before the assertion below decides.
            Thread.sleep(200);
        }
        assertEquals(Arrays.asList(msg), orgRegistCallback.hasProcessed(Arrays.asList(msg)));
        // The role is manager 2, taken from orgMid, with source INVITED.
        assertEquals(Arrays.asList(2, OrgSourceType.INVITED.getCode()), Arrays.asList(
                jdbc.queryForObject("select role_id from yunying.org_sz_role where org_id=990021", Integer.class),
                jdbc.queryForObject("select source_id from yunying.org_sz_role where org_id=990021", Integer.class)));
        // the same organisation again is taken as done: no second role row
        assertTrue(orgRegistCallback.consume(Arrays.asList(new MnsMsg("again", msg.getBodyText()))));
        assertEquals(1, (int) jdbc.queryForObject("select count(*) from yunying.org_sz_role where org_id=990021",
                Integer.class));
    }

    @Test
    public void registOrgLeavesOrgsThatAlreadyHaveAManager() throws Exception {
        // The org already has role 3, so registOrg with orgMid 2 must leave it unchanged.
        jdbc.update("insert into yunying.org_sz_role(org_id, role_id, source_id) values(990022, 3, 1)");
        OrgTeacherOperation operation = new OrgTeacherOperation();
        operation.setOrgId(990022L);
        operation.setOrgMid(2);
        operation.setOpTime(new Date());
        orgManagerService.registOrg(Arrays.asList(operation));
        assertEquals(Arrays.asList(3), jdbc.queryForList("select role_id from yunying.org_sz_role where org_id=990022",
                Integer.class));
        // No registration is recorded for this org, so hasProcessed returns an empty list for a
        // message naming it.
        assertTrue(orgRegistCallback.hasProcessed(Arrays.asList(new MnsMsg("m", "{\"orgId\":990022}"))).isEmpty());
    }

    @Test
    public void orgSolrServiceFindsTheOrgsItIndexes() throws Exception {
        // M2 is 2 and M1 is 3, so the document's mid is 3.
        orgSolrService.updateOrg(Arrays.asList(solrOrg(990031L, "13900990031", 2, 3)));
        // updateOrg's soft commit doesn't wait for the new searcher: wait for it, bounded.
        for (int i = 0; i < 50 && !orgSolrService.isOrgExists(990031L); i++) {
            // At most 50 rounds of 100 ms, about 5 s, before the assertion below decides.
            Thread.sleep(100);
        }
        assertTrue(orgSolrService.isOrgExists(990031L));
        assertEquals("索引", orgSolrService.getOrgBaseByOrgId(990031L).getShortName());
        // searchAllOrg finds the org by its mobile.
        assertEquals(Long.valueOf(990031L), orgSolrService.searchAllOrg("13900990031").get(0).getOrgId());
        orgSolrService.updateSolrDeserted(Arrays.asList(990031L), true);
        // After the org is marked deserted, a search on the same mobile with the flag true still
        // returns it.
        assertEquals(Arrays.asList(990031L), orgSolrService.searchOrgIdByKey("13900990031", true, null));
    }

    @Test
    public void orgSolrV2ServiceFindsTheOrgsInItsCore() throws Exception {
        // Written straight into the org core with M2 2 and M1 0, so mid is 2 and manager 2 sees
        // the org among its own.
        solr.addBean("org", solrOrg(990041L, "13900990041", 2, 0));
        solr.commit("org");
        assertEquals(Arrays.asList(990041L), orgSolrV2Service.getSelfOrgIds(managerService.getById(2)));
    }

    /** A course of org id, with id, course id and number id too. */
    private SolrCourse solrCourse(long id, String name) {
        SolrCourse course = new SolrCourse();
        course.setId(String.valueOf(id));
        course.setCourseId(id);
        course.setNumber(id);
        course.setName(name);
        course.setOrgId(id);
        return course;
    }

    @Test
    public void courseSolrServiceFindsTheCoursesOfAnOrg() throws Exception {
        // The course's org id equals its id, so looking up org 990051 finds it.
        solr.addBean("sku_base", solrCourse(990051L, "索引课程"));
        solr.commit("sku_base");
        assertEquals("索引课程", courseSolrService.getCourseByOrgId(Arrays.asList(990051L)).get(0).getName());
    }

    @Test
    public void courseSearchWithoutACategoryFindsTheCoursesOfEveryCategory() throws Exception {
        SolrCourse course = solrCourse(990052L, "私教课程");
        // Course type 1 and M2 2 place the course within manager 2's scope.
        course.setCourseType(1);
        course.setM2Id(2);
        solr.addBean("sku_base", course);
        solr.commit("sku_base");
        CourseQueryConditions condition = new CourseQueryConditions();
        condition.setCategory(null);
        condition.setStatisticalInterval("day");
        condition.setStatisticalStart(new Date());
        // A daily interval starting now with a null category still returns the indexed course.
        assertTrue(courseSolrService.search(managerService.getById(2), condition, null).stream()
                .anyMatch(found -> "私教课程".equals(found.getName())));
    }
}
