/*
 * Keeps one row of FAMA_APP_CONSTANTE (ID, NOMBRE, DESCRIPCION) in fields. select loads them by
 * ID, and insert writes a new row and stores its generated ID. update and delete use the ID held
 * in id. The caller supplies the open SQLiteDatabase for every call.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.ConstanteDao;

public class ConstanteSQLiteDao implements ConstanteDao {
	
	Long id;
	String nombre;
	String descripcion;
	
	/**
	 * Fields change only on an exact single-row match. When no row matches, the previous values
	 * stay in place.
	 */
	public void select(Long idBuscado, SQLiteDatabase db)	{
		String columnaPK = "ID";
		
		String sql = "SELECT * FROM FAMA_APP_CONSTANTE WHERE " + columnaPK + " = " + idBuscado;
		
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
		// The generated row ID is kept for later update and delete calls. SQLiteDatabase.insert
		// returns -1 if the row could not be written.
		this.id = db.insert("FAMA_APP_CONSTANTE", null, values);				
	}
	
	public void update (SQLiteDatabase db)	{
		String sql = "UPDATE FAMA_APP_CONSTANTE";
		sql += " SET NOMBRE = ";
		// A null or empty string becomes SQL NULL. Otherwise each single quote is doubled inside
		// the quoted literal, so it's becomes 'it''s'. The comma that separates this assignment
		// from the DESCRIPCION assignment comes from whichever branch is taken.
		sql += (this.nombre == null || this.nombre.isEmpty()) ? "null, ":"'" + this.nombre.replace("'", "''") + "',"; 
		sql += " DESCRIPCION = ";
		sql += (this.descripcion==null || this.descripcion.isEmpty()) ? "null":"'" + this.descripcion.replace("'", "''") + "'";
		sql += " WHERE ID = " + this.id;
		
		db.execSQL(sql);
	}
	
	public void delete (SQLiteDatabase db)	{
		String sql = "DELETE FROM FAMA_APP_CONSTANTE WHERE ID = " + this.id;
		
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
