/*
 * Turns a work-order DAO into a web-service payload where every scalar field is a String, so the
 * annotated fields serialize the same way. The constructor is the only code that reads the DAO.
 * Boxed identifiers and coordinates become strings through toString, dates go through
 * UtilidadesFormateoDatos.crearStringDeFecha, and missing source values stay null. The two
 * movement fields and the three nested collections (traces, tasks, files) are not filled by the
 * constructor, so a caller has to set them with their setters before serialization if they are to
 * carry data. Everything else is a plain accessor over these fields.
 */
package com.synefen.app.negocio.webservice.enviables.V_12_0;

import annotations.FamaXmlElement;

import com.synefen.app.dao.OtDao;
import com.synefen.app.negocio.webservice.enviables.ArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfTrazaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.FamaObjetoSerializableWsAndroid;
import com.synefen.app.negocio.webservice.enviables.TrazaOtEnviable;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

/**
 * Enviable de objeto ot app
 */
public class OtEnviableApp_V12_0 extends FamaObjetoSerializableWsAndroid {
	
	/**
	 * The constructor always leaves this null.
	 */
	@FamaXmlElement
	private String tipoMovimiento = null;
	
	/**
	 * The constructor always leaves this null as well.
	 */
	@FamaXmlElement
	private String fMovimiento = null;

	/**
	 * Decimal string of the DAO's boxed id, or null when the DAO has none.
	 */
	@FamaXmlElement
	private String idOt = null;

	@FamaXmlElement
	private String asunto = null;
	
	@FamaXmlElement
	private String idTipoOt = null;

	@FamaXmlElement
	private String prioridad = null;

	@FamaXmlElement
	private String proveedor = null;

	@FamaXmlElement
	private String idEstadoOt = null;

	@FamaXmlElement
	private String comentariosTecnico = null;
	
	@FamaXmlElement
	private String observaciones = null;

	@FamaXmlElement
	private String idUsuarioGestorResponsable = null;

	@FamaXmlElement
	private String idGrupoGestor = null;

	@FamaXmlElement
	private String grupoGestor = null;

	@FamaXmlElement
	private String idGrupoTecnicos = null;

	@FamaXmlElement
	private String grupoTecnicos = null;

	@FamaXmlElement
	private String idUsuarioResponsableGt = null;

	@FamaXmlElement
	private String idOperario = null;

	@FamaXmlElement
	private String operario = null;

	@FamaXmlElement
	private String idUsuarioOperario = null;

	@FamaXmlElement
	private String espacioNombre = null;

	@FamaXmlElement
	private String espacioRef = null;

	@FamaXmlElement
	private String espacioSubespacio = null;

	@FamaXmlElement
	private String espacioDireccion = null;

	/**
	 * Coordinate text exactly as the DAO value's toString renders it.
	 */
	@FamaXmlElement
	private String espacioX = null;

	@FamaXmlElement
	private String espacioY = null;

	@FamaXmlElement
	private String contactoNombre = null;
	
	@FamaXmlElement
	private String contactoTelefono = null;
	
	@FamaXmlElement
	private String contactoEmail = null;

	@FamaXmlElement
	private String familia = null;
	
	@FamaXmlElement
	private String equipo = null;

	@FamaXmlElement
	private String fechaCreacion = null;

	@FamaXmlElement
	private String fechaInicioPrevista = null;

	@FamaXmlElement
	private String fechaFinPrevista = null;

	@FamaXmlElement
	private String gama = null;

	/**
	 * End coordinate, converted the same way as espacioX and espacioY.
	 */
	@FamaXmlElement
	private String xFin = null;

	@FamaXmlElement
	private String yFin = null;

	/**
	 * Null both when the DAO date is missing and when it holds the epoch instant, so a zero
	 * timestamp never reaches the payload as a formatted date.
	 */
	@FamaXmlElement
	private String fechaInicioReal = null;

	@FamaXmlElement
	private String fechaFinReal = null;

	/**
	 * Whole-number text, because the constructor rounds the DAO value.
	 */
	@FamaXmlElement
	private String tiempoReal = null;

	//Otros módulos
	@FamaXmlElement
	private ArrayOfTrazaOtEnviable<TrazaOtEnviable> trazas;

