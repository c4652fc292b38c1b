/*
 * Constants shared by the web-service code: for each server, the pieces that make up its URL; the
 * key names for request parameters and response fields; and short operation codes. Classes that
 * implement the interface, such as HttpConnection, use these names without qualification.
 * Interface fields are implicitly public, static and final, so the static final modifiers only
 * repeat that.
 */
package info.jalvorix.servigestion.smart.cc.ws;

public interface ConstantesComunicaciones {


    static final String APP_NAME = "cc";
    
    // Servidor central
    static final String PROTOCOLO_SERVIDOR_BARNA = "https";
    static final String DOMINIO_SERVIDOR_BARNA = "central.server.example";
    static final int PUERTO_SERVIDOR_BARNA = 8446;
    static final String PATH_SERVIDOR_BARNA = "smartbarnataxi.ws/services/ws";
    
    // Servidor CF01
    static final String PROTOCOLO_SERVIDOR_CF01 = "https";
    static final String DOMINIO_SERVIDOR_CF01 = "cf01.server.example";
    static final int PUERTO_SERVIDOR_CF01 = 9998;
    static final String PATH_SERVIDOR_CF01 = "smartbarnataxi.ws/services/ws";
    
    // Servidor CF02
    static final String PROTOCOLO_SERVIDOR_CF02 = "https";
    static final String DOMINIO_SERVIDOR_CF02 = "cf02.server.example";
    static final int PUERTO_SERVIDOR_CF02 = 9998;
    static final String PATH_SERVIDOR_CF02 = "smartbarnataxi.ws/services/ws";

    
	
	// Parámetros de los Web Service
    static final String PARAM_APP = "app";
    static final String PARAM_WS = "ws";
    static final String PARAM_CENTRAL = "central";
    static final String PARAM_PASSWORD = "password";
    static final String PARAM_PARAMS = "params";
    static final String PARAM_IMEI = "imei";
    static final String PARAM_SERVIDOR = "servidor";
    /**
     * PARAM_FECHA, PARAM_MILIS and PARAM_NUMERO_TAREAS use the same strings as the matching
     * RESULT_ keys, so one key name can appear in both a request and a response.
     */
    static final String PARAM_MILIS = "milis";
    static final String PARAM_FECHA = "fecha";
    static final String PARAM_NUMERO_TAREAS = "numero_tareas";

    
    // Datos de los resultados de los Web Service
    static final String RESULT_OK = "OK";
    static final String RESULT_KO = "KO";
    static final String RESULT_KT = "KT";
    static final String RESULT_ERROR = "error";
    static final String RESULT_DATA = "data";
    static final String RESULT_FECHA = "fecha";
    static final String RESULT_ESTADO = "estado";
    static final String RESULT_TAREAS = "tareas";
    static final String RESULT_TURNOS = "turnos";
    static final String RESULT_REMITENTE = "remitente";
    static final String RESULT_MILIS = "milis";
    static final String RESULT_URL_SERVIDOR = "url_servidor";
    static final String RESULT_EXTENSIONES_OCUPADAS = "extensiones_ocupadas";
    static final String RESULT_EXTENSION = "extension";
    static final String RESULT_NUMERO_TAREAS = "numero_tareas";

    // Datos de las llamadas
    static final String RESULT_LLAMADAS = "llamadas";
    static final String RESULT_TOTAL_LLAMADAS = "total_llamadas";
    static final String RESULT_TOTAL_PERDIDAS = "total_perdidas";
    static final String RESULT_OPERADORES = "operadores";
    static final String RESULT_TIEMPO = "tiempo";
    static final String RESULT_SEGUNDOS = "segundos";
    static final String RESULT_NOMBRE = "nombre";
    static final String RESULT_LINEA = "linea";
    static final String RESULT_EN_COLA = "en_cola";
    /**
     * The wire strings differ from the constant names: answered calls are keyed "realizadas" and
     * lost calls "anuladas". When matching server JSON, go by the value.
     */
    static final String RESULT_LLAMADAS_CONTESTADAS = "realizadas";
    static final String RESULT_LLAMADAS_PERDIDAS = "anuladas";
    static final String RESULT_TIEMPO_MEDIO_ESPERA = "segundos_espera";
    static final String RESULT_TIEMPO_MEDIO_ESPERA_PERDIDAS = "segundos_espera_perdidas";
    static final String RESULT_TIEMPO_MEDIO_ATENCION = "segundos_atencion";



    /**
     * Each value is the code string that is sent; the constant name is only a label for it.
     */
    static final String WS_CONSULTAR_ESTADO_CENTRAL = "cec";
    static final String WS_CONSULTAR_LLAMADAS = "cll";
    static final String WS_CONSULTAR_TURNOS = "ctu";
    static final String WS_CONSULTAR_HORAS = "cho";
    static final String WS_MODIFICAR_DATOS_CENTRAL = "mdc";

    
}
