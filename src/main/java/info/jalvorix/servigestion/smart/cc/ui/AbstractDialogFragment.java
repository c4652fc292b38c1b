/*
 * Base for dialog fragments that inflates the layout named by getLayoutId and hands user actions
 * to the hosting activity as a Bundle. onAttach fills in the BusinessBroker from the activity's
 * application when none was set and takes the activity as FragmentIterationListener.
 * onActivityCreated then calls redrawDisplay, and onResume shows or hides the soft keyboard
 * depending on viewFocus. onPause closes any progress dialogs, and onDetach clears the listener,
 * so actions requested after detaching reach no one.
 */
package info.jalvorix.servigestion.smart.cc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import info.jalvorix.servigestion.smart.cc.MainActivity;
import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.model.BusinessBroker;
import info.jalvorix.servigestion.smart.cc.util.FontUtils;

public abstract class AbstractDialogFragment extends DialogFragment implements EyFragment,
        View.OnClickListener, FragmentsConstants {

    /**
     * Set either by the code that creates the dialog or, failing that, in onAttach; isLoad reports
     * whether it is present.
     */
    private BusinessBroker businessBroker;

    private ProgressDialog dialog;
    private ProgressDialog barProgressDialog;

    /**
     * Null until onAttach succeeds and again after onDetach; executeAction checks it before use.
     */
    private FragmentIterationListener callback = null;

    /**
     * @param businessBroker the businessBroker to set
     */
    public void setBusinessBroker(BusinessBroker businessBroker) {
        this.businessBroker = businessBroker;
    }

    @Override
    public void onAttach(Context activity) {
        Log.i(getLogTag(), "onAttach");
        super.onAttach(activity);
        // A dialog that Android restores, on rotation, gets no broker from MainActivity.
        if (getBusinessBroker() == null) {
            // This cast sits outside the try below, so the host must be a MainActivity or
            // attaching throws ClassCastException.
            setBusinessBroker(((MainActivity) getActivity()).getAplicacion().getBusinessBroker());
        }
        try {
            // If the activity is not a FragmentIterationListener, the error is only logged and
            // callback stays null, so executeAction with a non-zero id then sends nothing.
            callback = (FragmentIterationListener) getActivity();
        } catch (ClassCastException e) {
            Log.e(getLogTag(), "El Activity debe implementar la interfaz FragmentIterationListener", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflate(getLayoutId(), inflater, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists; the base redrawDisplay is empty, so only subclasses that
        // override it draw anything here.
        redrawDisplay();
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

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // viewFocus returns null unless a subclass overrides it, so by default the window is set
        // to keep the keyboard hidden.
        if (viewFocus() != null) {
            imm.showSoftInput(viewFocus(), InputMethodManager.SHOW_IMPLICIT);
            viewFocus().requestFocus();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing both progress dialogs here means none stays on screen once the dialog leaves the
        // foreground; each hide method ignores a null field.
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

    /**
     * Subclasses return the view that should take focus and the keyboard on resume.
     */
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

    protected void executeAction(String message, int id) {
        Log.i("MainActivity", "Action " + message);

        // The dialog closes before the action is forwarded, so even an id of 0, which only shows a
        // toast, closes it.
        dismiss();
        executeAction(message, id, null);
    }

    protected void executeAction(String message, int id, Bundle params) {
        // Id 0 means an informational message only: it is shown as a toast and nothing is sent to
        // the activity.
        if (id == 0) {
            showBarProgressDialog(5, getString(R.string.informacion), message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            // The receiver gets this fragment's id, the message and the action id, plus any extra
            // params nested under BUNDLE_PARAMS.
            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_ID_FRAGMENT, getFragmentId());
            bundle.putString(BUNDLE_MESSAGE, message);
            bundle.putInt(BUNDLE_ID_ACTION, id);
            if (params != null)
                bundle.putBundle(BUNDLE_PARAMS, params);
            Log.i(getLogTag(), "Bundle " + bundle.get(BUNDLE_ID_FRAGMENT));
            if (callback != null)
                callback.onFragmentIteration(bundle);
        }
    }

    protected void showDialog() {
        hideDialog();
        // Any dialog already showing is dismissed first so two never stack; this one is
        // indeterminate and can be cancelled by the user.
        dialog = ProgressDialog.show(getActivity(), "", getString(R.string.ws_conectar), true, true);
    }

    protected void hideDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    protected void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    protected void showBarProgressDialog(int max, String title, String message, final DialogInterface.OnClickListener listener) {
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
        // Keeps only the simple class name, e.g. "a.b.ui.FooDialog" gives "FooDialog"; with no
        // dot, lastIndexOf returns -1 and the whole name is kept.
        String log = getClass().getName();
        log = log.substring(log.lastIndexOf('.') + 1);
        return log;
    }

    protected Intent llamarIntent(String telefono) {
        Intent llamada = null;
        // An empty number yields null rather than an Intent; telefono must not be null.
        if (telefono.length() > 0)
            llamada = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telefono));

        return llamada;
    }

    /**
     * Genera un sonido de notificación
     */
    protected void notificationPlay() {
        // Plays the device's default notification sound once.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
        r.play();
    }

    /**
     * Redibuja la pantalla.
     */
    @Override
    public void redrawDisplay() {
    }

    protected View inflate(int layout, LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The layout's root must be a ViewGroup, or this cast throws.
        ViewGroup v = (ViewGroup) inflater.inflate(layout, container, attachToRoot);
        if (v != null) {
            // FontUtils.adjustFont is applied only on screens of xxhigh density (480 dpi) or more.
            if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH)
                // Corregir tamaño de letra
                FontUtils.adjustFont(v);
        }

        return v;
    }

    /*
     * Acciones de desconexión
     */

    @Override
    public void desconectar() {
        // Asks the listener to handle disconnection from the central.
        executeAction("Desconexión de la central", ID_DESCONEXION);
    }

    /**
     * Empty in the base class; does nothing unless overridden.
     */
    public void updateLocation() {
    }
}
