/*
 * Login tests for ActivityLogin against the substitute server at PruebaConServidor's url, starting
 * from an empty install. DatosPrueba.entrar fills in URL, user, password and the remember flag,
 * then submits. The tests read back the preference files infoSesion, USER INFO and CONECTION INFO,
 * the next activity started, and the toast or dialog shown. The last two tests log in once, insert
 * an OT, then change the user or the URL to reach the dialog that offers to wipe local data.
 */
package com.telteza.presentacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.encriptacion.ModeloEncriptador;
import com.telteza.DatosPrueba;
import com.telteza.PruebaConServidor;
import com.telteza.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * Login contra el servidor de sustitución, en una instalación limpia: primera entrada,
 * contraseña errónea, URL sin servidor, entrada automática y cambio de usuario o de URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginServidorTest extends PruebaConServidor {


	/**
	 * Opens the named preferences file in private mode.
	 */
	private SharedPreferences preferencias(String nombre) {
		return context.getSharedPreferences(nombre, Context.MODE_PRIVATE);
	}

	/** La siguiente pantalla de la app que se ha abierto (salta la petición de permisos). */
	private static String siguiente(Activity activity) {
		// Drains the started intents and skips any without an explicit component, such as the
		// permission request; returns the first class name, or null if none was started.
		for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
			if (i.getComponent() != null) {
				return i.getComponent().getClassName();
			}
		}
		return null;
	}

	@Test
	public void elPrimerLoginGuardaLaSesionYAbreLaAyuda() {
		ActivityLogin login = DatosPrueba.entrar(url, "tecnico1", "clave1", false);
		esperar();

		SharedPreferences sesion = preferencias("infoSesion");
		// The stored token decrypts to four space-separated fields: session id, a second field
		// equal to "1", one not checked, and a fixed version string.
		String[] token = new ModeloEncriptador().desencriptar(sesion.getString("tokenServidor", null)).split(" ");
		assertEquals(4, token.length);
		assertEquals(String.valueOf(sesion.getLong("idSesion", -1)), token[0]);
		assertEquals("1", token[1]);
		assertEquals("1.1.06.71", token[3]);
		assertEquals(DatosPrueba.VERSION_12, sesion.getString("versionFama", null));
		assertTrue(sesion.getStringSet("accionesUsuario", null).contains("APPOTCERRAROT"));
		// A successful login stores the URL and the user name under USER INFO.
		assertEquals(url, preferencias("USER INFO").getString("urlUsuario", null));
		assertEquals("tecnico1", preferencias("USER INFO").getString("usuario", null));
		assertEquals(ActivityAyuda.class.getName(), siguiente(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void unaContrasenyaErroneaMuestraElMensajeDelServidor() {
		ActivityLogin login = DatosPrueba.entrar(url, "tecnico1", "mala", false);
		esperar();

		assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
		assertNull(preferencias("infoSesion").getString("tokenServidor", null));
		assertNull(siguiente(login));
	}

	@Test
	public void unaUrlSinServidorMuestraUrlNoEncontrada() throws Exception {
		// Binding port 0 gets a free port; closing it leaves nothing listening, so the connection
		// fails, the URL-not-found dialog appears and nothing is saved.
		ServerSocket libre = new ServerSocket(0);
		libre.close();
		ActivityLogin login = DatosPrueba.entrar("http://127.0.0.1:" + libre.getLocalPort() + "/fama", "tecnico1", "clave1", false);
		esperar();

		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.urlNoEncontrada), shadowOf(aviso).getMessage().toString());
		assertNull(preferencias("USER INFO").getString("urlUsuario", null));
		assertNull(siguiente(login));
	}

	@Test
	public void conLaContrasenyaRecordadaElSiguienteArranqueEntraSolo() {
		DatosPrueba.entrar(url, "tecnico1", "clave1", true);
		esperar();
		// Clearing the session makes the next launch log in again from the stored user, URL and
		// password, then open the help screen.
		preferencias("infoSesion").edit().clear().commit();

		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		esperar();

		assertTrue(preferencias("infoSesion").contains("tokenServidor"));
		assertEquals(ActivityAyuda.class.getName(), siguiente(login));
	}

	@Test
	public void alDesmarcarRecordarLaContrasenyaSeBorraLaGuardada() {
		DatosPrueba.entrar(url, "tecnico1", "clave1", true);
		esperar();
		// With remember set, the password is kept under passwordUsuario; logging in without it
		// removes it.
		assertEquals("clave1", preferencias("USER INFO").getString("passwordUsuario", null));

		DatosPrueba.entrar(null, "tecnico1", "clave1", false);
		esperar();

		assertNull(preferencias("USER INFO").getString("passwordUsuario", null));
	}

	@Test
	public void otroUsuarioPideBorrarLosDatosLocalesYAlAceptarLosBorra() {
		DatosPrueba.entrar(url, "tecnico1", "clave1", false);
		esperar();
		// An OT row gives the install local data, which a new user or URL offers to wipe.
		DatosPrueba.insertarOt(context, 1001, 1, 1L, null, null);

		ActivityLogin login = DatosPrueba.entrar(null, "tecnico2", "clave2", false);
		esperar();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.borradoBd), shadowOf(aviso).getMessage().toString());
		aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the button's handler finish before the checks.
		ShadowLooper.idleMainLooper();

		assertEquals(0, contarOts());
		assertEquals("tecnico2", preferencias("USER INFO").getString("usuario", null));
		// After the wipe, the new user is saved, the flag to reload server data is set, and the
		// assigned OT list opens.
		assertTrue(preferencias("CONECTION INFO").getBoolean("reiniciarDatosServidor", false));
		assertEquals(ActivityOtsAsignadas.class.getName(), siguiente(login));
	}

	@Test
	public void otraUrlPideBorrarLosDatosYAlCancelarLosConserva() {
		DatosPrueba.entrar(url, "tecnico1", "clave1", false);
		esperar();
		DatosPrueba.insertarOt(context, 1001, 1, 1L, null, null);

		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// The preferences button starts an activity whose result carries the new URL in the
		// "result" extra; here only the path changes.
		login.findViewById(R.id.preferenciasBtn).performClick();
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", url.replace("/fama", "/otra")));
		((EditText) login.findViewById(R.id.passwordText)).setText("clave1");
		login.findViewById(R.id.entrarBtn).performClick();
		esperar();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.borradoBd), shadowOf(aviso).getMessage().toString());
		// Cancelling keeps the OT and the old URL, and the login screen stays open.
		aviso.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(1, contarOts());
		assertEquals(url, preferencias("USER INFO").getString("urlUsuario", null));
		assertFalse(login.isFinishing());
	}

	/**
	 * Counts rows in FAMA_APP_OT, closing the database in finally even if the query throws.
	 */
	private long contarOts() {
		SQLiteDatabase db = new BDLocal(context).getReadableDatabase();
		try {
			return DatabaseUtils.queryNumEntries(db, "FAMA_APP_OT");
		} finally {
			db.close();
		}
	}
}
