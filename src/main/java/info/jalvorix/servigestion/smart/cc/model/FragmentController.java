/*
 * Keeps a navigation stack of fragment ids with a matching stack of argument bundles, and builds
 * the fragment to show from them. loadFragment creates the fragment for an id, pushes id and
 * params unless the id is already on top, and gives it the business broker. removeLastFragment
 * pops both stacks together so their indexes stay aligned. saveInstanceState and
 * restoreInstanceState turn the broker data, both stacks and the action bar icon into a Bundle and
 * back, with params sent through JSON.
 */
package info.jalvorix.servigestion.smart.cc.model;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;

import info.jalvorix.servigestion.smart.cc.ControlCentralApplication;
import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.ui.AbstractDialogFragment;
import info.jalvorix.servigestion.smart.cc.ui.EyFragment;
import info.jalvorix.servigestion.smart.cc.ui.FragmentsConstants;
import info.jalvorix.servigestion.smart.cc.ui.PrincipalFragment;
import info.jalvorix.servigestion.smart.cc.ui.misc.AvisoDesconexionFragment;
import info.jalvorix.servigestion.smart.cc.ui.misc.ConsultarHorasFragment;
import info.jalvorix.servigestion.smart.cc.ui.misc.ConsultarLlamadasFragment;
import info.jalvorix.servigestion.smart.cc.ui.misc.ConsultarTareasFragment;
import info.jalvorix.servigestion.smart.cc.ui.misc.ConsultarTurnosFragment;
import info.jalvorix.servigestion.smart.cc.ui.misc.ModificarDatosCentralFragment;
import info.jalvorix.servigestion.smart.cc.ui.misc.SeleccionarIdiomaFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentController implements FragmentsConstants {

	/**
	 * Keys of the Bundle written by saveInstanceState and read by restoreInstanceState.
	 */
	private static final String SAVED_VALUES_BUSINESS_BROKER = "businessBroker";

	private static final String SAVED_VALUES_PARAMS = "params";

	private static final String SAVED_VALUES_FRAGMENTS = "fragmentsStack";

	private static final String SAVED_VALUES_ACTION_BAR_ICON = "actionBarIcon";

	/* Opciones de configuración */
	private int actionBarIcon;

	/* Lista de fragments usados en esta ejecución */
	private List<Integer> fragmentsStack;

	/* Lista de paráemtros usados en esta ejecución */
	private List<Bundle> paramsStack;

	/* Fragment activo */
	private EyFragment activeFragment;

	/* Aplicación */
	private ControlCentralApplication application;

	/**
	 * The icon defaults to the launcher icon; both stacks are created on first use.
	 */
	public FragmentController(ControlCentralApplication application) {
		super();
		this.application = application;
		actionBarIcon = R.drawable.ic_launcher;
	}

	/**
	 * fragmentsStack may still be null here; listToArray turns that into an empty array, and
	 * params go through getParams, which never returns null.
	 */
	public Bundle saveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putString(SAVED_VALUES_BUSINESS_BROKER, getBusinessBroker().dump());
		bundle.putIntArray(SAVED_VALUES_FRAGMENTS, listToArray(fragmentsStack));
		bundle.putString(SAVED_VALUES_PARAMS, bundleToJSon(getParams()).toString());
		bundle.putInt(SAVED_VALUES_ACTION_BAR_ICON, actionBarIcon);
		return bundle;
	}

	/**
	 * Restores only when the broker string is present. Params come back with every value as a
	 * String, so a saved int becomes text.
	 */
	public void restoreInstanceState(Bundle bundle) {
		if (bundle.getString(SAVED_VALUES_BUSINESS_BROKER) != null) {
			getBusinessBroker().load(bundle.getString(SAVED_VALUES_BUSINESS_BROKER));
			fragmentsStack = arrayToList(bundle.getIntArray(SAVED_VALUES_FRAGMENTS));
			paramsStack = jSonToBundle(bundle.getString(SAVED_VALUES_PARAMS));
			actionBarIcon = bundle.getInt(SAVED_VALUES_ACTION_BAR_ICON);
		}
	}

	public int getIdStatusFragment() {
		// The main fragment when a central is configured, the modify-central form when it is null or
		// empty.
		int idStatus = ID_DATOS_CENTRAL;
		if (getBusinessBroker().getCentral()!= null 
				&& getBusinessBroker().getCentral().length() != 0) {
			idStatus = ID_PRINCIPAL;
		}
		return idStatus;
	}

	public boolean isFragmentLaunched() {
		return activeFragment != null;
	}

	/**
	 * @return the activeFragment
	 */
	public EyFragment getActiveFragment() {
		// With no active fragment the top of the stack is rebuilt but not stored in the field, so
		// each call builds a new one. With an empty stack this means loadFragment(0, null), and
		// nothing is pushed because 0 equals lastFragment().
		EyFragment activeFragment = this.activeFragment;
		if (activeFragment == null) {
			activeFragment = loadFragment(lastFragment(), lastParams()); // Cargar último
		}
		activeFragment.setBusinessBroker(getBusinessBroker());
		return activeFragment;
	}
	
	

	public void setActiveFragment(EyFragment activeFragment) {
		this.activeFragment = activeFragment;
	}

	/**
	 * Crea el fragment indicado y, si no es el último, lo añade a la lista. 
	 * Si no se encuentra el identificador se carga el fragment principal.
	 * @param fragment
	 * @param params
	 */
	public EyFragment loadFragment(int fragment, Bundle params) {
		EyFragment activeFragment = null;
		Log.i("FragmentController", "Fragment " + fragment);
		switch (fragment) {
		case ID_DESCONEXION : // Aviso de desconexión de la central
			activeFragment = AvisoDesconexionFragment.newInstance(getArguments(fragment, params));
			break;
		case ID_SELECCIONAR_IDIOMA :
			activeFragment = SeleccionarIdiomaFragment.newInstance(getArguments(fragment, params));
			break;
		case ID_DATOS_CENTRAL :
			activeFragment = ModificarDatosCentralFragment.newInstance(getArguments(fragment, params));
			break;
		case ID_PRINCIPAL :
			activeFragment = PrincipalFragment.newInstance(getArguments(fragment, params));
			break;
		case ID_CONSULTAR_LLAMADAS :
			activeFragment = ConsultarLlamadasFragment.newInstance(getArguments(fragment, params));
			break;
		case ID_CONSULTAR_TURNOS :
			activeFragment = ConsultarTurnosFragment.newInstance(getArguments(fragment, params));
			break;
		case ID_CONSULTAR_HORAS :
			activeFragment = ConsultarHorasFragment.newInstance(getArguments(fragment, params));
			break;
		case ID_CONSULTAR_TAREAS :
			activeFragment = ConsultarTareasFragment.newInstance(getArguments(fragment, params));
			break;
		default :
			activeFragment = PrincipalFragment.newInstance(getArguments(fragment, params));
			Log.w("FragmentController", "No se ha encontrado el identificador del fragment " + fragment);
		}

		// Dialog fragments are shown with no title and cannot be dismissed by the user.
		if (AbstractDialogFragment.class.isAssignableFrom(activeFragment.getClass())) {
			AbstractDialogFragment dialog = (AbstractDialogFragment)activeFragment;
			dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			dialog.setCancelable(false);
		}

		// Only the top is checked: loading A twice in a row pushes it once, but A, B, A pushes A
		// twice. An unknown id is pushed even though the main fragment is shown for it.
		if (fragment != lastFragment()) {
			// No duplicar fragments
			addFragment(fragment); 
			addParams(params);
		}

		activeFragment.setBusinessBroker(application.getBusinessBroker());

		return activeFragment;
	}

	public void removeLastFragment() {
		// A root fragment keeps the stacks, so the first screen is never popped. Both stacks are
		// popped together to stay aligned.
		if (!getActiveFragment().isRootFragment()) {
			removeFragment();
			removeParams();
		}
	}

	/**
	 * Also clears activeFragment, so the next getActiveFragment starts from an empty stack.
	 */
	public void reset() {
		clearFragments();
		clearParams();
	}

	private Bundle getArguments(int fragment, Bundle params) {
		Bundle bundle = new Bundle();
		// Each fragment receives its id; the params entry is present only when params is not null.
		bundle.putInt(BUNDLE_ID_FRAGMENT, fragment);
		if (params != null) {
			bundle.putBundle(BUNDLE_PARAMS, params);
		}
		return bundle;
	}

	private List<Integer> getFragments() {
		if (fragmentsStack == null) {
			fragmentsStack = new ArrayList<Integer>();
		}
		return fragmentsStack;
	}

	private void addFragment(int fragment) {
		getFragments().add(fragment);
	}

	private void removeFragment() {
		if (getFragments().size() > 0) {
			getFragments().remove(getFragments().size() - 1);
		}
	}

	private void clearFragments() {
		activeFragment = null;
		getFragments().clear();
	}

	/**
	 * Returns 0 when empty, which looks the same as a pushed id of 0.
	 */
	public int lastFragment() {
		int last = 0;
		if (!getFragments().isEmpty()) {
			last = getFragments().get(getFragments().size() - 1);
		}
		return last;
	}

	private List<Bundle> getParams() {
		if (paramsStack == null) {
			paramsStack = new ArrayList<Bundle>();
		}
		return paramsStack;
	}

	private void addParams(Bundle params) {
		getParams().add(params);
	}

	private void removeParams() {
		if (getParams().size() > 0) {
			getParams().remove(getParams().size() - 1);
		}
	}

	private void clearParams() {
		getParams().clear();
	}

	/**
	 * Returns null when empty or when the top entry was pushed with null params.
	 */
	public Bundle lastParams() {
		Bundle last = null;
		if (!getParams().isEmpty()) {
			last = getParams().get(getParams().size() - 1);
		}
		return last;
	}

	/* Serializadores de lista y bundles como memento */
	private int[] listToArray(List<Integer> list) {
		// A null list gives an empty array.
		int[] array = new int[list == null ? 0 : list.size()];
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				array[i] = list.get(i);
			}
		}
		Log.i("FC", "" + array.toString());
		return array;
	}

	private BusinessBroker getBusinessBroker() {
		return application.getBusinessBroker();
	}

	private List<Integer> arrayToList(int[] array) {
		List<Integer> list = new ArrayList<Integer>();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				list.add(array[i]);
			}
		}
		return list;
	}

	/**
	 * Each bundle becomes an inner array of one-key objects, and a null or empty bundle becomes an
	 * empty array. Example: stack [null, {fecha:"x"}] gives [[],[{"fecha":"x"}]]. On JSONException
	 * the array is returned as built so far.
	 */
	private JSONArray bundleToJSon(List<Bundle> bundles) {
		JSONArray jLista = new JSONArray();
		try {
			for (Bundle bundle : bundles) {
				JSONArray jAux = new JSONArray();
				if (bundle != null) {
					for (String key : bundle.keySet()) {
						JSONObject item = new JSONObject();
						Object value = bundle.get(key);
						item.put(key, value);
						jAux.put(item);
					}
				}
				jLista.put(jAux);
			}
			Log.i("FC", jLista.toString());
		} catch (JSONException e) {
			Log.e("FC", "Save params", e);
		}
		return jLista;
	}

	/**
	 * Reverses bundleToJSon: an empty inner array becomes null, so an empty Bundle comes back as
	 * null. Every value is read with getString. On a parse error the bundles read so far are
	 * returned.
	 */
	private List<Bundle> jSonToBundle(String jarray) {
		List<Bundle> bundles = new ArrayList<Bundle>();
		try {
			JSONArray jArray = new JSONArray(jarray);
			for (int i = 0; i < jArray.length(); i++) {
				JSONArray jAux = jArray.getJSONArray(i);
				if (jAux.length() == 0) {
					// Objeto nulo
					bundles.add(null);
				} else {
					// Cada array interno corresponde a un único bundle
					Bundle bundle = new Bundle();
					for (int j = 0; j < jAux.length(); j++) {
						JSONObject item = jAux.getJSONObject(j);
						Iterator<?> keys = item.keys();
						while (keys.hasNext()) {
							Object key = keys.next();
							bundle.putString(key.toString(), item.getString(key.toString()));
						}
					}
					bundles.add(bundle);
				}
			}
		} catch (JSONException e) {
			Log.e("FC", "Restore params", e);
		}
		return bundles;
	}

	/* Configuración */
	/**
	 * @param actionBarIcon the actionBarIcon to set
	 */
	public void setActionBarIcon(int actionBarIcon) {
		this.actionBarIcon = actionBarIcon;
	}

	/**
	 * @return the actionBarIcon
	 */
	public int getActionBarIcon() {
		return actionBarIcon;
	}

}
