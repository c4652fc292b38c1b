package info.jalvorix.servigestion.smart.cc.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import info.jalvorix.servigestion.smart.cc.ControlCentralApplication;
import info.jalvorix.servigestion.smart.cc.model.BusinessBroker;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Started service that polls the central's status on one background thread and broadcasts the
 * result as an action-only intent.
 */
public class ActualizacionService extends Service {

	private static final String TAG = "ActualizacionService";
	public static final String ACTION_DESCONEXION_CENTRAL = "DESCONEXION_CENTRAL";
    public static final String ACTION_ACTUALIZAR_DATOS = "ACTUALIZAR_ESTADO_CONTROL_CENTRAL";
	
	private final IBinder binder = new ActualizacionServiceBinder();

	private Runnable actualizacionRunnable;
	private ScheduledExecutorService ses = null;
	private ScheduledFuture<?> sf;

	// Intervalo de sondeo del estado de la central
	private int intervaloActualizacion = 1;// En segundos

	public class ActualizacionServiceBinder extends Binder {
		public ActualizacionService getService() {
			return ActualizacionService.this;
		}
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		Log.i(TAG, "onStartCommand");
		// init does nothing while an executor exists, so repeated start commands never add a
		// second polling schedule.
		init();
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand runs again, so polling resumes.
        return START_STICKY;
	}

	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "onHandleIntent");
		init();
	}

	@Override
	public void onDestroy() {
		terminate();
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return binder;
	}

	/**
	 * Inicializa el hilo que consulta periodicamente el estado de la central
	 */
	public void init() {
		if (this.ses == null) {
			Log.i(TAG, "init");
			this.ses = Executors.newScheduledThreadPool(1);
			this.actualizacionRunnable = new Runnable() {
				@Override
				public void run() {
					actualizarEstado();
				}
			};
			iniciarActualizacion(this.intervaloActualizacion);
		}
	}

	/**
	 * Establece el intervalo de sondeo
	 * 
	 * @param segundos
	 */
	public void setIntervaloActualizacion(int segundos) {
		// An unchanged interval is ignored so the pending schedule is not reset. Requires init to
		// have run, because rescheduling uses ses.
		if (this.intervaloActualizacion != segundos)
			iniciarActualizacion(segundos);
	}

	/**
	 * Inicia el sondeo periódico, cancelando el anterior si lo hay
	 * 
	 * @param segundos
	 */
	private void iniciarActualizacion(int segundos) {
		Log.d(TAG, "Cambio de refresco de actualización posición "+segundos);
		// Cancelling first keeps a single schedule; cancel(true) interrupts a poll that is already
		// running.
		if (this.sf != null)
			this.sf.cancel(true);
		// Fixed delay counts from the end of each poll, so slow calls never overlap. With 1 s and
		// a 3 s call, polls start 4 s apart; the first runs after one interval.
		this.sf = this.ses.scheduleWithFixedDelay(this.actualizacionRunnable,
				segundos, segundos,
				TimeUnit.SECONDS);
		this.intervaloActualizacion = segundos;
	}

	/**
	 * Finaliza el hilo de sondeo
	 */
	public void terminate() {
		Log.i(TAG, "terminate");
		if (this.ses != null) {
			// shutdown lets a running poll finish but starts no new ones; clearing ses lets a
			// later init build a fresh executor.
			this.ses.shutdown();
			this.ses = null;
		}
	}
	
	/**
	 * Consulta el estado de la central y notifica el resultado
	 */
	private void actualizarEstado() {
		// An exception escaping the runnable would cancel all later runs of the fixed-delay
		// schedule, so runtime errors are only logged.
		try {
			Log.i(TAG, "Actualizar posición");
			
			int resultado = getBusinessBroker().consultarEstadoCentral();//Consultar estado con el WS
			
			// Only these two results broadcast; any other result sends nothing.
			switch (resultado) {
			case BusinessBroker.BROADCAST_ACTUALIZAR_DATOS://Actualización de datos
				Log.i(TAG, "Cambio de estado");
				sendAction(ACTION_ACTUALIZAR_DATOS);
				break;
			case BusinessBroker.BROADCAST_DESCONEXION_CENTRAL://Desconexión de la central
				Log.i(TAG, "Desconexión");
				sendAction(ACTION_DESCONEXION_CENTRAL);
				break;
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "Actualizar posición", e);
		}
	}

	private BusinessBroker getBusinessBroker() {
		return ((ControlCentralApplication) getApplication())
				.getBusinessBroker();
	}

	public void sendAction(String action) {
		// A null action is ignored. The intent names no component, so any receiver registered for
		// the action gets it.
		if (action != null) {
			Intent it = new Intent();
			it.setAction(action);
			sendBroadcast(it);
		}
	}
}
