/*
 * Fetches the central's call list using only the default params, and turns each entry into a
 * Llamada appended to llamadas.
 */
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
		return createDefaultParams(WS_CONSULTAR_LLAMADAS);
	}

	@Override
	protected void processData(JSONObject data) throws JSONException {
		// With no RESULT_LLAMADAS the list stays empty, which callers cannot tell apart from a
		// central with no calls.
		if(data.has(RESULT_LLAMADAS)){
			JSONArray aLlamadas = data.getJSONArray(RESULT_LLAMADAS);
			for(int i=0;i<aLlamadas.length();i++){
				JSONObject oLlamada = aLlamadas.getJSONObject(i);
				Llamada llamada = new Llamada();
				// The date is set only when present; line, sender, time and state are required, so
				// one incomplete entry fails the whole command with error 100, while extension
				// defaults to an empty string.
				if(oLlamada.has(RESULT_FECHA)){
					llamada.setFecha(parseString(oLlamada.getString(RESULT_FECHA)));
				}
				llamada.setLinea(oLlamada.getString(RESULT_LINEA));
				llamada.setRemitente(oLlamada.getString(RESULT_REMITENTE));
				llamada.setExtension(oLlamada.has(RESULT_EXTENSION)?oLlamada.getString(RESULT_EXTENSION):"");
				llamada.setTiempo(oLlamada.getInt(RESULT_TIEMPO));
				llamada.setEstado(oLlamada.getInt(RESULT_ESTADO));
				this.llamadas.add(llamada);
			}
		}
	}

	public List<Llamada> getLlamadas() {
		return llamadas;
	}
}
