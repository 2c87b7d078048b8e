/*
 * An Ot type with id, name, description and a Long idCategoriaSolicitud, persisted through the
 * EntidadBaseDao methods.
 */
package com.synefen.app.dao;

public interface TipoOtDao extends EntidadBaseDao
{

  public Long getId();
  public void setId(Long id);

  public String getNombre();
  public void setNombre(String nombre);

  public String getDescripcion();
  public void setDescripcion(String descripcion);

  public Long getIdCategoriaSolicitud();
  public void setIdCategoriaSolicitud(Long idCategoriaSolicitud);

}
