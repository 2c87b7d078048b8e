/*
 * Shared base for the app's SOAP clients: a subclass builds a ksoap2 request from its own
 * parameters inside ejecutar(), sends it through getWSResult(), and reads reply fields with the
 * static getPropertySoap helpers. getWSResult wraps the request in a SOAP 1.1 envelope, registers
 * the complex-type mappings, posts it to url with soapAction, and turns any failure into a
 * WebServiceException. The connection settings are held in the protected fields, which subclasses
 * fill through the five-argument constructor or the setters before ejecutar() runs. The CODIGO
 * constants are the response codes that subclasses compare against and attach to their exceptions.
 */
package com.synefen.app.negocio.servicios;

import android.content.Context;

import com.example.famaappnegocio2.R;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.webservice.enviables.ArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfLongs;
import com.synefen.app.negocio.webservice.enviables.ArrayOfTrazaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.OtTareaRealizacionEnviable;
import com.synefen.app.negocio.webservice.enviables.TrazaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.V_11_0.ArrayOfTareaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.V_11_0.OtEnviableApp;
import com.synefen.app.negocio.webservice.enviables.V_11_0.TareaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.V_12_0.ArrayOfTareaOtEnviable_V_12_0;
import com.synefen.app.negocio.webservice.enviables.V_12_0.OtEnviableApp_V12_0;
import com.synefen.app.negocio.webservice.enviables.V_12_0.TareaOtEnviable_V_12_0;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

