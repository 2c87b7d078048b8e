/*
 * Robolectric tests of the assigned-OT listing as the listing screen requests it. A session for
 * user 7 is started and six OTs are seeded; each test writes preferences and compares the OT ids
 * that obtenerListadoOtsAsignadas returns. listar recovers the user id from the encrypted session
 * token, so every listing also checks that the token carries that user in its second field.
 * Filters and ordering are reread from preferences on each call, so a test can change them between
 * listings.
 */
package com.synefen.app.baseDatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;

import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.modelo.ModeloOt;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.Preferencias;
import com.telteza.DatosPrueba;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * El listado de OTs asignadas tal como lo pide FamaListadoActivity: usuario sacado del
 * token, filtros de 'FILTROS INFO' y orden de 'ORDER INFO'.
 */
@RunWith(RobolectricTestRunner.class)
public class ListadoOtsAsignadasTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void otsDeDosUsuarios() {
		// User 7 is what listar reads back from the token; the seeded rows are split among 7, 8
		// and no user.
		DatosPrueba.iniciarSesion(ctx, 31L, 7L, "http://servidor", DatosPrueba.VERSION_12);
		// Tipo 5: categoría 2 (programada); 1 y 2: categorías 1 y 3; 99 no está en el catálogo.
		DatosPrueba.insertarOt(ctx, 101L, 1L, 7L, null, ot(5, "Despacho Único", "Revisión caldera", dia(2024, 3, 10), "S"));
		// A planned date of 0 is treated as absent, so the date filter falls back to the creation
		// date that ot() sets.
		DatosPrueba.insertarOt(ctx, 102L, 2L, 7L, null, ot(1, "Almacén", "Fuga d'agua", 0L, "N"));
		DatosPrueba.insertarOt(ctx, 103L, 1L, 7L, null, ot(2, "Zona B", "Luz", dia(2024, 4, 5), "N"));
		DatosPrueba.insertarOt(ctx, 104L, 3L, 7L, null, ot(99, "Bodega", "Puerta", dia(2024, 5, 1), null));
		// 105 copies 101 for user 8 and 106 has no user; neither may appear in user 7's listing.
		DatosPrueba.insertarOt(ctx, 105L, 1L, 8L, null, ot(5, "Despacho Único", "Revisión caldera", dia(2024, 3, 10), "S"));
		DatosPrueba.insertarOt(ctx, 106L, 1L, null, null, ot(1, "Almacén", "Fuga d'agua", 0L, "N"));
	}

	@Test
	public void sinFiltrosListaSoloLasOtsDelUsuarioPorNumero() {
		// Default order is by OT number, and only user 7's four rows appear.
		assertEquals(Arrays.asList("101", "102", "103", "104"), listar());
	}

	@Test
	public void losFiltrosDelMenuLateralEligenCategoriaYRutinaria() {
		ModeloOt modelo = new ModeloOt(ctx);
		modelo.guardarFiltroCategoriaOtProgramada();
		assertEquals(Arrays.asList("101"), listar());
		// "1,3" también deja pasar las OTs cuyo tipo no tiene categoría.
		modelo.guardarFiltroCategoriaOtCorrectiva();
		// Worked: the corrective filter keeps types 1 and 2 (categories 1 and 3) plus uncatalogued
		// type 99, giving 102, 103 and 104, and drops 101 of category 2.
		assertEquals(Arrays.asList("102", "103", "104"), listar());
		modelo.limpiarFiltroCategoriaOt();
		modelo.guardarFiltroOtRutinaria(true);
		// Among user 7's OTs only 101 has rutinaria 'S'.
		assertEquals(Arrays.asList("101"), listar());
	}

	@Test
	public void losFiltrosDelDialogoIgnoranAcentosYUsanLaFechaDeCreacionSiNoHayPrevista() {
		// Surrounding spaces and letter case still match 101; 105 has the same space name but
		// belongs to user 8.
		Preferencias.guardarPreferenciaString(ctx, "FILTROS INFO", "espacio", " único ");
		assertEquals(Arrays.asList("101"), listar());
		// An empty string clears a filter before the next one is set.
		Preferencias.guardarPreferenciaString(ctx, "FILTROS INFO", "espacio", "");
		// The apostrophe has to be matched as text without breaking the query.
		Preferencias.guardarPreferenciaString(ctx, "FILTROS INFO", "asunto", "d'agua");
		assertEquals(Arrays.asList("102"), listar());
		Preferencias.guardarPreferenciaString(ctx, "FILTROS INFO", "asunto", "");
		Preferencias.guardarPreferenciaString(ctx, "FILTROS INFO", "fechaInicioPrevistaDesde", "15/03/2024");
		Preferencias.guardarPreferenciaString(ctx, "FILTROS INFO", "fechaInicioPrevistaHasta", "05/04/2024");
		// 101 and 104 fall outside the range, 103 sits on the upper bound so the range is
		// inclusive, and 102 passes through its creation date.
		assertEquals(Arrays.asList("102", "103"), listar());
	}

	@Test
	public void elOrdenGuardadoAplicaLasClavesEnSuOrden() {
		// Primero las programadas, luego por espacio de la Z a la A.
		Preferencias.guardarPreferenciaString(ctx, "ORDER INFO", "order1", "2");
		Preferencias.guardarPreferenciaString(ctx, "ORDER INFO", "direccionOrder1", "1");
		Preferencias.guardarPreferenciaString(ctx, "ORDER INFO", "order2", "1");
		Preferencias.guardarPreferenciaString(ctx, "ORDER INFO", "direccionOrder2", "2");
		// Worked: category 2 ascending puts 101 first; the rest follow by space descending: Zona B
		// (103), Bodega (104), Almacén (102).
		assertEquals(Arrays.asList("101", "103", "104", "102"), listar());
	}

	@Test
	public void laDireccionDeUnaTareaProgramadaLlevaEspacioFamiliaYGama() {
		ContentValues v = ot(5, "Sala de calderas", "Revisión", dia(2024, 3, 10), null);
		v.put("FAMILIA", "Calderas");
		v.put("EQUIPO", "Caldera 1");
		v.put("GAMA", "Mensual");
		DatosPrueba.insertarOt(ctx, 107L, 1L, 7L, null, v);
		// Iterates the full rows rather than using listar, because obtencionString needs the whole
		// row of OT 107.
		for (ArrayList<String> fila : ServicioOts.obtenerListadoOtsAsignadas(ctx, 7L, Preferencias.filtrosOt(ctx),
				Preferencias.obtenerPreferenciasMapString(ctx, "ORDER INFO"))) {
			if ("107".equals(fila.get(0))) {
				String linea = ServicioOts.obtencionString(fila, false, "", "", 31L, null, ctx);
				// Field 6 of the line split by GestionDatosOtsBD.regex joins space, family and
				// GAMA with '/', leaving out the equipment.
				assertEquals("Sala de calderas/Calderas/Mensual", linea.split(GestionDatosOtsBD.regex)[6]);
				return;
			}
		}
		// Reached only if OT 107 is missing from user 7's listing.
		fail("Sin la OT 107");
	}

	private List<String> listar() {
		// The decrypted token is space-separated, with the user id in its second field.
		String token = new ModeloEncriptador().desencriptar(Preferencias.tokenSesion(ctx));
		List<String> ids = new ArrayList<String>();
		for (ArrayList<String> fila : ServicioOts.obtenerListadoOtsAsignadas(ctx, Long.valueOf(token.split(" ")[1]),
				Preferencias.filtrosOt(ctx), Preferencias.obtenerPreferenciasMapString(ctx, "ORDER INFO"))) {
			ids.add(fila.get(0));
		}
		return ids;
	}

	private static ContentValues ot(int tipo, String espacio, String asunto, long fechaPrevista, String rutinaria) {
		ContentValues v = new ContentValues();
		v.put("ID_TIPO_OT", tipo);
		v.put("ESPACIO_NOMBRE", espacio);
		v.put("ASUNTO", asunto);
		v.put("FECHA_INICIO_PREVISTA", fechaPrevista);
		// Every row shares this creation date, so in the date test only the planned date tells
		// them apart, except where it is 0.
		v.put("FECHA_CREACION", dia(2024, 3, 20));
		v.put("rutinaria", rutinaria);
		return v;
	}

	private static long dia(int anno, int mes, int dia) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// mes is 1-based and shifted for Calendar; clear() drops the current time, so the result
		// is the given day at 12:00 every run.
		c.set(anno, mes - 1, dia, 12, 0);
		return c.getTimeInMillis();
	}
}
