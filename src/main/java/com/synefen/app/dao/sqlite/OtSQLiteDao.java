/*
 * Maps one row of the FAMA_APP_OT table in the local SQLite database to an object whose fields
 * mirror its columns, and reads, writes and deletes that row. A caller fills the fields with the
 * setters or with select or selectByIdOt, then calls insert, update or updateByIdOt; each of those
 * copies every field into ContentValues, storing dates as epoch milliseconds and leida as "S" or
 * "N". Two keys travel in the same object: id is the local row ID used by select and update, while
 * idOt is the ID_OT value used by selectByIdOt, updateByIdOt, delete and the file queries. Most
 * list methods query a child table by ID_OT and build one DAO per row from DaoAccessor's factory,
 * loading each with its own select. getEstadoOt, getTipoOt and getUsuarioOperario open and close
 * their own database from a Context instead of taking one.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.FactoryDao;
import com.synefen.app.dao.MensajeDao;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.dao.TipoOtDao;
import com.synefen.app.dao.UsuarioDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Mutable copy of one OT row rather than a stateless accessor: select fills the fields, the caller
 * may change them, and insert or update writes all of them back. The column lists in select,
 * selectByIdOt, insert, update and updateByIdOt must be kept in step, because each names every
 * column by its own string literal.
 */
public class OtSQLiteDao implements OtDao {

    //---------------------------------------------------------------------------------------------
    // ATRIBUTOS Y SETTERS
    //---------------------------------------------------------------------------------------------
    //Campos internos
    Long id;
    /**
     * Written to and read from PTE_SINC as plain text with no conversion; nothing in this class
     * sets or checks its value.
     */
    String pteSinc;
    /**
     * Kept in the LEIDA column as "S" for true and "N" for false. On reading, only an exact "S"
     * gives true, so "N", "s" or any other text gives false.
     */
    Boolean leida;
    /**
     * Written as milliseconds since the epoch. select rebuilds it with new Date(getLong) and no
     * isNull check, unlike the five date fields further down, which turn a NULL column into a null
     * Date.
     */
    Date ultimaFechaSinc;
    //Campos externos
    Long idOt;
    String asunto;
    /**
     * Used by getTipoOt as the key for TipoOtDao.select.
     */
    Long idTipoOt;
    String prioridad;
    String proveedor;
    /**
     * Used by getEstadoOt as the key for EstadoOtDao.select.
     */
    Long idEstadoOt;
    String comentariosTecnico;
    String observaciones;
    Long idUsuarioGestorResponsable;
    Long idGrupoGestor;
    String grupoGestor;
    Long idGrupoTecnicos;
    String grupoTecnicos;
    Long idUsuarioResponsableGt;
    /**
     * Stored in ID_OPERARIO, but getUsuarioOperario looks up the user through idUsuarioOperario
     * and not through this field.
     */
    Long idOperario;
    String operario;
    /**
     * Key passed to UsuarioDao.selectByIdUsuario in getUsuarioOperario.
     */
    Long idUsuarioOperario;
    String espacioNombre;
    String espacioReferencia;
    String espacioSubespacio;
    String espacioDireccion;
    /**
     * Stored in ESPACIO_X and ESPACIO_Y. select reads them with getDouble and no isNull check, so
     * after a load they hold whatever the cursor returns for the column rather than null.
     */
    Double espacioX;
    Double espacioY;
    String contactoNombre;
    String contactoTelefono;
    String contactoEmail;
    String familia;
    String equipo;
    /**
     * The five dates below are written as epoch milliseconds, with a null Date written as NULL,
     * and read back as null when the column is NULL.
     */
    Date fechaCreacion;
    Date fechaInicioPrevista;
    Date fechaFinPrevista;
    Date fechaRealInicio;
    Date fechaRealFin;
    String gama;
    /**
     * Stored in X_FIN and Y_FIN, and read back with getDouble without an isNull check, the same
     * way as the space coordinates.
     */
    Double xFin;
    Double yFin;
    Double tiempoReal;

    /**
     * Stored in APP_SESION_BLOQ and read back with getLong. No method here interprets its value.
     */
    Long appSesionBloq;

    String comentariosResponsable;
    String descripcionTareas;
    /**
     * Like every other field, these private fields are persisted by insert and both updates and
     * loaded by both selects. They are reached from outside only through their getters and
     * setters.
     */
    private String datosObjetosOperaciones;
    private String comentariosGestor;
    private String servicioTipo;
    private String zona;
    /**
     * Its column is spelled in lower case, "rutinaria", in select, selectByIdOt, insert and both
     * updates, so renaming the column means changing all five literals.
     */
    private String rutinaria;

    @Override
    public Double getTiempoReal() {
        return tiempoReal;
    }

    /**
     * The value goes to TIEMPO_REAL on the next insert or update, and a null is put as NULL. Both
     * selects read it back with getDouble and no isNull check.
     */
    @Override
    public void setTiempoReal(Double tiempoReal) {
        this.tiempoReal = tiempoReal;
    }

