/*
 * Each instance holds the values of one task row in FAMA_APP_OT_TAREA and also reads and writes
 * that row. select fills the fields from the row with a given ID_TAREA, and insert, update and
 * delete write the fields back; all four work on a database the caller passes in.
 * obtenerTareasDeOt instead opens its own readable database through the BDLocal built by the
 * Context constructor. It turns each row into a new instance through getOtTareaFromCursor.
 * Instances built that way carry no Context or BDLocal, so only an instance made with the Context
 * constructor can list tasks.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.objetos.OtTareaRealizacion;

import java.util.ArrayList;
import java.util.List;

public class OtTareaSQLiteDao implements OtTareaDao {
	private Long id;
	private Long idOt;
	private String unidadMedida;
	private String nombre;
	private Double valorLectura;
	private Double maximo;
	private Double minimo;
	private String normativa;
	private String elemento;
	private String requiereLectura;
	private Integer orden;
	/**
	 * Only this object's id reaches the table, in column id_ot_tarea_realizacion. A null object or
	 * a null id is written as NULL.
	 */
	private OtTareaRealizacion otTareaRealizacion;
	private String realizada;
	private String observaciones;
	public static int MIN_ORDEN;
	/**
	 * Stands in for a NULL ORDEN when sorting in obtenerTareasDeOt. It is not final, so changing
	 * it moves unordered tasks relative to ordered ones.
	 */
	public static int MAX_ORDEN = 99999;
	/**
	 * Used only by getOtTareaFromCursor to build the realization DAO. It stays null unless the
	 * Context constructor ran.
	 */
	private Context context;
	
	private BDLocal bdLocal;
	
	/**
	 * Leaves context and bdLocal null. select, insert, update and delete still work because they
	 * receive the database from the caller.
	 */
	public OtTareaSQLiteDao() {
		
	}
	
	public OtTareaSQLiteDao(Context context) {
		this.context = context;
		this.bdLocal = new BDLocal(context);
	}
	
	/**
	 * Used for instances built from cursor rows. It sets every column value but leaves context and
	 * bdLocal null.
	 */
	public OtTareaSQLiteDao(Long id, Long idOt, String unidadMedida, String nombre, Double valorLectura, Double maximo,
			Double minimo, String normativa, String elemento, String requiereLectura, Integer orden, 
			OtTareaRealizacion otTareaRealizacion, String realizada, String observaciones) {
		super();
		this.id = id;
		this.idOt = idOt;
		this.unidadMedida = unidadMedida;
		this.nombre = nombre;
		this.valorLectura = valorLectura;
		this.maximo = maximo;
		this.minimo = minimo;
		this.normativa = normativa;
		this.elemento = elemento;
		this.requiereLectura = requiereLectura;
		this.orden = orden;
		this.otTareaRealizacion = otTareaRealizacion;
		this.realizada = realizada;
		this.observaciones = observaciones;
	}

	@Override
	public void select(Long id, SQLiteDatabase db) {
		String SQLSelect =
				"SELECT * " + 
				  "FROM FAMA_APP_OT_TAREA " + 
				 "WHERE ID_TAREA = " + id;
		
		Cursor c = db.rawQuery(SQLSelect, null);
        c.moveToFirst();

        // Fields are replaced only when exactly one row matches. With zero rows, the instance
        // keeps whatever it held before.
        if(c.getCount() == 1){
        	this.id = c.getLong( c.getColumnIndex("ID_TAREA") );
        	this.idOt = c.getLong( c.getColumnIndex("ID_OT") );
        	this.unidadMedida = c.getString( c.getColumnIndex("UNIDAD_MEDIDA") );
        	this.nombre = c.getString( c.getColumnIndex("NOMBRE") );
        	// The isNull check keeps a missing reading as null, instead of whatever number
        	// getDouble would return for a NULL column.
        	this.valorLectura = c.isNull( c.getColumnIndex("VALOR_LECTURA") ) ? null : c.getDouble( c.getColumnIndex("VALOR_LECTURA") );
        	this.maximo = c.isNull( c.getColumnIndex("MAXIMO") ) ? null : c.getDouble( c.getColumnIndex("MAXIMO") );
        	this.minimo = c.isNull( c.getColumnIndex("MINIMO") ) ? null : c.getDouble( c.getColumnIndex("MINIMO") );
        	this.normativa = c.getString( c.getColumnIndex("NORMATIVA") );
        	this.elemento = c.getString( c.getColumnIndex("ELEMENTO") );
        	this.requiereLectura = c.getString( c.getColumnIndex("REQUIERE_LECTURA") );
        	this.orden = c.isNull( c.getColumnIndex("ORDEN") ) ? null : c.getInt( c.getColumnIndex("ORDEN") );
        	// The link is read as a String, so a NULL column becomes the text "null" in the lookup
        	// query. "id = null" matches nothing, and the realization ends up null.
        	this.otTareaRealizacion = selectOtTareaRealizacionById(db, 
        			c.getString( c.getColumnIndex("id_ot_tarea_realizacion") ));
        	this.realizada = c.getString( c.getColumnIndex("realizada") );
        	this.observaciones = c.getString( c.getColumnIndex("observaciones") );
        }
        
        c.close();
	}
	
	/* Construye una tarea nueva con los datos de la fila actual del cursor; null si falla la lectura */
	private OtTareaDao getOtTareaFromCursor(Cursor c) {
		OtTareaSQLiteDao otTarea = null;
		
        try{
        	// Built from this instance's context, which is set only when this DAO came from the
        	// Context constructor.
        	OtTareaRealizacionSQLiteDao otTareaRealizacionDao = new OtTareaRealizacionSQLiteDao(context);
        	Long id = c.getLong( c.getColumnIndex("ID_TAREA") );
        	Long idOt = c.getLong( c.getColumnIndex("ID_OT") );
        	String unidadMedida = c.getString( c.getColumnIndex("UNIDAD_MEDIDA") );
        	String nombre = c.getString( c.getColumnIndex("NOMBRE") );
        	Double valorLectura = c.isNull( c.getColumnIndex("VALOR_LECTURA") ) ? null : c.getDouble( c.getColumnIndex("VALOR_LECTURA") );
        	Double maximo = c.isNull( c.getColumnIndex("MAXIMO") ) ? null : c.getDouble( c.getColumnIndex("MAXIMO") );
        	Double minimo = c.isNull( c.getColumnIndex("MINIMO") ) ? null : c.getDouble( c.getColumnIndex("MINIMO") );
        	String normativa = c.getString( c.getColumnIndex("NORMATIVA") );
        	String elemento = c.getString( c.getColumnIndex("ELEMENTO") );
        	String requiereLectura = c.getString( c.getColumnIndex("REQUIERE_LECTURA") );
        	Integer orden = c.isNull( c.getColumnIndex("ORDEN") ) ? null : c.getInt( c.getColumnIndex("ORDEN") );
        	OtTareaRealizacion otTareaRealizacion = 
        			otTareaRealizacionDao.getOtTareaRealizacionById(
        			c.getLong( c.getColumnIndex("id_ot_tarea_realizacion") ));       
        	String realizada = c.getString( c.getColumnIndex("realizada") );
        	String observaciones = c.getString( c.getColumnIndex("observaciones") );
        	
        	otTarea = new OtTareaSQLiteDao(id, idOt, unidadMedida, nombre, valorLectura, maximo, minimo, normativa, elemento, 
            		requiereLectura, orden, otTareaRealizacion, realizada, observaciones);
        } catch(Exception e) {
        	otTarea = null;
        }
        
		return otTarea;
	}

	@Override
	public void insert(SQLiteDatabase db) {
		// Collapses the realization to its id. Both a missing object and an object without an id
		// store NULL.
		Long idOtTareaRealizacion = (otTareaRealizacion != null) && 
				(otTareaRealizacion.getId() != null) ? otTareaRealizacion.getId() : null;
		
		ContentValues val = new ContentValues();
		// ID_TAREA is written from this.id, so the caller must set the id before inserting. The
		// value returned by db.insert is not read, and this.id stays as set.
		val.put("ID_TAREA", this.id);
        val.put("ID_OT", this.idOt);
        val.put("UNIDAD_MEDIDA", this.unidadMedida);
        val.put("NOMBRE", this.nombre);
        val.put("VALOR_LECTURA", this.valorLectura);
        val.put("MAXIMO", this.maximo);
        val.put("MINIMO", this.minimo);
        val.put("NORMATIVA", this.normativa);
        val.put("ELEMENTO", this.elemento);
        val.put("REQUIERE_LECTURA", this.requiereLectura);
        val.put("ORDEN", this.orden);
        val.put("id_ot_tarea_realizacion", idOtTareaRealizacion);
        val.put("realizada", this.realizada);
        val.put("observaciones", this.observaciones);
        
	    db.insert("FAMA_APP_OT_TAREA", null, val);
	}

	@Override
	public void update(SQLiteDatabase db) {
		Long idOtTareaRealizacion = (otTareaRealizacion != null) && 
				(otTareaRealizacion.getId() != null) ? otTareaRealizacion.getId() : null;
		
		ContentValues val = new ContentValues();
        // ID_TAREA is left out of the values, so the key never changes. The row to change is
        // chosen by this.id in the where clause.
        val.put("ID_OT", this.idOt);
        val.put("UNIDAD_MEDIDA", this.unidadMedida);
        val.put("NOMBRE", this.nombre);
        val.put("VALOR_LECTURA", this.valorLectura);
        val.put("MAXIMO", this.maximo);
        val.put("MINIMO", this.minimo);
        val.put("NORMATIVA", this.normativa);
        val.put("ELEMENTO", this.elemento);
        val.put("REQUIERE_LECTURA", this.requiereLectura);
        val.put("ORDEN", this.orden);
        val.put("id_ot_tarea_realizacion", idOtTareaRealizacion);
        val.put("realizada", this.realizada);
        val.put("observaciones", this.observaciones);
        
        db.update("FAMA_APP_OT_TAREA", val, "ID_TAREA = " + this.id, null);		
	}

	@Override
	public void delete(SQLiteDatabase db) {
		// Deletes by this.id. With a null id, the condition "= null" matches no row.
		db.execSQL("DELETE FROM FAMA_APP_OT_TAREA WHERE ID_TAREA = " + this.id);
	}

	@Override
	public Long getId() {
		return id;
	}
	@Override
	public Long getIdOt() {
		return idOt;
	}
	@Override
	public String getUnidadMedida() {
		return unidadMedida;
	}
	@Override
	public String getNombre() {
		return nombre;
	}
	@Override
	public Double getValorLectura() {
		return valorLectura;
	}
	@Override
	public Double getMaximo() {
		return maximo;
	}
	@Override
	public Double getMinimo() {
		return minimo;
	}
	@Override
	public String getNormativa() {
		return normativa;
	}
	@Override
	public String getElemento() {
		return elemento;
	}
	@Override
	public String getRequiereLectura() {
		return requiereLectura;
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
	public void setUnidadMedida(String unidadMedida) {
		this.unidadMedida = unidadMedida;
	}

	@Override
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public void setValorLectura(Double valorLectura) {
		this.valorLectura = valorLectura;
	}

	@Override
	public void setMaximo(Double maximo) {
		this.maximo = maximo;
	}

	@Override
	public void setMinimo(Double minimo) {
		this.minimo = minimo;
		
	}

	@Override
	public void setNormativa(String normativa) {
		this.normativa = normativa;
	}

	@Override
	public void setElemento(String elemento) {
		this.elemento = elemento;
	}

	@Override
	public void setRequiereLectura(String requiereLectura) {
		this.requiereLectura = requiereLectura;
	}

	@Override
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;		
	}	

	@Override
	public void setOrden(Integer orden) {
		this.orden = orden;		
	}

	@Override
	public void setOtTareaRealizacion(OtTareaRealizacion otTareaRealizacion) {
		this.otTareaRealizacion = otTareaRealizacion;
		
	}

	@Override
	public void setRealizada(String realizada) {
		this.realizada = realizada;		
	}

	@Override
	public String getRealizada() {
		return this.realizada;
	}

	@Override
	public Integer getOrden() {
		return this.orden;
	}

	@Override
	public OtTareaRealizacion getOtTareaRealizacion() {
		return this.otTareaRealizacion;
	}
	
	@Override
	public String getObservaciones() {
		return this.observaciones;
	}
	
	
	/* Selecciona la realización de tarea con el id indicado; null si no existe o falla la consulta */
	@Deprecated
	private OtTareaRealizacion selectOtTareaRealizacionById(SQLiteDatabase db, String id) {
		OtTareaRealizacion otTareaRealizacion = null;
		String SQLSelect = "SELECT * FROM fama_app_ot_tarea_realizacion WHERE id = " + id;
		Cursor c = null;
		
		try {
			c = db.rawQuery(SQLSelect, null);
			
			if (c != null && c.getCount() == 1) {
				c.moveToFirst();
				otTareaRealizacion = getOtTareaRealizacionFromCursor(c);
			}
		} catch (Exception e) {
			
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		
		return otTareaRealizacion;
	}
	
	/* Construye una realización de tarea con los datos de la fila actual del cursor */
	@Deprecated
	private OtTareaRealizacion getOtTareaRealizacionFromCursor(Cursor c) {
		OtTareaRealizacion otTareaRealizacion = null;
		
        try {
        	Long id = c.getLong( c.getColumnIndex("id"));
        	String nombre = c.getString( c.getColumnIndex("nombre"));
        	String referencia = c.getString( c.getColumnIndex("referencia"));
        	String descripcion = c.getString( c.getColumnIndex("descripcion"));
        	
        	otTareaRealizacion = new OtTareaRealizacion(id, nombre, referencia, descripcion);
        } catch (Exception e) {
        	otTareaRealizacion = null;
        }
        
		return otTareaRealizacion;
	}

	
	/* Devuelve las tareas de la OT indicada; null si falla la consulta */
	public List<OtTareaDao> obtenerTareasDeOt(Long idOt) {

		List<OtTareaDao> objetoList = null;
		String SQLSelect;
		
		SQLSelect = 					
				"SELECT * " +
				"FROM FAMA_APP_OT_TAREA " +
				"WHERE ID_OT = " + idOt;
		
		//Las tareas sin orden van al final, y a igual orden se ordena por nombre
		SQLSelect += " ORDER BY IFNULL(ORDEN," + MAX_ORDEN +") ASC" + ", NOMBRE ASC";
		
		objetoList = new ArrayList<OtTareaDao>();
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			// If bdLocal is null, this throws inside the try block, and the method returns null.
			db = bdLocal.getReadableDatabase();
			c = db.rawQuery(SQLSelect, null);
			
			if (c != null && c.getCount() > 0) {
				// A new cursor starts before the first row, so the first moveToNext lands on row
				// one.
				while (c.moveToNext()) {
					OtTareaDao otTarea = getOtTareaFromCursor(c);
					
					if (otTarea != null) {
						objetoList.add(otTarea);
					}
				}
			}
		} catch (Exception e) {
			objetoList = null;
			
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			
			// The database is closed only after the cursor, because the cursor reads through it.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return objetoList;
	}

}
