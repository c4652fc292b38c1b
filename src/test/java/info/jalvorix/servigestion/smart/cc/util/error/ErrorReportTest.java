/*
 * Checks that an exception handed to ACRA arrives as a single mail at a local GreenMail SMTP
 * server. The mail must carry the subject, sender name, recipient and body lines that
 * ErrorSenderFactory's sender writes. A second test checks that a failed send surfaces as
 * ReportSenderException. setUp points the mail.smtp.host and mail.smtp.port system properties at
 * GreenMail, and tearDown clears them. The first test relies on the sender taking its server from
 * these properties.
 */
package info.jalvorix.servigestion.smart.cc.util.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import info.jalvorix.servigestion.smart.cc.ControlCentralApplication;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSenderException;
import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Crash reports go by mail, through ACRA and the app's ErrorSenderFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {
	/**
	 * dynamicPort picks a free port instead of GreenMail's fixed test port.
	 */
	private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

	@Before
	public void setUp() {
		smtp.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
	}

	@After
	public void tearDown() {
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		smtp.stop();
	}

	@Test
	public void aHandledExceptionArrivesAsOneMail() throws Exception {
		ControlCentralApplication app = (ControlCentralApplication) RuntimeEnvironment.getApplication();
		// The terminal id is read first because it must appear both in the sender's name and in
		// the Imei line.
		String id = app.getBusinessBroker().getIdTerminal();
		ACRA.getErrorReporter().handleException(new IllegalStateException("fallo de prueba"));

		// ACRA hands the report over as a started SenderService intent. Robolectric does not run
		// started services by itself, so the service is built and started here.
		Intent sender = shadowOf(app).getNextStartedService();
		assertEquals(SenderService.class.getName(), sender.getComponent().getClassName());
		Robolectric.buildService(SenderService.class, sender).create().startCommand(0, 1);
		// Allows up to 20 s for one mail, since sending goes over real SMTP to GreenMail.
		assertTrue(smtp.waitForIncomingEmail(20000, 1));

		MimeMessage mail = smtp.getReceivedMessages()[0];
		// Exactly one mail is expected, so a duplicate send fails here.
		assertEquals(1, smtp.getReceivedMessages().length);
		assertEquals("Error en Control Central", mail.getSubject());
		assertEquals("Control Central " + id, ((InternetAddress) mail.getFrom()[0]).getPersonal());
		assertEquals("errors@support.example", mail.getAllRecipients()[0].toString());
		String body = (String) mail.getContent();
		// Labels padded to the colon are matched as substrings. The Android and Modelo values
		// vary, so only their labels are checked.
		for (String line : new String[] { "Aplicación : Control Central", "Android    : ", "Modelo     : ",
				"Imei       : " + id, "Stack      : java.lang.IllegalStateException: fallo de prueba" }) {
			assertTrue(line, body.contains(line));
		}
	}

	@Test(expected = ReportSenderException.class) // ACRA then keeps the report to send it again
	public void aMailFailureIsHandedBackToAcra() throws Exception {
		// Stopping GreenMail first leaves nothing listening on the configured port, so the send
		// must fail.
		smtp.stop();
		CrashReportData report = new CrashReportData();
		// The device id goes into CUSTOM_DATA as a "key = value" line, the form the sender reads
		// it from.
		report.put(ReportField.CUSTOM_DATA, ErrorSenderFactory.DEVICE_ID + " = 42\n");
		// The sender is created with a null config and called directly, without ACRA or
		// SenderService.
		new ErrorSenderFactory().create(RuntimeEnvironment.getApplication(), null)
				.send(RuntimeEnvironment.getApplication(), report);
	}
}
