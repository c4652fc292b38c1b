package info.jalvorix.servigestion.smart.cc.entity;

/**
 * Holds an operator's name with an answered-call count and total seconds, from which getMedia
 * derives seconds per call.
 */
public class Operador {

	private int contestadas;
	
	private String nombre;
	
	private int segundos;

	public Operador() {

	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return nombre;
	}

	public void setContestadas(int contestadas) {
		this.contestadas = contestadas;
	}

	public int getContestadas() {
		return contestadas;
	}

	public void setSegundos(int segundos) {
		this.segundos = segundos;
	}

	public int getSegundos() {
		return segundos;
	}

	/**
	 * Integer division that drops the remainder, e.g. 250 seconds over 3 calls gives 83. Zero
	 * calls return 0 instead of throwing.
	 */
	public int getMedia() {
		return contestadas == 0 ? 0 : segundos / contestadas;
	}
}
