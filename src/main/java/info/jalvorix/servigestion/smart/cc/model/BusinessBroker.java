/*
 * Keeps the central's data in one Aplicacion object and connects the screens, the stored
 * preferences and the server. The Aplicacion is built on first use with the terminal id and the
 * Preferences. Setters for server, central and password write to both the Aplicacion and
 * Preferences. Each query builds a command from the Aplicacion, runs it over one shared
 * HttpConnection and returns what the command read, and the connection is rebuilt when the
 * configured server changes. Error codes become localized messages stored as lastError, and dump
 * and load move the Aplicacion to and from JSON text.
 */
package info.jalvorix.servigestion.smart.cc.model;

import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import info.jalvorix.servigestion.smart.cc.ControlCentralApplication;
import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.entity.HoraCentralita;
import info.jalvorix.servigestion.smart.cc.entity.Llamada;
import info.jalvorix.servigestion.smart.cc.entity.Tarea;
import info.jalvorix.servigestion.smart.cc.entity.Turno;
import info.jalvorix.servigestion.smart.cc.storage.Preferences;
import info.jalvorix.servigestion.smart.cc.ws.HttpConnection;
import info.jalvorix.servigestion.smart.cc.ws.json.ConsultarEstadoCentralCommand;
import info.jalvorix.servigestion.smart.cc.ws.json.ConsultarHorasCommand;
import info.jalvorix.servigestion.smart.cc.ws.json.ConsultarLlamadasCommand;
import info.jalvorix.servigestion.smart.cc.ws.json.ConsultarTurnosCommand;
import info.jalvorix.servigestion.smart.cc.ws.json.ModificarDatosCentralCommand;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * Clase que contiene la l&oacute;gica de negocio de la central.<br/>
 * Esta clase contiene el contexto de la aplicaci&oacute;n, que se obtiene como parametro
 * en el constructor desde el objeto aplicaci&oacute;n.
 *
 */
public class BusinessBroker {

	/**
	 * Codes returned by consultarEstadoCentral and actualizarIdioma: 0 means new data to show, 1
	 * means the central disconnected and -1 means nothing to announce.
	 */
	public static final int BROADCAST_ACTUALIZAR_DATOS = 0;
	public static final int BROADCAST_DESCONEXION_CENTRAL = BROADCAST_ACTUALIZAR_DATOS + 1;
	public static final int BROADCAST_SIN_AVISO = -1;

	private static final String TAG = "BusinessBroker";

	/**
	 * Value handed to setIntervaloActualizacion from the constructor.
	 */
	private static final int SEGUNDOS_A_ACTUALIZAR = 1;

	/* Contenedor de los datos (preferencias) de la aplicación */
	private Aplicacion aplicacion;

	/* Conector con el servidor */
	private HttpConnection serverConnection;

	/**
	 * Gives the context, resources and content resolver; preferences is built by getPreferences on
	 * first use.
	 */
	private ControlCentralApplication application;
	private Preferences preferences;
	/**
	 * Aplicacion and the connection stay null until first needed, but the interval is passed on at
	 * once, so application must already be usable here.
	 */
	public BusinessBroker(ControlCentralApplication application) {
		aplicacion = null;
		serverConnection = null;
		this.application = application;
		setIntervaloActualizacion(SEGUNDOS_A_ACTUALIZAR);
	}

	/**
	 * Built only once; getIdTerminal may store a generated serial number in preferences, so the
	 * first call can write to storage.
	 */
	public Aplicacion getAplicacion() {
		if (aplicacion == null) {
			aplicacion = new Aplicacion();
			aplicacion.setImei(getIdTerminal());
			aplicacion.setPreferences(getPreferences());
		}
		return aplicacion;
	}


	/**
	 * Devuelve el objeto con los las preferencias de usuario. 
	 */
	public Preferences getPreferences() {
		if (preferences == null) {
			preferences = new Preferences(application.getApplicationContext());
		}
		return preferences;
	}


	/**
	 * A JSONException is logged and turned into an empty string, so callers always get a non-null
	 * value.
	 */
	public String dump() {
		String datos;
		try {
			datos = getAplicacion().toJSONObject().toString();
		} catch (JSONException e) {
			Log.e(TAG, "DUMP", e);
			datos = "";
		}
		return datos;
	}

	/**
	 * A JSONException is only logged, so a bad string never reaches the caller as an error.
	 */
	public void load(String datos) {
		try {
			getAplicacion().set(datos);
		} catch (JSONException e) {
			Log.e(TAG, "LOAD", e);
		}
	}

