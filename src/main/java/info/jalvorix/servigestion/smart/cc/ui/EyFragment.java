package info.jalvorix.servigestion.smart.cc.ui;

import info.jalvorix.servigestion.smart.cc.model.BusinessBroker;

/**
 * <h1>Interface de cada uno de los fragmentos que interaccionan con el webservice.</h1>
 *
 * <p>
 * Todos los fragmentos implementan esta interface.
 * </p>
 */
public interface EyFragment {
    /**
     * Resource ids: a title string and a layout, as PrincipalFragment returns them.
     */
    int getTitleId();
    int getLayoutId();
    /**
     * Action id from FragmentsConstants, e.g. PrincipalFragment returns ID_PRINCIPAL.
     */
    int getFragmentId();
    /**
     * Si es un fragment raiz, es el que se muestra como principal.
     */
    boolean isRootFragment();
    
    /**
     * Define la clase donde llegan las llamadas al webservice
     */
    public void setBusinessBroker(BusinessBroker businessBroker);
    
    /**
     * A partir del modelo de datos dibuja la interfaz
     */
    public void redrawDisplay();
    
	/**
	 * El objeto ha sido inicializado con los valores del servidor o preferencias.
	 */
	boolean isLoad();
	
	/*
	 * executa todas las tareas necesarias para la desconexión: cerrar timer, ...
	 */
	void desconectar();
}
