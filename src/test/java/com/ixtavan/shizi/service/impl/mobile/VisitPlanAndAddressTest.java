/*
 * Runs against the full Spring context and a live database: each test writes rows with negative
 * ids, calls a mobile service, and checks the result through the service or through raw SQL. It
 * then deletes its rows in a finally block, so a failed assertion still cleans up. Each test uses
 * its own ids, so no test reads another's rows.
 */
package com.ixtavan.shizi.service.impl.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavan.shizi.dto.mobile.response.VisitPlanCard;
import com.ixtavan.shizi.po.AddressInfo;
import com.ixtavan.shizi.po.mobile.VisitPlan;
import com.ixtavan.shizi.po.teacher.TeacherSellclueInfo;
import com.ixtavan.shizi.service.AddressService;
import com.ixtavan.shizi.service.mobile.ShiziTeacherService;
import com.ixtavan.shizi.service.mobile.VisitPlanService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * The rules the mobile visit and address services rest on: a plan without an owner is owned by its
 * operator and listed under him; a visit at a place the org already has adds no address; nearby orgs
 * are found by the geo hash cell of their head address; the clue info of a teacher to visit names the
 * teacher as its customer.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class VisitPlanAndAddressTest {

    @Autowired
    private VisitPlanService visitPlanService;
    @Autowired
    private AddressService addressService;
    @Autowired
    private ShiziTeacherService shiziTeacherService;
    // This one JdbcTemplate serves the setup, check and cleanup SQL for every schema here
    // (yunying, db_external, cdb), because each statement names its schema explicitly.
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbc;

    @Test
    public void planWithoutOwnerIsOwnedAndListedByItsOperator() {
        Date now = new Date();
        VisitPlan plan = new VisitPlan();
        plan.setCustomerId(-7L);
        plan.setCustomerStage(1);
        plan.setCustomerType(3);
        // Only the operator is set and no owner is given, which is the case under test; the SQL
        // check below finds the row by open_role_uid=-42, so it passes only if the service filled
        // the owner in from the operator.
        plan.setOperationUid(-42);
        // The plan starts with id 0; the later assertion that the listed card's id is positive
        // shows the service gave it a stored id.
        plan.setPlanId(0L);
        plan.setPlanTime(now);
        plan.setVisitApproach(1);
        try {
            visitPlanService.addVisitPlan(plan);

            // The window runs 60000 ms either side of the plan time, so a plan made at 10:00:00 is
            // looked for between 09:59:00 and 10:01:00 and is sure to fall inside.
            List<VisitPlanCard> cards = visitPlanService.getVisitPlanList(-42, new Date(now.getTime() - 60000),
                    new Date(now.getTime() + 60000));
            assertEquals(1, cards.size());
            assertEquals(Long.valueOf(-7L), cards.get(0).getCustomerId());
            assertTrue(cards.get(0).getPlanId() > 0);
            assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                    "select status from yunying.sz_visit_plan where open_role_uid=-42", Integer.class));
            // The delete must report success, and then the same window must list nothing, so a
            // deleted plan drops out of the list.
            assertTrue(visitPlanService.delVisitPlan(cards.get(0).getPlanId()));
            assertEquals(0, visitPlanService.getVisitPlanList(-42, new Date(now.getTime() - 60000),
                    new Date(now.getTime() + 60000)).size());
        } finally {
            // Cleanup goes by operation_uid, the column the test set itself, so the row is removed
            // even when the owner was never filled in.
            jdbc.update("delete from yunying.sz_visit_plan where operation_uid=-42");
        }
    }

    @Test
    public void aVisitAtTheOrgsHeadAddressAddsNoAddress() {
        // the org's head address, and its branch of the same id at the same place
        jdbc.update("insert into yunying.sz_address_info (object_id,type,lng,lat,location_addr,is_head_addr)"
                + " values (-8,3,'116.4000','39.9000','addr-visit',1)");
        // The branch row reuses the id the database gave the address row, so the two inserts must
        // run in this order.
        Long id = jdbc.queryForObject("select id from yunying.sz_address_info where object_id=-8 and type=3", Long.class);
        jdbc.update("insert into yunying.org_branchs (id,org_id,latitude,longitude,address)"
                + " values (?,-8,'39.9000','116.4000','addr-visit')", id);
        VisitPlan plan = new VisitPlan();
        plan.setCustomerId(-8L);
        plan.setCustomerStage(2);
        plan.setCustomerType(3);
        plan.setOperationUid(-43);
        plan.setPlanId(0L);
        plan.setPlanTime(new Date());
        plan.setVisitApproach(1);
        // The visit's coordinates and address text match the head address exactly; an address
        // added for the visit would raise the count below from 1 to 2.
        plan.setLng("116.4000");
        plan.setLat("39.9000");
        plan.setLocationAddr("addr-visit");
        try {
            visitPlanService.addVisitPlan(plan);
            assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                    "select count(*) from yunying.sz_address_info where object_id=-8 and type=3", Integer.class));
        } finally {
            jdbc.update("delete from yunying.sz_visit_plan where operation_uid=-43");
            // This also removes any address row the service added, not just the seeded one.
            jdbc.update("delete from yunying.sz_address_info where object_id=-8 and type=3");
            jdbc.update("delete from yunying.org_branchs where org_id=-8");
        }
    }

    @Test
    public void nearbyOrgsAreTheHeadAddressesInTheSameCell() {
        String insert = "insert into db_external.mobile_org_address (org_id,lng,lat,location_addr,geo_hash,is_head_addr)"
                + " values (?,?,?,'addr-test',?,?)";
        // getGeoHashString takes latitude first, while the insert lists lng before lat. The stored
        // cells come from the same method the query uses, so they line up.
        jdbc.update(insert, -1L, "116.4000", "39.9000", addressService.getGeoHashString("39.9000", "116.4000"), 1);
        // Org -2 lies close by but is not a head address (is_head_addr 0), so it must be left out.
        jdbc.update(insert, -2L, "116.4001", "39.9001", addressService.getGeoHashString("39.9001", "116.4001"), 0);
        // Org -3 is a head address at a far point, so its cell differs.
        jdbc.update(insert, -3L, "121.4700", "31.2300", addressService.getGeoHashString("31.2300", "121.4700"), 1);
        try {
            Set<Long> orgs = new HashSet<>();
            // Other orgs in the table may also be returned, so the ids are gathered into a set and
            // only membership is checked, not order or count.
            for (AddressInfo info : addressService.queryAddressInfoList(39.9000, 116.4000, 3, 7, true)) {
                orgs.add(info.getObjectId());
            }
            assertTrue(orgs.contains(-1L));
            assertTrue(!orgs.contains(-2L) && !orgs.contains(-3L));
        } finally {
            // All three seeded rows share the location_addr marker, so one delete removes them.
            jdbc.update("delete from db_external.mobile_org_address where location_addr='addr-test'");
        }
    }

    @Test
    public void theClueInfoOfARegisteredTeacherNamesTheTeacherAsItsCustomer() {
        // User -9 is seeded in three cdb tables: a name row, a mobile row and a user_manager_map
        // row.
        jdbc.update("insert into cdb.teacher_modified(user_id, realname, created_at) values(-9, '待访老师', now())");
        jdbc.update("insert into cdb.sz_teacher_management_view(user_id, mobile) values(-9, '13900000009')");
        jdbc.update("insert into cdb.user_manager_map(uid, mid, source, active, deserted) values(-9, 2, 0, 1, 0)");
        try {
            // The result's data is cast, so any other data type fails here with ClassCastException
            // before the assertion runs.
            TeacherSellclueInfo info = (TeacherSellclueInfo) shiziTeacherService.getShiziTeacherInfo(-9L).getData();
            assertEquals(Long.valueOf(-9L), info.getCustomerId());
        } finally {
            jdbc.update("delete from cdb.teacher_modified where user_id=-9");
            jdbc.update("delete from cdb.sz_teacher_management_view where user_id=-9");
            jdbc.update("delete from cdb.user_manager_map where uid=-9");
        }
    }
}
