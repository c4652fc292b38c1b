package info.jalvorix.servigestion.smart.cc.ui;

/**
 * Ids are not consecutive; a new action must not reuse a value already listed here.
 */
public interface FragmentsConstants {
	
	/**
	 * Acciones que realiza la aplicación
	 */
	public static final int ID_PRINCIPAL = 1;
	public static final int ID_DATOS_CENTRAL = 2;
	public static final int ID_SELECCIONAR_IDIOMA = 3;
	public static final int ID_CONSULTAR_LLAMADAS = 4;
	public static final int ID_CONSULTAR_TURNOS = 5;
	public static final int ID_CONSULTAR_HORAS = 6;
	public static final int ID_CONSULTAR_TAREAS = 7;
	public static final int ID_ACTUALIZAR_APP = 14;

	public static final int ID_DESCONEXION = 20;

	/**
	 * Both accept and cancel in AceptarCancelarFragment execute this id by default.
	 */
	public static final int ID_BACK = 100;
	public static final int ID_ACTUALIZAR_FRAGMENT = 99;
	public static final int ID_SALIR = 200;

	//string para recuperar el tag con el que encaja el fragment en el backstack
	public static final String BUNDLE_ID_FRAGMENT = "tag";
	//int para recuperar la acción que se debe realizar
	public static final String BUNDLE_ID_ACTION = "idAction";
	/**
	 * Further Bundle keys, used alongside the tag and action keys above.
	 */
	public static final String BUNDLE_PARAMS = "params";
	public static final String BUNDLE_MESSAGE = "message";
}
