/*
 * A file attached to an Ot, keyed by id and carrying idOt and idFichero, with lookups by Ot plus
 * name and by file id.
 */
package com.synefen.app.dao;

import android.database.sqlite.SQLiteDatabase;

public interface OtArchivoDao extends EntidadBaseDao
{

  public Long getId();
  public void setId(Long id);

  public Long getIdOt();
  public void setIdOt(Long idOt);

  public Long getIdFichero();
  public void setIdFichero(Long idFichero);

  public String getNombre();
  public void setNombre(String nombre);

  public String getDescripcion();
  public void setDescripcion(String descripcion);

  /**
   * Both return void, like select, so nothing is handed back to the caller as a value.
   */
  public void selectByIdOtAndNombre (Long idOt, String nombre, SQLiteDatabase db);
  public void selectByIdFichero (Long idFichero, SQLiteDatabase db);

}