	/**
	 * Only drops the connection; getServerConnection builds a new one on the next server call.
	 */
	public void reset() {
		if (serverConnection != null) {
			serverConnection.disconnect();
			serverConnection = null;
		}
	}

	/**
	 * With no language set nothing changes; otherwise the code becomes the default Locale and the
	 * resources are updated so later getString calls use it.
	 */
	public void configureLocale() {
		if (getAplicacion().getIdioma() != null) {
			Locale myLocale = new Locale(getAplicacion().getIdioma());
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			application.getResources().updateConfiguration(config,
					application.getResources().getDisplayMetrics());
			Log.i("BB", "Locale " + getAplicacion().getIdioma());
		}
	}


	/**
	 * Changing the server also makes getServerConnection replace the connection on its next call,
	 * because it compares against this value.
	 */
	public void setServidor(String servidor) {
		getAplicacion().setServidor(servidor);
		getPreferences().setServidor(servidor);
	}

	public void setCentral(String central) {
		getAplicacion().setCentral(central);
		getPreferences().setCentral(central);
	}

	public void setIntervaloActualizacion(int actualizar) {
		application.setIntervaloActualizacion(actualizar);
	}


	public String getServidor() {
		return getAplicacion().getServidor();
	}

	public String getCentral() {
		return getAplicacion().getCentral();
	}


	public void setPassword(String password) {
		getAplicacion().setPassword(password);
		getPreferences().setPassword(password);
	}

	public String getPassword() {
		return getAplicacion().getPassword();
	}


	/**
	 * Kept only in memory, unlike server, central and password, which also go to Preferences.
	 */
	public void setLastError(String lastError) {
		getAplicacion().setLastError(lastError);
	}

	public String getLastError() {
		return getAplicacion().getLastError();
	}


	/**
	 * Stores the current language, then refreshes the central and returns its broadcast code.
	 */
	public int actualizarIdioma() {
		getPreferences().setIdioma(getAplicacion().getIdioma());
		return consultarEstadoCentral();
	}


	/* Lógica */
	public int consultarEstadoCentral() {
		// Returns BROADCAST_ACTUALIZAR_DATOS on success, BROADCAST_DESCONEXION_CENTRAL when the
		// command reports -5 and BROADCAST_SIN_AVISO for any other error. Error -5 is checked
		// before isOk, and on that path lastError is left unchanged.
		int idStatus = BROADCAST_SIN_AVISO;
		ConsultarEstadoCentralCommand command = new ConsultarEstadoCentralCommand(getAplicacion());
		command.process(getServerConnection());
		if (command.getError() == -5) {
			idStatus = BROADCAST_DESCONEXION_CENTRAL;
		} else if (command.isOk()) {
			getAplicacion().setTotalLlamadas(command.getTotalLlamadas());
			getAplicacion().setTotalLlamadasPerdidas(command.getTotalLlamadasPerdidas());
			getAplicacion().setLlamadasEnCola(command.getLlamadasEnCola());
			getAplicacion().setExtensionesOcupadas(command.getExtensionesOcupadas());
			getAplicacion().setLlamadas(command.getLlamadas());
			getAplicacion().setNumeroTareas(command.getNumeroTareas());
			getAplicacion().setTareas(command.getTareas());
			// A URL in the reply redirects the current connection; the stored server setting is
			// not changed.
			if (command.getUrlServidor() != null) {
				getServerConnection().setUrl(command.getUrlServidor());
			}
			idStatus = BROADCAST_ACTUALIZAR_DATOS;
		} else {
			getAplicacion().setLastError(commonsError(command.getError()));
			idStatus = BROADCAST_SIN_AVISO;
		}
		return idStatus;
	}


	/**
	 * Errors are not copied to lastError here; the caller gets whatever list the command holds.
	 */
	public List<Llamada> consultarLlamadas() {
		ConsultarLlamadasCommand command = new ConsultarLlamadasCommand(getAplicacion());
		command.process(getServerConnection());
		return command.getLlamadas();
	}



	/**
	 * No server call: returns the tasks saved by the last successful consultarEstadoCentral.
	 */
	public List<Tarea> consultarTareas() {
		return getAplicacion().getTareas();
	}


