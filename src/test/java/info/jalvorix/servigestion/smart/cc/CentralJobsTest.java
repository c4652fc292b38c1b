package info.jalvorix.servigestion.smart.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.jalvorix.servigestion.smart.cc.ui.misc.ConsultarHorasFragment;
import info.jalvorix.servigestion.smart.cc.ui.misc.SeleccionarIdiomaFragment;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The central's screens and actions, each run from MainActivity, as a user runs it, against the
 * stand-in web service.
 */
@RunWith(RobolectricTestRunner.class)
public class CentralJobsTest {
	/**
	 * JUnit builds a new instance for each test, so each test has its own host and service
	 * controller over the Robolectric application.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/**
	 * Stores the central in the preferences first, so the app skips the form and opens the status
	 * screen. It returns as soon as that fragment exists, which can be before any poll has been
	 * drawn.
	 */
	private MainActivity status(String central) throws Exception {
		host.central(AppHost.DATOS).configurada(central, "clave").start();
		host.waitFor(() -> host.screen(R.string.titulo_fragment_estado_central) != null);
		return host.main();
	}

	/** Status screen after the central's first poll. */
	private View polled() throws Exception {
		MainActivity activity = status("1001");
		// The status fragment appears before its data. A total of six is today's calls in DATOS
		// without the one not yet come, so it shows that the first poll has been answered and
		// drawn.
		host.waitFor(() -> text(R.string.titulo_fragment_estado_central, R.id.total_llamadas)
				.equals(activity.getString(R.string.subtitulo_total_llamadas, "6")));
		return view(R.string.titulo_fragment_estado_central);
	}

	private View view(int screen) {
		return host.screen(screen).getView();
	}

