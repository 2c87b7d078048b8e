/*
 * Checks the OT download run from the OT list against the stub server that PruebaConServidor
 * starts for each test. The app's AsyncTasks run only inside esperar(). entrarYDescargar logs in
 * and opens the list, which triggers the first download. The helpers then read the list adapter
 * and the local tables directly. The expected ids and row counts are those the stub's data
 * produces. Some tests change the session or the local rows before syncing from the menu.
 */
package com.telteza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.OtDao;
import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.telteza.DatosPrueba;
import com.telteza.PruebaConServidor;
import com.telteza.R;
import com.telteza.presentacion.ActivityOtsAsignadas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Descarga de OTs desde el listado contra el servidor de sustitución: la primera tras el
 * login, la sincronización del menú, las OTs que el servidor retira y el cliente V_11_0.
 */
@RunWith(RobolectricTestRunner.class)
public class FamaListadoSincronizacionTest extends PruebaConServidor {


	/** Login de tecnico1 y apertura del listado, que hace la primera descarga. */
	private ActivityController<ActivityOtsAsignadas> entrarYDescargar() {
		// The URL is given, so it is typed into the login dialog; the password is not remembered.
		DatosPrueba.entrar(url, "tecnico1", "clave1", false);
		// Runs the login task and what it posts back to the main thread.
		esperar();
		ActivityController<ActivityOtsAsignadas> listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup();
		// Runs the download that opening the list starts.
		esperar();
		return listado;
	}

