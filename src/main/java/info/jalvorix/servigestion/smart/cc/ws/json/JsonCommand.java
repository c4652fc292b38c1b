/*
 * Lets callers run any command through process, and shares the communication constants with every
 * implementation.
 */
package info.jalvorix.servigestion.smart.cc.ws.json;

import info.jalvorix.servigestion.smart.cc.ws.ConstantesComunicaciones;
import info.jalvorix.servigestion.smart.cc.ws.HttpConnection;

public interface JsonCommand extends ConstantesComunicaciones {
	void process(HttpConnection connection);
}