	private String text(int screen, int id) {
		return ((TextView) view(screen).findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the adapter as well as the screen, because the list is filled only once its query
	 * answers; a null adapter means the data has not arrived.
	 */
	private ListView list(int screen, int id) throws Exception {
		host.waitFor(() -> host.screen(screen) != null && ((ListView) view(screen).findViewById(id)).getAdapter() != null);
		return (ListView) view(screen).findViewById(id);
	}

	private View row(ListView list, int position) {
		// Asks the adapter for a row with no view to recycle. The result is a row built for the
		// test, not one attached to the ListView on screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void configuringTheCentralStoresItAndOpensTheStatusScreen() throws Exception {
		// There is no configurada call, so the app starts on the central's form and the central is
		// stored only through fill and its save button.
		host.central(AppHost.DATOS).start();
		host.fill("1", "1001", "clave");
		host.waitFor(() -> host.screen(R.string.titulo_fragment_estado_central) != null);

		assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
		assertEquals("1001", host.app.getBusinessBroker().getPreferences().getCentral());
		assertEquals("clave", host.app.getBusinessBroker().getPreferences().getPassword());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
		MainActivity activity = status("1001");
		shadowOf(activity).clickMenuItem(R.id.action_configurar);
		host.waitFor(() -> host.screen(R.string.titulo_fragment_datos) != null);

		// Server 2 with a wrong password is refused. After the refusal, both the stored preference
		// and the broker still hold server 1.
		host.fill("2", "1001", "mala");
		host.waitFor(() -> activity.getString(R.string.error_clave_incorrecta).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", host.app.getBusinessBroker().getPreferences().getServidor());
		assertEquals("1", host.app.getBusinessBroker().getServidor());

		int requests = host.central.getRequestCount();
		host.fill("1", "", "clave");
		assertEquals(activity.getString(R.string.error_debe_de_introducir_la_central), ShadowToast.getTextOfLatestToast());
		host.fill("1", "1001", "");
		assertEquals(activity.getString(R.string.error_debe_de_introducir_la_clave), ShadowToast.getTextOfLatestToast());
		Thread.sleep(100);
		assertTrue(host.central.getRequestCount() - requests <= 1); // at most one status poll
		assertEquals("clave", host.app.getBusinessBroker().getPreferences().getPassword());
	}

	@Test
	public void statusScreenShowsTheCountersQualityAndLiveCalls() throws Exception {
		View screen = polled();
		MainActivity activity = host.main();

		// From DATOS, the call in state 99 is the one lost, the one in state 10 is queued, and the
		// two in state 11 occupy extensions 101 and 103.
		assertEquals(activity.getString(R.string.subtitulo_total_perdidas, "1"), text(R.string.titulo_fragment_estado_central, R.id.total_perdidas));
		assertEquals(activity.getString(R.string.subtitulo_en_cola, "1"), text(R.string.titulo_fragment_estado_central, R.id.en_cola));
		assertEquals(activity.getString(R.string.subtitulo_extensiones, "2"), text(R.string.titulo_fragment_estado_central, R.id.extensiones_ocupadas));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tareas).getVisibility());
		TextView calidad = (TextView) screen.findViewById(R.id.calidad);
		// 83,33 is 5 of today's 6 calls not lost, that is 5 * 100.0 / 6 = 83.333, shown with a
		// comma as the decimal mark. This value draws in #FA8258, while the empty central in the
		// next test gets #FF0040.
		assertEquals(activity.getString(R.string.subtitulo_porcentaje, "83,33"), calidad.getText().toString());
		assertEquals(Color.parseColor("#FA8258"), calidad.getCurrentTextColor());

		ListView llamadas = list(R.string.titulo_fragment_estado_central, R.id.lstLlamadas);
		// Only the live calls are listed: the queued one and the two in course. The queued caller
		// comes first, in red, and the next row's extension is blue.
		assertEquals(3, llamadas.getAdapter().getCount());
		TextView cola = row(llamadas, 0).findViewById(R.id.remitente);
		assertEquals("Aeropuerto", cola.getText().toString());
		assertEquals(Color.RED, cola.getCurrentTextColor());
		assertEquals(Color.BLUE, ((TextView) row(llamadas, 1).findViewById(R.id.extension)).getCurrentTextColor());
	}

	@Test
	public void aCentralWithoutCallsHidesTasksAndShowsQualityInRed() throws Exception {
		MainActivity activity = status("3003");
		host.waitFor(() -> host.central.getRequestCount() >= 2);
		View screen = view(R.string.titulo_fragment_estado_central);

		assertEquals(View.GONE, screen.findViewById(R.id.tareas).getVisibility());
		assertEquals(Color.parseColor("#FF0040"), ((TextView) screen.findViewById(R.id.calidad)).getCurrentTextColor());
		assertEquals(activity.getString(R.string.subtitulo_total_llamadas, "0"), text(R.string.titulo_fragment_estado_central, R.id.total_llamadas));
	}

	@Test
	public void callsOfTheDayShowAStateIconPerCall() throws Exception {
		// Tapping the total opens today's calls. The icons follow the states in DATOS order: 12 is
		// green, 99 red, 10 orange and 11 blue.
		polled().findViewById(R.id.total_llamadas).performClick();
		ListView llamadas = list(R.string.titulo_fragment_consultar_llamadas, R.id.lstLlamadas);

		assertEquals(6, llamadas.getAdapter().getCount());
		int[] iconos = { R.drawable.check_green, R.drawable.check_green, R.drawable.check_red, R.drawable.check_orange,
				R.drawable.check_blue, R.drawable.check_blue };
		for (int i = 0; i < iconos.length; i++) {
			ImageView estado = row(llamadas, i).findViewById(R.id.estado);
			assertEquals(iconos[i], shadowOf(estado.getDrawable()).getCreatedFromResId());
		}
		View primera = row(llamadas, 0);
		// The hour drops its seconds, and the time 110 is the first call's waiting time of 10 plus
		// its attention time of 100.
		assertEquals("00:00", ((TextView) primera.findViewById(R.id.hora)).getText().toString());
		assertEquals("110", ((TextView) primera.findViewById(R.id.tiempo)).getText().toString());
	}

	@Test
	public void hoursOfTodayAndOfAPastDay() throws Exception {
		// Tapping the lost total opens the hours screen. All of today's calls fall in hour 00, so
		// there is one row: 6 in total, 5 answered and 1 lost.
		polled().findViewById(R.id.total_perdidas).performClick();
		ListView horas = list(R.string.titulo_fragment_consultar_horas, R.id.lstHoras);
		assertEquals(1, horas.getAdapter().getCount());
		assertEquals("6", text(R.string.titulo_fragment_consultar_horas, R.id.dia_total));
		assertEquals("5", text(R.string.titulo_fragment_consultar_horas, R.id.dia_contestadas));
		assertEquals("1", text(R.string.titulo_fragment_consultar_horas, R.id.dia_perdidas));

		View fila = row(horas, 0);
		fila.findViewById(R.id.plus_minus).performClick();
		assertEquals(View.VISIBLE, fila.findViewById(R.id.tiempos).getVisibility());
		// 75s is the mean attention time of the two answered calls, (100 + 50) / 2.
		assertEquals("75s", ((TextView) fila.findViewById(R.id.segundos_atencion)).getText().toString());

		view(R.string.titulo_fragment_consultar_horas).findViewById(R.id.btnFecha).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's maximum date is not after now, so future days cannot be chosen.
		assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
		Calendar ayer = Calendar.getInstance();
		ayer.add(Calendar.DAY_OF_MONTH, -1);
		ConsultarHorasFragment fragment = host.screen(R.string.titulo_fragment_consultar_horas);
		// The day is handed to the fragment's onDateSet directly, in place of picking it through
		// the dialog's widgets, and the query runs only when Consultar is clicked.
		fragment.onDateSet(picker.getDatePicker(), ayer.get(Calendar.YEAR), ayer.get(Calendar.MONTH), ayer.get(Calendar.DAY_OF_MONTH));
		view(R.string.titulo_fragment_consultar_horas).findViewById(R.id.btnConsultar).performClick();
		host.waitFor(() -> "3".equals(text(R.string.titulo_fragment_consultar_horas, R.id.dia_total)));
		// Yesterday's three calls fall in hours 08 and 13, giving two rows in the same ListView's
		// new adapter.
		assertEquals(2, horas.getAdapter().getCount());
	}

	@Test
	public void shiftsOfTheDayWithTheirOperators() throws Exception {
		// Tapping the busy extensions opens the shifts screen. There are two shifts, 0-12 and
		// 12-24 h.
		polled().findViewById(R.id.extensiones_ocupadas).performClick();
		ListView turnos = list(R.string.titulo_fragment_consultar_turnos, R.id.lstTurnos);

		assertEquals(2, turnos.getAdapter().getCount());
		// 3 matches today's two answered calls plus the lost one. 75 is again (100 + 50) / 2.
		assertEquals("3", text(R.string.titulo_fragment_consultar_turnos, R.id.dia_total));
		assertEquals("2", text(R.string.titulo_fragment_consultar_turnos, R.id.dia_contestadas));
		assertEquals("75", text(R.string.titulo_fragment_consultar_turnos, R.id.dia_segundos));
		assertEquals("1", text(R.string.titulo_fragment_consultar_turnos, R.id.dia_perdidas));
		View manana = row(turnos, 0);
		assertEquals("Mañana", ((TextView) manana.findViewById(R.id.turno)).getText().toString());
		// A shift's row lists one operator per line, next to that operator's attention seconds,
		// 100 for Ana and 50 for Jordi.
		assertEquals("Ana\nJordi", ((TextView) manana.findViewById(R.id.nombre)).getText().toString());
		assertEquals("100\n50", ((TextView) manana.findViewById(R.id.segundos)).getText().toString());
	}

	@Test
	public void tasksOfTheLastStatus() throws Exception {
		polled().findViewById(R.id.tareas).performClick();
		ListView tareas = list(R.string.titulo_fragment_consultar_tareas, R.id.lstTareas);

		assertEquals(2, tareas.getAdapter().getCount());
		View primera = row(tareas, 0);
		// The tasks come from the last status answer, and the date is shown without its seconds.
		assertEquals("16/12/2026 09:30", ((TextView) primera.findViewById(R.id.fecha)).getText().toString());
		assertEquals("Revisar la cola", ((TextView) primera.findViewById(R.id.descripcion)).getText().toString());
	}

	@Test
	public void languageSwitchesTheStringsAndIsStored() throws Exception {
		polled();
		MainActivity activity = host.main();
		shadowOf(activity).clickMenuItem(R.id.action_seleccionar_idioma);
		host.waitFor(() -> host.screen(R.string.titulo_fragment_seleccionar_idioma) != null);
		// Choosing Catalan closes the dialog and redraws the status screen in Catalan. The choice
		// is also stored in the preferences as "ca".
		view(R.string.titulo_fragment_seleccionar_idioma).findViewById(R.id.chkCatala).performClick();

		host.waitFor(() -> host.screen(R.string.titulo_fragment_seleccionar_idioma) == null
				&& text(R.string.titulo_fragment_estado_central, R.id.total_llamadas).equals("Total trucades: 6"));
		assertEquals("ca", host.app.getBusinessBroker().getPreferences().getIdioma());

		shadowOf(activity).clickMenuItem(R.id.action_seleccionar_idioma);
		host.waitFor(() -> host.screen(R.string.titulo_fragment_seleccionar_idioma) != null);
		// Cancelling a second time leaves the language already applied, "ca", in the application
		// data, and the string resources stay Catalan.
		view(R.string.titulo_fragment_seleccionar_idioma).findViewById(R.id.btnCancelar).performClick();
		host.waitFor(() -> host.screen(R.string.titulo_fragment_seleccionar_idioma) == null);
		assertEquals("ca", host.app.getBusinessBroker().getAplicacion().getIdioma());
		assertEquals("Estat de la central", activity.getString(R.string.titulo_fragment_estado_central));

		// A language dialog built without arguments must still create its view.
		SeleccionarIdiomaFragment.newInstance(null).show(activity.getSupportFragmentManager(), "sin parametros");
		host.idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("sin parametros").getView());
	}

