package com.synefen.app.dao;

import com.synefen.app.objetos.OtTareaRealizacion;

import java.util.List;

/**
 * Reads and writes OtTareaRealizacion objects by id, by referencia or all at once; unlike the
 * EntidadBaseDao types, no method here takes a SQLiteDatabase, and the writes answer with a
 * Boolean.
 */
public interface OtTareaRealizacionDao {
    static final String REFERENCIA = "referencia";
    static final String NOMBRE = "nombre";
    static final String DESCRIPCION = "descripcion";
    static final String ID = "id";
    static final String NOMBRE_TABLA = "fama_app_ot_tarea_realizacion";

    Boolean saveOtTareaRealizacion(OtTareaRealizacion otTareaRealizacion);
    List<OtTareaRealizacion> getAllOtTareaRealizacion();
    OtTareaRealizacion getOtTareaRealizacionById(Long id);
    List<OtTareaRealizacion> getOtTareaRealizacionByReferencia(String referencia);
    Boolean deleteAllOtTareaRealizacion();
}
