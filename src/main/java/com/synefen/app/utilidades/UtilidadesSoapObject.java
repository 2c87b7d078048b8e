/*
 * Reads named properties of a ksoap2 SoapObject response as typed values. Every reader except
 * hasPropertyNotNull catches any exception during lookup or conversion and returns null instead,
 * so null can mean absent, unconvertible or failed.
 */
package com.synefen.app.utilidades;

import java.util.HashSet;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;

public class UtilidadesSoapObject {


	/**
	 * soap is dereferenced directly, so it must not be null; the result is true only when the
	 * property exists and its value is non-null.
	 */
	public static Boolean hasPropertyNotNull(SoapObject soap, String property){
		return soap.hasProperty(property) && soap.getProperty(property) != null;
	}

	public static Set<String> obtenerPropiedadStringSet(SoapObject soap, String property){

		Set<String> propiedad;

		try{
			// The property must itself be a SoapObject whose children hold the strings; if the
			// cast or any child read fails, the whole result is null rather than a partial set.
			SoapObject campo = (SoapObject) soap.getProperty(property);
			propiedad = new HashSet<>();

			for(int i = 0; i < campo.getPropertyCount(); i++){		
				String propertyStr = campo.getPropertyAsString(i);
				// Null and empty children are skipped, and repeated values collapse into one set
				// entry.
				if(propertyStr != null && !"".equals(propertyStr)){
					propiedad.add(propertyStr);
				}

			}
		}catch (Exception e) {
			propiedad = null;
		}	

		return propiedad;	
	}

	public static Integer obtenerPropiedadInteger(SoapObject soap, String property){

		Integer propiedad;

		try{
			propiedad = UtilidadesFormateoDatos.convertirStringAInteger(soap.getPrimitivePropertyAsString(property));
		}catch (Exception e) {
			propiedad = null;
		}	

		return propiedad;	
	}


	public static Long obtenerPropiedadLong(SoapObject soap, String property){

		Long propiedad = null;
		try{
			propiedad = UtilidadesFormateoDatos.convertirStringALong(soap.getPrimitivePropertyAsString(property));
		}catch(Exception e){}	

		return propiedad;	
	}


	public static Double obtenerPropiedadDouble(SoapObject soap, String property){

		Double propiedad = null;
		try{
			propiedad = UtilidadesFormateoDatos.convertirStringADouble(soap.getPrimitivePropertyAsString(property));
		}catch(Exception e){}	

		return propiedad;
	}


	public static String obtenerPropiedadString(SoapObject soap, String property){
		String propiedad = null;
		try{
			propiedad = soap.getPrimitivePropertyAsString(property);
		}catch(Exception e){}	

		return propiedad;
	}
	
}
