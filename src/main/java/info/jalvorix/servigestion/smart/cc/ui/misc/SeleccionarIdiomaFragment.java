/*
 * Lets the user pick the app language from two checkboxes, each marked from the current language
 * code. A click on either box stores its language code, and on any click, cancel included, the
 * broker reapplies the locale. When the update flag from the arguments is set, a background task
 * then asks the broker to update the language before going back; otherwise it goes back at once.
 * Cancel clears the flag, so it only goes back.
 */
package info.jalvorix.servigestion.smart.cc.ui.misc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.ui.AbstractDialogFragment;

public class SeleccionarIdiomaFragment extends AbstractDialogFragment {

	public static final String ACTUALIZAR_IDIOMA = "actualizar_idioma";
			
	/**
	 * False unless the arguments carry it; once cancel clears it, no update task runs.
	 */
	private boolean actualizarIdioma = false;

	public SeleccionarIdiomaFragment() {
	}

	/**
	 * @param params es un mapa de parametros de tipo clave-valor
	 */
	public static SeleccionarIdiomaFragment newInstance(Bundle params) {
		SeleccionarIdiomaFragment fragment = new SeleccionarIdiomaFragment();
		if (params != null) {
			fragment.setArguments(params);
		}
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
						
		// The flag is read from the nested params bundle inside the arguments, not from the
		// arguments themselves. Without arguments or that bundle the flag stays false.
		if (getArguments() != null && getArguments().getBundle(BUNDLE_PARAMS) != null) {
			actualizarIdioma = getArguments().getBundle(BUNDLE_PARAMS).getBoolean(ACTUALIZAR_IDIOMA, false);
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {		
		View v = super.onCreateView(inflater, group, savedInstanceState);
	
		if (v != null) {
			configureChecks(v);
			
			v.findViewById(R.id.btnCancelar).setOnClickListener(this);		
		}
		
		return v;
	}
	
	@Override
	public int getTitleId() {
		return R.string.titulo_fragment_seleccionar_idioma;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_seleccionar_idioma;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancelar) {
			
			actualizarIdioma = false;
		
		} else if (v.getId() == R.id.chkCastellano) {
			
			getBusinessBroker().getAplicacion().setIdioma("es");
		
		} else if (v.getId() == R.id.chkCatala) {
			
			getBusinessBroker().getAplicacion().setIdioma("ca");
		}
		
		// Runs for every click, including cancel, which leaves the stored language as it was.
		getBusinessBroker().configureLocale();
			
		if (actualizarIdioma) {
			
			showDialog();
			
			new ActualizarIdiomaTask().execute();

		} else {
		
			executeAction("Atrás", ID_BACK);
			
		}
	}

	private void configureChecks(View v) {
		// Each box is checked only when the stored code matches it exactly, so any other code
		// leaves both boxes unchecked.
		final String idioma = getBusinessBroker().getAplicacion().getIdioma();
		
		v.findViewById(R.id.chkCastellano).setOnClickListener(this);
		((CheckBox) v.findViewById(R.id.chkCastellano)).setChecked(idioma.equals("es"));

		v.findViewById(R.id.chkCatala).setOnClickListener(this);
		((CheckBox) v.findViewById(R.id.chkCatala)).setChecked(idioma.equals("ca"));
	}
		
	@Override
	public int getFragmentId() {
		return ID_SELECCIONAR_IDIOMA;
	}
	
	@Override
	public void desconectar() {
		// No hace nada.
	}
	
	@Override
	public boolean isRootFragment() {
		return false;
	}
	
	/**
	 * Runs the broker's language update off the main thread, then closes the progress dialog and
	 * goes back.
	 */
	private class ActualizarIdiomaTask extends AsyncTask<Object, Object, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			getBusinessBroker().actualizarIdioma();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			hideDialog();
			executeAction("Atrás", ID_BACK);
		}
	}

	
}
