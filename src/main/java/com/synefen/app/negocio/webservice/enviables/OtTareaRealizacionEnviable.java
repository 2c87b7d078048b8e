/*
 * Carries the id, nombre, referencia and descripcion of an OtTareaRealizacion as SOAP properties,
 * with one static factory for each direction. Each factory returns null unless its source is
 * non-null and has id, nombre and referencia set; descripcion may be null. The no-argument
 * constructor leaves all four fields null, to be filled through the setters or setProperty.
 */
package com.synefen.app.negocio.webservice.enviables;

import annotations.FamaXmlElement;

import com.synefen.app.objetos.OtTareaRealizacion;

public class OtTareaRealizacionEnviable extends FamaObjetoSerializableWsAndroid {

	/**
	 * Declared as Long, so getPropertyInfo reports this property with type Long while the other
	 * three are String.
	 */
	@FamaXmlElement
	private Long id;

	@FamaXmlElement
	private String nombre;

	@FamaXmlElement
	private String referencia;

	@FamaXmlElement
	private String descripcion;

	public OtTareaRealizacionEnviable() {
	}

	public OtTareaRealizacionEnviable( final Long id, final String nombre,
			final String referencia, final String descripcion ) {
		super();
		this.id = id;
		this.nombre = nombre;
		this.referencia = referencia;
		this.descripcion = descripcion;
	}

	public Long getId() {
		return id;
	}

	public void setId( final Long id ) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre( final String nombre ) {
		this.nombre = nombre;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia( final String referencia ) {
		this.referencia = referencia;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion( final String descripcion ) {
		this.descripcion = descripcion;
	}

	/**
	 * For example, a source with id 5, nombre and referencia set and descripcion null converts
	 * with a null descripcion. A source missing nombre yields null instead of an object.
	 */
	public static OtTareaRealizacionEnviable crearOtTareaRealizacionEnviable(
			final OtTareaRealizacion otTareaRealizacion ) {

		OtTareaRealizacionEnviable result = null;
		if ( campoObligatoriosInformados( otTareaRealizacion ) ) {
			Long id = otTareaRealizacion.getId();
			String nombre = otTareaRealizacion.getNombre();
			String referencia = otTareaRealizacion.getReferencia();
			String descripcion = otTareaRealizacion.getDescripcion();

			result = new OtTareaRealizacionEnviable( id, nombre, referencia,
					descripcion );
		}
		return result;
	}

	private static Boolean campoObligatoriosInformados(
			final OtTareaRealizacion otTareaRealizacion ) {
		return ( otTareaRealizacion != null
				&& otTareaRealizacion.getId() != null
				&& otTareaRealizacion.getNombre() != null && otTareaRealizacion
				.getReferencia() != null );
	}

	/**
	 * Works in the opposite direction to crearOtTareaRealizacionEnviable, building an
	 * OtTareaRealizacion from the same four values under the same null rules.
	 */
	public static OtTareaRealizacion crearOtTareaRealizacion(
			final OtTareaRealizacionEnviable otTareaRealizacionEnviable ) {
		OtTareaRealizacion result = null;
		if ( campoObligatoriosInformadosOtTareaRealizacionEnviable
				( otTareaRealizacionEnviable ) ) {
			Long id = otTareaRealizacionEnviable.getId();
			String nombre = otTareaRealizacionEnviable.getNombre();
			String referencia = otTareaRealizacionEnviable.getReferencia();
			String descripcion = otTareaRealizacionEnviable.getDescripcion();
			result = new OtTareaRealizacion( id, nombre, referencia, descripcion );
		}
		return result;
	}

	private static Boolean campoObligatoriosInformadosOtTareaRealizacionEnviable(
			final OtTareaRealizacionEnviable otTareaRealizacionEnviable ) {
		return ( otTareaRealizacionEnviable != null
				&& otTareaRealizacionEnviable.getId() != null
				&& otTareaRealizacionEnviable.getNombre() != null
				&& otTareaRealizacionEnviable.getReferencia() != null );
	}
}
