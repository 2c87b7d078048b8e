package com.telteza.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.R;
import com.telteza.presentacion.ActivityAyuda;
import com.telteza.presentacion.ActivityLogin;

import java.util.HashSet;
import java.util.Set;

/**
 * Representa la actividad base de la aplicacion. Pueden reutilizarse diferentes
 * metodos como por ejemplo elementos comunes, etc...
 * 
 * 
 */
public class FamaActivity extends Activity {

	/**
	 * Returns the String associated with the key in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key key of the entry
	 * @return the string value
	 */
	@Deprecated
	public String getSharedPreferenceString(final String sharedPreferencesName, final String key) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}
	
	/**
	 * Returns the Boolean associated with the key in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key key of the entry
	 * @param porDefecto value returned if the entry does not exist
	 * @return the boolean value
	 */
	@Deprecated
	public Boolean getSharedPreferenceBoolean(final String sharedPreferencesName, final String key, final Boolean porDefecto) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		// porDefecto is unboxed to boolean, so it must not be null.
		return sharedPreferences.getBoolean(key, porDefecto);
	}
	
	/**
	 * Returns the Long associated with the key in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key key of the entry
	 * @return the long value
	 */
	@Deprecated
	public Long getSharedPreferenceLong(final String sharedPreferencesName, final String key) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		// A missing key returns -1, so a stored -1 cannot be told apart from an absent entry.
		return sharedPreferences.getLong(key, -1);
	}
	
	/**
	 * Returns the String Set associated with the key in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key key of the entry
	 * @return the string set value
	 */
	@Deprecated
	public Set<String> getSharedPreferenceStringSet(final String sharedPreferencesName, final String key) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		// A missing key yields a new empty set, never null.
		return sharedPreferences.getStringSet(key, new HashSet<String>());
	}

	/**
	 * Save the String value in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key clave for the entry
	 * @param value string to save
	 */
	@Deprecated
	public void guardarString(final String sharedPreferencesName, final String key, final String value) {
		SharedPreferences sp = this.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() writes synchronously before returning, so the value is stored before the caller
		// continues.
		editor.commit();
	}
	
	/**
	 * Save the Boolean value in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key clave for the entry
	 * @param value boolean to save
	 */
	@Deprecated
	public void guardarBoolean(final String sharedPreferencesName, final String key, final Boolean value) {
		SharedPreferences sp = this.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// value is unboxed, so it must not be null.
		editor.commit();
	}
	
	/**
	 * Save the Long value in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key clave for the entry
	 * @param value long value to save
	 */
	@Deprecated
	public void guardarLong(final String sharedPreferencesName, final String key, final Long value) {
		SharedPreferences sp = this.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * Save the String Set in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key clave for the entry
	 * @param value string set to save
	 */
	@Deprecated
	public void guardarStringSet(final String sharedPreferencesName, final String key, final Set<String> value) {
		Set<String> strings = new HashSet<String>();
		// A null or empty value is stored as a new empty set, so afterwards the key exists and
		// reads back as empty rather than missing.
		Set<String> datosAGuardar = (value == null || value.isEmpty()) ? strings : value; 
		
		SharedPreferences sp = this.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putStringSet(key, datosAGuardar);
		editor.commit();
	}

	

	///////////////////////////////////////////////////////	
	//       *********** EVENTOS TECLA MENU ***********	 //
	///////////////////////////////////////////////////////
	
	/**
	 * Realiza las acciones necesarias para realizar el logout de la aplicacion.
	 */
	private void logout() {
		// Llamamos a la actividad padre y lo quitamos de la cola para 
		// asi cuando se pulse atras de nuevo no vuelva a entrar la app
		Intent i = new Intent(this.getApplicationContext(),ActivityLogin.class);
	    // CLEAR_TASK only takes effect together with NEW_TASK.
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

	    // seteamos a false el saveContra
	    guardarBoolean("USER INFO", "guardarContrasenya", false);
	    // ponemos a nulo el password guardado
	    guardarString("USER INFO", "passwordUsuario", null);
	    
	    // seteamos a true el primeraConex para que vuelva a solicitar password la app la primera vez que se vuelva a conectar
	    guardarBoolean("CONECTION INFO", "primeraConex", true);
		
	    // The login screen is started only after the three committed writes, so it reads the
	    // cleared credentials and primeraConex set to true.
	    startActivity(i);
	}
	
	/**
	 * Crea el dialog para la confirmacion del logout.
	 */
	protected void createDialogLogOut() {
		// Logout runs only on the positive button; the negative button just closes the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.title_logout);
		dialog.setMessage(R.string.text_logout);
		dialog.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				logout();
			}
		});
		dialog.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setIcon(R.drawable.ic_action_warning);
		dialog.show();
	}
	
	/**
	 * Muestra un dialogo de aviso con un boton de aceptar
	 * @param titulo el titulo
	 * @param mensaje el mensaje
	 */
	protected void createDialog(String titulo, String mensaje) {
		// Plain notice whose only button closes it; nothing else happens on accept.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(titulo);
		dialog.setMessage(mensaje);
		dialog.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				// Dismiss the dialog
				dialog.dismiss();
			}
		});
		dialog.setIcon(R.drawable.ic_action_warning);
		dialog.show();
	}
	
	/**
	 * Opcion del menu de ayuda
	 */
	protected void abrirAyuda() {
		startActivity(new Intent(this, ActivityAyuda.class));
	}
	
	/**
	 * Método que obtiene el token del servidor que se envía encriptado con el formato (userlogado clave versión) separando
	 * los elementos por un espacio
	 * Comprueba especificamente la versión, si es diferente a la versión que tiene en la aplicación (sino es nula)
	 * desencripta el token del servidor, actualiza la versión con la actual y lo vuelve a encriptar	 * 
	 * 
	 * @param tokenEncriptado (Token del servidor encriptado)
	 * 
	 * @return tokenServidor (Devuelve el token del servidor encriptado con las nueva versión (sino es la misma que tenía guardada))
	 */
	public String actualizarVersionApp(String tokenEncriptado) {
		ModeloEncriptador modEnc = new ModeloEncriptador();
		// The decrypted token is split on single spaces. Fields 0 to 2 are carried over and field
		// 3 is the app version; a token with fewer than four fields is returned unchanged.
		String[] tokenServidor = modEnc.desencriptar(tokenEncriptado).split(" ");
		
		if (tokenServidor != null && tokenServidor.length > 3 && tokenServidor[3] != null) {
			String versionTokenServidor = tokenServidor[3];
			// Comparamos la versión de la App que viene en el token para comprarla con la versión actual. Sino es la misma
			// lo actualizamos y encriptamos de vuelta el token
			if (versionTokenServidor == null) 
				versionTokenServidor = "";
			
			String versionApp = UtilidadesSeguridad.obtenerVersionApp(getBaseContext());
			
			// The version check ignores case. If the versions match, the token passed in is
			// returned unchanged and nothing is stored.
			if (!versionTokenServidor.equalsIgnoreCase(versionApp)) {
				// Only the first four fields are rebuilt, so any further fields are left out.
				// Example: "a b c 1.0" with app version "1.1" becomes "a b c 1.1" before
				// encryption.
				String tokenClaro = tokenServidor[0] + " " + tokenServidor[1] + " " + tokenServidor[2] + " " + versionApp;
				tokenEncriptado = modEnc.encriptar(tokenClaro);
				// The re-encrypted token replaces the stored one in "infoSesion", so later reads
				// get the current version.
				guardarString("infoSesion", "tokenServidor", tokenEncriptado);
			}
		}
		
		// Returns either the original token or the one re-encrypted with the current version.
		return tokenEncriptado;
	}
	
}
