package com.synefen.app.negocio.webservice.enviables.V_11_0;

import annotations.FamaXmlElement;

import com.synefen.app.dao.OtDao;
import com.synefen.app.negocio.webservice.enviables.ArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfTrazaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.FamaObjetoSerializableWsAndroid;
import com.synefen.app.negocio.webservice.enviables.TrazaOtEnviable;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

/**
 * Modela una ot envíable
 */
public class OtEnviableApp extends FamaObjetoSerializableWsAndroid {
	/**
	 * The constructor never fills these three lists. They stay null until the caller sets them
	 * with setFicheros, setTareas and setTrazas.
	 */
	@FamaXmlElement
	private ArrayOfArchivoOtEnviable<ArchivoOtEnviable> ficheros;
	@FamaXmlElement
	private ArrayOfTareaOtEnviable<TareaOtEnviable> tareas;
	@FamaXmlElement
	private ArrayOfTrazaOtEnviable<TrazaOtEnviable> trazas;
	/**
	 * Every scalar field is held as text. The constructor turns ids, coordinates, dates and
	 * durations into strings. A null in the source stays null here instead of becoming the string
	 * "null".
	 */
	@FamaXmlElement
	private String tipoMovimiento;
	@FamaXmlElement
	private String fMovimiento;
	@FamaXmlElement
	private String idOt;
	@FamaXmlElement
	private String asunto;
	@FamaXmlElement
	private String idTipoOt;
	@FamaXmlElement
	private String prioridad;
	@FamaXmlElement
	private String proveedor;
	@FamaXmlElement
	private String idEstadoOt;
	@FamaXmlElement
	private String comentariosTecnico;
	@FamaXmlElement
	private String observaciones;
	@FamaXmlElement
	private String idUsuarioGestorResponsable;
	@FamaXmlElement
	private String idGrupoGestor;
	@FamaXmlElement
	private String grupoGestor;
	@FamaXmlElement
	private String idGrupoTecnicos;
	@FamaXmlElement
	private String grupoTecnicos;
	@FamaXmlElement
	private String idUsuarioResponsableGt;
	@FamaXmlElement
	private String idOperario;
	@FamaXmlElement
	private String operario;
	@FamaXmlElement
	private String idUsuarioOperario;
	@FamaXmlElement
	private String espacioNombre;
	@FamaXmlElement
	private String espacioRef;
	@FamaXmlElement
	private String espacioSubespacio;
	@FamaXmlElement
	private String espacioDireccion;
	@FamaXmlElement
	private String espacioX;
	@FamaXmlElement
	private String espacioY;
	@FamaXmlElement
	private String contactoNombre;
	@FamaXmlElement
	private String contactoTelefono;
	@FamaXmlElement
	private String contactoEmail;
	@FamaXmlElement
	private String familia;
	@FamaXmlElement
	private String equipo;
	@FamaXmlElement
	private String fechaCreacion;
	@FamaXmlElement
	private String fechaInicioPrevista;
	@FamaXmlElement
	private String fechaFinPrevista;
	@FamaXmlElement
	private String gama;
	@FamaXmlElement
	private String xFin;
	@FamaXmlElement
	private String yFin;
	@FamaXmlElement
	private String fechaInicioReal;
	@FamaXmlElement
	private String fechaFinReal;
	@FamaXmlElement
	private String tiempoReal;
	
