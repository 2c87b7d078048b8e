/*
 * Checks that the ServicioOts calls behind the OT detail buttons change the state of an OT and
 * record who made the change. Before each test a session is stored for session 31 and user 7, and
 * its token is read back. Each test inserts an OT row straight into the local database and calls
 * the service with that token. It then reads the OT through obtenerOtDao and its traces through
 * GestionDatosOtsBD. No test sleeps: retrasarUltimaTraza moves the newest trace back in time, so
 * pararOt sees a known elapsed time.
 */
package com.synefen.app.negocio.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.GestorGpsLocalizacion;
import com.synefen.app.utilidades.Preferencias;
import com.telteza.DatosPrueba;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Iniciar, parar, finalizar y cerrar una OT con ServicioOts, con el token de la sesión
 * como lo pasarían los botones de la ficha: estado, fechas reales, tiempo acumulado,
 * trazas con el usuario del token y la marca de pendiente de sincronizar.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicioOtsEstadosTest {

	/**
	 * User id that goes into the session token and is set as the operator of each inserted OT;
	 * every trace is expected to carry it.
	 */
	private static final long USUARIO = 7L;
	/**
	 * Milliseconds in a minute. tiempoReal is compared in minutes, so moving a trace back by 30 *
	 * MINUTO should yield 30.0.
	 */
	private static final long MINUTO = 60000L;

	private final Context ctx = RuntimeEnvironment.getApplication();
	private String token;

	@Before
	public void sesionAbierta() {
		// Session 31 is also the value each test passes to insertarOt as sesionBloqueo.
		DatosPrueba.iniciarSesion(ctx, 31L, USUARIO, "http://servidor", DatosPrueba.VERSION_12);
		// The token is read back from the preferences instead of being built here, so the tests
		// pass the stored form the screens would use.
		token = Preferencias.tokenSesion(ctx);
	}

	@Test
	public void iniciarYPararAcumulaElTiempoDesdeElUltimoInicio() {
		// OT 100 starts in state 1 with PTE_SINC "N", as written by insertarOt.
		DatosPrueba.insertarOt(ctx, 100L, 1L, USUARIO, 31L, null);
		// Taken before the call so that fechaRealInicio can be bounded between this time and the
		// time just after it.
		long antes = System.currentTimeMillis();
		ServicioOts.iniciarOt(100L, token, ctx);
		OtDao ot = ServicioOts.obtenerOtDao(100L, ctx);
		long inicio = ot.getFechaRealInicio().getTime();
		assertEquals(Long.valueOf(2L), ot.getIdEstadoOt());
		// insertarOt stores "N", so "S" shows that iniciarOt marked the OT as pending sync.
		assertEquals("S", ot.getPteSinc());
		assertTrue(inicio >= antes && inicio <= System.currentTimeMillis());

		// Moving the start trace back 30 minutes makes pararOt measure 30 minutes, checked to
		// within 0.1.
		retrasarUltimaTraza(100L, 30 * MINUTO);
		ServicioOts.pararOt(100L, token, ctx);
		assertEquals(Long.valueOf(3L), ServicioOts.obtenerOtDao(100L, ctx).getIdEstadoOt());
		assertEquals(30.0, ServicioOts.obtenerOtDao(100L, ctx).getTiempoReal(), 0.1);

		// Al reanudar se conserva el primer inicio y la parada suma solo el último tramo.
		ServicioOts.iniciarOt(100L, token, ctx);
		// Second run of 10 minutes; 30 + 10 gives the 40.0 expected after this stop.
		retrasarUltimaTraza(100L, 10 * MINUTO);
		ServicioOts.pararOt(100L, token, ctx);
		ot = ServicioOts.obtenerOtDao(100L, ctx);
		// Restarting must not overwrite the first real start date.
		assertEquals(inicio, ot.getFechaRealInicio().getTime());
		assertEquals(40.0, ot.getTiempoReal(), 0.1);

		List<OtTrazaDao> trazas = GestionDatosOtsBD.obtenerTrazasOt(ctx, 100L);
		// Two starts and two stops, one trace each.
		assertEquals(4, trazas.size());
		for (OtTrazaDao traza : trazas) {
			assertEquals(Long.valueOf(USUARIO), traza.getIdUsuario());
			assertEquals(OtTrazaDao.CAMBIO_ESTADO, traza.getIdTrazaTipo());
		}
	}

	@Test
	public void finalizarGuardaLaFechaDeFinYLaPosicionGps() {
		// OT 200 starts in state 2, the state iniciarOt leaves, and is finalized directly.
		DatosPrueba.insertarOt(ctx, 200L, 2L, USUARIO, 31L, null);
		// The fine location permission is granted before the simulated fix is set, so
		// GestorGpsLocalizacion can read it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location posicion = new Location(LocationManager.GPS_PROVIDER);
		posicion.setLongitude(2.17);
		posicion.setLatitude(41.38);
		posicion.setTime(System.currentTimeMillis());
		// The simulated fix becomes the LocationManager's location, from which finalizarOt takes
		// the end coordinates.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(posicion);

		long antes = System.currentTimeMillis();
		ServicioOts.finalizarOt(new GestorGpsLocalizacion(), 200L, token, ctx);

		OtDao ot = ServicioOts.obtenerOtDao(200L, ctx);
		assertEquals(Long.valueOf(4L), ot.getIdEstadoOt());
		assertEquals("S", ot.getPteSinc());
		assertTrue(ot.getFechaRealFin().getTime() >= antes);
		// X is expected to hold the longitude (2.17) and Y the latitude (41.38).
		assertEquals(2.17, ot.getXFin(), 1e-9);
		assertEquals(41.38, ot.getYFin(), 1e-9);
		// insertarOt writes no traces, so the first trace is the one finalizarOt wrote.
		OtTrazaDao traza = GestionDatosOtsBD.obtenerTrazasOt(ctx, 200L).get(0);
		assertEquals(Long.valueOf(4L), traza.getIdEstadoOt());
		assertEquals(Long.valueOf(USUARIO), traza.getIdUsuario());
	}

	@Test
	public void cerrarFinalizaYCierraConUnaTrazaCadaUno() {
		// OT 300 starts in state 3, the state pararOt leaves.
		DatosPrueba.insertarOt(ctx, 300L, 3L, USUARIO, 31L, null);
		ServicioOts.cerrarOt(new GestorGpsLocalizacion(), 300L, token, ctx);

		OtDao ot = ServicioOts.obtenerOtDao(300L, ctx);
		assertEquals(Long.valueOf(6L), ot.getIdEstadoOt());
		assertEquals("S", ot.getPteSinc());
		// Only checks that an end date was set.
		assertTrue(ot.getFechaRealFin().getTime() > 0);
		List<Long> estados = new ArrayList<Long>();
		for (OtTrazaDao traza : GestionDatosOtsBD.obtenerTrazasOt(ctx, 300L)) {
			assertEquals(Long.valueOf(USUARIO), traza.getIdUsuario());
			estados.add(traza.getIdEstadoOt());
		}
		// Sorting removes any dependence on trace order; cerrarOt must leave exactly one trace for
		// state 4 and one for state 6.
		Collections.sort(estados);
		assertEquals(Arrays.asList(4L, 6L), estados);
	}

	/** Lleva la fecha de la última traza de la OT al pasado, como si hubiera pasado ese tiempo. */
	private void retrasarUltimaTraza(long idOt, long milisegundos) {
		// Opens its own helper and closes it at the end, so no connection stays open between
		// service calls.
		BDLocal helper = new BDLocal(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		// MAX(ID) picks the newest trace of this OT, and FECHA_EFECTO is reduced in milliseconds.
		// For example, 30 * MINUTO subtracts 1800000.
		db.execSQL("UPDATE FAMA_APP_OT_TRAZA SET FECHA_EFECTO = FECHA_EFECTO - ? "
				+ "WHERE ID = (SELECT MAX(ID) FROM FAMA_APP_OT_TRAZA WHERE ID_OT = ?)", new Object[] { milisegundos, idOt });
		helper.close();
	}
}
