/*
 * Turns an OtTrazaDao into ten string fields that FamaObjetoSerializableWsAndroid sends as SOAP
 * properties. Ids become decimal strings, and dates become text through
 * UtilidadesFormateoDatos.crearStringDeFecha with a null second argument. idApp and idWeb are the
 * same two names that ServicioWSAppClientSubirOts_V_12_0 reads back from its reply into id and
 * idOtTraza.
 */
package com.synefen.app.negocio.webservice.enviables;

import annotations.FamaXmlElement;

import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

public class TrazaOtEnviable extends FamaObjetoSerializableWsAndroid {

	/**
	 * A null DAO leaves every field null. Otherwise id, idEstadoOt, idUsuario, idOt and
	 * idTrazaTipo must not be null, because toString is called on each. idWeb stays null when
	 * absent, while fechaMovimiento is formatted whatever its value.
	 */
	public TrazaOtEnviable( OtTrazaDao otTrazaDao ) {
		if ( otTrazaDao != null ) {
			this.idApp = otTrazaDao.getId().toString();
			this.idWeb = otTrazaDao.getIdOtTraza() == null ? null :
					otTrazaDao.getIdOtTraza().toString();
			this.idEstadoOt = otTrazaDao.getIdEstadoOt().toString();
			this.idUsuario = otTrazaDao.getIdUsuario().toString();
			this.idOt = otTrazaDao.getIdOt().toString();
			this.idTrazaTipo = otTrazaDao.getIdTrazaTipo().toString();
			this.subtipo = otTrazaDao.getSubtipo();
			this.fechaMovimiento = UtilidadesFormateoDatos
					.crearStringDeFecha( otTrazaDao.getFechaMovimiento(), null );
			// Only a present fechaEfecto is formatted, so a missing one stays null rather than
			// being passed to crearStringDeFecha.
			if ( otTrazaDao.getFechaEfecto() != null ) {
				this.fechaEfecto = UtilidadesFormateoDatos
						.crearStringDeFecha( otTrazaDao.getFechaEfecto(), null );
			}
			this.observaciones = otTrazaDao.getObservaciones();
		}
	}

	/**
	 * These fields come after the constructor in the source, but their serialized order follows
	 * getDeclaredFields, not this layout.
	 */
	@FamaXmlElement
	private String idApp;
	@FamaXmlElement
	private String idWeb;
	@FamaXmlElement
	private String idEstadoOt;
	@FamaXmlElement
	private String idUsuario;
	@FamaXmlElement
	private String idOt;
	@FamaXmlElement
	private String idTrazaTipo;
	@FamaXmlElement
	private String subtipo;
	@FamaXmlElement
	private String fechaMovimiento;
	@FamaXmlElement
	private String fechaEfecto;
	@FamaXmlElement
	private String observaciones;

	public String getIdEstadoOt() {
		return idEstadoOt;
	}

	public void setIdEstadoOt( final String idEstadoOt ) {
		this.idEstadoOt = idEstadoOt;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario( final String idUsuario ) {
		this.idUsuario = idUsuario;
	}

	public String getIdOt() {
		return idOt;
	}

	public void setIdOt( final String idOt ) {
		this.idOt = idOt;
	}

	public String getIdTrazaTipo() {
		return idTrazaTipo;
	}

	public void setIdTrazaTipo( final String idTrazaTipo ) {
		this.idTrazaTipo = idTrazaTipo;
	}

	public String getSubtipo() {
		return subtipo;
	}

	public void setSubtipo( final String subtipo ) {
		this.subtipo = subtipo;
	}

	public String getFechaMovimiento() {
		return fechaMovimiento;
	}

	public void setFechaMovimiento( final String fechaMovimiento ) {
		this.fechaMovimiento = fechaMovimiento;
	}

	public String getFechaEfecto() {
		return fechaEfecto;
	}

	public void setFechaEfecto( final String fechaEfecto ) {
		this.fechaEfecto = fechaEfecto;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones( final String observaciones ) {
		this.observaciones = observaciones;
	}

	public String getIdApp() {
		return idApp;
	}

	public void setIdApp( String idApp ) {
		this.idApp = idApp;
	}

	public String getIdWeb() {
		return idWeb;
	}

	public void setIdWeb( String idWeb ) {
		this.idWeb = idWeb;
	}

}
