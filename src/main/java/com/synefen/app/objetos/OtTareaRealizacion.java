/*
 * Holds a realisation's id, name, reference and description, which no setter can change after
 * construction, and makes equality and hashing depend on the id alone, so two objects with the
 * same id but different text are treated as one in sets and maps.
 */
package com.synefen.app.objetos;

/**
 * Valor del catálogo de realizaciones de tarea (fama_app_ot_tarea_realizacion).
 * Dos realizaciones son iguales si tienen el mismo id.
 */
public class OtTareaRealizacion {

	private Long id;
	private String nombre;
	private String referencia;
	private String descripcion;

	public OtTareaRealizacion(Long id, String nombre, String referencia, String descripcion) {
		this.id = id;
		this.nombre = nombre;
		this.referencia = referencia;
		this.descripcion = descripcion;
	}

	public Long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getReferencia() {
		return referencia;
	}

	public String getDescripcion() {
		return descripcion;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OtTareaRealizacion)) {
			return false;
		}
		Long otroId = ((OtTareaRealizacion) o).id;
		// A null id equals only another null id, so any two instances built without an id compare
		// equal.
		return id == null ? otroId == null : id.equals(otroId);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: every null-id instance hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
