/*
 * Stores and reads task completion records (id, nombre, referencia, descripcion) in the local
 * SQLite table fama_app_ot_tarea_realizacion through the BDLocal helper. The public interface
 * methods delegate to private select, insert and update helpers. Each helper opens its own
 * database handle and closes it, together with any cursor, in finally, so no connection is held
 * between calls. Every read turns rows into objects through one shared cursor-mapping method.
 * Errors never reach the caller: reads return null or an empty list, and writes return false.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.OtTareaRealizacionDao;
import com.synefen.app.objetos.OtTareaRealizacion;
import com.synefen.app.utilidades.UtilidadesPersistencia;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO para OtTareaRealizacion en SQLite
 */
public class OtTareaRealizacionSQLiteDao implements OtTareaRealizacionDao {
	private Context context;
	private BDLocal bdLocal;
	
	/**
	 * Each DAO instance builds its own BDLocal helper from the given context, which is kept only
	 * for that purpose.
	 */
	public OtTareaRealizacionSQLiteDao(Context context){
		this.context = context;
		this.bdLocal = new BDLocal(this.context);
	}
	
	/**
	 * Maps the cursor's current row to an object; any exception thrown while reading a column
	 * leaves the result null instead of propagating.
	 */
	private OtTareaRealizacion getOtTareaRealizacionFromCursor(Cursor cursor){
		Long id;
		String nombre;
		String referencia;
		String descripcion;
		OtTareaRealizacion realizacion = null;
		try {
			id = UtilidadesPersistencia.obtenerCampoLongDeCursor(cursor, "id");
			nombre = UtilidadesPersistencia.obtenerCampoStringDeCursor(cursor, "nombre");
			referencia = UtilidadesPersistencia.obtenerCampoStringDeCursor(cursor, "referencia");
			descripcion = UtilidadesPersistencia.obtenerCampoStringDeCursor(cursor, "descripcion");
			realizacion = new OtTareaRealizacion(id,nombre,referencia,descripcion);
		} catch (Exception e) {
			
		}
		return realizacion;
	}
	
	@Override
	public OtTareaRealizacion getOtTareaRealizacionById(Long id) {
		return selectOtTareaRealizacionById(id);
	}
	
	@Override
	public List<OtTareaRealizacion> getOtTareaRealizacionByReferencia(String referencia) {
		return selectOtTareaRealizacionByProperty("referencia", referencia);
	}
	
	@Override
	public List<OtTareaRealizacion> getAllOtTareaRealizacion() {
		return selectAllOtTareaRealizacion();
	}

