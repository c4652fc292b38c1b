/*
 * Stores and reads a few string settings in the app's private SharedPreferences file "conf", one
 * key constant per setting. Every setter goes through set, which removes the key when given null,
 * and every getter goes through getString with a null default, so an unset or cleared setting
 * reads back as null. getServidor is the one exception: it falls back to "1".
 */
package info.jalvorix.servigestion.smart.cc.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	
	private SharedPreferences prefs;

	private static final String IDIOMA = "idioma";
	private static final String PASSWORD = "password";
	private static final String SERVIDOR = "servidor";
	private static final String CENTRAL = "central";
	private static final String SERIAL_NUMBER = "serial_number";
	
	/**
	 * Constructor
	 * 
	 * @param context
	 **/
	public Preferences(Context context) {
		// Every instance opens the same "conf" file, so values written through one Preferences
		// object are visible through any other.
		prefs = context.getSharedPreferences("conf", Context.MODE_PRIVATE);
	}
	
	public void setIdioma(String idioma) {
		set(IDIOMA, idioma);
	}
	
	public String getIdioma() {
		return getString(IDIOMA);
	}
	
	public void setPassword(String password) {
		set(PASSWORD, password);
	}
	
	public String getPassword() {
		return getString(PASSWORD);
	}
	
	public void setServidor(String servidor) {
		set(SERVIDOR, servidor);
	}
	
	public String getServidor() {
		String servidor = getString(SERVIDOR);
		
		// With nothing stored, or after setServidor(null) removed the key, this returns "1" rather
		// than null.
		return servidor == null? "1" : servidor;
	}
	
	public void setCentral(String central) {
		set(CENTRAL, central);
	}
	
	public String getCentral() {
		return getString(CENTRAL);
	}
	
	public void setNumeroSerie(String numeroSerie) {
		set(SERIAL_NUMBER, numeroSerie);
	}
	
	public String getNumeroSerie() {
		return getString(SERIAL_NUMBER);
	}

    /**
     * Guarda en Preferences un valor clave/valor
     *
     * @param clave clave
     * @param valor valor
     */
	private void set(String clave, String valor){
		SharedPreferences.Editor editor = prefs.edit();
		// A null value deletes the key instead of storing it, which is how a setting is reset to
		// its getter's default.
		if(valor == null){
			editor.remove(clave);
		}
		else{
            editor.putString(clave, valor);
		}
		// commit writes synchronously on the calling thread and returns only when the write is
		// done.
		editor.commit();
	}

	/**
	 * Lee un valor guardado en Preferences
	 *
	 * @param clave clave
	 * @return valor
	 */
	private String getString(String clave){
		return prefs.getString(clave, null);
	}
}
