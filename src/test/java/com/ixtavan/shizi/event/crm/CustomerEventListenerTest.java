/*
 * Drives the customer listener end to end: rows are published on the visitor topic through the
 * databus host, and the CRM tables are then read back through the service JdbcTemplate. setUp
 * forces the listener's envName to "prod" and seeds the role-ext row. tearDown restores the saved
 * envName and runs clean again, so each test starts and ends with no rows for PHONE. clean deletes
 * the child tables before crm_ocean_customer and crm_customer, because the child rows are found
 * through the ocean customer of PHONE.
 */
package com.ixtavan.shizi.event.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.otter.canal.protocol.CanalEntry;
import com.ixtavan.databus.ChangedRow;
import com.ixtavan.databus.DatabusHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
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

/**
 * yunying.tx_visitor rows handed by the databus host to CustomerEventListener become CRM customers.
 * Manager 2 of the account store (an M2 of the branch-office system) gets, through its ext row, the
 * area CITY, so visitors of that city go to its private ocean.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class CustomerEventListenerTest {

    // The area id given to manager 2 in the seeded sz_role_ext row and sent as CITY_ID in every
    // row; clean also uses it as the key to remove that seed row.
    private static final long CITY = 0x7F010000L;
    private static final String PHONE = "19912345678";
    private static final String TOPIC = "yunying.tx_visitor";

    @Autowired
    private DatabusHost host;
    @Autowired
    private CustomerEventListener listener;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbc;

    private String envName;

    @Before
    public void setUp() {
        // envName is read and written on the target behind any Spring proxy, because a proxy's own
        // fields are not the ones the listener uses.
        Object target = AopTestUtils.getTargetObject(listener);
        // Saved so that tearDown can put the configured value back.
        envName = (String) ReflectionTestUtils.getField(target, "envName");
        ReflectionTestUtils.setField(target, "envName", "prod");
        // clean also runs before the insert, so rows left by an earlier failed run do not add to
        // the counts.
        clean();
        jdbc.update("insert into yunying.sz_role_ext (mid, type, system_type, area_id, valid) values (2, 31, 5, ?, 1)", CITY);
    }

    @After
    public void tearDown() {
        Object target = AopTestUtils.getTargetObject(listener);
        ReflectionTestUtils.setField(target, "envName", envName);
        clean();
    }

    private void clean() {
        // These three tables are keyed by ocean_customer_id, so they are cleared first, while the
        // ocean customer of PHONE still exists for the subquery.
        for (String t : Arrays.asList("crm_lead", "crm_system_record", "crm_track_record")) {
            jdbc.update("delete from yunying." + t + " where ocean_customer_id in (select o.id from yunying.crm_ocean_customer o"
                    + " join yunying.crm_customer c on c.id = o.customer_id where c.phone = ?)", PHONE);
        }
        jdbc.update("delete from yunying.crm_contact where phone = ?", PHONE);
        jdbc.update("delete from yunying.crm_ocean_customer where customer_id in (select id from yunying.crm_customer where phone = ?)", PHONE);
        jdbc.update("delete from yunying.crm_customer where phone = ?", PHONE);
        // Removes only the seed row, matched on both mid and area.
        jdbc.update("delete from yunying.sz_role_ext where mid = 2 and area_id = ?", CITY);
    }

    // Builds a row with only new values. Every row carries the same org, city, province and
    // remark, and rows differ only in event type, mobile and create time.
    private static ChangedRow row(CanalEntry.EventType type, String mobile, String createTime) {
        Map<String, String> v = new HashMap<>();
        v.put("ORG_NAME", "星光培训");
        v.put("MOBILE", mobile);
        v.put("CITY_ID", String.valueOf(CITY));
        v.put("NAME", "张老师");
        v.put("CITY", "测试市");
        v.put("PROVINCE", "测试省");
        v.put("REMARK", "想试用");
        v.put("CREATE_TIME", createTime);
        v.put("APPLY_TYPE", "1");
        ChangedRow r = new ChangedRow();
        r.setChangedType(type);
        r.setNewValue(v);
        return r;
    }

    // The query's single placeholder is bound to PHONE.
    private int count(String sql) {
        return jdbc.queryForObject(sql, Integer.class, PHONE);
    }

    // Suffix that limits a table to rows of the ocean customer of PHONE; its one placeholder takes
    // PHONE.
    private static final String OCEAN = " where ocean_customer_id in (select o.id from yunying.crm_ocean_customer o"
            + " join yunying.crm_customer c on c.id = o.customer_id where c.phone = ?)";

    @Test
    public void visitorRowsBecomeAPrivateCustomerWithContactLeadsAndRecords() {
        // A delete of another phone is skipped; the insert makes the customer.
        List<ChangedRow> rows = new ArrayList<>(Arrays.asList(row(CanalEntry.EventType.DELETE, "19900000000", null),
                row(CanalEntry.EventType.INSERT, PHONE, "2024-03-01 10:00:00")));
        // publish must report the mixed batch as handled.
        assertTrue(host.publish(TOPIC, rows));

        Map<String, Object> c = jdbc.queryForMap("select c.name, c.type, c.status, o.ocean_type, o.mid, o.m2id, o.business_unit"
                + " from yunying.crm_customer c join yunying.crm_ocean_customer o on o.customer_id = c.id where c.phone = ?", PHONE);
        assertEquals("星光培训", c.get("name"));
        // Compared as one list, so a failure shows all six values: type 1, status 3, ocean type 1,
        // then mid, m2id and business unit 2. Mid and m2id are the manager of the seed row.
        assertEquals(Arrays.asList(1, 3, 1, 2, 2, 2), Arrays.asList(c.get("type"), c.get("status"), c.get("ocean_type"),
                c.get("mid"), c.get("m2id"), c.get("business_unit")));
        // The DELETE row's phone produced no customer.
        assertEquals(0, jdbc.queryForObject("select count(*) from yunying.crm_customer where phone = '19900000000'", Integer.class).intValue());
        assertEquals(1, count("select count(*) from yunying.crm_contact where phone = ?"));
        // The lead detail joins a fixed prefix, the PROVINCE and CITY values linked by a hyphen,
        // and the REMARK.
        assertEquals("来自天校首页页面的留单 所属地:测试省-测试市 用户留言:想试用",
                jdbc.queryForObject("select detail from yunying.crm_lead" + OCEAN, String.class, PHONE));
        // The first import writes two system records and three track records.
        assertEquals(2, count("select count(*) from yunying.crm_system_record" + OCEAN));
        assertEquals(3, count("select count(*) from yunying.crm_track_record" + OCEAN));

        // The same phone again: no new customer or contact, one more lead.
        assertTrue(host.publish(TOPIC, Arrays.asList(row(CanalEntry.EventType.UPDATE, PHONE, "2024-03-02 10:00:00"))));
        assertEquals(1, count("select count(*) from yunying.crm_customer where phone = ?"));
        assertEquals(1, count("select count(*) from yunying.crm_contact where phone = ?"));
        // The UPDATE row for a known phone adds a second lead to the same ocean customer.
        assertEquals(2, count("select count(*) from yunying.crm_lead" + OCEAN));
    }

    @Test
    public void twoRowsOfOneNewPhoneInABatchGiveTheCustomerOneContact() {
        assertTrue(host.publish(TOPIC, Arrays.asList(row(CanalEntry.EventType.INSERT, PHONE, "2024-03-01 10:00:00"),
                row(CanalEntry.EventType.INSERT, PHONE, "2024-03-02 10:00:00"))));
        // Both INSERT rows of one batch map to a single customer and contact, so the second row
        // does not create a duplicate.
        assertEquals(1, count("select count(*) from yunying.crm_customer where phone = ?"));
        assertEquals(1, count("select count(*) from yunying.crm_contact where phone = ?"));
        // ADD_CUSTOMER and one ADD_CONTACT
        assertEquals(2, count("select count(*) from yunying.crm_system_record" + OCEAN));
    }

    @Test
    public void aBatchWithoutMobilesImportsNothing() {
        // An empty MOBILE still lets publish succeed, but no customer with an empty phone is
        // written.
        assertTrue(host.publish(TOPIC, Arrays.asList(row(CanalEntry.EventType.INSERT, "", "2024-03-01 10:00:00"))));
        assertEquals(0, jdbc.queryForObject("select count(*) from yunying.crm_customer where phone = ''", Integer.class).intValue());
    }
}
