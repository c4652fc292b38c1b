/*
 * Requests a snapshot of the central's state, asking for the task count through
 * PARAM_NUMERO_TAREAS. The reply is unpacked into counters, a list of current calls, a list of
 * tasks and an optional server URL. The getters expose the fields that processData fills; they
 * keep their initial zeros, empty lists and null until a reply with error 0 arrives.
 */
package info.jalvorix.servigestion.smart.cc.ws.json;

import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.entity.Llamada;
import info.jalvorix.servigestion.smart.cc.entity.Tarea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarEstadoCentralCommand extends AbstractCommand{
	
	private int totalLlamadas;
	private int totalLlamadasPerdidas;
	private int llamadasEnCola;
	private int extensionesOcupadas;
	private int numeroTareas;
	private List<Llamada> llamadas = new ArrayList<Llamada>();
	private List<Tarea> tareas = new ArrayList<Tarea>();
	private String urlServidor = null;

	public ConsultarEstadoCentralCommand(Aplicacion aplicacion) {
		super(aplicacion);
		this.totalLlamadas = 0;
		this.totalLlamadasPerdidas = 0;
		this.llamadasEnCola = 0;
		this.extensionesOcupadas = 0;
		this.numeroTareas = 0;
		
		this.llamadas = new ArrayList<Llamada>();
		this.tareas = new ArrayList<Tarea>();
		
		this.urlServidor = null;
	}

	@Override
	protected JSONObject getParams() throws JSONException {
		JSONObject params = createDefaultParams(WS_CONSULTAR_ESTADO_CENTRAL);
		params.put(PARAM_NUMERO_TAREAS, true);
		return params;
	}

	@Override
	protected void processData(JSONObject data) throws JSONException {
		// Each counter falls back to 0 when its key is absent, so a missing value reads the same
		// as a real zero.
		this.totalLlamadas = data.has(RESULT_TOTAL_LLAMADAS)?data.getInt(RESULT_TOTAL_LLAMADAS):0;
		this.totalLlamadasPerdidas = data.has(RESULT_TOTAL_PERDIDAS)?data.getInt(RESULT_TOTAL_PERDIDAS):0;
		this.llamadasEnCola = data.has(RESULT_EN_COLA)?data.getInt(RESULT_EN_COLA):0;
		this.extensionesOcupadas = data.has(RESULT_EXTENSIONES_OCUPADAS)?data.getInt(RESULT_EXTENSIONES_OCUPADAS):0;
		this.numeroTareas = data.has(RESULT_NUMERO_TAREAS)?data.getInt(RESULT_NUMERO_TAREAS):0;
		
		// Calls are appended to the list built in the constructor, so a second successful process
		// on the same instance adds to the earlier entries instead of replacing them.
		if(data.has(RESULT_LLAMADAS)){
			JSONArray aLlamadas = data.getJSONArray(RESULT_LLAMADAS);
			for(int i=0;i<aLlamadas.length();i++){
				JSONObject oLlamada = aLlamadas.getJSONObject(i);
				Llamada llamada = new Llamada();
				// Line, sender and time are required, and a missing one throws, ending the whole
				// command with error 100 and keeping any calls already added; extension defaults
				// to an empty string and state to Llamada.SIN_ESTADO.
				llamada.setLinea(oLlamada.getString(RESULT_LINEA));
				llamada.setRemitente(oLlamada.getString(RESULT_REMITENTE));
				llamada.setExtension(oLlamada.has(RESULT_EXTENSION)?oLlamada.getString(RESULT_EXTENSION):"");
				llamada.setTiempo(oLlamada.getInt(RESULT_TIEMPO));
				llamada.setEstado(oLlamada.has(RESULT_ESTADO)?oLlamada.getInt(RESULT_ESTADO):Llamada.SIN_ESTADO);
				this.llamadas.add(llamada);
			}
		}
		
		if(data.has(RESULT_TAREAS)){
			JSONArray aTareas = data.getJSONArray(RESULT_TAREAS);
			for(int i=0;i<aTareas.length();i++){
				JSONObject oTarea = aTareas.getJSONObject(i);
				Tarea tarea = new Tarea();
				// Each task needs both the literal descripcion key and RESULT_FECHA; the date text
				// is parsed through the inherited helper.
				tarea.setDescripcion(oTarea.getString("descripcion"));
				tarea.setFecha(parseString(oTarea.getString(RESULT_FECHA)));
				this.tareas.add(tarea);
			}
		}
		
		// Null here means the reply carried no RESULT_URL_SERVIDOR.
		this.urlServidor = data.has(RESULT_URL_SERVIDOR)?data.getString(RESULT_URL_SERVIDOR):null;
	}

	public int getTotalLlamadas() {
		return totalLlamadas;
	}

	public int getTotalLlamadasPerdidas() {
		return totalLlamadasPerdidas;
	}

	public int getLlamadasEnCola() {
		return llamadasEnCola;
	}

	public int getExtensionesOcupadas() {
		return extensionesOcupadas;
	}

	public int getNumeroTareas() {
		return numeroTareas;
	}

	public List<Llamada> getLlamadas() {
		return llamadas;
	}

	public List<Tarea> getTareas() {
		return tareas;
	}

	public String getUrlServidor() {
		return urlServidor;
	}
}
