package com.telteza.presentacion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.telteza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Documentos de la OT 1002: el del servidor (informe_revision.pdf) y los que se adjuntan. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDocumentosOtTest extends ServidorEnPrueba {

	/**
	 * The one document the server lists for OT 1002.
	 */
	private static final String DOC_SERVIDOR = "informe_revision.pdf";
	/**
	 * The name an attached acta.txt gets: the OT id padded to ten digits, "_", then the original
	 * name.
	 */
	private static final String DOC_NUEVO = "0000001002_acta.txt";

	private ActivityController<ActivityDocumentosOt> controlador;
	private ActivityDocumentosOt docs;
	private GridView rejilla;

	/** Abre los documentos desde la ficha de la OT 1002, como el contador de documentos. */
	private void abrirDocumentos() {
		// Opens the activity from the detail's R.id.numeroDocs view.
		controlador = abrirDesdeFicha(1002, R.id.numeroDocs, ActivityDocumentosOt.class);
		docs = controlador.get();
		rejilla = (GridView) docs.findViewById(R.id.phoneImageGrid);
	}

	/** Un fichero del dispositivo, fuera de las carpetas de la app. */
	private static File ficheroDelDispositivo(String nombre, String contenido) throws Exception {
		// The file goes to the public Downloads directory, whose folders are created if missing.
		File fichero = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), nombre);
		fichero.getParentFile().mkdirs();
		FileOutputStream salida = new FileOutputStream(fichero);
		salida.write(contenido.getBytes("UTF-8"));
		salida.close();
		return fichero;
	}

	private String nombreEn(int posicion) {
		// getView with no view to reuse builds a fresh row, which is then read for its name.
		return ((TextView) rejilla.getAdapter().getView(posicion, null, rejilla).findViewById(R.id.nameImage)).getText().toString();
	}

	private String descripcionEn(int posicion) {
		return ((TextView) rejilla.getAdapter().getView(posicion, null, rejilla).findViewById(R.id.descripcionImage)).getText().toString();
	}

	private void tocar(int posicion) {
		// esperar lets a tap's download finish before the test goes on.
		shadowOf(rejilla).performItemClick(posicion);
		esperar();
	}

	/** Pulsación larga sobre un documento y elección en su menú contextual. */
	private void elegirEnMenu(int posicion, int opcion) {
		// getChildAt takes the index among the grid's current children, which here matches the
		// position. In the menu, option 0 edits the description and option 1 detaches the
		// document.
		rejilla.getChildAt(posicion).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
		esperar();
	}

	private static void escribirYAceptar(String texto) {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.textDescripcion)).setText(texto);
		dialogo.findViewById(R.id.aceptarDescripcion).performClick();
	}

	/**
	 * Adjunta el fichero como lo devuelve un gestor de ficheros, con una Uri file://. (Con una Uri
	 * de contenido, cerrar su ParcelFileDescriptor falla en Java 17 sin --add-opens java.base/java.io.)
	 */
	private void adjuntar(File fichero) {
		shadowOf(docs).clickMenuItem(R.id.action_attach_document);
		// The picker request is captured and then answered with RESULT_OK. The activity is paused
		// before the result and resumed after it, as around a real picker.
		Intent selector = shadowOf(docs).getNextStartedActivityForResult().intent;
		controlador.pause();
		shadowOf(docs).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fichero)));
		controlador.resume();
	}

	@Test
	public void listaLosDocumentosDeLaOt() {
		abrirDocumentos();
		// Only the server document is listed at first.
		assertEquals(1, rejilla.getAdapter().getCount());
		assertEquals(DOC_SERVIDOR, nombreEn(0));
		assertEquals("Informe de la revisión anterior", descripcionEn(0));
	}

	@Test
	public void abreUnDocumentoBajandoloAntesSiNoEstaEnElDispositivo() throws Exception {
		// The pdf extension is mapped so that the view intent gets type application/pdf.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		abrirDocumentos();
		// The first tap downloads the document; its bytes must equal the stub's binary 502.
		tocar(0);
		File bajado = new File(ModeloArchivo.RUTA_DOCUMENTOS_OT_PLUS, DOC_SERVIDOR);
		assertArrayEquals(servidor.obtenerBinario(502), Files.readAllBytes(bajado.toPath()));
		// The file is now on the device, so this tap opens a chooser around an ACTION_VIEW whose
		// content Uri has the provider authority asserted below.
		tocar(0);
		Intent selector = shadowOf(docs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent ver = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, ver.getAction());
		assertEquals("application/pdf", ver.getType());
		assertEquals("com.telteza.provider", ver.getData().getAuthority());
	}

	@Test
	public void adjuntaUnDocumentoConDescripcion() throws Throwable {
		bloquear(1002);
		abrirDocumentos();
		adjuntar(ficheroDelDispositivo("acta.txt", "Acta de la visita"));
		escribirYAceptar("Acta firmada");
		assertEquals(2, rejilla.getAdapter().getCount());
		// The new document is listed first, before the server's.
		assertEquals(DOC_NUEVO, nombreEn(0));
		assertEquals("Acta firmada", descripcionEn(0));
		// The attached file's contents are copied unchanged.
		assertEquals("Acta de la visita", new String(Files.readAllBytes(new File(ModeloArchivo.RUTA_DOCUMENTOS_OT_PLUS, DOC_NUEVO).toPath()), "UTF-8"));
	}

	@Test
	public void unaImagenNoSeAdjuntaComoDocumento() throws Throwable {
		bloquear(1002);
		abrirDocumentos();
		// A .jpg name is refused with the esUnaImagen toast whatever its contents, and the count
		// stays at 1.
		adjuntar(ficheroDelDispositivo("foto.jpg", "no es un documento"));
		escribirYAceptar("Foto");
		assertEquals(docs.getString(R.string.esUnaImagen), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rejilla.getAdapter().getCount());
	}

	/** Bloquea la OT, le adjunta acta.txt y abre la rejilla (el nuevo primero). */
	private void abrirConDocumentoNuevo() throws Throwable {
		bloquear(1002);
		// Stores the file straight through ModeloArchivo, with the name, description and OT id an
		// attach would give, skipping the picker.
		new ModeloArchivo(app).guardarArchivo(ficheroDelDispositivo("acta.txt", "Acta"), "0000001002_acta", "Acta", 1002L);
		abrirDocumentos();
	}

	@Test
	public void editaLaDescripcionDeUnDocumento() throws Throwable {
		abrirConDocumentoNuevo();
		elegirEnMenu(0, 0);
		escribirYAceptar("Acta corregida");
		assertEquals("Acta corregida", descripcionEn(0));
		// The new description is stored in the database as well as shown.
		assertEquals("Acta corregida", GestionDatosOtsBD.obtenerDescripcionFoto(app, 1002L, DOC_NUEVO));
	}

	@Test
	public void desadjuntaUnDocumento() throws Throwable {
		abrirConDocumentoNuevo();
		elegirEnMenu(0, 1);
		assertEquals(1, rejilla.getAdapter().getCount());
		// Detaching removes both the stored record and the file.
		assertNull(new ModeloArchivo(app).obtenerArchivoPorIdOtYNombre(DOC_NUEVO, 1002L));
		assertFalse(new File(ModeloArchivo.RUTA_DOCUMENTOS_OT_PLUS, DOC_NUEVO).exists());
	}
}
