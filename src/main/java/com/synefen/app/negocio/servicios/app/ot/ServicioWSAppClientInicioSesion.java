package com.synefen.app.negocio.servicios.app.ot;

import android.content.Context;
import android.os.Build;

import com.example.famaappnegocio2.R;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.servicios.ServicioWSAppClient;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import java.util.Currency;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.ksoap2.serialization.SoapObject;

/**
 * Client for the "inicioSesion" SOAP call. After ejecutar, the getters expose what the server
 * returned; any value the response lacked stays null.
 */
public class ServicioWSAppClientInicioSesion extends ServicioWSAppClient {

	//propiedades del servicio web
	public static String PARAMETRO_SOAP_ID_SESION = "idSesion";
	public static String PARAMETRO_SOAP_VERSION_FAMA = "versionFama";
	public static String PARAMETRO_SOAP_MENSAJE_ERROR = "errMsg";
	public static String PARAMETRO_SOAP_ACCIONES = "acciones";
	public static String PARAMETRO_SOAP_REGLAS = "reglas";
	
	private String passwordCodified;
	private String versionFama;
	private Set<String> accionesUsuario;
	private Set<String> reglasUsuario;

	/**
	 * Becomes true only when the retry in iniciarSesion rewrote the URL, so callers can tell that
	 * getUrl no longer matches the URL given to the constructor.
	 */
	private boolean urlToLower = false;
	
	private String user;
	private String password;
	private String version;
	private String identificadorDispositivo;
	
	public ServicioWSAppClientInicioSesion(Context context, String user, String password, String url, String version, String identificadorDispositivo) {
		this.context = context;
		this.user = user;
		this.password = password;
		this.version = version;
		this.identificadorDispositivo = identificadorDispositivo;
		
		this.setMethodName("inicioSesion");
		this.setNamespace("http://xfire.codehaus.org/FamaService");
		this.setUrl(url);
	}
	
	public String getPasswordCodified() {
		return passwordCodified;
	}

	public void setPasswordCodified(String passwordCodified) {
		this.passwordCodified = passwordCodified;
	}
	
	public boolean isUrlToLower() {
		return urlToLower;
	}
	
	public Set<String> getAccionesUsuario() {
		return accionesUsuario;
	}

	public Set<String> getReglasUsuario() {
		return reglasUsuario;
	}

	public String getVersionFama() {
		return versionFama;
	}

	
	@Override
	public void ejecutar() throws WebServiceException {
		
		try {
			
			String sistemaVersion = android.os.Build.VERSION.RELEASE; // version del sistema operativo del dispositivo
			String movilVendor = android.os.Build.BRAND; // nombre comercial del dispositivo
			String movilModel = android.os.Build.MODEL; // nombre modelo del dispositivo
			String imei = null; // no se envia identificador de hardware
			
			String movilLanguaje = Locale.getDefault().getLanguage();
			// Currency.getInstance throws IllegalArgumentException when the default locale has no
			// supported country; the generic catch below turns that into an internal-app error.
			String movilCurrency = Currency.getInstance(Locale.getDefault()).toString();
			String movilTimezone = TimeZone.getDefault().getID().toString();
			
			SoapObject objeto = new SoapObject(getNamespace(), getMethodName());
			objeto.addProperty("in0", this.user);
			objeto.addProperty("in1", this.password);
			objeto.addProperty("in2", "APP");
			objeto.addProperty("in3", this.version);
			objeto.addProperty("in4", this.identificadorDispositivo);
			objeto.addProperty("in5", sistemaVersion);
			objeto.addProperty("in6", movilVendor);
			objeto.addProperty("in7", movilModel);
			objeto.addProperty("in8", imei);
			objeto.addProperty("in9", movilLanguaje);
			objeto.addProperty("in10", movilCurrency);
			objeto.addProperty("in11", movilTimezone);
	
			// A null result is not treated as a failure: tratarResultado ignores it, ejecutar
			// returns normally and the getters stay null, so callers must check them.
			SoapObject resultado = iniciarSesion(objeto);
			tratarResultado(resultado);
	
		} catch (WebServiceException e) {
			// Server-reported errors are rethrown as they are, so their message is not replaced by
			// the generic internal-error text.
			throw e;
		} catch (Exception e) {
			throw new WebServiceException(context.getString(R.string.web_service_error_interno), CODIGO_ERROR_INTERNO_APP, e);
		} 
	
	}

