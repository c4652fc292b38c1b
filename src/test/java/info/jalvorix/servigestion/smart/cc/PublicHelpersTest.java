/*
 * Tests InformacionAplicacion's version reading from a server and from the installed package, the
 * install and uninstall intents it builds, and HttpConnection.isHostReachable. The tests run under
 * Robolectric's application and need no screen.
 */
package info.jalvorix.servigestion.smart.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import info.jalvorix.servigestion.smart.cc.util.update.InformacionAplicacion;
import info.jalvorix.servigestion.smart.cc.ws.HttpConnection;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's version on the update server and on the device, and host reachability.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest {
	/**
	 * JUnit builds a new test object for each test method, so each test gets its own instance.
	 */
	private final InformacionAplicacion informacion = new InformacionAplicacion(RuntimeEnvironment.getApplication());

	@Test
	public void versionFileOfTheServerGivesItsNumbers() throws Exception {
		MockWebServer server = new MockWebServer();
		// The two queued responses answer the two calls in order. The first has no minimo line and
		// yields two values; the second adds "10" from minimo as a third.
		server.enqueue(new MockResponse().setBody("versionCode = 12;\nversionName = 1.2.3;"));
		server.enqueue(new MockResponse().setBody("versionCode = 12;\nversionName = 1.2.3;\nminimo = 10"));
		try {
			// MockWebServer's queue answers whatever the path is, so using VERSION_FILE here does
			// not change which response comes back.
			String url = server.url("/" + InformacionAplicacion.VERSION_FILE).toString();
			assertArrayEquals(new String[] { "12", "1.2.3" }, informacion.getVersionFromServer(url));
			assertArrayEquals(new String[] { "12", "1.2.3", "10" }, informacion.getVersionFromServer(url));
		} finally {
			server.shutdown();
		}
	}

	@Test
	public void installedVersionIsFoundByTheAppsLabel() {
		// The expected pair is versionCode then versionName of the package whose label is
		// APP_NAME. A label that matches no package gives two empty strings, not null or a shorter
		// array.
		assertArrayEquals(new String[] { "1", "1.0" }, informacion.getInstallPackageVersionInfo(InformacionAplicacion.APP_NAME));
		assertArrayEquals(new String[] { "", "" }, informacion.getInstallPackageVersionInfo("Otra"));
	}

	@Test
	public void installAndUninstallIntents() {
		Intent install = informacion.installApplication("x", "/sdcard/download/", InformacionAplicacion.APK_NAME);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The expected URI is the plain concatenation of folder and file name, which is why the
		// folder ends in a slash.
		assertEquals(Uri.fromFile(new File("/sdcard/download/" + InformacionAplicacion.APK_NAME)), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		Intent uninstall = informacion.unInstallApplication(InformacionAplicacion.PACKAGE_NAME);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// getSchemeSpecificPart drops the URI's scheme, so only the bare package name is compared.
		assertEquals("info.jalvorix.servigestion.smart.cc", uninstall.getData().getSchemeSpecificPart());
	}

	@Test
	public void hostIsReachableOnlyWhileItsPortListens() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
			assertTrue(HttpConnection.isHostReachable("127.0.0.1", port, 1000));
		}
		// Once try-with-resources has closed the socket, nothing listens on that port, so the same
		// probe must now fail.
		assertFalse(HttpConnection.isHostReachable("127.0.0.1", port, 1000));
	}
}
