/*
 * Provides activities with helpers that read and write single values in private SharedPreferences
 * files named by the caller, and every write is committed synchronously. actualizarVersionApp
 * decrypts a server token and splits it on spaces. If the fourth field differs from the installed
 * app version, ignoring case, it rebuilds the token from the first three fields plus that version.
 * It then re-encrypts the token, stores it under "tokenServidor" in "infoSesion" through
 * guardarString, and returns it.
 */
package com.telteza.common;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.utilidades.UtilidadesSeguridad;

import java.util.HashSet;
import java.util.Set;

public class FamaFragmentActivity extends android.support.v4.app.FragmentActivity {
	
	/********************************************************************/
	//SharedPreferences	
	public FamaFragmentActivity() {
		}
	
	/**
	 * Returns null when the key is absent.
	 */
	public String getSharedPreferenceString (String sharedPreference, String key) {
		SharedPreferences sPref = getSharedPreferences(sharedPreference, MODE_PRIVATE);
		return sPref.getString(key, null);		
	}
	
	public Boolean getSharedPreferenceBoolean (String sharedPreference, String key, Boolean valorDefecto) {
		SharedPreferences sPref = getSharedPreferences(sharedPreference, MODE_PRIVATE);
		return sPref.getBoolean(key, valorDefecto);		
	}
	
	/**
	 * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
	 */
	public Long getSharedPreferenceLong (String sharedPreference, String key) {
		SharedPreferences sPref = getSharedPreferences(sharedPreference, MODE_PRIVATE);
		return sPref.getLong(key, -1);		
	}
	
	/**
	 * Returns a new empty set when the key is absent.
	 */
	public Set<String> getSharedPreferenceStringSet (String sharedPreference, String key) {
		SharedPreferences sPref = getSharedPreferences(sharedPreference, MODE_PRIVATE);
		return sPref.getStringSet(key, new HashSet<String>());		
	}	
	
	public void guardarString(String sharedPreference, String key, String valor) {
		SharedPreferences sPref = getSharedPreferences(sharedPreference,MODE_PRIVATE);
		SharedPreferences.Editor editorPref = sPref.edit();
	 	editorPref.putString(key, valor);
		// commit writes synchronously and its boolean result is ignored, so a failed write goes
		// unnoticed.
		editorPref.commit(); 	
	}
	
	public void guardarStringSet(String sharedPreference, String key, Set<String> valores) {
		// Null or empty input is replaced by a fresh empty set, so putStringSet never receives
		// null.
		if (valores == null || valores.isEmpty()) valores = new HashSet<String>();
		SharedPreferences sPref = getSharedPreferences(sharedPreference,MODE_PRIVATE);
		SharedPreferences.Editor editorPref = sPref.edit();
	 	editorPref.putStringSet(key, valores);
		editorPref.commit(); 	
	}
	
	public void guardarBoolean(String sharedPreference, String key, Boolean valor) {
		SharedPreferences sPref = getSharedPreferences(sharedPreference,MODE_PRIVATE);
		SharedPreferences.Editor editorPref = sPref.edit();
	 	editorPref.putBoolean(key, valor);
		editorPref.commit(); 	
	}
	
	/**
	 * valor is unboxed by putLong, so passing null throws NullPointerException; guardarBoolean
	 * behaves the same way.
	 */
	public void guardarLong(String sharedPreference, String key, Long valor) {
		SharedPreferences sPref = getSharedPreferences(sharedPreference,MODE_PRIVATE);
		SharedPreferences.Editor editorPref = sPref.edit();
	 	editorPref.putLong(key, valor);
		editorPref.commit(); 	
	}
	
	public String actualizarVersionApp(String tokenServidor) {
	 	ModeloEncriptador encriptador = new ModeloEncriptador();
	 	String tokenDesencriptado = encriptador.desencriptar(tokenServidor);
	 	
	 	String[] tokenServidorArray = tokenDesencriptado.split(" ");
	 	
	 	// Only tokens with at least four fields are rewritten. For example, "a b c 1.0" with app
	 	// version "1.1" becomes "a b c 1.1"; any fields after the fourth are dropped.
	 	if (tokenServidorArray != null && tokenServidorArray.length > 3 && tokenServidorArray[3] != null) {
	 		//Desglose del token para añadir la versión actual
	 		String versionToken = tokenServidorArray[3];
	 		versionToken = versionToken == null ? "" : versionToken;
			String versionApp = UtilidadesSeguridad.obtenerVersionApp(this.getBaseContext());
						
			if (!versionToken.equalsIgnoreCase(versionApp)){
				String token = tokenServidorArray[0] + " " + tokenServidorArray[1] + " " + tokenServidorArray[2] + " " + versionApp;
				tokenServidor = encriptador.encriptar(token);
				//Guardar token servidor
				guardarString("infoSesion","tokenServidor", tokenServidor);
			}
	 	}
	 	
		// The input token comes back unchanged when it has fewer than four fields or its version
		// already matches.
		return tokenServidor;
	}

}