    //---------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //---------------------------------------------------------------------------------------------
    @Override
    public void select(Long idBuscado, SQLiteDatabase bd) {

        // idBuscado is concatenated into the SQL. A null turns the condition into "ID = null",
        // which matches no row in SQL, so the fields keep their current values.
        Cursor c = bd.rawQuery("SELECT * FROM FAMA_APP_OT WHERE ID = " + idBuscado, null);
        // Positions the cursor on the first row before any get call. On an empty result it returns
        // false, and the count check below keeps the reads from running.
        c.moveToFirst();

        // Only exactly one matching row fills the fields. With zero rows nothing is assigned, so a
        // reused instance keeps the previous row's data after a miss.
        if (c.getCount() == 1) {
            id = c.getLong(c.getColumnIndex("ID"));
            pteSinc = c.getString(c.getColumnIndex("PTE_SINC"));
            // LEIDA must hold text in the row, since equals is called on the string getString
            // returns. Only "S" maps to true.
            leida = c.getString(c.getColumnIndex("LEIDA")).equals("S");
            // F_ULTIMA_SINC holds milliseconds; for example 86400000 becomes a Date one day after
            // the epoch start.
            ultimaFechaSinc = new Date(c.getLong(c.getColumnIndex("F_ULTIMA_SINC")));
            // Long columns such as this one are read with getLong and no isNull check. The boxed
            // fields are therefore set to what the cursor gives for the column, not to null. Only
            // the date columns below go through isNull.
            idOt = c.getLong(c.getColumnIndex("ID_OT"));
            asunto = c.getString(c.getColumnIndex("ASUNTO"));
            idTipoOt = c.getLong(c.getColumnIndex("ID_TIPO_OT"));
            idEstadoOt = c.getLong(c.getColumnIndex("ID_ESTADO_OT"));
            prioridad = c.getString(c.getColumnIndex("PRIORIDAD"));
            proveedor = c.getString(c.getColumnIndex("PROVEEDOR"));
            comentariosTecnico = c.getString(c.getColumnIndex("COMENTARIOS_TECNICO"));
            observaciones = c.getString(c.getColumnIndex("OBSERVACIONES"));
            idUsuarioGestorResponsable = c.getLong(c.getColumnIndex("ID_USUARIO_GESTOR_RESPONSABLE"));
            idGrupoGestor = c.getLong(c.getColumnIndex("ID_GRUPO_GESTOR"));
            grupoGestor = c.getString(c.getColumnIndex("GRUPO_GESTOR"));
            idGrupoTecnicos = c.getLong(c.getColumnIndex("ID_GRUPO_TECNICOS"));
            grupoTecnicos = c.getString(c.getColumnIndex("GRUPO_TECNICOS"));
            idUsuarioResponsableGt = c.getLong(c.getColumnIndex("ID_USUARIO_RESPONSABLE_GT"));
            operario = c.getString(c.getColumnIndex("OPERARIO"));
            idOperario = c.getLong(c.getColumnIndex("ID_OPERARIO"));
            idUsuarioOperario = c.getLong(c.getColumnIndex("ID_USUARIO_OPERARIO"));
            espacioNombre = c.getString(c.getColumnIndex("ESPACIO_NOMBRE"));
            espacioReferencia = c.getString(c.getColumnIndex("ESPACIO_REF"));
            espacioSubespacio = c.getString(c.getColumnIndex("ESPACIO_SUBESPACIO"));
            espacioDireccion = c.getString(c.getColumnIndex("ESPACIO_DIRECCION"));
            espacioX = c.getDouble(c.getColumnIndex("ESPACIO_X"));
            espacioY = c.getDouble(c.getColumnIndex("ESPACIO_Y"));
            contactoNombre = c.getString(c.getColumnIndex("CONTACTO_NOMBRE"));
            contactoTelefono = c.getString(c.getColumnIndex("CONTACTO_TELEFONO"));
            contactoEmail = c.getString(c.getColumnIndex("CONTACTO_EMAIL"));
            familia = c.getString(c.getColumnIndex("FAMILIA"));
            equipo = c.getString(c.getColumnIndex("EQUIPO"));
            // The isNull test keeps a NULL column distinct from a stored 0. NULL becomes a null
            // field, while 0 would become a Date at the epoch start.
            fechaCreacion = c.isNull(c.getColumnIndex("FECHA_CREACION")) ? null : new Date(c.getLong(c.getColumnIndex("FECHA_CREACION")));
            fechaInicioPrevista = c.isNull(c.getColumnIndex("FECHA_INICIO_PREVISTA")) ? null : new Date(c.getLong(c.getColumnIndex("FECHA_INICIO_PREVISTA")));
            fechaFinPrevista = c.isNull(c.getColumnIndex("FECHA_FIN_PREVISTA")) ? null : new Date(c.getLong(c.getColumnIndex("FECHA_FIN_PREVISTA")));
            fechaRealInicio = c.isNull(c.getColumnIndex("F_REAL_INICIO")) ? null : new Date(c.getLong(c.getColumnIndex("F_REAL_INICIO")));
            fechaRealFin = c.isNull(c.getColumnIndex("F_REAL_FIN")) ? null : new Date(c.getLong(c.getColumnIndex("F_REAL_FIN")));
            gama = c.getString(c.getColumnIndex("GAMA"));
            xFin = c.getDouble(c.getColumnIndex("X_FIN"));
            yFin = c.getDouble(c.getColumnIndex("Y_FIN"));
            tiempoReal = c.getDouble(c.getColumnIndex("TIEMPO_REAL"));
            appSesionBloq = c.getLong(c.getColumnIndex("APP_SESION_BLOQ"));

            comentariosResponsable = c.getString(c.getColumnIndex("COMENTARIOS_RESPONSABLE"));
            descripcionTareas = c.getString(c.getColumnIndex("DESCRIPCION_TAREAS"));
            datosObjetosOperaciones = c.getString(c.getColumnIndex("DATOS_OBJETOS_OPERACIONES"));

            comentariosGestor = c.getString(c.getColumnIndex("COMENTARIOS_GESTOR"));
            servicioTipo = c.getString(c.getColumnIndex("SERVICIO_TIPO"));

            zona = c.getString(c.getColumnIndex("ZONA"));
            // Looked up by the lower-case literal used when the row is written, so the lookup must
            // match insert and update.
            rutinaria = c.getString(c.getColumnIndex("rutinaria"));
        }
        // Runs after the if block, so the cursor is released both when a row was loaded and when
        // none matched.
        c.close();
    }

