/*
 * Checks what the first start of MainActivity sets up through AppHost, and that the resource ids
 * in the committed R match those aapt generated. The first test reads Robolectric's shadows right
 * after start: the keyboard, notifications, permission request, started service, bound connections
 * and registered receivers. The second test parses target/aapt/R.java with regular expressions. It
 * compares each int field that the committed R also declares.
 */
package info.jalvorix.servigestion.smart.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import info.jalvorix.servigestion.smart.cc.services.ActualizacionService;
import info.jalvorix.servigestion.smart.cc.ui.misc.ModificarDatosCentralFragment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void firstStartOpensTheCentralFormAndStartsPolling() {
		MainActivity activity = host.start();

		// The screen is looked up by its title resource, and it must be the central's data form.
		assertTrue(host.screen(R.string.titulo_fragment_datos) instanceof ModificarDatosCentralFragment);
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The form is expected to open the soft keyboard at once.
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		assertEquals(activity.getString(R.string.app_name), activity.getActionBar().getTitle());

		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) takes the first notification posted. Its content text is expected to name the
		// screen shown.
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(activity.getString(R.string.titulo_fragment_datos),
				shadowOf(notification).getContentText().toString());
		assertNotNull(notifications.getNotificationChannel(notification.getChannelId())); // else Android 8+ drops it

		// containsAll lets the app ask for more permissions than these three.
		List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS)));

		// host.started holds the service intent AppHost saw started; its component must be
		// ActualizacionService.
		assertEquals(ActualizacionService.class.getName(), host.started.getComponent().getClassName());
		// Exactly one service connection is bound after start.
		assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
		// Only the first registered receiver is checked.
		ShadowApplication.Wrapper receiver = shadowOf(host.app).getRegisteredReceivers().get(0);
		assertTrue(receiver.broadcastReceiver instanceof CambioEstadosReceiver);
		assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags); // no other app's broadcast reaches it
	}

	@Test
	public void committedIdsAreTheOnesAaptGave() throws Exception {
		String aapt = new String(Files.readAllBytes(Paths.get("target/aapt/R.java")), StandardCharsets.UTF_8);
		// Each match is one nested class. Group 1 is its name, and group 2 is its body up to a
		// closing brace indented by four spaces. DOTALL lets the body span lines.
		Matcher types = Pattern.compile("class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(aapt);
		int compared = 0;
		while (types.find()) {
			// Only "int name=0x..;" fields with lowercase hex match, so int[] fields are skipped.
			Matcher fields = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(types.group(2));
			while (fields.find()) {
				// A field aapt lists but the committed R lacks yields null and is skipped, so only
				// names both declare are compared.
				Field committed = field(types.group(1), fields.group(1));
				if (committed != null) {
					// The message names type.field so a failure points at the mismatched id.
					// getInt(null) reads the static field.
					assertEquals(types.group(1) + "." + fields.group(1), (int) Integer.decode(fields.group(2)),
							committed.getInt(null));
					compared++;
				}
			}
		}
		// This floor keeps the test from passing silently when the patterns match little or
		// nothing.
		assertTrue(compared > 100);
	}

	private static Field field(String type, String name) {
		try {
			// Reflection names nested classes with a dollar sign, so R's string ids live in
			// R$string.
			return Class.forName(R.class.getName() + "$" + type).getField(name);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