	/**
	 * Constructor
	 * @param ot Ot a partir de la que se creara la ot envíable.
	 */
	public OtEnviableApp(OtDao ot) {
		// ot must not be null, because every field below is read from it. This class has no
		// no-argument constructor, so an instance always starts from an OtDao.
		super();

		// The movement fields do not come from the OtDao. They start null and are filled only
		// through their setters.
		tipoMovimiento = null;
		fMovimiento = null;

		// The null check stops toString from throwing on a missing id and keeps that id null.
		// Every id and coordinate below follows the same pattern.
		idOt = ot.getIdOt() == null ? null : ot.getIdOt().toString();

		asunto = ot.getAsunto();

		idTipoOt = ot.getIdTipoOt() == null ? null : ot.getIdTipoOt().toString();

		prioridad = ot.getPrioridad();

		proveedor = ot.getProveedor();

		idEstadoOt = ot.getIdEstadoOt() == null ? null : ot.getIdEstadoOt().toString();

		comentariosTecnico = ot.getComentariosTecnico();

		observaciones = ot.getObservaciones();

		idUsuarioGestorResponsable = ot.getIdUsuarioGestorResponsable() == null ? null : ot.getIdUsuarioGestorResponsable().toString();

		idGrupoGestor = ot.getIdGrupoGestor() == null ? null : ot.getIdGrupoGestor().toString();

		grupoGestor = ot.getGrupoGestor();

		idGrupoTecnicos = ot.getIdGrupoTecnicos() == null ? null : ot.getIdGrupoTecnicos().toString();

		grupoTecnicos = ot.getGrupoTecnicos();

		idUsuarioResponsableGt = ot.getIdUsuarioResponsableGt() == null ? null : ot.getIdUsuarioResponsableGt().toString();

		idOperario = ot.getIdOperario() == null ? null : ot.getIdOperario().toString();
		operario = ot.getOperario();
		idUsuarioOperario = ot.getIdUsuarioOperario() == null ? null : ot.getIdUsuarioOperario().toString();

		espacioNombre = ot.getEspacioNombre();
		espacioRef = ot.getEspacioReferencia();
		espacioSubespacio = ot.getEspacioSubespacio();
		espacioDireccion = ot.getEspacioDireccion();

		// Coordinates are sent as the plain toString text of the stored value, so the output
		// follows that type's own number formatting.
		espacioX = ot.getEspacioX() == null ? null : ot.getEspacioX().toString();
		espacioY = ot.getEspacioY() == null ? null : ot.getEspacioY().toString();

		contactoNombre = ot.getContactoNombre();
		contactoTelefono = ot.getContactoTelefono();
		contactoEmail = ot.getContactoEmail();

		familia = ot.getFamilia();

		equipo = ot.getEquipo();

		// A null date is passed on as null without calling the formatter. Only non-null dates go
		// through crearStringDeFecha.
		fechaCreacion = ot.getFechaCreacion() == null ? null : UtilidadesFormateoDatos.crearStringDeFecha(ot.getFechaCreacion(),null);

		fechaInicioPrevista = ot.getFechaInicioPrevista() == null ? null : UtilidadesFormateoDatos.crearStringDeFecha(ot.getFechaInicioPrevista(),null);
		fechaFinPrevista = ot.getFechaFinPrevista() == null ? null : UtilidadesFormateoDatos.crearStringDeFecha(ot.getFechaFinPrevista(),null);

		gama = ot.getGama();

		xFin = ot.getXFin() == null ? null : ot.getXFin().toString();
		yFin = ot.getYFin() == null ? null : ot.getYFin().toString();

		// A real date whose getTime() is 0, the epoch instant, counts as unset and is sent as
		// null, the same as a missing one. The planned dates above have no such check, so an epoch
		// planned date is still formatted.
		fechaInicioReal = (ot.getFechaRealInicio() == null || ot.getFechaRealInicio().getTime() == 0) ? null : UtilidadesFormateoDatos.crearStringDeFecha(ot.getFechaRealInicio(),null);
		fechaFinReal = (ot.getFechaRealFin() == null || ot.getFechaRealFin().getTime() == 0) ? null : UtilidadesFormateoDatos.crearStringDeFecha(ot.getFechaRealFin(),null);
		// Rounds to the nearest whole number, with halves going up, and drops the decimals. For
		// example, 12.5 gives "13", 12.49 gives "12" and -2.5 gives "-2". Math.round returns a
		// long here, so values outside the long range are clamped to Long.MIN_VALUE or
		// Long.MAX_VALUE, and NaN gives "0".
		tiempoReal = ot.getTiempoReal() == null ? null : Long.valueOf(Math.round(ot.getTiempoReal().doubleValue())).toString();
	}

	/**
	 * @return the tipoMovimiento
	 */
	public String getTipoMovimiento() {
		return tipoMovimiento;
	}