import java.net.SocketTimeoutException;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class ServicioWSAppClient {
	protected Context context;
	protected String methodName;
	protected String namespace;
	protected String soapAction;
	protected String url;
	
	
	
	/**
	 * Response codes: 0 means success and the negative values are error kinds; subclasses compare
	 * them with equals() because they are boxed Integers.
	 */
	public static Integer CODIGO_RESPUESTA_CORRECTO = 0;
	public static Integer CODIGO_ERROR_SESION_NO_VALIDA = -1;
	public static Integer CODIGO_ERROR_VERSION_APP_INCORRECTA = -2;
	public static Integer CODIGO_ERROR_INTERNO_FAMA = -3;
	public static Integer CODIGO_ERROR_INTERNO_APP = -4;
	public static Integer CODIGO_ERROR_SOLICITUD_INCORRECTA = -5;
	
	public static Integer CODIGO_ERROR_OT_NO_SE_PUEDE_CERRAR_POR_SAP = -60;
	
	/**
	 * Leaves every field null, so subclasses using it must set context, url, methodName and
	 * namespace themselves before ejecutar().
	 */
	public ServicioWSAppClient() {
		
	}
	
	public ServicioWSAppClient(Context context, String url, String methodName, String namespace, String soapAction) {
		this.context = context;
		this.url = url;
        this.methodName = methodName;
        this.namespace = namespace;
        this.soapAction = soapAction;
	}
	
	/**
	 * Implementations build and send one request and keep any parsed result in their own fields;
	 * failures surface as WebServiceException.
	 */
	public abstract void ejecutar() throws WebServiceException;
	
	/**
	 * Returns null both when the property is absent and when its primitive value is null;
	 * otherwise it returns the value's toString().
	 */
	protected static String getPropertySoapString(SoapObject soapObject, String nombrePropiedad) {
		String st = null;
		if (soapObject.hasProperty(nombrePropiedad)) {
			st = soapObject.getPrimitiveProperty(nombrePropiedad) != null? soapObject.getPrimitiveProperty(nombrePropiedad).toString(): null;
		}
		return st;
	}
	
	/**
	 * Same absent-or-null rule; non-numeric text makes Double.valueOf throw NumberFormatException,
	 * which is not caught here.
	 */
	protected static Double getPropertySoapDouble(SoapObject soapObject, String nombrePropiedad) {
		Double st = null;
		if (soapObject.hasProperty(nombrePropiedad)) {
			st = soapObject.getPrimitiveProperty(nombrePropiedad) != null? Double.valueOf(soapObject.getPrimitiveProperty(nombrePropiedad).toString()): null;
		}
		return st;
	}
	
	/**
	 * Text such as "12" gives 12L, while "12.5" or a value past the long range throws
	 * NumberFormatException.
	 */
	protected static Long getPropertySoapLong(SoapObject soapObject, String nombrePropiedad) {
		Long st = null;
		if (soapObject.hasProperty(nombrePropiedad)) {
			st = soapObject.getPrimitiveProperty(nombrePropiedad) != null? Long.valueOf(soapObject.getPrimitiveProperty(nombrePropiedad).toString()): null;
		}
		return st;
	}

	/**
	 * Parsing is delegated to crearFechaDeString with a null format argument, and whatever that
	 * throws propagates unchanged.
	 */
	protected static java.util.Date getPropertySoapDate(SoapObject soapObject, String nombrePropiedad) throws Throwable {
		Date st = null;
		if (soapObject.hasProperty(nombrePropiedad)) {
			st = soapObject.getPrimitiveProperty(nombrePropiedad) != null? UtilidadesFormateoDatos.crearFechaDeString(soapObject.getPrimitiveProperty(nombrePropiedad).toString(),null): null;
		}
		return st;
	}
	
	/**
	 * "-3" yields -3; text past the int range throws NumberFormatException.
	 */
	protected static Integer getPropertySoapInteger(SoapObject soapObject, String nombrePropiedad) {
		Integer st = null;
		if (soapObject.hasProperty(nombrePropiedad)) {
			st = soapObject.getPrimitiveProperty(nombrePropiedad) != null? Integer.valueOf(soapObject.getPrimitiveProperty(nombrePropiedad).toString()): null;
		}
		return st;
	}

	
	/**
	 * Passes -1 so the timeout falls back to the configured preference.
	 */
	protected SoapObject getWSResult(SoapObject request) throws WebServiceException {
		return this.getWSResult(request, -1);
	}
	
	protected SoapObject getWSResult(SoapObject request, int timeoutMilisegundos) throws WebServiceException {
        HttpTransportSE transporte;
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // Without adornments the envelope does not write type attributes such as xsi:type on
	        // the outgoing elements.
	        envelope.setAddAdornments(false);
	        envelope.setOutputSoapObject(request);
	        addMappings(envelope);
			// Any value of 0 or below means no explicit timeout: both the -1 from the one-argument
			// overload and 0 take Preferencias.timeoutServiciosWeb().
			if (timeoutMilisegundos<=0) timeoutMilisegundos = Preferencias.timeoutServiciosWeb();
			transporte = new HttpTransportSE(this.url, timeoutMilisegundos);
			// Blocking network call; soapAction is whatever the subclass set, and the clients
			// shown leave it null.
			transporte.call(this.soapAction, envelope);
	        // A server fault arrives in bodyIn instead of a response. The WebServiceException
	        // thrown here is itself caught by the generic catch below and rebuilt with the same
	        // message.
	        if (envelope.bodyIn instanceof SoapFault) {
	                SoapFault sf = (SoapFault)envelope.bodyIn;
	                sf.printStackTrace();
	                throw new WebServiceException(sf.getMessage());
	        }
	        SoapObject resultado = null;
	        // A response that is not a SoapObject fails this cast and is reported through the
	        // generic catch; subclasses treat a null result as a server error.
	        resultado = (SoapObject)envelope.getResponse();
	        return resultado;
		} catch (SocketTimeoutException se) {
			throw new WebServiceException(context.getString(R.string.web_service_error_timeout));
		} catch (Exception e) {
			throw new WebServiceException(e.getMessage());
		}
	}
	
	/**
	 * Tells the envelope which Java classes to build for the service's complex types when reading,
	 * and which type names to write for them when sending.
	 */
	private void addMappings(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://app.interfaces.webservice.example", "OtEnviable", OtEnviableApp.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "TrazaOtEnviable", TrazaOtEnviable.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "TareaOtEnviable", TareaOtEnviable.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "OtTareaRealizacionEnviable", OtTareaRealizacionEnviable.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "ArrayOfTrazaOtEnviable", ArrayOfTrazaOtEnviable.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "ArrayOfTareaOtEnviable", ArrayOfTareaOtEnviable.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "ArchivoOtEnviable", ArchivoOtEnviable.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "ArrayOfArchivoOtEnviable", ArrayOfArchivoOtEnviable.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "ArrayOfLongs", ArrayOfLongs.class);
		
		// These repeat three namespace/name pairs with the V12 classes; the later registration
		// replaces the earlier one for reading, so incoming OtEnviable, TareaOtEnviable and
		// ArrayOfTareaOtEnviable become V12 objects.
		envelope.addMapping("http://app.interfaces.webservice.example", "OtEnviable", OtEnviableApp_V12_0.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "TareaOtEnviable", TareaOtEnviable_V_12_0.class);
		envelope.addMapping("http://app.interfaces.webservice.example", "ArrayOfTareaOtEnviable", ArrayOfTareaOtEnviable_V_12_0.class);
	}
	
	
	
	/**
	 * The setters let constructors that use the no-argument super constructor fill the connection
	 * fields.
	 */
	public String getMethodName() {
		return this.methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getNamespace() {
		return this.namespace;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	public String getSoapAction() {
		return this.soapAction;
	}
	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}
	public String getUrl() {
		return this.url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