    @Override
    public void insert(SQLiteDatabase bd) {

        // Every field except id is put into args. The database assigns the row ID, and it comes
        // back as the return value of insert.
        ContentValues args = new ContentValues();
        args.put("PTE_SINC", pteSinc);
        // leida is unboxed by the conditional, so it must be set, by setLeida or a prior select,
        // before insert is called.
        args.put("LEIDA", leida ? "S" : "N");
        // The conditional's type is Long, so a null date is put as SQL NULL instead of being
        // unboxed. A set date is stored as its getTime() milliseconds.
        args.put("F_ULTIMA_SINC", ultimaFechaSinc == null ? null : ultimaFechaSinc.getTime());
        args.put("ID_OT", idOt);
        args.put("ASUNTO", asunto);
        args.put("ID_TIPO_OT", idTipoOt);
        args.put("PRIORIDAD", prioridad);
        args.put("PROVEEDOR", proveedor);
        args.put("ID_ESTADO_OT", idEstadoOt);
        args.put("COMENTARIOS_TECNICO", comentariosTecnico);
        args.put("OBSERVACIONES", observaciones);
        args.put("ID_USUARIO_GESTOR_RESPONSABLE", idUsuarioGestorResponsable);
        args.put("ID_GRUPO_GESTOR", idGrupoGestor);
        args.put("GRUPO_GESTOR", grupoGestor);
        args.put("ID_GRUPO_TECNICOS", idGrupoTecnicos);
        args.put("GRUPO_TECNICOS", grupoTecnicos);
        args.put("ID_USUARIO_RESPONSABLE_GT", idUsuarioResponsableGt);
        args.put("ID_OPERARIO", idOperario);
        args.put("OPERARIO", operario);
        args.put("ID_USUARIO_OPERARIO", idUsuarioOperario);
        args.put("ESPACIO_NOMBRE", espacioNombre);
        args.put("ESPACIO_REF", espacioReferencia);
        args.put("ESPACIO_SUBESPACIO", espacioSubespacio);
        args.put("ESPACIO_DIRECCION", espacioDireccion);
        args.put("ESPACIO_X", espacioX);
        args.put("ESPACIO_Y", espacioY);
        args.put("CONTACTO_NOMBRE", contactoNombre);
        args.put("CONTACTO_TELEFONO", contactoTelefono);
        args.put("CONTACTO_EMAIL", contactoEmail);
        args.put("FAMILIA", familia);
        args.put("EQUIPO", equipo);
        // Same null-to-NULL handling as F_ULTIMA_SINC for each of the five dates, matching the
        // isNull checks in select.
        args.put("FECHA_CREACION", fechaCreacion == null ? null : fechaCreacion.getTime());
        args.put("FECHA_INICIO_PREVISTA", fechaInicioPrevista == null ? null : fechaInicioPrevista.getTime());
        args.put("FECHA_FIN_PREVISTA", fechaFinPrevista == null ? null : fechaFinPrevista.getTime());
        args.put("F_REAL_INICIO", fechaRealInicio == null ? null : fechaRealInicio.getTime());
        args.put("F_REAL_FIN", fechaRealFin == null ? null : fechaRealFin.getTime());
        args.put("GAMA", gama);
        args.put("X_FIN", xFin);
        args.put("Y_FIN", yFin);
        args.put("TIEMPO_REAL", tiempoReal);
        args.put("APP_SESION_BLOQ", appSesionBloq);

        args.put("COMENTARIOS_RESPONSABLE", comentariosResponsable);
        args.put("DESCRIPCION_TAREAS", descripcionTareas);
        args.put("DATOS_OBJETOS_OPERACIONES", datosObjetosOperaciones);

        args.put("COMENTARIOS_GESTOR", comentariosGestor);
        args.put("SERVICIO_TIPO", servicioTipo);

        args.put("ZONA", zona);
        args.put("rutinaria", rutinaria);
        // SQLiteDatabase.insert returns the new row ID, or -1 when the row cannot be inserted.
        // Either value becomes id, which update then uses in its WHERE clause.
        id = bd.insert("FAMA_APP_OT", null, args);
    }

    @Override
    public void update(SQLiteDatabase bd) {

        // Puts the same columns as insert, so a column added in one of the three write methods has
        // to be added to the other two.
        ContentValues args = new ContentValues();
        args.put("PTE_SINC", pteSinc);
        // As in insert, leida is unboxed here and must not be null.
        args.put("LEIDA", leida ? "S" : "N");
        args.put("F_ULTIMA_SINC", ultimaFechaSinc == null ? null : ultimaFechaSinc.getTime());
        args.put("ID_OT", idOt);
        args.put("ASUNTO", asunto);
        args.put("ID_TIPO_OT", idTipoOt);
        args.put("PRIORIDAD", prioridad);
        args.put("PROVEEDOR", proveedor);
        args.put("ID_ESTADO_OT", idEstadoOt);
        args.put("COMENTARIOS_TECNICO", comentariosTecnico);
        args.put("OBSERVACIONES", observaciones);
        args.put("ID_USUARIO_GESTOR_RESPONSABLE", idUsuarioGestorResponsable);
        args.put("ID_GRUPO_GESTOR", idGrupoGestor);
        args.put("GRUPO_GESTOR", grupoGestor);
        args.put("ID_GRUPO_TECNICOS", idGrupoTecnicos);
        args.put("GRUPO_TECNICOS", grupoTecnicos);
        args.put("ID_USUARIO_RESPONSABLE_GT", idUsuarioResponsableGt);
        args.put("ID_OPERARIO", idOperario);
        args.put("OPERARIO", operario);
        args.put("ID_USUARIO_OPERARIO", idUsuarioOperario);
        args.put("ESPACIO_NOMBRE", espacioNombre);
        args.put("ESPACIO_REF", espacioReferencia);
        args.put("ESPACIO_SUBESPACIO", espacioSubespacio);
        args.put("ESPACIO_DIRECCION", espacioDireccion);
        args.put("ESPACIO_X", espacioX);
        args.put("ESPACIO_Y", espacioY);
        args.put("CONTACTO_NOMBRE", contactoNombre);
        args.put("CONTACTO_TELEFONO", contactoTelefono);
        args.put("CONTACTO_EMAIL", contactoEmail);
        args.put("FAMILIA", familia);
        args.put("EQUIPO", equipo);
        args.put("FECHA_CREACION", fechaCreacion == null ? null : fechaCreacion.getTime());
        args.put("FECHA_INICIO_PREVISTA", fechaInicioPrevista == null ? null : fechaInicioPrevista.getTime());
        args.put("FECHA_FIN_PREVISTA", fechaFinPrevista == null ? null : fechaFinPrevista.getTime());
        args.put("F_REAL_INICIO", fechaRealInicio == null ? null : fechaRealInicio.getTime());
        args.put("F_REAL_FIN", fechaRealFin == null ? null : fechaRealFin.getTime());
        args.put("GAMA", gama);
        args.put("X_FIN", xFin);
        args.put("Y_FIN", yFin);
        args.put("TIEMPO_REAL", tiempoReal);
        args.put("APP_SESION_BLOQ", appSesionBloq);

        args.put("COMENTARIOS_RESPONSABLE", comentariosResponsable);
        args.put("DESCRIPCION_TAREAS", descripcionTareas);
        args.put("DATOS_OBJETOS_OPERACIONES", datosObjetosOperaciones);

        args.put("COMENTARIOS_GESTOR", comentariosGestor);
        args.put("SERVICIO_TIPO", servicioTipo);

        args.put("ZONA", zona);
        args.put("rutinaria", rutinaria);
        // Changes only the row whose ID equals id, so id must come from select, insert or setId
        // first. A null id yields "ID = null", which changes no row.
        bd.update("FAMA_APP_OT", args, "ID = " + id, null);
    }

