/*
 * Holds one bucket of call statistics keyed by an hour number: total and lost calls, plus three
 * average times stored as plain ints. The answered count and the percentage are computed from the
 * two counters each time they are read.
 */
package info.jalvorix.servigestion.smart.cc.entity;

import info.jalvorix.servigestion.smart.cc.util.Utils;

public class HoraCentralita {

	private int hora;
	
	private int totalLlamadas;
	
	private int llamadasPerdidas;

	private int tiempoMedioEspera;

	private int tiempoMedioAtencion;
	
	private int tiempoMedioEsperaPerdidas;

	public HoraCentralita() {

	}

	public void setHora(int hora) {
		this.hora = hora;
	}

	public int getHora() {
		return hora;
	}

	public void setTotalLlamadas(int totalLlamadas) {
		this.totalLlamadas = totalLlamadas;
	}

	public int getTotalLlamadas() {
		return totalLlamadas;
	}

	public void setLlamadasPerdidas(int llamadasPerdidas) {
		this.llamadasPerdidas = llamadasPerdidas;
	}

	public int getLlamadasPerdidas() {
		return llamadasPerdidas;
	}

	/**
	 * Computed on every read, e.g. 40 total and 6 lost give 34. The value follows later setter
	 * calls and is not checked against the total.
	 */
	public int getLlamadasContestadas() {
		return totalLlamadas - llamadasPerdidas;
	}

	public void setTiempoMedioEspera(int tiempoMedioEspera) {
		this.tiempoMedioEspera = tiempoMedioEspera;
	}

	public int getTiempoMedioEspera() {
		return tiempoMedioEspera;
	}

	public void setTiempoMedioAtencion(int tiempoMedioAtencion) {
		this.tiempoMedioAtencion = tiempoMedioAtencion;
	}

	public int getTiempoMedioAtencion() {
		return tiempoMedioAtencion;
	}

	public void setTiempoMedioEsperaPerdidas(int tiempoMedioEsperaPerdidas) {
		this.tiempoMedioEsperaPerdidas = tiempoMedioEsperaPerdidas;
	}

	public int getTiempoMedioEsperaPerdidas() {
		return tiempoMedioEsperaPerdidas;
	}

	/**
	 * Reuses Utils.porcentaje with answered over total, the same formula as in Aplicacion, so the
	 * two figures line up.
	 */
	public double getPorcentaje() {
		return Utils.porcentaje(getLlamadasContestadas(),
				getTotalLlamadas());
	}
	
}
