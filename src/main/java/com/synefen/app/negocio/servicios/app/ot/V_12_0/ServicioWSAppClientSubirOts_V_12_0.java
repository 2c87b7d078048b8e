/*
 * Sends one OtEnviableApp_V12_0 to the SOAP operation subirOt and turns the reply into DAO lists.
 * ejecutar builds the request, sends it through getWSResult with a timeout that grows with the
 * number of attached files, and passes the reply to tratarResultado. tratarResultado checks the
 * reply's result code. On success it rebuilds the optional trace and file lists from the reply
 * into DAOs made by the DAO factory. Callers read those lists through the two getters after
 * ejecutar returns, and every failure surfaces as a WebServiceException carrying an error code.
 */
package com.synefen.app.negocio.servicios.app.ot.V_12_0;

import android.content.Context;

import com.example.famaappnegocio2.R;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.FactoryDao;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.servicios.ServicioWSAppClient;
import com.synefen.app.negocio.webservice.enviables.V_12_0.OtEnviableApp_V12_0;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ServicioWSAppClientSubirOts_V_12_0 extends ServicioWSAppClient {

	/**
	 * Request values set once by the constructor and sent as in0, in1 and in2, in that order.
	 */
	private Long idSesion;
	private String password;
	private OtEnviableApp_V12_0 otEnviable;

	/**
	 * Both lists start empty, so the getters return empty lists if ejecutar has not run or the
	 * reply omits a list. tratarResultado replaces a list only when its property is present.
	 */
	private List<OtTrazaDao> listTrazaDao = new ArrayList<OtTrazaDao>();
	private List<OtArchivoDao> listArchivosDao = new ArrayList<OtArchivoDao>();

	public static String NOMBRE_PARAMETRO_SOAP_CODIGO_RESPUESTA = "errNum";
	public static String NOMBRE_PARAMETRO_SOAP_MENSAJE_RESPUESTA = "errMsg";

	public static String NOMBRE_PARAMETRO_SOAP_LISTA_TRAZAS = "trazasOtEnviable";

	public static String NOMBRE_PARAMETRO_SOAP_LISTA_ARCHIVOS = "archivosOtEnviable";

	/**
	 * Only stores values; nothing is sent until ejecutar is called. idSesion must not be null,
	 * because ejecutar calls toString on it.
	 */
	public ServicioWSAppClientSubirOts_V_12_0( Context context, String url, Long idSesion, String password,
			OtEnviableApp_V12_0 otEnviable ) {
		super();
		this.setMethodName( "subirOt" );
		this.setNamespace( "http://xfire.codehaus.org/FamaService" );
		this.setUrl( url );
		this.context = context;
		this.idSesion = idSesion;
		this.password = password;
		this.otEnviable = otEnviable;
	}

	@Override
	public void ejecutar() throws WebServiceException {
		try {
			final SoapObject request = new SoapObject( getNamespace(), getMethodName() );

			request.addProperty( "in0", this.idSesion.toString() );
			request.addProperty( "in1", this.password );
			request.addProperty( "in2", this.otEnviable );

			// A null file list counts as zero files. For example, a base timeout of 30 and 10 per
			// file give 30 + 3 * 10 = 60 for three files, in whatever unit Preferencias returns.
			int numArchivos = this.otEnviable.getFicheros() != null ? this.otEnviable.getFicheros().size() : 0;
			int timeout = Preferencias.timeoutServiciosWeb()
					+ ( numArchivos * Preferencias.timeoutArchivo() );
			SoapObject result = getWSResult( request, timeout );

			tratarResultado( result );
		} catch ( WebServiceException e ) {
			// Service errors that are already built pass through unchanged, so their code and
			// message survive. Any other exception is wrapped below as an internal app error, with
			// the original exception as its cause.
			throw e;
		} catch ( Exception e ) {
			int errorNumber = CODIGO_ERROR_INTERNO_APP;
			throw new WebServiceException(
					context.getString( R.string.web_service_error_interno ), errorNumber,
					e );
		}
	}

	/**
	 * Throws unless the reply exists and its result code equals CODIGO_RESPUESTA_CORRECTO. A
	 * missing or NaN code also fails, and the exception then carries the reply's own message and
	 * number.
	 */
	private void tratarResultado( SoapObject requestResult ) throws WebServiceException {
		if ( requestResult != null ) {
			Integer errorNumber = UtilidadesSoapObject
					.obtenerPropiedadInteger( requestResult,
							NOMBRE_PARAMETRO_SOAP_CODIGO_RESPUESTA );
			String errorMessage = UtilidadesSoapObject.obtenerPropiedadString
					( requestResult, NOMBRE_PARAMETRO_SOAP_MENSAJE_RESPUESTA );
			if ( UtilidadesFormateoDatos.isNullOrNaN( errorNumber )
					|| !errorNumber
							.equals( CODIGO_RESPUESTA_CORRECTO ) ) {
				throw new WebServiceException( errorMessage, errorNumber );
			}

			// Ejecutamos las acciones especificas en funcion de la respuesta obtenida

			if ( requestResult.hasProperty( NOMBRE_PARAMETRO_SOAP_LISTA_TRAZAS ) ) {
				// Each child of this property describes one trace.
				SoapObject listaTrazasResult = ( SoapObject ) requestResult
						.getProperty( NOMBRE_PARAMETRO_SOAP_LISTA_TRAZAS );
				listTrazaDao = gestionarTrazas( listaTrazasResult );
			}

			if ( requestResult.hasProperty( NOMBRE_PARAMETRO_SOAP_LISTA_ARCHIVOS ) ) {
				SoapObject listaArchivosResult = ( SoapObject ) requestResult
						.getProperty( NOMBRE_PARAMETRO_SOAP_LISTA_ARCHIVOS );
				listArchivosDao = gestionarArchivos( listaArchivosResult );
			}

			if ( listTrazaDao == null || listArchivosDao == null ) {
				throw new WebServiceException(
						context.getString( R.string.web_service_error_interno ),
						CODIGO_ERROR_INTERNO_APP );
			}

		} else {
			// A null reply is reported with the server error message and CODIGO_ERROR_INTERNO_FAMA
			// rather than the app code.
			throw new WebServiceException(
					context.getString( R.string.web_service_error_servidor ),
					CODIGO_ERROR_INTERNO_FAMA );
		}
	}

	/**
	 * Builds one OtTrazaDao per child of the given SoapObject, in child order, and returns an
	 * empty list when there are no children. Any problem reading a child, such as a child that is
	 * not a SoapObject, becomes an internal app WebServiceException.
	 */
	private List<OtTrazaDao> gestionarTrazas( SoapObject listaTrazasResult )
			throws WebServiceException {

		try {
			List<OtTrazaDao> list = new ArrayList<OtTrazaDao>();
			SoapObject property;
			OtTrazaDao trazaDao;
			// Creamos los dao de las trazas devueltas por el servidor.
			FactoryDao factory = DaoAccessor.getFactoryDao();
			for ( int i = 0; i < listaTrazasResult.getPropertyCount(); i++ ) {
				property = ( SoapObject ) listaTrazasResult.getProperty( i );
				trazaDao = factory.getOtTrazaDao();

				// idApp goes back into the local id and idWeb into idOtTraza, the same two names
				// TrazaOtEnviable sends.
				trazaDao
						.setId( getPropertySoapLong( property, "idApp" ) );
				trazaDao
						.setIdOtTraza( getPropertySoapLong( property, "idWeb" ) );

				trazaDao.setIdOt( getPropertySoapLong( property, "idOt" ) );

				trazaDao
						.setIdUsuario( getPropertySoapLong( property, "idUsuario" ) );

				trazaDao
						.setIdTrazaTipo( getPropertySoapLong( property, "idTrazaTipo" ) );

				trazaDao.setIdEstadoOt( getPropertySoapLong( property, "idEstadoOt" ) );

				trazaDao
						.setFechaMovimiento( getPropertySoapDate( property, "fechaMovimiento" ) );

				trazaDao
						.setFechaEfecto( getPropertySoapDate( property, "fechaEfecto" ) );

				trazaDao.setSubtipo( getPropertySoapString( property, "subtipo" ) );

				trazaDao
						.setObservaciones( getPropertySoapString( property, "observaciones" ) );
				list.add( trazaDao );
			}

			return list;

		} catch ( Throwable t ) {
			throw new WebServiceException(
					context.getString( R.string.web_service_error_interno ),
					CODIGO_ERROR_INTERNO_APP );
		}
	}

	/**
	 * Follows the same pattern as gestionarTrazas for files: one OtArchivoDao per child, an empty
	 * list when there are no children, and any failure reported as an internal app error.
	 */
	private List<OtArchivoDao> gestionarArchivos( SoapObject listaArchivosResult )
			throws WebServiceException {

		try {
			List<OtArchivoDao> list = new ArrayList<OtArchivoDao>();
			SoapObject property;
			OtArchivoDao archivoDao;
			// Creamos los dao de los archivos devueltos por el servidor.
			FactoryDao factory = DaoAccessor.getFactoryDao();
			for ( int i = 0; i < listaArchivosResult.getPropertyCount(); i++ ) {
				property = ( SoapObject ) listaArchivosResult.getProperty( i );
				archivoDao = factory.getOtArchivoDao();
				archivoDao
						.setDescripcion( getPropertySoapString( property, "descripcion" ) );

				archivoDao
						.setIdFichero( getPropertySoapLong( property, "idFichero" ) );

				archivoDao
						.setId( getPropertySoapLong( property, "idApp" ) );
				archivoDao.setIdOt( getPropertySoapLong( property, "idOt" ) );
				list.add( archivoDao );
			}

			return list;

		} catch ( Throwable t ) {
			throw new WebServiceException(
					context.getString( R.string.web_service_error_interno ),
					CODIGO_ERROR_INTERNO_APP );
		}
	}

	/**
	 * Meaningful after a successful ejecutar. Before that, or when the reply lacked the list, it
	 * is the initial empty list.
	 */
	public List<OtTrazaDao> getListTrazaDao() {
		return listTrazaDao;
	}

	public List<OtArchivoDao> getListArchivosDao() {
		return listArchivosDao;
	}

}
