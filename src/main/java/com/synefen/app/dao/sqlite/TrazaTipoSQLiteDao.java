/*
 * Reads and writes one row of FAMA_APP_TRAZA_TIPO, which holds an ID key and a NOMBRE. select
 * copies the matching row into the fields, and insert stores NOMBRE and keeps the generated key.
 * update and delete act on the row that id currently names.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.TrazaTipoDao;

public class TrazaTipoSQLiteDao implements TrazaTipoDao {
	
	Long id;
	String nombre;
	
	public void select(Long idBuscado, SQLiteDatabase connectionBD) {
		Cursor cursor = connectionBD.rawQuery("SELECT * FROM FAMA_APP_TRAZA_TIPO WHERE ID = "+idBuscado, null);
		cursor.moveToFirst();
		if (cursor.getCount() == 1){
			id = cursor.getLong(cursor.getColumnIndex("ID"));
			nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
		}		
		cursor.close();		
	}

	public void insert(SQLiteDatabase connectionBD) {
		ContentValues contenidoConsulta = new ContentValues();
		contenidoConsulta.put("NOMBRE",nombre);
		Long idInsertado = connectionBD.insert("FAMA_APP_TRAZA_TIPO", null, contenidoConsulta);
		id = idInsertado;		
	}

	public void update(SQLiteDatabase connectionBD) {
		// Goes through ContentValues instead of hand-built SQL. An empty name is stored as an
		// empty string and a null one as NULL.
		ContentValues contenidoConsulta = new ContentValues();
		contenidoConsulta.put("NOMBRE",nombre);
		String condicionWhere = "ID = "+id;
		connectionBD.update("FAMA_APP_TRAZA_TIPO", contenidoConsulta, condicionWhere, null);
	}

	public void delete(SQLiteDatabase connectionBD) {
		String query = "DELETE FROM FAMA_APP_TRAZA_TIPO WHERE ID = "+id;
		connectionBD.execSQL(query);
	}

	public Long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setId(Long id) {
		this.id = id;		
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;		
	}

}
