/*
 * Declares a mail queue: mails go in as separate from, title, content and recipient strings or as
 * a Mail object, are sent by sendMailInBox, and are marked complete by id.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.po.Mail;

import java.util.List;

public interface MailBoxService {

    void addMailToBox(String from, String title, String content, String recipient);

    void addMailToBox(Mail mail);

    void sendMailInBox();

    void updateToComplete(List<Long> ids);

}
