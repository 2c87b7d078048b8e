/*
 * Describes one Ot record: it is persisted through the inherited insert, select, update and
 * delete, it has queries for related files, messages, tasks and traces, and it exposes a flat set
 * of getter and setter pairs. Database work takes the SQLiteDatabase as an argument, while the
 * state, type and operator accessors take an Android Context instead. Several properties appear
 * twice, once as a String and once as a Long id, and the related-record queries return lists of
 * this package's other DAO interfaces.
 */
package com.synefen.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface OtDao  extends EntidadBaseDao
{

  /** Devuelve el estado de la OT. */
  public EstadoOtDao getEstadoOt (Context context);
  /** Devuelve el tipo de la OT. */
  public TipoOtDao getTipoOt (Context context);
  /** Devuelve el operario que realiza la OT. */
  public UsuarioDao getUsuarioOperario (Context context);
  
  /**
   * Unlike obtenerArchivosOt below, this takes no Ot id, and it returns file names as Strings
   * rather than OtArchivoDao objects.
   */
  public ArrayList<String> obtenerNombreArchivosDeOt(SQLiteDatabase db);

  public List<OtArchivoDao> obtenerArchivosOt (SQLiteDatabase db, Long idOt);

  /**
   * Takes a user id rather than an Ot id, unlike the other list queries beside it.
   */
  public List<MensajeDao> obtenerMensajesOts (SQLiteDatabase db, Long idUsuario);

  public List<OtTareaDao> obtenerTareasOt (SQLiteDatabase db, Long idOt);

  public List<OtTrazaDao> obtenerTrazasOt (SQLiteDatabase db, Long idOt);
  
  /**
   * Takes only the database and no Ot id, and returns a single Long rather than a list.
   */
  public Long obtenerUltimaFoto(SQLiteDatabase db);

  /**
   * The inherited select is keyed by an id parameter, while this one takes an idOt, which is held
   * apart from id as its own property.
   */
  public void selectByIdOt (Long idOt, SQLiteDatabase db);

  /**
   * Pairs with selectByIdOt; like update, it takes only the database, so any key or values it uses
   * are not passed as arguments.
   */
  public void updateByIdOt (SQLiteDatabase db);
  
  /** Funciones básicas para acceder a la información de la OT.*/
  public Long getId();
  public void setId(Long id);

  /**
   * idOt is a second Long identifier kept alongside id, and each has its own setter.
   */
  public Long getIdOt();
  public void setIdOt(Long idOt);

  public String getAsunto();
  public void setAsunto(String asunto);

  public Date getFechaCreacion();
  public void setFechaCreacion(Date fechaCreacion);

  public Date getFechaInicioPrevista();
  public void setFechaInicioPrevista(Date fechaInicioPrevista);

  public Date getFechaFinPrevista();
  public void setFechaFinPrevista(Date fechaFinPrevista);

  /**
   * The real start and end dates are separate properties from the planned pair above, and
   * tiempoReal is stored on its own as a Double.
   */
  public Date getFechaRealInicio();
  public void setFechaRealInicio(Date fechaRealInicio);

  public Date getFechaRealFin();
  public void setFechaRealFin(Date fechaRealFin);

  public Double getTiempoReal();
  public void setTiempoReal(Double tiempoReal);

  public String getServicioTipo();
  public void setServicioTipo(String servicioTipo);

  public Long getIdTipoOt();
  public void setIdTipoOt(Long idTipoOt);

  public Long getIdEstadoOt();
  public void setIdEstadoOt(Long idEstadoOt);

  /**
   * Priority is a plain String here, while PrioridadDao models priorities with a Long id and a
   * referencia.
   */
  public String getPrioridad();
  public void setPrioridad(String prioridad);

  public String getOperario();
  public void setOperario(String operario);

  /**
   * The operator is held as the String operario plus two Long ids, idOperario and
   * idUsuarioOperario, each set separately.
   */
  public Long getIdOperario();
  public void setIdOperario(Long idOperario);

  public Long getIdUsuarioOperario();
  public void setIdUsuarioOperario(Long idUsuarioOperario);

  public Long getIdUsuarioGestorResponsable();
  public void setIdUsuarioGestorResponsable(Long idUsuarioGestorResponsable);

  public Long getIdUsuarioResponsableGt();
  public void setIdUsuarioResponsableGt(Long idUsuarioResponsableGt);

  public String getEquipo();
  public void setEquipo(String equipo);

  public String getGrupoTecnicos();
  public void setGrupoTecnicos(String grupoTecnicos);

  public Long getIdGrupoTecnicos();
  public void setIdGrupoTecnicos(Long idGrupoTecnicos);

  public String getGrupoGestor();
  public void setGrupoGestor(String grupoGestor);

  public Long getIdGrupoGestor();
  public void setIdGrupoGestor(Long idGrupoGestor);

  public String getZona();
  public void setZona(String zona);

  public String getGama();
  public void setGama(String gama);

  public String getFamilia();
  public void setFamilia(String familia);

  public String getProveedor();
  public void setProveedor(String proveedor);

  public Date getUltimaFechaSinc();
  public void setUltimaFechaSinc(Date ultimaFechaSinc);

  /**
   * pteSinc is a String while leida is a Boolean; both are boxed types, so either can be null.
   */
  public String getPteSinc();
  public void setPteSinc(String pteSinc);

  public Boolean getLeida();
  public void setLeida(Boolean leida);

  public String getDescripcionTareas();
  public void setDescripcionTareas(String descripcionTareas);

  public String getComentariosTecnico();
  public void setComentariosTecnico(String comentariosTecnico);

  public String getComentariosGestor();
  public void setComentariosGestor(String comentariosGestor);

  public String getComentariosResponsable();
  public void setComentariosResponsable(String comentariosResponsable);

  public String getDatosObjetosOperaciones();
  public void setDatosObjetosOperaciones(String datosObjetosOperaciones);

  public String getEspacioNombre();
  public void setEspacioNombre(String espacioNombre);

  public String getEspacioDireccion();
  public void setEspacioDireccion(String espacioDireccion);

  public String getEspacioSubespacio();
  public void setEspacioSubespacio(String espacioSubespacio);

  public String getEspacioReferencia();
  public void setEspacioReferencia(String espacioReferencia);

  public String getRutinaria();
  public void setRutinaria(String rutinaria);

  /**
   * Coordinates are boxed Doubles in pairs: espacioX with espacioY, and xFin with yFin.
   */
  public Double getEspacioX();
  public void setEspacioX(Double espacioX);

  public Double getEspacioY();
  public void setEspacioY(Double espacioY);

  public Double getXFin();
  public void setXFin(Double xFin);

  public Double getYFin();
  public void setYFin(Double yFin);

  public String getObservaciones();
  public void setObservaciones(String observaciones);

  public String getContactoNombre();
  public void setContactoNombre(String contactoNombre);

  public String getContactoTelefono();
  public void setContactoTelefono(String contactoTelefono);

  public String getContactoEmail();
  public void setContactoEmail(String contactoEmail);

  public Long getAppSesionBloq();
  public void setAppSesionBloq(Long appSesionBloq);

  /**
   * Receives the Ot id as a Long and the photo path as a String, and answers with a Boolean object
   * rather than a primitive.
   */
  public Boolean borrarFotosNoExistentes(Long idOt, String rutaFotos, SQLiteDatabase db);
}
