/*
 * Checks the product line cache of RoleProductLineDao against its table. Rows are inserted through
 * JdbcTemplate, a bare ChangedRow carrying only an event type is published on the table's topic,
 * and the cache map is then read by reflection. The cache is shared by the whole context, so clean
 * deletes the rev-test- rows and reloads it after each test; later tests then see the table as it
 * really is.
 */
package com.ixtavan.shizi.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.otter.canal.protocol.CanalEntry.EventType;
import com.ixtavan.databus.ChangedRow;
import com.ixtavan.databus.DatabusHost;
import com.ixtavan.shizi.dao.RoleProductLineDao;
import com.ixtavan.shizi.dao.impl.RoleProductLineDaoImpl;
import com.ixtavan.shizi.po.manager.RoleProductLine;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.context.WebApplicationContext;

/**
 * The role product line cache: filled from yunying.sz_role_productline at start, and reloaded by
 * RoleProductLineProcessor when the databus hands it a change of that table.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class RoleProductLineProcessorTest {

    // The topic is the qualified table name, so it also serves as the table name in the SQL.
    private static final String TOPIC = "yunying.sz_role_productline";

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private DatabusHost databusHost;
    @Autowired
    private RoleProductLineDao roleProductLineDao;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;

    @After
    public void clean() {
        jdbcTemplate.update("delete from " + TOPIC + " where name like 'rev-test-%'");
        // Reloads the shared cache after the delete so that no test row stays cached.
        roleProductLineDao.loadPlCache();
    }

    private int insert(String name) {
        jdbcTemplate.update("insert into " + TOPIC + " (name) values (?)", name);
        // The new id is taken as the highest id for that name, since the update call does not
        // return it.
        return jdbcTemplate.queryForObject("select max(id) from " + TOPIC + " where name = ?", Integer.class, name);
    }

    /** The cache as it is, read without the getters (they reload an empty cache). */
    @SuppressWarnings("unchecked")
    private static Map<Integer, RoleProductLine> cache(Object dao) {
        // plCache lives on the target object behind any proxy.
        Object target = AopTestUtils.getTargetObject(dao);
        return (Map<Integer, RoleProductLine>) ReflectionTestUtils.getField(target, "plCache");
    }

    private boolean publish(EventType type) {
        // The row has no values, only its event type; the tests expect the processor to act on the
        // type alone.
        ChangedRow row = new ChangedRow();
        row.setChangedType(type);
        return databusHost.publish(TOPIC, Collections.singletonList(row));
    }

    @Test
    public void startFillsTheCacheFromTheTable() {
        int id = insert("rev-test-start");
        AutowireCapableBeanFactory factory = context.getAutowireCapableBeanFactory();
        // createBean builds a fresh, fully initialised DAO outside the shared one. Its plCache
        // therefore shows what start-up loads, including the row inserted just before.
        Object started = factory.createBean(RoleProductLineDaoImpl.class);
        try {
            assertEquals("rev-test-start", cache(started).get(id).getName());
            // The insert sets only name, so this 1 comes from the table's default.
            assertEquals(Integer.valueOf(1), cache(started).get(id).getValid());
        } finally {
            // Destroyed in finally so that the extra bean is released even when an assertion
            // fails.
            factory.destroyBean(started);
        }
    }

    @Test
    public void insertEventReloadsTheCache() {
        int id = insert("rev-test-insert");
        // The row is in the table but not yet in the shared cache, so the later hit can only come
        // from the reload.
        assertFalse(cache(roleProductLineDao).containsKey(id));
        assertTrue(publish(EventType.INSERT));
        assertEquals("rev-test-insert", roleProductLineDao.getPlNameById(id));
    }

    @Test
    public void updateAndDeleteReloadOtherEventsDoNot() {
        int id = insert("rev-test-changed");
        publish(EventType.INSERT);

        jdbcTemplate.update("update " + TOPIC + " set name = 'rev-test-renamed', valid = 0 where id = ?", id);
        // A QUERY event is accepted, yet the cache keeps the old name.
        assertTrue(publish(EventType.QUERY));
        assertEquals("rev-test-changed", cache(roleProductLineDao).get(id).getName());
        publish(EventType.UPDATE);
        // disabled lines stay in the cache
        assertEquals("rev-test-renamed", cache(roleProductLineDao).get(id).getName());
        assertEquals(Integer.valueOf(0), cache(roleProductLineDao).get(id).getValid());

        jdbcTemplate.update("delete from " + TOPIC + " where id = ?", id);
        // After the DELETE event, the reload drops the removed id.
        publish(EventType.DELETE);
        assertFalse(cache(roleProductLineDao).containsKey(id));
    }
}
