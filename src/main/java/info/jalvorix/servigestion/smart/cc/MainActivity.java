/*
 * Drives the whole UI from a single activity. Every action from the user or a fragment arrives as
 * an integer id at procesarAccion, which either runs an app-level command (update, exit, refresh,
 * back) or shows a fragment taken from the shared FragmentController. That controller lives on the
 * Application, so fragment state outlives the activity; it is saved into the instance Bundle and
 * into the notification's intent, and onCreate restores it from either one. On resume the activity
 * marks itself visible, shows the last fragment again and starts the update service plus a
 * receiver for its broadcasts. On pause it marks itself hidden; launchFragment then wakes the
 * screen and opens AvisoActivity instead of committing fragment transactions.
 */
package info.jalvorix.servigestion.smart.cc;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import info.jalvorix.servigestion.smart.cc.model.FragmentController;
import info.jalvorix.servigestion.smart.cc.services.ActualizacionService;
import info.jalvorix.servigestion.smart.cc.ui.AbstractDialogFragment;
import info.jalvorix.servigestion.smart.cc.ui.AbstractFragment;
import info.jalvorix.servigestion.smart.cc.ui.AvisoActivity;
import info.jalvorix.servigestion.smart.cc.ui.EyFragment;
import info.jalvorix.servigestion.smart.cc.ui.FragmentIterationListener;
import info.jalvorix.servigestion.smart.cc.ui.FragmentsConstants;
import info.jalvorix.servigestion.smart.cc.util.segur.Permissions;
import info.jalvorix.servigestion.smart.cc.util.update.UpdateApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Actividad principal.
 * 
 *
 */
public class MainActivity extends FragmentActivity implements FragmentIterationListener, FragmentsConstants {
	private static final int PERMISSIONS_CODE = 22;
	private static final String NOTIFICATION_CHANNEL = "ControlCentral";
	private NotificationManager notificationManager;
	/**
	 * A fixed id, so each displayNotification replaces the same notification instead of stacking a
	 * new one, and cancelNotification can remove it.
	 */
	private int notificationID = 100;
	/**
	 * Non-null only while the receiver is registered; unregistering needs this same instance.
	 */
	private CambioEstadosReceiver rcv;
	/**
	 * Created only when the user accepts the update dialog, so the three progress methods below
	 * must be called only after that.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Extras come first: an intent from the notification carries the controller state packed
		// in displayNotification, and otherwise the Bundle from a recreation is used.
		if(getIntent().getExtras() != null) {
			getFragmentController().restoreInstanceState(getIntent().getExtras());
		} else if (savedInstanceState != null) {
        	getFragmentController().restoreInstanceState(savedInstanceState);
        }
		
		// Runs on every creation; checkPermissions requests only the permissions still missing.
		checkPermissions();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Must be set before the fragment is shown again below, because launchFragment reads this
		// flag to choose between a fragment transaction and the wake-up alert.
		ControlCentralApplication.activityResumed();
		
		// A lastFragment of 0 is treated as nothing shown yet, so the status fragment is loaded;
		// otherwise the last fragment is shown again with its saved params.
		if (getFragmentController().lastFragment() == 0) {
			actualizarFragment();
		} else {
			procesarAccion(getFragmentController().lastFragment(), getFragmentController().lastParams());
		}
		// Runs on every resume; both the service start and the receiver registration are guarded,
		// so repeats do nothing.
		inicioServicioActualizacion();
	}

	@Override
	protected void onPause() {
		ControlCentralApplication.activityPaused();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		finalizarServicioActualizacion(); // the receiver holds this activity
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Adds the controller state to the framework's own state so that onCreate or
		// onRestoreInstanceState can rebuild navigation.
		outState.putAll(getFragmentController().saveInstanceState());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	  if(savedInstanceState != null) {
		  getFragmentController().restoreInstanceState(savedInstanceState);
	}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.i("Ma", "onBackPressed");
		// From the principal fragment, back exits and tears everything down; from a non-root
		// fragment it pops through ID_BACK; any other root fragment gets only the default handling
		// from super.
		if (getFragmentController().lastFragment() == ID_PRINCIPAL) { // Salida de la app.
			finalizarAplicacion(); 
		} else if (!getFragmentController().getActiveFragment().isRootFragment()) {
			procesarAccion(ID_BACK, null);
		}
	}
	
	/**
	 * Inicia el servicio de actualizacion y registra el receptor de cambios de estado.
	 */
	private void inicioServicioActualizacion() {
		getAplicacion().iniciarActualizacionService();
		if (rcv == null) {
			IntentFilter intentFilters = new IntentFilter();
			intentFilters.addAction(ActualizacionService.ACTION_ACTUALIZAR_DATOS);
			intentFilters.addAction(ActualizacionService.ACTION_DESCONEXION_CENTRAL);
			rcv = new CambioEstadosReceiver();
			rcv.setMainActivity(this);
			// RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to the receiver.
			registerReceiver(rcv, intentFilters, Context.RECEIVER_NOT_EXPORTED);
		}
	}
	
