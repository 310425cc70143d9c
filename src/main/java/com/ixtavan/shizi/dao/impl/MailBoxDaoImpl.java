/*
 * Keeps a queue of outgoing mail in yunying.sz_mail_box. addMail inserts a row through the plain
 * JdbcTemplate with positional parameters; getNotSendMails reads at most ten rows whose
 * send_complete is 0; updateMailToComplete sets send_complete to 1 for the given ids. A row keeps
 * coming back from getNotSendMails until its id passes through updateMailToComplete.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.MailBoxDao;
import com.ixtavan.shizi.po.Mail;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MailBoxDaoImpl implements MailBoxDao {
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;

    @Override
    public void addMail(final Mail mail) {
        // A null mail is ignored and nothing is inserted.
        if (mail == null) {
            return;
        }
        jdbcTemplate.update("insert into yunying.sz_mail_box (to_accounts, cc_accounts, subject, content) "
                + "values (?,?,?,?)", new PreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                // Parameter indexes 1 to 4 follow the column order of the insert: to_accounts,
                // cc_accounts, subject, content.
                JdbcUtil.setString(ps, 1, mail.getToAccounts());
                JdbcUtil.setString(ps, 2, mail.getCcAccounts());
                JdbcUtil.setString(ps, 3, mail.getSubject());
                JdbcUtil.setString(ps, 4, mail.getContent());
            }
        });
    }

    @Override
    public List<Mail> getNotSendMails() {
        // The limit caps each call at ten rows; with no order by, which unsent rows come back when
        // more than ten are waiting is left to the database.
        return namedParameterJdbcTemplate.query("select id, to_accounts, cc_accounts, subject, content from "
                + "yunying.sz_mail_box where send_complete=0 limit 10", new ResultSetExtractor<List<Mail>>() {

            @Override
            public List<Mail> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<Mail> result = new ArrayList<>();
                int index = 0;
                Mail mail = null;
                while (rs.next()) {
                    // The index resets to 0 for each row and is incremented before every read
                    // because JDBC columns are 1-based; the reads must stay in the same order as
                    // the select list.
                    index = 0;
                    mail = new Mail();
                    index++;
                    mail.setId(JdbcUtil.getLong(rs, index));
                    index++;
                    mail.setToAccounts(JdbcUtil.getString(rs, index));
                    index++;
                    mail.setCcAccounts(JdbcUtil.getString(rs, index));
                    index++;
                    mail.setSubject(JdbcUtil.getString(rs, index));
                    index++;
                    mail.setContent(JdbcUtil.getString(rs, index));
                    result.add(mail);
                }
                return result;
            }
        });
    }

    @Override
    public void updateMailToComplete(List<Long> ids) {
        // An empty or null id list returns early, which also keeps "in ()" out of the SQL.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ids", ids);
        namedParameterJdbcTemplate.update(
                "update yunying.sz_mail_box set send_complete=1 where id in (:ids)", paramMap);
    }
}
