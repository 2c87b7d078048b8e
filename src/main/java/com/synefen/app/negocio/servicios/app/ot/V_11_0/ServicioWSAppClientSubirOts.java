package com.synefen.app.negocio.servicios.app.ot.V_11_0;

import android.content.Context;

import com.example.famaappnegocio2.R;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.FactoryDao;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.servicios.ServicioWSAppClient;
import com.synefen.app.negocio.webservice.enviables.V_11_0.OtEnviableApp;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Servicio <i>Web Service</i> que sube una OT al servidor y recoge las trazas
 * y los archivos adjuntos que este devuelve.
 */
public class ServicioWSAppClientSubirOts extends ServicioWSAppClient {

	/* Nombre de los parámetros del resultado de un Web Service. */
	/** Código que identifica a la propiedad que contiene el código de respuesta del <i>Web Service</i>. */
	public static String NOMBRE_PARAMETRO_SOAP_CODIGO_RESPUESTA = "errNum";
	/** Código que identifica a la propiedad que contiene el mensaje de respuesta del <i>Web Service</i>. */
	public static String NOMBRE_PARAMETRO_SOAP_MENSAJE_RESPUESTA = "errMsg";

	
	/**
	 * Identificador de la session recibido desde el servidor cuando llama a loginApp.
	 */
	private Long idSesion;
	
	
	/**
	 * Contraseña utilizada del usuario en el proceso de loginApp.
	 */
	private String password;
	
	/**
	 * OT Enviable que se procesará.
	 */
	private OtEnviableApp otEnviable;
	
	
	/*--------------------------------------------------------------------------*
	* Atributos de respuesta.													*
	*--------------------------------------------------------------------------*/
	/** Lista de trazas de la ot. */
	private List<OtTrazaDao> listTrazaDao = new ArrayList<OtTrazaDao>();
	
	/** Lista de archivos adjuntos a la ot. */
	private List<OtArchivoDao> listArchivosDao = new ArrayList<OtArchivoDao>();

	
	