	/**
	 * Desregistra el receptor de cambios de estado.
	 */
	private void finalizarServicioActualizacion() { 
		if (rcv != null) {
			unregisterReceiver(rcv);
		}
		// Cleared even when nothing was registered, so a later inicioServicioActualizacion
		// registers afresh.
		rcv = null;
	}
	
	/**
	 * Finaliza la aplicacion.
	 */
	private void finalizarAplicacion() {
		getFragmentController().reset(); // Liberando los fragment.
		cancelNotification();		
		finalizarServicioActualizacion();
		
		// Unlike onDestroy, which drops only the receiver, an explicit exit also stops the service
		// and resets the broker, so the service survives activity recreation but not a user exit.
		getAplicacion().finalizarActualizacionService();
		getAplicacion().getBusinessBroker().reset();
		finish();
	}
	
	@Override
	public void onFragmentIteration(Bundle data) {
		// Fragments send the action id under BUNDLE_ID_ACTION and optional params under
		// BUNDLE_PARAMS; a missing id reads as 0.
		procesarAccion(data.getInt(BUNDLE_ID_ACTION), data.getBundle(BUNDLE_PARAMS));
	}
	
	private void actualizarFragment() {
		procesarAccion(getFragmentController().getIdStatusFragment(), null);
	}
	
	/**
	 * Realiza todo el procesamiento de acciones de control en la aplicacion, tanto de control de fragments, como business logic.
	 */
	private void procesarAccion(int idAction, Bundle params) {
		
		if (idAction == ID_ACTUALIZAR_APP) { // Actualizar la app.
			actualizarApp();
		} else if (idAction == ID_SALIR) { // Finalizar la app.
			finalizarAplicacion();
		} else if (idAction == ID_ACTUALIZAR_FRAGMENT) { // Actualizar la pantalla.
			actualizarFragment();
		} else if (idAction == ID_BACK) { // Volver al fragment anterior.
			// Pops the top entry and relaunches the one now on top with its saved params.
			getFragmentController().removeLastFragment();
			launchFragment(getFragmentController().lastFragment(), getFragmentController().lastParams());
		} else {
			// Example: if fragment 5 is active and action 5 arrives, launch is false and the
			// existing fragment is only redrawn; a different id, or no fragment launched yet,
			// loads a new one.
			boolean launch = !getFragmentController().isFragmentLaunched() || (idAction != getFragmentController().lastFragment());
			Log.i("businessBroker", "Launched " + getFragmentController().isFragmentLaunched() + " id " + idAction + " lastFragment " + getFragmentController().lastFragment());
			if (launch) {
				launchFragment(idAction, params);
			} else {
				EyFragment fragment = getFragmentController().getActiveFragment(); 
				// A fragment that is not loaded yet is left alone; otherwise it gets the current
				// broker before redrawing.
				if (fragment.isLoad()) {
					fragment.setBusinessBroker(getAplicacion().getBusinessBroker());
					fragment.redrawDisplay();
				}
			}
		}
	}
	
