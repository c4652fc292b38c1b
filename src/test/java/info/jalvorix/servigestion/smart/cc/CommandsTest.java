package info.jalvorix.servigestion.smart.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.entity.Llamada;
import info.jalvorix.servigestion.smart.cc.model.BusinessBroker;
import info.jalvorix.servigestion.smart.cc.util.Utils;
import info.jalvorix.servigestion.smart.cc.ws.HttpConnection;
import info.jalvorix.servigestion.smart.cc.ws.json.ConsultarEstadoCentralCommand;
import info.jalvorix.servigestion.smart.cc.ws.json.ConsultarHorasCommand;
import info.jalvorix.servigestion.smart.cc.ws.json.ConsultarLlamadasCommand;
import info.jalvorix.servigestion.smart.cc.ws.json.ConsultarTurnosCommand;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import central.CentralWebService;

/**
 * The rules the jobs rest on: how the commands read the server's answers and error codes, and how
 * the broker maps them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
	private final MockWebServer server = new MockWebServer();

	@After
	public void tearDown() throws Exception {
		// Shuts down the shared server after every test, whether or not the test started it.
		server.shutdown();
	}

	/**
	 * Queues one body per expected request, served in order, and points a new connection at /ws on
	 * the mock.
	 */
	private HttpConnection connection(String... answers) throws Exception {
		for (String answer : answers) {
			server.enqueue(new MockResponse().setBody(answer));
		}
		HttpConnection connection = new HttpConnection();
		connection.setUrl(server.url("/ws").toString());
		return connection;
	}

	private static Aplicacion aplicacion() {
		Aplicacion aplicacion = new Aplicacion();
		aplicacion.setCentral("1001");
		aplicacion.setPassword("clave");
		return aplicacion;
	}

	@Test
	public void errorCodesOfTheAnswers() throws Exception {
		ConsultarLlamadasCommand command = new ConsultarLlamadasCommand(aplicacion());
		// A nonzero error from the server is kept as it is.
		command.process(connection("{\"error\": -5}"));
		assertEquals(-5, command.getError());

		command = new ConsultarLlamadasCommand(aplicacion());
		command.process(connection("{\"error\": 1, \"data\": {\"milis\": 1234}}"));
		assertEquals(1, command.getError());
		// With a nonzero error, the milis in data are still read.
		assertEquals(1234, command.getMilis());

		command = new ConsultarLlamadasCommand(aplicacion());
		command.process(connection("{\"error\": 0, \"data\": {}}"));
		// Error 0 without milis is turned into 100.
		assertEquals(100, command.getError()); // no milis

		command = new ConsultarLlamadasCommand(aplicacion());
		command.process(connection("<html>busy</html>"));
		// A body that is not JSON also ends in 100.
		assertEquals(100, command.getError());

		HttpConnection closed = connection();
		// The connection's URL is taken before the shutdown, so the request then fails to connect
		// and gives 99.
		server.shutdown();
		command = new ConsultarLlamadasCommand(aplicacion());
		command.process(closed);
		assertEquals(99, command.getError());
	}

	@Test
	public void requestCarriesTheCommandAndItsParameters() throws Exception {
		Calendar tarde = Calendar.getInstance();
		tarde.set(2026, Calendar.MARCH, 5, 17, 45, 10);
		new ConsultarHorasCommand(aplicacion(), tarde.getTime()).process(connection("{\"error\": 0, \"data\": {\"milis\": 1}}"));
		JSONObject params = new JSONObject(server.takeRequest().getBody().readUtf8()).getJSONObject("params");

		assertEquals("cho", params.getString("ws"));
		assertEquals("1001", params.getString("central"));
		assertEquals("clave", params.getString("password"));
		assertEquals("cc", params.getString("app"));
		// The hours command uses ws "cho". The time 17:45:10 is dropped from fecha, leaving
		// midnight of the same day in Utils.FORMATO_FECHA.
		assertEquals("05/03/2026 00:00:00", params.getString("fecha"));
	}

	@Test
	public void statusAnswerIsReadWithItsDefaults() throws Exception {
		ConsultarEstadoCentralCommand command = new ConsultarEstadoCentralCommand(aplicacion());
		command.process(connection("{\"error\": 0, \"data\": {\"milis\": 1, \"total_llamadas\": 4,"
				+ " \"llamadas\": [{\"linea\": \"L1\", \"remitente\": \"Taxi\", \"tiempo\": 30}],"
				+ " \"tareas\": [{\"fecha\": \"16/12/2026 09:30:00\", \"descripcion\": \"Revisar\"}]}}"));

		assertEquals(0, command.getError());
		assertEquals(4, command.getTotalLlamadas());
		// Fields missing from the answer fall back to defaults: 0 lost calls, an empty extension
		// and state 0 for the call, and a null url_servidor. The task's date is parsed as
		// Utils.parseString would parse it.
		assertEquals(0, command.getTotalLlamadasPerdidas());
		Llamada llamada = command.getLlamadas().get(0);
		assertEquals("", llamada.getExtension());
		assertEquals(0, llamada.getEstado());
		assertEquals(Utils.parseString("16/12/2026 09:30:00"), command.getTareas().get(0).getFecha());
		assertNull(command.getUrlServidor());
	}

	@Test
	public void missingRequiredFieldsEndInError100() throws Exception {
		ConsultarLlamadasCommand llamadas = new ConsultarLlamadasCommand(aplicacion());
		llamadas.process(connection("{\"error\": 0, \"data\": {\"milis\": 1, \"llamadas\": ["
				+ "{\"linea\": \"L1\", \"remitente\": \"Taxi\", \"tiempo\": 3, \"estado\": 12},"
				+ "{\"linea\": \"L2\", \"remitente\": \"Hotel\", \"tiempo\": 4}]}}"));
		// The second call lacks estado, so the command ends in 100. The call read before it stays
		// in the list.
		assertEquals(100, llamadas.getError());
		assertEquals(1, llamadas.getLlamadas().size());

		ConsultarTurnosCommand turnos = new ConsultarTurnosCommand(aplicacion(), new Date());
		// A shift with only descripcion and anuladas is also refused with 100.
		turnos.process(connection("{\"error\": 0, \"data\": {\"milis\": 1, \"turnos\": [{\"descripcion\": \"T\", \"anuladas\": 0}]}}"));
		assertEquals(100, turnos.getError());
	}

	@Test
	public void hoursOfTodayStopAtTheCurrentHourAndPastDaysKeepThemAll() throws Exception {
		int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String answer = "{\"error\": 0, \"data\": {\"milis\": 1, \"turnos\": ["
				+ "{\"tiempo\": " + hora + ", \"total_llamadas\": 2, \"anuladas\": 1},"
				+ "{\"tiempo\": " + (hora + 1) + ", \"total_llamadas\": 3, \"anuladas\": 0}]}}";
		ConsultarHorasCommand hoy = new ConsultarHorasCommand(aplicacion(), new Date());
		hoy.process(connection(answer));
		// For today, only rows up to the current hour are kept, so the next hour's row is dropped.
		assertEquals(1, hoy.getHoras().size());
		assertEquals(0, hoy.getHoras().get(0).getTiempoMedioEspera());

		Calendar ayer = Calendar.getInstance();
		ayer.add(Calendar.DAY_OF_MONTH, -1);
		ConsultarHorasCommand pasado = new ConsultarHorasCommand(aplicacion(), ayer.getTime());
		pasado.process(connection(answer));
		assertEquals(2, pasado.getHoras().size());

		Calendar manana = Calendar.getInstance();
		manana.add(Calendar.DAY_OF_MONTH, 1);
		ConsultarHorasCommand futuro = new ConsultarHorasCommand(aplicacion(), manana.getTime());
		futuro.process(connection(answer));
		// A past day keeps both rows, and a future day keeps none.
		assertTrue(futuro.getHoras().isEmpty());
	}

	/** The broker against HTTPS answers on the central's port, under its names. */
	private MockWebServer central(String... answers) throws Exception {
		MockWebServer central = CentralWebService.https();
		for (String answer : answers) {
			central.enqueue(new MockResponse().setBody(answer));
		}
		central.start(InetAddress.getByName("127.0.0.1"), CentralWebService.PUERTO);
		return central;
	}

	private static BusinessBroker broker() {
		// Uses the application's own broker with server 1, central 1001 and password clave.
		BusinessBroker broker = ((ControlCentralApplication) RuntimeEnvironment.getApplication()).getBusinessBroker();
		broker.setServidor("1");
		broker.setCentral("1001");
		broker.setPassword("clave");
		return broker;
	}

	@Test
	public void brokerMapsTheStatusErrors() throws Exception {
		MockWebServer central = central("{\"error\": -5}", "{\"error\": -2, \"data\": {\"milis\": 1}}");
		try {
			BusinessBroker broker = broker();
			// Server error -5 gives a return of 1 and leaves lastError null. The next answer, -2,
			// gives -1 with the message that the web service does not exist.
			assertEquals(1, broker.consultarEstadoCentral());
			assertNull(broker.getLastError());
			assertEquals(-1, broker.consultarEstadoCentral());
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_existe_ws), broker.getLastError());
		} finally {
			central.shutdown();
		}
		assertEquals(-1, broker().consultarEstadoCentral());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_comunicaciones), broker().getLastError());
	}

	@Test
	public void aCentralWhoseCertificateIsNotTrustedIsNotReached() throws Exception {
		HeldCertificate certificado = new HeldCertificate.Builder().addSubjectAlternativeName("cf01.server.example").build();
		server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificado).build().sslSocketFactory(), false);
		server.enqueue(new MockResponse().setBody("{\"error\": 0, \"data\": {\"milis\": 1}}"));
		server.start(InetAddress.getByName("127.0.0.1"), CentralWebService.PUERTO);

		// The certificate is built here and not trusted by the app, so the handshake fails. The
		// broker returns -1 before any request reaches the server.
		assertEquals(-1, broker().consultarEstadoCentral());
		assertEquals(0, server.getRequestCount());
	}

	@Test
	public void brokerKeepsTheRedirectOfTheStatusAnswer() throws Exception {
		server.enqueue(new MockResponse().setBody("{\"error\": 0, \"data\": {\"milis\": 2, \"total_llamadas\": 9}}"));
		server.start();
		MockWebServer central = central("{\"error\": 0, \"data\": {\"milis\": 1, \"url_servidor\": \"" + server.url("/ws") + "\"}}");
		try {
			BusinessBroker broker = broker();
			assertEquals(0, broker.consultarEstadoCentral());
			// The first answer redirects to the second server through url_servidor. The second
			// poll goes there and reads total 9, and that server sees exactly one request.
			assertEquals(0, broker.consultarEstadoCentral());
			assertEquals(9, broker.getAplicacion().getTotalLlamadas());
			assertEquals(1, server.getRequestCount());
		} finally {
			central.shutdown();
		}
	}

	@Test
	public void failedCentralChangeRollsTheServerBack() throws Exception {
		MockWebServer central = central("{\"error\": -3, \"data\": {\"milis\": 1}}");
		try {
			BusinessBroker broker = broker();
			Map<String, String> datos = new HashMap<String, String>();
			datos.put("servidor", "2");
			datos.put("central", "2002");
			datos.put("password", "otra");

			// Error -3 on the central change ("mdc") returns false with the parse error message.
			// The server goes back to 1 in both the broker and the preferences, and the stored
			// central stays 1001.
			assertEquals(false, broker.modificarDatosCentral(datos));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_al_parsear_el_ws), broker.getLastError());
			assertEquals("1", broker.getServidor());
			assertEquals("1", broker.getPreferences().getServidor());
			assertEquals("1001", broker.getPreferences().getCentral());
			assertEquals("mdc", new JSONObject(central.takeRequest().getBody().readUtf8()).getJSONObject("params").getString("ws"));
		} finally {
			central.shutdown();
		}
	}
}
