/*
 * Holds the app's connection settings (language, IMEI, password, server, central) together with
 * summary counters and the current lists of calls and tasks. setPreferences fills the settings
 * from a Preferences object, while toJSONObject and set write and read back the settings and
 * counters as JSON under the key constants below. The lists and lastError are never part of the
 * JSON, so they have to be set again after a restore.
 */
package info.jalvorix.servigestion.smart.cc.entity;

import info.jalvorix.servigestion.smart.cc.storage.Preferences;
import info.jalvorix.servigestion.smart.cc.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Aplicacion {

	/**
	 * JSON keys shared by toJSONObject and set; renaming one breaks reading data that was written
	 * earlier.
	 */
	private static final String CENTRAL = "CENTRAL";
	
	private static final String EXTENSIONES_OCUPADAS = "EXTENSIONES_OCUPADAS";
	
	private static final String IDIOMA = "IDIOMA";
	
	private static final String IMEI = "IMEI";

	private static final String LLAMADAS_EN_COLA = "LLAMADAS_EN_COLA";

	private static final String NUMERO_TAREAS = "NUMERO_TAREAS";

	private static final String PASSWORD = "PASSWORD";
	
	private static final String SERVIDOR = "SERVIDOR";

	private static final String TOTAL_LLAMADAS = "TOTAL_LLAMADAS";

	private static final String TOTAL_LLAMADAS_PERDIDAS = "TOTAL_LLAMADAS_PERDIDAS";
	
	private String central;

	/**
	 * Defaults to "es", the same value set uses when the key is absent.
	 */
	private String idioma = "es";

	private String imei;

	/**
	 * Kept only in memory: neither toJSONObject nor set touches it.
	 */
	private String lastError;
	
	private String password;

	private String servidor;

	private int totalLlamadas = 0;

	private int totalLlamadasPerdidas = 0;

	private int llamadasEnCola = 0;
	
	private int extensionesOcupadas = 0;

	private int numeroTareas = 0;

	/**
	 * Null until setLlamadas is called; callers must handle null.
	 */
	private List<Llamada> llamadas = null;

	private List<Tarea> tareas = null;

	public Aplicacion() {

	}

	public String getIdioma() {
		return idioma;
	}

	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public String getCentral() {
		return central;
	}

	public void setCentral(String central) {
		this.central = central;
	}

	public String getLastError() {
		return lastError;
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}

	public void setTotalLlamadas(int totalLlamadas) {
		this.totalLlamadas = totalLlamadas;
	}

	public int getTotalLlamadas() {
		return totalLlamadas;
	}

	public void setTotalLlamadasPerdidas(int totalLlamadasPerdidas) {
		this.totalLlamadasPerdidas = totalLlamadasPerdidas;
	}

	public int getTotalLlamadasPerdidas() {
		return totalLlamadasPerdidas;
	}

	public void setLlamadasEnCola(int llamadasEnCola) {
		this.llamadasEnCola = llamadasEnCola;
	}

	public int getLlamadasEnCola() {
		return llamadasEnCola;
	}

	public void setExtensionesOcupadas(int extensionesOcupadas) {
		this.extensionesOcupadas = extensionesOcupadas;
	}

	public int getExtensionesOcupadas() {
		return extensionesOcupadas;
	}

	public void setNumeroTareas(int numeroTareas) {
		this.numeroTareas = numeroTareas;
	}

	public int getNumeroTareas() {
		return numeroTareas;
	}

	/**
	 * Derived instead of stored, e.g. 120 total and 15 lost give 105 answered.
	 */
	public int getTotalLlamadasContestadas() {
		return totalLlamadas - totalLlamadasPerdidas;
	}

	/**
	 * Passes the answered count and the total to Utils.porcentaje, so the result changes whenever
	 * either counter is set.
	 */
	public double getPorcentaje() {
		return Utils.porcentaje(getTotalLlamadasContestadas(),
				getTotalLlamadas());
	}

	public void setLlamadas(List<Llamada> llamadas) {
		this.llamadas = llamadas;
	}

	public List<Llamada> getLlamadas() {
		return llamadas;
	}

	public void setTareas(List<Tarea> tareas) {
		this.tareas = tareas;
	}

	public List<Tarea> getTareas() {
		return tareas;
	}

	/**
	 * The preferences argument must be non-null. Language is copied only when Preferences has one,
	 * so the current value (at first "es") survives. Server, central and password are always
	 * overwritten, even with null.
	 */
	public void setPreferences(Preferences preferences) {

		if (preferences.getIdioma() != null)
			setIdioma(preferences.getIdioma());

		setServidor(preferences.getServidor());

		setCentral(preferences.getCentral());

		setPassword(preferences.getPassword());
	}

	/**
	 * org.json drops a key when put receives null, so null settings are left out of the output. On
	 * reading, set turns a missing language into "es" and a missing server into "1", not null.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(IDIOMA, getIdioma());
		json.put(IMEI, getImei());
		json.put(PASSWORD, getPassword());
		json.put(SERVIDOR, getServidor());
		json.put(CENTRAL, getCentral());
		json.put(TOTAL_LLAMADAS, getTotalLlamadas());
		json.put(TOTAL_LLAMADAS_PERDIDAS, getTotalLlamadasPerdidas());
		json.put(LLAMADAS_EN_COLA, getLlamadasEnCola());
		json.put(EXTENSIONES_OCUPADAS, getExtensionesOcupadas());
		json.put(NUMERO_TAREAS, getNumeroTareas());

		return json;
	}
	
	/**
	 * Each field is set in order, and getString or getInt can throw JSONException partway through.
	 * A non-numeric TOTAL_LLAMADAS, for example, leaves the earlier settings already replaced.
	 * Absent keys fall back to defaults and never keep the previous value.
	 */
	public void set(final String ficheroJSON) throws JSONException {
		JSONObject json = new JSONObject(ficheroJSON);
		setIdioma(json.has(IDIOMA) ? json.getString(IDIOMA) : "es");
		setImei(json.has(IMEI) ? json.getString(IMEI) : null);
		setServidor(json.has(SERVIDOR) ? json.getString(SERVIDOR) : "1");
		setCentral(json.has(CENTRAL) ? json.getString(CENTRAL) : null);
		setPassword(json.has(PASSWORD) ? json.getString(PASSWORD) : null);
		setTotalLlamadas(json.has(TOTAL_LLAMADAS) ? json
				.getInt(TOTAL_LLAMADAS) : 0);
		setTotalLlamadasPerdidas(json.has(TOTAL_LLAMADAS_PERDIDAS) ? json
				.getInt(TOTAL_LLAMADAS_PERDIDAS) : 0);
		setLlamadasEnCola(json.has(LLAMADAS_EN_COLA) ? json
				.getInt(LLAMADAS_EN_COLA) : 0);
		setExtensionesOcupadas(json.has(EXTENSIONES_OCUPADAS) ? json
				.getInt(EXTENSIONES_OCUPADAS) : 0);
		setNumeroTareas(json.has(NUMERO_TAREAS) ? json
				.getInt(NUMERO_TAREAS) : 0);
	}
	
}