	@Test
	public void aDisconnectedCentralShowsTheNoticeWhoseButtonExits() throws Exception {
		// Central 2002 is marked disconnected in DATOS, so the poll leads to the disconnection
		// notice rather than to data.
		MainActivity activity = status("2002");
		host.waitFor(() -> host.screen(R.string.titulo_fragment_desconexion) != null);
		view(R.string.titulo_fragment_desconexion).findViewById(R.id.btnAceptarAvisoDesconexion).performClick();
		host.idle();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void backReturnsToTheStatusScreenAndThenExits() throws Exception {
		polled().findViewById(R.id.total_llamadas).performClick();
		list(R.string.titulo_fragment_consultar_llamadas, R.id.lstLlamadas);
		MainActivity activity = host.main();

		activity.onBackPressed();
		host.idle();
		// The first back removes the calls screen and leaves the status screen, stack entry 1, on
		// top.
		assertEquals(1, activity.getFragmentController().lastFragment());
		assertNotNull(host.screen(R.string.titulo_fragment_estado_central));
		assertNull(host.screen(R.string.titulo_fragment_consultar_llamadas));

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The second back finishes the activity and unbinds its one service connection.
		assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
	}

	@Test
	public void savedStateRestoresTheScreenStackAndTheBrokerData() throws Exception {
		polled().findViewById(R.id.total_llamadas).performClick();
		list(R.string.titulo_fragment_consultar_llamadas, R.id.lstLlamadas);
		// Notification 100 carries, in its content intent, the screen stack as an int array. Its
		// last entry, 4, is the calls screen now showing.
		Notification notification = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		int[] stack = shadowOf(notification.contentIntent).getSavedIntent().getIntArrayExtra("fragmentsStack");
		assertEquals(4, stack[stack.length - 1]); // the notification's intent restores the current screen
		Bundle saved = new Bundle();
		host.activity.saveInstanceState(saved);
		host.activity.pause().stop().destroy();

		host.central.shutdown(); // no poll may refresh the data meanwhile
		host.app.getFragmentController().reset(); // as a new process would have it
		host.app.getBusinessBroker().getAplicacion().setTotalLlamadas(0);
		host.activity = Robolectric.buildActivity(MainActivity.class).setup(saved);
		host.idle();

		assertEquals(4, host.main().getFragmentController().lastFragment());
		Fragment llamadas = host.screen(R.string.titulo_fragment_consultar_llamadas);
		assertNotNull(llamadas);
		assertEquals(6, host.app.getBusinessBroker().getAplicacion().getTotalLlamadas());
	}
}
