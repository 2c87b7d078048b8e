/*
 * Robolectric tests of the assigned-OT list and the technician-group list, driven through real
 * activities. @Before opens a session and stores four OTs through DatosPrueba. Each test builds
 * ActivityOtsAsignadas, acts on its drawer, option menu or dialogs, and reads the
 * ExpandableListView back as one string through lista(). Drawer taps go through
 * tocarEntradaDelMenu, which checks the launched intent and builds the next activity from it, so a
 * test keeps working on the activity that call returns. Dialog buttons go through aceptar, which
 * idles the main looper so that work posted by the click has run before anything is asserted.
 */
package com.telteza.presentacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.synefen.app.objetos.RowItem;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.DatosPrueba;
import com.telteza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * Listados de OTs (mis OTs y las del grupo de técnicos): agrupación por estado, menú
 * lateral, filtros y orden, y las opciones del menú (preferencias, salir, cerrar).
 */
@RunWith(RobolectricTestRunner.class)
public class ListadoOtsTest {

	/** Los grupos que quedan vacíos en la lista con las OTs de @Before. */
	private static final String VACIAS = " | Stopped (0): | Finished (0): | Closed (0):";

	/**
	 * Application context used to seed SharedPreferences and OT rows before an activity is built.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * OTs 101, 102 and 103 belong to user 1, in states 1, 1 and 2, and 107 belongs to user 2. 101
	 * has type 5, 102 is the only one marked "S" as rutinaria, and 103 has type 2. The filter
	 * assertions below rely on exactly these differences.
	 */
	@Before
	public void sesionYOts() {
		DatosPrueba.iniciarSesion(context, 7, 1, "http://127.0.0.1:8080/fama", DatosPrueba.VERSION_12);
		insertarOt(101, 1, 1, 5, null);
		insertarOt(102, 1, 1, 1, "S");
		insertarOt(103, 2, 1, 2, null);
		insertarOt(107, 1, 2, 1, null);
	}

	@Test
	public void elListadoAgrupaMisOtsPorEstado() {
		// Adds one OT for each further state. 108, in state 5, is expected in no group, and 107,
		// of user 2, is expected to be absent as well.
		insertarOt(104, 3, 1, 1, null);
		insertarOt(105, 4, 1, 1, null);
		insertarOt(106, 6, 1, 1, null);
		insertarOt(108, 5, 1, 1, null);
		ActivityOtsAsignadas listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();

		// The expected string fixes the state-to-group mapping: 1 is Pending, 2 Started, 3
		// Stopped, 4 Finished and 6 Closed.
		assertEquals("Pending (2): 101 102 | Started (1): 103 | Stopped (1): 104 | Finished (1): 105 | Closed (1): 106", lista(listado));
	}

	@Test
	public void elMenuLateralFiltraMisOtsPorTipo() {
		// Without this rule the drawer omits entries 4 and 9, as the next test shows.
		guardarReglas(UtilidadesSeguridad.REGLA_APP_OT_PLUS_PUEDE_VER_MENU_OTS_RUTINAS);
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		assertEquals("1 2 3 4 5 6 7 8 9 10", entradasDelMenu(listado));

		// Each tap finishes the current activity and returns a new one built from the launched
		// intent, so listado must be reassigned. Entry 3 keeps only 101, the type-5 OT.
		listado = tocarEntradaDelMenu(listado, 3, ActivityOtsAsignadas.class);
		assertEquals("Pending (1): 101 | Started (0):" + VACIAS, lista(listado));
		// Entry 4 keeps only 102, the OT marked as rutinaria.
		listado = tocarEntradaDelMenu(listado, 4, ActivityOtsAsignadas.class);
		assertEquals("Pending (1): 102 | Started (0):" + VACIAS, lista(listado));
		// Entry 5 keeps 102 and 103 and drops the type-5 OT 101.
		listado = tocarEntradaDelMenu(listado, 5, ActivityOtsAsignadas.class);
		assertEquals("Pending (1): 102 | Started (1): 103" + VACIAS, lista(listado));
		// After entry 5, entry 2 shows all three of user 1's listed OTs again.
		listado = tocarEntradaDelMenu(listado, 2, ActivityOtsAsignadas.class);
		assertEquals("Pending (2): 101 102 | Started (1): 103" + VACIAS, lista(listado));
	}

	@Test
	public void sinLaReglaElMenuLateralNoMuestraRutinas() {
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		// With no rule saved by guardarReglas, entries 4 and 9 are missing.
		assertEquals("1 2 3 5 6 7 8 10", entradasDelMenu(listado));
	}

