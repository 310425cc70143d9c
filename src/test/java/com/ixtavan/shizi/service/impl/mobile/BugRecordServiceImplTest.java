package com.ixtavan.shizi.service.impl.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixtavan.shizi.service.mobile.BugRecordService;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * The bug report job of the running program: reports not yet mailed go to the SMTP server of the
 * settings (test/resources/mailservice.properties: GreenMail on this machine) and are marked.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class BugRecordServiceImplTest {

    @Autowired
    private BugRecordService bugRecordService;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbc;

    @Test
    public void pendingBugRecordsAreMailedAndMarked() throws Exception {
        // The server must be running before sendEmail is called, on the host and port the
        // program's mail settings point at.
        GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // is_email 0 makes the record pending, and the remark carries "<b>" so the mail body can
        // be checked for escaping.
        jdbc.update("insert into yunying.sz_bug_record (remark,operation_uid,create_time,is_email,is_resolved)"
                + " values ('bug-job-test <b>',-1,now(),0,0)");
        try {
            bugRecordService.sendEmail();

            MimeMessage[] mails = smtp.getReceivedMessages();
            // Exactly one mail is expected, so any other pending record in the table would raise
            // this count.
            assertEquals(1, mails.length);
            assertTrue(mails[0].getSubject().startsWith("【来自CRM-APP】问题反馈_"));
            // The first body part must hold the remark HTML-escaped, with "<" and ">" written as
            // entities.
            assertTrue(((MimeMultipart) mails[0].getContent()).getBodyPart(0).getContent().toString().contains("bug-job-test &lt;b&gt;"));
            assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                    "select is_email from yunying.sz_bug_record where remark='bug-job-test <b>'", Integer.class));
        } finally {
            // The finally block removes the record and stops the server even when an assertion
            // fails, which frees the port for the next run.
            jdbc.update("delete from yunying.sz_bug_record where remark='bug-job-test <b>'");
            smtp.stop();
        }
    }
}
