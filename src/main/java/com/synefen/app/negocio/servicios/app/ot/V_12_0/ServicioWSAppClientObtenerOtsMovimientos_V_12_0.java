package com.synefen.app.negocio.servicios.app.ot.V_12_0;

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
import com.synefen.app.negocio.modelo.ModeloOtTarea;
import com.synefen.app.negocio.servicios.ServicioWSAppClient;
import com.synefen.app.negocio.webservice.enviables.ArrayOfLongs;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Downloads OT movements. An "ALTA" movement adds the OT together with its trazas, tareas and
 * files; any other movement only queues its idOt for deletion. Users come in a separate list.
 */
public class ServicioWSAppClientObtenerOtsMovimientos_V_12_0 extends ServicioWSAppClient {
	
	/** Código que identifica a la propiedad que contiene el código de respuesta del WS. */
	public static String PARAMETRO_SOAP_CODIGO_RESPUESTA = "errNum";
	/** Código que identifica a la propiedad que contiene el mensaje de respuesta del WS. */
	public static String PARAMETRO_SOAP_MENSAJE_RESPUESTA = "errMsg";
	
	
	
	/** Identificador de la session recibido desde el servidor cuando llama a loginApp. */
	private Long idSesion;
	/** Contraseña utilizada del usuario en el proceso de loginApp. */
	private String password;
	/** Fecha a partir de la cual se recogerán las ot. */
	private Date fechaInicio;
	/** Identificador de la ot a recuperar. */
	private Long idOt;
	/** Indica si se trata de la primera sincronización. */
	private Boolean recienInstalada;
	/** Lista de ots a sincronizar. */
	private ArrayOfLongs<Long> listIdOts;
	
	/*--------------------------------------------------------------------------*
	* Atributos de respuesta.													*
	*--------------------------------------------------------------------------*/
	/** Lista de nuevas ots. */
	private List<OtDao> listOtDao = new ArrayList<OtDao>();	
	/** Lista de nuevas tareas para las ots. */
	private List<OtTareaDao> listTareaDao = new ArrayList<OtTareaDao>();
	/** Lista de nuevas trazas para las ots. */
	private List<OtTrazaDao> listTrazaDao = new ArrayList<OtTrazaDao>();
	
	/** Lista de usuarios para las ots. */
	private List<UsuarioDao> listUsersDao = new ArrayList<UsuarioDao>();
	
	/** Lista de archivos adjuntos a la ot. */
	private List<OtArchivoDao> listArchivosDao = new ArrayList<OtArchivoDao>();

	/** Lista de id ot a eliminar.*/
	private List<Long> listIdBorrar = new ArrayList<Long>();
	
	
	

