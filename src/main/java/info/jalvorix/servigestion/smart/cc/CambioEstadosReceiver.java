/*
 * Relays each broadcast to whichever fragment the main activity's fragment controller reports as
 * active at that moment, so the screen currently showing is the one redrawn or disconnected.
 */
package info.jalvorix.servigestion.smart.cc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.jalvorix.servigestion.smart.cc.services.ActualizacionService;

/**
 * Turns the polling service's broadcasts into a redraw of the active screen or its disconnection
 * handling.
 */
public class CambioEstadosReceiver extends BroadcastReceiver {

	/**
	 * Must be set through setMainActivity before the first broadcast, because onReceive uses it
	 * without a null check.
	 */
	private MainActivity mainActivity;

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored.
		if (ActualizacionService.ACTION_ACTUALIZAR_DATOS.equals(intent.getAction())) {
			mainActivity.getFragmentController().getActiveFragment().redrawDisplay();
		} else if (ActualizacionService.ACTION_DESCONEXION_CENTRAL.equals(intent.getAction())) {
			mainActivity.getFragmentController().getActiveFragment().desconectar();
		}
	}
}
