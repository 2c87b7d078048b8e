/*
 * Robolectric tests for the photo grid (ActivityFotosOt) and the full-size viewer
 * (ActivityMaximizedFoto) of OT 1001, whose server data holds one photo, FOTO_SERVIDOR. Photos
 * enter through a file written to the device's DCIM folder, either picked from the gallery intent
 * or saved directly with ModeloArchivo. The tests check the grid adapter, the description rows in
 * the local database, the files under RUTA_IMAGENES_OT_PLUS, and the OT's pending-sync mark. The
 * OT must be locked with bloquear(1001) before photos can be attached. Opening the viewer goes
 * through the grid, and the viewer is built from the intent the grid starts.
 */
package com.telteza.presentacion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.telteza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/** Fotos de la OT 1001: la del servidor (cuadro_electrico.png) y las que se adjuntan. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFotosOtTest extends ServidorEnPrueba {

	private static final String FOTO_SERVIDOR = "cuadro_electrico.png";
	/**
	 * Name the app gives to the gallery file playa.png for OT 1001: the id padded to ten digits,
	 * an underscore, then the original name.
	 */
	private static final String FOTO_NUEVA = "0000001001_playa.png";

	/**
	 * Kept so a test can pause and resume the grid around receiving the gallery result.
	 */
	private ActivityController<ActivityFotosOt> controlador;
	private GridView rejilla;

	/** Abre las fotos desde la ficha de la OT 1001, como el contador de fotos. */
	private ActivityFotosOt abrirFotos() {
		// Opened by clicking the numeroFotos view of the OT's detail screen.
		controlador = abrirDesdeFicha(1001, R.id.numeroFotos, ActivityFotosOt.class);
		rejilla = (GridView) controlador.get().findViewById(R.id.phoneImageGrid);
		return controlador.get();
	}

	/** Una foto de la galería del dispositivo. */
	private static File fotoDeGaleria() throws Exception {
		// Writes a fixed image, embedded as Base64, to DCIM as playa.png.
		return escribirEnGaleria("playa.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAIElEQVR42mP4X6GBFcnhQAyjGmik4Q5WJIcDjWqgiQYAkQeIkIfJWIEAAAAASUVORK5CYII="));
	}

	/** Un fichero con ese contenido en la galería del dispositivo. */
	private static File escribirEnGaleria(String nombre, byte[] contenido) throws Exception {
		// The public DCIM folder is created if missing; FileOutputStream replaces any earlier file
		// with the same name.
		File fichero = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), nombre);
		fichero.getParentFile().mkdirs();
		FileOutputStream salida = new FileOutputStream(fichero);
		salida.write(contenido);
		salida.close();
		return fichero;
	}

	/**
	 * Builds a new row view from the adapter instead of reading on-screen children, so it works
	 * without a layout pass.
	 */
	private String nombreEn(int posicion) {
		return ((TextView) rejilla.getAdapter().getView(posicion, null, rejilla).findViewById(R.id.nameImage)).getText().toString();
	}

	private void tocar(int posicion) {
		shadowOf(rejilla).performItemClick(posicion);
		esperar();
	}

	/**
	 * Acts on the latest dialog, so call it only while the description dialog is the last one
	 * shown.
	 */
	private static void escribirYAceptar(String texto) {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.textDescripcion)).setText(texto);
		dialogo.findViewById(R.id.aceptarDescripcion).performClick();
	}

	@Test
	public void muestraLasFotosDeLaOtYBajaLaQueNoEstaAlTocarla() {
		// Before the tap the server photo has no local file; tapping it downloads it to
		// RUTA_IMAGENES_OT_PLUS with bytes equal to server binary 501.
		abrirFotos();
		assertEquals(1, rejilla.getAdapter().getCount());
		assertEquals(FOTO_SERVIDOR, nombreEn(0));
		assertNull(new ModeloArchivo(app).obtenerArchivoLocalExistente(FOTO_SERVIDOR));
		tocar(0);
		File bajada = new ModeloArchivo(app).obtenerArchivoLocalExistente(FOTO_SERVIDOR);
		assertEquals(new File(ModeloArchivo.RUTA_IMAGENES_OT_PLUS, FOTO_SERVIDOR), bajada);
		assertArrayEquals(servidor.obtenerBinario(501), leer(bajada));
	}

	@Test
	public void adjuntaUnaFotoDeLaGaleriaConDescripcion() throws Throwable {
		// Without this lock the gallery is never opened, as sinLaBloquear... below shows.
		bloquear(1001);
		ActivityFotosOt fotos = abrirFotos();
		shadowOf(fotos).clickMenuItem(R.id.action_attach_photo);
		Intent galeria = shadowOf(fotos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, galeria.getAction());
		// The result arrives while the grid is paused, as on returning from another activity;
		// resuming then shows the description dialog.
		controlador.pause();
		shadowOf(fotos).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fotoDeGaleria())));
		controlador.resume();
		escribirYAceptar("Cuadro reparado");
		// Two photos: the new one comes first in the grid, the server one second.
		assertEquals(2, rejilla.getAdapter().getCount());
		assertEquals(FOTO_NUEVA, nombreEn(0));
		assertEquals("Cuadro reparado", GestionDatosOtsBD.obtenerDescripcionFoto(app, 1001L, FOTO_NUEVA));
		assertTrue(new File(ModeloArchivo.RUTA_IMAGENES_OT_PLUS, FOTO_NUEVA).length() > 0);
		// Attaching a photo marks the OT pending synchronisation ("S").
		assertEquals("S", ServicioOts.obtenerOtDao(1001L, app).getPteSinc());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unaFotoAntiguaQueNoSePuedeCopiarConservaSuFilaYSuDescripcion() throws Exception {
		// Las versiones antiguas guardaban la ruta completa como nombre.
		File antigua = escribirEnGaleria("antigua.jpg", "no es una imagen".getBytes("UTF-8"));
		// The row is registered under the full file path as its name; since the bytes are text,
		// they decode as no image under native graphics.
		new ModeloArchivo(app).altaArchivoBD(antigua.getPath(), 1001L, "Foto antigua");
		abrirFotos();
		// Opening the grid keeps the row and description under that path.
		assertEquals("Foto antigua", GestionDatosOtsBD.obtenerDescripcionFoto(app, 1001L, antigua.getPath()));
	}

	@Test
	public void sinBloquearLaOtNoSeAbreLaGaleria() {
		ActivityFotosOt fotos = abrirFotos();
		shadowOf(fotos).clickMenuItem(R.id.action_attach_photo);
		assertNull(shadowOf(fotos).getNextStartedActivityForResult());
	}

	/** Bloquea la OT, adjunta playa.png y abre la rejilla: la nueva primero, la del servidor después. */
	private ActivityMaximizedFoto abrirFotoNuevaEnGrande() throws Throwable {
		bloquear(1001);
		new ModeloArchivo(app).guardarArchivo(fotoDeGaleria(), "0000001001_playa", "Playa", 1001L);
		ActivityFotosOt fotos = abrirFotos();
		// Tapping position 1 first downloads the server photo so the viewer can show it later;
		// tapping 0 then opens the new photo in full size.
		tocar(1);
		tocar(0);
		Intent grande = shadowOf(fotos).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityMaximizedFoto.class, grande).setup().get();
	}

	/** Desliza el dedo de derecha a izquierda sobre la foto en grande. */
	private static void deslizarALaSiguiente(ActivityMaximizedFoto grande) {
		// Right-to-left swipe at y=200 from x 500 to 100, which the viewer takes as a move to the
		// next photo.
		View foto = grande.findViewById(R.id.photoMaximized);
		long t = SystemClock.uptimeMillis();
		foto.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 200, 0));
		foto.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 200, 0));
		foto.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	private static String texto(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	@Test
	public void abreLaFotoEnGrandeYAlPasarALaSiguienteSoloSePuedeTocarLaNueva() throws Throwable {
		ActivityMaximizedFoto grande = abrirFotoNuevaEnGrande();
		assertEquals(FOTO_NUEVA, texto(grande, R.id.photoName));
		// The new photo can be deleted; the server photo, once swiped to, hides the delete button
		// (INVISIBLE).
		assertEquals(View.VISIBLE, grande.findViewById(R.id.deleteImage).getVisibility());
		deslizarALaSiguiente(grande);
		assertEquals(FOTO_SERVIDOR, texto(grande, R.id.photoName));
		assertEquals("Foto del cuadro", texto(grande, R.id.photoDescripcion));
		assertEquals(View.INVISIBLE, grande.findViewById(R.id.deleteImage).getVisibility());
		grande.findViewById(R.id.deleteImage).performClick();
		// Lo último mostrado es el progreso de la descarga, ya cerrado: no se pide confirmar el borrado
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void siLaSiguienteFotoNoSePuedeAbrirSeQuedaEnLaMostradaYBorraEsa() throws Throwable {
		ActivityMaximizedFoto grande = abrirFotoNuevaEnGrande();
		// Removing the downloaded file leaves the next photo unreadable.
		new File(ModeloArchivo.RUTA_IMAGENES_OT_PLUS, FOTO_SERVIDOR).delete();
		// Como en Android, un archivo que falta no da imagen
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		deslizarALaSiguiente(grande);
		// Because the next photo cannot be shown, the viewer stays on the new one, and deleting
		// after confirmation removes only its row.
		assertEquals(FOTO_NUEVA, texto(grande, R.id.photoName));
		grande.findViewById(R.id.deleteImage).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar();
		assertNull(new ModeloArchivo(app).obtenerArchivoPorIdOtYNombre(FOTO_NUEVA, 1001L));
		assertTrue(new ModeloArchivo(app).obtenerArchivoPorIdOtYNombre(FOTO_SERVIDOR, 1001L) != null);
	}

	@Test
	public void editaLaDescripcionDeLaFoto() throws Throwable {
		ActivityMaximizedFoto grande = abrirFotoNuevaEnGrande();
		grande.findViewById(R.id.editImage).performClick();
		escribirYAceptar("Playa de Riazor");
		assertEquals("Playa de Riazor", texto(grande, R.id.photoDescripcion));
		assertEquals("Playa de Riazor", GestionDatosOtsBD.obtenerDescripcionFoto(app, 1001L, FOTO_NUEVA));
	}

	@Test
	public void borraLaFoto() throws Throwable {
		ActivityMaximizedFoto grande = abrirFotoNuevaEnGrande();
		// Confirming with the positive button deletes the row and the file, and the viewer
		// finishes.
		grande.findViewById(R.id.deleteImage).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar();
		assertTrue(grande.isFinishing());
		assertNull(new ModeloArchivo(app).obtenerArchivoPorIdOtYNombre(FOTO_NUEVA, 1001L));
		assertFalse(new File(ModeloArchivo.RUTA_IMAGENES_OT_PLUS, FOTO_NUEVA).exists());
	}

	/**
	 * Turns an IOException into an AssertionError so the read can sit inside an assertion with no
	 * throws clause.
	 */
	private static byte[] leer(File fichero) {
		try {
			return java.nio.file.Files.readAllBytes(fichero.toPath());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