	/*--------------------------------------------------------------------------*
	* Constructores.															*
	*--------------------------------------------------------------------------*/	
	/**
	 * Constructor.
	 * @param context Contexto de la aplicación.
	 * @param lnk Enlace del WS.
	 * @param identificadorSesion Identificador de la session recibido desde el servidor cuando llama a loginApp.
	 * @param pass Contraseña utilizada del usuario en el proceso de loginApp.
	 * @param fechaInicioRecuperar Fecha a partir de la cual se recogerán las ots.
	 * @param identificadorOt  Identificador de la ot a recuperar.
	 * @param installed Indica si se trata de la primera sincronización.
	 * @param arrayIdOts Lista de ots a sincronizar.
	 */
	public ServicioWSAppClientObtenerOtsMovimientos_V_12_0(Context context, String lnk, Long identificadorSesion, String pass, 
			Date fechaInicioRecuperar, Long identificadorOt, Boolean installed, ArrayOfLongs<Long> arrayIdOts) {
		// Invocamos al contructor padre.
		super();
		
		// Definimos el servicio web.
		this.setMethodName("obtenerOtMovimientos"); // Nombre del método del proxy.
		// Must match the server's service namespace, like the method name above.
		this.setNamespace("http://xfire.codehaus.org/FamaService"); // Nombre del paquete en el servidor
		this.setUrl(lnk); // URL del servidor
		
		// Definimos los atributos.
		this.idSesion = identificadorSesion;
		this.password = pass;
		this.fechaInicio = fechaInicioRecuperar;
		this.idOt = identificadorOt;
		this.recienInstalada = installed;
		this.listIdOts = arrayIdOts;
		
		// Definimos el context.
		this.context = context;
	}

	

	
	/*--------------------------------------------------------------------------*
	* Métodos públicos definidos por heredando.									*
	*--------------------------------------------------------------------------*/
	@Override
	public void ejecutar() throws WebServiceException {
		// Parameters are positional, in0 to in5: session, password, start date as text, OT id
		// (null when idOt is null), recienInstalada and the id list. Only Exception is caught
		// below, so Errors leave ejecutar unwrapped.
		try {
			/* Creamos el objeto donde definir el método a la Web Service.*/
			SoapObject request = new SoapObject(this.getNamespace(), this.getMethodName());
			
			/* Añadimos los parámetros a la conexión (deben ir por orden).*/
			/** Identificador de la session recibido desde el servidor cuando llama a loginApp. */
			request.addProperty("in0", this.idSesion.toString());
			/** Contraseña utilizada del usuario en el proceso de loginApp. */
			request.addProperty("in1", this.password);
			/** Fecha a partir de la cual se recogerán las ot. */
			request.addProperty("in2", UtilidadesFormateoDatos.crearStringDeFecha(this.fechaInicio, null));
			/** Identificador de la ot. */
			request.addProperty("in3", (this.idOt != null) ? this.idOt.toString() : null);
			/** Indica si la app está recién instalada. */
			request.addProperty("in4", this.recienInstalada);
			/** Lista con los identificadores de las ots. */
			request.addProperty("in5", this.listIdOts);
			
			/* Invocamos al método del padre para que haga la llamada al Web Service.*/
			SoapObject result = this.getWSResult(request);
			
			/* Tratamos el resultado.*/
			this.tratarResultado(result);
			
		} catch(WebServiceException wse) {
			/* No realizamos ninguna acción, lanzamos hacia arriba.*/
			throw wse;
			
		} catch(Exception e) {
			// A null idSesion fails in toString and ends here as an internal app error, with the
			// original as cause.
			throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP, e);
		}
	}
	
	

	/*--------------------------------------------------------------------------*
	* Métodos privados de la clase.												*
	*--------------------------------------------------------------------------*/	
	/**
	 * Método que se encargará de separar los parámetros devueltos por el WS.
	 * @param result Respuesta del WS.
	 * @throws WebServiceException Si el WS devuelve algún error.
	 */
	private void tratarResultado(SoapObject result) throws WebServiceException {
		// The response code is checked before anything else is read, so a failing response leaves
		// every list untouched.
		Integer codigoRespuesta;
		String mensajeRespuesta;
		SoapObject soap;
		// A successful response must carry fechaSinc. If reading it fails, ejecutar reports an
		// internal app error. It is read once, so every OT in the response gets the same last-sync
		// date.
		String fechaSinc;
		
		/* Analizamos el valor recibido.*/
		if (result == null) {
			// A missing response is reported with the server error code, not the app one.
			throw new WebServiceException(context.getString(R.string.web_service_error_servidor), CODIGO_ERROR_INTERNO_FAMA);
		} else {
			/* Obtenemos los parámetros de respuesta del Web Service.*/
			codigoRespuesta = UtilidadesSoapObject.obtenerPropiedadInteger(result, PARAMETRO_SOAP_CODIGO_RESPUESTA);
			mensajeRespuesta = UtilidadesSoapObject.obtenerPropiedadString(result, PARAMETRO_SOAP_MENSAJE_RESPUESTA);
			/* Comprobamos que el valor obtenido sea correcto.*/
			if (UtilidadesFormateoDatos.isNullOrNaN(codigoRespuesta) || (!codigoRespuesta.equals(CODIGO_RESPUESTA_CORRECTO))) {
				// codigoRespuesta may be null here, so the exception can carry a null code.
				throw new WebServiceException(mensajeRespuesta, codigoRespuesta);
			} else {
				/* Recogemos la fecha de sincronización.*/
				fechaSinc = result.getPrimitiveProperty("fechaSinc").toString();
				
				
				/* Gestionamos las Ots.*/
				if (UtilidadesSoapObject.hasPropertyNotNull(result, "listaOts")) {
					soap = (SoapObject) result.getProperty("listaOts");
					// OTs are processed before users. An error in the OTs leaves listUsersDao
					// empty.
					this.gestionarOts(soap, fechaSinc);
				}
				
				/* Gestionamos los usuarios.*/
				if (UtilidadesSoapObject.hasPropertyNotNull(result, "listaUsuarios")) {
					soap = (SoapObject) result.getProperty("listaUsuarios");
					this.gestionarUsuarios(soap);
				}


			} /* Fin else if.*/
		} /* Fin else if.*/
	} /* Fin tratarResultado.*/
	
	
	
	/**
	 * Añade las OT a la lista.
	 * @param soap Objeto del que se cargarán las ots.
	 * @param fechaSinc Fecha de sincronización.
	 * @throws WebServiceException Si ocurre un error al añadir una ot.
	 */
	private void gestionarOts(SoapObject soap, String fechaSinc) throws WebServiceException {
		// Entries are processed in order. A failure stops the loop, and whatever was already added
		// to the lists stays there.
		SoapObject propiedad;
		String tipoMovimiento;
		
		/* Recogemos cada una de las ots.*/
		for (int i = 0; i < soap.getPropertyCount(); i++) {
			propiedad = ((SoapObject) soap.getProperty(i));
			if (propiedad != null) {
				/* Obtenemos el tipo de movimiento.*/
				tipoMovimiento = getPropertySoapString(propiedad, "tipoMovimiento");
				// Only the exact, case-sensitive "ALTA" adds the OT. Every other value queues idOt
				// for deletion and ignores that entry's trazas, tareas and files.
				if (tipoMovimiento.equals("ALTA")) {
					/* Recogemos la ot. */
					this.anadirOt(propiedad, fechaSinc);
					
					/* Gestionamos las trazas.*/
					if (UtilidadesSoapObject.hasPropertyNotNull(propiedad, "trazas")) {
						// Child records from all OTs go into shared flat lists, so each one relies
						// on its own idOt to link back to its OT.
						this.gestionarTrazas((SoapObject) propiedad.getProperty("trazas"));
					}
					
					/* Gestionamos las tareas.*/
					if (UtilidadesSoapObject.hasPropertyNotNull(propiedad, "tareas")) {
						this.gestionarTareas((SoapObject) propiedad.getProperty("tareas"));
					}
					
					/* Gestionamos los archivos adjuntos.*/
					if (UtilidadesSoapObject.hasPropertyNotNull(propiedad, "ficheros")) {
						this.gestionarArchivos((SoapObject) propiedad.getProperty("ficheros"));
					}
					
				} else {
					/* Cualquier otro movimiento marca la ot para borrar.*/
					this.listIdBorrar.add(getPropertySoapLong(propiedad, "idOt"));
				}
			} else {
				// A single null entry aborts the whole download.
				throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP);
			}
		} /* Fin for.*/
	}
	
	
	
	/**
	 * Método que recogerá los parámetros de la WebService y añadirá la ot a la lista.
	 * @param propiedad Bean recogido del servidor.
	 * @param fechaSinc Fecha de sincronización.
	 * @throws WebServiceException Si no puede recoger los datos.
	 */
	void anadirOt(SoapObject propiedad, String fechaSinc) throws WebServiceException {
		// Any failure is replaced by this fixed message and code; only these reach the caller.
		OtDao item;
		
		try {
			/* Obtenemos el factory.*/
			FactoryDao factory = DaoAccessor.getFactoryDao();
			item = factory.getOtDao();
			
			/* Configuramos los datos del objeto.*/
			item.setPteSinc("N");
			// OTs downloaded here start with the pending-sync flag "N" and marked unread.
			item.setLeida(false);
			// Parsed with a null format argument, the same one used to format fechaInicio in the
			// request.
			item.setUltimaFechaSinc(UtilidadesFormateoDatos.crearFechaDeString(fechaSinc, null));
			
			item.setIdOt(getPropertySoapLong(propiedad, "idOt"));
			item.setAsunto(getPropertySoapString(propiedad, "asunto"));
			item.setIdTipoOt(getPropertySoapLong(propiedad, "idTipoOt"));
			item.setPrioridad(getPropertySoapString(propiedad, "prioridad"));
			item.setProveedor(getPropertySoapString(propiedad, "proveedor"));
			item.setIdEstadoOt(getPropertySoapLong(propiedad, "idEstadoOt"));
			item.setComentariosTecnico(getPropertySoapString(propiedad, "comentariosTecnico"));
			item.setObservaciones(getPropertySoapString(propiedad, "observaciones"));
			item.setIdUsuarioGestorResponsable(getPropertySoapLong(propiedad, "idUsuarioGestorResponsable"));
			item.setIdGrupoGestor(getPropertySoapLong(propiedad, "idGrupoGestor"));
			item.setGrupoGestor(getPropertySoapString(propiedad, "grupoGestor"));
			item.setIdGrupoTecnicos(getPropertySoapLong(propiedad, "idGrupoTecnicos"));
			item.setGrupoTecnicos(getPropertySoapString(propiedad, "grupoTecnicos"));
			/** Usuario de la OT asignado al <i>Grupo Técnico</i>. */
			item.setIdUsuarioResponsableGt(getPropertySoapLong(propiedad, "idUsuarioResponsableGt"));
			item.setIdOperario(getPropertySoapLong(propiedad, "idOperario"));
			item.setOperario(getPropertySoapString(propiedad, "operario"));
			item.setIdUsuarioOperario(getPropertySoapLong(propiedad, "idUsuarioOperario"));
			item.setEspacioNombre(getPropertySoapString(propiedad, "espacioNombre"));
			// The server keys do not always match the setter names (espacioRef, and
			// fechaInicioReal/fechaFinReal below), so keep the keys as the server sends them.
			item.setEspacioReferencia(getPropertySoapString(propiedad, "espacioRef"));
			item.setEspacioSubespacio(getPropertySoapString(propiedad, "espacioSubespacio"));
			item.setEspacioDireccion(getPropertySoapString(propiedad, "espacioDireccion"));
			item.setEspacioX(getPropertySoapDouble(propiedad, "espacioX"));
			item.setEspacioY(getPropertySoapDouble(propiedad, "espacioY"));
			item.setContactoNombre(getPropertySoapString(propiedad, "contactoNombre"));
			item.setContactoTelefono(getPropertySoapString(propiedad, "contactoTelefono"));
			item.setContactoEmail(getPropertySoapString(propiedad, "contactoEmail"));
			item.setFamilia(getPropertySoapString(propiedad, "familia"));
			item.setEquipo(getPropertySoapString(propiedad, "equipo"));
			item.setFechaCreacion(getPropertySoapDate(propiedad, "fechaCreacion"));
			item.setFechaInicioPrevista(getPropertySoapDate(propiedad, "fechaInicioPrevista"));
			item.setFechaFinPrevista(getPropertySoapDate(propiedad, "fechaFinPrevista"));
			item.setFechaRealInicio(getPropertySoapDate(propiedad, "fechaInicioReal"));
			item.setFechaRealFin(getPropertySoapDate(propiedad, "fechaFinReal"));
			item.setGama(getPropertySoapString(propiedad, "gama"));
			item.setXFin(getPropertySoapDouble(propiedad, "xFin"));
			item.setYFin(getPropertySoapDouble(propiedad, "yFin"));
			
			item.setAppSesionBloq(getPropertySoapLong(propiedad, "appSesionBloq"));
			item.setComentariosResponsable(getPropertySoapString(propiedad, "comentariosResponsable"));
			item.setDescripcionTareas(getPropertySoapString(propiedad, "descripcionTareas"));
			item.setDatosObjetosOperaciones(getPropertySoapString(propiedad, "datosObjetosOperaciones"));
			item.setServicioTipo(getPropertySoapString(propiedad, "servicioTipo"));
			/** Comentarios internos sobre la OT. */
			item.setComentariosGestor(getPropertySoapString(propiedad, "comentariosGestor"));
			/** Numero de zona de tareas de espacio.*/
			item.setZona(getPropertySoapString(propiedad, "zona"));
			/** Indica si la OT es de tipo <i>RUTINARIA</i>. */
			item.setRutinaria(getPropertySoapString(propiedad, "rutinaria"));
			
			// Insertamos el objeto en la lista.
			this.listOtDao.add(item);
		} catch (Throwable e) {
			throw new WebServiceException("Ha ocurrido un error al añadir una ot, por favor, póngase en contacto con su proveedor", CODIGO_ERROR_INTERNO_APP);
		}
	}  /* Fin OT.*/
	


	
	/**
	 * Añade las tareas a la lista.
	 * @param soap Objeto del que se cargarán las tareas.
	 * @throws WebServiceException Si ocurre un error al recoger una tarea.
	 */
	private void gestionarTareas(SoapObject soap) throws WebServiceException {
		// A null or empty list adds nothing. Parsing is delegated to ModeloOtTarea, and a null
		// result counts as an error.
		List<OtTareaDao> listaOtTareas;
		ModeloOtTarea modeloOtTarea;
		
		try {
			if (soap != null) {
				if (soap.getPropertyCount() > 0) {
					/* Obtenemos la lista de tareas del soap object.*/
					modeloOtTarea = new ModeloOtTarea(context);
					listaOtTareas = modeloOtTarea.obtenerListaOtTareaDaoDeSoapObject(soap);
					
					if (listaOtTareas == null) {
						// This exception is caught just below and replaced by the generic tareas
						// message and CODIGO_ERROR_INTERNO_APP.
						throw new WebServiceException("Ha ocurrido un error interno. No se han podido descargar las tareas.");
					}
					
					/* Insertamos las tareas en la lista de tareas.*/
					this.listTareaDao.addAll(listaOtTareas);
				}
			}
		} catch (Throwable e) {
			throw new WebServiceException("Ha ocurrido un error al gestionar las tareas, por favor, póngase en contacto con su proveedor", CODIGO_ERROR_INTERNO_APP);
		}
	}

	
	
	
	/**
	 * Añade las trazas a la lista.
	 * @param soap Objeto del que se cargarán las trazas.
	 * @throws WebServiceException Si ocurre un error al recoger una traza.
	 */
	private void gestionarTrazas(SoapObject soap) throws WebServiceException {
		// Unlike the upload service, this one does not read idApp, so the local id is left as the
		// factory creates it.
		try {
			SoapObject propiedad;
			OtTrazaDao trazaDao;
			
			
			/* Obtenemos el factory.*/
			FactoryDao factory = DaoAccessor.getFactoryDao();
			/* Recogemos cada una de las trazas.*/
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				propiedad = ((SoapObject) soap.getProperty(i));
				trazaDao = factory.getOtTrazaDao();
				
				trazaDao.setIdOtTraza(getPropertySoapLong(propiedad, "idWeb"));
				trazaDao.setIdOt(getPropertySoapLong(propiedad, "idOt"));
				trazaDao.setIdUsuario(getPropertySoapLong(propiedad, "idUsuario"));
				trazaDao.setIdTrazaTipo(getPropertySoapLong(propiedad, "idTrazaTipo"));
				trazaDao.setIdEstadoOt(getPropertySoapLong(propiedad, "idEstadoOt"));
				trazaDao.setFechaMovimiento(getPropertySoapDate(propiedad, "fechaMovimiento"));
				trazaDao.setFechaEfecto(getPropertySoapDate(propiedad, "fechaEfecto"));
				trazaDao.setSubtipo(getPropertySoapString(propiedad, "subtipo"));
				trazaDao.setObservaciones(getPropertySoapString(propiedad, "observaciones"));

				/* Insertamos el objeto en la lista.*/
				this.listTrazaDao.add(trazaDao);
			} /* Fin for.*/
		} catch (Throwable e) {
			throw new WebServiceException("Ha ocurrido un error al gestionar las trazas, por favor, póngase en contacto con su proveedor", CODIGO_ERROR_INTERNO_APP);
		}
	} /* Fin gestionarTrazas.*/
	
	
	

	/**
	 * Añade los usuarios del SoapObject a la lista.
	 * @param soap Objeto del que se cargarán los usuarios.
	 * @throws WebServiceException Si ocurre un error al recoger un usuario.
	 */
	private void gestionarUsuarios(SoapObject soap) throws WebServiceException {
		try {
			
			SoapObject propiedad;
			UsuarioDao usuarioDao;
			
			
			/* Obtenemos el factory.*/
			FactoryDao factory = DaoAccessor.getFactoryDao();
			/* Recogemos cada uno de los usuarios.*/
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				propiedad = ((SoapObject) soap.getProperty(i));
				usuarioDao = factory.getUsuarioDao();
				
				// The server sends the user id under "id", not "idUsuario".
				usuarioDao.setIdUsuario(getPropertySoapLong(propiedad, "id"));
				usuarioDao.setNombre(getPropertySoapString(propiedad, "nombre"));
				usuarioDao.setSiglas(getPropertySoapString(propiedad, "siglas"));
				
				// Insertamos el objeto en la lista.
				this.listUsersDao.add(usuarioDao);
			} /* Fin for.*/
		} catch (Throwable e) {
			throw new WebServiceException("Ha ocurrido un error al gestionar los usuarios, por favor, póngase en contacto con su proveedor", CODIGO_ERROR_INTERNO_APP);
		}
		
	} /* Fin gestionarUsuarios.*/


	/**
	 * Añade los archivos adjuntos a la lista.
	 * @param soap Objeto del que se cargarán los archivos.
	 * @throws WebServiceException Si ocurre un error al recoger un archivo adjunto.
	 */
	private void gestionarArchivos(SoapObject soap) throws WebServiceException {
		
		try {
			
			SoapObject propiedad;
			OtArchivoDao archivoDao;
			
			
			/* Obtenemos el factory.*/
			FactoryDao factory = DaoAccessor.getFactoryDao();
			/* Recogemos cada una de los archivos adjuntos.*/
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				propiedad = ((SoapObject) soap.getProperty(i));
				archivoDao = factory.getOtArchivoDao();
				
				
				archivoDao.setIdFichero(getPropertySoapLong(propiedad, "idFichero"));
				archivoDao.setIdOt(getPropertySoapLong(propiedad, "idOt"));
				archivoDao.setDescripcion(getPropertySoapString(propiedad, "descripcion"));
				// The name is taken from the server's "comentarios" key. idApp is not read here
				// either.
				archivoDao.setNombre(getPropertySoapString(propiedad, "comentarios"));

				// Insertamos el objeto en la lista.
				this.listArchivosDao.add(archivoDao);
			} /* Fin for.*/
		} catch (Throwable e) {
			throw new WebServiceException("Ha ocurrido un error al gestionar los archivos, por favor, póngase en contacto con su proveedor", CODIGO_ERROR_INTERNO_APP);
		}
	} /* Fin gestionarArchivos.*/
	


	/**
	 * Recoge las tareas asociadas a las ots.
	 * @return Tareas de las ots.
	 */
	public List<OtTareaDao> getListTareaDao() {
		// This getter and the ones below return the live lists, not copies.
		return listTareaDao;
	}
	
	
	/**
	 * Recoge las trazas electrónicas.
	 * @return Lista de trazas.
	 */
	public List<OtTrazaDao> getListTrazaDao() {
		return listTrazaDao;
	}
	
	

	/**
	 * Recoge la lista de usuarios.
	 * @return Lista de usuarios de las ots.
	 */
	public List<UsuarioDao> getListUsersDao() {
		return listUsersDao;
	}


	/**
	 * Recoge la lista de archivos.
	 * @return Lista de archivos de la ot.
	 */
	public List<OtArchivoDao> getListArchivosDao() {
		return listArchivosDao;
	}
	
	
	/**
	 * Lista de ots a devolver.
	 * @return Lista de ots.
	 */
	public List<OtDao> getListOtDao() {
		return this.listOtDao;
	}
	
	
	/**
	 * Lista de ots a borrar.
	 * @return Lista de ots.
	 */
	public List<Long> getListIdBorrar() {
		// The same idOt can appear here and in getListOtDao if the response holds both movements
		// for it; the order of applying them is left to the caller.
		return this.listIdBorrar;
	}
	
}
