/*
 * A priority record with id, name, description and a referencia String, persisted through the
 * EntidadBaseDao methods.
 */
package com.synefen.app.dao;

public interface PrioridadDao extends EntidadBaseDao
{

  public Long getId();
  public void setId(Long id);

  public String getNombre();
  public void setNombre(String nombre);

  public String getDescripcion();
  public void setDescripcion(String descripcion);

  public String getReferencia();
  public void setReferencia(String referencia);

}