	/**
	 * @param tipoMovimiento the tipoMovimiento to set
	 */
	public void setTipoMovimiento(String tipoMovimiento) {
		this.tipoMovimiento = tipoMovimiento;
	}


	/**
	 * @return the fMovimiento
	 */
	public String getfMovimiento() {
		return fMovimiento;
	}

	/**
	 * @param fMovimiento the fMovimiento to set
	 */
	public void setfMovimiento(String fMovimiento) {
		this.fMovimiento = fMovimiento;
	}

	/**
	 * @return the idOt
	 */
	public String getIdOt() {
		return idOt;
	}

	/**
	 * @param idOt the idOt to set
	 */
	public void setIdOt(String idOt) {
		this.idOt = idOt;
	}

	/**
	 * @return the idTipoOt
	 */
	public String getIdTipoOt() {
		return idTipoOt;
	}

	/**
	 * @param idTipoOt the idTipoOt to set
	 */
	public void setIdTipoOt(String idTipoOt) {
		this.idTipoOt = idTipoOt;
	}

	/**
	 * @return the prioridad
	 */
	public String getPrioridad() {
		return prioridad;
	}

	/**
	 * @param prioridad the prioridad to set
	 */
	public void setPrioridad(String prioridad) {
		this.prioridad = prioridad;
	}

	/**
	 * @return the proveedor
	 */
	public String getProveedor() {
		return proveedor;
	}

	/**
	 * @param proveedor the proveedor to set
	 */
	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	/**
	 * @return the idEstadoOt
	 */
	public String getIdEstadoOt() {
		return idEstadoOt;
	}

	/**
	 * @param idEstadoOt the idEstadoOt to set
	 */
	public void setIdEstadoOt(String idEstadoOt) {
		this.idEstadoOt = idEstadoOt;
	}

	/**
	 * @return the observaciones
	 */
	public String getObservaciones() {
		return observaciones;
	}

	/**
	 * @param observaciones the observaciones to set
	 */
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	/**
	 * @return the idUsuarioGestorResponsable
	 */
	public String getIdUsuarioGestorResponsable() {
		return idUsuarioGestorResponsable;
	}

	/**
	 * @param idUsuarioGestorResponsable the idUsuarioGestorResponsable to set
	 */
	public void setIdUsuarioGestorResponsable(String idUsuarioGestorResponsable) {
		this.idUsuarioGestorResponsable = idUsuarioGestorResponsable;
	}

	/**
	 * @return the idGrupoGestor
	 */
	public String getIdGrupoGestor() {
		return idGrupoGestor;
	}

	/**
	 * @param idGrupoGestor the idGrupoGestor to set
	 */
	public void setIdGrupoGestor(String idGrupoGestor) {
		this.idGrupoGestor = idGrupoGestor;
	}

	/**
	 * @return the grupoGestor
	 */
	public String getGrupoGestor() {
		return grupoGestor;
	}

	/**
	 * @param grupoGestor the grupoGestor to set
	 */
	public void setGrupoGestor(String grupoGestor) {
		this.grupoGestor = grupoGestor;
	}	

	/**
	 * @return the idGrupoTecnicos
	 */
	public String getIdGrupoTecnicos() {
		return idGrupoTecnicos;
	}

	/**
	 * @param idGrupoTecnicos the idGrupoTecnicos to set
	 */
	public void setIdGrupoTecnicos(String idGrupoTecnicos) {
		this.idGrupoTecnicos = idGrupoTecnicos;
	}	


	/**
	 * @return the grupoTecnicos
	 */
	public String getGrupoTecnicos() {
		return grupoTecnicos;
	}

	/**
	 * @param grupoTecnicos the grupoTecnicos to set
	 */
	public void setGrupoTecnicos(String grupoTecnicos) {
		this.grupoTecnicos = grupoTecnicos;
	}

	/**
	 * @return the idUsuarioResponsableGt
	 */
	public String getIdUsuarioResponsableGt() {
		return idUsuarioResponsableGt;
	}

	/**
	 * @param idUsuarioResponsableGt the idUsuarioResponsableGt to set
	 */
	public void setIdUsuarioResponsableGt(String idUsuarioResponsableGt) {
		this.idUsuarioResponsableGt = idUsuarioResponsableGt;
	}

