/*
 * Robolectric tests that drive the OT detail screen (ActivityFichasOt) against the test server
 * provided by ServidorEnPrueba. Each test opens the screen with abrir, presses footer buttons
 * through pulsar, and then checks three things: the OT stored on the device (local), the server's
 * copy (servidor.obtenerOt and obtenerLista), and which buttons are visible. The actions follow
 * the order the screen offers them: after asignar, iniciar is shown and asignar is hidden, so
 * every test that starts work presses asignar first. Swipes through deslizar check moving between
 * tabs and between OTs.
 */
package com.telteza.presentacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.procesos.ot.ProcesoOtBloquearOt;
import com.synefen.app.negocio.procesos.ot.ProcesoOtInicioSesion;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.telteza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Ficha de OT: paso entre OTs, asignar, iniciar, parar, finalizar, cerrar, subir y desasignar. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFichasOtTest extends ServidorEnPrueba {

	/**
	 * Set by abrir; every helper below reads it, so each test must call abrir before any of them.
	 */
	private ActivityFichasOt ficha;

	/**
	 * posicion is a zero-based index into ids, e.g. abrir(1, 1001, 1002, 1003) shows 1002, and the
	 * title reads "1002 (2/3)".
	 */
	private void abrir(int posicion, int... ids) {
		ficha = abrirFicha(posicion, ids);
	}

	/**
	 * Asserting VISIBLE first makes a test fail when the action is not offered, since performClick
	 * would still run the listener of a hidden view; esperar() follows so the assertions see the
	 * action's results.
	 */
	private void pulsar(int id) {
		View boton = ficha.findViewById(id);
		assertEquals(View.VISIBLE, boton.getVisibility());
		boton.performClick();
		esperar();
	}

	private int visible(int id) {
		return ficha.findViewById(id).getVisibility();
	}

	/**
	 * Reads the OT as stored on the device through the app's own service; tests call it again
	 * after each action instead of keeping one object.
	 */
	private OtDao local(long idOt) {
		return ServicioOts.obtenerOtDao(idOt, app);
	}

	/**
	 * Sends down, move and up events at y=300 within 20 ms, with the move halfway between; 300 to
	 * 20 is a leftward swipe to the next page, 20 to 300 a rightward one to the previous page.
	 */
	private void deslizar(float desdeX, float hastaX) {
		long t = SystemClock.uptimeMillis();
		ficha.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, desdeX, 300, 0));
		ficha.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (desdeX + hastaX) / 2, 300, 0));
		ficha.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, hastaX, 300, 0));
		esperar();
		// Robolectric no dibuja: pasado el tiempo de la animación, el ViewPager llega a la pestaña al calcular el desplazamiento
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ficha.findViewById(R.id.viewpager).computeScroll();
	}

	/**
	 * The numOt text has the form "id (n/total)", with n counted from 1.
	 */
	private String titulo() {
		return ((TextView) ficha.findViewById(R.id.numOt)).getText().toString();
	}

	/**
	 * Trace: 1002 opens on tab 0; two left swipes reach tabs 1 and 2 of the same OT; a third
	 * passes the last tab into OT 1003 at tab 0, whose task list holds one entry; two right swipes
	 * from there end on 1001.
	 */
	@Test
	public void deslizarCambiaDePestanyaYMasAllaDeLaUltimaOLaPrimeraDeOt() {
		abrir(1, 1001, 1002, 1003);
		assertEquals("1002 (2/3)", titulo());
		ViewPager pestanyas = (ViewPager) ficha.findViewById(R.id.viewpager);
		deslizar(300, 20);
		assertEquals(1, pestanyas.getCurrentItem());
		// The OTS_INFO preferences keep the id of the OT being shown under otId, 0 if absent.
		assertEquals(1002L, app.getSharedPreferences("OTS_INFO", Context.MODE_PRIVATE).getLong("otId", 0));
		deslizar(300, 20);
		assertEquals(2, pestanyas.getCurrentItem());
		deslizar(300, 20);
		assertEquals("1003 (3/3)", titulo());
		assertEquals(0, pestanyas.getCurrentItem());
		assertEquals(1, ((ListView) ficha.findViewById(R.id.listTareas)).getAdapter().getCount());
		deslizar(20, 300);
		deslizar(20, 300);
		assertEquals("1001 (1/3)", titulo());
		assertEquals(1001L, app.getSharedPreferences("OTS_INFO", Context.MODE_PRIVATE).getLong("otId", 0));
	}

	@Test
	public void asignarUnaOtDelGrupoLaBloqueaYMuestraIniciar() {
		abrir(0, 1005);
		pulsar(R.id.asignar);
		// The server keeps the locking session as a string field, the device as a Long.
		assertEquals(String.valueOf(idSesion), servidor.obtenerOt(1005).get("appSesionBloq"));
		assertEquals(Long.valueOf(idSesion), local(1005).getAppSesionBloq());
		assertEquals(View.VISIBLE, visible(R.id.iniciar));
		assertEquals(View.GONE, visible(R.id.asignar));
	}

	@Test
	public void iniciarPararReiniciarYFinalizarGuardanEstadoFechasTiempoPosicionYTrazas() throws Exception {
		// A last known GPS fix is set before the screen opens, so finalizar can record the end
		// position.
		Location posicion = new Location(LocationManager.GPS_PROVIDER);
		posicion.setLatitude(40.4168);
		posicion.setLongitude(-3.7038);
		posicion.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicion);
		abrir(0, 1001);
		// La ficha pide la localización y el usuario la concede
		String[] pedidos = shadowOf(ficha).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, pedidos[0]);
		// Granting exactly what was requested lets the screen read the location set above.
		shadowOf(app).grantPermissions(pedidos);
		pulsar(R.id.asignar);
		pulsar(R.id.iniciar);
		Date inicio = local(1001).getFechaRealInicio();
		assertEquals(Long.valueOf(2), local(1001).getIdEstadoOt());
		assertNotNull(inicio);
		// A few milliseconds must pass between iniciar and parar for the tiempoReal > 0 check to
		// hold.
		Thread.sleep(5);
		pulsar(R.id.parar);
		assertEquals(Long.valueOf(3), local(1001).getIdEstadoOt());
		assertTrue(local(1001).getTiempoReal() > 0);
		pulsar(R.id.iniciar);
		// Starting again after parar keeps the first start date.
		assertEquals(inicio, local(1001).getFechaRealInicio());
		pulsar(R.id.finalizar);
		OtDao ot = local(1001);
		assertEquals(Long.valueOf(4), ot.getIdEstadoOt());
		assertNotNull(ot.getFechaRealFin());
		// The end X coordinate holds the longitude and Y the latitude of the fix set above.
		assertEquals(-3.7038, ot.getXFin(), 1e-9);
		assertEquals(40.4168, ot.getYFin(), 1e-9);
		assertEquals("S", ot.getPteSinc());
		List<OtTrazaDao> trazas = GestionDatosOtsBD.obtenerTrazasOt(app, 1001L);
		// Asignar plus iniciar leave two traces (as the upload test shows on the server); parar,
		// iniciar and finalizar add one each, giving 5.
		assertEquals(5, trazas.size());
		assertEquals(View.GONE, visible(R.id.footerButtonsOt));
	}

	@Test
	public void cerrarCuandoLasAccionesDelUsuarioLoPermiten() {
		abrir(0, 1001);
		pulsar(R.id.asignar);
		pulsar(R.id.iniciar);
		pulsar(R.id.cerrar);
		assertEquals(Long.valueOf(6), local(1001).getIdEstadoOt());
		List<OtTrazaDao> trazas = GestionDatosOtsBD.obtenerTrazasOt(app, 1001L);
		assertEquals(4, trazas.size());
		// Cerrar writes two traces, state 4 and then state 6, after the two written by asignar and
		// iniciar.
		assertEquals(Long.valueOf(4), trazas.get(2).getIdEstadoOt());
		assertEquals(Long.valueOf(6), trazas.get(3).getIdEstadoOt());
	}

	@Test
	public void sinLaAccionDeCerrarNiLaDeFinalizarSoloSePuedeParar() throws Throwable {
		// This user's actions allow neither cerrar nor finalizar, so only parar is offered once
		// work has started.
		entrar("tecnico2", "clave2");
		abrir(0, 1005);
		pulsar(R.id.asignar);
		pulsar(R.id.iniciar);
		assertEquals(View.VISIBLE, visible(R.id.parar));
		assertEquals(View.GONE, visible(R.id.finalizar));
		assertEquals(View.GONE, visible(R.id.cerrar));
	}

	@Test
	public void subirLaOtDejaEnElServidorEstadoLecturasYTrazasYQuitaElPendiente() {
		abrir(0, 1001);
		pulsar(R.id.asignar);
		pulsar(R.id.iniciar);
		// Saving a reading on task 5001 marks the OT pending, which switches the upload menu icon
		// to its pending drawable.
		ServicioOts.guardarValorLectura(app, 5001L, 231.5);
		assertEquals(R.drawable.ic_action_upload_pending, iconoSubir());
		shadowOf(ficha).clickMenuItem(R.id.subirOts);
		esperar();
		assertEquals("2", servidor.obtenerOt(1001).get("idEstadoOt"));
		assertEquals("Edificio A", servidor.obtenerOt(1001).get("espacioNombre"));
		assertEquals("231.5", servidor.obtenerLista(1001, "tareas").get(0).get("valorLectura"));
		List<Map<String, String>> trazas = servidor.obtenerLista(1001, "trazas");
		// After asignar and iniciar the server holds two traces, the second with state 2; once
		// uploaded, the OT is no longer pending.
		assertEquals(2, trazas.size());
		assertEquals("2", trazas.get(1).get("idEstadoOt"));
		assertEquals("N", local(1001).getPteSinc());
		assertEquals(R.drawable.ic_action_upload, iconoSubir());
	}

	/**
	 * Returns the drawable resource id the menu icon was created from, so pending and normal
	 * upload icons can be told apart.
	 */
	private int iconoSubir() {
		return shadowOf(shadowOf(ficha).getOptionsMenu().findItem(R.id.subirOts).getIcon()).getCreatedFromResId();
	}

	@Test
	public void desasignarSubeLaOtYLaDesbloquea() {
		abrir(0, 1001);
		pulsar(R.id.asignar);
		pulsar(R.id.iniciar);
		pulsar(R.id.parar);
		pulsar(R.id.desasignar);
		Map<String, String> ot = servidor.obtenerOt(1001);
		assertEquals("3", ot.get("idEstadoOt"));
		assertNull(ot.get("appSesionBloq"));
		assertEquals(Long.valueOf(0), local(1001).getAppSesionBloq());
		assertEquals(View.VISIBLE, visible(R.id.asignar));
	}

	@Test
	public void unaOtBloqueadaPorOtraSesionMuestraElMensajeDelServidor() throws Throwable {
		ProcesoOtInicioSesion otra = login("tecnico2", "clave2");
		String token = otra.getPasswordCodified();
		long sesionOtra = Long.parseLong(new ModeloEncriptador().desencriptar(token).split(" ")[0]);
		new ProcesoOtBloquearOt(app, urlServicio(), sesionOtra, token, 1005L, new Date()).ejecutar();
		abrir(0, 1005);
		pulsar(R.id.asignar);
		assertEquals("OT bloqueada por otro usuario", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(sesionOtra), servidor.obtenerOt(1005).get("appSesionBloq"));
		assertEquals(Long.valueOf(0), local(1005).getAppSesionBloq());
		assertEquals(View.VISIBLE, visible(R.id.asignar));
	}

	@Test
	public void conElServidorEnVersion11LaSubidaUsaSuClienteYNoSeOfreceCerrar() throws Throwable {
		// The server version is set before entrar so the login records it; with it, finalizar is
		// offered but cerrar is not, and upload still stores state and building and clears the
		// pending mark.
		servidor.setVersionFama("11.0.05.00.00");
		entrar("tecnico1", "clave1");
		abrir(0, 1001);
		pulsar(R.id.asignar);
		pulsar(R.id.iniciar);
		assertEquals(View.VISIBLE, visible(R.id.finalizar));
		assertEquals(View.GONE, visible(R.id.cerrar));
		shadowOf(ficha).clickMenuItem(R.id.subirOts);
		esperar();
		assertEquals("2", servidor.obtenerOt(1001).get("idEstadoOt"));
		assertEquals("Edificio A", servidor.obtenerOt(1001).get("espacioNombre"));
		assertEquals("N", local(1001).getPteSinc());
	}
}
