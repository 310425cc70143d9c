// Stand-in for the maker's MailService (com.ixtavan.commons.lang.utils.mail): sends one HTML mail
// through JavaMail to the SMTP server the given settings name (mail.smtp.host, mail.smtp.port and the
// other standard JavaMail keys), from mail.from to the comma-separated addresses of mail.to, with the
// files at the given paths attached (null or empty paths are skipped).
package com.ixtavan.commons.lang.utils.mail;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

public abstract class MailService {

    public static void send(Properties props, String subject, String content, String[] attachments) {
        try {
            Session session = Session.getInstance(props);
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(props.getProperty("mail.from")));
            message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(props.getProperty("mail.to", "")));
            message.setSubject(subject, "UTF-8");
            message.setSentDate(new Date());

            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            body.setContent(content, "text/html;charset=UTF-8");
            multipart.addBodyPart(body);
            if (attachments != null) {
                for (String path : attachments) {
                    if (path == null || path.isEmpty()) {
                        continue;
                    }
                    File file = new File(path);
                    MimeBodyPart part = new MimeBodyPart();
                    part.setDataHandler(new DataHandler(new FileDataSource(file)));
                    part.setFileName(MimeUtility.encodeText(file.getName(), "UTF-8", null));
                    multipart.addBodyPart(part);
                }
            }
            message.setContent(multipart);
            message.saveChanges();
            Transport.send(message);
        } catch (MessagingException | UnsupportedEncodingException e) {
            throw new IllegalStateException("can not send mail \"" + subject + "\"", e);
        }
    }
}