	/** Ids de las OTs que muestra el listado, de todos los grupos, ordenados. */
	private static List<Long> idsEnLista(Activity activity) {
		ExpandableListAdapter adaptador = ((ExpandableListView) activity.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
		List<Long> ids = new ArrayList<Long>();
		for (int g = 0; g < adaptador.getGroupCount(); g++) {
			for (int c = 0; c < adaptador.getChildrenCount(g); c++) {
				// Each child is a String whose first field, before the GestionDatosOtsBD.regex
				// separator, is the OT id.
				ids.add(Long.valueOf(((String) adaptador.getChild(g, c)).split(GestionDatosOtsBD.regex)[0]));
			}
		}
		// Sorting makes the result independent of group and child order.
		Collections.sort(ids);
		return ids;
	}

	private long contar(String tabla) {
		SQLiteDatabase db = new BDLocal(context).getReadableDatabase();
		try {
			// Counts all rows of the table; the connection is closed in finally.
			return DatabaseUtils.queryNumEntries(db, tabla);
		} finally {
			db.close();
		}
	}

	private String asunto(long idOt) {
		SQLiteDatabase db = new BDLocal(context).getReadableDatabase();
		try {
			// Returns the ASUNTO column of the first matching row.
			return DatabaseUtils.stringForQuery(db, "SELECT ASUNTO FROM FAMA_APP_OT WHERE ID_OT = ?", new String[] { String.valueOf(idOt) });
		} finally {
			db.close();
		}
	}

	private void modificarOt(long idOt, ContentValues valores) {
		SQLiteDatabase db = new BDLocal(context).getWritableDatabase();
		db.update("FAMA_APP_OT", valores, "ID_OT = ?", new String[] { String.valueOf(idOt) });
		db.close();
	}

	@Test
	public void laPrimeraDescargaLlenaLaListaConLasOtsUsuariosYRealizaciones() {
		ActivityOtsAsignadas listado = entrarYDescargar().get();

		// The list shows four OTs while six rows are stored, so two stored OTs are not listed.
		assertEquals(List.of(1001L, 1002L, 1003L, 1004L), idsEnLista(listado));
		assertEquals(6, contar("FAMA_APP_OT"));
		assertEquals(3, contar("FAMA_APP_USUARIO"));
		assertEquals(3, contar("fama_app_ot_tarea_realizacion"));
		assertEquals(7, contar("FAMA_APP_OT_TAREA"));
		// No dialog is left showing once the download has finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// La gama se guarda y una fecha que el servidor no da sigue vacía.
		OtDao ot = ServicioOts.obtenerOtDao(1001L, context);
		assertEquals("Correctivo eléctrico", ot.getGama());
		// A date the server does not send stays null.
		assertNull(ot.getFechaRealInicio());
	}

	@Test
	public void sincronizarConCambiosPendientesPreguntaYVuelveADescargar() {
		ActivityController<ActivityOtsAsignadas> listado = entrarYDescargar();
		ContentValues cambio = new ContentValues();
		cambio.put("ASUNTO", "Cambiada en el dispositivo");
		// Setting PTE_SINC to "S" marks a local change, which makes the sync ask before
		// downloading.
		cambio.put("PTE_SINC", "S");
		modificarOt(1001, cambio);

		shadowOf(listado.get()).clickMenuItem(R.id.action_sync);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		// The warning is expected to count the one pending OT.
		assertEquals(listado.get().getString(R.string.dialogOtsPendientesText, 1), shadowOf(aviso).getMessage().toString());
		// Accepting the warning runs the download, which replaces the local ASUNTO with the
		// server's.
		aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar();

		assertEquals("Fallo en cuadro eléctrico planta 2", asunto(1001));
	}

	@Test
	public void unaOtQueElServidorYaNoDaAlUsuarioSaleDeLaLista() {
		ActivityController<ActivityOtsAsignadas> listado = entrarYDescargar();
		// OT 1007 exists only locally, for user 1.
		DatosPrueba.insertarOt(context, 1007, 1, 1L, null, null);
		// Pausing and resuming reloads the list from the database, so 1007 appears.
		listado.pause().resume();
		assertTrue(idsEnLista(listado.get()).contains(1007L));

		shadowOf(listado.get()).clickMenuItem(R.id.action_sync);
		esperar();

		assertEquals(List.of(1001L, 1002L, 1003L, 1004L), idsEnLista(listado.get()));
		// The row is deleted, not only hidden: the count is back to 6.
		assertEquals(6, contar("FAMA_APP_OT"));
	}

	@Test
	public void unTokenDeTresCamposSinVersionTambienSincroniza() {
		ActivityController<ActivityOtsAsignadas> listado = entrarYDescargar();
		SharedPreferences sesion = context.getSharedPreferences("infoSesion", Context.MODE_PRIVATE);
		ModeloEncriptador encriptador = new ModeloEncriptador();
		// The stored token is decrypted, split on spaces, and encrypted again with only its first
		// three fields, dropping the last one.
		String[] campos = encriptador.desencriptar(sesion.getString("tokenServidor", null)).split(" ");
		sesion.edit().putString("tokenServidor", encriptador.encriptar(campos[0] + " " + campos[1] + " " + campos[2])).commit();

		shadowOf(listado.get()).clickMenuItem(R.id.action_sync);
		esperar();

		assertEquals(List.of(1001L, 1002L, 1003L, 1004L), idsEnLista(listado.get()));
	}

	@Test
	public void laDescargaYLaListaFuncionanConElServidorV11() {
		// The stub reports version 11 before the login, so the session stores VERSION_11, as
		// checked below.
		servidor.setVersionFama(DatosPrueba.VERSION_11);
		ActivityOtsAsignadas listado = entrarYDescargar().get();

		assertEquals(DatosPrueba.VERSION_11, context.getSharedPreferences("infoSesion", Context.MODE_PRIVATE).getString("versionFama", null));
		assertEquals(List.of(1001L, 1002L, 1003L, 1004L), idsEnLista(listado));
		assertEquals(3, contar("FAMA_APP_USUARIO"));
		assertEquals(7, contar("FAMA_APP_OT_TAREA"));
	}

	@Test
	public void unaSesionNoValidaAvisaYDejaLaListaVacia() {
		// Session 99 is stored without a login; the stub rejects it.
		DatosPrueba.iniciarSesion(context, 99, 1, url, DatosPrueba.VERSION_12);
		// iniciarSesion stored primeraConex as false; setting it to true again makes the list open
		// as on a first connection.
		context.getSharedPreferences("CONECTION INFO", Context.MODE_PRIVATE).edit().putBoolean("primeraConex", true).commit();
		ActivityOtsAsignadas listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		esperar();

		// The server's message is shown as a toast, and the list stays empty.
		assertEquals("Sesión no válida", ShadowToast.getTextOfLatestToast());
		assertTrue(idsEnLista(listado).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
