/*
 * Shows call statistics per hour for one chosen day, with totals for the whole day. The day is
 * held in from, which onCreateView sets to today at midnight and the date picker can change.
 * ConsultarHorasTask sends that day to the business broker in doInBackground and passes the
 * returned list to redrawComponents. redrawComponents sums the hours into the header fields, then
 * either installs a ConsultarHorasAdapter or refreshes the one already there; the adapter reads
 * horas directly. Picking a date only relabels the button, and the query runs again only when
 * btnConsultar is pressed, after resetValues drops the adapter and empties the list.
 */
package info.jalvorix.servigestion.smart.cc.ui.misc;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.neopixl.pixlui.components.textview.TextView;

import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.entity.HoraCentralita;
import info.jalvorix.servigestion.smart.cc.ui.AbstractFragment;
import info.jalvorix.servigestion.smart.cc.util.Utils;
import info.jalvorix.servigestion.smart.cc.util.text.StringFormater;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ConsultarHorasFragment extends AbstractFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Hourly rows from the last query, replaced as a whole in onPostExecute and read live by the
	 * adapter.
	 */
	private List<HoraCentralita> horas;
	/**
	 * Null until the first redraw and again after resetValues, which makes the next redraw attach
	 * a new adapter instead of notifying the old one.
	 */
	private ConsultarHorasAdapter adapter;

	private FancyButton btnFecha;
	private FancyButton btnConsultar;

	private ListView lstHoras;
	private TextView totalLlamadas;
	private TextView totalContestadas;
	private TextView totalPerdidas;
	private TextView porcen;
	
	/**
	 * Start of the day being queried, with hour, minute and second at zero; the date picker, the
	 * button label and the background query all share it.
	 */
	private Calendar from;

	public static ConsultarHorasFragment newInstance(Bundle extras) {
		ConsultarHorasFragment f = new ConsultarHorasFragment();
		if (extras != null) {
			f.setArguments(extras);
		}
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looked up here rather than in onCreateView; redrawComponents uses it when the task
		// result arrives.
		lstHoras = (ListView) getView().findViewById(R.id.lstHoras);

		executeTask(new ConsultarHorasTask(), true);
		getBusinessBroker().setIntervaloActualizacion(30);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (v != null) {
			btnConsultar = (FancyButton) v.findViewById(R.id.btnConsultar);
			btnConsultar.setOnClickListener(this);
			
			btnFecha = (FancyButton) v.findViewById(R.id.btnFecha);
			btnFecha.setOnClickListener(this);
			

			totalLlamadas = (TextView) v.findViewById(R.id.dia_total);
			totalContestadas = (TextView) v.findViewById(R.id.dia_contestadas);
			totalPerdidas = (TextView) v.findViewById(R.id.dia_perdidas);
			porcen = (TextView) v.findViewById(R.id.dia_porcen);

			// Order matters: the button label is built from from, so defaultDates has to run
			// first.
			defaultDates();
			configurarBotonesFechas();
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConsultar) {
			// Dropping the adapter first makes redrawComponents install a new one for the next
			// result.
			resetValues();
			executeTask(new ConsultarHorasTask(), true);
		} else if (v.getId() == R.id.btnFecha) {
			// The picker opens on the day currently held in from.
			createDatePickerDialog(from);
		} else if (v.getId()==R.id.plus_minus){
			// The toggle sits two levels inside its row, so its grandparent is that row's layout,
			// and only that row's tiempos block expands or collapses.
			LinearLayout parent = (LinearLayout)v.getParent().getParent();
			LinearLayout tiempos = (LinearLayout)parent.findViewById(R.id.tiempos);
			if(tiempos.getVisibility()== View.GONE){
				((TextView)v).setText(R.string.minus);
				tiempos.setVisibility(View.VISIBLE);
			}else{
				((TextView)v).setText(R.string.plus);
				tiempos.setVisibility(View.GONE);
			}
		}
	}

	private void createDatePickerDialog(Calendar calendar) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Caps the selection at the current moment, so no future day can be picked.
		datePickerDialog.getDatePicker().setMaxDate((new Date()).getTime());
		datePickerDialog.show();
	}

	private void configurarBotonesFechas() {
		// Only the day is shown, as dd/MM/yyyy; the time part of from is not displayed.
		btnFecha.setText(StringFormater.format(from.getTime(), "dd/MM/yyyy"));
	}

	private void defaultDates() {
		// Desde : Ahora
		from = Calendar.getInstance();
		// Truncates now to the start of today, to the second, the same way onDateSet normalises a
		// picked day.
		from.setTimeInMillis(System.currentTimeMillis());
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
	}

	private void resetValues() {
		adapter = null;
		horas.clear();
	}

	@Override
	public int getFragmentId() {
		return ID_CONSULTAR_HORAS;
	}

	@Override
	public int getTitleId() {
		return R.string.titulo_fragment_consultar_horas;
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_consultar_horas;
	}

	/**
	 * Day totals sum each hour's answered and lost counts, and the total is the sum of those two
	 * rather than each hour's getTotalLlamadas. Example: hours with 40 answered and 5 lost, and 50
	 * and 5, give 90 answered, 10 lost and 100 in total, and the percentage comes from
	 * Utils.porcentaje(90, 100).
	 */
	private void redrawComponents() {
		int contestadas = 0;
		int perdidas = 0;
		int total;
		double porcentaje;

		for (HoraCentralita hora : horas) {
			contestadas += hora.getLlamadasContestadas();
			perdidas += hora.getLlamadasPerdidas();
		}
		total = contestadas + perdidas;
		porcentaje = Utils.porcentaje(contestadas, total);

		totalLlamadas.setText(StringFormater.format(total, "##,###"));
		totalContestadas.setText(StringFormater.format(contestadas, "##,###"));
		totalPerdidas.setText(StringFormater.format(perdidas, "##,###"));
		porcen.setText(StringFormater.format(porcentaje, "###.##"));
		// Three bands each get their own colour: above 90, above 80 up to 90, and 80 or less. For
		// example, 85.5 falls in the middle band; the rows use the same bands.
		if (porcentaje > 90) {
			porcen.setTextColor(Color.parseColor("#31B404"));
		} else if (porcentaje > 80) {
			porcen.setTextColor(Color.parseColor("#FA8258"));
		} else {
			porcen.setTextColor(Color.parseColor("#FF0040"));
		}

		// The first result after creation or after a reset installs the adapter; later results
		// only notify and force the visible rows to rebind.
		if (adapter == null) {
			adapter = new ConsultarHorasAdapter();
			lstHoras.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			lstHoras.invalidateViews();
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Keeps the picked day at midnight, like defaultDates; the new day is queried only on the
		// next btnConsultar press.
		from.set(Calendar.YEAR, year);
		from.set(Calendar.MONTH, monthOfYear);
		from.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		configurarBotonesFechas();
	}

	@Override
	public boolean isRootFragment() {
		return false;
	}

	// --------------------------------------------------------
	// Adapter del listado
	// --------------------------------------------------------
	public class ConsultarHorasAdapter extends BaseAdapter {

		/**
		 * Reads the fragment's current horas on each call, so replacing the list and notifying is
		 * enough to show new data.
		 */
		public int getCount() {
			return horas.size();
		}

		public Object getItem(int position) {
			return horas.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView hora;
			TextView total;
			TextView contestadas;
			TextView perdidas;
			TextView porcen;
			TextView tiempoEspera;
			TextView tiempoAtencion;
			TextView tiempoEsperaPerdidas;
			TextView plusMinus;
			LinearLayout tiempos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();

			ViewHolder holder;
			// A null convertView means a new row, which is inflated and gets its holder; otherwise
			// the cached holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_consultar_hora, null);

				holder = new ViewHolder();
				holder.tiempos=(LinearLayout)convertView.findViewById(R.id.tiempos);
				holder.plusMinus=(TextView)convertView.findViewById(R.id.plus_minus);
				holder.hora = (TextView) convertView.findViewById(R.id.hora);
				holder.total = (TextView) convertView.findViewById(R.id.totales);
				holder.contestadas = (TextView) convertView.findViewById(R.id.contestadas);
				holder.perdidas = (TextView) convertView.findViewById(R.id.perdidas);
				holder.porcen = (TextView) convertView.findViewById(R.id.porcentaje);
				holder.tiempoEspera = (TextView) convertView.findViewById(R.id.segundos_espera);
				holder.tiempoAtencion = (TextView) convertView.findViewById(R.id.segundos_atencion);
				holder.tiempoEsperaPerdidas = (TextView) convertView.findViewById(R.id.segundos_espera_perdidas);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A row past the end of horas is blanked instead of being read out of range.
			if (position < horas.size()) {
				HoraCentralita hora = horas.get(position);
				// Only hour and minute are set and only HH:mm is printed, so the day part of the
				// calendar does not matter; an hora of 9 shows as 09:00.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, hora.getHora());
				calendar.set(Calendar.MINUTE, 0);

				// Each bind collapses the detail block and resets the sign, so a recycled row
				// never keeps another hour's expanded state.
				holder.tiempos.setVisibility(View.GONE);
				holder.plusMinus.setText(R.string.plus);
				// Taps go to the fragment's onClick, which handles the plus_minus id.
				holder.plusMinus.setOnClickListener(ConsultarHorasFragment.this);
				holder.hora.setText(StringFormater.format(calendar.getTime(), "HH:mm"));
				holder.total.setText(StringFormater.format(hora.getTotalLlamadas(), "##,###"));
				holder.contestadas.setText(StringFormater.format(hora.getLlamadasContestadas(), "##,###"));
				holder.perdidas.setText(StringFormater.format(hora.getLlamadasPerdidas(), "##,###"));
				holder.porcen.setText(StringFormater.format(hora.getPorcentaje(), "###.##"));
				// Mean times are printed as whole numbers with an s suffix.
				holder.tiempoEspera.setText(StringFormater.format(hora.getTiempoMedioEspera(), "###") + "s");
				holder.tiempoAtencion.setText(StringFormater.format(hora.getTiempoMedioAtencion(), "###") + "s");
				holder.tiempoEsperaPerdidas.setText(StringFormater.format(hora.getTiempoMedioEsperaPerdidas(),
						"###") + "s");

				if (hora.getPorcentaje() > 90) {
					holder.porcen.setTextColor(Color.parseColor("#31B404"));
				} else if (hora.getPorcentaje() > 80) {
					holder.porcen.setTextColor(Color.parseColor("#FA8258"));
				} else {
					holder.porcen.setTextColor(Color.parseColor("#FF0040"));
				}
			} else {

				holder.hora.setText("");
				holder.total.setText("");
				holder.contestadas.setText("");
				holder.perdidas.setText("");
				holder.porcen.setText("");
				holder.tiempoEspera.setText("");
				holder.tiempoAtencion.setText("");
				holder.tiempoEsperaPerdidas.setText("");
			}

			return convertView;
		}
	}

	// --------------------------------------------------------
	// Task para la consulta de horas
	// --------------------------------------------------------
	private class ConsultarHorasTask extends AsyncTask<Object, Object, List<HoraCentralita>> {

		@Override
		protected List<HoraCentralita> doInBackground(Object... params) {
			// Queries the day currently held in from.
			return getBusinessBroker().consultarHoras(from.getTime());
		}

		@Override
		protected void onPostExecute(List<HoraCentralita> result) {
			// The returned list replaces horas before the redraw, and hideDialog runs last.
			horas = result;
			redrawComponents();
			hideDialog();
		}
	}
}
