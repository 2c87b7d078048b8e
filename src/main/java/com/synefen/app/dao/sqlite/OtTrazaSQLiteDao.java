/*
 * Each instance holds one row of FAMA_APP_OT_TRAZA and reads or writes it. select loads by the
 * local ID and selectByIdTraza by ID_OT_TRAZA, both on a database the caller supplies. insert
 * stores the generated row id in id, so a later update or delete on the same instance targets that
 * row. Dates travel as epoch milliseconds, and every write tags the observations with "(APP)".
 * eliminarUltimaOtTrazaCerradaDeOt opens its own writable database from BDLocal, so it needs the
 * Context constructor.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

import java.util.Date;

public class OtTrazaSQLiteDao implements OtTrazaDao {
	/**
	 * Local row id assigned by SQLite on insert. It is distinct from idOtTraza, which is a value
	 * the caller sets.
	 */
	Long id;
	Long idOtTraza;
	Long idOt;
	Long idUsuario;
	Long idTrazaTipo;
	Long idEstadoOt;
	/**
	 * Stored as Date.getTime() milliseconds and rebuilt with new Date(long) on select.
	 */
	Date fechaMovimiento;
	Date fechaEfecto;
	String subtipo;
	String observaciones;
	
    /**
     * Stays null with the no-arg constructor. eliminarUltimaOtTrazaCerradaDeOt then throws inside
     * its try block and returns false.
     */
    BDLocal bdLocal;
	
	public OtTrazaSQLiteDao() {
		
	}
	
	public OtTrazaSQLiteDao(Context context) {
		this.bdLocal = new BDLocal(context);
	}
	
	@Override
	public void select(Long id, SQLiteDatabase db) {
		String SQLSelect =
				"SELECT * " + 
				  "FROM FAMA_APP_OT_TRAZA " + 
				 "WHERE ID = " + id;
		
		Cursor c = db.rawQuery(SQLSelect, null);
        c.moveToFirst();

        // Fields change only when exactly one row matches. With zero rows, the previous values
        // remain.
        if(c.getCount() == 1){
        	this.id = c.getLong( c.getColumnIndex("ID") );
        	this.idOtTraza = c.getLong( c.getColumnIndex("ID_OT_TRAZA") );
        	this.idOt = c.getLong( c.getColumnIndex("ID_OT") );
        	this.idUsuario = c.getLong( c.getColumnIndex("ID_USUARIO") );
        	this.idTrazaTipo = c.getLong( c.getColumnIndex("ID_TRAZA_TIPO") );
        	this.idEstadoOt = c.getLong( c.getColumnIndex("ID_ESTADO_OT") );
        	// The isNull check keeps an absent date as null rather than turning it into a Date.
        	this.fechaMovimiento = c.isNull( c.getColumnIndex("FECHA_MOVIMIENTO") ) ? null : new Date( c.getLong( c.getColumnIndex("FECHA_MOVIMIENTO") ) );
        	this.fechaEfecto = c.isNull( c.getColumnIndex("FECHA_EFECTO") ) ? null : new Date( c.getLong( c.getColumnIndex("FECHA_EFECTO") ) );
        	this.subtipo = c.getString( c.getColumnIndex("SUBTIPO") );
        	this.observaciones = c.getString( c.getColumnIndex("OBSERVACIONES") );
        }
        
        c.close();
	}

	@Override
	public void insert(SQLiteDatabase db) {
		ContentValues val = new ContentValues();
		// ID is not supplied, so SQLite assigns it. The new id is read back below.
		val.put("ID_OT_TRAZA", this.idOtTraza);
        val.put("ID_OT", this.idOt);
        val.put("ID_USUARIO", this.idUsuario);
        val.put("ID_TRAZA_TIPO", this.idTrazaTipo);
        val.put("ID_ESTADO_OT", this.idEstadoOt);
        val.put("FECHA_MOVIMIENTO", this.fechaMovimiento == null ? null : this.fechaMovimiento.getTime());
        val.put("FECHA_EFECTO", this.fechaEfecto == null ? null : this.fechaEfecto.getTime());
        val.put("SUBTIPO", this.subtipo);
        
        //Las observaciones se guardan marcadas como generadas en la app
        val.put("OBSERVACIONES", crearObservacionesTrazaAPP(this.observaciones));
        
	    // db.insert returns the new row id, or -1 on error. So after a failed insert, id is -1.
	    this.id = db.insert("FAMA_APP_OT_TRAZA", null, val);
	}

	@Override
	public void update(SQLiteDatabase db) {
		ContentValues val = new ContentValues();
		val.put("ID_OT_TRAZA", this.idOtTraza);
        val.put("ID_OT", this.idOt);
        val.put("ID_USUARIO", this.idUsuario);
        val.put("ID_TRAZA_TIPO", this.idTrazaTipo);
        val.put("ID_ESTADO_OT", this.idEstadoOt);
        val.put("FECHA_MOVIMIENTO", this.fechaMovimiento == null ? null : this.fechaMovimiento.getTime());
        val.put("FECHA_EFECTO", this.fechaEfecto == null ? null : this.fechaEfecto.getTime());
        val.put("SUBTIPO", this.subtipo);
        
        //Las observaciones se guardan marcadas como generadas en la app
        val.put("OBSERVACIONES", crearObservacionesTrazaAPP(this.observaciones));
        
        // Targets the row by the local ID, so the instance must have been inserted or loaded
        // first.
        db.update("FAMA_APP_OT_TRAZA", val, "ID = " + this.id, null);
	}

	@Override
	public void delete(SQLiteDatabase db) {
		db.execSQL("DELETE FROM FAMA_APP_OT_TRAZA WHERE ID = " + this.id);
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public Long getIdOtTraza() {
		return idOtTraza;
	}

	@Override
	public Long getIdOt() {
		return idOt;
	}

	@Override
	public Long getIdUsuario() {
		return idUsuario;
	}

	@Override
	public Long getIdTrazaTipo() {
		return idTrazaTipo;
	}

	@Override
	public Long getIdEstadoOt() {
		return idEstadoOt;
	}

	@Override
	public Date getFechaMovimiento() {
		return fechaMovimiento;
	}

	@Override
	public Date getFechaEfecto() {
		return fechaEfecto;
	}

	@Override
	public String getSubtipo() {
		return subtipo;
	}

	@Override
	public String getObservaciones() {
		return observaciones;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
		
	}

	@Override
	public void setIdOtTraza(Long idOtTraza) {
		this.idOtTraza = idOtTraza;		
	}

	@Override
	public void setIdOt(Long idOt) {
		this.idOt = idOt;		
	}

	@Override
	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;	
	}

	@Override
	public void setIdTrazaTipo(Long idTrazaTipo) {
		this.idTrazaTipo = idTrazaTipo;		
	}

	@Override
	public void setIdEstadoOt(Long idEstadoOt) {
		this.idEstadoOt = idEstadoOt;		
	}

	@Override
	public void setFechaMovimiento(Date fechaMovimiento) {
		this.fechaMovimiento = fechaMovimiento;		
	}

	@Override
	public void setFechaEfecto(Date fechaEfecto) {
		this.fechaEfecto = fechaEfecto;		
	}

	@Override
	public void setSubtipo(String subtipo) {
		this.subtipo = subtipo;		
	}

	@Override
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	
	/* Carga la traza a partir de su ID_OT_TRAZA */
	@Override
	public void selectByIdTraza(Long id, SQLiteDatabase db) {
		String SQLSelect =
				"SELECT * " + 
				  "FROM FAMA_APP_OT_TRAZA " + 
				 "WHERE ID_OT_TRAZA = " + id;
		
		Cursor c = db.rawQuery(SQLSelect, null);
        c.moveToFirst();

        if(c.getCount() == 1){
        	this.id = c.getLong( c.getColumnIndex("ID") );
        	this.idOtTraza = c.getLong( c.getColumnIndex("ID_OT_TRAZA") );
        	this.idOt = c.getLong( c.getColumnIndex("ID_OT") );
        	this.idUsuario = c.getLong( c.getColumnIndex("ID_USUARIO") );
        	this.idTrazaTipo = c.getLong( c.getColumnIndex("ID_TRAZA_TIPO") );
        	this.idEstadoOt = c.getLong( c.getColumnIndex("ID_ESTADO_OT") );
        	this.fechaMovimiento = c.isNull( c.getColumnIndex("FECHA_MOVIMIENTO") ) ? null : new Date( c.getLong( c.getColumnIndex("FECHA_MOVIMIENTO") ) );
        	this.fechaEfecto = c.isNull( c.getColumnIndex("FECHA_EFECTO") ) ? null : new Date( c.getLong( c.getColumnIndex("FECHA_EFECTO") ) );
        	this.subtipo = c.getString( c.getColumnIndex("SUBTIPO") );
        	this.observaciones = c.getString( c.getColumnIndex("OBSERVACIONES") );
        }
        
        c.close();
	}
	
	/* Borra la última traza en estado cerrada de la OT; devuelve si se borró alguna */
	@Override
	public Boolean eliminarUltimaOtTrazaCerradaDeOt(Long idOt) {
		Boolean borrada = false;
		SQLiteDatabase db = null;
				
		try {
			String whereOt = "ID_OT = " + idOt;
			String whereEstadoCerrada = "ID_ESTADO_OT = " + EstadoOtDao.CERRADA;
			
			// The subquery picks the highest ID among the closed traces of the OT. For example,
			// with closed traces 7 and 12, only 12 is deleted. With none, MAX is NULL, "ID = NULL"
			// matches nothing, and no row is deleted.
			String SQLwhere = "ID = (SELECT MAX(ID) FROM FAMA_APP_OT_TRAZA" + 
			                 " WHERE " + whereOt + " AND " + whereEstadoCerrada + ")";
			
			db = bdLocal.getWritableDatabase();
			int contadorResultados = db.delete("FAMA_APP_OT_TRAZA", SQLwhere , null);
			
			// db.delete returns the number of rows removed. Given the single-ID condition, it is 1
			// or 0.
			borrada = (contadorResultados > 0);

		} catch (Exception e) {
			borrada = false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return borrada;
	}
	
	/* Añade la marca "(APP)" a las observaciones si aún no la tienen */
	private static String crearObservacionesTrazaAPP(String observacionesPrevias) {
		String observaciones = observacionesPrevias;
		//si no vienen datos, se parte de una cadena vacía
		observaciones = UtilidadesFormateoDatos.isNullOrWhitespace(observaciones) ? "" : observaciones; 
		
		// A space is added before the tag only when there is earlier text. This avoids a leading
		// blank on "(APP)".
		observaciones = observaciones.contains("(APP)") ? observaciones : 
			observaciones + (!UtilidadesFormateoDatos.isNullOrWhitespace(observaciones) ? " " : "") +
			"(APP)";
		
		return observaciones;
	}

}
