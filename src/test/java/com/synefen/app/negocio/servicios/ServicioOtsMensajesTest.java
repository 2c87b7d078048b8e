package com.synefen.app.negocio.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.synefen.app.dao.MensajeDao;
import com.telteza.DatosPrueba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** Mensajes de una OT guardados con ServicioOts, como los envía la pestaña de mensajes. */
@RunWith(RobolectricTestRunner.class)
public class ServicioOtsMensajesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void elMensajeGuardadoConservaSuEmisorYNoTieneFechaDeLectura() {
		DatosPrueba.insertarOt(ctx, 100L, 1L, 7L, null, null);
		ServicioOts.guardarMensaje(ctx, 100L, 7L, null, null, "Falta material", new Date());
		MensajeDao mensaje = ServicioOts.getMensajesOts(100L, ctx).get(0);
		assertEquals("Falta material", mensaje.getDescripcion());
		assertEquals(Long.valueOf(7L), mensaje.getIdUsuarioEmisor());
		// Se guardó sin fecha de lectura y se lee sin ella.
		assertNull(mensaje.getFechaLectura());
	}
}