	/**
	 * @return the idOperario
	 */
	public String getIdOperario() {
		return idOperario;
	}

	/**
	 * @param idOperario the idOperario to set
	 */
	public void setIdOperario(String idOperario) {
		this.idOperario = idOperario;
	}

	/**
	 * @return the operario
	 */
	public String getOperario() {
		return operario;
	}

	/**
	 * @param operario the operario to set
	 */
	public void setOperario(String operario) {
		this.operario = operario;
	}

	/**
	 * @return the idUsuarioOperario
	 */
	public String getIdUsuarioOperario() {
		return idUsuarioOperario;
	}

	/**
	 * @param idUsuarioOperario the idUsuarioOperario to set
	 */
	public void setIdUsuarioOperario(String idUsuarioOperario) {
		this.idUsuarioOperario = idUsuarioOperario;
	}	

	/**
	 * @return the espacioX
	 */
	public String getEspacioX() {
		return espacioX;
	}

	/**
	 * @param espacioX the espacioX to set
	 */
	public void setEspacioX(String espacioX) {
		this.espacioX = espacioX;
	}

	/**
	 * @return the espacioY
	 */
	public String getEspacioY() {
		return espacioY;
	}

	/**
	 * @param espacioY the espacioY to set
	 */
	public void setEspacioY(String espacioY) {
		this.espacioY = espacioY;
	}

	/**
	 * @return the familia
	 */
	public String getFamilia() {
		return familia;
	}

	/**
	 * @param familia the familia to set
	 */
	public void setFamilia(String familia) {
		this.familia = familia;
	}

	/**
	 * @return the fechaCreacion
	 */
	public String getFechaCreacion() {
		return fechaCreacion;
	}

	/**
	 * @param fechaCreacion the fechaCreacion to set
	 */
	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	/**
	 * @return the fechaInicioPrevista
	 */
	public String getFechaInicioPrevista() {
		return fechaInicioPrevista;
	}

	/**
	 * @param fechaInicioPrevista the fechaInicioPrevista to set
	 */
	public void setFechaInicioPrevista(String fechaInicioPrevista) {
		this.fechaInicioPrevista = fechaInicioPrevista;
	}

	/**
	 * @return the fechaFinPrevista
	 */
	public String getFechaFinPrevista() {
		return fechaFinPrevista;
	}

	/**
	 * @param fechaFinPrevista the fechaFinPrevista to set
	 */
	public void setFechaFinPrevista(String fechaFinPrevista) {
		this.fechaFinPrevista = fechaFinPrevista;
	}

	/**
	 * @return the gama
	 */
	public String getGama() {
		return gama;
	}

	/**
	 * @param gama the gama to set
	 */
	public void setGama(String gama) {
		this.gama = gama;
	}

	/**
	 * @return the xFin
	 */
	public String getxFin() {
		return xFin;
	}

	/**
	 * @param xFin the xFin to set
	 */
	public void setxFin(String xFin) {
		this.xFin = xFin;
	}

	/**
	 * @return the yFin
	 */
	public String getyFin() {
		return yFin;
	}

	/**
	 * @param yFin the yFin to set
	 */
	public void setyFin(String yFin) {
		this.yFin = yFin;
	}

	/**
	 * @return the tiempoReal
	 */
	public String getTiempoReal() {
		return tiempoReal;
	}

	/**
	 * @return the asunto
	 */
	public String getAsunto() {
		return asunto;
	}

	/**
	 * @param asunto the asunto to set
	 */
	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	/**
	 * @return the comentariosTecnico
	 */
	public String getComentariosTecnico() {
		return comentariosTecnico;
	}

	/**
	 * @param comentariosTecnico the comentariosTecnico to set
	 */
	public void setComentariosTecnico(String comentariosTecnico) {
		this.comentariosTecnico = comentariosTecnico;
	}

	/**
	 * @return the espacioNombre
	 */
	public String getEspacioNombre() {
		return espacioNombre;
	}

