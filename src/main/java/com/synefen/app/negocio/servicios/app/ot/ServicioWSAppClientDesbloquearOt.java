/*
 * Releases the lock on a work order through the desbloquearOt operation, with the same four
 * parameters and the same errNum check as the lock request. A call returns normally only when the
 * server answers with errNum 0.
 */
package com.synefen.app.negocio.servicios.app.ot;

import android.content.Context;

import com.example.famaappnegocio2.R;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.servicios.ServicioWSAppClient;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class ServicioWSAppClientDesbloquearOt extends ServicioWSAppClient {
	
	public static String PARAMETRO_SOAP_CODIGO_RESPUESTA = "errNum";
	public static String PARAMETRO_SOAP_MENSAJE_RESPUESTA = "errMsg";	
	
	private Long idSesion;
	private String password;
	private Long idOt;
	private Date fechaEfecto;
	
	
	/**
	 * Only the setters fill the connection fields here, so soapAction remains null.
	 */
	public ServicioWSAppClientDesbloquearOt(Context context, String url, Long idSesion, String password, Long idOt, Date fechaEfecto) {
		this.setMethodName("desbloquearOt");
		this.setNamespace("http://xfire.codehaus.org/FamaService");
		this.setUrl(url); 
		
		this.context = context;
		this.idSesion = idSesion;
		this.password = password;
		this.idOt = idOt;
		this.fechaEfecto = fechaEfecto;
	}
	
	@Override
	public void ejecutar() throws WebServiceException {
        try {
        	SoapObject request = new SoapObject(this.getNamespace(), this.getMethodName());
            request.addProperty("in0", this.idSesion.toString());
            request.addProperty("in1", this.password);
            request.addProperty("in2", this.idOt.toString());
            // The effective date is formatted as day/month/year with 24-hour hours, minutes and
            // seconds before sending.
            request.addProperty("in3", UtilidadesFormateoDatos.crearStringDeFecha(this.fechaEfecto, "dd/MM/yyyy HH:mm:ss"));
            
            SoapObject wsResult = this.getWSResult(request);
            
            this.tratarResultado(wsResult);
            
        } catch (WebServiceException wsException_) {
        	// Lanzamos la excepcion para que la trate la clase superior.
        	throw wsException_;
        } catch (Exception e) {
        	// Anything that is not already a WebServiceException, such as a null order id, is
        	// reported as an internal app error with its cause kept.
        	throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP, e);
        }		
	}
	
	private void tratarResultado(SoapObject wsResult) throws WebServiceException {
		if (wsResult == null) {
			// A null reply is mapped to CODIGO_ERROR_INTERNO_FAMA with the localized server-error
			// text.
			throw new WebServiceException(context.getString(R.string.web_service_error_servidor), CODIGO_ERROR_INTERNO_FAMA);
		} else {
			Integer codigoRespuesta = UtilidadesSoapObject.obtenerPropiedadInteger(wsResult, PARAMETRO_SOAP_CODIGO_RESPUESTA);
			String mensajeRespuesta = UtilidadesSoapObject.obtenerPropiedadString(wsResult, PARAMETRO_SOAP_MENSAJE_RESPUESTA);
			// An absent errNum, or any code but 0, aborts with errMsg and the received code; for
			// example -2 arrives as CODIGO_ERROR_VERSION_APP_INCORRECTA.
			if (UtilidadesFormateoDatos.isNullOrNaN(codigoRespuesta) || !codigoRespuesta.equals(ServicioWSAppClient.CODIGO_RESPUESTA_CORRECTO)) {
				throw new WebServiceException(mensajeRespuesta, codigoRespuesta);
			}
		}
	}
	
	
	
	

}
