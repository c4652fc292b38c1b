/*
 * Runs the app update from the menu against a local HTTPS MockWebServer, and checks the downloaded
 * file, the install intent and the error toast. It also checks that a disconnection action sent
 * while the activity is paused takes a wake lock and launches AvisoActivity. setUp replaces the
 * JVM-wide default SSLSocketFactory with one that trusts a freshly made certificate. tearDown puts
 * the saved factory back before shutting down the server and the host, so later tests in the same
 * JVM get the usual trust again.
 */
package info.jalvorix.servigestion.smart.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import info.jalvorix.servigestion.smart.cc.services.ActualizacionService;
import info.jalvorix.servigestion.smart.cc.ui.AvisoActivity;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Updating the app from the download server, and the notice shown while the app is in the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndNoticeTest {
	private final AppHost host = new AppHost();
	private final MockWebServer downloads = new MockWebServer();
	private final SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();

	@Before
	public void setUp() throws Exception {
		// The download server under its name, trusted by the JVM as a device trusts a real one.
		HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("downloads.example").build();
		// The false is tunnelProxy: the server expects no proxy CONNECT before TLS.
		downloads.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
		// Until tearDown, connections that use HttpsURLConnection's default factory trust only
		// this certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
				.addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
		downloads.start(InetAddress.getByName("127.0.0.1"), 443);
	}

	@After
	public void tearDown() throws Exception {
		HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
		downloads.shutdown();
		host.stop();
	}

	private MainActivity update() throws Exception {
		// The update starts from the options menu and must first be confirmed in an AlertDialog
		// whose message is realizar_actualizacion. The positive button goes ahead.
		MainActivity activity = host.central(AppHost.DATOS).configurada("1001", "clave").start();
		shadowOf(activity).clickMenuItem(R.id.action_actualizar_app);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.realizar_actualizacion), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return activity;
	}

	@Test
	public void updateDownloadsTheApkAndAsksToInstallIt() throws Exception {
		// 5000 bytes counting up modulo 256 make each position's value distinct within every 256,
		// so a truncated or shifted download fails the array comparison.
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		downloads.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
		MainActivity activity = update();
		// The activity finishing is taken as the sign that the download ended and the installer
		// was asked for.
		host.waitFor(activity::isFinishing);

		// takeRequest gives the first request received, which was for the APK name at the server
		// root.
		assertEquals("/SmartCentral.cc.android.apk", downloads.takeRequest().getPath());
		// The file is expected in the download folder of external storage, under the same name as
		// on the server.
		File file = new File(Environment.getExternalStorageDirectory(), "download/SmartCentral.cc.android.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aFailedDownloadIsReported() throws Exception {
		// A 404 must show as a toast and leave the activity open, unlike the successful path,
		// which finishes it.
		downloads.enqueue(new MockResponse().setResponseCode(404));
		MainActivity activity = update();
		String error = activity.getString(R.string.error_en_la_descarga_del_programa);
		// Waits until the latest toast shows the download error text.
		host.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(!activity.isFinishing());
	}

	@Test
	public void aScreenLaunchedInTheBackgroundWakesTheDeviceWithANotice() throws Exception {
		MainActivity activity = host.central(AppHost.DATOS).configurada("1001", "clave").start();
		// Pausing the activity puts the app in the background before the service sends the action.
		host.activity.pause();
		host.service.get().sendAction(ActualizacionService.ACTION_DESCONEXION_CENTRAL);
		host.idle();

		// The notice must come with a wake lock.
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		String title = activity.getString(R.string.titulo_fragment_desconexion);
		Intent notice = null;
		// Drains every started activity and keeps the last one whose "text" extra is the
		// disconnection title. Other activities may have been started before it.
		for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null;) {
			if (title.equals(started.getStringExtra("text"))) {
				notice = started;
			}
		}
		assertEquals(AvisoActivity.class.getName(), notice.getComponent().getClassName());

		// Replays the captured intent in a new AvisoActivity; setup brings it to a resumed,
		// visible state so its view can be checked.
		AvisoActivity aviso = Robolectric.buildActivity(AvisoActivity.class, notice).setup().get();
		TextView text = aviso.findViewById(R.id.txtAviso);
		assertEquals(title, text.getText().toString());
		// Tapping the text is expected to close the notice.
		text.performClick();
		assertTrue(aviso.isFinishing());
	}
}
