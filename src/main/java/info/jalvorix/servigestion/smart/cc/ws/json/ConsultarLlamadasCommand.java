package info.jalvorix.servigestion.smart.cc.ws.json;

import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.entity.Llamada;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consulta las llamadas de la central. 
 */
public class ConsultarLlamadasCommand extends AbstractCommand {

	private List<Llamada> llamadas = new ArrayList<Llamada>();
	
	public ConsultarLlamadasCommand(Aplicacion aplicacion) {
		super(aplicacion);
	}

	@Override
	protected JSONObject getParams() throws JSONException {
		return createDefaultParams("cll");
	}

	@Override
	protected void processData(JSONObject data) throws JSONException {
		if(data.has("llamadas")){
			JSONArray aLlamadas = data.getJSONArray("llamadas");
			for(int i=0;i<aLlamadas.length();i++){
				JSONObject oLlamada = aLlamadas.getJSONObject(i);
				Llamada llamada = new Llamada();
				// fecha is optional and stays unset when absent.
				if(oLlamada.has("fecha")){
					llamada.setFecha(parseString(oLlamada.getString("fecha")));
				}
				llamada.setLinea(oLlamada.getString("linea"));
				llamada.setRemitente(oLlamada.getString("remitente"));
				llamada.setExtension(oLlamada.has("extension")?oLlamada.getString("extension"):"");
				llamada.setTiempo(oLlamada.getInt("tiempo"));
				// Unlike the status command, estado is required here; a missing one aborts parsing
				// with error 100.
				llamada.setEstado(oLlamada.getInt("estado"));
				this.llamadas.add(llamada);
			}
		}
	}

	public List<Llamada> getLlamadas() {
		return llamadas;
	}
}
