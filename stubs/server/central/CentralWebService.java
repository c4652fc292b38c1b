/*
 * Stand-in for the central's web service (https://cf01.server.example:9998/smartbarnataxi.ws/services/ws),
 * which can't be had here. It answers the app's JSON commands (cec, cll, cho, ctu, mdc) from a data file
 * of centrals, their tasks, shifts and calls; HTTP and TLS are MockWebServer's. The names reach it
 * through the hosts file stubs/hosts, given to the JVM as -Djdk.net.hosts.file.
 */
package central;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CentralWebService extends Dispatcher {
	public static final int PUERTO = 9998;
	public static final String PATH = "/smartbarnataxi.ws/services/ws";

	private static final int EN_COLA = 10;
	private static final int EN_CURSO = 11;
	private static final int ATENDIDA = 12;
	private static final int PERDIDA = 99;

	private final JSONArray centrales;

	public CentralWebService(File datos) throws IOException, JSONException {
		centrales = new JSONObject(new String(Files.readAllBytes(datos.toPath()), StandardCharsets.UTF_8))
				.getJSONArray("centrales");
	}

	/**
	 * Starts the service over HTTPS on 127.0.0.1:9998 with the data of the given file.
	 */
	public static MockWebServer start(File datos) throws IOException, JSONException, GeneralSecurityException {
		MockWebServer server = https();
		server.setDispatcher(new CentralWebService(datos));
		server.start(InetAddress.getByName("127.0.0.1"), PUERTO);
		return server;
	}

	/**
	 * A MockWebServer that speaks HTTPS under the central's names, not yet started. Its key, which the
	 * build makes (pom.xml), is also the JVM's trust store, as a device trusts the real service.
	 */
	public static MockWebServer https() throws IOException, GeneralSecurityException {
		char[] clave = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore almacen = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			almacen.load(in, clave);
		}
		KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		claves.init(almacen, clave);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(claves.getKeyManagers(), null, null);
		MockWebServer server = new MockWebServer();
		server.useHttps(tls.getSocketFactory(), false);
		return server;
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) {
		if (!PATH.equals(request.getPath()) || !"POST".equals(request.getMethod())) {
			return new MockResponse().setResponseCode(404);
		}
		String respuesta;
		try {
			respuesta = responder(request.getBody().readUtf8()).toString();
		} catch (JSONException e) {
			respuesta = "{\"error\":-4,\"data\":{\"milis\":" + System.currentTimeMillis() + "}}";
		}
		return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(respuesta);
	}

	/**
	 * Answers one request body: {"error": n, "data": {"milis": ..., ...}}, without data for -5.
	 */
	JSONObject responder(String peticion) throws JSONException {
		JSONObject data = new JSONObject();
		JSONObject respuesta = new JSONObject().put("error", 0).put("data", data);
		Date ahora = new Date();
		data.put("milis", ahora.getTime());

		JSONObject params;
		try {
			params = new JSONObject(peticion).getJSONObject("params");
		} catch (JSONException e) {
			return respuesta.put("error", -3);
		}
		JSONObject central = buscarCentral(params.optString("central"), params.optString("password"));
		String ws = params.optString("ws");
		if (central == null) {
			return respuesta.put("error", 1);
		}
		try {
			switch (ws) {
			case "mdc":
				break;
			case "cec":
				if (!central.optBoolean("conectada", true)) {
					return new JSONObject().put("error", -5);
				}
				estado(central, ahora, data);
				break;
			case "cll":
				data.put("llamadas", llamadasDelDia(central, ahora));
				break;
			case "cho":
				data.put("turnos", horas(central, fecha(params), ahora));
				break;
			case "ctu":
				data.put("turnos", turnos(central, fecha(params), ahora));
				break;
			default:
				return respuesta.put("error", -2);
			}
		} catch (JSONException | ParseException e) {
			return respuesta.put("error", -3);
		}
		return respuesta;
	}

	private JSONObject buscarCentral(String codigo, String password) throws JSONException {
		for (int i = 0; i < centrales.length(); i++) {
			JSONObject central = centrales.getJSONObject(i);
			if (central.getString("central").equals(codigo) && central.getString("password").equals(password)) {
				return central;
			}
		}
		return null;
	}

	private void estado(JSONObject central, Date ahora, JSONObject data) throws JSONException, ParseException {
		int total = 0, perdidas = 0, enCola = 0;
		Set<String> extensiones = new HashSet<String>();
		JSONArray activas = new JSONArray();
		for (Llamada llamada : llamadas(central, hoy(ahora), ahora)) {
			total++;
			if (llamada.estado == PERDIDA) {
				perdidas++;
			} else if (llamada.estado == EN_COLA || llamada.estado == EN_CURSO) {
				if (llamada.estado == EN_COLA) {
					enCola++;
				} else {
					extensiones.add(llamada.extension);
				}
				activas.put(llamada.toJSON(ahora));
			}
		}
		JSONArray tareas = central.optJSONArray("tareas");
		data.put("total_llamadas", total).put("total_perdidas", perdidas).put("en_cola", enCola)
				.put("extensiones_ocupadas", extensiones.size()).put("llamadas", activas)
				.put("numero_tareas", tareas == null ? 0 : tareas.length()).put("tareas", tareas == null ? new JSONArray() : tareas);
		if (central.has("url_servidor")) {
			data.put("url_servidor", central.getString("url_servidor"));
		}
	}

	private JSONArray llamadasDelDia(JSONObject central, Date ahora) throws JSONException, ParseException {
		JSONArray lista = new JSONArray();
		for (Llamada llamada : llamadas(central, hoy(ahora), ahora)) {
			lista.put(llamada.toJSON(ahora).put("fecha", formato().format(llamada.inicio)));
		}
		return lista;
	}

	private JSONArray horas(JSONObject central, Date dia, Date ahora) throws JSONException, ParseException {
		Map<Integer, List<Llamada>> porHora = new LinkedHashMap<Integer, List<Llamada>>();
		for (Llamada llamada : llamadas(central, dia, ahora)) {
			Calendar c = Calendar.getInstance();
			c.setTime(llamada.inicio);
			int hora = c.get(Calendar.HOUR_OF_DAY);
			if (!porHora.containsKey(hora)) {
				porHora.put(hora, new ArrayList<Llamada>());
			}
			porHora.get(hora).add(llamada);
		}
		JSONArray lista = new JSONArray();
		for (Map.Entry<Integer, List<Llamada>> hora : porHora.entrySet()) {
			int atendidas = 0, perdidas = 0, espera = 0, atencion = 0, esperaPerdidas = 0;
			for (Llamada llamada : hora.getValue()) {
				if (llamada.estado == ATENDIDA) {
					atendidas++;
					espera += llamada.espera;
					atencion += llamada.atencion;
				} else if (llamada.estado == PERDIDA) {
					perdidas++;
					esperaPerdidas += llamada.espera;
				}
			}
			lista.put(new JSONObject().put("tiempo", hora.getKey()).put("total_llamadas", hora.getValue().size())
					.put("anuladas", perdidas).put("segundos_espera", media(espera, atendidas))
					.put("segundos_atencion", media(atencion, atendidas))
					.put("segundos_espera_perdidas", media(esperaPerdidas, perdidas)));
		}
		return lista;
	}

	private JSONArray turnos(JSONObject central, Date dia, Date ahora) throws JSONException, ParseException {
		List<Llamada> llamadas = llamadas(central, dia, ahora);
		JSONArray turnos = central.optJSONArray("turnos");
		JSONArray lista = new JSONArray();
		for (int i = 0; turnos != null && i < turnos.length(); i++) {
			JSONObject turno = turnos.getJSONObject(i);
			int perdidas = 0;
			Map<String, int[]> operadores = new LinkedHashMap<String, int[]>();
			for (Llamada llamada : llamadas) {
				Calendar c = Calendar.getInstance();
				c.setTime(llamada.inicio);
				int hora = c.get(Calendar.HOUR_OF_DAY);
				if (hora < turno.getInt("desde") || hora >= turno.getInt("hasta")) {
					continue;
				}
				if (llamada.estado == PERDIDA) {
					perdidas++;
				} else if (llamada.estado == ATENDIDA) {
					if (!operadores.containsKey(llamada.operador)) {
						operadores.put(llamada.operador, new int[2]);
					}
					operadores.get(llamada.operador)[0]++;
					operadores.get(llamada.operador)[1] += llamada.atencion;
				}
			}
			JSONArray aOperadores = new JSONArray();
			for (Map.Entry<String, int[]> operador : operadores.entrySet()) {
				aOperadores.put(new JSONObject().put("nombre", operador.getKey())
						.put("realizadas", operador.getValue()[0]).put("segundos", operador.getValue()[1]));
			}
			lista.put(new JSONObject().put("descripcion", turno.getString("descripcion"))
					.put("anuladas", perdidas).put("operadores", aOperadores));
		}
		return lista;
	}

	/**
	 * The calls of the central that began on the given day and not later than now.
	 */
	private List<Llamada> llamadas(JSONObject central, Date dia, Date ahora) throws JSONException, ParseException {
		List<Llamada> lista = new ArrayList<Llamada>();
		JSONArray llamadas = central.optJSONArray("llamadas");
		for (int i = 0; llamadas != null && i < llamadas.length(); i++) {
			Llamada llamada = new Llamada(llamadas.getJSONObject(i), hoy(ahora));
			if (!llamada.inicio.after(ahora) && hoy(llamada.inicio).equals(dia)) {
				lista.add(llamada);
			}
		}
		return lista;
	}

	private static int media(int suma, int cuantas) {
		return cuantas == 0 ? 0 : suma / cuantas;
	}

	private static Date fecha(JSONObject params) throws JSONException, ParseException {
		return hoy(formato().parse(params.getString("fecha")));
	}

	/**
	 * Midnight of the day of the given moment.
	 */
	private static Date hoy(Date momento) {
		Calendar c = Calendar.getInstance();
		c.setTime(momento);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static SimpleDateFormat formato() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	}

	/**
	 * One call of the data: "dias" before today at "hora" (HH:mm:ss).
	 */
	private static class Llamada {
		final Date inicio;
		final String linea, remitente, extension, operador;
		final int espera, atencion, estado;

		Llamada(JSONObject json, Date hoy) throws JSONException, ParseException {
			Calendar c = Calendar.getInstance();
			c.setTime(hoy);
			c.add(Calendar.DAY_OF_MONTH, -json.optInt("dias", 0));
			Calendar hora = Calendar.getInstance();
			hora.setTime(new SimpleDateFormat("HH:mm:ss").parse(json.getString("hora")));
			c.set(Calendar.HOUR_OF_DAY, hora.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, hora.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, hora.get(Calendar.SECOND));
			inicio = c.getTime();
			linea = json.getString("linea");
			remitente = json.getString("remitente");
			extension = json.optString("extension", "");
			operador = json.optString("operador", "");
			espera = json.optInt("espera", 0);
			atencion = json.optInt("atencion", 0);
			estado = json.getInt("estado");
		}

		/**
		 * tiempo: seconds since the call began while it is queued or in course, else its whole length.
		 */
		JSONObject toJSON(Date ahora) throws JSONException {
			boolean activa = estado == EN_COLA || estado == EN_CURSO;
			int tiempo = activa ? (int) ((ahora.getTime() - inicio.getTime()) / 1000) : espera + atencion;
			return new JSONObject().put("linea", linea).put("remitente", remitente).put("extension", extension)
					.put("tiempo", tiempo).put("estado", estado);
		}
	}
}
