/*
 * Fetches shift summaries for the given date and builds a Turno for each entry, each with its own
 * list of Operador records. The date is sent through dateToString as given, without the midnight
 * truncation the hours query applies.
 */
package info.jalvorix.servigestion.smart.cc.ws.json;

import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.entity.Operador;
import info.jalvorix.servigestion.smart.cc.entity.Turno;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarTurnosCommand extends AbstractCommand {

	private Date fecha;
	private List<Turno> turnos = new ArrayList<Turno>();
	
	public ConsultarTurnosCommand(Aplicacion aplicacion,Date fecha) {
		super(aplicacion);
		this.fecha = fecha;
	}
	@Override
	protected JSONObject getParams() throws JSONException {
		JSONObject params = createDefaultParams(WS_CONSULTAR_TURNOS);
		params.put(PARAM_FECHA, dateToString(this.fecha));
		return params;
	}
	@Override
	protected void processData(JSONObject data) throws JSONException {
		if(data.has(RESULT_TURNOS)){
			JSONArray aTurnos = data.getJSONArray(RESULT_TURNOS);
			for(int i=0;i<aTurnos.length();i++){
				// A new list for each shift keeps each shift's operators separate.
				List<Operador> operadores = new ArrayList<Operador>();
				JSONObject oTurno = aTurnos.getJSONObject(i);							
				Turno turno = new Turno();
				// Description, lost calls and the RESULT_OPERADORES array are all required for
				// each shift; an empty array just gives a shift with no operators.
				turno.setDescripcion(oTurno.getString("descripcion"));
				turno.setLlamadasPerdidas(oTurno.getInt(RESULT_LLAMADAS_PERDIDAS));
				JSONArray aOperadores = oTurno.getJSONArray(RESULT_OPERADORES);
				for(int j=0;j<aOperadores.length();j++){
					JSONObject oOperador = aOperadores.getJSONObject(j);							
					Operador operador = new Operador();
					// Name, answered calls and seconds are required for every operator; any
					// missing key aborts the command with error 100.
					operador.setNombre(oOperador.getString(RESULT_NOMBRE));
					operador.setContestadas(oOperador.getInt(RESULT_LLAMADAS_CONTESTADAS));
					operador.setSegundos(oOperador.getInt(RESULT_SEGUNDOS));
					operadores.add(operador);
				}
				turno.setOperadores(operadores);
				this.turnos.add(turno);
			}
		}
	}
	public List<Turno> getTurnos() {
		return turnos;
	}
}
