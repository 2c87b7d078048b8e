/*
 * Holds one FAMA_APP_MENSAJE row in fields: the message ID, its order, sender, recipient user or
 * group, text, send and read dates, and a read flag. select fills the fields from a row by ID, and
 * insert writes them as a new row and keeps the generated ID. update rewrites every column of the
 * row whose ID is in id, and delete removes that row. Dates are stored as epoch milliseconds and
 * the read flag as 'S' or 'N'. Every method works on an SQLiteDatabase that the caller supplies.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.MensajeDao;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

import java.util.Date;

public class MensajesSQLiteDao implements MensajeDao {
	
	Long id;
	Long idOt;
	Long idUsuarioEmisor;
	Long idUsuarioDestino;
	Long idGrupoDestino;
	String descripcion;
	/**
	 * Both dates are persisted as Date.getTime() milliseconds, and null dates map to SQL NULL.
	 */
	Date fechaEnvio;
	Date fechaLectura;
	Boolean leido;
	
	public void select(Long idBuscado, SQLiteDatabase db)	{
		String columnaPK = "ID";
		
		String sql = "SELECT * FROM FAMA_APP_MENSAJE WHERE " + columnaPK + " = " + idBuscado;
		
		Cursor cursor = db.rawQuery(sql, null);
			
		cursor.moveToFirst();
				
		// Fields are replaced only when exactly one row matches. Otherwise they keep their earlier
		// values.
		if(cursor.getCount() == 1) {
			this.id = cursor.getLong(cursor.getColumnIndex("ID"));
			this.idOt = cursor.getLong(cursor.getColumnIndex("ID_OT"));
			this.idUsuarioEmisor = cursor.getLong(cursor.getColumnIndex("ID_USUARIO_EMISOR"));
			this.idUsuarioDestino = cursor.getLong(cursor.getColumnIndex("ID_USUARIO_DESTINO"));
			this.idGrupoDestino = cursor.getLong(cursor.getColumnIndex("ID_GRUPO_DESTINO"));
			this.descripcion = cursor.getString(cursor.getColumnIndex("DESCRIPCION"));
			// Only the date columns are checked with isNull first, so a NULL date stays null. A
			// value such as 1000 becomes new Date(1000).
			this.fechaEnvio = cursor.isNull(cursor.getColumnIndex("FECHA_ENVIO")) ? null : new Date(cursor.getLong( cursor.getColumnIndex("FECHA_ENVIO")));
			this.fechaLectura = cursor.isNull(cursor.getColumnIndex("FECHA_LECTURA")) ? null : new Date(cursor.getLong( cursor.getColumnIndex("FECHA_LECTURA")));
			// Any LEIDO value other than "S", including NULL or "N", loads as false.
			this.leido = "S".equals(cursor.getString(cursor.getColumnIndex("LEIDO"))) ? true: false;
		}
		
		cursor.close();
	}
	
	public void insert (SQLiteDatabase db)	{
		ContentValues values = new ContentValues();
		
		values.put("ID_OT", this.idOt);
		values.put("ID_USUARIO_EMISOR", this.idUsuarioEmisor);
		values.put("ID_USUARIO_DESTINO", this.idUsuarioDestino);
		values.put("ID_GRUPO_DESTINO", this.idGrupoDestino);
		values.put("DESCRIPCION", this.descripcion);
		// The dates are stored as milliseconds, matching how select reads them back.
		values.put("FECHA_ENVIO", (this.fechaEnvio == null) ? null : this.fechaEnvio.getTime());
		values.put("FECHA_LECTURA", (this.fechaLectura == null) ? null : this.fechaLectura.getTime());
		// The flag is written as "S" or "N", the same encoding that select maps back to a Boolean.
		values.put("LEIDO", (this.leido) ? "S" : "N");
		
		this.id = db.insert("FAMA_APP_MENSAJE", null, values);				
	}
	
	public void update (SQLiteDatabase db)	{
		String sql = "UPDATE FAMA_APP_MENSAJE";
		// Each null ID is written as the SQL keyword null. Otherwise the number is inlined, e.g.
		// idOt 42 gives "ID_OT = 42,".
		sql += " SET ID_OT = " + ((this.idOt == null) ? "null" : this.idOt) + ",";
		sql += " ID_USUARIO_EMISOR = " + ((this.idUsuarioEmisor == null) ? "null" : this.idUsuarioEmisor) + ",";
		sql += " ID_USUARIO_DESTINO = " + ((this.idUsuarioDestino == null) ? "null" : this.idUsuarioDestino) + ",";
		sql += " ID_GRUPO_DESTINO = " + ((this.idGrupoDestino == null) ? "null" : this.idGrupoDestino) + ",";
		// An empty description is treated like null and stored as NULL. Other text passes through
		// escaparTextoBD before being quoted.
		sql += " DESCRIPCION = " + ((this.descripcion == null || this.descripcion.isEmpty()) ? "null, ":"'" + UtilidadesFormateoDatos.escaparTextoBD( this.descripcion ) + "',"); 
		// A set date is inlined as its millisecond value, e.g. 1000 gives "FECHA_ENVIO = 1000,".
		sql += " FECHA_ENVIO = "+ ((this.fechaEnvio == null) ? "null, " : this.fechaEnvio.getTime() + ",");
		sql += " FECHA_LECTURA = "+ ((this.fechaLectura == null) ? "null, " : this.fechaLectura.getTime() + ",");		
		// LEIDO is the last assignment, so neither branch adds a comma before the WHERE clause. A
		// true flag gives LEIDO = 'S', and a null flag gives LEIDO = null.
		sql += (leido != null) ? " LEIDO = "+ ((this.leido) ? "'S" : "'N") + "'" : " LEIDO = null ";
		sql += " WHERE ID = " + this.id;
		
		db.execSQL(sql);
	}
	
	public void delete (SQLiteDatabase db)	{
		String sql = "DELETE FROM FAMA_APP_MENSAJE WHERE ID = " + this.id;
		
		db.execSQL(sql);
	}

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public Long getIdOt() {
		return this.idOt;
	}

	@Override
	public Long getIdUsuarioEmisor() {
		return this.idUsuarioEmisor;
	}

	@Override
	public Long getIdUsuarioDestino() {
		return this.idUsuarioDestino;
	}

	@Override
	public Long getIdGrupoDestino() {
		return this.idGrupoDestino;
	}

	@Override
	public String getDescripcion() {
		return this.descripcion;
	}

	@Override
	public Date getFechaEnvio() {
		return this.fechaEnvio;
	}

	@Override
	public Date getFechaLectura() {
		return this.fechaLectura;
	}

	@Override
	public Boolean getLeido() {
		return this.leido;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setIdOt(Long idOt) {
		this.idOt = idOt;
	}

	@Override
	public void setIdUsuarioEmisor(Long idUsuarioEmisor) {
		this.idUsuarioEmisor = idUsuarioEmisor;
	}

	@Override
	public void setIdUsuarioDestino(Long idUsuarioDestino) {
		this.idUsuarioDestino = idUsuarioDestino;
	}

	@Override
	public void setIdGrupoDestino(Long idGrupoDestino) {
		this.idGrupoDestino = idGrupoDestino;
	}

	@Override
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public void setFechaEnvio(Date fecha) {
		this.fechaEnvio = fecha;
	}

	@Override
	public void setFechaLectura(Date fechaLectura) {
		this.fechaLectura = fechaLectura;
	}

	@Override
	public void setLeido(Boolean leido) {
		this.leido = leido;
	}

}
