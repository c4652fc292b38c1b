package info.jalvorix.servigestion.smart.cc.util.mail;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text mails over SMTP; the server is the JVM's mail.smtp.host and mail.smtp.port.
 */
public class EMailSender {

	/**
	 * cc, when given, adds copy recipients (comma-separated). Failures are thrown to the caller.
	 */
	public void sendMail(String asunto, String cuerpo, String cc, String from, String to) throws MessagingException {
		MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		if (cc != null) {
			message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		}
		message.setSubject(asunto, "UTF-8");
		message.setText(cuerpo, "UTF-8");
		Transport.send(message);
	}
}