	/*--------------------------------------------------------------------------*
	* Constructores.															*
	*--------------------------------------------------------------------------*/	
	/**
	 * Constructor.
	 * @param context Contexto de la aplicación.
	 * @param lnk Enlace del WS.
	 * @param idSesion Identificador de la session recibido desde el servidor cuando llama a loginApp.
	 * @param password Contraseña utilizada del usuario en el proceso de loginApp.
	 * @param otEnviable OT Enviable que se procesará.
	 */
	public ServicioWSAppClientSubirOts(Context context, String lnk, Long idSesion, String password, OtEnviableApp otEnviable) {
		// Invocamos al contructor padre.
		super();
		
		// Definimos el servicio web.
		this.setMethodName("subirOt"); // Nombre del método del proxy.
		// The namespace and the method name set above must match the server's service; ejecutar
		// builds the request from both, so a mismatch makes every call fail.
		this.setNamespace("http://xfire.codehaus.org/FamaService"); // Nombre del paquete en el servidor
		this.setUrl(lnk); // URL del servidor
		// Definimos el contexto.
		this.context = context;
		
		// Definimos los atributos.
		this.idSesion = idSesion;
		this.password = password;
		this.otEnviable = otEnviable;
	}

	
	
	
	/*--------------------------------------------------------------------------*
	* Métodos públicos definidos por heredando.									*
	*--------------------------------------------------------------------------*/
	@Override
	public void ejecutar() throws WebServiceException {
		// WebServiceException is rethrown unchanged; any other Throwable, including a
		// NullPointerException from a null idSesion or otEnviable, is wrapped as an internal app
		// error.
		try {
			/* Creamos el objeto donde definir el método a la Web Service.*/
			SoapObject request = new SoapObject(this.getNamespace(), this.getMethodName());
			/* Añadimos los parámetros a la conexión (deben ir por orden).*/
			request.addProperty("in0", this.idSesion.toString());
			// The server binds parameters by position (in0, in1, in2), so renaming or reordering
			// them breaks the call.
			request.addProperty("in1", this.password);
			// The file count of this same otEnviable stretches the timeout below: base timeout
			// plus one file timeout per file, none when getFicheros() is null. For example, a base
			// of 30 with 3 files at 10 each gives 60.
			request.addProperty("in2", this.otEnviable);
			
			
			
			/* Calculamos el tiempo de espera para la llamada al Web Service, añadiendole al tiempo normal el tiempo de espera por archivo por cada archivo. */
			int tiempoEspera = Preferencias.timeoutServiciosWeb() + 
					(((this.otEnviable.getFicheros() != null) ? 
					this.otEnviable.getFicheros().size() : 0) * Preferencias.timeoutArchivo());
			
			
			/* Invocamos al método del padre para que haga la llamada al Web Service.*/
			SoapObject result = this.getWSResult(request, tiempoEspera);
			
			
			/* Tratamos el resultado del Web Service.*/
			this.tratarResultado(result);

			
		} catch(WebServiceException wse) {
			/* No realizamos ninguna acción, lanzamos hacia arriba.*/
			throw wse;

		} catch(Throwable e1) {
			// The original Throwable is kept as the cause, while the user sees only the generic
			// internal-error text.
			throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP, e1);
		}
	}

	

	/*--------------------------------------------------------------------------*
	* Métodos privados de la clase.												*
	*--------------------------------------------------------------------------*/	
	/**
	 * Método que se encargará de separar los parámetros devueltos por el WS.
	 * @param result Respuesta del WS.
	 * @throws Throwable Si el WS devuelve algún error (se lanza un <i>WebServiceException</i>)
	 * o falla el tratamiento de la respuesta.
	 */
	private void tratarResultado(SoapObject result) throws Throwable {
		// A null response, a null or NaN code, or a code other than CODIGO_RESPUESTA_CORRECTO
		// aborts before any list is filled. On success both lists are optional and stay empty when
		// absent.
		Integer codigoRespuesta;
		String mensajeRespuesta;
		SoapObject soap;

		
		/* Analizamos el valor recibido.*/
		if (result == null) {
			// A missing response is reported with the server error code, not the app one.
			throw new WebServiceException(context.getString(R.string.web_service_error_servidor), CODIGO_ERROR_INTERNO_FAMA);
		} else {
			/* Obtenemos los parámetros de respuesta del Web Service.*/
			codigoRespuesta = UtilidadesSoapObject.obtenerPropiedadInteger(result, NOMBRE_PARAMETRO_SOAP_CODIGO_RESPUESTA);
			mensajeRespuesta = UtilidadesSoapObject.obtenerPropiedadString(result, NOMBRE_PARAMETRO_SOAP_MENSAJE_RESPUESTA);
			/* Comprobamos que el valor obtenido sea correcto.*/
			if (UtilidadesFormateoDatos.isNullOrNaN(codigoRespuesta) || (!codigoRespuesta.equals(CODIGO_RESPUESTA_CORRECTO))) {
				// codigoRespuesta may be null here, so the exception can carry a null code
				// alongside the server's message.
				throw new WebServiceException(mensajeRespuesta, codigoRespuesta);
			} else {

				/* Gestionamos las trazas.*/
				if (UtilidadesSoapObject.hasPropertyNotNull(result, "trazasOtEnviable")) {
					// The property must be a SoapObject. Any other type fails the cast, and
					// ejecutar reports it as an internal app error.
					soap = (SoapObject) result.getProperty("trazasOtEnviable");
					// The lists are appended to and never cleared, so running ejecutar twice on
					// one instance repeats the entries.
					this.gestionarTrazas(soap);
				}
				
				
				/* Gestionamos los archivos adjuntos.*/
				if (UtilidadesSoapObject.hasPropertyNotNull(result, "archivosOtEnviable")) {
					soap = (SoapObject) result.getProperty("archivosOtEnviable");
					this.gestionarArchivos(soap);
				}
				
				
			} /* Fin else if.*/
		} /* Fin else if.*/
	} /* Fin tratarResultado.*/
	
	

	/**
	 * Añade las trazas a la lista.
	 * @param soap Objeto del que se cargarán las trazas.
	 * @throws Throwable Si ocurre un error al recoger una traza.
	 */
	private void gestionarTrazas(SoapObject soap) throws Throwable {
		// A failure on one entry stops the loop; entries already added stay in listTrazaDao.
		SoapObject propiedad;
		OtTrazaDao trazaDao;
		
		
		/* Obtenemos el factory.*/
		FactoryDao factory = DaoAccessor.getFactoryDao();
		/* Recogemos cada una de las trazas.*/
		for (int i = 0; i < soap.getPropertyCount(); i++) {
			propiedad = ((SoapObject) soap.getProperty(i));
			trazaDao = factory.getOtTrazaDao();
			
			// idApp maps to the local id and idWeb to the server traza id.
			trazaDao.setId(getPropertySoapLong(propiedad, "idApp"));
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
	}

	
	
	
	/**
	 * Recoge las trazas electrónicas.
	 * @return Lista de trazas.
	 */
	public List<OtTrazaDao> getListTrazaDao() {
		// Returns the live list rather than a copy, so callers' changes affect this instance.
		return listTrazaDao;
	}


	/**
	 * Inserta la lista de trazas.
	 * @param listTrazaDao Lista de trazas.
	 */
	public void setListTrazaDao(List<OtTrazaDao> listTrazaDao) {
		// A later ejecutar appends into the list passed here.
		this.listTrazaDao = listTrazaDao;
	}


	/**
	 * Recoge la lista de archivos.
	 * @return Lista de archivos de la ot.
	 */
	public List<OtArchivoDao> getListArchivosDao() {
		return listArchivosDao;
	}


	/**
	 * Inserta la lista de archivos adjuntos.
	 * @param listArchivosDao Lista de archivos de la ot.
	 */
	public void setListArchivosDao(List<OtArchivoDao> listArchivosDao) {
		this.listArchivosDao = listArchivosDao;
	}

	
	
	/**
	 * Añade los archivos adjuntos a la lista.
	 * @param soap Objeto del que se cargarán los archivos.
	 * @throws Throwable Si ocurre un error al recoger un archivo adjunto.
	 */
	private void gestionarArchivos(SoapObject soap) throws Throwable {
		// A failure on one entry stops the loop; files already added stay in listArchivosDao.
		SoapObject propiedad;
		OtArchivoDao archivoDao;
		
		
		/* Obtenemos el factory.*/
		FactoryDao factory = DaoAccessor.getFactoryDao();
		/* Recogemos cada una de los archivos adjuntos*/
		for (int i = 0; i < soap.getPropertyCount(); i++) {
			propiedad = ((SoapObject) soap.getProperty(i));
			archivoDao = factory.getOtArchivoDao();
			
			archivoDao.setDescripcion(getPropertySoapString(propiedad, "descripcion"));
			archivoDao.setIdFichero(getPropertySoapLong(propiedad, "idFichero"));
			// idApp maps to the local id, as in the trazas.
			archivoDao.setId(getPropertySoapLong(propiedad, "idApp"));
			archivoDao.setIdOt(getPropertySoapLong(propiedad, "idOt"));
			
			// Insertamos el objeto en la lista.
			this.listArchivosDao.add(archivoDao);
		} /* Fin for.*/
	} /* Fin gestionarArchivos.*/
	
	
}
