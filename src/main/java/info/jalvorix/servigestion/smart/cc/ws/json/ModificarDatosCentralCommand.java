/*
 * Sends an update of the central's data built from a map the caller supplies, and expects no data
 * back, so success shows only as error 0.
 */
package info.jalvorix.servigestion.smart.cc.ws.json;

import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModificarDatosCentralCommand extends AbstractCommand{

	private Map<String,String> params;
	
	public ModificarDatosCentralCommand(Aplicacion aplicacion) {
		super(aplicacion);

	}
	/**
	 * Must be called before process, since getParams iterates this map.
	 */
	public void set(Map<String,String> params){
		this.params = params;
	}
	
	@Override
	protected JSONObject getParams() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(PARAM_WS, WS_MODIFICAR_DATOS_CENTRAL);
		// Map entries go in after PARAM_WS and can overwrite it; central and password are sent
		// only if the map carries them.
		for(String key : this.params.keySet()){
			json.put(key, this.params.get(key));
		}
		return json;
	}

	@Override
	protected void processData(JSONObject data) throws JSONException {
		//Sin datos que procesar
	}

}
