/*
 * Maps one row of FAMA_APP_CATEGORIA_SOLICITUD_OT (ID, NOMBRE, DESCRIPCION) onto this object's
 * fields and back. select loads the fields by ID, and insert adds a row and keeps the generated
 * ID. update and delete then act on the row whose ID is held in the id field. Each method takes an
 * SQLiteDatabase that the caller opens and closes.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.CategoriaSolicitudOtDao;

public class CategoriaSolicitudSQLiteOtDao implements CategoriaSolicitudOtDao	{
	
	Long id;
	String nombre;
	String descripcion;
	
	/**
	 * The fields are overwritten only when exactly one row matches. When no row matches, they keep
	 * whatever they held before.
	 */
	public void select(Long idBuscado, SQLiteDatabase db)	{
		String columnaPK = "ID";
		
		String sql = "SELECT * FROM FAMA_APP_CATEGORIA_SOLICITUD_OT WHERE " + columnaPK + " = " + idBuscado;
		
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
		// The row ID returned by SQLiteDatabase.insert becomes id, so later update or delete calls
		// target this row. On failure that call returns -1.
		this.id = db.insert("FAMA_APP_CATEGORIA_SOLICITUD_OT", null, values);				
	}
	
	public void update (SQLiteDatabase db)	{
		String sql = "UPDATE FAMA_APP_CATEGORIA_SOLICITUD_OT";
		sql += " SET NOMBRE = ";
		// A null or empty name is written as SQL NULL. Any other name is quoted with each single
		// quote doubled, so O'Brien becomes 'O''Brien'. Both branches supply the comma before
		// DESCRIPCION.
		sql += (this.nombre == null || this.nombre.isEmpty()) ? "null, ":"'" + this.nombre.replace("'", "''") + "',"; 
		sql += " DESCRIPCION = ";
		sql += (this.descripcion==null || this.descripcion.isEmpty()) ? "null":"'" + this.descripcion.replace("'", "''") + "'";
		sql += " WHERE ID = " + this.id;
		
		db.execSQL(sql);
	}
	
	public void delete (SQLiteDatabase db)	{
		String sql = "DELETE FROM FAMA_APP_CATEGORIA_SOLICITUD_OT WHERE ID = " + this.id;
		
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