    @Override
    public void updateByIdOt(SQLiteDatabase bd) {

        // Same column set as update, but the target row is found by ID_OT instead of the local ID.
        ContentValues args = new ContentValues();
        args.put("PTE_SINC", pteSinc);
        args.put("LEIDA", leida ? "S" : "N");
        args.put("F_ULTIMA_SINC", ultimaFechaSinc == null ? null : ultimaFechaSinc.getTime());
        // ID_OT is written with the same value it is matched on below, so this call never moves a
        // row to another key.
        args.put("ID_OT", idOt);
        args.put("ASUNTO", asunto);
        args.put("ID_TIPO_OT", idTipoOt);
        args.put("PRIORIDAD", prioridad);
        args.put("PROVEEDOR", proveedor);
        args.put("ID_ESTADO_OT", idEstadoOt);
        args.put("COMENTARIOS_TECNICO", comentariosTecnico);
        args.put("OBSERVACIONES", observaciones);
        args.put("ID_USUARIO_GESTOR_RESPONSABLE", idUsuarioGestorResponsable);
        args.put("ID_GRUPO_GESTOR", idGrupoGestor);
        args.put("GRUPO_GESTOR", grupoGestor);
        args.put("ID_GRUPO_TECNICOS", idGrupoTecnicos);
        args.put("GRUPO_TECNICOS", grupoTecnicos);
        args.put("ID_USUARIO_RESPONSABLE_GT", idUsuarioResponsableGt);
        args.put("ID_OPERARIO", idOperario);
        args.put("OPERARIO", operario);
        args.put("ID_USUARIO_OPERARIO", idUsuarioOperario);
        args.put("ESPACIO_NOMBRE", espacioNombre);
        args.put("ESPACIO_REF", espacioReferencia);
        args.put("ESPACIO_SUBESPACIO", espacioSubespacio);
        args.put("ESPACIO_DIRECCION", espacioDireccion);
        args.put("ESPACIO_X", espacioX);
        args.put("ESPACIO_Y", espacioY);
        args.put("CONTACTO_NOMBRE", contactoNombre);
        args.put("CONTACTO_TELEFONO", contactoTelefono);
        args.put("CONTACTO_EMAIL", contactoEmail);
        args.put("FAMILIA", familia);
        args.put("EQUIPO", equipo);
        args.put("FECHA_CREACION", fechaCreacion == null ? null : fechaCreacion.getTime());
        args.put("FECHA_INICIO_PREVISTA", fechaInicioPrevista == null ? null : fechaInicioPrevista.getTime());
        args.put("FECHA_FIN_PREVISTA", fechaFinPrevista == null ? null : fechaFinPrevista.getTime());
        args.put("F_REAL_INICIO", fechaRealInicio == null ? null : fechaRealInicio.getTime());
        args.put("F_REAL_FIN", fechaRealFin == null ? null : fechaRealFin.getTime());
        args.put("GAMA", gama);
        args.put("X_FIN", xFin);
        args.put("Y_FIN", yFin);
        args.put("TIEMPO_REAL", tiempoReal);
        args.put("APP_SESION_BLOQ", appSesionBloq);

        args.put("COMENTARIOS_RESPONSABLE", comentariosResponsable);
        args.put("DESCRIPCION_TAREAS", descripcionTareas);
        args.put("DATOS_OBJETOS_OPERACIONES", datosObjetosOperaciones);

        args.put("COMENTARIOS_GESTOR", comentariosGestor);
        args.put("SERVICIO_TIPO", servicioTipo);

        args.put("ZONA", zona);
        args.put("rutinaria", rutinaria);
        // Every row whose ID_OT equals idOt gets the same values. A null idOt matches nothing.
        bd.update("FAMA_APP_OT", args, "ID_OT = " + idOt, null);
    }

    /**
     * Deletes the OT's tasks, trace entries and files before the OT row itself, so no child rows
     * remain for an OT row that is gone. All four statements use idOt, not id, so a null idOt
     * deletes nothing. They run as separate statements, so a caller that needs them to succeed or
     * fail together must run delete inside its own transaction.
     */
    @Override
    public void delete(SQLiteDatabase bd) {

        //Borrar Tareas de OT
        bd.execSQL("DELETE FROM FAMA_APP_OT_TAREA WHERE ID_OT = " + idOt);
        //Borrar Traza de OT
        bd.execSQL("DELETE FROM FAMA_APP_OT_TRAZA WHERE ID_OT = " + idOt);
        //Borrar Archivos de OT
        bd.execSQL("DELETE FROM FAMA_APP_OT_ARCHIVO WHERE ID_OT = " + idOt);
        //Borrar OT
        bd.execSQL("DELETE FROM FAMA_APP_OT WHERE ID_OT = " + idOt);
    }

    /**
     * The local row ID. It is -1 after an insert that failed, and it stays null until select,
     * selectByIdOt, insert or setId gives it a value.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getPteSinc() {
        return pteSinc;
    }

    /**
     * Null only if neither setLeida nor a select has given it a value. In that case insert and
     * both updates would try to unbox it.
     */
    @Override
    public Boolean getLeida() {
        return leida;
    }

    @Override
    public Date getUltimaFechaSinc() {
        return ultimaFechaSinc;
    }

    /**
     * The external OT key used by selectByIdOt, updateByIdOt, delete, obtenerNombreArchivosDeOt
     * and obtenerUltimaFoto.
     */
    @Override
    public Long getIdOt() {
        return idOt;
    }

