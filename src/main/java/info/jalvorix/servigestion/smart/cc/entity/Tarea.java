/*
 * Mutable holder for one task's date and description, filled through its setters; both fields stay
 * null until set.
 */
package info.jalvorix.servigestion.smart.cc.entity;

import java.util.Date;

public class Tarea {

	private Date fecha;

	private String descripcion;

	public Tarea() {

	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}

}
