/*
 * Downloads the task realizations for a session through obtenerOtTareaRealizacion: ejecutar()
 * sends the session id and password, tratarResultado() checks codigoRespuesta and passes the
 * resultado object to ModeloOtTareaRealizacion, which converts it into the list returned by
 * getResultado(). This reply names its status fields codigoRespuesta and mensajeRespuesta, and a
 * successful reply without a usable list is still treated as an error.
 */
package com.synefen.app.negocio.servicios.app.ot;

import android.content.Context;

import com.example.famaappnegocio2.R;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.modelo.ModeloOtTareaRealizacion;
import com.synefen.app.negocio.servicios.ServicioWSAppClient;
import com.synefen.app.objetos.OtTareaRealizacion;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ServicioWSAppClientDescargarOtTareaRealizacion extends ServicioWSAppClient {
	
	/**
	 * These static fields hide the inherited instance fields of the same names; they only feed the
	 * super constructor, and getNamespace() and getMethodName() read the inherited copies it sets.
	 */
	private static String namespace = "http://xfire.codehaus.org/FamaService";
	private static String methodName = "obtenerOtTareaRealizacion";
	
	public static String PARAMETRO_SOAP_CODIGO_RESPUESTA = "codigoRespuesta";
	public static String PARAMETRO_SOAP_MENSAJE_RESPUESTA = "mensajeRespuesta";	
	public static String PARAMETRO_SOAP_OT_TAREA_REALIZACIONES = "resultado";
	
	
	/**
	 * Null until a successful ejecutar(); after one it is non-null, because tratarResultado throws
	 * otherwise.
	 */
	private List<OtTareaRealizacion> resultado;
	
	private Long idSesion;
	private String password;
	
	public ServicioWSAppClientDescargarOtTareaRealizacion(Context context, String url, Long idSesion, String password) {
		// soapAction is passed as null.
		super(context, url, ServicioWSAppClientDescargarOtTareaRealizacion.methodName, ServicioWSAppClientDescargarOtTareaRealizacion.namespace, null);
		
		this.idSesion = idSesion;
		this.password = password;
		this.context = context;
	}
	
	public List<OtTareaRealizacion> getResultado() {
		return resultado;
	}
	
	@Override
	public void ejecutar() throws WebServiceException {
        try {
        	SoapObject request = new SoapObject(this.getNamespace(), this.getMethodName());
            // Only the session id and password are sent; a null idSesion fails on toString() and
            // ends as an internal app error.
            request.addProperty("in0", this.idSesion.toString());
            request.addProperty("in1", this.password);
            
            SoapObject wsResult = this.getWSResult(request);
            
            this.tratarResultado(wsResult);
            
        } catch (WebServiceException wsException_) {
        	// Lanzamos la excepcion para que la trate la clase superior.
        	throw wsException_;
        } catch (Exception e) {
        	// Other failures, such as a resultado property that is not a SoapObject failing the
        	// cast below, are wrapped here with their cause.
        	throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP, e);
        }		
	}
	
	private void tratarResultado(SoapObject wsResult) throws WebServiceException {
		if (wsResult == null) {
			throw new WebServiceException(context.getString(R.string.web_service_error_servidor), CODIGO_ERROR_INTERNO_FAMA);
		} else {
			Integer codigoRespuesta = UtilidadesSoapObject.obtenerPropiedadInteger(wsResult, PARAMETRO_SOAP_CODIGO_RESPUESTA);
			String mensajeRespuesta = UtilidadesSoapObject.obtenerPropiedadString(wsResult, PARAMETRO_SOAP_MENSAJE_RESPUESTA);
			
			// Status check happens before any parsing: an absent or non-zero codigoRespuesta
			// aborts with mensajeRespuesta.
			if (UtilidadesFormateoDatos.isNullOrNaN(codigoRespuesta) || !codigoRespuesta.equals(ServicioWSAppClient.CODIGO_RESPUESTA_CORRECTO)) {
				throw new WebServiceException(mensajeRespuesta, codigoRespuesta);
			}
			ModeloOtTareaRealizacion modeloOtTareaRealizacion = new ModeloOtTareaRealizacion(this.context);
			// The list may be missing from the reply, in which case resultado keeps its current
			// value.
			if (wsResult.hasProperty(PARAMETRO_SOAP_OT_TAREA_REALIZACIONES)) {
				this.resultado = modeloOtTareaRealizacion.obtenerListaOtTareaRealizacionDeSoapObject((SoapObject)wsResult.getProperty(PARAMETRO_SOAP_OT_TAREA_REALIZACIONES));
			}
			// A missing list or a null from the model is reported as an internal app error rather
			// than an empty result; this WebServiceException passes through ejecutar() unchanged.
			if (this.resultado == null) {
				throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP);
			}

		}
	}
	
	
	

}
