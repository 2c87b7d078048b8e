/*
 * Downloads a file through the SOAP operation bajarFichero: ejecutar() sends the session id,
 * password and file id, checks errNum in the reply, and keeps the binary property as a string that
 * callers read with getBinary() after a successful call.
 */
package com.synefen.app.negocio.servicios.app.ficheros;

import android.content.Context;

import com.example.famaappnegocio2.R;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.servicios.ServicioWSAppClient;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import org.ksoap2.serialization.SoapObject;

public class ServicioWSAppClientBajarFichero extends ServicioWSAppClient {
	
	public static String PARAMETRO_SOAP_CODIGO_RESPUESTA = "errNum";
	public static String PARAMETRO_SOAP_MENSAJE_RESPUESTA = "errMsg";	
	public static String PARAMETRO_SOAP_BINARIO = "binary";
	
	private Long idSesion;
	private String password;
	private Long idFichero;
	
	/**
	 * Stays null until a successful reply carries a non-null binary property; a later reply
	 * without it leaves the previous value.
	 */
	private String binary;
	
	
	/**
	 * Uses the no-argument super constructor, so soapAction stays null when the request is sent.
	 */
	public ServicioWSAppClientBajarFichero(Context context, String url, Long idSesion, String password, Long idFichero) {
		this.context = context;
		
		this.idSesion = idSesion;
		this.password = password;
		this.idFichero = idFichero;
		
		this.setMethodName("bajarFichero");
		this.setNamespace("http://xfire.codehaus.org/FamaService");
		this.setUrl(url); 
	}
	
	@Override
	public void ejecutar() throws WebServiceException {
        try {
        	SoapObject request = new SoapObject(this.getNamespace(), this.getMethodName());
            // Parameters go as positional strings in0 to in2; a null idSesion or idFichero throws
            // on toString() and ends as an internal app error below.
            request.addProperty("in0", this.idSesion.toString());
            request.addProperty("in1", this.password);
            request.addProperty("in2", this.idFichero.toString());
            
            SoapObject wsResult = this.getWSResult(request);
            
            this.tratarResultado(wsResult);
            
        } catch (WebServiceException wsException_) {
        	// Lanzamos la excepcion para que la trate la clase superior.
        	throw wsException_;
        } catch (Exception e) {
        	// Non-service failures keep their cause and get CODIGO_ERROR_INTERNO_APP.
        	throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP, e);
        }		
	}
	
	private void tratarResultado(SoapObject wsResult) throws WebServiceException {
		if (wsResult == null) {
			throw new WebServiceException(context.getString(R.string.web_service_error_servidor), CODIGO_ERROR_INTERNO_FAMA);
		} else {
			Integer codigoRespuesta = UtilidadesSoapObject.obtenerPropiedadInteger(wsResult, PARAMETRO_SOAP_CODIGO_RESPUESTA);
			String mensajeRespuesta = UtilidadesSoapObject.obtenerPropiedadString(wsResult, PARAMETRO_SOAP_MENSAJE_RESPUESTA);
			
			// A missing errNum or any value other than 0 raises with the server's errMsg and that
			// code; errNum -1 gives WebServiceException(errMsg, -1).
			if (UtilidadesFormateoDatos.isNullOrNaN(codigoRespuesta) || !codigoRespuesta.equals(ServicioWSAppClient.CODIGO_RESPUESTA_CORRECTO)) {
				throw new WebServiceException(mensajeRespuesta, codigoRespuesta);
			}
			// The file content is optional in a successful reply and is read in its string form
			// without decoding.
			if(UtilidadesSoapObject.hasPropertyNotNull(wsResult, PARAMETRO_SOAP_BINARIO)) {
				this.binary = wsResult.getPropertyAsString(PARAMETRO_SOAP_BINARIO);
			}
		}
	}

	public String getBinary() {
		return binary;
	}

	public void setBinary(String binary) {
		this.binary = binary;
	}
	
	
	

}