	/**
	 * Invoca el servicio de inicio de sesion; si falla, reintenta con el nombre del cliente de la url en minusculas.
	 * @param objeto peticion SOAP
	 * @return respuesta del servicio o null si no se ha obtenido
	 */
	private SoapObject iniciarSesion(SoapObject objeto) {
		
		SoapObject result = null;
		try {
			// Any failure here is swallowed. The call is retried only for URLs under the
			// management host; any other URL makes the method return null.
			result = getWSResult(objeto, Preferencias.timeoutServiciosWebLogin());
		} catch (Exception e) {
			
			String url = this.getUrl();
			
			//si la url es una de las alojadas bajo el host de gestion, se reintenta
			//con el nombre del cliente en minusculas
			if(!UtilidadesFormateoDatos.isNullOrWhitespace(url) && UtilidadesFormateoDatos.containsIgnoreCase(url, "https://portal.vendor.example/")) {
				// The rewritten URL stays on this object, so later calls through it also use the
				// lowercase form.
				url = UtilidadesFormateoDatos.formatearNombreClienteUrlALowercase(url);
				
				//configuramos el servicio con la nueva url en minusculas
				this.setUrl(url);
			
				//indica que pasamos la url a minuscula
				this.urlToLower = true;
				
				//segundo intento con nueva url
				try {
					// This is the only retry, with the same request. A second failure yields null
					// rather than an exception.
					result = getWSResult(objeto, Preferencias.timeoutServiciosWebLogin());
				} catch (Exception e2) {
					result = null;
				} 
			}
			
		} 
		
		return result;
	}

	/**
	 * Tratamiento de la respuesta del WS de inicio de sesion
	 * @param respuestaWS
	 * @throws WebServiceException
	 */
	private void tratarResultado(SoapObject respuestaWS) throws WebServiceException {
		
		if(respuestaWS != null) {
			
			// A non-empty errMsg wins: it throws before any other property is read, so no result
			// field is set.
			String mensajeError = null;
			
			//obtencion del mensaje de error
			if (UtilidadesSoapObject.hasPropertyNotNull(respuestaWS, PARAMETRO_SOAP_MENSAJE_ERROR)) {
				mensajeError = respuestaWS.getPrimitiveProperty(PARAMETRO_SOAP_MENSAJE_ERROR).toString();
			}
			
			//si el tratamiento de la respuesta ha detectado un error, generamos la excepcion informativa.
			if(!UtilidadesFormateoDatos.isNullOrEmpty(mensajeError)) { 
				
				throw new WebServiceException(mensajeError);
				
			} else { //caso general sin error
				
				// Each field is assigned only when its property is present and non-null; a missing
				// property leaves the previous value in place.
				if (UtilidadesSoapObject.hasPropertyNotNull(respuestaWS, PARAMETRO_SOAP_ID_SESION)) {
					this.passwordCodified = respuestaWS.getPropertyAsString(PARAMETRO_SOAP_ID_SESION);
				}
				
				if (UtilidadesSoapObject.hasPropertyNotNull(respuestaWS, PARAMETRO_SOAP_VERSION_FAMA)) {
					this.versionFama = respuestaWS.getPropertyAsString(PARAMETRO_SOAP_VERSION_FAMA);
				}
				
				if (UtilidadesSoapObject.hasPropertyNotNull(respuestaWS, PARAMETRO_SOAP_ACCIONES)) {
					this.accionesUsuario = UtilidadesSoapObject.obtenerPropiedadStringSet(respuestaWS, PARAMETRO_SOAP_ACCIONES);
				}
				
				if (UtilidadesSoapObject.hasPropertyNotNull(respuestaWS, PARAMETRO_SOAP_REGLAS)) {
					this.reglasUsuario = UtilidadesSoapObject.obtenerPropiedadStringSet(respuestaWS, PARAMETRO_SOAP_REGLAS);
				}
				
			}
			
		}
		
		
	}
	
}
