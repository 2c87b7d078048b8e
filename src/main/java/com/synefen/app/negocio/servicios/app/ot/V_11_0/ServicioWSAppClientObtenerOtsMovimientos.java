package com.synefen.app.negocio.servicios.app.ot.V_11_0;

import android.content.Context;

import com.example.famaappnegocio2.R;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.FactoryDao;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.dao.UsuarioDao;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.servicios.ServicioWSAppClient;
import com.synefen.app.negocio.webservice.enviables.ArrayOfLongs;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Client for the "obtenerOtMovimientos" SOAP call. ejecutar fills the lists below from the
 * response. OTs whose movement type is "ALTA" become OtDao entries, together with their traces,
 * tasks and files. Every other movement only adds its idOt to listIdBorrar.
 */
public class ServicioWSAppClientObtenerOtsMovimientos extends ServicioWSAppClient {

	/**
	 * ejecutar never clears these lists, so running it twice on one instance appends the second
	 * response after the first.
	 */
	private List<OtDao> listOtDao = new ArrayList<OtDao>();
	private List<OtTareaDao> listTareaDao = new ArrayList<OtTareaDao>();
	private List<OtTrazaDao> listTrazaDao = new ArrayList<OtTrazaDao>();
	private List<UsuarioDao> listUsersDao = new ArrayList<UsuarioDao>();
	private List<OtArchivoDao> listArchivosDao = new ArrayList<OtArchivoDao>();
	
	// lista con los ids a borrar
	private List<Long> listIdBorrar = new ArrayList<Long>();

	private Long idSesion;
	private String password;
	private Date fechaInicio;
	private Long idOt;
	private Boolean recienInstalada;
	/**
	 * The constructor replaces this with its argument, which may be null; it is sent unchanged as
	 * in5.
	 */
	private ArrayOfLongs<Long> listIdOts = new ArrayOfLongs<Long>();

	public ServicioWSAppClientObtenerOtsMovimientos(Context context, 
			String url, Long idSesion, 
			String password,
			Date fechaInicio, Long idOt,
			Boolean recienInstalada, ArrayOfLongs<Long> listIdOts) {
		
		super();

		this.context = context;
		this.idSesion = idSesion;
		this.password = password;
		this.fechaInicio = fechaInicio;
		this.idOt = idOt;
		this.recienInstalada = recienInstalada;
		this.listIdOts = listIdOts;
		
		this.setMethodName("obtenerOtMovimientos");
		this.setNamespace("http://xfire.codehaus.org/FamaService");
		this.setUrl(url);
	}

