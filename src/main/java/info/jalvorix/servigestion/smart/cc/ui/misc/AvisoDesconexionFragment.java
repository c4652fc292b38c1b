/*
 * Shows a disconnection notice as a root dialog whose accept button, wired in onCreateView, runs
 * executeAction with "Salir" and ID_SALIR. desconectar is overridden to do nothing, so a
 * disconnect call on this screen has no effect.
 */
package info.jalvorix.servigestion.smart.cc.ui.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.ui.AbstractDialogFragment;

/**
 * Root dialog whose only button runs the "Salir" action.
 */
public class AvisoDesconexionFragment extends AbstractDialogFragment {

	/**
	 * Arguments are attached only when a bundle is given; null leaves the fragment without
	 * arguments.
	 */
	public static AvisoDesconexionFragment newInstance(Bundle arguments) {
		AvisoDesconexionFragment fragment = new AvisoDesconexionFragment();
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		return fragment;
	}

	@Override
	public int getTitleId() {
		return R.string.titulo_fragment_desconexion;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_aviso_desconexion;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			// The fragment itself is the listener, so the tap reaches onClick below; the null
			// check skips wiring when the base class returns no view.
			view.findViewById(R.id.btnAceptarAvisoDesconexion).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAceptarAvisoDesconexion) {
			executeAction("Salir", ID_SALIR);
		}
	}
	
	@Override
	public void desconectar() {
		// NO HACEMOS NADA
	}

	@Override
	public boolean isRootFragment() {
		return true;
	}

	@Override
	public int getFragmentId() {
		return ID_DESCONEXION;
	}

}
