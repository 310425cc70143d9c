package com.ixtavan.shizi.service.impl;

import com.ixtavan.commons.lang.utils.mail.MailService;
import com.ixtavan.shizi.dao.MailBoxDao;
import com.ixtavan.shizi.po.Mail;
import com.ixtavan.shizi.service.MailBoxService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Service;

/**
 * Mails are queued in yunying.sz_mail_box and sent from there later, through the SMTP server of
 * mailservice.properties.
 */
@Service
public class MailBoxServiceImpl implements MailBoxService {

    private static final Logger log = LoggerFactory.getLogger(MailBoxServiceImpl.class);

    private static final String MAIL_PROPERTIES = "mailservice.properties";

    @Autowired
    private MailBoxDao mailBoxDao;

    /**
     * The mail box keeps no sender: every mail goes out from the configured one.
     */
    @Override
    public void addMailToBox(String from, String title, String content, String recipient) {
        Mail mail = new Mail();
        mail.setToAccounts(recipient);
        mail.setSubject(title);
        mail.setContent(content);
        addMailToBox(mail);
    }

    @Override
    public void addMailToBox(Mail mail) {
        mailBoxDao.addMail(mail);
    }

    /**
     * Sends the mails not sent yet (receivers and copies all as receivers) and marks those sent
     * complete; a mail that fails stays in the box for the next call.
     */
    @Override
    public void sendMailInBox() {
        List<Mail> mails = mailBoxDao.getNotSendMails();
        if (mails.isEmpty()) {
            return;
        }
        Properties props;
        try {
            props = PropertiesLoaderUtils.loadAllProperties(MAIL_PROPERTIES);
        } catch (IOException e) {
            log.error("Error while load " + MAIL_PROPERTIES, e);
            return;
        }
        if (props.getProperty("mail.from") == null) {
            props.setProperty("mail.from", props.getProperty("mail.from.addr", ""));
        }
        List<Long> sent = new ArrayList<>(mails.size());
        for (Mail mail : mails) {
            Properties mailProps = new Properties();
            mailProps.putAll(props);
            String to = mail.getToAccounts();
            if (StringUtils.isNotBlank(mail.getCcAccounts())) {
                to = to + "," + mail.getCcAccounts();
            }
            mailProps.setProperty("mail.to", to);
            try {
                MailService.send(mailProps, mail.getSubject(), mail.getContent(), null);
                sent.add(mail.getId());
            } catch (RuntimeException e) {
                log.error("Error while send mail " + mail.getId(), e);
            }
        }
        updateToComplete(sent);
    }

    @Override
    public void updateToComplete(List<Long> ids) {
        mailBoxDao.updateMailToComplete(ids);
    }
}
