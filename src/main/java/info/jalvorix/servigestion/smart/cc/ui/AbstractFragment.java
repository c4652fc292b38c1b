/*
 * Base for full-screen fragments: it inflates getLayoutId, takes the BusinessBroker and
 * FragmentIterationListener from the hosting MainActivity, and turns menu items, the up button and
 * logo taps into action ids sent to the activity through executeAction. onCreate uses
 * getIdOptionsMenu (-1 for none) to decide whether an options menu exists, and isRootFragment to
 * decide whether the up button shows. executeTask runs an AsyncTask, optionally behind a
 * non-cancellable progress dialog that cancelTask and onPause dismiss. onResume gives focus and
 * the keyboard to viewFocus, or hides the keyboard when there is none.
 */
package info.jalvorix.servigestion.smart.cc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import info.jalvorix.servigestion.smart.cc.MainActivity;
import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.model.BusinessBroker;
import info.jalvorix.servigestion.smart.cc.ui.misc.SeleccionarIdiomaFragment;
import info.jalvorix.servigestion.smart.cc.util.FontUtils;

public abstract class AbstractFragment extends Fragment implements EyFragment,
		View.OnClickListener, FragmentsConstants{

	private BusinessBroker businessBroker;

	private ProgressDialog dialog;
	private ProgressDialog barProgressDialog;
	/**
	 * Holds the most recent task passed to executeTask, so cancelTask and isExecuteTask act on
	 * that one only.
	 */
	private AsyncTask<Object, Object, ?> task;

	private FragmentIterationListener callback = null;
	private Handler updateBarHandler;
    /**
     * Set in onAttach; true only for xlarge screens, and it drives the configuration change in
     * onClick.
     */
    boolean requireDirtyMenuButtonHack = false;

    /**
     * @param businessBroker the businessBroker to set
     */
    public void setBusinessBroker(BusinessBroker businessBroker) {
        // configureLocale is called right away, so the broker passed in must not be null.
        this.businessBroker = businessBroker;
        // Cambiar el idioma seleccionado en el menú
        getBusinessBroker().configureLocale();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(getLogTag(), "onAttach");
        MainActivity activity = (MainActivity) getActivity();
        // The size field holds small 1, normal 2, large 3 or xlarge 4; ANDing with 4 is non-zero
        // only for xlarge.
        requireDirtyMenuButtonHack = (activity.getResources().getConfiguration().screenLayout & Configuration
                .SCREENLAYOUT_SIZE_XLARGE) > 0;
        // A screen that Android restores, on rotation, gets no broker from MainActivity.
        if (getBusinessBroker() == null) {
            setBusinessBroker(activity.getAplicacion().getBusinessBroker());
        }
        try {
            callback = (FragmentIterationListener) activity;
        } catch (ClassCastException e) {
            Log.e(getLogTag(),
                    "El Activity debe implementar la interfaz FragmentIterationListener", e);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The up arrow and the options menu are set here, before any view exists, so the menu
		// callbacks below run only for fragments whose getIdOptionsMenu is not -1.
		super.onCreate(savedInstanceState);

		// Mostrar botón de vuelta atrás
		if (getActivity().getActionBar() != null)
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());

		// OptionsMenu
		setHasOptionsMenu(getIdOptionsMenu() != -1);
	}

	/**
	 * Indica si está activado el botón de vuelta atrás
	 * @return
	 */
	protected boolean isDisplayHomeAsUpEnabled() {
		// Root fragments never show the up arrow, and neither does a fragment with no activity.
		return ! isRootFragment() && getActivity() != null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgLogos) {
                if (requireDirtyMenuButtonHack) {
                    final Configuration configuration =
                            getActivity().getResources().getConfiguration();
                    // The activity's own Configuration object is changed in place from xlarge to
                    // large (4 & ~4 = 0, then | 3 = 3), so the change stays for later reads of
                    // that configuration.
                    configuration.screenLayout &= ~Configuration.SCREENLAYOUT_SIZE_XLARGE;
                    configuration.screenLayout |= Configuration.SCREENLAYOUT_SIZE_LARGE;
                }
				getActivity().openOptionsMenu();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (getIdOptionsMenu() != -1) {
			inflater.inflate(getIdOptionsMenu(), menu);

			// The item's title is replaced with the terminal id from the broker; layouts without
			// this item are left alone.
			if (menu.findItem(R.id.action_imei) != null)
				menu.findItem(R.id.action_imei).setTitle(getBusinessBroker().getIdTerminal());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			Log.i(getLogTag(), "Options");
			// Back is forwarded only when up is enabled, but the event is consumed either way.
			if (isDisplayHomeAsUpEnabled())
				executeAction("Back", ID_BACK);

			return true;
		} else if (id == R.id.action_configurar) {
			// Each menu item maps to one action id that the activity acts on; the returned true
			// marks the event as handled.
			executeAction("Launch configurar", ID_DATOS_CENTRAL);
			return true;
		} else if (id == R.id.action_seleccionar_idioma) {
			// The flag travels to the activity nested under BUNDLE_PARAMS.
			Bundle b = new Bundle();
			b.putBoolean(SeleccionarIdiomaFragment.ACTUALIZAR_IDIOMA, true);
			executeAction("Seleccionar idioma", ID_SELECCIONAR_IDIOMA, b);
			return true;
		} else if (id == R.id.action_actualizar_app) {
			executeAction("Update app", ID_ACTUALIZAR_APP);
			return true;
		}

		// Items not listed here go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Each item is enabled only when this fragment has a menu and the inflated menu contains
		// that item.
		if (getIdOptionsMenu() != -1 && menu.findItem(R.id.action_configurar) != null) {
			// Activar el menu "Configurar"
			menu.findItem(R.id.action_configurar).setEnabled(true);
		}

        // Activar el idioma seleccionado en el menú
        if (getIdOptionsMenu() != -1 && menu.findItem(R.id.action_seleccionar_idioma) != null) {
            menu.findItem(R.id.action_seleccionar_idioma).setEnabled(true);
        }

		if (getIdOptionsMenu() != -1 && menu.findItem(R.id.action_actualizar_app) != null) {
			// Activar el menu "Act.app"
			menu.findItem(R.id.action_actualizar_app).setEnabled(true);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(getLayoutId(), inflater, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The logo is wired only after redrawDisplay, and only when the layout contains an
		// imgLogos view; its taps go to onClick.
		redrawDisplay();


		if (getView().findViewById(R.id.imgLogos) != null) {
			getView().findViewById(R.id.imgLogos).setClickable(true);
			getView().findViewById(R.id.imgLogos).setOnClickListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(getLogTag(), "onStart");
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onResume() {
		super.onResume();
		Log.i(getLogTag(), "onResume");

		// With a focus view it takes focus and the keyboard; otherwise any open keyboard is
		// closed.
		if (viewFocus() != null) {
			viewFocus().requestFocus();
			showKeyboard();
		}
		else
			hideKeyboard();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideDialog();
		hideBarProgressDialog();
		Log.i(getLogTag(), "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(getLogTag(), "onStop");
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(getLogTag(), "onDestroy");
    }

	@Override
	public void onDetach() {
		Log.i(getLogTag(), "onDetach");
		callback = null;
		super.onDetach();
	}

	protected View viewFocus() {
		return null;
	}

	@Override
	public boolean isLoad() {
		return getBusinessBroker() != null;
	}

	protected BusinessBroker getBusinessBroker() {
		return businessBroker;
	}


	@Override
	public void redrawDisplay() {
		// The base version only reads the view and changes nothing; subclasses override it to
		// draw.
		getView();
	}

	protected void showKeyboard() {
		if (viewFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(viewFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}

	protected void hideKeyboard() {
		// hideSoftInputFromWindow needs the window token of a focused view, so nothing happens
		// without an activity or a current focus.
		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
			//FIXME revisar que ocurre cuando se esta en otra app
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	protected void executeAction(String message, int id) {
		Log.i("MainActivity", "Action "+message);
		executeAction(message, id, null);
	}

	protected void executeAction(String message, int id, Bundle params) {
		if (id == 0)
			showBarProgressDialog(5, getString(R.string.informacion), message,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		else {
			// The keyboard is closed before control passes to the activity, which may replace this
			// screen.
			hideKeyboard();
			Bundle bundle = new Bundle();
			bundle.putInt(BUNDLE_ID_FRAGMENT, getFragmentId());
			bundle.putString(BUNDLE_MESSAGE, message);
			bundle.putInt(BUNDLE_ID_ACTION, id);

			if (params != null)
				bundle.putBundle(BUNDLE_PARAMS, params);
			Log.i(getLogTag(), "Bundle " + bundle.get(BUNDLE_ID_FRAGMENT));
			// The activity decides what to do from BUNDLE_ID_ACTION and the other bundle entries.
			callback.onFragmentIteration(bundle);
		}
	}

	protected void showDialog() {
		hideDialog();
		dialog = ProgressDialog.show(getActivity(), "", 
				getString(R.string.ws_conectar), true, true);
		// This overrides the cancelable true passed to show, so the user cannot close the dialog;
		// only hideDialog, cancelTask or onPause close it.
		dialog.setCancelable(false);
	}

	protected void hideDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	protected void toast(String message){
		if(getActivity() != null){
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A null task is ignored. modal is unboxed, so it must not be null; when true, the progress
	 * dialog is shown before the task starts.
	 */
	protected void executeTask(AsyncTask<Object, Object, ?> task, Boolean modal) {
		if (task != null) {
			this.task = task;
			if(modal)
				showDialog();
			task.execute();
		}
	}

	protected void cancelTask() {
		// cancel(true) may interrupt a running task; the dialog is hidden even when there is no
		// task.
		if (this.task != null && !this.task.isCancelled())
			this.task.cancel(true);

		hideDialog();
	}

	protected boolean isExecuteTask() {
		// Only RUNNING counts: a task that is PENDING or FINISHED reports false.
		return this.task != null
				&& this.task.getStatus().equals(AsyncTask.Status.RUNNING);
	}

	protected void showBarProgressDialog(int max, String title, String message,
                                         final DialogInterface.OnClickListener listener) {
        //Muestra un toast con el mensaje.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	protected void updateBarProgressDialog(int incremento) {
		// showBarProgressDialog shows only a toast, so there may be no bar to update.
		if (this.barProgressDialog != null)
			barProgressDialog.incrementProgressBy(incremento);
	}

	protected void hideBarProgressDialog() {
		if (this.barProgressDialog != null) {
			this.barProgressDialog.dismiss();
			this.barProgressDialog = null;
		}
	}

	protected String getLogTag() {
		String log = getClass().getName();
		log = log.substring(log.lastIndexOf('.') + 1);
		return log;
	}

	/**
	 * -1 means no options menu; subclasses return a menu resource id to get one.
	 */
	protected int getIdOptionsMenu() {
		return -1;
	}

	protected Intent llamarIntent(String telefono) {
		Intent llamada = null;
		// An empty number yields null rather than an Intent; telefono must not be null.
		if (telefono.length() > 0)
			llamada = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + telefono));
		return llamada;
	}

	/**
	 * Genera un sonido de notificación
	 */
	protected void notificationPlay(){
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
		if (r != null) // null without a notification sound
			r.play();
	}

	protected View inflate(int layout, LayoutInflater inflater,
			ViewGroup container, boolean attachToRoot) {
		// The layout's root must be a ViewGroup; fonts are adjusted only at xxhigh density (480
		// dpi) or more.
		ViewGroup v = (ViewGroup) inflater.inflate(layout, container,
				attachToRoot);
		if (v != null) {
			if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH)
				//Corregir tamaño de letra
				FontUtils.adjustFont(v);
		}

		return v;
	}

	/*
	 * Acciones de desconexión
	 */

	@Override
	public void desconectar() {
		// Unlike the dialog version, this sends the disconnect action without dismissing anything
		// first.
		executeAction("Desconexión de la central", ID_DESCONEXION);
	}
}