	/**
	 * The element type is the one produced by TareaOtEnviable_V_12_0.crearOtTareaEnviable. The
	 * field stays null until setTareas is called.
	 */
	@FamaXmlElement
	private ArrayOfTareaOtEnviable_V_12_0<TareaOtEnviable_V_12_0> tareas;

	/**
	 * Also left unset by the constructor, like trazas and tareas.
	 */
	@FamaXmlElement
	private ArrayOfArchivoOtEnviable<ArchivoOtEnviable> ficheros;

	/**
	 * Copies the DAO field by field. Its getters are called unconditionally, so otDao must not be
	 * null. Each nullable getter is called twice, once for the null test and once for the
	 * conversion, so those getters should return the same value on repeated calls.
	 */
	public OtEnviableApp_V12_0(OtDao otDao) {

		// Both movement fields are reset to null here, so they only get a value through their
		// setters after construction.
		this.tipoMovimiento = null;
		this.fMovimiento = null;
		// Each wrapped identifier is null-checked before toString, so a missing id becomes a null
		// field instead of a NullPointerException.
		this.idOt = (otDao.getIdOt() == null ? null : otDao.getIdOt().toString());
		this.asunto = otDao.getAsunto();
		this.idTipoOt = (otDao.getIdTipoOt() == null ? null : otDao.getIdTipoOt().toString());
		this.prioridad = otDao.getPrioridad();
		this.proveedor = otDao.getProveedor();
		this.idEstadoOt = (otDao.getIdEstadoOt() == null ? null : otDao.getIdEstadoOt().toString());
		this.comentariosTecnico = otDao.getComentariosTecnico();
		this.observaciones = otDao.getObservaciones();
		this.idUsuarioGestorResponsable = (otDao.getIdUsuarioGestorResponsable() == null ? null : otDao.getIdUsuarioGestorResponsable().toString());
		this.idGrupoGestor = (otDao.getIdGrupoGestor() == null ? null : otDao.getIdGrupoGestor().toString());
		this.grupoGestor = otDao.getGrupoGestor();
		this.idGrupoTecnicos = (otDao.getIdGrupoTecnicos() == null ? null : otDao.getIdGrupoTecnicos().toString());
		this.grupoTecnicos = otDao.getGrupoTecnicos();
		this.idUsuarioResponsableGt = (otDao.getIdUsuarioResponsableGt() == null ? null : otDao.getIdUsuarioResponsableGt().toString());
		this.idOperario = (otDao.getIdOperario() == null ? null : otDao.getIdOperario().toString());
		this.operario = otDao.getOperario();
		this.idUsuarioOperario = (otDao.getIdUsuarioOperario() == null ? null : otDao.getIdUsuarioOperario().toString());
		this.espacioNombre = otDao.getEspacioNombre();
		// Reads getEspacioReferencia; the field keeps the shorter name espacioRef.
		this.espacioRef = otDao.getEspacioReferencia();
		this.espacioSubespacio = otDao.getEspacioSubespacio();
		this.espacioDireccion = otDao.getEspacioDireccion();
		this.espacioX = (otDao.getEspacioX() == null ? null : otDao.getEspacioX().toString());
		this.espacioY = (otDao.getEspacioY() == null ? null : otDao.getEspacioY().toString());
		this.contactoNombre = otDao.getContactoNombre();
		this.contactoTelefono = otDao.getContactoTelefono();
		this.contactoEmail = otDao.getContactoEmail();
		this.familia = otDao.getFamilia();
		this.equipo = otDao.getEquipo();
		// The null test runs before the formatter, so crearStringDeFecha is never called with a
		// null date. The second argument is always passed as null.
		this.fechaCreacion = (otDao.getFechaCreacion() == null ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaCreacion(), null));
		this.fechaInicioPrevista = (otDao.getFechaInicioPrevista() == null ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaInicioPrevista(), null));
		this.fechaFinPrevista = (otDao.getFechaFinPrevista() == null ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaFinPrevista(), null));
		this.gama = otDao.getGama();
		this.xFin = (otDao.getXFin() == null ? null : otDao.getXFin().toString());
		this.yFin = (otDao.getYFin() == null ? null : otDao.getYFin().toString());
		// Real start and end dates add an epoch test to the null test: a Date whose getTime() is 0
		// is treated the same as no date.
		this.fechaInicioReal = ((otDao.getFechaRealInicio() == null || otDao.getFechaRealInicio().getTime() == 0 ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaRealInicio(), null)));
		this.fechaFinReal = ((otDao.getFechaRealFin() == null || otDao.getFechaRealFin().getTime() == 0 ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaRealFin(), null)));
		// Math.round on the double value returns a long, so the text never has a decimal point.
		// For example, 1.6 becomes "2", 2.5 becomes "3" and 2.4 becomes "2".
		this.tiempoReal = (otDao.getTiempoReal() == null ? null : String.valueOf(Math.round(otDao.getTiempoReal().doubleValue())));

	}

	public String getTipoMovimiento() {
		return tipoMovimiento;
	}

	/**
	 * This setter is the only way to give the movement type a value after construction.
	 */
	public void setTipoMovimiento(String tipoMovimiento) {
		this.tipoMovimiento = tipoMovimiento;
	}

	/**
	 * The accessor keeps the lowercase letter after get (getfMovimiento), matching the field name
	 * as written. getxFin and getyFin follow the same pattern.
	 */
	public String getfMovimiento() {
		return fMovimiento;
	}

	/**
	 * This setter is the only way to set the movement date, since the constructor nulls it.
	 */
	public void setfMovimiento(String fMovimiento) {
		this.fMovimiento = fMovimiento;
	}

	public String getIdOt() {
		return idOt;
	}

	public void setIdOt(String idOt) {
		this.idOt = idOt;
	}

	public String getIdTipoOt() {
		return idTipoOt;
	}

	public void setIdTipoOt(String idTipoOt) {
		this.idTipoOt = idTipoOt;
	}

	public String getPrioridad() {
		return prioridad;
	}

	public void setPrioridad(String prioridad) {
		this.prioridad = prioridad;
	}

	public String getProveedor() {
		return proveedor;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public String getIdEstadoOt() {
		return idEstadoOt;
	}

	public void setIdEstadoOt(String idEstadoOt) {
		this.idEstadoOt = idEstadoOt;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getIdUsuarioGestorResponsable() {
		return idUsuarioGestorResponsable;
	}

	public void setIdUsuarioGestorResponsable(String idUsuarioGestorResponsable) {
		this.idUsuarioGestorResponsable = idUsuarioGestorResponsable;
	}

	public String getIdGrupoGestor() {
		return idGrupoGestor;
	}

	public void setIdGrupoGestor(String idGrupoGestor) {
		this.idGrupoGestor = idGrupoGestor;
	}

	public String getGrupoGestor() {
		return grupoGestor;
	}

	public void setGrupoGestor(String grupoGestor) {
		this.grupoGestor = grupoGestor;
	}

	public String getIdGrupoTecnicos() {
		return idGrupoTecnicos;
	}

	public void setIdGrupoTecnicos(String idGrupoTecnicos) {
		this.idGrupoTecnicos = idGrupoTecnicos;
	}

	public String getGrupoTecnicos() {
		return grupoTecnicos;
	}

	public void setGrupoTecnicos(String grupoTecnicos) {
		this.grupoTecnicos = grupoTecnicos;
	}

	public String getIdUsuarioResponsableGt() {
		return idUsuarioResponsableGt;
	}

	public void setIdUsuarioResponsableGt(String idUsuarioResponsableGt) {
		this.idUsuarioResponsableGt = idUsuarioResponsableGt;
	}

	public String getIdOperario() {
		return idOperario;
	}

	public void setIdOperario(String idOperario) {
		this.idOperario = idOperario;
	}

	public String getOperario() {
		return operario;
	}

	public void setOperario(String operario) {
		this.operario = operario;
	}

	public String getIdUsuarioOperario() {
		return idUsuarioOperario;
	}

	public void setIdUsuarioOperario(String idUsuarioOperario) {
		this.idUsuarioOperario = idUsuarioOperario;
	}

	public String getEspacioX() {
		return espacioX;
	}

	/**
	 * Takes any string; no toString conversion is applied, unlike in the constructor.
	 */
	public void setEspacioX(String espacioX) {
		this.espacioX = espacioX;
	}

	public String getEspacioY() {
		return espacioY;
	}

	public void setEspacioY(String espacioY) {
		this.espacioY = espacioY;
	}

	public String getFamilia() {
		return familia;
	}

	public void setFamilia(String familia) {
		this.familia = familia;
	}

	public String getFechaCreacion() {
		return fechaCreacion;
	}

	/**
	 * Takes the date text as given and does not pass it through crearStringDeFecha.
	 */
	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getFechaInicioPrevista() {
		return fechaInicioPrevista;
	}

	public void setFechaInicioPrevista(String fechaInicioPrevista) {
		this.fechaInicioPrevista = fechaInicioPrevista;
	}

	public String getFechaFinPrevista() {
		return fechaFinPrevista;
	}

	public void setFechaFinPrevista(String fechaFinPrevista) {
		this.fechaFinPrevista = fechaFinPrevista;
	}

	public String getGama() {
		return gama;
	}

	public void setGama(String gama) {
		this.gama = gama;
	}

	public String getxFin() {
		return xFin;
	}

	public void setxFin(String xFin) {
		this.xFin = xFin;
	}

	public String getyFin() {
		return yFin;
	}

	public void setyFin(String yFin) {
		this.yFin = yFin;
	}

	public String getTiempoReal() {
		return tiempoReal;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getComentariosTecnico() {
		return comentariosTecnico;
	}

	public void setComentariosTecnico(String comentariosTecnico) {
		this.comentariosTecnico = comentariosTecnico;
	}

	public String getEspacioNombre() {
		return espacioNombre;
	}

	public void setEspacioNombre(String espacioNombre) {
		this.espacioNombre = espacioNombre;
	}

	public String getEspacioRef() {
		return espacioRef;
	}

	public void setEspacioRef(String espacioRef) {
		this.espacioRef = espacioRef;
	}

	public String getEspacioSubespacio() {
		return espacioSubespacio;
	}

	public void setEspacioSubespacio(String espacioSubespacio) {
		this.espacioSubespacio = espacioSubespacio;
	}

	public String getEspacioDireccion() {
		return espacioDireccion;
	}

	public void setEspacioDireccion(String espacioDireccion) {
		this.espacioDireccion = espacioDireccion;
	}

	public String getContactoNombre() {
		return contactoNombre;
	}

	public void setContactoNombre(String contactoNombre) {
		this.contactoNombre = contactoNombre;
	}

	public String getContactoTelefono() {
		return contactoTelefono;
	}

	public void setContactoTelefono(String contactoTelefono) {
		this.contactoTelefono = contactoTelefono;
	}

	public String getContactoEmail() {
		return contactoEmail;
	}

	public void setContactoEmail(String contactoEmail) {
		this.contactoEmail = contactoEmail;
	}

	public String getEquipo() {
		return equipo;
	}

	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	/**
	 * Takes any string; the rounding done in the constructor is not applied here, so a value like
	 * "1.6" is kept as it is.
	 */
	public void setTiempoReal(String tiempoReal) {
		this.tiempoReal = tiempoReal;
	}

	/**
	 * Returns null unless setTrazas has been called.
	 */
	public ArrayOfTrazaOtEnviable<TrazaOtEnviable> getTrazas() {
		return trazas;
	}

	public void setTrazas(ArrayOfTrazaOtEnviable<TrazaOtEnviable> trazas) {
		this.trazas = trazas;
	}

	/**
	 * Returns null unless setTareas has been called, because the constructor never builds the task
	 * collection.
	 */
	public ArrayOfTareaOtEnviable_V_12_0<TareaOtEnviable_V_12_0> getTareas() {
		return tareas;
	}

	public void setTareas(ArrayOfTareaOtEnviable_V_12_0<TareaOtEnviable_V_12_0> tareas) {
		this.tareas = tareas;
	}

	/**
	 * Returns null unless setFicheros has been called.
	 */
	public ArrayOfArchivoOtEnviable<ArchivoOtEnviable> getFicheros() {
		return ficheros;
	}

	public void setFicheros(ArrayOfArchivoOtEnviable<ArchivoOtEnviable> ficheros) {
		this.ficheros = ficheros;
	}

	public String getFechaInicioReal() {
		return fechaInicioReal;
	}

	/**
	 * Stores the string unchanged, which skips the epoch test the constructor applies.
	 */
	public void setFechaInicioReal(String fechaInicioReal) {
		this.fechaInicioReal = fechaInicioReal;
	}

	public String getFechaFinReal() {
		return fechaFinReal;
	}

	/**
	 * Stores the string unchanged, which skips the epoch test as well.
	 */
	public void setFechaFinReal(String fechaFinReal) {
		this.fechaFinReal = fechaFinReal;
	}
	
}
