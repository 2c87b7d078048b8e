/*
 * Holds one row of FAMA_APP_USUARIO, which has an ID key plus a separate ID_USUARIO value, a name
 * and initials. A row is loaded by its key with select or by ID_USUARIO with selectByIdUsuario,
 * and both set the same four fields. insert writes those fields as a new row and keeps the
 * generated key in id, and update and delete then target that id.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.UsuarioDao;

public class UsuarioSQLiteDao implements UsuarioDao {

	Long id;
	/**
	 * Separate from id: id is the table key, while this value lives in the ID_USUARIO column and
	 * is what selectByIdUsuario searches.
	 */
	Long idUsuario;
	String nombre;
	String siglas;
	
	public void select(Long idBuscado, SQLiteDatabase connectionBD) {
		Cursor cursor = connectionBD.rawQuery("SELECT * FROM FAMA_APP_USUARIO WHERE ID = "+idBuscado,null);
		cursor.moveToFirst();
		if (cursor.getCount() == 1){
			id = cursor.getLong(cursor.getColumnIndex("ID"));
			idUsuario = cursor.getLong(cursor.getColumnIndex("ID_USUARIO"));
			nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
            siglas = cursor.getString(cursor.getColumnIndex("SIGLAS"));
		}
		cursor.close();		
	}

	public void insert(SQLiteDatabase connectionBD) {
		ContentValues contenidoConsulta = new ContentValues();
		contenidoConsulta.put("ID_USUARIO",idUsuario);
		contenidoConsulta.put("NOMBRE",nombre);
        contenidoConsulta.put("SIGLAS",siglas);
		Long idInsertado = connectionBD.insert("FAMA_APP_USUARIO", null, contenidoConsulta);
		this.id = idInsertado;		
	}

	public void update(SQLiteDatabase connectionBD) {
		String query = "UPDATE FAMA_APP_USUARIO";
		// A null idUsuario gives SET ID_USUARIO = null, while 42 gives SET ID_USUARIO = 42
		// followed by a comma.
		query += " SET ID_USUARIO = "+((idUsuario == null)?"null, ":idUsuario+",");
		query += " NOMBRE = "+((nombre != null && !nombre.isEmpty())?DatabaseUtils.sqlEscapeString(nombre)+",":"null, ");
        // Null or empty initials become SQL NULL. This is the last column, so no comma comes
        // before WHERE.
        query += " SIGLAS = "+((siglas != null && !siglas.isEmpty())?DatabaseUtils.sqlEscapeString(siglas):"null ");
		query += " WHERE ID = "+id;
		connectionBD.execSQL(query);		
	}

	public void delete(SQLiteDatabase connectionBD) {
		String query = "DELETE FROM FAMA_APP_USUARIO WHERE ID = "+id;
		connectionBD.execSQL(query);
	}

	public Long getId() {
		return id;
	}

	public Long getIdUsuario() {
		return idUsuario;
	}

	public String getNombre() {
		return nombre;
	}

	public String getSiglas() {
		return siglas;
	}

	public void setId(Long id) {
		this.id = id;		
	}

	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;		
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;		
	}

	public void setSiglas(String siglas) {
		this.siglas = siglas;		
	}
	
	public void selectByIdUsuario(Long idUsuarioBuscado, SQLiteDatabase connectionBD) {
		Cursor cursor = connectionBD.rawQuery("SELECT * FROM FAMA_APP_USUARIO WHERE ID_USUARIO = "+idUsuarioBuscado, null);
		cursor.moveToFirst();
		// If several rows share the searched ID_USUARIO, the count is not 1 and no field changes.
		if (cursor.getCount() == 1){
			id = cursor.getLong(cursor.getColumnIndex("ID"));
			idUsuario = cursor.getLong(cursor.getColumnIndex("ID_USUARIO"));
			nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
            siglas = cursor.getString(cursor.getColumnIndex("SIGLAS"));
		}	
		cursor.close();		
	}

}
