/*
 * Robolectric tests of ActivityFichasOt with no server, working only on the local SQLite database.
 * Rows are inserted directly with DatosPrueba.insertarOt and insertar. The screen is built from
 * the extras Total, Posicion and IdsOts, the same ones the assigned OT list sends, as the first
 * test checks. Results are read back with raw SQL through consultar, concatenating several columns
 * into one string so a single assertion covers them.
 */
package com.telteza.presentacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.synefen.app.baseDatos.BDLocal;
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

import java.util.Arrays;

/**
 * Ficha de una OT (ActivityFichasOt): se abre desde la lista y muestra sus pestañas
 * General (comentario del técnico), Tareas (realizada, lectura, realización y
 * observaciones) y Aplica a.
 */
@RunWith(RobolectricTestRunner.class)
public class FichaOtTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void sesion() {
		// Runs before each test; the first number, 7, is the one a lock must match for the comment
		// to be editable.
		DatosPrueba.iniciarSesion(context, 7, 1, "http://127.0.0.1:8080/fama", DatosPrueba.VERSION_12);
	}

	@Test
	public void laOtTocadaSeAbreEnLaFichaConSusTresPestanyas() {
		DatosPrueba.insertarOt(context, 101, 1, 1L, null, null);
		DatosPrueba.insertarOt(context, 102, 1, 1L, null, null);
		Activity listado = Robolectric.buildActivity(ActivityOtsAsignadas.class).setup().get();
		ExpandableListView lista = (ExpandableListView) listado.findViewById(R.id.expandableListView1);
		lista.expandGroup(0);
		ShadowLooper.idleMainLooper();
		// Converts child 1 of group 0, the second OT (102), to a flat list position, then clicks
		// the row view at that position minus the first visible one.
		int posicion = lista.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		lista.performItemClick(lista.getChildAt(posicion - lista.getFirstVisiblePosition()), posicion, 1);

		Intent i = shadowOf(listado).getNextStartedActivity();
		// The list sends all ids in the group, the zero-based tapped position and the count.
		assertEquals(2, i.getIntExtra("Total", 0));
		assertEquals(1, i.getIntExtra("Posicion", 0));
		assertEquals("[101, 102]", Arrays.toString(i.getIntArrayExtra("IdsOts")));
		Activity ficha = Robolectric.buildActivity(ActivityFichasOt.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("102 (2/2)", texto(ficha, R.id.numOt));
		assertEquals("Asunto 102", texto(ficha, R.id.textoAsunto));
		assertEquals("Edificio 102", texto(ficha, R.id.textoInmueble));
		// The three tab titles, joined with spaces by pestanyas.
		assertEquals("General Tasks Applies to", pestanyas(ficha));
	}

	@Test
	public void elComentarioDelTecnicoSeGuardaConLaTeclaHecho() {
		// State 2 with lock 7, the session's number, makes the comment editable; lock 99 or state
		// 4 disables it.
		DatosPrueba.insertarOt(context, 101, 2, 1L, 7L, null);
		Activity ficha = abrirFicha(101);
		EditText comentario = (EditText) ficha.findViewById(R.id.comentariosTecnico);
		assertTrue(comentario.isEnabled());

		// Both the view and the activity's shadow are given focus before the Done action.
		comentario.requestFocus();
		shadowOf(ficha).setCurrentFocus(comentario);
		comentario.setText("Cambiada la junta");
		comentario.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done saves the text and marks the OT pending, giving "Cambiada la junta S".
		assertEquals("Cambiada la junta S", consultar("SELECT COMENTARIOS_TECNICO || ' ' || PTE_SINC FROM FAMA_APP_OT WHERE ID_OT = ?", "101"));
	}

	@Test
	public void elComentarioNoSeEditaSinBloqueoPropioOFinalizada() {
		DatosPrueba.insertarOt(context, 102, 2, 1L, 99L, null);
		DatosPrueba.insertarOt(context, 103, 4, 1L, 7L, null);
		assertFalse(abrirFicha(102).findViewById(R.id.comentariosTecnico).isEnabled());
		assertFalse(abrirFicha(103).findViewById(R.id.comentariosTecnico).isEnabled());
	}

	@Test
	public void enTareasSeMarcaHechaYSeGuardaLoDelDialogo() {
		DatosPrueba.insertarOt(context, 101, 2, 1L, 7L, null);
		// Realization rows with ids 1 and 2, whose references OK and INC are what the task row
		// shows.
		insertar("fama_app_ot_tarea_realizacion", "id", 1, "nombre", "Correcta", "referencia", "OK");
		insertar("fama_app_ot_tarea_realizacion", "id", 2, "nombre", "Con incidencias", "referencia", "INC");
		// Task 501 requires a reading and is ordered first; 502 does not and comes second.
		insertar("FAMA_APP_OT_TAREA", "ID_TAREA", 501, "ID_OT", 101, "NOMBRE", "Revisar presión", "REQUIERE_LECTURA", "S", "ORDEN", 1, "realizada", "N");
		insertar("FAMA_APP_OT_TAREA", "ID_TAREA", 502, "ID_OT", 101, "NOMBRE", "Limpiar filtro", "REQUIERE_LECTURA", "N", "ORDEN", 2, "realizada", "N");
		Activity ficha = abrirFicha(101);
		ListView tareas = (ListView) ficha.findViewById(R.id.listTareas);
		assertEquals("Revisar presión", ((TextView) tareas.getChildAt(0).findViewById(R.id.nombreTarea)).getText().toString());

		// Ticking row 1 (task 502) saves realizada = "S" and marks the OT pending, read as "S S".
		tareas.getChildAt(1).findViewById(R.id.checkRealizada).performClick();
		// The id is bound as text, so CAST makes it compare as an integer.
		assertEquals("S S", consultar("SELECT T.realizada || ' ' || O.PTE_SINC FROM FAMA_APP_OT_TAREA T JOIN FAMA_APP_OT O ON O.ID_OT = T.ID_OT WHERE T.ID_TAREA = CAST(? AS INTEGER)", "502"));

		tareas.getChildAt(0).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialogo.findViewById(R.id.textValorLecturaTareaParteEntera)).setText("12");
		((EditText) dialogo.findViewById(R.id.textValorLecturaTareaParteDecimal)).setText("5");
		((CheckBox) dialogo.findViewById(R.id.checkRealizadaDialog)).setChecked(true);
		((Spinner) dialogo.findViewById(R.id.valorRealizacion)).setSelection(2);
		((EditText) dialogo.findViewById(R.id.observacionesTarea)).setText("Sin fugas");
		// Whole part 12 and decimal part 5 are stored as 12.5; spinner position 2 stores
		// realization id 2, and the row then shows its reference INC.
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("12.5 S 2 Sin fugas", consultar("SELECT VALOR_LECTURA || ' ' || realizada || ' ' || id_ot_tarea_realizacion || ' ' || observaciones FROM FAMA_APP_OT_TAREA WHERE ID_TAREA = CAST(? AS INTEGER)", "501"));
		assertEquals("INC", ((TextView) tareas.getChildAt(0).findViewById(R.id.valorRealizacion)).getText().toString());
	}

	@Test
	public void aplicaAListaLosObjetosDeLaOt() {
		ContentValues objetos = new ContentValues();
		// Objects are separated by "////"; each is shown with a line break after its ";", so
		// "Caldera 1;Sala A" becomes "Caldera 1;\nSala A".
		objetos.put("DATOS_OBJETOS_OPERACIONES", "Caldera 1;Sala A////Bomba 2;Sala B");
		DatosPrueba.insertarOt(context, 101, 2, 1L, 7L, objetos);
		Activity ficha = abrirFicha(101);
		// Position 2 is the third tab; the looper is run so the list fills before it is read.
		pestanya(ficha, 2).performClick();
		ShadowLooper.idleMainLooper();

		ListView aplicaA = (ListView) ficha.findViewById(R.id.listAplicaA);
		assertEquals(2, aplicaA.getCount());
		assertEquals("Caldera 1;\nSala A", ((TextView) aplicaA.getChildAt(0).findViewById(R.id.informacionObjeto)).getText().toString());
		assertEquals("Bomba 2;\nSala B", ((TextView) aplicaA.getChildAt(1).findViewById(R.id.informacionObjeto)).getText().toString());
	}

	/**
	 * Opens a single OT with the same extras the list sends, then runs the looper so loading ends
	 * before the checks.
	 */
	private Activity abrirFicha(int idOt) {
		Intent i = new Intent(context, ActivityFichasOt.class)
				.putExtra("Total", 1).putExtra("Posicion", 0).putExtra("IdsOts", new int[] {idOt});
		Activity ficha = Robolectric.buildActivity(ActivityFichasOt.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		return ficha;
	}

	/** Inserta una fila con los pares columna, valor dados. */
	private void insertar(String tabla, Object... columnasYValores) {
		ContentValues v = new ContentValues();
		for (int c = 0; c < columnasYValores.length; c += 2) {
			Object valor = columnasYValores[c + 1];
			if (valor instanceof Integer) {
				v.put((String) columnasYValores[c], (Integer) valor);
			} else {
				v.put((String) columnasYValores[c], (String) valor);
			}
		}
		BDLocal helper = new BDLocal(context);
		helper.getWritableDatabase().insertOrThrow(tabla, null, v);
		helper.close();
	}

	/**
	 * Returns the first column of the first row as a string, or null when there are no rows.
	 */
	private String consultar(String sql, String... argumentos) {
		BDLocal helper = new BDLocal(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, argumentos);
		String valor = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		helper.close();
		return valor;
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The first child of sliding_tabs is the tab strip; its children are the tabs in order.
	 */
	private static View pestanya(Activity a, int posicion) {
		return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(posicion);
	}

	/**
	 * Joins the tab titles with single spaces, e.g. "General Tasks Applies to".
	 */
	private static String pestanyas(Activity a) {
		ViewGroup tira = (ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < tira.getChildCount(); p++) {
			sb.append(p == 0 ? "" : " ").append(((TextView) tira.getChildAt(p)).getText());
		}
		return sb.toString();
	}
}
