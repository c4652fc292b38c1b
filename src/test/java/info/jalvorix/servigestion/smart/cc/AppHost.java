package info.jalvorix.servigestion.smart.cc;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import info.jalvorix.servigestion.smart.cc.services.ActualizacionService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import central.CentralWebService;

/**
 * Does the host's part, as Android would: builds the polling service for the app's bindService and
 * startService, launches MainActivity and runs the main looper while background work goes on.
 */
public class AppHost {
	public final ControlCentralApplication app;
	public final ServiceController<ActualizacionService> service;
	public ActivityController<MainActivity> activity;
	/** What the app handed to startService. */
	public Intent started;
	private MockWebServer central;

	public AppHost() {
		app = (ControlCentralApplication) RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(ActualizacionService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ActualizacionService.class),
				service.get().onBind(null));
	}

	/**
	 * Starts the stand-in of the central's web service with the given data.
	 */
	public AppHost central(String datos) throws Exception {
		File file = File.createTempFile("centrales", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), datos.getBytes(StandardCharsets.UTF_8));
		central = CentralWebService.start(file);
		return this;
	}

	public AppHost central(File datos) throws Exception {
		central = CentralWebService.start(datos);
		return this;
	}

	/**
	 * Stores a configured central as the form would, before the app starts.
	 */
	public AppHost configurada(String central, String password) {
		app.getBusinessBroker().getPreferences().setServidor("1");
		app.getBusinessBroker().getPreferences().setCentral(central);
		app.getBusinessBroker().getPreferences().setPassword(password);
		return this;
	}

	public MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup();
		started = shadowOf(app).getNextStartedService();
		if (started != null) {
			service.withIntent(started).startCommand(0, 1);
		}
		idle();
		return activity.get();
	}

	public MainActivity main() {
		return activity.get();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most.
	 */
	public void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/**
	 * The screen shown under the given title, as MainActivity tags it.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Fragment> T screen(int titleId) {
		return (T) main().getSupportFragmentManager().findFragmentByTag(String.valueOf(titleId));
	}

	public void stop() throws IOException {
		service.destroy();
		if (central != null) {
			central.shutdown();
		}
	}
}