	/**
	 * Realiza la invocacion del fragment.
	 */
	private void launchFragment(int idFragment, Bundle params) {
		EyFragment fragment = getFragmentController().loadFragment(idFragment, params);
		getFragmentController().setActiveFragment(fragment);
		if (getActionBar() != null) {
			getActionBar().setTitle(getString(R.string.app_name));
		}
		// Each launch refreshes the notification with the fragment's title, even while the
		// activity is hidden.
		displayNotification(getString(R.string.app_name), getString(fragment.getTitleId()), null);
		
		// Nothing is shown once the activity is finishing.
		if (!isFinishing()) {
			if (ControlCentralApplication.isActivityVisible()) {
				// AbstractFragment subclasses replace the content view; any other EyFragment is
				// cast to AbstractDialogFragment and shown as a dialog, so a fragment of neither
				// kind throws ClassCastException.
				if (AbstractFragment.class.isAssignableFrom(fragment.getClass())) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			        ft.replace(android.R.id.content, (Fragment) fragment, String.valueOf(fragment.getTitleId()));
				    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
				    // Putting the transaction on the back stack lets super.onBackPressed undo the
				    // replace.
				    ft.addToBackStack(null);
				    ft.commit();
				}else{
					FragmentManager fm = getSupportFragmentManager();
					AbstractDialogFragment dialog = (AbstractDialogFragment) fragment;
					dialog.show(fm, getString(fragment.getTitleId()));
					dialog.setBusinessBroker(getAplicacion().getBusinessBroker());
				}
			} else {
				// While hidden, no transaction is committed; the fragment's title becomes the
				// alert text, and the status fragment id is passed as the screen to return to.
				activarPantalla(getString(fragment.getTitleId()), getFragmentController().getIdStatusFragment());
			}			
		}
	}
	
	private void activarPantalla(String aviso, int retorno) {
		// Switches the controller to the status fragment before the alert is raised.
		procesarAccion(retorno, null);
		
		wakeDevice();
		
		Intent avisoIntent = new Intent(this, AvisoActivity.class);
		avisoIntent.putExtra("text", aviso);
		avisoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		runOnUiThread(new DialogRunnable(avisoIntent));
	}
	
	/**
	 * Activa la pantalla del dispositivo
	 */
	public void wakeDevice() {
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Acquiring and at once releasing a wake lock with ON_AFTER_RELEASE turns the screen on;
		// the window flags then let the activity show over the lock screen.
		PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE|
										PowerManager.SCREEN_DIM_WAKE_LOCK, "SmartCentral"); 
		mWakeLock.acquire();
		mWakeLock.release();
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
	
	/**
	 * Muestra una notification.
	 */
	public void displayNotification(String title, String text, String ticker) {
		NotificationCompat.Builder notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL);
        notification.setContentTitle(title);
        notification.setContentText(text);
        if (ticker != null) {
        	notification.setTicker(ticker);
        }
        notification.setSmallIcon(R.drawable.ic_launcher);
        notification.setAutoCancel(false);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The current controller state travels in the notification intent, so a tap restores the
        // same screen through onCreate.
        notificationIntent.putExtras(getFragmentController().saveInstanceState());
        // A fixed request code with FLAG_UPDATE_CURRENT makes each call replace the extras of one
        // PendingIntent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Since Android 8 a notification needs its channel.
        	// Creating a channel that already exists changes nothing, so this is safe to repeat on
        	// every call.
        	notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
        			getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        notificationManager.notify(notificationID, notification.build());
        
        // The alert shows the notification title, not the fragment text.
        if (!ControlCentralApplication.isActivityVisible()) { // Con la actividad en segundo plano, se muestra el aviso.
			Intent avisoServicioApagado = new Intent(this, AvisoActivity.class);
			avisoServicioApagado.putExtra("text", title);
			avisoServicioApagado.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			runOnUiThread(new DialogRunnable(avisoServicioApagado));
		}
	}
	
	protected void cancelNotification() {
		// Null until the first notification has been shown, in which case there is nothing to
		// cancel.
		if (notificationManager != null) 
			notificationManager.cancel(notificationID);
	}
	
	/**
	 * Starts activities from the application context, which is why every intent it gets carries
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public class DialogRunnable implements Runnable {
		private Intent intent;
		
		public DialogRunnable(Intent intent) {
			this.intent = intent;
		}
		
		@Override
		public void run() {
			getApplicationContext().startActivity(intent);
			
		}
		
	}

	/**
	 * Obtiene la aplicacion.
	 */
	public ControlCentralApplication getAplicacion() {
		// The cast requires the app's Application class to be ControlCentralApplication.
		return (ControlCentralApplication)getApplication();
	}
	
	public FragmentController getFragmentController() {
		return getAplicacion().getFragmentController();
	}
	
	private void actualizarApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.actualizar);
		builder.setMessage(R.string.realizar_actualizacion);
	    builder.setIcon(R.drawable.ic_launcher);
	    // Not cancelable, so the user must choose one of the two buttons.
	    builder.setCancelable(false);
	    builder.setPositiveButton(getString(R.string.aceptar),
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// The dialog starts at 0; its maximum and current value are set later through
	            	// setMaxProgressDialog and setAmountProgressDialog.
	            	pd = new ProgressDialog(MainActivity.this);
	            	pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                pd.setTitle("Download");
	                pd.setProgress(0);
	                pd.setMessage("SmartCentral.cc.android.apk");
	                pd.show();
	                UpdateApp actualizarApp = new UpdateApp();
	                actualizarApp.setActivity(MainActivity.this);
	                actualizarApp.execute("https://downloads.example/SmartCentral.cc.android.apk", "SmartCentral.cc.android.apk");
	            }
	        });

	    builder.setNegativeButton(getString(R.string.cancelar),
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.cancel();
	            }
	        });

	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	public void setMaxProgressDialog(int max) {
		pd.setMax(max);
	}
	
	public void setAmountProgressDialog(int value) {
		pd.setProgress(value);
	}
	
	public void dismissProgressDialog() {
		pd.dismiss();
	}
	
	/**
	 * Requerir los permisos en tiempo de ejecucion,
	 * solamente los permisos peligrosos,
	 * deben ser requerido con este proceso.
	 */
	public void checkPermissions() {		
		// Collects only the permissions not yet granted so that a single request covers them all;
		// when every permission is already granted, nothing is requested.
		List<String> codes = new ArrayList<String>();
		
		if (!Permissions.checkFineLocation(this)) {
			codes.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		
		if (!Permissions.checkStorage(this)) {
			codes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		
		if (!Permissions.checkTelephony(this)) {
			codes.add(Manifest.permission.READ_PHONE_STATE);
		}
		
		if (!Permissions.checkCallPhone(this)) {
			codes.add(Manifest.permission.CALL_PHONE);
		}
		
		if (!Permissions.checkSendSMS(this)) {
			codes.add(Manifest.permission.SEND_SMS);
		}
		
		if(!codes.isEmpty()) {
			Permissions.requestPermission(this, codes.toArray(new String[codes.size()]), PERMISSIONS_CODE);
		}
	}
	
}
