package info.jalvorix.servigestion.smart.cc.ws.json;

import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.entity.Llamada;
import info.jalvorix.servigestion.smart.cc.entity.Tarea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the central's status ("cec"), including the task count.
 */
public class ConsultarEstadoCentralCommand extends AbstractCommand{
	
	private int totalLlamadas;
	private int totalLlamadasPerdidas;
	private int llamadasEnCola;
	private int extensionesOcupadas;
	private int numeroTareas;
	/**
	 * Results are appended and never cleared, so processing the same instance twice duplicates
	 * them.
	 */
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
		JSONObject params = createDefaultParams("cec");
		params.put("numero_tareas", true);
		return params;
	}

	@Override
	protected void processData(JSONObject data) throws JSONException {
		// Counters absent from data stay 0.
		this.totalLlamadas = data.has("total_llamadas")?data.getInt("total_llamadas"):0;
		this.totalLlamadasPerdidas = data.has("total_perdidas")?data.getInt("total_perdidas"):0;
		this.llamadasEnCola = data.has("en_cola")?data.getInt("en_cola"):0;
		this.extensionesOcupadas = data.has("extensiones_ocupadas")?data.getInt("extensiones_ocupadas"):0;
		this.numeroTareas = data.has("numero_tareas")?data.getInt("numero_tareas"):0;
		
		// Each call needs linea, remitente and tiempo; extension defaults to "" and estado to 0. A
		// missing required key aborts parsing with error 100, and calls already added stay in the
		// list.
		if(data.has("llamadas")){
			JSONArray aLlamadas = data.getJSONArray("llamadas");
			for(int i=0;i<aLlamadas.length();i++){
				JSONObject oLlamada = aLlamadas.getJSONObject(i);
				Llamada llamada = new Llamada();
				llamada.setLinea(oLlamada.getString("linea"));
				llamada.setRemitente(oLlamada.getString("remitente"));
				llamada.setExtension(oLlamada.has("extension")?oLlamada.getString("extension"):"");
				llamada.setTiempo(oLlamada.getInt("tiempo"));
				llamada.setEstado(oLlamada.has("estado")?oLlamada.getInt("estado"):0);
				this.llamadas.add(llamada);
			}
		}
		
		if(data.has("tareas")){
			JSONArray aTareas = data.getJSONArray("tareas");
			for(int i=0;i<aTareas.length();i++){
				JSONObject oTarea = aTareas.getJSONObject(i);
				Tarea tarea = new Tarea();
				tarea.setDescripcion(oTarea.getString("descripcion"));
				// fecha must be in the format parseString reads.
				tarea.setFecha(parseString(oTarea.getString("fecha")));
				this.tareas.add(tarea);
			}
		}
		
		// This is null when the server sends no url_servidor.
		this.urlServidor = data.has("url_servidor")?data.getString("url_servidor"):null;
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