    @Override
    public String getAsunto() {
        return asunto;
    }

    @Override
    public Long getIdTipoOt() {
        return idTipoOt;
    }

    @Override
    public Long getIdEstadoOt() {
        return idEstadoOt;
    }

    @Override
    public String getPrioridad() {
        return prioridad;
    }

    @Override
    public String getProveedor() {
        return proveedor;
    }

    @Override
    public String getComentariosTecnico() {
        return comentariosTecnico;
    }

    @Override
    public String getObservaciones() {
        return observaciones;
    }

    @Override
    public Long getIdUsuarioGestorResponsable() {
        return idUsuarioGestorResponsable;
    }

    @Override
    public Long getIdGrupoGestor() {
        return idGrupoGestor;
    }

    @Override
    public String getGrupoGestor() {
        return grupoGestor;
    }

    @Override
    public Long getIdGrupoTecnicos() {
        return idGrupoTecnicos;
    }

    @Override
    public String getGrupoTecnicos() {
        return grupoTecnicos;
    }

    @Override
    public Long getIdUsuarioResponsableGt() {
        return idUsuarioResponsableGt;
    }

    @Override
    public Long getIdOperario() {
        return idOperario;
    }

    @Override
    public String getOperario() {
        return operario;
    }

    @Override
    public Long getIdUsuarioOperario() {
        return idUsuarioOperario;
    }

    @Override
    public String getEspacioNombre() {
        return espacioNombre;
    }

    @Override
    public String getEspacioReferencia() {
        return espacioReferencia;
    }

    @Override
    public String getEspacioDireccion() {
        return espacioDireccion;
    }

    @Override
    public String getEspacioSubespacio() {
        return espacioSubespacio;
    }

    @Override
    public Double getEspacioX() {
        return espacioX;
    }

    @Override
    public Double getEspacioY() {
        return espacioY;
    }

    @Override
    public String getContactoNombre() {
        return contactoNombre;
    }

    @Override
    public String getContactoTelefono() {
        return contactoTelefono;
    }

    @Override
    public String getContactoEmail() {
        return contactoEmail;
    }

    @Override
    public String getFamilia() {
        return familia;
    }

    @Override
    public String getEquipo() {
        return equipo;
    }

    @Override
    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    @Override
    public Date getFechaInicioPrevista() {
        return fechaInicioPrevista;
    }

    @Override
    public Date getFechaFinPrevista() {
        return fechaFinPrevista;
    }

    @Override
    public Date getFechaRealInicio() {
        return fechaRealInicio;
    }

    @Override
    public Date getFechaRealFin() {
        return fechaRealFin;
    }

    @Override
    public String getGama() {
        return gama;
    }

    @Override
    public Double getXFin() {
        return xFin;
    }

    @Override
    public Double getYFin() {
        return yFin;
    }

    /**
     * Decides which row update changes. Setting a different id makes update overwrite that row
     * with this object's fields.
     */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setPteSinc(String pteSinc) {
        this.pteSinc = pteSinc;
    }

    /**
     * Must be non-null before insert, update or updateByIdOt, which write true as "S" and false as
     * "N".
     */
    @Override
    public void setLeida(Boolean leida) {
        this.leida = leida;
    }

    @Override
    public void setUltimaFechaSinc(Date ultimaFechaSinc) {
        this.ultimaFechaSinc = ultimaFechaSinc;
    }

    /**
     * Changing idOt redirects updateByIdOt, delete and both instance-keyed file queries to another
     * OT.
     */
    @Override
    public void setIdOt(Long idOt) {
        this.idOt = idOt;
    }

    @Override
    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    @Override
    public void setIdTipoOt(Long idTipoOt) {
        this.idTipoOt = idTipoOt;
    }

    @Override
    public void setIdEstadoOt(Long idEstadoOt) {
        this.idEstadoOt = idEstadoOt;
    }

    @Override
    public void setPrioridad(String prioridad) {
        this.prioridad = prioridad;
    }

    @Override
    public void setProveedor(String proveedor) {
        this.proveedor = proveedor;
    }

    @Override
    public void setComentariosTecnico(String comentariosTecnico) {
        this.comentariosTecnico = comentariosTecnico;
    }

    @Override
    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    @Override
    public void setIdUsuarioGestorResponsable(Long idUsuarioGestorResponsable) {
        this.idUsuarioGestorResponsable = idUsuarioGestorResponsable;
    }

    @Override
    public void setIdGrupoGestor(Long idGrupoGestor) {
        this.idGrupoGestor = idGrupoGestor;
    }

    @Override
    public void setGrupoGestor(String grupoGestor) {
        this.grupoGestor = grupoGestor;
    }

    @Override
    public void setIdGrupoTecnicos(Long idGrupoTecnicos) {
        this.idGrupoTecnicos = idGrupoTecnicos;
    }

    @Override
    public void setGrupoTecnicos(String grupoTecnicos) {
        this.grupoTecnicos = grupoTecnicos;
    }

    @Override
    public void setIdUsuarioResponsableGt(Long idUsuarioResponsableGt) {
        this.idUsuarioResponsableGt = idUsuarioResponsableGt;
    }

    @Override
    public void setIdOperario(Long idOperario) {
        this.idOperario = idOperario;
    }

    @Override
    public void setOperario(String operario) {
        this.operario = operario;
    }

    @Override
    public void setIdUsuarioOperario(Long idUsuarioOperario) {
        this.idUsuarioOperario = idUsuarioOperario;
    }

    @Override
    public void setEspacioNombre(String espacioNombre) {
        this.espacioNombre = espacioNombre;
    }

    @Override
    public void setEspacioReferencia(String espacioReferencia) {
        this.espacioReferencia = espacioReferencia;
    }

    @Override
    public void setEspacioDireccion(String espacioDireccion) {
        this.espacioDireccion = espacioDireccion;
    }

    @Override
    public void setEspacioSubespacio(String espacioSubespacio) {
        this.espacioSubespacio = espacioSubespacio;
    }

    @Override
    public void setEspacioX(Double espacioX) {
        this.espacioX = espacioX;
    }

