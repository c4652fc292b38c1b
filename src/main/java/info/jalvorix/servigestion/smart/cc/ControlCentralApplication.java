/*
 * Holds the application-wide state. It sets up crash reporting first, builds one BusinessBroker at
 * startup and tags every crash report with that broker's terminal id. It creates a shared
 * FragmentController on first request and owns the binding to ActualizacionService. The service is
 * started and bound together, and the inner connection fills actualizacionService once the bind
 * completes, so the forwarding methods do nothing before then. A static flag, flipped by the
 * activity's resume and pause, tells other code whether the UI is in the foreground.
 */
package info.jalvorix.servigestion.smart.cc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import info.jalvorix.servigestion.smart.cc.model.BusinessBroker;
import info.jalvorix.servigestion.smart.cc.model.FragmentController;
import info.jalvorix.servigestion.smart.cc.services.ActualizacionService;
import info.jalvorix.servigestion.smart.cc.util.error.ErrorSenderFactory;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Application del ControlCentral. Crash reports go by mail through ErrorSenderFactory.
 *
 */
@ReportsCrashes(reportSenderFactoryClasses = { ErrorSenderFactory.class })
public class ControlCentralApplication extends Application {
	private static final String TAG = "ControlCentralApplication";
	// Static so it can be read without an Application reference; it starts true, so code running
	// before the first pause treats the activity as visible.
	private static boolean activityVisible = true;
	private BusinessBroker businessBroker;
	private FragmentController fragmentController;
	// Written only by ActualizacionServiceConnection; it is null until the bind completes and
	// after a disconnect, which is why each forwarding method checks it first.
	private ActualizacionService actualizacionService;
	// Also marks the service as started: it is non-null only between iniciarActualizacionService
	// and finalizarActualizacionService.
	private ServiceConnection conn;
	private Intent actualizacionServiceIntent;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Initialised in the earliest hook, before onCreate, so crashes during onCreate are
		// reported as well.
		ACRA.init(this);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		businessBroker = new BusinessBroker(this);
		// The broker must exist before this line, because its terminal id is attached to every
		// later crash report.
		ACRA.getErrorReporter().putCustomData(ErrorSenderFactory.DEVICE_ID, businessBroker.getIdTerminal());
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		Log.i(TAG, "onTerminate");
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		Log.i(TAG, "onLowMemory");
		super.onLowMemory();
	}

	/**
	 * Retorna el identificador del emisor.
	 */
	public String getFromAddress(String modulo) {		
		// The app name comes first, then the module after a space when one is given; a null module
		// leaves only the name before the fixed mailbox part.
		return getString(R.string.app_name) + (modulo == null ? "" : " " + modulo) + " <smart@central.example >";
	}
	
	public BusinessBroker getBusinessBroker() {
		return businessBroker;
	}

	/**
	 * Inicio del servicio de actualizacion.
	 */
	public void iniciarActualizacionService() {
		// The guard turns repeated calls, one per activity resume, into no-ops while the service
		// is bound.
		if (conn == null) {
			Log.i(TAG, "iniciarActualizacionService");
			conn = new ActualizacionServiceConnection();
			actualizacionServiceIntent = new Intent(this.getApplicationContext(), ActualizacionService.class);
			// Binding gives access to the instance; starting it as well keeps it running on its
			// own until stopService.
			bindService(actualizacionServiceIntent, conn, BIND_AUTO_CREATE);
			this.startService(actualizacionServiceIntent);
		}		
	}
	
	/**
	 * Finaliza los servicios de actualizacion.
	 */
	public void finalizarActualizacionService() {
		if (conn != null) {
			Log.i(TAG, "finalizarActualizacionService");
			if (actualizacionService != null) {
				// The service's work is stopped before unbinding, while the reference is still
				// usable.
				actualizacionService.terminate();
			}
			unbindService(conn);
			this.stopService(actualizacionServiceIntent);
			// Clearing conn lets a later iniciarActualizacionService start the service again.
			conn = null;
			actualizacionServiceIntent = null;
		}
	}
	
	/**
	 *  Establece cada cuanto se actualizan los datos.
	 */
	public void setIntervaloActualizacion(int actualizar) {
		// Calls made before the connection arrives are dropped, not queued.
		if (actualizacionService != null) {
			actualizacionService.setIntervaloActualizacion(actualizar);
		}
	}
	
	public void init() {
		if (actualizacionService != null) {
			actualizacionService.init();
		}
	}
	
	public void terminate() {
		if (actualizacionService != null) {
			actualizacionService.terminate();
		}
	}
	
	public FragmentController getFragmentController() {
		// Created once and then reused, so every activity instance, including one recreated after
		// a configuration change, sees the same fragment state.
		if (fragmentController == null) {
			fragmentController = new FragmentController(this);
		}
		return fragmentController;
	}
	
	/**
	 * Permite detectar si la app esta en primer plano,
	 * Detecta si la activity es visible.
	 * @return Estado de visibilidad de la activity.
	 */
	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
    
	// Non-static inner class so its callbacks can write the enclosing application's
	// actualizacionService.
	public class ActualizacionServiceConnection implements ServiceConnection {
		private static final String TAG = "ActualizacionServiceConnection";

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.i(TAG, "onServiceConnected");
			// The cast expects the service's binder to be an ActualizacionServiceBinder; any other
			// binder throws ClassCastException.
			actualizacionService = ((ActualizacionService.ActualizacionServiceBinder)binder).getService(); 
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "onServiceConnected");
			actualizacionService = null;
		}
		
	}
}
