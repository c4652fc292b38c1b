/*
 * Main dashboard that shows call-centre counters and the current call list, all read from the
 * Aplicacion held by the BusinessBroker. The broker comes from setBusinessBroker or, failing that,
 * from MainActivity in onCreateView, and the refresh interval is set to 1 in both cases.
 * redrawDisplay fills every counter, picks the percentage colour and binds the list. The adapter
 * keeps no copy of the data and reads getLlamadas on every call, so each redraw only needs to tell
 * the list to refresh. Tapping four of the counters opens another screen through executeAction
 * with a FragmentsConstants id.
 */
package info.jalvorix.servigestion.smart.cc.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.neopixl.pixlui.components.textview.TextView;

import info.jalvorix.servigestion.smart.cc.MainActivity;
import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.entity.Llamada;
import info.jalvorix.servigestion.smart.cc.model.BusinessBroker;
import info.jalvorix.servigestion.smart.cc.util.text.StringFormater;

public class PrincipalFragment extends AbstractFragment {

	/**
	 * Created on the first redraw that finds a call list and then reused, so later redraws only
	 * notify it.
	 */
	private ConsultarNumeroLlamadasAdapter adapter;

	public PrincipalFragment() {
        super();
	}
	
	public static PrincipalFragment newInstance(Bundle bundle) {
	    PrincipalFragment fragment = new PrincipalFragment();
	    // Arguments are only attached when a bundle is given, so a null bundle leaves the fragment
	    // without arguments.
	    if (bundle != null) {
	    	fragment.setArguments(bundle);
	    }

	    return fragment;
	}

	@Override
	public void setBusinessBroker(BusinessBroker businessBroker) {
		super.setBusinessBroker(businessBroker);
		
		// hacemos que se actualice siempre
		getBusinessBroker().setIntervaloActualizacion(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);
        
        // el listener es este fragment
		getView().findViewById(R.id.total_llamadas).setOnClickListener(this);
		getView().findViewById(R.id.total_perdidas).setOnClickListener(this);
		getView().findViewById(R.id.extensiones_ocupadas).setOnClickListener(this);
		getView().findViewById(R.id.tareas).setOnClickListener(this);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
         
        // The first branch goes through setBusinessBroker, which also sets interval 1, so both
        // branches end with the same interval whenever a broker is present.
        if (getBusinessBroker() == null) {
        	if (getActivity() != null) {
        		// si aun no hay businessBroker, se obtiene de la actividad
        		setBusinessBroker(((MainActivity) getActivity()).getAplicacion().getBusinessBroker());
        	} else {
        		toast("No puedo cargar businessbroker");
        	}
        } else {
        	// hacemos que se actualice siempre
        	getBusinessBroker().setIntervaloActualizacion(1);
        }
        
        redrawDisplay();
        
        return view;
	}	
    
	@Override
	public void onClick(View view) {
		// total_perdidas leads to ID_CONSULTAR_HORAS and extensiones_ocupadas to
		// ID_CONSULTAR_TURNOS; any other id is handed to the parent handler.
		if (view.getId() == R.id.total_llamadas) {
			executeAction("Consultar llamadas", FragmentsConstants.ID_CONSULTAR_LLAMADAS);
		} else if (view.getId() == R.id.total_perdidas) {
			executeAction("Consultar horas", FragmentsConstants.ID_CONSULTAR_HORAS);
		} else if (view.getId() == R.id.extensiones_ocupadas) {
			executeAction("Consultar turnos", FragmentsConstants.ID_CONSULTAR_TURNOS);
		} else if (view.getId() == R.id.tareas) {
			executeAction("Consultar tareas", FragmentsConstants.ID_CONSULTAR_TAREAS);
		} else {
			super.onClick(view);
		}
	}	

	@Override
	protected int getIdOptionsMenu() {
         return R.menu.principal;
    }
	
	@Override
	public int getTitleId() {
		return R.string.titulo_fragment_estado_central;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_principal;
	}
	
