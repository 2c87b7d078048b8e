/*
 * A request category record with id, name and description, persisted through the EntidadBaseDao
 * methods.
 */
package com.synefen.app.dao;

public interface CategoriaSolicitudOtDao extends EntidadBaseDao
{

  public Long getId();
  public void setId(Long id);

  public String getNombre();
  public void setNombre(String nombre);

  public String getDescripcion();
  public void setDescripcion(String descripcion);

}
