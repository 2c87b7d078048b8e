/*
 * Holds one FAMA_APP_OT_ARCHIVO row in fields: the link ID, its order, a file ID, a path and a
 * description. The row can be loaded by primary key, by order plus path, or by file ID, and each
 * lookup fills the same fields. insert adds the row and keeps its generated ID. update and delete
 * act on the row whose ID is held in id. Column reads go through UtilidadesPersistencia helpers,
 * and text written into SQL passes through escaparTextoBD. Each call runs on an SQLiteDatabase
 * that the caller supplies.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesPersistencia;

public class OtArchivoSQLiteDao implements OtArchivoDao {

    Long id;
    Long idOt;
    Long idFichero;
    /**
     * The value held in nombre is stored in and read from the PATH column, not a column called
     * NOMBRE.
     */
    String nombre;
    String descripcion;

    public void select(Long idBuscado, SQLiteDatabase db)	{
        String columnaPK = "ID";

        String sql = "SELECT * FROM FAMA_APP_OT_ARCHIVO WHERE " + columnaPK + " = " + idBuscado;

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        // The five fields are set only when exactly one row matches. Otherwise the earlier values
        // remain.
        if(cursor.getCount() == 1) {
            this.id = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID");
            this.idOt = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID_OT");
            this.idFichero = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID_FICHERO" );
            this.nombre = UtilidadesPersistencia.obtenerCampoStringDeCursor( cursor, "PATH" );
            this.descripcion = UtilidadesPersistencia.obtenerCampoStringDeCursor( cursor, "DESCRIPCION");
        }

        cursor.close();
    }

    public void insert (SQLiteDatabase db)	{
        ContentValues values = new ContentValues();
        values.put("ID_FICHERO", this.idFichero);
        values.put( "ID_OT", this.idOt);
        values.put( "PATH", this.nombre);
        values.put( "DESCRIPCION", this.descripcion );
        // insertOrThrow raises an SQLException when the row cannot be written, instead of
        // returning -1. In that case id is left unchanged.
        this.id = db.insertOrThrow("FAMA_APP_OT_ARCHIVO", null, values);
    }

    public void update (SQLiteDatabase db)	{
        String sql = "UPDATE FAMA_APP_OT_ARCHIVO";
        // A null ID becomes the SQL keyword null. Otherwise the number is inlined, e.g. idOt 7
        // gives "ID_OT = 7,".
        sql += " SET ID_OT = " + ((this.idOt == null) ? "null, " : this.idOt +  "," );
        sql += " ID_FICHERO = " + ((this.idFichero == null) ? "null, " : this.idFichero +  "," );
        // Any path or description for which isNullOrWhitespace holds is written as NULL. Other
        // text is escaped with escaparTextoBD and quoted. DESCRIPCION is the last assignment, so
        // it carries no trailing comma.
        sql += " PATH = " + ((UtilidadesFormateoDatos.isNullOrWhitespace( this.nombre ))  ? "null," : "'" + UtilidadesFormateoDatos.escaparTextoBD( this.nombre ) + "'," );
        sql += " DESCRIPCION = " + (( UtilidadesFormateoDatos.isNullOrWhitespace( this.descripcion ) ) ? "null" : "'" + UtilidadesFormateoDatos.escaparTextoBD( this.descripcion ) + "'");
        sql += " WHERE ID = " + this.id;

        db.execSQL(sql);
    }

    public void delete (SQLiteDatabase db)	{
        String sql = "DELETE FROM FAMA_APP_OT_ARCHIVO WHERE ID = " + this.id;

        db.execSQL(sql);
    }

    public Long getId() {
        return this.id;
    }

    @Override
    public Long getIdOt() {
        return this.idOt;
    }

    @Override
    public Long getIdFichero() {
        return this.idFichero;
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

    @Override
    public void setIdOt(Long idOt) {
        this.idOt = idOt;
    }

    @Override
    public void setIdFichero(Long idFichero) {
        this.idFichero = idFichero;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public void selectByIdOtAndNombre(Long idOtBuscado, String nombreBuscado, SQLiteDatabase baseDatos) {
        Cursor cursor = baseDatos.rawQuery( "SELECT * FROM FAMA_APP_OT_ARCHIVO WHERE ID_OT = " + idOtBuscado + " AND PATH = '" + UtilidadesFormateoDatos.escaparTextoBD( nombreBuscado ) + "'", null );
        cursor.moveToFirst();

        // If more than one row shares this order and path, the count is not 1 and the fields stay
        // as they were.
        if( cursor.getCount() == 1 ){
            this.id = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID" );
            this.idOt = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID_OT");
            this.idFichero = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID_FICHERO" );
            this.nombre = UtilidadesPersistencia.obtenerCampoStringDeCursor( cursor, "PATH" );
            this.descripcion = UtilidadesPersistencia.obtenerCampoStringDeCursor( cursor, "DESCRIPCION");
        }

        cursor.close();
    }

    @Override
    public void selectByIdFichero(Long idFicheroBuscado, SQLiteDatabase baseDatos) {
        Cursor cursor = baseDatos.rawQuery( "SELECT * FROM FAMA_APP_OT_ARCHIVO WHERE ID_FICHERO = " + idFicheroBuscado , null );
        cursor.moveToFirst();

        if( cursor.getCount() == 1 ){
            this.id = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID" );
            this.idOt = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID_OT");
            this.idFichero = UtilidadesPersistencia.obtenerCampoLongDeCursor( cursor, "ID_FICHERO" );
            this.nombre = UtilidadesPersistencia.obtenerCampoStringDeCursor( cursor, "PATH" );
            this.descripcion = UtilidadesPersistencia.obtenerCampoStringDeCursor( cursor, "DESCRIPCION");
        }

        cursor.close();
    }
}
