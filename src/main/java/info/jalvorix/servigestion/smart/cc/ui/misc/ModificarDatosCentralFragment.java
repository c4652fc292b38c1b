/*
 * Edits the connection data of a central: server, central and password. The server and central
 * fields are filled from stored preferences when a central is already saved, otherwise blank; the
 * password is never prefilled. Saving checks that each field is non-empty, then sends the three
 * values in a map to the business broker on a background task; success shows a toast and navigates
 * back, failure shows the broker's last error. The field text is also put into the saved state
 * under the same keys the map uses.
 */
package info.jalvorix.servigestion.smart.cc.ui.misc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.storage.Preferences;
import info.jalvorix.servigestion.smart.cc.ui.AbstractFragment;

import java.util.HashMap;
import java.util.Map;

public class ModificarDatosCentralFragment extends AbstractFragment {

	private EditText edtServidor;
	private EditText edtCentral;
	private EditText edtPassword;
	
	/**
	 * These keys name both the saved-state entries and the entries of the map sent to the broker.
	 */
	private static final String SERVIDOR = "servidor";
	private static final String CENTRAL = "central";
	private static final String PASSWORD = "password";
	
	public static ModificarDatosCentralFragment newInstance(Bundle params) {
		ModificarDatosCentralFragment fragment = new ModificarDatosCentralFragment();		
		if (params != null) {			
			fragment.setArguments(params);
		}
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Los campos solo existen si la vista ya se ha creado
		if (savedInstanceState != null && edtServidor != null) {
			edtServidor.setText(savedInstanceState.getString(SERVIDOR));
			edtCentral.setText(savedInstanceState.getString(CENTRAL));
			edtPassword.setText(savedInstanceState.getString(PASSWORD));
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(SERVIDOR, getServidor());
		outState.putString(CENTRAL, getCentral());
		outState.putString(PASSWORD, getPassword());
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, group, savedInstanceState);
		
		if (v != null) {
			edtServidor = (EditText) v.findViewById(R.id.edtServidor);
			edtCentral = (EditText) v.findViewById(R.id.edtCentral);
			edtPassword = (EditText) v.findViewById(R.id.edtPassword);
			
			v.findViewById(R.id.btnGuardar).setOnClickListener(this);
					
			// Runs after the three fields are looked up, since it writes into them.
			cargarDatos();
		}
		
		return v;
	}
				
	@Override
	public int getTitleId() {
		return R.string.titulo_fragment_datos;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_datos_central;
	}
	
	@Override
	public boolean isRootFragment() {
		// Counts as a root fragment while there are no preferences or no stored central.
		return getPreferences() == null || getPreferences().getCentral() == null || getPreferences().getCentral().isEmpty();
	}
	
	@Override
	protected View viewFocus() {
		return edtCentral;
	}
	
	private Preferences getPreferences() {
		return getBusinessBroker().getPreferences();
	}
	
	private void cargarDatos() {
		// Only a non-empty stored central counts; then the server and central are shown, and
		// otherwise both fields are cleared.
		if (getPreferences().getCentral() != null && getPreferences().getCentral().length() > 0) {
			edtServidor.setText(getPreferences().getServidor());
			edtCentral.setText(getPreferences().getCentral());
		} else {
			edtServidor.setText("");
			edtCentral.setText("");
		}
	}
	
	private String getCentral() {
		return edtCentral.getText().toString();
	}

	private String getPassword() {
		return edtPassword.getText().toString();
	}
	
	private String getServidor() {
		return edtServidor.getText().toString();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnGuardar) {
			if (comprobarDatos()) {
				
				showDialog();
				
				new ModificarDatosCentralTask().execute();	
			}	
		}
	}
	
	/**
	 * Checks run in field order and the first empty one wins; with both server and password empty,
	 * only the server message is shown. Returns true when no message was set.
	 */
	private boolean comprobarDatos() {
		String mensajeError = null;
		if (getServidor().length() == 0) {
			mensajeError = getString(R.string.error_debe_de_introducir_el_servidor);
		} else if (getCentral().length() == 0) {
			mensajeError = getString(R.string.error_debe_de_introducir_la_central);
		} else if (getPassword().length() == 0) {
			mensajeError = getString(R.string.error_debe_de_introducir_la_clave);
		} 
		
		if (mensajeError != null) {	
			showBarProgressDialog(5, getString(R.string.informacion), mensajeError, null);
		}
		
		return mensajeError == null;
	}
	
	/**
	 * Runs the save off the main thread; the progress dialog opened before execute is closed when
	 * the result comes back.
	 */
	class ModificarDatosCentralTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return getBusinessBroker().modificarDatosCentral(getParams());
		}
		@Override
		protected void onPostExecute(Boolean result) {
			hideDialog();
			toast(result ? "Datos guardados" : getBusinessBroker().getLastError());
			
			if (result) {
				// Navigation happens only on success, so after an error the form stays open with
				// the user's values.
				executeAction("Back", ID_ACTUALIZAR_FRAGMENT);
			}
		}
	}
	
	private Map<String, String> getParams() {
		Map<String, String> m = new HashMap<String, String>();
		m.put(SERVIDOR, getServidor());
		m.put(CENTRAL, getCentral());
		m.put(PASSWORD, getPassword());
		return m;
	}
	
	@Override
	public int getFragmentId() {
		return ID_DATOS_CENTRAL;
	}
	
}