    @Override
    public void setEspacioY(Double espacioY) {
        this.espacioY = espacioY;
    }

    @Override
    public void setContactoNombre(String contactoNombre) {
        this.contactoNombre = contactoNombre;
    }

    @Override
    public void setContactoTelefono(String contactoTelefono) {
        this.contactoTelefono = contactoTelefono;
    }

    @Override
    public void setContactoEmail(String contactoEmail) {
        this.contactoEmail = contactoEmail;
    }

    @Override
    public void setFamilia(String familia) {
        this.familia = familia;
    }

    @Override
    public void setEquipo(String equipo) {
        this.equipo = equipo;
    }

    /**
     * A null date is written as NULL and read back as null.
     */
    @Override
    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    @Override
    public void setFechaInicioPrevista(Date fechaInicioPrevista) {
        this.fechaInicioPrevista = fechaInicioPrevista;
    }

    @Override
    public void setFechaFinPrevista(Date fechaFinPrevista) {
        this.fechaFinPrevista = fechaFinPrevista;
    }

    @Override
    public void setFechaRealInicio(Date fechaRealInicio) {
        this.fechaRealInicio = fechaRealInicio;
    }

    @Override
    public void setFechaRealFin(Date fechaRealFin) {
        this.fechaRealFin = fechaRealFin;
    }

    @Override
    public void setGama(String gama) {
        this.gama = gama;
    }

    @Override
    public void setXFin(Double xFin) {
        this.xFin = xFin;
    }

    @Override
    public void setYFin(Double yFin) {
        this.yFin = yFin;
    }

    /**
     * idOtBuscado is matched against ID_OT, so it takes an OT id. Each matching
     * row is then loaded with a separate select, so one query runs per trace entry.
     */
    @Override
    public List<OtTrazaDao> obtenerTrazasOt(SQLiteDatabase bd, Long idOtBuscado) {

        List<OtTrazaDao> resultados = new ArrayList<>();

        FactoryDao factoryDao = DaoAccessor.getFactoryDao();
        // Trace entries come back in ascending FECHA_MOVIMIENTO order, the SQL default for ORDER
        // BY.
        Cursor c = bd.rawQuery("SELECT ID FROM FAMA_APP_OT_TRAZA WHERE ID_OT = " + idOtBuscado
                + " ORDER BY FECHA_MOVIMIENTO", null);
        c.moveToFirst();

        // Guards the do-while, which reads a row before it tests moveToNext. An empty result skips
        // it and returns an empty list.
        if (c.getCount() > 0) {
            do {
                OtTrazaDao trazaDao = factoryDao.getOtTrazaDao();
                // The ID is read as text and parsed with Long.valueOf, so the column must hold a
                // numeric value.
                trazaDao.select(Long.valueOf(c.getString(c.getColumnIndex("ID"))), bd);
                resultados.add(trazaDao);
            } while (c.moveToNext());
        }

        // Cerrar la consulta
        c.close();

        // Devolver el listado
        return resultados;
    }

    /**
     * Collects the OT's tasks sorted by ORDEN and then NOMBRE. Each row's ID_TAREA, not its ID, is
     * passed to OtTareaDao.select, so that select is keyed by task id. One query runs per task,
     * and an OT with no tasks gives an empty list.
     */
    @Override
    public List<OtTareaDao> obtenerTareasOt(SQLiteDatabase bd, Long idOtBuscado) {
        List<OtTareaDao> resultados = new ArrayList<>();

        FactoryDao factoryDao = DaoAccessor.getFactoryDao();
        Cursor c = bd.rawQuery("SELECT ID_TAREA FROM FAMA_APP_OT_TAREA WHERE ID_OT = " + idOtBuscado
                + " ORDER BY ORDEN, NOMBRE", null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                OtTareaDao tareaDao = factoryDao.getOtTareaDao();
                tareaDao.select(Long.valueOf(c.getString(c.getColumnIndex("ID_TAREA"))), bd);
                resultados.add(tareaDao);
            } while (c.moveToNext());
        }

        // Cerrar la consulta
        c.close();

