/*
 * Inserts two old, in-use clues of manager 990901 with different types, asks for that manager's
 * due clues of type 3, and checks both the returned list and the count the service writes into the
 * page.
 */
package com.ixtavan.shizi.service.impl.mobile;

import static org.junit.Assert.assertEquals;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.service.mobile.MobileCommonClueService;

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
 * The mobile list of a manager's clues that are about to expire, from the program's own context.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class MobileCommonClueServiceImplTest {

    @Autowired
    private MobileCommonClueService mobileCommonClueService;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbc;

    // Every clue this test inserts has open_role_uid 990901, so this delete removes them whether
    // or not the assertions pass.
    @After
    public void tearDown() {
        jdbc.update("delete from yunying.sz_sellclue_info where open_role_uid=990901");
    }

    @Test
    public void theDueOrgCluesOfAManagerArePagedAndCountedByTheirType() {
        // an org clue and a teacher clue of manager 990901, both taken long ago and in use
        jdbc.update("insert into yunying.sz_sellclue_info(type, object_id, status, open_role_uid, get_time)"
                + " values(3, -990901, 2, 990901, '2020-01-01'), (1, -990902, 2, 990901, '2020-01-01')");
        PageDto page = new PageDto();
        // Only the type 3 clue comes back, while the same manager's type 1 clue is left out;
        // page.getCount also reports 1, so the count is limited by type as well.
        assertEquals(1, mobileCommonClueService.getMobileDueClueList(3, page, 990901).size());
        assertEquals(1, page.getCount());
    }
}