	@Override
	public Boolean saveOtTareaRealizacion(OtTareaRealizacion realizacion){
		Boolean result = false;
		try {
			// A null id, or an id with no stored row, goes to insert; only an existing row is
			// updated. The lookup opens and closes its own connection, so one save touches the
			// database twice.
			if(realizacion.getId() != null && getOtTareaRealizacionById(realizacion.getId()) != null){
				result = updateOtTareaRealizacion(realizacion);
			}
			else{
				result = insertOtTareaRealizacion(realizacion);
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	private OtTareaRealizacion selectOtTareaRealizacionById(Long id){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		OtTareaRealizacion result = null;
		
		try { 
			// The id is concatenated into the SQL; a null id gives "id = null", which matches no
			// row.
			String SELECT = "SELECT * FROM fama_app_ot_tarea_realizacion WHERE id = " + id;
			db = bdLocal.getReadableDatabase();
			cursor = db.rawQuery(SELECT, null);
			if(cursor != null){
				// The return value of moveToFirst is ignored, so an empty result still reaches the
				// mapper, whose catch turns a failed read into a null result.
				cursor.moveToFirst();
				result = getOtTareaRealizacionFromCursor(cursor);
			}
		} catch (Exception e) {
		}
		finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()){
				db.close();
			}
		}
		
		return result;
	}
		
	private List<OtTareaRealizacion> selectAllOtTareaRealizacion(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<OtTareaRealizacion> listaOtTareaRealizacion = new ArrayList<OtTareaRealizacion>();
		OtTareaRealizacion realizacion;
		try {
			db = bdLocal.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM fama_app_ot_tarea_realizacion", null);
			// Starting from position -1, moveToNext visits every row once; rows the mapper fails
			// on are skipped rather than ending the loop.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					realizacion = getOtTareaRealizacionFromCursor(cursor);
					if (realizacion != null) {
						listaOtTareaRealizacion.add(realizacion);
					}
				}

			}
		} catch (Exception e) {
			// A partly filled list is discarded, so a failure mid-read yields an empty list, never
			// a partial one.
			listaOtTareaRealizacion = new ArrayList<OtTareaRealizacion>();
		}
		finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()){
				db.close();
			}
		}
		
		return listaOtTareaRealizacion;
	}
	
	/**
	 * The column name is concatenated into the SQL as given, so columna must be a column of this
	 * table; here it is only ever "referencia".
	 */
	private List<OtTareaRealizacion> selectOtTareaRealizacionByProperty(String columna, String value){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<OtTareaRealizacion> listaOtTareaRealizacion = new ArrayList<OtTareaRealizacion>();
		OtTareaRealizacion realizacion;
		try {
			// El valor se pasa como parámetro enlazado
			String SELECT = "SELECT * FROM fama_app_ot_tarea_realizacion WHERE " + columna + " = ?";
			db = bdLocal.getReadableDatabase();
			// On Android, a null value in the bind arguments throws, which the catch below turns
			// into an empty list.
			cursor = db.rawQuery(SELECT, new String[]{value});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					realizacion = getOtTareaRealizacionFromCursor(cursor);
					if (realizacion != null) {
						listaOtTareaRealizacion.add(realizacion);
					}
				}

			}
		} catch (Exception e) {
			listaOtTareaRealizacion = new ArrayList<OtTareaRealizacion>();
		}
		finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()){
				db.close();
			}
		}
		
		return listaOtTareaRealizacion;
	}
	
	private Boolean updateOtTareaRealizacion(OtTareaRealizacion realizacion){
		Boolean result = false;
		SQLiteDatabase db = null;		
		ContentValues values;
		try {
			values = new ContentValues();
			// The id is written back as well, so the row keeps the same key after the update.
			values.put("id", realizacion.getId());
			values.put("nombre",realizacion.getNombre());
			values.put("referencia",realizacion.getReferencia());
			values.put("descripcion",realizacion.getDescripcion());
			db = bdLocal.getWritableDatabase();

			// Save only reaches this point with a non-null id that matched a stored row, so the
			// concatenated where clause names a real key.
			int filasActualizadas = db.update("fama_app_ot_tarea_realizacion", values, "id = " + realizacion.getId(), null);

			// True only when exactly one row changed; zero rows, for example when the row was
			// deleted since the lookup, gives false.
			result = (filasActualizadas == 1);

		} catch (Exception e) {
			result = false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return result;
	}
	
	private Boolean insertOtTareaRealizacion(OtTareaRealizacion realizacion){
		Boolean result = false;
		SQLiteDatabase db = null;
		ContentValues values;
		try {
			values = new ContentValues();
			values.put("id", realizacion.getId());
			values.put("nombre",realizacion.getNombre());
			values.put("referencia",realizacion.getReferencia());
			values.put("descripcion",realizacion.getDescripcion());
			db = bdLocal.getWritableDatabase();

			// Android's insert returns -1 instead of throwing when the row is rejected, such as on
			// a constraint conflict with an existing id.
			long idInsertado = db.insert("fama_app_ot_tarea_realizacion", null, values);

			result = (idInsertado != -1);

		} catch (Exception e) {
			result = false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return result;
	}

	@Override
	public Boolean deleteAllOtTareaRealizacion() {
		SQLiteDatabase db = null;
		int filasBorradas = -1;
		Boolean result = false;
		
		try {
			db = bdLocal.getWritableDatabase();
			filasBorradas = db.delete("fama_app_ot_tarea_realizacion", null, null);
			// Clearing an already empty table deletes zero rows and returns false, so false alone
			// does not tell an empty table from an error.
			result = (filasBorradas >= 1);
		} catch (Exception e) {
			result = false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return result;
	}
}