	@Override
	public int getFragmentId() {
		return FragmentsConstants.ID_PRINCIPAL;
	}
	
    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
    	return false;
    }
    
    @Override
    public boolean isRootFragment() {
    	return false;
    }
    
	private Aplicacion getAplicacion() {
		return getBusinessBroker().getAplicacion();
	}
	
	@Override
	public void redrawDisplay() {
		super.redrawDisplay();
		
		// Stops before any lookup when there is no view or broker yet, because every line below
		// needs both.
		if (getView() == null || getBusinessBroker() == null) return;

		//modificar los botones con los datos de la conexion
		TextView textView = (TextView) getView().findViewById(R.id.total_llamadas);
		textView.setText(getString(R.string.subtitulo_total_llamadas, String.valueOf(getAplicacion().getTotalLlamadas())));

		textView = (TextView) getView().findViewById(R.id.total_perdidas);
		textView.setText(getString(R.string.subtitulo_total_perdidas, String.valueOf(getAplicacion().getTotalLlamadasPerdidas())));

		textView = (TextView) getView().findViewById(R.id.en_cola);
		textView.setText(getString(R.string.subtitulo_en_cola, String.valueOf(getAplicacion().getLlamadasEnCola())));

		textView = (TextView) getView().findViewById(R.id.extensiones_ocupadas);
		textView.setText(getString(R.string.subtitulo_extensiones, String.valueOf(getAplicacion().getExtensionesOcupadas())));

		textView = (TextView) getView().findViewById(R.id.tareas);
		textView.setText(getString(R.string.subtitulo_numero_tareas, String.valueOf(getAplicacion().getNumeroTareas())));
		// The task text is always set, but the view is hidden when the count is 0 and shown again
		// once it rises.
		if (getAplicacion().getNumeroTareas() == 0)
			getView().findViewById(R.id.tareas).setVisibility(View.GONE);
		else
			getView().findViewById(R.id.tareas).setVisibility(View.VISIBLE);
		
		
		TextView txtCalidad = (TextView) getView().findViewById(R.id.calidad);
		txtCalidad.setText(getString(R.string.subtitulo_porcentaje, StringFormater.format(getAplicacion().getPorcentaje(), "###.##")));
		// The thresholds are strict: 95 gets the first colour, 90 the second, and 80 or less the
		// third.
		if (getAplicacion().getPorcentaje() > 90) {
			txtCalidad.setTextColor(Color.parseColor("#31B404"));
		} else if (getAplicacion().getPorcentaje() > 80) {
			txtCalidad.setTextColor(Color.parseColor("#FA8258"));
		} else {
			txtCalidad.setTextColor(Color.parseColor("#FF0040"));
		}
		
		ListView listView = (ListView) getView().findViewById(R.id.lstLlamadas);
		// The list is only bound when the layout has it and the model's call list is not null.
		if (listView != null) {
			if (getAplicacion().getLlamadas() != null) {
		        if (adapter == null) {
					adapter = new ConsultarNumeroLlamadasAdapter();
		            listView.setAdapter(adapter);
		        } else {
		            adapter.notifyDataSetChanged();
					listView.invalidateViews();      // Required to ensure the ListView rebuilds itself, if required.
		        }
			}
		}

	}
	
    /**
     * Acts as a live view over getAplicacion().getLlamadas(): count and items are read from the
     * model on each call, not from a snapshot.
     */
    public class ConsultarNumeroLlamadasAdapter extends BaseAdapter {

        /**
         * Caches a row's child views in its tag so that a recycled row does not search for them
         * again.
         */
        private class ViewHolder{
            TextView linea;
            TextView remitente;
            TextView extension;
            TextView tiempo;
        }

        @Override
        public int getCount() {
            return getAplicacion().getLlamadas().size();
        }

        @Override
        public Object getItem(int position) {
            return getAplicacion().getLlamadas().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;

            LayoutInflater inflater = getActivity().getLayoutInflater();

            // A new row is inflated only when the list has none to recycle; otherwise the holder
            // stored on the recycled row is reused.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_llamada, null);
                mHolder = new ViewHolder();
                mHolder.tiempo = (TextView) convertView.findViewById(R.id.tiempo);
                mHolder.linea = (TextView) convertView.findViewById(R.id.linea);
                mHolder.remitente = (TextView) convertView.findViewById(R.id.remitente);
                mHolder.extension = (TextView) convertView.findViewById(R.id.extension);
                convertView.setTag(mHolder);
            }else{
            	mHolder = (ViewHolder) convertView.getTag();
            }

            // Guards against the list shrinking between getCount and this call; an out-of-range
            // row is blanked instead of read.
            if (position < getAplicacion().getLlamadas().size()) {
                Llamada llamada = getAplicacion().getLlamadas().get(position);

    			// rojo si la llamada no tiene extension, azul si la tiene
    			int color;
    			// A call with an empty extension string is drawn in red on all four fields, and
    			// any other call in blue.
    			if (llamada.getExtension().length() == 0) color = Color.RED;
    			else color = Color.BLUE;
    			
    			// The background is set each time because the row may be a recycled one.
    			convertView.setBackgroundColor(Color.WHITE);

	            mHolder.linea.setTextColor(color);
	            mHolder.linea.setText(llamada.getLinea());
	            mHolder.remitente.setTextColor(color);
	            mHolder.remitente.setText(llamada.getRemitente());
	            mHolder.extension.setTextColor(color);
	            mHolder.extension.setText(llamada.getExtension());
	            mHolder.tiempo.setTextColor(color);
	            mHolder.tiempo.setText(String.valueOf(llamada.getTiempo()));
            } else {
                // Only the text is cleared here; the text colours of the recycled row stay as they
                // were.
                mHolder.linea.setText("");
                mHolder.remitente.setText("");
                mHolder.extension.setText("");
                mHolder.tiempo.setText("");
            }
            return convertView;
        }

    }
}
