/*
 * Wraps Android SharedPreferences in static accessors. Each public getter or setter names a
 * preference file and a key from PreferenciasConstantes, then delegates to a typed obtener or
 * guardar helper that opens that file in private mode on every call. When a value is missing,
 * strings, sets, Long and Integer come back as null, and Boolean comes back as a chosen default.
 * Writes use apply, while the two clearing methods use commit. A few fixed values are served
 * straight from code rather than from storage.
 */
package com.synefen.app.utilidades;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class Preferencias implements PreferenciasConstantes {
	
	/**
	 * Returns null when no session id was stored, because of the sentinel used in
	 * obtenerPreferenciaLong.
	 */
	public static Long idSesion(Context UIContext) {
		return obtenerPreferenciaLong(UIContext, SESION_INFO, SESION_INFO_ID_SESION);
	}
	
	/**
	 * idSesion must not be null, because guardarPreferenciaLong unboxes it for putLong.
	 */
	public static void guardarIdSesion(Context UIContext, Long idSesion) {
		guardarPreferenciaLong(UIContext, SESION_INFO, SESION_INFO_ID_SESION, idSesion);
	}
	
	/**
	 * The key is a literal here, not a constant. An absent key reads as false.
	 */
	public static Boolean descargarOts(Context context) {
		return obtenerPreferenciaBoolean(context, SESION_INFO, "descargarOts");
	}
	
	public static void guardarDescargarOts(Context context, Boolean descargarOts) {
		guardarPreferenciaBoolean(context, SESION_INFO, "descargarOts", descargarOts);
	}
	
	/**
	 * Per the SharedPreferences contract, putting a null string removes the key. This loop
	 * therefore deletes every filter key in FILTROS_INFO, skipping only keys that are blank.
	 */
	public static void limpiarFiltrosOt(Context UIContext) {
		Set<String> filtrosOt = filtrosOt(UIContext).keySet();
		if ((filtrosOt != null) && !filtrosOt.isEmpty()) {
			for (String clave : filtrosOt) {
				if (!UtilidadesFormateoDatos.isNullOrWhitespace(clave)) {
					guardarPreferenciaString(UIContext, FILTROS_INFO, clave, null);
				}
			}
		}
	}
	
	public static HashMap<String, String> filtrosOt(Context UIContext) {
		return obtenerPreferenciasMapString(UIContext, FILTROS_INFO);
	}
	
	public static Set<String> accionesUsuario(Context UIContext) {
		return obtenerPreferenciaSetString(UIContext, SESION_INFO, SESION_INFO_ACCIONES_USUARIO);
	}
	
	public static String filtroOtRutinaria(Context UIContext) {
		return obtenerPreferenciaString(UIContext, FILTROS_INFO, FILTROS_INFO_RUTINARIA);
	}
	
	public static void guardarFiltroOtRutinaria(Context UIContext, String filtroRutinaria) {
		guardarPreferenciaString(UIContext, FILTROS_INFO, FILTROS_INFO_RUTINARIA, filtroRutinaria);
	}
	
	public static String filtroCategoriaOt(Context UIContext) {
		return obtenerPreferenciaString(UIContext, FILTROS_INFO, FILTROS_INFO_TIPO_OT);
	}
	
	public static void guardarFiltroCategoriaOt(Context UIContext, String filtroCategoria) {
		guardarPreferenciaString(UIContext, FILTROS_INFO, FILTROS_INFO_TIPO_OT, filtroCategoria);
	}
	
	/**
	 * Defaults to true when the key has never been saved.
	 */
	public static Boolean reiniciarDatosServidor(Context UIContext) {
		return obtenerPreferenciaBoolean(UIContext, CONECTION_INFO, CONECTION_INFO_REINICIAR_DATOS_SERVIDOR, true);
	}
	
	public static void guardarReiniciarDatosServidor(Context UIContext, Boolean reiniciarDatosServidor) {
		guardarPreferenciaBoolean(UIContext, CONECTION_INFO, CONECTION_INFO_REINICIAR_DATOS_SERVIDOR, reiniciarDatosServidor);
	}
	
	/**
	 * Also defaults to true when the key is absent.
	 */
	public static Boolean primeraConexionUsuario(Context UIContext) {
		return obtenerPreferenciaBoolean(UIContext, CONECTION_INFO, CONECTION_INFO_PRIMERA_CONEX_USUARIO, true);
	}
	
	public static void guardarPrimeraConexionUsuario(Context UIContext, Boolean esPrimeraConexionUsuario) {
		guardarPreferenciaBoolean(UIContext, CONECTION_INFO, CONECTION_INFO_PRIMERA_CONEX_USUARIO, esPrimeraConexionUsuario);
	}
	
	/**
	 * Returns null when the key is unset. The matching setter passes its Integer to an int
	 * parameter, so saving null fails on unboxing.
	 */
	public static Integer ultimoItemSeleccionadoMenuLateral(Context UIContext) {
		return obtenerPreferenciaInt(UIContext, APP_GENERAL, APP_GENERAL_ULTIMO_ITEM_SELECCIONADO);
	}
	
	public static void guardarUltimoItemSeleccionadoMenuLateral(Context UIContext, Integer ultimoItemSeleccionado) {
		guardarPreferenciaInt(UIContext, APP_GENERAL, APP_GENERAL_ULTIMO_ITEM_SELECCIONADO, ultimoItemSeleccionado);
	}
	
	public static String versionFamaCorta(Context UIContext) {
		String versionFamaCorta = null;
		String versionFama = versionFama(UIContext);
		// Pattern.quote makes the dot literal. A raw "." regex matches every character, and the
		// split would leave no parts.
		String[] versionCompletaPartes = (versionFama == null) ? null : versionFama.split(Pattern.quote("."));
		if ((versionCompletaPartes != null) && (versionCompletaPartes.length > 3)) {
			versionFamaCorta = "" + versionCompletaPartes[0] + "." + versionCompletaPartes[1] + "." + versionCompletaPartes[2];
		}
		return versionFamaCorta;
	}
	
	public static String versionFama(Context UIContext) {
		return obtenerPreferenciaString(UIContext, SESION_INFO, SESION_INFO_VERSION_FAMA);
	}
	
	public static String tokenSesion(Context UIContext) {
		return obtenerPreferenciaString(UIContext, SESION_INFO, SESION_INFO_TOKEN);
	}
	
	public static void guardarTokenSesion(Context context, String token) {
		guardarPreferenciaString(context, SESION_INFO, SESION_INFO_TOKEN, token);
	}
	
	public static String identificadorDispositivo(Context context) {
		return obtenerPreferenciaString(context, SESION_INFO, SESION_INFO_IDENTIFICADOR_DISPOSITIVO);
	}
	
	public static void guardarIdentificadorDispositivo(Context context, String identificadorDispositivo) {
		guardarPreferenciaString(context, SESION_INFO, SESION_INFO_IDENTIFICADOR_DISPOSITIVO, identificadorDispositivo);
	}
	
	public static String urlLogin(Context context){
		return obtenerPreferenciaString(context, USER_INFO, USER_INFO_URL_USER);
	}
	
	public static String usuarioLogin(Context context){
		return obtenerPreferenciaString(context, USER_INFO, USER_INFO_USUARIO);
	}

    /**
     * An absent key returns null. Per the SharedPreferences contract, a value of another type
     * stored under this key makes getString throw ClassCastException.
     */
    public static String obtenerPreferenciaString(Context context, String contexto, String nombrePreferencia) {
        SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
        String valorPreferencia = settings.getString(nombrePreferencia, null);
    	
    	return valorPreferencia;
    }

    public static Boolean obtenerPreferenciaBoolean(Context context, String contexto, String nombrePreferencia) {
        return obtenerPreferenciaBoolean(context, contexto, nombrePreferencia, false);
    }
    
    /**
     * Boxed only for callers. The stored value is a primitive boolean, so the result is never
     * null.
     */
    public static Boolean obtenerPreferenciaBoolean(Context context, String contexto, String nombrePreferencia, boolean defaultValue) {
    	SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
    	boolean valorPreferencia = settings.getBoolean(nombrePreferencia, defaultValue);
    	
    	return valorPreferencia;
    }
    
    public static Long obtenerPreferenciaLong(Context context, String contexto, String nombrePreferencia) {
    	SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
    	// Long.MAX_VALUE serves as the "absent" marker and is mapped to null. A stored
    	// Long.MAX_VALUE therefore also reads back as null.
    	Long valorPreferencia = settings.getLong(nombrePreferencia, Long.MAX_VALUE);
    	
    	return valorPreferencia.equals(Long.MAX_VALUE) ? null : valorPreferencia;
    }
    
    public static Integer obtenerPreferenciaInt(Context context, String contexto, String nombrePreferencia) {
    	SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
    	// Same sentinel scheme with Integer.MAX_VALUE: both absence and a stored MAX_VALUE return
    	// null.
    	Integer valorPreferencia = settings.getInt(nombrePreferencia, Integer.MAX_VALUE);
    	
    	return valorPreferencia.equals(Integer.MAX_VALUE) ? null : valorPreferencia;
    }
    
    public static Set<String> obtenerPreferenciaSetString(Context context, String contexto, String nombrePreferencia) {
        SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
        // Returns null when the key is absent. Per the SharedPreferences contract, the returned
        // set must not be modified.
        Set<String> valorPreferencia = settings.getStringSet(nombrePreferencia, null);
    	
    	return valorPreferencia;
    }

    @SuppressWarnings("unchecked")
	public static HashMap<String, String> obtenerPreferenciasMapString(Context context, String contexto) {
    	HashMap<String, String> valorPreferenciaMap = null;
    	SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
		// getAll returns every key in the file, so the map holds all entries of that file whatever
		// their names.
		valorPreferenciaMap = (HashMap<String, String>) settings.getAll();
    	
    	return valorPreferenciaMap;
    }
    
    public static void guardarPreferenciaString(Context context, String contexto, String nombrePreferencia, String valorPreferencia) {
        SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(nombrePreferencia, valorPreferencia);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // later read in this process already sees the new value.
        editor.apply();
    }

    public static void guardarPreferenciaBoolean(Context context, String contexto, String nombrePreferencia, Boolean valorPreferencia) {
        SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // valorPreferencia is unboxed here, so a null Boolean throws NullPointerException.
        editor.putBoolean(nombrePreferencia, valorPreferencia);
        editor.apply();
    }
    
    public static void guardarPreferenciaLong(Context context, String contexto, String nombrePreferencia, Long valorPreferencia) {
        SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(nombrePreferencia, valorPreferencia);
        editor.apply();
    }
    
    public static void guardarPreferenciaStringSet(Context context, String contexto, String nombrePreferencia, Set<String> valorPreferencia) {
    	// Null or empty input is stored as an empty set, so the key stays present instead of being
    	// removed.
    	if (valorPreferencia == null || valorPreferencia.isEmpty()) {
    		valorPreferencia = new HashSet<String>();
    	}
        SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(nombrePreferencia, valorPreferencia);
        editor.apply();
    }
    
    public static void guardarPreferenciaInt(Context context, String contexto, String nombrePreferencia, int valorPreferencia) {
        SharedPreferences settings = context.getSharedPreferences(contexto, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(nombrePreferencia, valorPreferencia);
        editor.apply();
    }
    
    public static void eliminarPreferencias(Context context) {
    	// Clears every file listed in contextosPreferencias, including USER_INFO.
    	for (String contexto : contextosPreferencias) {
        	SharedPreferences.Editor editor = context.getSharedPreferences(contexto, Context.MODE_PRIVATE).edit();
        	editor.clear();
        	// commit writes synchronously, so each file is empty on disk before the loop moves on.
        	editor.commit();
    	}
    }

    /**
     * Clears the same files as eliminarPreferencias except USER_INFO. urlLogin and usuarioLogin
     * therefore keep returning their stored values.
     */
    public static void eliminarPreferenciasLogin(Context context) {
        for (String contexto : new ArrayList<>(Arrays.asList(SESION_INFO,
                APP_GENERAL,
                OTS_INFO,
                CONECTION_INFO,
                FILTROS_INFO,
                ORDER_INFO)) ) {
            SharedPreferences.Editor editor = context.getSharedPreferences(contexto, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
        }
    }
    
    /**
     * The three timeouts are fixed numbers returned from code, and no preference overrides them.
     */
    public static int timeoutArchivo() {
    	return 5000;
    }
    
    public static int timeoutServiciosWeb() {
    	return 60000;
    }
    
    public static int timeoutServiciosWebLogin() {
    	return 10000;
    }
    
    /**
     * A constant string, independent of the version saved under SESION_INFO_VERSION_FAMA.
     */
    public static String versionFamaSecurizada() {
    	return "12.0.01.01.13";
    }
}