	public List<Turno> consultarTurnos(Date fecha) {
		ConsultarTurnosCommand command = new ConsultarTurnosCommand(getAplicacion(), fecha);
		command.process(getServerConnection());
		return command.getTurnos();
	}



	public List<HoraCentralita> consultarHoras(Date fecha) {
		ConsultarHorasCommand command = new ConsultarHorasCommand(getAplicacion(), fecha);
		command.process(getServerConnection());
		return command.getHoras();
	}




	/**
	 * The new server is set first so the command is sent to it. Example: previous server "a",
	 * datos servidor "b", reply error 1: the server goes back to "a" in both places and lastError
	 * becomes the wrong-password message; any other error code goes through commonsError. On
	 * success the password is written only to Preferences, then handed back to the Aplicacion
	 * through setPreferences.
	 */
	public boolean modificarDatosCentral(Map<String, String> datos) {
		String servidorAnterior = getServidor();
		setServidor(datos.get("servidor"));
		ModificarDatosCentralCommand command = new ModificarDatosCentralCommand(getAplicacion());
		command.set(datos);
		command.process(getServerConnection());
		if (command.isOk()) {
			setCentral(datos.get("central"));
			getPreferences().setPassword(datos.get("password"));
			getAplicacion().setPreferences(getPreferences());
		} else {
			setServidor(servidorAnterior);
			String mensajeError;
			if (command.getError() != 1) {
				mensajeError = commonsError(command.getError());
			}
			else {
				mensajeError = getString(R.string.error_clave_incorrecta);
			}
			getAplicacion().setLastError(mensajeError);
		}
		return command.isOk();
	}



	/**
	 * Reuses the connection while its server equals the configured one; otherwise the old one is
	 * disconnected and a new one is configured for the current server. A connection whose server
	 * is null is replaced on every call.
	 */
	private HttpConnection getServerConnection() {
		if (serverConnection == null || serverConnection.getServidor() == null
				|| !serverConnection.getServidor().equals(getServidor())) {
			if (serverConnection != null) {
				serverConnection.disconnect();
			}
			serverConnection = new HttpConnection();
			serverConnection.configurar(false, getServidor());
		}
		return serverConnection; 
	}


	/**
	 * True only when the terminal id equals this fixed id.
	 */
	public boolean isDebug() {
		boolean isDebug = false;
		if (getIdTerminal().equals("355570060352351")) {
			isDebug = true;
		}
		return isDebug;
	}





	/* Métodos internos */


	protected static volatile UUID uuid; 
	/* Archivo de preferencias */
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";

	private String getString(int id) {
		return application.getString(id);
	}


	protected String getString(int id, Object... formatArgs) {
		return application.getString(id, formatArgs);
	}



	/**
	 * Tries ANDROID_ID, then the serial saved in preferences, then the millisecond clock as text.
	 * That last value is saved, so later calls return the same id.
	 */
	public String getIdTerminal() {
		String devIdShort = Settings.System.getString(application.getContentResolver(), Settings.System.ANDROID_ID); 
		if (devIdShort == null) {
			devIdShort = getPreferences().getNumeroSerie();
			if (devIdShort == null) {
				devIdShort = String.valueOf(System.currentTimeMillis());
				getPreferences().setNumeroSerie(devIdShort);
			}
		}
		Log.i(TAG, "Id " + devIdShort);
		return devIdShort;
	}


	protected String getKernelVersion() {

		return System.getProperty("os.version"); // OS version

	}


	/**
	 * 
	 * Esta función devuelve la versión de Android.
	 *
	 */
	protected String getAndroidVersion()

	{
		return android.os.Build.VERSION.RELEASE;
	}


	protected String getDeviceModel() {
		// Manufacturer and model joined by one space.
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

	}

	/**
	 * Known codes are -5 to -1, 99 and 100; any other code yields null, which callers then store
	 * as lastError.
	 */
	private String commonsError(int idError) {
		String error = null;
		switch(idError) {
		case -5: error = getString(R.string.error_desconexion_de_la_central);
		break;
		case -4: error = getString(R.string.error_al_procesar_el_ws);
		break;
		case -3: error = getString(R.string.error_al_parsear_el_ws);
		break;
		case -2: error = getString(R.string.error_no_existe_ws);
		break;
		case -1: error = getString(R.string.error_no_existe_imei);
		break;
		case 99: error = getString(R.string.error_comunicaciones);
		break;
		case 100: error = getString(R.string.error_respuesta_mal_formada);
		break;
		}
		return error;
	}




	
}
