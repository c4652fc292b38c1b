/*
 * Lists the calls returned by the business broker, one row per call. onActivityCreated finds the
 * list and starts ConsultarLlamadasTask. Its onPostExecute stores the result in llamadas and
 * attaches a new ConsultarLlamadasAdapter, which reads that field for counts and rows. Each row's
 * text colour depends on whether the call has an extension, and an icon shows its estado.
 */
package info.jalvorix.servigestion.smart.cc.ui.misc;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.neopixl.pixlui.components.textview.TextView;

import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.entity.Llamada;
import info.jalvorix.servigestion.smart.cc.ui.AbstractFragment;
import info.jalvorix.servigestion.smart.cc.util.text.StringFormater;

import java.util.List;

public class ConsultarLlamadasFragment extends AbstractFragment {

	/**
	 * Set only by the task, just before the adapter that reads it is created.
	 */
	private List<Llamada> llamadas;
	private ListView lstLlamadas;

	public static ConsultarLlamadasFragment newInstance(Bundle extras) {
		ConsultarLlamadasFragment f = new ConsultarLlamadasFragment();
		if (extras != null) {
			f.setArguments(extras);
		}
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Found here so that onPostExecute can attach the adapter to it.
		lstLlamadas = (ListView) getView().findViewById(R.id.lstLlamadas);

		executeTask(new ConsultarLlamadasTask(), true);
		getBusinessBroker().setIntervaloActualizacion(30);
	}

	@Override
	public int getFragmentId() {
		return ID_CONSULTAR_LLAMADAS;
	}

	@Override
	public int getTitleId() {
		return R.string.titulo_fragment_consultar_llamadas;
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_consultar_llamadas;
	}

	@Override
	public boolean isRootFragment() {
		return false;
	}

	// --------------------------------------------------------
	// Adapter del listado
	// --------------------------------------------------------
	public class ConsultarLlamadasAdapter extends BaseAdapter {

		/**
		 * Reads llamadas at call time.
		 */
		public int getCount() {
			return llamadas.size();
		}

		public Object getItem(int position) {
			return llamadas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cached in each row's tag, so recycled rows skip the view lookups.
		 */
		private class ViewHolder {
			TextView linea;
			TextView hora;
			TextView remitente;
			TextView extension;
			TextView tiempo;
			ImageView estado;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int color;
			LayoutInflater inflater = getActivity().getLayoutInflater();

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_consultar_llamada, null);

				holder = new ViewHolder();
				holder.hora = (TextView) convertView.findViewById(R.id.hora);
				holder.tiempo = (TextView) convertView.findViewById(R.id.tiempo);
				holder.linea = (TextView) convertView.findViewById(R.id.linea);
				holder.remitente = (TextView) convertView.findViewById(R.id.remitente);
				holder.extension = (TextView) convertView.findViewById(R.id.extension);
				holder.estado = (ImageView) convertView.findViewById(R.id.estado);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A row past the end of the list is blanked and its status icon hidden.
			if (position < llamadas.size()) {
				Llamada llamada = llamadas.get(position);
				// One text colour covers the whole row: a call whose extension has no characters
				// shows linea, hora, remitente, extension and tiempo in red, and any other call
				// shows them in blue.
				if (llamada.getExtension().length() == 0) {
					color = Color.RED;
				} else {
					color = Color.BLUE;
				}
				// The background is set on every bind, so a recycled row does not keep an earlier
				// colour.
				convertView.setBackgroundColor(Color.WHITE);
				holder.linea.setTextColor(color);
				holder.linea.setText(llamada.getLinea());
				holder.hora.setTextColor(color);
				// With no date, the hour is left empty.
				holder.hora.setText(StringFormater.format(llamada.getFecha(), "HH:mm"));
				holder.remitente.setTextColor(color);
				holder.remitente.setText(llamada.getRemitente());
				holder.extension.setTextColor(color);
				holder.extension.setText(llamada.getExtension());
				holder.tiempo.setTextColor(color);
				// tiempo is shown as its plain number, with no formatting.
				holder.tiempo.setText(String.valueOf(llamada.getTiempo()));
				// Made visible again here because the blank branch hides the icon on rows that can
				// be recycled.
				holder.estado.setVisibility(View.VISIBLE);
				// Each estado maps to one drawable: lost red, answered green, queued orange and in
				// progress blue check. Any other value shows the grey check.
				switch (llamada.getEstado()) {
				case Llamada.ESTADO_PERDIDA:
					holder.estado.setImageDrawable(getResources().getDrawable(R.drawable.check_red));
					break;
				case Llamada.ESTADO_ATENDIDA:
					holder.estado.setImageDrawable(getResources().getDrawable(R.drawable.check_green));
					break;
				case Llamada.ESTADO_EN_COLA:
					holder.estado.setImageDrawable(getResources().getDrawable(R.drawable.check_orange));
					break;
				case Llamada.ESTADO_EN_CURSO:
					holder.estado.setImageDrawable(getResources().getDrawable(R.drawable.check_blue));
					break;
				default:
					holder.estado.setImageDrawable(getResources().getDrawable(R.drawable.check_grey));
				}
			} else {
				holder.linea.setText("");
				holder.remitente.setText("");
				holder.extension.setText("");
				holder.tiempo.setText("");
				holder.estado.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	// --------------------------------------------------------
	// Task para la consulta de llamadas
	// --------------------------------------------------------
	private class ConsultarLlamadasTask extends AsyncTask<Object, Object, List<Llamada>> {

		@Override
		protected List<Llamada> doInBackground(Object... params) {
			return getBusinessBroker().consultarLlamadas();
		}

		@Override
		protected void onPostExecute(List<Llamada> result) {
			llamadas = result;
			// Each result gets a new adapter rather than a notify on an existing one.
			lstLlamadas.setAdapter(new ConsultarLlamadasAdapter());
			hideDialog();
		}
	}
}