        // Devolver el listado
        return resultados;
    }

    /**
     * Loads each message with the given ID_OT through its own MensajeDao.select. The query has no
     * ORDER BY, so SQL does not define the order of the list. No matches give an empty list.
     */
    @Override
    public List<MensajeDao> obtenerMensajesOts(SQLiteDatabase bd, Long idOt) {
        List<MensajeDao> resultados = new ArrayList<>();

        FactoryDao factoryDao = DaoAccessor.getFactoryDao();
        Cursor c = bd.rawQuery("SELECT ID FROM FAMA_APP_MENSAJE WHERE ID_OT = " + idOt, null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                MensajeDao mensajeDao = factoryDao.getMensajeDao();
                mensajeDao.select(Long.valueOf(c.getString(c.getColumnIndex("ID"))), bd);
                resultados.add(mensajeDao);
            } while (c.moveToNext());
        }

        // Cerrar la consulta
        c.close();

        // Devolver el listado
        return resultados;
    }

    @Override
    public Boolean borrarFotosNoExistentes(Long idOt, String rutaFicheros, SQLiteDatabase bd) {
        return false;
    }

    /**
     * Same column mapping as select, but matched on ID_OT. If no row matches, or if two or more
     * rows share the ID_OT, the count is not 1 and no field changes. Both mapping blocks must be
     * kept in step.
     */
    @Override
    public void selectByIdOt(Long idOtBuscado, SQLiteDatabase bd) {

        Cursor c = bd.rawQuery("SELECT * FROM FAMA_APP_OT WHERE ID_OT = " + idOtBuscado, null);
        c.moveToFirst();

        if (c.getCount() == 1) {
            id = c.getLong(c.getColumnIndex("ID"));
            pteSinc = c.getString(c.getColumnIndex("PTE_SINC"));
            // Going through setLeida stores the same value that select assigns directly to the
            // field.
            this.setLeida(c.getString(c.getColumnIndex("LEIDA")).equals("S"));
            ultimaFechaSinc = new Date(c.getLong(c.getColumnIndex("F_ULTIMA_SINC")));
            idOt = c.getLong(c.getColumnIndex("ID_OT"));
            asunto = c.getString(c.getColumnIndex("ASUNTO"));
            idTipoOt = c.getLong(c.getColumnIndex("ID_TIPO_OT"));
            idEstadoOt = c.getLong(c.getColumnIndex("ID_ESTADO_OT"));
            prioridad = c.getString(c.getColumnIndex("PRIORIDAD"));
            proveedor = c.getString(c.getColumnIndex("PROVEEDOR"));
            comentariosTecnico = c.getString(c.getColumnIndex("COMENTARIOS_TECNICO"));
            observaciones = c.getString(c.getColumnIndex("OBSERVACIONES"));
            idUsuarioGestorResponsable = c.getLong(c.getColumnIndex("ID_USUARIO_GESTOR_RESPONSABLE"));
            idGrupoGestor = c.getLong(c.getColumnIndex("ID_GRUPO_GESTOR"));
            grupoGestor = c.getString(c.getColumnIndex("GRUPO_GESTOR"));
            idGrupoTecnicos = c.getLong(c.getColumnIndex("ID_GRUPO_TECNICOS"));
            grupoTecnicos = c.getString(c.getColumnIndex("GRUPO_TECNICOS"));
            idUsuarioResponsableGt = c.getLong(c.getColumnIndex("ID_USUARIO_RESPONSABLE_GT"));
            idOperario = c.getLong(c.getColumnIndex("ID_OPERARIO"));
            operario = c.getString(c.getColumnIndex("OPERARIO"));
            idUsuarioOperario = c.getLong(c.getColumnIndex("ID_USUARIO_OPERARIO"));
            espacioNombre = c.getString(c.getColumnIndex("ESPACIO_NOMBRE"));
            espacioReferencia = c.getString(c.getColumnIndex("ESPACIO_REF"));
            espacioSubespacio = c.getString(c.getColumnIndex("ESPACIO_SUBESPACIO"));
            espacioDireccion = c.getString(c.getColumnIndex("ESPACIO_DIRECCION"));
            espacioX = c.getDouble(c.getColumnIndex("ESPACIO_X"));
            espacioY = c.getDouble(c.getColumnIndex("ESPACIO_Y"));
            contactoNombre = c.getString(c.getColumnIndex("CONTACTO_NOMBRE"));
            contactoTelefono = c.getString(c.getColumnIndex("CONTACTO_TELEFONO"));
            contactoEmail = c.getString(c.getColumnIndex("CONTACTO_EMAIL"));
            familia = c.getString(c.getColumnIndex("FAMILIA"));
            equipo = c.getString(c.getColumnIndex("EQUIPO"));
            fechaCreacion = c.isNull(c.getColumnIndex("FECHA_CREACION")) ? null : new Date(c.getLong(c.getColumnIndex("FECHA_CREACION")));
            fechaInicioPrevista = c.isNull(c.getColumnIndex("FECHA_INICIO_PREVISTA")) ? null : new Date(c.getLong(c.getColumnIndex("FECHA_INICIO_PREVISTA")));
            fechaFinPrevista = c.isNull(c.getColumnIndex("FECHA_FIN_PREVISTA")) ? null : new Date(c.getLong(c.getColumnIndex("FECHA_FIN_PREVISTA")));
            fechaRealInicio = c.isNull(c.getColumnIndex("F_REAL_INICIO")) ? null : new Date(c.getLong(c.getColumnIndex("F_REAL_INICIO")));
            fechaRealFin = c.isNull(c.getColumnIndex("F_REAL_FIN")) ? null : new Date(c.getLong(c.getColumnIndex("F_REAL_FIN")));
            gama = c.getString(c.getColumnIndex("GAMA"));
            xFin = c.getDouble(c.getColumnIndex("X_FIN"));
            yFin = c.getDouble(c.getColumnIndex("Y_FIN"));
            tiempoReal = c.getDouble(c.getColumnIndex("TIEMPO_REAL"));
            appSesionBloq = c.getLong(c.getColumnIndex("APP_SESION_BLOQ"));

            comentariosResponsable = c.getString(c.getColumnIndex("COMENTARIOS_RESPONSABLE"));
            descripcionTareas = c.getString(c.getColumnIndex("DESCRIPCION_TAREAS"));
            datosObjetosOperaciones = c.getString(c.getColumnIndex("DATOS_OBJETOS_OPERACIONES"));

            comentariosGestor = c.getString(c.getColumnIndex("COMENTARIOS_GESTOR"));
            servicioTipo = c.getString(c.getColumnIndex("SERVICIO_TIPO"));

            zona = c.getString(c.getColumnIndex("ZONA"));
            rutinaria = c.getString(c.getColumnIndex("rutinaria"));
        }
        c.close();
    }

    /**
     * Uses the instance's idOt field rather than a parameter, so idOt must be set first. It
     * returns the PATH of each file row, highest ID first, or an empty list when the OT has none.
     */
    @Override
    public ArrayList<String> obtenerNombreArchivosDeOt(SQLiteDatabase bd) {
        ArrayList<String> resultados = new ArrayList<>();
        Cursor c = bd.rawQuery("SELECT * FROM FAMA_APP_OT_ARCHIVO" +
                " WHERE ID_OT = " + idOt +
                " ORDER BY ID DESC", null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                resultados.add(c.getString(c.getColumnIndex("PATH")));
            } while (c.moveToNext());
        }

        // Cerrar la consulta
        c.close();
        // Devolver el listado
        return resultados;
    }

    /**
     * The parameter idOt shadows the field, so this query uses the argument and not the instance's
     * key, unlike obtenerNombreArchivosDeOt. Rows come highest ID first, and each is loaded
     * through its own OtArchivoDao.select.
     */
    @Override
    public List<OtArchivoDao> obtenerArchivosOt(SQLiteDatabase bd, Long idOt) {
        ArrayList<OtArchivoDao> resultados = new ArrayList<>();
        Cursor c = bd.rawQuery("SELECT * FROM FAMA_APP_OT_ARCHIVO" +
                " WHERE ID_OT = " + idOt +
                " ORDER BY ID DESC", null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                OtArchivoDao otArchivoDao = DaoAccessor.getFactoryDao().getOtArchivoDao();
                otArchivoDao.select(c.getLong(c.getColumnIndex("ID")), bd);
                resultados.add(otArchivoDao);
            } while (c.moveToNext());
        }

        // Cerrar la consulta
        c.close();
        // Devolver el listado
        return resultados;
    }

    /**
     * Returns the highest file ID for this OT whose PATH ends in jpg, png, bmp or jpeg, or null
     * when there is none. SQLite's LIKE ignores ASCII case, so "c.PNG" counts. For example, rows 4
     * "a.jpg", 6 "c.PNG" and 7 "b.pdf" give 6.
     */
    @Override
    public Long obtenerUltimaFoto(SQLiteDatabase bd) {
        Long ultimaFoto = null;

        // GROUP BY ID_OT makes the query return no row at all when nothing matches; without it,
        // MAX would yield one row holding NULL. That lets the count check below mean "a photo
        // exists".
        String consulta = "SELECT MAX(ID) " +
                "FROM FAMA_APP_OT_ARCHIVO " +
                "WHERE ID_OT = " + idOt + " " +
                "AND (PATH LIKE '%jpg' " +
                "OR PATH LIKE '%png' " +
                "OR PATH LIKE '%bmp' " +
                "OR PATH LIKE '%jpeg') " +
                "GROUP BY ID_OT";

        Cursor c1 = bd.rawQuery(consulta, null);
        c1.moveToFirst();

        // A count of 1 is the only case handled. Since the WHERE clause fixes a single ID_OT, the
        // grouping cannot produce more than one row.
        if (c1.getCount() == 1) {
            // Obtener la última foto asociada a la OT
            OtArchivoDao archivo = DaoAccessor.getFactoryDao().getOtArchivoDao();
            // The result column is literally named "MAX(ID)" because the query gives it no alias.
            // Changing the SELECT expression changes the name looked up here and below.
            archivo.select(c1.getLong(c1.getColumnIndex("MAX(ID)")), bd);

            // The returned value is the file row's ID, not its path.
            ultimaFoto = c1.getLong(c1.getColumnIndex("MAX(ID)"));
        }

        c1.close();

        return ultimaFoto;
    }

    @Override
    public Long getAppSesionBloq() {
        return appSesionBloq;
    }

    @Override
    public void setAppSesionBloq(Long appSesionBloq) {
        this.appSesionBloq = appSesionBloq;
    }

    /**
     * Opens its own readable database through a new BDLocal, loads the state only when idEstadoOt
     * is non-null, and closes that database before returning. When idEstadoOt is null, the
     * factory's object is returned without any select.
     */
    @Override
    public EstadoOtDao getEstadoOt(Context context) {

        EstadoOtDao otEstadoOt = null;

        otEstadoOt = DaoAccessor.getFactoryDao().getEstadoOtDao();

        BDLocal bdLocal = new BDLocal(context);
        SQLiteDatabase database = bdLocal.getReadableDatabase();

        if (this.getIdEstadoOt() != null) {
            otEstadoOt.select(this.getIdEstadoOt(), database);
        }

        // The database opened here is closed before return, so the DAO must already hold
        // everything it needs from it.
        database.close();
        return otEstadoOt;
    }

    /**
     * Same pattern as getEstadoOt, keyed by idTipoOt and loaded through TipoOtDao.select.
     */
    @Override
    public TipoOtDao getTipoOt(Context context) {

        TipoOtDao otTipoOt = null;

        otTipoOt = DaoAccessor.getFactoryDao().getTipoOtDao();

        BDLocal bdLocal = new BDLocal(context);
        SQLiteDatabase database = bdLocal.getReadableDatabase();

        if (this.getIdTipoOt() != null) {
            otTipoOt.select(this.getIdTipoOt(), database);
        }

        database.close();
        return otTipoOt;
    }

    /**
     * Same pattern as getEstadoOt, but keyed by idUsuarioOperario through
     * UsuarioDao.selectByIdUsuario, not by idOperario.
     */
    @Override
    public UsuarioDao getUsuarioOperario(Context context) {

        UsuarioDao otOperario = null;

        otOperario = DaoAccessor.getFactoryDao().getUsuarioDao();

        BDLocal bdLocal = new BDLocal(context);
        SQLiteDatabase database = bdLocal.getReadableDatabase();

        if (this.getIdUsuarioOperario() != null) {
            otOperario.selectByIdUsuario(this.getIdUsuarioOperario(), database);
        }

        database.close();
        return otOperario;
    }

    @Override
    public String getComentariosResponsable() {
        return comentariosResponsable;
    }

    @Override
    public void setComentariosResponsable(String comentariosResponsable) {
        this.comentariosResponsable = comentariosResponsable;
    }

    @Override
    public String getDescripcionTareas() {
        return descripcionTareas;
    }

    @Override
    public void setDescripcionTareas(String descripcionTareas) {
        this.descripcionTareas = descripcionTareas;
    }

    /**
     * Kept as one text value in DATOS_OBJETOS_OPERACIONES; nothing in this class parses or checks
     * its contents.
     */
    @Override
    public String getDatosObjetosOperaciones() {
        return datosObjetosOperaciones;
    }

    @Override
    public void setDatosObjetosOperaciones(String datosObjetosOperaciones) {
        this.datosObjetosOperaciones = datosObjetosOperaciones;
    }

    @Override
    public String getComentariosGestor() {
        return comentariosGestor;
    }

    @Override
    public void setComentariosGestor(String comentariosGestor) {
        this.comentariosGestor = comentariosGestor;
    }

    @Override
    public String getServicioTipo() {
        return servicioTipo;
    }

    @Override
    public void setServicioTipo(String servicioTipo) {
        this.servicioTipo = servicioTipo;
    }

    @Override
    public String getZona() {
        return zona;
    }

    /**
     * Returned exactly as stored in the lower-case "rutinaria" column. Unlike leida, it is not
     * mapped to a Boolean.
     */
    @Override
    public String getRutinaria() {
        return rutinaria;
    }

    @Override
    public void setZona(String zona) {
        this.zona = zona;
    }

    /**
     * The value is written as-is on the next insert or update, and a null is put as NULL.
     */
    @Override
    public void setRutinaria(String rutinaria) {
        this.rutinaria = rutinaria;
    }
}
