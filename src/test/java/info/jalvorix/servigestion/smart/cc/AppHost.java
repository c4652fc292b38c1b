package info.jalvorix.servigestion.smart.cc;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
	/**
	 * Central 1001 (clave "clave"): today six calls in the first seconds after midnight (two
	 * answered, one lost, one queued, two in course on extensions 101 and 103) and one not yet
	 * come; yesterday three calls at 08 and 13 h; two tasks; shifts 0-12 and 12-24 h. Central 2002
	 * is disconnected; 3003 has nothing.
	 */
	public static final String DATOS = """
			{"centrales": [
			 {"central": "1001", "password": "clave",
			  "tareas": [{"fecha": "16/12/2026 09:30:00", "descripcion": "Revisar la cola"},
			             {"fecha": "17/12/2026 10:00:00", "descripcion": "Llamar al proveedor"}],
			  "turnos": [{"descripcion": "Mañana", "desde": 0, "hasta": 12}, {"descripcion": "Tarde", "desde": 12, "hasta": 24}],
			  "llamadas": [
			   {"hora": "00:00:01", "linea": "L1", "remitente": "Taxi", "extension": "101", "operador": "Ana", "espera": 10, "atencion": 100, "estado": 12},
			   {"hora": "00:00:02", "linea": "L2", "remitente": "Hotel", "extension": "102", "operador": "Jordi", "espera": 20, "atencion": 50, "estado": 12},
			   {"hora": "00:00:03", "linea": "L1", "remitente": "Cliente", "espera": 30, "estado": 99},
			   {"hora": "00:00:04", "linea": "L2", "remitente": "Aeropuerto", "estado": 10},
			   {"hora": "00:00:05", "linea": "L1", "remitente": "Taxi", "extension": "101", "operador": "Ana", "estado": 11},
			   {"hora": "00:00:06", "linea": "L3", "remitente": "Hotel", "extension": "103", "operador": "Marta", "estado": 11},
			   {"hora": "23:59:59", "linea": "L1", "remitente": "Futuro", "extension": "101", "operador": "Ana", "espera": 5, "atencion": 5, "estado": 12},
			   {"dias": 1, "hora": "08:10:00", "linea": "L1", "remitente": "Taxi", "extension": "101", "operador": "Ana", "espera": 8, "atencion": 60, "estado": 12},
			   {"dias": 1, "hora": "13:20:00", "linea": "L2", "remitente": "Hotel", "espera": 40, "estado": 99},
			   {"dias": 1, "hora": "13:40:00", "linea": "L2", "remitente": "Hotel", "extension": "102", "operador": "Jordi", "espera": 12, "atencion": 90, "estado": 12}]},
			 {"central": "2002", "password": "clave", "conectada": false},
			 {"central": "3003", "password": "clave"}]}
			""";

	public final ControlCentralApplication app;
	public final ServiceController<ActualizacionService> service;
	public ActivityController<MainActivity> activity;
	/** What the app handed to startService. */
	public Intent started;
	public MockWebServer central;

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
		return central(file);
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

	/**
	 * Fills in the central's form and saves it, as a user would.
	 */
	public void fill(String servidor, String central, String password) {
		View form = screen(R.string.titulo_fragment_datos).getView();
		((EditText) form.findViewById(R.id.edtServidor)).setText(servidor);
		((EditText) form.findViewById(R.id.edtCentral)).setText(central);
		((EditText) form.findViewById(R.id.edtPassword)).setText(password);
		form.findViewById(R.id.btnGuardar).performClick();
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
	 * The screen shown under the given title, as MainActivity tags it: screens by the title's id,
	 * dialogs by its text.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Fragment> T screen(int titleId) {
		FragmentManager fragments = main().getSupportFragmentManager();
		Fragment screen = fragments.findFragmentByTag(String.valueOf(titleId));
		return (T) (screen != null ? screen : fragments.findFragmentByTag(main().getString(titleId)));
	}

	public void stop() throws IOException {
		service.destroy();
		if (central != null) {
			central.shutdown();
		}
	}
}
