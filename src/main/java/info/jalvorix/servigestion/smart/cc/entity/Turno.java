package info.jalvorix.servigestion.smart.cc.entity;

import info.jalvorix.servigestion.smart.cc.util.Utils;
import info.jalvorix.servigestion.smart.cc.util.text.StringFormater;

import java.util.List;

/**
 * Groups a list of Operador with a count of lost calls. Every total, average and text column is
 * recomputed from that list on each call, so setOperadores must run first; with a null list the
 * loops throw NullPointerException. The three text methods write one line per operator in list
 * order, so their outputs line up row by row.
 */
public class Turno {

	private String descripcion;
	
	private List<Operador> operadores;
	
	private int llamadasPerdidas;

	public Turno() {

	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public List<Operador> getOperadores() {
		return operadores;
	}

	public void setOperadores(List<Operador> operadores) {
		this.operadores = operadores;
	}

	/**
	 * Unlike Aplicacion, the total is not stored: it is the sum of the operators' answered calls
	 * plus the lost count.
	 */
	public int getTotalLlamadas() {
		return getLlamadasContestadas() + getLlamadasPerdidas();
	}
	
	public void setLlamadasPerdidas(int llamadasPerdidas) {
		this.llamadasPerdidas = llamadasPerdidas;
	}

	public int getLlamadasPerdidas() {
		return llamadasPerdidas;
	}


	public double getPorcentaje() {
		return Utils.porcentaje(getLlamadasContestadas(),
				getTotalLlamadas());
	}

	public int getLlamadasContestadas() {

		int contestadas = 0;
		for (Operador operador : operadores) {
			contestadas += operador.getContestadas();
		}
		return contestadas;
	}

	/**
	 * Pools seconds and calls before dividing, so busy operators weigh more. For example, A with
	 * 10 calls and 600 s and B with 2 calls and 40 s give 640/12 = 53, not the 40 that averaging
	 * 60 and 20 would give.
	 */
	public int getMediaSegundos() {

		int segundos = 0;
		int contestadas = 0;
		for (Operador operador : operadores) {
			contestadas += operador.getContestadas();
			segundos += operador.getSegundos();
		}
		return contestadas != 0 ? segundos / contestadas : 0;
	}

	public String getNombreOperadores() {
		StringBuilder text = new StringBuilder();
		for (Operador operador : getOperadores()) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(operador.getNombre());
		}
		return text.toString();		
	}

	/**
	 * Each count is passed to StringFormater with the "##,###" pattern and joined by "\n", with no
	 * separator before the first line.
	 */
	public String getLlamadasContestadasText() {
		StringBuilder text = new StringBuilder();
		for (Operador operador : getOperadores()) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(StringFormater.format(operador.getContestadas(), "##,###"));
		}
		return text.toString();		
	}

	/**
	 * Shows each operator's average from getMedia, not the raw seconds, in the same "##,###"
	 * format.
	 */
	public String getSegundosText() {
		StringBuilder text = new StringBuilder();
		for (Operador operador : getOperadores()) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(StringFormater.format(operador.getMedia(), "##,###"));
		}
		return text.toString();		
	}

}
