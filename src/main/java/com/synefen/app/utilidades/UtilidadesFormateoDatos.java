/*
 * Static helpers that turn dates, numbers and text into strings and back. Date parsing runs a
 * loose check through esFecha before the real parse, then falls back from a date-time pattern to a
 * date-only one. The number checks try each boxed numeric type by parsing toString. They feed
 * isNullOrNaN, which guards obtenerParteEntera and obtenerParteDecimal. The text helpers clean
 * URLs, version strings and database text, with isNullOrWhitespace as the shared emptiness test.
 */
package com.synefen.app.utilidades;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilidadesFormateoDatos {
	
	/**
	 * A null fecha formats the current time, and a null or "" formato uses "dd/MM/yyyy HH:mm:ss".
	 * A new SimpleDateFormat is built on every call.
	 */
	public static String crearStringDeFecha(Date fecha, String formato) {
		boolean isFechaNull = (fecha == null);
		Date fechaNueva = (isFechaNull) ? new Date() : fecha;
		
		boolean isFormatoEmpty = ((formato == null) || (formato.compareTo("") == 0));
		String formatoNuevo = (isFormatoEmpty) ? "dd/MM/yyyy HH:mm:ss": formato;

	    SimpleDateFormat formatoFecha = new SimpleDateFormat(formatoNuevo);
	    
	    String stringFecha = formatoFecha.format(fechaNueva);
	    
		return stringFecha;
	}

	/**
	 * Null or "" input returns the current time. Otherwise the string must pass esFecha, or the
	 * result is null. When a caller-supplied formato fails to parse, the error is wrapped and
	 * rethrown. With no formato, the method retries once using the date-only pattern.
	 */
	public static Date crearFechaDeString(String stringFecha, String formato) throws Throwable {
		Date fecha;
		
		if (stringFecha == null || stringFecha.compareTo("") == 0) {
			fecha = new Date();
		} else {
			boolean isFormatoEmpty = ((formato == null) || (formato.compareTo("") == 0));
			
			// The pre-check uses formato, or "dd/MM/yyyy" when formato is empty. Strings that do not
			// start with such a date return null. Parsing ignores trailing text, so "05/03/2021
			// 10:00" passes.
			if (esFecha(isFormatoEmpty ? null : formato, stringFecha)) {
				try {
					String formatoNuevo = (isFormatoEmpty) ? "dd/MM/yyyy HH:mm:ss" : formato;
					
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatoNuevo);
					fecha = simpleDateFormat.parse(stringFecha);
				} catch (Throwable e) {
					if (!isFormatoEmpty) {
						throw new Throwable("Se ha producido un error al crear la fecha desde el string " + stringFecha + " con el formato " + formato, e);	
					} else {
						// For example, "05/03/2021" passes esFecha but fails "dd/MM/yyyy
						// HH:mm:ss", so it is parsed again as "dd/MM/yyyy". The recursive call has
						// a non-empty formato, so a second failure throws instead of recursing
						// again.
						fecha = crearFechaDeString(stringFecha, "dd/MM/yyyy");
					}
				}
			} else { fecha = null; }
		}
		return fecha;
	}

	/**
	 * SimpleDateFormat is lenient by default, so out-of-range fields roll over: "32/01/2021" is
	 * accepted as 1 February. Only ParseException is caught, so fecha must not be null.
	 */
	public static boolean esFecha(String formato, String fecha) {
		boolean esFecha = false;
		
		SimpleDateFormat sdf = (formato == null) ?  new SimpleDateFormat ("dd/MM/yyyy") : new SimpleDateFormat(formato);
		try {
			Date baseDate = sdf.parse(fecha);
			
		    Calendar cal = Calendar.getInstance();
		    cal.setTime(baseDate);
			
			esFecha = true;
		} catch (ParseException pe) {
			esFecha = false;
		}
		
		return esFecha;
	}
	
	/**
	 * Left-pads with zeros to ten characters: 12345 becomes "0000012345". Longer strings are
	 * returned unchanged.
	 */
	public static String formatoDiezDigitos(Long tiempo) {
		String tiempoStr = String.valueOf(tiempo);
		
		while(tiempoStr.length() < 10) {
			tiempoStr = "0" + tiempoStr;
		}
		
		return tiempoStr;
	}
	
	/**
	 * Integer division by 60 with truncation: 135 gives 2, and obtenerMinutos gives the remainder
	 * 15.
	 */
	public static Long obtenerHoras(Long tiempoAsignado) {
		Long horas = tiempoAsignado/60;
		
		return horas;
	}
	
	public static Long obtenerMinutos(Long tiempoAsignado) {
		Long minutos = tiempoAsignado%60;
		
		return minutos;
	}
	
	/**
	 * Recombines the two parts as horas*60+minutos. For example, 2 and 15 give 135.0.
	 */
	public static Double obtenerMilis(Long horas, Long minutos) {
		Double milis = ((Long)((horas*60) + minutos)).doubleValue(); 
		
		return (milis);
	}
	
	public static boolean isNullOrEmpty(String texto) {
		return (texto == null || "".equals(texto) || texto.isEmpty());
	}
	
	public static boolean isNullOrWhitespace(String texto) {
		return (isNullOrEmpty(texto) || isWhitespace(texto));
	}
	
	/**
	 * Returns true only when there is at least one character and every character is whitespace. "
	 * \t" gives true, while " a" and "" give false.
	 */
	private static boolean isWhitespace(String texto) {
		int length = texto.length();
		boolean isWhitespace = false;
		
		if (length > 0) {
			for (int i=0; i < length; i++) {
				if (!Character.isWhitespace(texto.charAt(i))) {
					isWhitespace = false;
					break;
				} else {
					isWhitespace = true;
				}
			}
		} else {
			isWhitespace = false;
		}
		
		return isWhitespace;
	}
	
	/**
	 * Starts at true and only becomes false in one of two ways: the object is any Number instance,
	 * or it parses as some number type and isNaN rejects it.
	 */
	public static boolean isNullOrNaN(Object obj) {
		boolean isNullOrNaN = true;
		
		if (obj == null) {
			isNullOrNaN = true;
		} else if (obj instanceof Number) { // Si es un objeto de tipo Number
			isNullOrNaN = false;
			
		} else if (isNumber(obj) && !isNaN(obj)) { // Si puede ser convertido a número y no tiene contenido Not A Number
			isNullOrNaN = false;
			
		}
		
		return isNullOrNaN;
	}
	
	public static boolean isNaN(Object obj) { // Evitar usar si objeto null o no parseable
		if (obj instanceof Float) return Float.isNaN(((Float) obj).floatValue()); // Parsear directamente
		if (obj instanceof Double) return Double.isNaN(((Double) obj).doubleValue()); // Parsear directamente
		return Float.isNaN(new Float(obj.toString()).floatValue()) || Double.isNaN(new Double(obj.toString()).doubleValue()); // Parsear primero
	}
	
	/**
	 * Double and Float also accept "NaN" and "Infinity", so a true result here can still be NaN.
	 * That is why isNullOrNaN checks isNaN as well.
	 */
	public static boolean isNumber(Object obj) {
		return 
		    isBigDecimal(obj) || isBigInteger(obj) || isByte(obj) || isDouble(obj) || 
		    isFloat(obj) || isInteger(obj) || isLong(obj) || isShort(obj);
	}
	
	/**
	 * This method and the next seven share one pattern: null gives false, an instance of the type
	 * gives true, and anything else is tested by constructing that type from toString.
	 */
	public static boolean isBigDecimal(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof BigDecimal) {
			return true;
		}
		try {
			new BigDecimal(obj.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isBigInteger(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof BigInteger) {
			return true;
		}
		try {
			new BigInteger(obj.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Byte parsing also enforces the range -128 to 127, so "300" gives false.
	 */
	public static boolean isByte(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Byte) {
			return true;
		}
		try {
			new Byte(obj.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isDouble(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Double) {
			return true;
		}
		try {
			new Double(obj.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isFloat(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Float) {
			return true;
		}
		try {
			new Float(obj.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isInteger(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Integer) {
			return true;
		}
		try {
			new Integer(obj.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isLong(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Long) {
			return true;
		}
		try {
			new Long(obj.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isShort(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Short) {
			return true;
		}
		try {
			new Short(obj.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * These three converters return null instead of throwing on text that does not parse. For
	 * example, Integer.valueOf("2147483648") overflows, and that also yields null.
	 */
	public static Double convertirStringADouble(String string) {
		Double newDouble = null;
		
		try {
			newDouble = Double.valueOf(string);
		} catch (NumberFormatException e) {
			newDouble = null;
		}

		return newDouble;
	}
	
	public static Integer convertirStringAInteger(String string) {
		Integer newInteger = null;
		
		try {
			newInteger = Integer.valueOf(string);
		} catch (NumberFormatException e) {
			newInteger = null;
		}

		return newInteger;
	}
	
	public static Long convertirStringALong(String string) {
		Long newLong = null;
		
		try {
			newLong = Long.valueOf(string);
		} catch (NumberFormatException e) {
			newLong = null;
		}

		return newLong;
	}
	
	/**
	 * longValue truncates toward zero, so 3.75 gives "3". Null input gives null.
	 */
	public static String obtenerParteEntera(Double num) {
		String str = null;
		
		if (!isNullOrNaN(num)) {
			Long parteEntera = num.longValue();
			str = parteEntera.toString();
		}
		
		return str;
	}
	
	/**
	 * Takes the fraction, scales it by 100 and rounds half-up. Trace: 3.05 - 3 is 0.0499999…,
	 * times 100 is 4.99999…, which rounds to 5.00, then 5, then "05". 3.75 gives "75".
	 */
	public static String obtenerParteDecimal(Double num) {
		String str = null;
		
		if (!isNullOrNaN(num)) {
			Long parteEntera = num.longValue();
			
			num = num - parteEntera;
			num = num * 100;
			
			BigDecimal parteDecimalOriginal = new BigDecimal(num.toString());
			BigDecimal parteDecimalRedondeada = parteDecimalOriginal.setScale(2, BigDecimal.ROUND_HALF_UP);
			
			Long parteDecimal	= parteDecimalRedondeada.longValue();
			
			str = parteDecimal.toString();
			
			// Pads single digits so the result always has two characters.
			if (parteDecimal < 10) {
				str = "0" + str;
			}
		}
		
		return str;
	}
	
	/**
	 * Elimina los espacios, saltos de línea y tabulaciones tanto al principio y final, como en medio del texto.
	 * @param texto Texto al que hay que eliminar los caracteres indicados.
	 * @return Texto con los caracteres eliminados.
	 */
	public static String eliminarCaracteresNoTexto(String texto) {
		return texto.trim().replaceAll("\\r|\\n|\\t|\\s", "");
	}
	
	public static String formatearUrlAplicacion(String url) {
		String urlFormateada = null;
		if (!isNullOrWhitespace(url)) {
			urlFormateada = UtilidadesFormateoDatos.eliminarCaracteresNoTexto(url);
			
			if (!startsWithIgnoreCase(urlFormateada, "http://") && !startsWithIgnoreCase(urlFormateada, "https://")) {
				if (startsWithIgnoreCase(urlFormateada, "http://") || startsWithIgnoreCase(urlFormateada, "https://") || !containsIgnoreCase(urlFormateada, ".com")) {
		    		urlFormateada = "https://servidor.example/" + urlFormateada;
				} else {
					urlFormateada = "https://" + urlFormateada;
				}
			}
		}
		
		return urlFormateada;
	}
	
	public static boolean startsWithIgnoreCase(String text, String prefix) {
		return text.toUpperCase().startsWith(prefix.toUpperCase());
	}
	
	public static boolean containsIgnoreCase(String text, String subString) {
		return text.toUpperCase().contains(subString.toUpperCase());
	}
	
	/**
	 * When the fixed server base appears, the part before "/services/ServicioWSApp" is lowercased
	 * and the path is reappended, so any text after it is dropped. indexOf is case-sensitive, so
	 * that exact path must be present, or substring receives -1 and throws.
	 */
	public static String formatearNombreClienteUrlALowercase(String url) {
		String urlFormateada = null;
		if (!isNullOrWhitespace(url)) {
			urlFormateada = url;
			
			if (containsIgnoreCase(urlFormateada, "https://servidor.example/")) {
				String nombreCliente = urlFormateada.substring(0, url.indexOf("/services/ServicioWSApp"));
				urlFormateada = nombreCliente.toLowerCase() + "/services/ServicioWSApp";
			}
		}
		
		return urlFormateada;
	}
	
	/**
	 * Limpia el String indicado como versión FAMA, eliminando todo carácter que no sea numérico
	 * @param versionFamaStr Cadena a limpiar
	 * @return versionFamaStr formateada
	 */
	public static String formatearVersionFama(String versionFamaStr) {
        // For example, "v12.3-b" becomes "123". A string with no digits becomes "".
        return (!isNullOrEmpty(versionFamaStr)) ? versionFamaStr.replaceAll("[^0-9]", "") : null;
	}
	
	/**
	 * Sustituye todas las comillas simples (') introducidas en el texto indicado por doble comilla simple ('') para poder guardar dicha cadena en base de datos.
	 * @param texto Texto a escapar.
	 * @return Texto formateado, o cadena vacía si el texto es nulo o está en blanco.
	 */
	public static String escaparTextoBD(String texto) {
		return (!isNullOrWhitespace(texto)) ? texto.replace("'", "''") : "";
	}
	
}
