/*
 * A user with an id, a separate idUsuario, a name and siglas; selectByIdUsuario looks up by
 * idUsuario, while the inherited select takes an id.
 */
package com.synefen.app.dao;

import android.database.sqlite.SQLiteDatabase;

public interface UsuarioDao extends EntidadBaseDao {

  public Long getId();
  public void setId(Long id);

  public Long getIdUsuario();
  public void setIdUsuario(Long idUsuario);

  public String getNombre();
  public void setNombre(String nombre);

  public String getSiglas();
  public void setSiglas(String siglas);

  public void selectByIdUsuario (Long idUsuario, SQLiteDatabase db);

}