	@Override
	public void ejecutar() throws WebServiceException {
	
		try {
			
			SoapObject objeto = new SoapObject(getNamespace(), getMethodName());
			
			// idSesion must be non-null: toString on null throws, and the Throwable catch reports
			// that as an internal-app error.
			objeto.addProperty("in0", idSesion.toString());
			objeto.addProperty("in1", password);
			objeto.addProperty("in2", UtilidadesFormateoDatos.crearStringDeFecha(fechaInicio, null));
			// idOt is optional and is sent as null when absent.
			objeto.addProperty("in3", idOt!=null?idOt.toString():null);
			objeto.addProperty("in4", recienInstalada);
			objeto.addProperty("in5", listIdOts);
			
			SoapObject resultado = getWSResult(objeto);
			this.parsingDeWebService(resultado);
			
		} catch (WebServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP, e);
		} 
		
	}
	
	private void parsingDeWebService(SoapObject result) throws Throwable {
		
		// A null response is not an error: nothing is parsed and the lists stay empty.
		if(result != null) {
			
			//obtenemos el error si ha producido
			Integer errNum = null;
			// A non-numeric errNum makes Integer.valueOf throw NumberFormatException, which is
			// reported as an internal-app error.
			if(result.hasProperty("errNum") && result.getPrimitiveProperty("errNum") != null) {
				errNum = Integer.valueOf(result.getPrimitiveProperty("errNum").toString());
			}
			
			//si hay error (numerico)
			if(errNum == null || errNum != CODIGO_RESPUESTA_CORRECTO.intValue()) {

				//obtenemos el mensaje error
				String msgError = null;
				// A missing or non-zero errNum counts as an error. If errMsg is also absent,
				// nothing is thrown and nothing is parsed, so the call ends normally with no data.
				if (result.hasProperty("errMsg") && result.getPrimitiveProperty("errMsg") != null) {
					msgError = result.getPrimitiveProperty("errMsg").toString();
					
					throw new WebServiceException(msgError); 
				}

			} else { //caso general, sin error
				
				// obtenemos la fecha de sincronizacion
				String fecha = result.getPrimitiveProperty("fechaSinc").toString();

				// obtenemos la lista de objetos ot
				SoapObject listaOts = null;
				// Only reached when errNum is 0. The fechaSinc read just above is mandatory: if it
				// is absent, that line throws and the call ends in the internal-app error.
				if(result.hasProperty("listaOts")){
					listaOts = (SoapObject) result.getProperty("listaOts");
				}

				FactoryDao daoFactory = DaoAccessor.getFactoryDao();
				
				if(listaOts != null) {
					
					for(int i = 0; i < listaOts.getPropertyCount(); i++){

						OtDao otDao = daoFactory.getOtDao();
						SoapObject soapOt = (SoapObject) listaOts.getProperty(i);
						String tipoMovimiento = this.getPropertySoapString(soapOt, "tipoMovimiento");
						
						// Any value other than "ALTA" is treated as a removal, and only idOt is
						// read from that entry.
						if(tipoMovimiento.equals("ALTA")) {
							
							// datos de control
							
							otDao.setPteSinc("N");
							// OTs received here start unread and not pending synchronisation. All
							// of them share the response's fechaSinc as their last sync date.
							otDao.setLeida(false);
							
							//Fecha de sincronizacion
							otDao.setUltimaFechaSinc(UtilidadesFormateoDatos.crearFechaDeString(fecha, null));
							
							// seteo de idOt
							otDao.setIdOt(this.getPropertySoapLong(soapOt, "idOt"));
							
							// seteo de asunto
							otDao.setAsunto(this.getPropertySoapString(soapOt, "asunto"));
							
							// seteo de tipo de orden
							otDao.setIdTipoOt(this.getPropertySoapLong(soapOt, "idTipoOt"));
							
							// seteo de la prioridad
							otDao.setPrioridad(this.getPropertySoapString(soapOt, "prioridad"));
							
							// seteo de proveedor
							otDao.setProveedor(this.getPropertySoapString(soapOt, "proveedor"));
							
							// seteo del estado de la ot
							otDao.setIdEstadoOt(this.getPropertySoapLong(soapOt, "idEstadoOt"));
							
							// seteo de observaciones tecnico
							otDao.setComentariosTecnico(this.getPropertySoapString(soapOt, "comentariosTecnico"));
							
							// seteo de observaciones
							otDao.setObservaciones(this.getPropertySoapString(soapOt, "observaciones"));
							
							// seteo del usuario gestor responsable
							otDao.setIdUsuarioGestorResponsable(this.getPropertySoapLong(soapOt, "idUsuarioGestorResponsable"));
							
							// seteo del id grupo gestor
							otDao.setIdGrupoGestor(this.getPropertySoapLong(soapOt, "idGrupoGestor"));
							
							// seteo del grupo gestor
							otDao.setGrupoGestor(this.getPropertySoapString(soapOt, "grupoGestor"));
							
							// seteo del id del grupo de tecnicos
							otDao.setIdGrupoTecnicos(this.getPropertySoapLong(soapOt, "idGrupoTecnicos"));
							
							// seteo del grupo de tecnicos
							otDao.setGrupoTecnicos(this.getPropertySoapString(soapOt, "grupoTecnicos"));
							
							// seteo del id del usuario responsable del grupo de tecnicos
							otDao.setIdUsuarioResponsableGt(this.getPropertySoapLong(soapOt, "idUsuarioResponsableGt"));
							
							// seteo del idOperario
							otDao.setIdOperario(this.getPropertySoapLong(soapOt, "idOperario"));
							
							// seteo del operario
							otDao.setOperario(this.getPropertySoapString(soapOt, "operario"));
							
							// seteo del usuario operario
							otDao.setIdUsuarioOperario(this.getPropertySoapLong(soapOt, "idUsuarioOperario"));
							
							// seteo del nombre del espacio
							otDao.setEspacioNombre(this.getPropertySoapString(soapOt, "espacioNombre"));
							
							// seteo de la referencia del espacio
							otDao.setEspacioReferencia(this.getPropertySoapString(soapOt, "espacioRef"));
							
							// seteo del subEspacio
							otDao.setEspacioSubespacio(this.getPropertySoapString(soapOt, "espacioSubespacio"));
							
							// seteo de la direccion del espacio
							otDao.setEspacioDireccion(this.getPropertySoapString(soapOt, "espacioDireccion"));
							
							// seteo de la coordenada x del espacio
							otDao.setEspacioX(this.getPropertySoapDouble(soapOt, "espacioX"));
							
							// seteo de la coordenada y del espacio
							otDao.setEspacioY(this.getPropertySoapDouble(soapOt, "espacioY"));
							
							// seteo del nombre de contacto
							otDao.setContactoNombre(this.getPropertySoapString(soapOt, "contactoNombre"));
							
							// seteo del telefono de contacto
							otDao.setContactoTelefono(this.getPropertySoapString(soapOt, "contactoTelefono"));
							
							// seteo del email de contacto
							otDao.setContactoEmail(this.getPropertySoapString(soapOt, "contactoEmail"));
							
							// seteo de la familia
							otDao.setFamilia(this.getPropertySoapString(soapOt, "familia"));
							
							// seteo del equipo
							otDao.setEquipo(this.getPropertySoapString(soapOt, "equipo"));
							
							// seteo de la fecha de creacion
							otDao.setFechaCreacion(this.getPropertySoapDate(soapOt, "fechaCreacion"));
							
							// seteo de la fecha de inicio prevista
							otDao.setFechaInicioPrevista(this.getPropertySoapDate(soapOt, "fechaInicioPrevista"));
							
							// seteo de la fecha de fin prevista
							otDao.setFechaFinPrevista(this.getPropertySoapDate(soapOt, "fechaFinPrevista"));
							
							// seteo de la fecha de inicio real
							otDao.setFechaRealInicio(this.getPropertySoapDate(soapOt, "fechaInicioReal"));
							
							// seteo de la fecha fin real
							otDao.setFechaRealFin(this.getPropertySoapDate(soapOt, "fechaFinReal"));
						
							// seteo de la gama
							otDao.setGama(this.getPropertySoapString(soapOt, "gama"));
							
							// seteo de la X de fin
							otDao.setXFin(this.getPropertySoapDouble(soapOt, "xFin"));
							
							// seteo de la Y de fin
							otDao.setYFin(this.getPropertySoapDouble(soapOt, "yFin"));

							// seteo del id de sesion de bloqueo de la ot
							otDao.setAppSesionBloq(this.getPropertySoapLong(soapOt, "appSesionBloq"));
							
							// seteo de los comentarios del responsable
							otDao.setComentariosResponsable(this.getPropertySoapString(soapOt, "comentariosResponsable"));
							
							// seteo de la descripcion de las tareas
							otDao.setDescripcionTareas(this.getPropertySoapString(soapOt, "descripcionTareas"));
							
							// seteo de los datos de operaciones objetos
							otDao.setDatosObjetosOperaciones(this.getPropertySoapString(soapOt, "datosObjetosOperaciones"));

							// seteo del tipo de servicio
    						otDao.setServicioTipo(this.getPropertySoapString(soapOt, "servicioTipo"));
							
    						// seteo de los comentarios del gestor
    						otDao.setComentariosGestor(this.getPropertySoapString(soapOt, "comentariosGestor"));
    						
    						// seteo de la zona
    						otDao.setZona(this.getPropertySoapString(soapOt, "zona"));
							
							//Lo añadimos a la lista de ots
							listOtDao.add(otDao);
							
							//datos de trazas relacionadas con las ot
							SoapObject listaTrazas = (SoapObject) soapOt.getProperty("trazas");
							// Child rows from every OT go into flat lists shared by all OTs. Each
							// row's own idOt is the only link back to its OT.
							if (listaTrazas != null) {
								this.gestionarTrazas(listaTrazas);							
							}
							
							//datos de las tareas relacionadas con las ot
							SoapObject listaTareas = (SoapObject) soapOt.getProperty("tareas");
							if(listaTareas != null) {
								this.gestionarTareas(listaTareas);
							}
							
							
							//datos de los archivos relaccionados con la ot
							SoapObject listaArchivosOt = (SoapObject) soapOt.getProperty("ficheros");
							if(listaArchivosOt != null) {
								this.gestionarArchivos(listaArchivosOt);
							}

						} else {
							
							// Removal entries never reach listOtDao, and any nested traces, tasks
							// or files they carry are ignored.
							listIdBorrar.add(this.getPropertySoapLong(soapOt, "idOt"));
						}

					}
				}
					
				//datos de los usuarios relacionados con las ot
				SoapObject listaUsuarios = (SoapObject) result.getProperty("listaUsuarios");
				// Users are read at response level, independent of listaOts, so they are loaded
				// even when no OT came back.
				if(listaUsuarios != null){
					this.gestionarUsuarios(listaUsuarios);
				}
				
			}
		}
	}
	
	/**
	 * Builds one OtTareaDao per element, appended in response order. "orden" is stored but the
	 * list is not sorted by it.
	 */
	private void gestionarTareas(SoapObject listaTareas) {
		
		FactoryDao daoFactory = DaoAccessor.getFactoryDao();
		
		for(int j = 0; j < listaTareas.getPropertyCount(); j++) {
			
			OtTareaDao otTareaDao = daoFactory.getOtTareaDao();
			SoapObject tarea = (SoapObject) listaTareas.getProperty(j);
		
			otTareaDao.setId(this.getPropertySoapLong(tarea, "id"));
			otTareaDao.setIdOt(this.getPropertySoapLong(tarea, "idOt"));
			otTareaDao.setUnidadMedida(this.getPropertySoapString(tarea, "unidadMedida"));
			otTareaDao.setNombre(this.getPropertySoapString(tarea, "nombre"));
			otTareaDao.setValorLectura(this.getPropertySoapDouble(tarea, "valorLectura"));
			otTareaDao.setMaximo(this.getPropertySoapDouble(tarea, "maximo"));
			otTareaDao.setMinimo(this.getPropertySoapDouble(tarea, "minimo"));
			otTareaDao.setNormativa(this.getPropertySoapString(tarea, "normativa"));
			otTareaDao.setElemento(this.getPropertySoapString(tarea, "elemento"));
			otTareaDao.setRequiereLectura(this.getPropertySoapString(tarea, "requiereLectura"));
			otTareaDao.setOrden(this.getPropertySoapInteger(tarea, "orden"));
			
			//Lo añadimos a la lista de tareas
			listTareaDao.add(otTareaDao);
			
		}
		
	}
	
	/**
	 * Gestionamos los datos de las trazas relacionadas con una ot
	 * @param listaTrazas es el objeto correspondiente a las trazas
	 * @throws Throwable 
	 */
	private void gestionarTrazas(SoapObject listaTrazas) throws Throwable {
		FactoryDao daoFactory = DaoAccessor.getFactoryDao();
		
		// leemos la lista de trazas para cada ot y la añadimos a la lista correspondiente al conjunto de todas las trazas del usuario
		for(int j=0; j<listaTrazas.getPropertyCount(); j++){
			SoapObject soapTraza = (SoapObject)listaTrazas.getProperty(j);
			
			OtTrazaDao otTrazaDao = daoFactory.getOtTrazaDao();
			
			// The server-side id "idWeb" becomes the trace id.
			otTrazaDao.setIdOtTraza(this.getPropertySoapLong(soapTraza, "idWeb"));
			otTrazaDao.setIdOt(this.getPropertySoapLong(soapTraza, "idOt"));
			otTrazaDao.setIdUsuario(this.getPropertySoapLong(soapTraza, "idUsuario"));
			otTrazaDao.setIdTrazaTipo(this.getPropertySoapLong(soapTraza, "idTrazaTipo"));
			otTrazaDao.setIdEstadoOt(this.getPropertySoapLong(soapTraza, "idEstadoOt"));
			otTrazaDao.setFechaMovimiento(this.getPropertySoapDate(soapTraza, "fechaMovimiento"));
			otTrazaDao.setFechaEfecto(this.getPropertySoapDate(soapTraza, "fechaEfecto"));
			otTrazaDao.setSubtipo(this.getPropertySoapString(soapTraza, "subtipo"));
			otTrazaDao.setObservaciones(this.getPropertySoapString(soapTraza, "observaciones"));
			
			// Lo añadimos a la lista general de trazas
			listTrazaDao.add(otTrazaDao);
		}
	}
	
	/**
	 * Datos de los usuarios relacionados con las ot
	 * @param listaUsuarios es el objeto con los usuarios
	 */
	private void gestionarUsuarios(SoapObject listaUsuarios) {

		FactoryDao daoFactory = DaoAccessor.getFactoryDao();
		
		// se recorre la lista de usuarios y se añaden a la lista general de usuarios
		for(int j=0; j<listaUsuarios.getPropertyCount(); j++){
			
			SoapObject usuario = (SoapObject) listaUsuarios.getProperty(j);
			
			UsuarioDao usuarioDao = daoFactory.getUsuarioDao();
			
			usuarioDao.setIdUsuario(this.getPropertySoapLong(usuario, "id"));
			usuarioDao.setNombre(this.getPropertySoapString(usuario, "nombre"));
			usuarioDao.setSiglas(this.getPropertySoapString(usuario, "siglas"));
			
			// Lo añadimos a la lista general de usuarios
			listUsersDao.add(usuarioDao);
		}
		
	}
	
	/***
	 * Detectamos los archivos asociados a la OT
	 * 
	 * @param listaArchivos es el objeto con los archivos de la ot
	 */
	private void gestionarArchivos(SoapObject listaArchivos) {
		FactoryDao daoFactory = DaoAccessor.getFactoryDao();
		
		// leemos la lista de archivos para cada ot y la añadimos a la lista correspondiente al conjunto de todos los archivos del usuario
		for(int j=0; j<listaArchivos.getPropertyCount(); j++){
			SoapObject soapArchivos = (SoapObject)listaArchivos.getProperty(j);
			
			OtArchivoDao otArchivoDao = daoFactory.getOtArchivoDao();
			
			otArchivoDao.setIdFichero(this.getPropertySoapLong(soapArchivos, "idFichero"));
			otArchivoDao.setIdOt(this.getPropertySoapLong(soapArchivos, "idOt"));
			otArchivoDao.setDescripcion(this.getPropertySoapString(soapArchivos, "descripcion"));
			otArchivoDao.setNombre(this.getPropertySoapString(soapArchivos, "comentarios"));
			
			
			listArchivosDao.add(otArchivoDao);
		}
	}
	
	
	//GETTERS Y SETTERS///////////////////////////
	public List<OtTareaDao> getListTareaDao() {
		return listTareaDao;
	}

	/**
	 * The setters replace the list reference, and a later ejecutar appends to whatever list was
	 * set.
	 */
	public void setListTareaDao(List<OtTareaDao> listTareaDao) {
		this.listTareaDao = listTareaDao;
	}

	public List<OtTrazaDao> getListTrazaDao() {
		return listTrazaDao;
	}

	public void setListTrazaDao(List<OtTrazaDao> listTrazaDao) {
		this.listTrazaDao = listTrazaDao;
	}

	public List<UsuarioDao> getListUsersDao() {
		return listUsersDao;
	}

	public void setListUsersDao(List<UsuarioDao> listUsersDao) {
		this.listUsersDao = listUsersDao;
	}

	public List<OtArchivoDao> getListArchivosDao() {
		return listArchivosDao;
	}

	public void setListArchivosDao(List<OtArchivoDao> listArchivosDao) {
		this.listArchivosDao = listArchivosDao;
	}

	public List<OtDao> getListOtDao() {
		return listOtDao;
	}

	public void setListOtDao(List<OtDao> listOtDao) {
		this.listOtDao = listOtDao;
	}

	public List<Long> getListIdBorrar() {
		return listIdBorrar;
	}

	public void setListIdBorrar(List<Long> listIdBorrar) {
		this.listIdBorrar = listIdBorrar;
	}

	
}
