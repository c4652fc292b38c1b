/*
 * Sends one web-service request as JSON and turns the reply into result state. process gets the
 * subclass's params from getParams, adds PARAM_APP and PARAM_MILIS, wraps them with the device
 * IMEI into a body, and posts it. The reply goes to processResponse, which records the server
 * error code and time, and only on code 0 passes RESULT_DATA to the subclass's processData.
 * Callers then read getError, isOk and getMilis; createDefaultParams supplies the ws name, central
 * and password that subclasses can build on.
 */
package info.jalvorix.servigestion.smart.cc.ws.json;

import android.util.Log;

import info.jalvorix.servigestion.smart.cc.entity.Aplicacion;
import info.jalvorix.servigestion.smart.cc.util.Utils;
import info.jalvorix.servigestion.smart.cc.ws.HttpConnection;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCommand implements
		JsonCommand {
	
	
	private Aplicacion aplicacion;
	/**
	 * Zero means success; otherwise it holds the server's RESULT_ERROR or a local code: 99 after
	 * an IOException, 100 for a null connection, a null reply or a JSONException.
	 */
	private int error;
	private long milis;
	private Object response;
	
	public AbstractCommand(Aplicacion aplicacion) {
		this.aplicacion = aplicacion;
	}
	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}
	
	public boolean isOk(){
		return this.error==0;
	}
	public long getMilis() {
		return milis;
	}
	public void setMilis(long milis) {
		this.milis = milis;
	}
	
	public void process(HttpConnection httpConnection){
		try {
			JSONObject body = new JSONObject();
			JSONObject params = getParams();
			
			// getString throws when the subclass left out PARAM_WS, so such params end the command
			// with error 100 before anything is sent.
			if(params.getString(PARAM_WS).equals("ws")){
				Log.i(getTag(),"Params "+params.toString());
			}
			
			params.put(PARAM_APP,APP_NAME);
			params.put(PARAM_MILIS,System.currentTimeMillis());

			body.put(PARAM_IMEI, getAplicacion().getImei());
			body.put(PARAM_PARAMS, params);
			
			// With no connection nothing is sent, and milis falls back to the device clock, as on
			// every local failure below.
			if(httpConnection==null){
				error=100;
				milis = System.currentTimeMillis();
			}else{
					
				Object response = httpConnection.post(body);				
				if(response!=null)
					processResponse(response);
				else{
					error=100;
					milis = System.currentTimeMillis();
				}
			}
						
		} catch (IOException e) {
			Log.e(getTag(), "Error IOException", e);
			error=99;
			milis = System.currentTimeMillis();
		} catch (JSONException e) {
			Log.e(getTag(), "Error JSONException", e);
			error=100;
			milis = System.currentTimeMillis();
		}
	}
	
	abstract JSONObject getParams() throws JSONException;
	
	protected void processResponse(Object response)throws JSONException{
		this.response = response;
		JSONObject json = (JSONObject)response;
	
		// The error is stored before RESULT_DATA is read, so a reply lacking RESULT_DATA throws
		// here, and process then replaces this code with 100.
		error=json.getInt(RESULT_ERROR);
		
		//Con error -5 no se leen los milis de la respuesta
		if(error!=-5)
			milis = json.getJSONObject(RESULT_DATA).getLong(RESULT_MILIS);
		
		if(error==0)
			processData(json.getJSONObject(RESULT_DATA));
	}
	
	abstract void processData(JSONObject data) throws JSONException;
	
	public String toString(){
		return getTag()+" "+(this.response!=null?this.response.toString():"null");
	}
	
	protected String getTag(){
		return this.getClass().getName();
	}
	protected Aplicacion getAplicacion() {
		return aplicacion;
	}
	protected JSONObject createDefaultParams(String ws) throws JSONException{
		JSONObject params = new JSONObject();
		params.put(PARAM_WS, ws);
		params.put(PARAM_CENTRAL, getAplicacion().getCentral());
		params.put(PARAM_PASSWORD, getAplicacion().getPassword());
		return params;
	}
	protected String dateToString(Date date){
		return Utils.dateToString(date);
	}
	protected Date parseString(String sDate){
		return Utils.parseString(sDate);
	}
}
