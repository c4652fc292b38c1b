package info.jalvorix.servigestion.smart.cc.entity;

import java.util.Date;

/**
 * Holds one call record: date, line, sender, extension, a time value and a numeric state. The
 * class stores these values as given and computes nothing from them.
 */
public class Llamada {

	/**
	 * State codes are not contiguous (0, 10, 11, 12, 99). A new Llamada starts at 0, which equals
	 * SIN_ESTADO, and setEstado accepts any int without checking it against these codes.
	 */
	public final static int SIN_ESTADO = 0;

	public final static int ESTADO_PERDIDA = 99;

	public final static int ESTADO_EN_CURSO = 11;

	public final static int ESTADO_EN_COLA = 10;

	public final static int ESTADO_ATENDIDA = 12;

	private Date fecha;

	private String linea;

	private String remitente;

	private String extension;

	private int tiempo;

	private int estado;

	public Llamada() {

	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setLinea(String linea) {
		this.linea = linea;
	}

	public String getLinea() {
		return linea;
	}

	public String getRemitente() {
		return remitente;
	}

	public void setRemitente(String remitente) {
		this.remitente = remitente;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	public void setTiempo(int tiempo) {
		this.tiempo = tiempo;
	}

	public int getTiempo() {
		return tiempo;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public int getEstado() {
		return estado;
	}

}