	/**
	 * @param espacioNombre the espacioNombre to set
	 */
	public void setEspacioNombre(String espacioNombre) {
		this.espacioNombre = espacioNombre;
	}

	/**
	 * @return the espacioRef
	 */
	public String getEspacioRef() {
		return espacioRef;
	}

	/**
	 * @param espacioRef the espacioRef to set
	 */
	public void setEspacioRef(String espacioRef) {
		this.espacioRef = espacioRef;
	}

	/**
	 * @return the espacioSubespacio
	 */
	public String getEspacioSubespacio() {
		return espacioSubespacio;
	}

	/**
	 * @param espacioSubespacio the espacioSubespacio to set
	 */
	public void setEspacioSubespacio(String espacioSubespacio) {
		this.espacioSubespacio = espacioSubespacio;
	}

	/**
	 * @return the espacioDireccion
	 */
	public String getEspacioDireccion() {
		return espacioDireccion;
	}

	/**
	 * @param espacioDireccion the espacioDireccion to set
	 */
	public void setEspacioDireccion(String espacioDireccion) {
		this.espacioDireccion = espacioDireccion;
	}

	/**
	 * @return the contactoNombre
	 */
	public String getContactoNombre() {
		return contactoNombre;
	}

	/**
	 * @param contactoNombre the contactoNombre to set
	 */
	public void setContactoNombre(String contactoNombre) {
		this.contactoNombre = contactoNombre;
	}

	/**
	 * @return the contactoTelefono
	 */
	public String getContactoTelefono() {
		return contactoTelefono;
	}

	/**
	 * @param contactoTelefono the contactoTelefono to set
	 */
	public void setContactoTelefono(String contactoTelefono) {
		this.contactoTelefono = contactoTelefono;
	}

	/**
	 * @return the contactoEmail
	 */
	public String getContactoEmail() {
		return contactoEmail;
	}

	/**
	 * @param contactoEmail the contactoEmail to set
	 */
	public void setContactoEmail(String contactoEmail) {
		this.contactoEmail = contactoEmail;
	}

	/**
	 * @return the equipo
	 */
	public String getEquipo() {
		return equipo;
	}

	/**
	 * @param equipo the equipo to set
	 */
	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	/**
	 * @param tiempoReal the tiempoReal to set
	 */
	public void setTiempoReal(String tiempoReal) {
		this.tiempoReal = tiempoReal;
	}

	/**
	 * Returns null unless setTrazas was called, since the constructor leaves this list unset.
	 */
	public ArrayOfTrazaOtEnviable<TrazaOtEnviable> getTrazas() {
		return trazas;
	}

	public void setTrazas(ArrayOfTrazaOtEnviable<TrazaOtEnviable> trazas) {
		this.trazas = trazas;
	}

	/**
	 * Returns null unless setTareas was called, since the constructor leaves this list unset.
	 */
	public ArrayOfTareaOtEnviable<TareaOtEnviable> getTareas() {
		return tareas;
	}

	public void setTareas(ArrayOfTareaOtEnviable<TareaOtEnviable> tareas) {
		this.tareas = tareas;
	}	

	/**
	 * @return the ficheros
	 */
	public ArrayOfArchivoOtEnviable<ArchivoOtEnviable> getFicheros() {
		return ficheros;
	}

	/**
	 * @param ficheros the ficheros to set
	 */
	public void setFicheros(ArrayOfArchivoOtEnviable<ArchivoOtEnviable> ficheros) {
		this.ficheros = ficheros;
	}	

	/**
	 * @return the fechaInicioReal
	 */
	public String getFechaInicioReal() {
		return fechaInicioReal;
	}

	/**
	 * @param fechaInicioReal the fechaInicioReal to set
	 */
	public void setFechaInicioReal(String fechaInicioReal) {
		this.fechaInicioReal = fechaInicioReal;
	}

	/**
	 * @return the fechaFinReal
	 */
	public String getFechaFinReal() {
		return fechaFinReal;
	}

	/**
	 * @param fechaFinReal the fechaFinReal to set
	 */
	public void setFechaFinReal(String fechaFinReal) {
		this.fechaFinReal = fechaFinReal;
	}	
}
