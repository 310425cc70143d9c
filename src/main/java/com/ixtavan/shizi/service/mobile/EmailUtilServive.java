/*
 * Pairs sending methods, which report the outcome as a boolean, with String builders that make
 * message content from approval ids, user names, titles and reasons, or Leave records.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.po.mobile.Leave;

/**
 * 抽象发送邮件（包括html和文本）的发送功能和邮件主题,内容等的组装
 *
 */
public interface EmailUtilServive {
	
	public boolean sendCommonMail(String receiver, String content, String subject);
	
	public boolean sendHtmlMail(String receiver, String content, String subject);
	
	/**
	 * Unlike the other senders, this one takes a separate cc address before content and subject.
	 */
	public boolean sendCcMail(String receiver, String cc, String content, String subject);
	
	public String failContent(String title, String reason);
	
	public String jointContent(long approveId, String userName);
	
	public String succContent(Leave leave);
	
	public String cancelContent(Leave leave);
	
	public String approveContent(long approveId, String userName);
	
}
