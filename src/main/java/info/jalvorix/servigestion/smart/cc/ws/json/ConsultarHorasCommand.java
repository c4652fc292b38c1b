/*
 * Fetches per-hour statistics for one day and keeps only the hours that have already happened. The
 * constructor truncates the requested date to local midnight. This fixes the day sent as
 * PARAM_FECHA and lets processData compare it with today's midnight by equality.
 */
package info.jalvorix.servigestion.smart.cc.ws.json;

import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.entity.HoraCentralita;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarHorasCommand extends AbstractCommand {

	private Date fecha;
	private List<HoraCentralita> horas = new ArrayList<HoraCentralita>();

	public ConsultarHorasCommand(Aplicacion aplicacion,Date fecha) {
		super(aplicacion);
		Calendar c = Calendar.getInstance();
		c.setTime(fecha);
		c.set(Calendar.HOUR_OF_DAY,0);//Sacamos las 00 horas
		c.set(Calendar.MINUTE,0);//Sacamos los 00 minutos
		c.set(Calendar.SECOND,0);//Sacamos los 00 segundos
		c.set(Calendar.MILLISECOND,0);//Sacamos los 00 milisegundos
		this.fecha = c.getTime();
	}

	@Override
	protected JSONObject getParams() throws JSONException {
		JSONObject params = createDefaultParams(WS_CONSULTAR_HORAS);
		params.put(PARAM_FECHA, dateToString(fecha));		
		return params;
	}

	@Override
	protected void processData(JSONObject data) throws JSONException {
		// The hours arrive under RESULT_TURNOS; a reply without it leaves the list empty.
		if(data.has(RESULT_TURNOS)){
			Calendar hoy = Calendar.getInstance();
			// The current hour is read before the calendar is reset to midnight, so both come from
			// the same instant.
			int hora = hoy.get(Calendar.HOUR_OF_DAY);
			hoy.set(Calendar.HOUR_OF_DAY,0);//Sacamos las 00 horas
			hoy.set(Calendar.MINUTE,0);//Sacamos los 00 minutos
			hoy.set(Calendar.SECOND,0);//Sacamos los 00 segundos
			hoy.set(Calendar.MILLISECOND,0);//Sacamos los 00 milisegundos
				
			JSONArray aHoras = data.getJSONArray(RESULT_TURNOS);
			for(int i=0;i<aHoras.length();i++){
				JSONObject oHora = aHoras.getJSONObject(i);
				// A past day keeps every entry, today keeps the entries whose RESULT_TIEMPO is at
				// most the current hour, and a future day keeps none; at 14:30 today, entries 0 to
				// 14 are kept and 15 onward are dropped.
				if(fecha.before(hoy.getTime()) || 
				   (fecha.equals(hoy.getTime()) && oHora.getInt(RESULT_TIEMPO)<=hora)){
					HoraCentralita hcentralita = new HoraCentralita();
					// Total and lost calls are required, while the three averages default to 0
					// when absent.
					hcentralita.setHora(oHora.getInt(RESULT_TIEMPO));
					hcentralita.setTiempoMedioEspera(oHora.has(RESULT_TIEMPO_MEDIO_ESPERA)?oHora.getInt(RESULT_TIEMPO_MEDIO_ESPERA):0);
					hcentralita.setTiempoMedioAtencion(oHora.has(RESULT_TIEMPO_MEDIO_ATENCION)?oHora.getInt(RESULT_TIEMPO_MEDIO_ATENCION):0);
					hcentralita.setTiempoMedioEsperaPerdidas(oHora.has(RESULT_TIEMPO_MEDIO_ESPERA_PERDIDAS)?oHora.getInt(RESULT_TIEMPO_MEDIO_ESPERA_PERDIDAS):0);
					hcentralita.setTotalLlamadas(oHora.getInt(RESULT_TOTAL_LLAMADAS));
					hcentralita.setLlamadasPerdidas(oHora.getInt(RESULT_LLAMADAS_PERDIDAS));
					this.horas.add(hcentralita);
				}
			}
		}
	}

	public List<HoraCentralita> getHoras() {
		return horas;
	}
	
}
