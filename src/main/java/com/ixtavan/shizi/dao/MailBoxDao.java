/*
 * Queues Mail records, lists those not yet sent, and marks a list of mail ids as complete.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.Mail;

import java.util.List;

public interface MailBoxDao {
	
	void addMail(Mail mail);
	
	List<Mail> getNotSendMails();

	void updateMailToComplete (List<Long> mailId);
}
