/*
 * Robolectric tests of the screens before the OT list: splash, login, login preferences, the about
 * dialog and the help pages. Each test builds one activity, drives it with clicks, key events or
 * touch events, and reads the outcome from views, the latest dialog, SharedPreferences or the
 * intents Robolectric records instead of launching. Only the splash test opens a session first.
 */
package com.telteza.presentacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telteza.DatosPrueba;
import com.telteza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Pantallas de entrada: splash, login (idioma, contraseña vacía, URL, acerca de),
 * preferencias del login y la ayuda.
 */
@RunWith(RobolectricTestRunner.class)
public class PantallasEntradaTest {

	/**
	 * Application context used to write and read SharedPreferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void laSplashAbreLasOtsSiLaContrasenyaEstaGuardada() {
		DatosPrueba.iniciarSesion(context, 7, 1, "http://127.0.0.1:8080/fama", DatosPrueba.VERSION_12);
		// With a session saved and guardarContrasenya set, the splash skips the login and goes to
		// the OT list.
		context.getSharedPreferences("USER INFO", Context.MODE_PRIVATE).edit().putBoolean("guardarContrasenya", true).commit();
		Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// Advances the main looper clock by ten seconds so that delayed work posted by the splash
		// gets to run.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityOtsAsignadas.class.getName(), siguiente.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laBanderaCambiaElIdiomaDelLogin() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// La última bandera cabe en el ancho de la pantalla
		View portugues = login.findViewById(R.id.ptIc);
		int[] posicion = new int[2];
		// getLocationInWindow fills the array as [x, y]. The width check matters because a
		// zero-width view would pass the bound check trivially.
		portugues.getLocationInWindow(posicion);
		assertTrue(portugues.getWidth() > 0);
		assertTrue(posicion[0] + portugues.getWidth() <= login.getWindow().getDecorView().getWidth());
		// Tapping the French flag relabels the same views, since the assertions read them from the
		// same login instance.
		login.findViewById(R.id.frIc).performClick();

		assertEquals("Utilisateur", ((EditText) login.findViewById(R.id.userText)).getHint().toString());
		assertEquals("Mot de passe", ((EditText) login.findViewById(R.id.passwordText)).getHint().toString());
		assertEquals("Se connecter", ((Button) login.findViewById(R.id.entrarBtn)).getText().toString());
		assertEquals("Mémoriser le mot de passe", ((CheckBox) login.findViewById(R.id.chkBoxPswd)).getText().toString());
	}

	@Test
	public void unaContrasenyaVaciaAvisa() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.userText)).setText("tecnico1");
		EditText contrasenya = (EditText) login.findViewById(R.id.passwordText);
		// Pressing Enter with only the user filled in starts the login attempt. The empty password
		// disables the entrar button and shows a warning dialog instead.
		contrasenya.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

		assertFalse(login.findViewById(R.id.entrarBtn).isEnabled());
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals(login.getString(R.string.contrasenyaVaciaText), shadowOf(aviso).getMessage().toString());
	}

	@Test
	public void elDialogoDeUrlYLasPreferenciasDevuelvenLaUrl() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		Button entrar = (Button) login.findViewById(R.id.entrarBtn);
		// With no URL saved yet, the entrar button shows the URL-setup label, and clicking it
		// opens the URL dialog instead of logging in.
		assertEquals(login.getString(R.string.urlconfig), entrar.getText().toString());
		((EditText) login.findViewById(R.id.userText)).setText("tecnico1");
		((EditText) login.findViewById(R.id.passwordText)).setText("clave");
		entrar.performClick();
		Dialog dialogoUrl = ShadowDialog.getLatestDialog();
		((EditText) dialogoUrl.findViewById(R.id.textUrl)).setText("http://127.0.0.1:8080/fama");
		dialogoUrl.findViewById(R.id.aceptarUrl).performClick();
		// Once a URL is accepted, the same button becomes the login button.
		assertEquals(login.getString(R.string.entrarBtn), entrar.getText().toString());

		login.findViewById(R.id.preferenciasBtn).performClick();
		// The preferences screen is started for a result, with the current URL passed as
		// urlUsuario.
		Intent aPrefs = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals("http://127.0.0.1:8080/fama", aPrefs.getStringExtra("urlUsuario"));
		ActivityLoginPrefs prefs = Robolectric.buildActivity(ActivityLoginPrefs.class, aPrefs).setup().get();
		EditText url = (EditText) prefs.findViewById(R.id.urlText);
		assertEquals("http://127.0.0.1:8080/fama", url.getText().toString());
		url.setText("http://10.0.0.2/fama");
		prefs.findViewById(R.id.aceptarPreferencesLogin).performClick();
		assertTrue(prefs.isFinishing());
		// Robolectric does not pass results between activities on its own, so the result the
		// preferences screen set is handed back to the login by hand.
		shadowOf(login).receiveResult(aPrefs, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());

		login.findViewById(R.id.preferenciasBtn).performClick();
		// The next launch carries the URL changed in preferences, which shows that the login kept
		// the returned value.
		assertEquals("http://10.0.0.2/fama", shadowOf(login).getNextStartedActivityForResult().intent.getStringExtra("urlUsuario"));
	}

	@Test
	public void acercaDeMuestraLaVersionDeLaApp() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.about).performClick();

		Dialog acercaDe = ShadowDialog.getLatestDialog();
		// The about dialog shows the same app version string that the preferences screen checks.
		assertEquals("1.1.06.71", ((TextView) acercaDe.findViewById(R.id.TextView01)).getText().toString());
		acercaDe.findViewById(R.id.closeDialog).performClick();
		assertFalse(acercaDe.isShowing());
	}

	@Test
	public void laAyudaPasaPaginasYTerminaEnLasOts() {
		ActivityAyuda ayuda = Robolectric.buildActivity(ActivityAyuda.class).setup().get();
		TextView texto = (TextView) ayuda.findViewById(R.id.textoAyuda);
		View imagen = ayuda.findViewById(R.id.imagenAyuda);

		// Each numbered button jumps to that help page, and each swipe moves one page.
		ayuda.findViewById(R.id.botonAyuda3).performClick();
		assertEquals(ayuda.getString(R.string.textoAyuda3), texto.getText().toString());
		// A right-to-left swipe, from 500 to 100, goes to the next page, and the reverse swipe
		// goes back.
		deslizar(imagen, 500, 100);
		assertEquals(ayuda.getString(R.string.textoAyuda4), texto.getText().toString());
		deslizar(imagen, 100, 500);
		assertEquals(ayuda.getString(R.string.textoAyuda3), texto.getText().toString());

		ayuda.findViewById(R.id.botonAyuda7).performClick();
		// A forward swipe from page 7 shows a confirmation dialog instead of another page.
		// Accepting it opens the OT list, finishes the help and stores mostrarAyudaInicio as
		// false.
		deslizar(imagen, 500, 100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click before the started activity is read.
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityOtsAsignadas.class.getName(), shadowOf(ayuda).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ayuda.isFinishing());
		assertFalse(context.getSharedPreferences("CONECTION INFO", Context.MODE_PRIVATE).getBoolean("mostrarAyudaInicio", true));
	}

	/** Deslizamiento horizontal rápido del dedo sobre la vista, de desdeX a hastaX. */
	private static void deslizar(View vista, float desdeX, float hastaX) {
		// All three events share downTime t and are 10 ms apart, so a swipe lasts 20 ms and covers
		// 400 px in the calls above. y stays at 100 throughout.
		long t = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, desdeX, 100, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (desdeX + hastaX) / 2, 100, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, hastaX, 100, 0));
	}
}
