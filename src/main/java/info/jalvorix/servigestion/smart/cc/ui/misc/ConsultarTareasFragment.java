/*
 * Lists the tasks returned by the business broker. onActivityCreated finds the list and starts
 * ConsultarTareasTask. Its onPostExecute stores the result in tareas and sets a new
 * ConsultarTareaAdapter, which reads that field for counts and rows. Each row shows the date as
 * dd/MM/yyyy HH:mm and the description, with alternating backgrounds.
 */
package info.jalvorix.servigestion.smart.cc.ui.misc;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.neopixl.pixlui.components.textview.TextView;

import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.entity.Tarea;
import info.jalvorix.servigestion.smart.cc.ui.AbstractFragment;
import info.jalvorix.servigestion.smart.cc.util.text.StringFormater;

import java.util.List;

public class ConsultarTareasFragment extends AbstractFragment {

	/**
	 * Set only in onPostExecute, before the adapter that reads it is created.
	 */
	private List<Tarea> tareas;
	private ListView lstTareas;

	public static ConsultarTareasFragment newInstance(Bundle extras) {
		ConsultarTareasFragment f = new ConsultarTareasFragment();
		if (extras != null) {
			f.setArguments(extras);
		}
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Found here so that onPostExecute can attach the adapter to it.
		lstTareas = (ListView) getView().findViewById(R.id.lstTareas);

		executeTask(new ConsultarTareasTask(), true);
		getBusinessBroker().setIntervaloActualizacion(30);
	}

	@Override
	public int getFragmentId() {
		return ID_CONSULTAR_TAREAS;
	}

	@Override
	public int getTitleId() {
		return R.string.titulo_fragment_consultar_tareas;
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_consultar_tareas;
	}

	@Override
	public boolean isRootFragment() {
		return false;
	}

	// --------------------------------------------------------
	// Adapter del listado
	// --------------------------------------------------------
	public class ConsultarTareaAdapter extends BaseAdapter {

		public int getCount() {
			// Reads tareas at call time.
			return tareas.size();
		}

		public Object getItem(int position) {
			return tareas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cached in each row's tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView fecha;
			TextView descripcion;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_consultar_tarea, null);

				holder = new ViewHolder();
				holder.fecha = (TextView) convertView.findViewById(R.id.fecha);
				holder.descripcion = (TextView) convertView.findViewById(R.id.descripcion);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A row past the end of the list has both texts blanked.
			if (position < tareas.size()) {
				Tarea tarea = tareas.get(position);
				// Even positions get white and odd ones light grey, so position 3 gives LTGRAY.
				// The colour is set on every bind, so a recycled row takes the colour of its new
				// position.
				convertView.setBackgroundColor((position % 2 == 0) ? Color.WHITE : Color.LTGRAY);

				holder.fecha.setText(StringFormater.format(tarea.getFecha(), "dd/MM/yyyy HH:mm"));
				holder.descripcion.setText(tarea.getDescripcion());
			} else {
				holder.fecha.setText("");
				holder.descripcion.setText("");
			}

			return convertView;
		}
	}

	// --------------------------------------------------------
	// Task para la consulta de tareas
	// --------------------------------------------------------
	private class ConsultarTareasTask extends AsyncTask<Object, Object, List<Tarea>> {

		@Override
		protected List<Tarea> doInBackground(Object... params) {
			return getBusinessBroker().consultarTareas();
		}

		@Override
		protected void onPostExecute(List<Tarea> result) {
			tareas = result;
			// Each result gets a new adapter that replaces any earlier one.
			lstTareas.setAdapter(new ConsultarTareaAdapter());
			hideDialog();
		}
	}
}
