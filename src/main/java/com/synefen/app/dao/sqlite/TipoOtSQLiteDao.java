/*
 * Loads, stores, changes and removes one row of FAMA_APP_TIPO_OT through four fields kept on the
 * object. select fills the fields from the row with a given ID. insert saves them as a new row and
 * keeps the generated key in id. update and delete work on the row that id names when they run.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.TipoOtDao;

public class TipoOtSQLiteDao implements TipoOtDao {
	
	Long id;
	String nombre;
	String descripcion;
	Long idCategoriaSolicitudOt;
	
	public void select(Long idBuscado, SQLiteDatabase connectionBD) {
		Cursor cursor = connectionBD.rawQuery("SELECT * FROM FAMA_APP_TIPO_OT WHERE ID = "+idBuscado, null);
		cursor.moveToFirst();
		// The fields are assigned only when exactly one row matches. Otherwise they keep their
		// previous values.
		if (cursor.getCount() == 1){
			id = cursor.getLong(cursor.getColumnIndex("ID"));
			nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
            descripcion = cursor.getString(cursor.getColumnIndex("DESCRIPCION"));
            idCategoriaSolicitudOt = cursor.getLong(cursor.getColumnIndex("ID_CATEGORIA_SOLICITUD_OT"));
		}
		cursor.close();		
	}

	public void insert(SQLiteDatabase connectionBD) {
		ContentValues contenidoConsulta = new ContentValues();
		contenidoConsulta.put("NOMBRE",nombre);
        contenidoConsulta.put("DESCRIPCION",descripcion);
        contenidoConsulta.put("ID_CATEGORIA_SOLICITUD_OT",idCategoriaSolicitudOt);
		Long idInsertado = connectionBD.insert("FAMA_APP_TIPO_OT", null, contenidoConsulta);
		this.id = idInsertado;
	}

	public void update(SQLiteDatabase connectionBD) {
		String query = "UPDATE FAMA_APP_TIPO_OT";
		// A null or empty name is written as SQL NULL. Any other name is quoted by
		// sqlEscapeString.
		query += " SET NOMBRE = "+((nombre!=null && !nombre.isEmpty())?DatabaseUtils.sqlEscapeString(nombre)+",":"null, ");
        // No trailing comma here, because the next fragment starts with its own comma.
        query += " DESCRIPCION = "+((descripcion!=null && !descripcion.isEmpty())?DatabaseUtils.sqlEscapeString(descripcion):"null");
        // The category id is bound as the single ? argument of execSQL, so a null value is stored
        // as SQL NULL without special text.
        query += ", ID_CATEGORIA_SOLICITUD_OT = ?";
        query += " WHERE ID = "+id;
		connectionBD.execSQL(query, new Object[] { idCategoriaSolicitudOt });
	}

	public void delete(SQLiteDatabase connectionBD) {
		String query = "DELETE FROM FAMA_APP_TIPO_OT WHERE ID = "+id;
		connectionBD.execSQL(query);
	}

	public Long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
	public Long getIdCategoriaSolicitud(){
		return idCategoriaSolicitudOt;
	}

	public void setId(Long id) {
		this.id = id;		
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;		
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;		
	}
	
	public void setIdCategoriaSolicitud(Long idCategoriaSolicitudOt){
		this.idCategoriaSolicitudOt = idCategoriaSolicitudOt;
	}
}
