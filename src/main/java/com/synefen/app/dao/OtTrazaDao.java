/*
 * Describes one trace entry of an Ot: trace type ids, uppercase column keys, the table name,
 * getters and setters for its fields, and two extra operations.
 */
package com.synefen.app.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public interface OtTrazaDao extends EntidadBaseDao
{
  /* Identificadores de los tipos de traza. */
  public Long CAMBIO_ESTADO = 1L;
  /**
   * Type ids run 1, 2 and 3, then jump to 10, 11 and 12, so values 4 to 9 have no constant here;
   * being Long objects, they should be compared with equals.
   */
  public Long GESTION_FLUJO = 2L;
  public Long ANOTACION = 3L;
  public Long CAMBIO_GRUPO_GESTOR = 10L;
  public Long CAMBIO_RESPONSABLE = 11L;
  public Long CAMBIO_TECNICO_APP = 12L;
    /**
     * ID and ID_OT_TRAZA are distinct keys, just as id and idOtTraza are distinct properties
     * below.
     */
    public static final String ID_OT_TRAZA = "ID_OT_TRAZA";
    public static final String ID_OT = "ID_OT";
    public static final String ID_TRAZA_TIPO = "ID_TRAZA_TIPO";
    public static final String FECHA_EFECTO = "FECHA_EFECTO";
    public static final String FECHA_MOVIMIENTO = "FECHA_MOVIMIENTO";
    public static final String ID_USUARIO = "ID_USUARIO";
    public static final String ID_ESTADO_OT = "ID_ESTADO_OT";
    public static final String OBSERVACIONES = "OBSERVACIONES";
    public static final String SUBTIPO = "SUBTIPO";
    public static final String NOMBRE_TABLA = "FAMA_APP_OT_TRAZA";
    public static final String ID = "ID";

  public Long getId();
  public void setId(Long id);

  public Long getIdOtTraza();
  public void setIdOtTraza(Long idOtTraza);

  public Long getIdOt();
  public void setIdOt(Long idOt);

  public Long getIdTrazaTipo();
  public void setIdTrazaTipo(Long idTrazaTipo);

  public String getSubtipo();
  public void setSubtipo(String subtipo);

  public Date getFechaEfecto();
  public void setFechaEfecto(Date fechaEfecto);

  public Date getFechaMovimiento();
  public void setFechaMovimiento(Date fechaMovimiento);

  public Long getIdUsuario();
  public void setIdUsuario(Long idUsuario);

  public Long getIdEstadoOt();
  public void setIdEstadoOt(Long idEstadoOt);

  public String getObservaciones();
  public void setObservaciones(String observaciones);

  /**
   * Keyed by a trace id, beside the inherited select, which is keyed by id.
   */
  public void selectByIdTraza (Long idTraza, SQLiteDatabase db);

  /**
   * Takes only the Ot id and no SQLiteDatabase, unlike every other database method here, and
   * answers with a Boolean object.
   */
  public Boolean eliminarUltimaOtTrazaCerradaDeOt(Long idOt);

}
