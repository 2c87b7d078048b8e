/*
 * Holds one row of FAMA_APP_ESTADO_OT (ID, NOMBRE, DESCRIPCION) in fields and moves it to and from
 * the database. select reads a row by ID into the fields, and insert stores the new row's ID in
 * id. update and delete use that ID. Every method runs against a database handle that the caller
 * passes in.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.EstadoOtDao;

public class EstadoOtSQLiteDao implements EstadoOtDao {
	
	Long id;
	String nombre;
	String descripcion;
	
	/**
	 * If the query finds zero rows, the fields are left untouched.
	 */
	public void select(Long idBuscado, SQLiteDatabase db)	{
		String columnaPK = "ID";
		
		String sql = "SELECT * FROM FAMA_APP_ESTADO_OT WHERE " + columnaPK + " = " + idBuscado;
		
		Cursor cursor = db.rawQuery(sql, null);
			
		cursor.moveToFirst();
				
		if(cursor.getCount() == 1) {
			this.id = cursor.getLong(cursor.getColumnIndex("ID"));
			this.nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
			this.descripcion = cursor.getString(cursor.getColumnIndex("DESCRIPCION"));
		}
		
		cursor.close();
	}
	
	public void insert (SQLiteDatabase db)	{
		ContentValues values = new ContentValues();
		values.put("NOMBRE", this.nombre);
		values.put("DESCRIPCION", this.descripcion);
		// id receives the new row ID, or -1 if SQLiteDatabase.insert fails.
		this.id = db.insert("FAMA_APP_ESTADO_OT", null, values);				
	}
	
	public void update (SQLiteDatabase db)	{
		String sql = "UPDATE FAMA_APP_ESTADO_OT";
		sql += " SET NOMBRE = ";
		// Empty and null names are both stored as NULL. Other names are quoted, with single quotes
		// doubled, e.g. D'Alba becomes 'D''Alba'. Both branches end with the separating comma.
		sql += (this.nombre == null || this.nombre.isEmpty()) ? "null, ":"'" + this.nombre.replace("'", "''") + "',"; 
		sql += " DESCRIPCION = ";
		sql += (this.descripcion==null || this.descripcion.isEmpty()) ? "null":"'" + this.descripcion.replace("'", "''") + "'";
		sql += " WHERE ID = " + this.id;
		
		db.execSQL(sql);
	}
	
	public void delete (SQLiteDatabase db)	{
		String sql = "DELETE FROM FAMA_APP_ESTADO_OT WHERE ID = " + this.id;
		
		db.execSQL(sql);
	}

	public Long getId() {
		return this.id;
	}

	public String getNombre() {
		return this.nombre;
	}

	public String getDescripcion() {
		return this.descripcion;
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

}