	@Test
	public void elMenuLateralAbreLasOtsDelGrupoDeTecnicos() {
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		// The group list also includes 107 of user 2, with all four OTs under a single
		// Electricidad group.
		listado = tocarEntradaDelMenu(listado, 7, ActivityOtsGrupoTecnico.class);
		assertEquals("Electricidad (4): 101 102 103 107", lista(listado));

		// Entry 10 also drops the type-5 OT 101 here.
		listado = tocarEntradaDelMenu(listado, 10, ActivityOtsGrupoTecnico.class);
		assertEquals("Electricidad (3): 102 103 107", lista(listado));
	}

	@Test
	public void losDialogosDeFiltroYOrdenCambianLaListaYSusIconos() {
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		// The menu is built by hand and kept for the whole test, so the icon assertions only pass
		// if the activity changes the items of the menu it was given in onCreateOptionsMenu.
		Menu menu = new MenuBuilder(listado);
		listado.onCreateOptionsMenu(menu);
		// Item 0 is the filter action and item 1 the order action, and both start with their
		// inactive icons.
		assertEquals(R.drawable.ic_filter, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_order, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());

		listado.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_filtrar));
		AlertDialog filtros = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) filtros.findViewById(R.id.textValorInmueble)).setText("edificio 10");
		((TextView) filtros.findViewById(R.id.textTipoOTCorrectivas)).performClick();
		// The property text "edificio 10" together with the corrective-type toggle leaves 102 and
		// 103 and filters out 101.
		aceptar(filtros);
		assertEquals("Pending (1): 102 | Started (1): 103" + VACIAS, lista(listado));
		// An active filter switches item 0 to its active icon.
		assertEquals(R.drawable.ic_filter_active, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());

		listado.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_ordenar));
		AlertDialog orden = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) orden.findViewById(R.id.spinnerOrden1)).setSelection(1);
		((Spinner) orden.findViewById(R.id.spinnerAscOrden1)).setSelection(2);
		// Order spinner positions 1 and 2 are applied, but their effect is checked only after the
		// filters are cleared.
		aceptar(orden);
		listado.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_filtrar));
		filtros = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking textFiltros in the filter dialog clears the filters, which brings 101 back.
		filtros.findViewById(R.id.textFiltros).performClick();
		aceptar(filtros);
		// With the chosen order, 102 now comes before 101 in Pending. The order icon stays active
		// while the filter icon goes back to inactive.
		assertEquals("Pending (2): 102 101 | Started (1): 103" + VACIAS, lista(listado));
		assertEquals(R.drawable.ic_filter, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_order_active, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());
	}

	@Test
	public void lasPreferenciasMuestranUrlUsuarioIdiomaYVersion() {
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		// elegir builds a fresh menu, so this works without the test holding one.
		elegir(listado, R.id.action_settings);
		// Robolectric records the start instead of launching it, and the preferences screen is
		// built from that intent.
		Intent i = shadowOf(listado).getNextStartedActivity();
		assertEquals(ActivityPreferencias.class.getName(), i.getComponent().getClassName());
		Activity prefs = Robolectric.buildActivity(ActivityPreferencias.class, i).setup().get();

		// Neither the bracketed version nor tecnico1 is written in this class, so both depend on
		// what DatosPrueba.iniciarSesion stores.
		assertEquals("http://127.0.0.1:8080/fama (12.0.01)", texto(prefs, R.id.urlText));
		assertEquals("tecnico1", texto(prefs, R.id.nombreUsuarioTexto));
		assertEquals("United States - English", texto(prefs, R.id.idiomaTexto));
		assertEquals("1.1.06.71", texto(prefs, R.id.versionTexto));
	}

	@Test
	public void salirVuelveAlLoginYOlvidaLaContrasenya() {
		// A remembered password is stored first so the test can show that logout clears both the
		// flag and the value.
		context.getSharedPreferences("USER INFO", Context.MODE_PRIVATE).edit()
				.putBoolean("guardarContrasenya", true).putString("passwordUsuario", "clave").commit();
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		elegir(listado, R.id.action_logout);
		// The logout option asks for confirmation, and nothing starts until the positive button is
		// clicked.
		aceptar(ShadowAlertDialog.getLatestAlertDialog());

		Intent i = shadowOf(listado).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), i.getComponent().getClassName());
		// The flags are compared with equals, so the intent must carry exactly these two flags and
		// no others. Together they clear the task under the new login.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
		SharedPreferences usuario = context.getSharedPreferences("USER INFO", Context.MODE_PRIVATE);
		assertFalse(usuario.getBoolean("guardarContrasenya", true));
		assertNull(usuario.getString("passwordUsuario", null));
		// Logout also sets primeraConex to true in CONECTION INFO.
		assertTrue(context.getSharedPreferences("CONECTION INFO", Context.MODE_PRIVATE).getBoolean("primeraConex", false));
		// Building the login from the intent checks that the cleared password reaches the form
		// while the user name survives.
		Activity login = Robolectric.buildActivity(ActivityLogin.class, i).setup().get();
		assertEquals("", texto(login, R.id.passwordText));
		assertEquals("tecnico1", texto(login, R.id.userText));
	}

	@Test
	public void cerrarLaAppLlevaAlInicio() {
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		elegir(listado, R.id.action_cerrar_app);
		// Closing also asks for confirmation, and accepting it starts a MAIN intent in the HOME
		// category.
		aceptar(ShadowAlertDialog.getLatestAlertDialog());

		Intent i = shadowOf(listado).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, i.getAction());
		assertTrue(i.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void atrasPideConfirmacionAntesDeSalir() {
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		// Back only shows a dialog, and the activity keeps running until its positive button is
		// clicked.
		listado.onBackPressed();
		assertFalse(listado.isFinishing());
		aceptar(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(listado.isFinishing());
	}

	/** OT del grupo 10 con el tipo y la marca de rutinaria dados. */
	private void insertarOt(long idOt, long idEstado, long idUsuario, long idTipo, String rutinaria) {
		// A null rutinaria is put as a null value for that key.
		ContentValues extra = new ContentValues();
		extra.put("ID_TIPO_OT", idTipo);
		extra.put("rutinaria", rutinaria);
		DatosPrueba.insertarOt(context, idOt, idEstado, idUsuario, null, extra);
	}

	/**
	 * Replaces reglasUsuario with a set that holds only this rule, overwriting any rules already
	 * there. commit writes synchronously, so the activity built next sees the rule.
	 */
	private void guardarReglas(String regla) {
		context.getSharedPreferences("infoSesion", Context.MODE_PRIVATE).edit()
				.putStringSet("reglasUsuario", Collections.singleton(regla)).commit();
	}

	/** Elige una opción del menú de la barra, como la ventana al tocarla. */
	private static void elegir(Activity a, int idOpcion) {
		// A fresh menu is built on each call, so icon changes from earlier calls are not visible
		// through it.
		Menu menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(idOpcion));
	}

	private static void aceptar(AlertDialog dialogo) {
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work that the click posted to the main thread before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lo que muestra la lista: "Cabecera (n): idOt idOt | ...". */
	private static String lista(Activity a) {
		// Reads through the adapter rather than the views, so collapsed groups still report their
		// children.
		ExpandableListAdapter adaptador = ((ExpandableListView) a.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < adaptador.getGroupCount(); g++) {
			// The group text comes from getGroup's string form, such as "Pending (2)", followed by
			// a colon, and groups are joined by " | ".
			sb.append(g == 0 ? "" : " | ").append(adaptador.getGroup(g)).append(":");
			for (int c = 0; c < adaptador.getChildrenCount(g); c++) {
				// Each child is a string of fields separated by "////", and only the first field,
				// the OT id, is kept. For example, "102////x" yields "102".
				sb.append(" ").append(((String) adaptador.getChild(g, c)).split("////")[0]);
			}
		}
		return sb.toString();
	}

	private static String entradasDelMenu(Activity a) {
		ListView menu = (ListView) a.findViewById(R.id.left_drawer);
		StringBuilder sb = new StringBuilder();
		// Starts after the header rows because getItemAtPosition counts headers. With no headers,
		// p starts at 0.
		for (int p = menu.getHeaderViewsCount(); p < menu.getCount(); p++) {
			// RowItem ids are joined with single spaces, for example "1 2 3 5".
			sb.append(sb.length() == 0 ? "" : " ").append(((RowItem) menu.getItemAtPosition(p)).getId());
		}
		return sb.toString();
	}

	/** Toca la fila del menú lateral con ese id y abre la pantalla que lanza. */
	private static Activity tocarEntradaDelMenu(Activity a, int idEntrada, Class<? extends Activity> esperada) {
		ListView menu = (ListView) a.findViewById(R.id.left_drawer);
		for (int p = menu.getHeaderViewsCount(); p < menu.getCount(); p++) {
			if (((RowItem) menu.getItemAtPosition(p)).getId() == idEntrada) {
				// performItemClick needs the row view, and getChildAt only indexes visible rows,
				// so the adapter position is shifted by the first visible position.
				menu.performItemClick(menu.getChildAt(p - menu.getFirstVisiblePosition()), p, p);
				// A drawer tap must finish the current screen and pass the entry id as
				// ELEMENTO_SELECCIONADO. A missing extra reads as 0 and fails the check below.
				assertTrue(a.isFinishing());
				Intent i = shadowOf(a).getNextStartedActivity();
				assertEquals(esperada.getName(), i.getComponent().getClassName());
				assertEquals(idEntrada, i.getIntExtra("ELEMENTO_SELECCIONADO", 0));
				return Robolectric.buildActivity(esperada, i).setup().get();
			}
		}
		// This is reached only when no row has that id. The return is there because the compiler
		// needs it, even though fail always throws.
		fail("No hay entrada " + idEntrada);
		return null;
	}
}
