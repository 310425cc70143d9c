/*
 * Builds and sends the leave-workflow notification mails. Three send methods share one pattern:
 * create a MimeMessage from the injected JavaMailSender, pick recipients by envName, set a fixed
 * sender and display name, set body and subject, send, and report the outcome as a boolean instead
 * of throwing. The content methods build the bodies that callers pass to those senders: plain-text
 * CRLF notices for an approved, rejected or withdrawn leave and for an approver, plus an HTML
 * approver notice. The two approver bodies load the leave through LeaveDao by id, while the others
 * take a Leave or names from the caller. Leave type codes become text through
 * LeaveDateUtil.getLeaveTypeDesc, and times are formatted by LeaveDateUtil.getStart and getEnd.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.mobile.LeaveDao;
import com.ixtavan.shizi.po.mobile.Leave;
import com.ixtavan.shizi.service.mobile.EmailUtilServive;
import com.ixtavan.shizi.util.LeaveDateUtil;

import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

@Service
public class EmailUtilServiveImpl implements EmailUtilServive {
	/**
	 * Deployment name that decides the recipients: prod and beta mail the real user, test
	 * redirects everything to fixed test mailboxes, and any other value adds no recipient at all.
	 */
	@Value("${env.name}")
	private String envName;
	
	public static Logger logger = LoggerFactory.getLogger(EmailUtilServiveImpl.class);
	@Autowired
	private JavaMailSender mailSender;
	
	@Autowired
	private LeaveDao leaveDao;
	
	@Override
	public boolean sendCommonMail(String receiver, String content, String subject){
		logger.debug("content-->{}",content);
		MimeMessage message = mailSender.createMimeMessage();
		// The helper is built without multipart mode, so the message carries a single body and no
		// attachments.
		MimeMessageHelper email = new MimeMessageHelper(message);
		try {
			if ("prod".equals(envName)) {
				// receiver is a bare account name and the fixed mail domain is appended here, so
				// passing a full address would produce a doubled domain.
				email.addTo(receiver + "@company.example");
			} else if ("test".equals(envName)) {
				email.addTo("test-user@company.example");
			} else if ("beta".equals(envName)) {
				email.addTo(receiver + "@company.example");
			}
			// Sender address and display name are the same for every mail; setFrom with a personal
			// name can throw UnsupportedEncodingException, which the catch below also absorbs.
			email.setFrom("erp-notice@company.example","ERP系统通知");
			
			email.setText(content);
			email.setSubject(subject);
			mailSender.send(message);
			return true;
		} catch (Exception e) {
			// Any failure, whether in building an address or in sending, is logged at debug level
			// only and becomes a false return.
			logger.debug("send mail error", e);
		}
		return false;
	}
	
	
	
	@Override
	public boolean sendHtmlMail(String receiver, String content, String subject){
		logger.debug("content-->{}", content);
		
		MimeMessage message = mailSender.createMimeMessage();
		MimeMessageHelper email = new MimeMessageHelper(message);
		try {
			if ("prod".equals(envName)) {
				email.addTo(receiver + "@company.example");
			} else if ("test".equals(envName)) {
				email.addTo("test-user@company.example");
			} else if ("beta".equals(envName)) {
				email.addTo(receiver + "@company.example");
			}
			email.setFrom("erp-notice@company.example", "ERP系统通知");
			
			// The true flag marks the body as HTML, which is the only difference from
			// sendCommonMail; it suits markup such as the result of approveContent.
			email.setText(content, true);

			email.setSubject(subject);
			mailSender.send(message);
			return true;
		} catch (Exception e) {
			logger.debug("send mail error", e);
		}
		return false;
	}
	
	@Override
	public boolean sendCcMail(String receiver, String cc, String content, String subject){
		logger.info("content-->{}",content);
		MimeMessage message = mailSender.createMimeMessage();
		MimeMessageHelper email = new MimeMessageHelper(message);
		// cc is a comma-separated list of account names and must not be null, because split runs
		// before the try and its exception would reach the caller instead of becoming false. For
		// example, "li,wang" yields two cc addresses, each with the domain appended.
		String[] ccStrings = cc.split(",");
		for (int i = 0; i < ccStrings.length; i++) {
			ccStrings[i] = ccStrings[i] + "@company.example";
			logger.info("抄送人-->{}",ccStrings[i]);
		}
		logger.info("收件人-->{}",receiver);
		try {
			if ("prod".equals(envName)) {
				email.addTo(receiver + "@company.example");
				email.setCc(ccStrings);
			} else if ("test".equals(envName)) {
				email.addTo("test-user@company.example");
				// In test the real cc list is discarded and replaced by two fixed test mailboxes,
				// so test mails never reach the real cc recipients.
				String[] ca = new String[] {"test-cc@company.example","test-user@company.example"};
				email.setCc(ca);
			} else if ("beta".equals(envName)) {
				email.addTo(receiver + "@company.example");
				email.setCc(ccStrings);
			}
			email.setFrom("erp-notice@company.example","ERP系统通知");
			
			email.setText(content);
			email.setSubject(subject);
			mailSender.send(message);
			return true;
		} catch (Exception e) {
			logger.debug("send mail error", e);
		}
		return false;
	}
	
	
	@Override
	public String succContent(Leave leave){
		// Maps leave type codes to the names used in the sentence and the detail lines below.
		Map<Integer, String> LeaveType = LeaveDateUtil.getLeaveTypeDesc();		
		 logger.debug("leaveDao.getLeaveDetail-->{}",leave);
		 StringBuffer msg = new StringBuffer();
		 // Lines end with CRLF, the line break used in plain-text mail bodies.
		 msg.append("Dear all").append("，").append("\r\n");
		 msg.append("\r\n");
		 msg.append(leave.getUserName()).append("的")
		 	.append(LeaveType.get(leave.getType())).append("申请已经通过，请各位知悉。").append("\r\n");
		 msg.append("\r\n");
		 msg.append("    姓名：").append(leave.getUserName()).append("\r\n");
		 msg.append("    所在部门：").append(leave.getDepartment()).append("\r\n");
		 // getTime hands epoch milliseconds to the LeaveDateUtil formatters, so startTime and
		 // endTime must both be set on the Leave.
		 msg.append("    开始时间：").append(LeaveDateUtil.getStart(leave.getStartTime().getTime())).append("\r\n");
		 msg.append("    结束时间：").append(LeaveDateUtil.getEnd(leave.getEndTime().getTime())).append("\r\n");
		 msg.append("    休假天数：").append(leave.getDay()).append("天").append("\r\n");
		 msg.append("\r\n");
		 msg.append("示例科技eHR系统").append("\r\n");
		 return msg.toString();
	}
	
	
	@Override
	public String failContent(String userName, String leaveTypeDes){
		 // Takes only a user name and an already resolved type description, so unlike the other
		 // builders it needs no Leave object and no type lookup.
		 StringBuffer msg = new StringBuffer();
		 msg.append("Dear ").append(userName).append("，").append("\r\n");
		 msg.append("\r\n");
		 msg.append("您的").append(leaveTypeDes).append("申请未能通过，请打开示例APP查看详情。").append("\r\n");
		 msg.append("\r\n");
		 msg.append("示例科技eHR系统").append("\r\n");
		 return msg.toString();
	}
	
	
	
	@Override
	public String cancelContent(Leave leave){
		Map<Integer, String> LeaveType = LeaveDateUtil.getLeaveTypeDesc();		
		String status = null;
		// Status 2 is worded as under approval and 1 as awaiting leave; the chosen word is placed
		// before the leave type in the withdrawal sentence.
		if(leave.getStatus() ==2){
			status = "审批中";
		}else if(leave.getStatus() ==1){
			status = "待休";
		}
		 logger.debug("leaveDao.getLeaveDetail-->{}",leave);
		 StringBuffer msg = new StringBuffer();
		 msg.append("Dear all").append("，").append("\r\n");
		 msg.append("\r\n");
		 msg.append(leave.getUserName()).append("撤回了").append(status).append(LeaveType.get(leave.getType())).append("申请，请各位知悉。").append("\r\n");
		 msg.append("\r\n");
		 msg.append("    姓名：").append(leave.getUserName()).append("\r\n");
		 msg.append("    所在部门：").append(leave.getDepartment()).append("\r\n");
		 msg.append("    开始时间：").append(LeaveDateUtil.getStart(leave.getStartTime().getTime())).append("\r\n");
		 msg.append("    结束时间：").append(LeaveDateUtil.getEnd(leave.getEndTime().getTime())).append("\r\n");
		 msg.append("    休假天数：").append(leave.getDay()).append("天").append("\r\n");
		 msg.append("\r\n");
		 msg.append("示例科技eHR系统").append("\r\n");
		 return msg.toString();
	}

	
	/**
	 * 给审批人发的普通邮件正文:
	 * 休假类型、开始时间、结束时间、天数、事由、工作交接情况(没有则显示无)及APP下载地址
	 */
	@Override
	public String jointContent(long leaveId , String approver){
		 // Reloads the leave from the DAO by id instead of taking a Leave object, so the mail
		 // shows the stored record.
		 Leave  leave = leaveDao.getLeaveDetail(leaveId);
		 logger.debug("leaveDao.getLeaveDetail-->{}",leave);
		 StringBuffer msg = new StringBuffer();
		 msg.append("Dear ").append(approver).append("，").append("\r\n");
		 msg.append("\r\n");
		 msg.append("员工").append(leave.getUserName()).append("发起了一个休假申请，快打开示例APP查看并进行审批。").append("\r\n");
		 msg.append("\r\n");
		 msg.append("休假类型：").append(LeaveDateUtil.getLeaveTypeDesc().get(leave.getType())).append("\r\n");
		 msg.append("休假开始时间：").append(LeaveDateUtil.getStart(leave.getStartTime().getTime())).append("\r\n");
		 msg.append("休假结束时间：").append(LeaveDateUtil.getEnd(leave.getEndTime().getTime())).append("\r\n");
		 msg.append("休假天数：").append(leave.getDay()).append("天").append("\r\n");
		 msg.append("休假事由：").append(leave.getReason()).append("\r\n");
		 // A null or empty handover note prints 无 (none), so the handover line is always present.
		 if(leave.getWorkAgent() != null && !leave.getWorkAgent().equals("") ){
			 msg.append("工作交接情况：").append(leave.getWorkAgent()).append("\r\n");
		 }else{
			 msg.append("工作交接情况：").append("无").append("\r\n");
		 }
		 msg.append("\r\n");
		 msg.append("\r\n");
		 msg.append("\r\n");
		 msg.append("示例APP下载地址： http://download.app.example/mobile").append("\r\n");
		 msg.append("\r\n");
		 msg.append("示例科技eHR系统");
		return msg.toString();
	}
	
	/**
	 * 给审批人发的html邮件正文:
	 * 休假类型、开始时间、结束时间、天数、事由、工作交接情况(没有则显示无)、APP下载地址及二维码
	 */
	@Override
	public String approveContent(long leaveId , String approver){
		 // Carries the same data as jointContent, rendered as HTML for sendHtmlMail.
		 Leave  leave = leaveDao.getLeaveDetail(leaveId);
		 logger.debug("leaveDao.getLeaveDetail-->{}",leave);
		 StringBuffer sb = new StringBuffer();
		 sb.append("<html><body>");
		 // Values that users type (approver, user name, reason, handover note) go through
		 // escapeHtml so their characters cannot change the markup; the type name, dates and day
		 // count are appended unescaped.
		 sb.append("<div>Dear ").append(escapeHtml(approver)).append(",</div><br>");
		 sb.append("<div>员工").append(escapeHtml(leave.getUserName())).append("发起了一个休假申请，快打开示例APP查看并进行审批。</div><br>");
		 sb.append("<div>&nbsp&nbsp&nbsp&nbsp").append("休假类型：").append(LeaveDateUtil.getLeaveTypeDesc().get(leave.getType())).append("</div>");
		 sb.append("<div>&nbsp&nbsp&nbsp&nbsp").append("休假开始时间：").append(LeaveDateUtil.getStart(leave.getStartTime().getTime())).append("</div>");
		 sb.append("<div>&nbsp&nbsp&nbsp&nbsp").append("休假结束时间：").append(LeaveDateUtil.getEnd(leave.getEndTime().getTime())).append("</div>");
		 sb.append("<div>&nbsp&nbsp&nbsp&nbsp").append("休假天数：").append(leave.getDay()).append("天").append("</div>");
		 sb.append("<div>&nbsp&nbsp&nbsp&nbsp").append("休假事由：").append(escapeHtml(leave.getReason())).append("</div>");
		 if(leave.getWorkAgent() != null && !leave.getWorkAgent().equals("") ){
			 sb.append("<div>&nbsp&nbsp&nbsp&nbsp").append("工作交接情况：").append(escapeHtml(leave.getWorkAgent())).append("</div>");
		 }else{
			 sb.append("<div>&nbsp&nbsp&nbsp&nbsp").append("工作交接情况：").append("无").append("</div>");
		 }
		 sb.append("<br>");
		 sb.append("<br>");
		 sb.append("<div>示例APP下载地址:").append("<a href='http://download.app.example/mobile'>http://download.app.example/mobile</a></div>");
		 sb.append("<br>");
		 sb.append("<div>或扫描下方二维码直接下载:</div><br>");
		 // The QR image is referenced by URL rather than embedded, so the mail client has to load
		 // it remotely.
		 sb.append("<div><img src='http://file.app.example/0crm/dimen.jpg' /></div><br>");
		 sb.append("示例科技eHR系统");
		 sb.append("</body></html>");
		 
		return sb.toString();
	}

	/**
	 * Escapes the five HTML-significant characters, for example a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. Null is returned as null, so the caller appends "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// Starting capacity equals the input length; the builder grows when entities make the
		// output longer.
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	
}
