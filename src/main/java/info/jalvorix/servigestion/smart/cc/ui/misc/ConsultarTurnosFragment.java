/*
 * Shows call statistics for the shifts of one chosen day, as a list with a summary row of day
 * totals above it. The selected day lives in the shared calendar field, which starts at today's
 * midnight and is changed by the date dialog. A background task asks the business broker for that
 * day's shifts, stores them in the shared list, and then fills both the totals and the list
 * adapter. A query runs once when the activity is created and again each time the query button is
 * pressed; choosing a date alone only relabels the date button.
 */
package info.jalvorix.servigestion.smart.cc.ui.misc;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;

import com.neopixl.pixlui.components.textview.TextView;

import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.entity.Turno;
import info.jalvorix.servigestion.smart.cc.ui.AbstractFragment;
import info.jalvorix.servigestion.smart.cc.util.Utils;
import info.jalvorix.servigestion.smart.cc.util.text.StringFormater;

import java.util.Calendar;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ConsultarTurnosFragment extends AbstractFragment implements OnDateSetListener {

	/**
	 * Set only by the query task's result; the adapter and the totals both read this same list.
	 */
	private List<Turno> turnos; 
	
	private ListView lstTurnos;		
	private FancyButton btnFecha;
	private FancyButton btnConsultar;
	private TextView totalLlamadas;
	private TextView totalContestadas;
	private TextView totalSegundos;
	private TextView totalPerdidas;
	private TextView porcen;
	/**
	 * Null until the first result arrives; while null, the next redraw builds a new adapter and
	 * attaches it to the list.
	 */
	private ConsultarTurnosAdapter adapter;
	/**
	 * Day to query; it is read by the background task, so a date picked while a query runs can
	 * change what that query asks for.
	 */
	private Calendar from;
	
	public ConsultarTurnosFragment() {
	}
	
	public static ConsultarTurnosFragment newInstance(Bundle params) {
		ConsultarTurnosFragment f = new ConsultarTurnosFragment();
		if (params != null) {			
			f.setArguments(params);
		}
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The list is looked up here, after the view exists, because the redraw that fills it can
		// only run after this point.
		lstTurnos = (ListView) getView().findViewById(R.id.lstTurnos);
		
		// Queries today's shifts at once, so the screen opens with data rather than an empty list.
		executeTask(new ConsultarTurnosTask(), true);		
		getBusinessBroker().setIntervaloActualizacion(30);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, group, savedInstanceState);
		
		if (v != null) {
			btnConsultar = (FancyButton) v.findViewById(R.id.btnConsultar);
			btnConsultar.setOnClickListener(this);
			
			btnFecha = (FancyButton) v.findViewById(R.id.btnFecha);
			btnFecha.setOnClickListener(this);
		
			totalLlamadas = (TextView) v.findViewById(R.id.dia_total);
			totalContestadas = (TextView) v.findViewById(R.id.dia_contestadas);
			totalSegundos = (TextView) v.findViewById(R.id.dia_segundos);
			totalPerdidas = (TextView) v.findViewById(R.id.dia_perdidas);
			porcen = (TextView) v.findViewById(R.id.dia_porcen);
			
			// Must run before the button label is set, since that label is formatted from the
			// calendar this call creates.
			defaultDates();
			
			configurarBotonesFechas();
		}
				
		return v;
	}
			
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConsultar) {
			// Dropping the adapter makes the coming redraw attach a fresh one instead of
			// refreshing the old one.
			resetValues();
			executeTask(new ConsultarTurnosTask(), true);
			
		} else if (v.getId() == R.id.btnFecha) {
			createDatePickerDialog(from);
		}
	}

	/** Crea el Dialogo de seleccionar fecha **/
	private void createDatePickerDialog(Calendar defaultDate) {
		DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
				this, defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
		// The upper bound is the current moment, so no date after today can be picked.
		dateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
		dateDialog.show();
	}

	private void configurarBotonesFechas() {
		btnFecha.setText(StringFormater.format(from.getTime(), "dd/MM/yyyy"));
	}
		
	/**
	 * Sets the query day to today with hour, minute and second at zero.
	 */
	private void defaultDates() {
		from = Calendar.getInstance();		
		from.setTimeInMillis(System.currentTimeMillis());
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
	}
	

	/**
	 * Expects a previous result to exist, since it empties that list in place.
	 */
	private void resetValues() {
		adapter = null;
		turnos.clear();
	}

	@Override
	public int getTitleId() {
		return R.string.titulo_fragment_consultar_turnos;
	}
	
	
	
	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return false;
	}
	
	
	@Override
	public int getFragmentId() {
		return ID_CONSULTAR_TURNOS;
	}
	
	@Override
	public boolean isRootFragment() {
		return false;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_consultar_turnos;
	}
	
	/**
	 * Fetches the shifts off the main thread; the result, the redraw and the dialog close all
	 * happen back on it in onPostExecute.
	 */
	private class ConsultarTurnosTask extends AsyncTask<Object, Object, List<Turno>> {
		@Override
		protected List<Turno> doInBackground(Object... params) {
			return getBusinessBroker().consultarTurnos(from.getTime());
		}
		@Override
		protected void onPostExecute(List<Turno> result) {
			turnos = result;
			redrawComponents();		
			hideDialog();
		}
	}
	
	/**
	 * Total calls are rebuilt as answered plus lost, and the mean seconds as an answered-weighted
	 * average. Example with two shifts, 10 answered at 30 s with 2 lost and 5 answered at 60 s
	 * with 3 lost: answered 15, seconds 300 + 300 = 600, lost 5, so calls 20, mean 600 / 15 = 40,
	 * lost shown 20 - 15 = 5, and the percentage comes from Utils with 15 and 20.
	 */
	private void redrawComponents() {				
		int llamadas = 0;
		int segundos = 0;
		int contestadas = 0;
		double porcentaje;
		for (Turno t : turnos) {
			contestadas += t.getLlamadasContestadas();
			segundos += (t.getLlamadasContestadas() * t.getMediaSegundos());				
			llamadas += t.getLlamadasPerdidas();
		}			
		llamadas += contestadas;				
		porcentaje = Utils.porcentaje(contestadas, llamadas);
		totalLlamadas.setText(StringFormater.format(llamadas, "##,###"));
		totalContestadas.setText(StringFormater.format(contestadas, "##,###"));
		// Shows 0 for a day with no answered calls, so there is no division by zero.
		totalSegundos.setText(StringFormater.format((contestadas != 0 ? segundos / contestadas : 0), "##,###"));
		totalPerdidas.setText(StringFormater.format(llamadas - contestadas, "##,###"));
		porcen.setText(StringFormater.format(porcentaje, "###.##"));
		
		// The first color needs more than 90 and the second more than 80, so a value of exactly 90
		// takes the second color and exactly 80 takes the third.
		if (porcentaje > 90) {
			porcen.setTextColor(Color.parseColor("#31B404"));				
		} else if (porcentaje > 80){
			porcen.setTextColor(Color.parseColor("#FA8258"));				
		} else {
			porcen.setTextColor(Color.parseColor("#FF0040"));
		}
		
		if (adapter == null) {
			adapter = new ConsultarTurnosAdapter();
			lstTurnos.setAdapter(adapter);
		} else {
			// Later results reuse the existing adapter, which reads the replaced list through the
			// shared field.
			adapter.notifyDataSetChanged();
			lstTurnos.invalidateViews();
		}
	}
		
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		from.set(Calendar.YEAR, year);
		from.set(Calendar.MONTH, monthOfYear);
		from.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		// The time is zeroed again so the query day always starts at midnight, whatever the
		// calendar held before.
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		configurarBotonesFechas();
	}

	
	public class ConsultarTurnosAdapter extends BaseAdapter {           
		@Override
		public int getCount() {
			return turnos.size();
		}

		@Override
		public Object getItem(int position) {
			return turnos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder vh;
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			
		    if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_consultar_turno, null);
				vh = new ViewHolder();
				vh.turno = (TextView) convertView.findViewById(R.id.turno);
				vh.nombre = (TextView) convertView.findViewById(R.id.nombre);
				vh.totalLlamadas = (TextView) convertView.findViewById(R.id.totales);
				vh.contestadas = (TextView) convertView.findViewById(R.id.contestadas);
				vh.segundos = (TextView) convertView.findViewById(R.id.segundos);
				vh.totalRealizadas = (TextView) convertView.findViewById(R.id.total_contestadas);
				vh.totalSegundos = (TextView) convertView.findViewById(R.id.total_segundos);
				vh.totalPerdidas = (TextView) convertView.findViewById(R.id.total_perdidas);
				vh.porcen = (TextView) convertView.findViewById(R.id.total_porcen);
				convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
		    // Positions beyond the list get blank text, so a recycled row shows no stale values.
		    if (position < turnos.size()) {
		    	Turno t = turnos.get(position);				
		    	
		    	convertView.setBackgroundColor(Color.WHITE);
						
		    	vh.turno.setText(String.valueOf(t.getDescripcion()));
		    	vh.nombre.setText(t.getNombreOperadores());
		    	vh.contestadas.setText(t.getLlamadasContestadasText());
		    	vh.segundos.setText(t.getSegundosText());
		    	
		    	vh.totalLlamadas.setText(StringFormater.format(t.getTotalLlamadas(), "##,###"));
		    	vh.totalRealizadas.setText(StringFormater.format(t.getLlamadasContestadas(), "##,###"));
			    vh.totalSegundos.setText(StringFormater.format(t.getMediaSegundos(), "##,###"));
			    vh.totalPerdidas.setText(StringFormater.format(t.getLlamadasPerdidas(), "##,###"));
			    vh.porcen.setText(StringFormater.format(t.getPorcentaje(), "###.##"));
				if (t.getPorcentaje() > 90) {
					vh.porcen.setTextColor(Color.parseColor("#31B404"));				
				} else if (t.getPorcentaje() > 80){
					vh.porcen.setTextColor(Color.parseColor("#FA8258"));				
				} else {
					vh.porcen.setTextColor(Color.parseColor("#FF0040"));
				}
			    
		    } else {
		    	vh.turno.setText("");
		    	vh.nombre.setText("");
		    	vh.contestadas.setText("");
		    	vh.segundos.setText("");
		    	
		    	vh.totalRealizadas.setText("");
			    vh.totalSegundos.setText("");
			    vh.totalPerdidas.setText("");
			    vh.porcen.setText("");		    	
		    }	    
			return convertView;
		}
		
		private class ViewHolder {
			TextView turno;
			TextView nombre;
		    TextView contestadas;
		    TextView segundos;
		    
		    TextView totalLlamadas;
		    TextView totalRealizadas;
		    TextView totalSegundos;
		    TextView totalPerdidas;
		    TextView porcen;
		}

	}
}
