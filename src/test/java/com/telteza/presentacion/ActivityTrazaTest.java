/*
 * One Robolectric test opens OT 1002's detail screen, selects verTraza in the menu, and builds
 * ActivityTraza from the intent that starts. It checks that the trace list has two entries, and
 * that tapping the second shows a dialog with its state, user, type and subtype.
 */
package com.telteza.presentacion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Traza de la OT, abierta desde el menú de la ficha. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrazaTest extends ServidorEnPrueba {

	@Test
	public void listaLasTrazasDeLaOtYAbreUna() {
		ActivityFichasOt ficha = abrirFicha(0, 1002);
		shadowOf(ficha).clickMenuItem(R.id.verTraza);
		Intent siguiente = shadowOf(ficha).getNextStartedActivity();
		ActivityTraza traza = Robolectric.buildActivity(ActivityTraza.class, siguiente).setup().get();
		ListView lista = (ListView) traza.findViewById(R.id.listTrazas);
		assertEquals(2, lista.getAdapter().getCount());
		// Tapping position 1 opens the detail dialog for the second trace, the last dialog shown.
		shadowOf(lista).performItemClick(1);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertEquals("En ejecución", texto(dialogo, R.id.textEstadoTraza));
		assertEquals("Juan Pérez Gómez - JPG", texto(dialogo, R.id.textUsuarioTraza));
		assertEquals("Cambio Estado", texto(dialogo, R.id.textTrazaTipo));
		assertEquals("INICIO", texto(dialogo, R.id.textSubtipoTraza));
	}

	/**
	 * Reads the text of a view inside the dialog.
	 */
	private static String texto(Dialog dialogo, int id) {
		return ((TextView) dialogo.findViewById(id)).getText().toString();
	}
}
