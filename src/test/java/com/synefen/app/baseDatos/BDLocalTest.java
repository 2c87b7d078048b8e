/*
 * Robolectric tests of the local database. They check that a fresh install already holds the state
 * and trace catalogs, that a file left at schema version 1 keeps its OT and task once the app
 * opens it, that a trace stored without an effect date reads back as null and counts no real time,
 * and that a type's new category persists. BaseDatosV1 writes the old schema first, so the next
 * open through BDLocal starts from an existing version-1 file instead of an empty one.
 */
package com.synefen.app.baseDatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.dao.TipoOtDao;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.modelo.ModeloOtTarea;
import com.synefen.app.negocio.modelo.ModeloOtTareaRealizacion;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.objetos.OtTareaRealizacion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * La base de datos local: creada de cero con sus catálogos, y actualizada desde la
 * versión 1 que dejó una instalación antigua.
 */
@RunWith(RobolectricTestRunner.class)
public class BDLocalTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void unaInstalacionNuevaTraeLosCatalogosDeEstadosYTrazas() {
		// Nothing is inserted in this test, so these rows must come from the database creation
		// itself.
		assertEquals("Pendiente", GestionDatosOtsBD.obtenerEstadoOt(ctx, 1L));
		assertEquals("En ejecución", GestionDatosOtsBD.obtenerEstadoOt(ctx, 2L));
		assertEquals("Cerrada", GestionDatosOtsBD.obtenerEstadoOt(ctx, 6L));
		assertEquals("Cambio Estado", GestionDatosOtsBD.obtenerTrazaTipo(ctx, 1L));
		assertEquals("Cambio Tecnico App", GestionDatosOtsBD.obtenerTrazaTipo(ctx, 12L));
	}

	@Test
	public void unaBaseDeDatosV1SeActualizaYConservaSusOts() {
		// Must run before any BDLocal access: opening and closing this helper runs its onCreate
		// and leaves a version-1 file with OT 5 and task 50.
		new BaseDatosV1(ctx).getWritableDatabase().close();

		// La primera apertura con BDLocal migra de la 1 a la 4; la realización va a la tabla nueva.
		OtTareaRealizacion hecha = new OtTareaRealizacion(3L, "Hecha", "OK", null);
		assertTrue(new ModeloOtTareaRealizacion(ctx).guardarOtTareaRealizacion(hecha));
		// Task 50 is the row seeded by BaseDatosV1; the assertions below read back its flag 'S'
		// and the reference 'OK' of realisation 3, so both must be storable in the upgraded
		// schema.
		ServicioOts.setOtTareaRealizada(ctx, 50L, hecha);
		ServicioOts.setRealizada(ctx, 50L, "S");

		assertEquals("Antigua", ServicioOts.obtenerOtDao(5L, ctx).getAsunto());
		// PTE_SINC was seeded as 'N' but is expected as 'S' after the calls above.
		assertEquals("S", ServicioOts.obtenerOtDao(5L, ctx).getPteSinc());
		List<OtTareaDao> tareas = new ModeloOtTarea(ctx).obtenerTareasDeOt(5L);
		// Exactly one task: the upgrade must not duplicate or drop task 50.
		assertEquals(1, tareas.size());
		assertEquals("S", tareas.get(0).getRealizada());
		assertEquals("OK", tareas.get(0).getOtTareaRealizacion().getReferencia());
	}

	@Test
	public void unaTrazaSinFechaDeEfectoSeLeeSinFechaYNoCuentaTiempo() {
		// Una traza de inicio que llega del servidor sin fecha de efecto.
		SQLiteDatabase db = new BDLocal(ctx).getWritableDatabase();
		OtTrazaDao traza = DaoAccessor.getFactoryDao().getOtTrazaDao();
		traza.setIdOtTraza(70L);
		traza.setIdOt(5L);
		traza.setIdUsuario(1L);
		traza.setIdTrazaTipo(1L);
		traza.setIdEstadoOt(EstadoOtDao.EJECUCION);
		traza.setFechaMovimiento(new Date());
		// FechaEfecto is never set, so the row is stored without an effect date.
		traza.insert(db);
		OtTrazaDao porIdTraza = DaoAccessor.getFactoryDao().getOtTrazaDao();
		// The missing date is checked both through a read by trace id and through the per-OT trace
		// list.
		porIdTraza.selectByIdTraza(70L, db);
		db.close();
		assertNull(porIdTraza.getFechaEfecto());
		// get(0) relies on trace 70 being the only trace of OT 5 in this test.
		assertNull(GestionDatosOtsBD.obtenerTrazasOt(ctx, 5L).get(0).getFechaEfecto());
		// Sin fecha de efecto no hay inicio desde el que contar el tiempo real.
		assertEquals(0.0, GestionDatosOtsBD.calcularTiempoReal(ctx, 5L), 0.0);
	}

	@Test
	public void cambiarLaCategoriaDeUnTipoDeOtSeGuarda() {
		SQLiteDatabase db = new BDLocal(ctx).getWritableDatabase();
		TipoOtDao tipo = DaoAccessor.getFactoryDao().getTipoOtDao();
		tipo.select(1L, db);
		tipo.setIdCategoriaSolicitud(2L);
		tipo.update(db);
		// A second DAO instance rereads the row, so the asserted value comes from the database and
		// not from the first object.
		TipoOtDao releido = DaoAccessor.getFactoryDao().getTipoOtDao();
		releido.select(1L, db);
		db.close();
		assertEquals(Long.valueOf(2L), releido.getIdCategoriaSolicitud());
	}

	/** Las dos tablas que tocan las migraciones, como las dejó la versión 1, con una OT y su tarea. */
	private static class BaseDatosV1 extends SQLiteOpenHelper {

		BaseDatosV1(Context context) {
			// Version 1 under the name OtMantenimiento; the upgrade test depends on BDLocal
			// opening this same file.
			super(context, "OtMantenimiento", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Only the columns a version-1 file had; PTE_SINC, LEIDA, F_ULTIMA_SINC and ASUNTO are
			// NOT NULL, which is why the seeded OT sets them.
			db.execSQL("CREATE TABLE FAMA_APP_OT (ID INTEGER PRIMARY KEY AUTOINCREMENT, PTE_SINC TEXT NOT NULL, "
					+ "LEIDA TEXT NOT NULL, F_ULTIMA_SINC NUMERIC NOT NULL, ID_OT INTEGER NOT NULL, APP_SESION_BLOQ INTEGER, "
					+ "ASUNTO TEXT NOT NULL, ID_TIPO_OT INTEGER, PRIORIDAD TEXT, ID_ESTADO_OT INTEGER, PROVEEDOR TEXT, "
					+ "COMENTARIOS_TECNICO TEXT, OBSERVACIONES TEXT, ID_GRUPO_GESTOR INTEGER, GRUPO_GESTOR TEXT, "
					+ "ID_USUARIO_GESTOR_RESPONSABLE INTEGER, ID_GRUPO_TECNICOS INTEGER, GRUPO_TECNICOS TEXT, "
					+ "ID_USUARIO_RESPONSABLE_GT INTEGER, ID_OPERARIO INTEGER, OPERARIO TEXT, ID_USUARIO_OPERARIO INTEGER, "
					+ "ESPACIO_NOMBRE TEXT, ESPACIO_REF TEXT, ESPACIO_SUBESPACIO TEXT, ESPACIO_DIRECCION TEXT, "
					+ "ESPACIO_X REAL, ESPACIO_Y REAL, CONTACTO_NOMBRE TEXT, CONTACTO_TELEFONO TEXT, CONTACTO_EMAIL TEXT, "
					+ "FAMILIA TEXT, EQUIPO TEXT, FECHA_CREACION NUMERIC, FECHA_INICIO_PREVISTA NUMERIC, "
					+ "FECHA_FIN_PREVISTA NUMERIC, F_REAL_INICIO NUMERIC, F_REAL_FIN NUMERIC, GAMA TEXT, X_FIN REAL, "
					+ "Y_FIN REAL, TIEMPO_REAL NUMERIC, COMENTARIOS_RESPONSABLE TEXT, DESCRIPCION_TAREAS TEXT, UNIQUE(ID_OT))");
			// No realisation column exists yet, and REQUIERE_LECTURA accepts only 'S', 'N' or
			// null.
			db.execSQL("CREATE TABLE FAMA_APP_OT_TAREA(ID_TAREA PRIMARY KEY NOT NULL, ID_OT INTEGER NOT NULL, "
					+ "UNIDAD_MEDIDA TEXT, NOMBRE TEXT NOT NULL, REQUIERE_LECTURA CHECK (REQUIERE_LECTURA IN ('S','N')), "
					+ "VALOR_LECTURA REAL, MINIMO REAL, MAXIMO REAL, NORMATIVA TEXT, ELEMENTO TEXT)");
			ContentValues ot = new ContentValues();
			ot.put("ID_OT", 5L);
			ot.put("PTE_SINC", "N");
			ot.put("LEIDA", "N");
			ot.put("F_ULTIMA_SINC", 0);
			ot.put("ASUNTO", "Antigua");
			ot.put("ID_ESTADO_OT", 1);
			// insertOrThrow makes a bad seed fail the test at once instead of returning -1.
			db.insertOrThrow("FAMA_APP_OT", null, ot);
			ContentValues tarea = new ContentValues();
			tarea.put("ID_TAREA", 50L);
			tarea.put("ID_OT", 5L);
			tarea.put("NOMBRE", "Revisar");
			db.insertOrThrow("FAMA_APP_OT_TAREA", null, tarea);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int versionVieja, int versionNueva) {
		}
	}
}
