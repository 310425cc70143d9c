/*
 * Inserts one live class record for course COURSE, reads it back through findCourseOpRecord and
 * compares its fields, deleting the record both before and after.
 */
package com.ixtavan.shizi.service.impl.mobile;

import static org.junit.Assert.assertEquals;

import com.ixtavan.shizi.po.mobile.LiveCourseOPRecord;
import com.ixtavan.shizi.service.mobile.LiveCourseOpRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * The operation records of live classes (yunying.sz_live_course_record), looked up by example
 * through the program's record service.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class LiveCourseOpRecordServiceImplTest {

    // A course number used only by this test, so deleting by it touches no other rows.
    private static final long COURSE = 990000301L;

    @Autowired
    private LiveCourseOpRecordService liveCourseOpRecordService;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbc;

    @Test
    public void findCourseOpRecordAnswersTheRecordOfTheCourse() {
        // Deleting first clears a record left by an interrupted run, since a second record for the
        // course could change what the lookup returns.
        jdbc.update("delete from yunying.sz_live_course_record where course_number=?", COURSE);
        jdbc.update("insert into yunying.sz_live_course_record (course_number,status,open_role_uid,create_time,class_course_type)"
                + " values (?,1,7,now(),2)", COURSE);
        try {
            // The 2 passed in matches the inserted class_course_type, and open_role_uid 7 comes
            // back through getOpenRoleId.
            LiveCourseOPRecord record = liveCourseOpRecordService.findCourseOpRecord(COURSE, 2);
            assertEquals(Long.valueOf(COURSE), record.getCourseNumber());
            assertEquals(Long.valueOf(7), record.getOpenRoleId());
            assertEquals(Integer.valueOf(1), record.getStatus());
        } finally {
            jdbc.update("delete from yunying.sz_live_course_record where course_number=?", COURSE);
        }
    }
}
