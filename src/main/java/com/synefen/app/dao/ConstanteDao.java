/*
 * A constant record holding id, name and description, with EntidadBaseDao's insert, select, update
 * and delete.
 */
package com.synefen.app.dao;

public interface ConstanteDao extends EntidadBaseDao
{

  public Long getId();
  public void setId(Long id);

  public String getNombre();
  public void setNombre(String nombre);

  public String getDescripcion();
  public void setDescripcion(String descripcion);

}
