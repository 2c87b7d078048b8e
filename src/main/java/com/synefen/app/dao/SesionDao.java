/*
 * Holds one stored session: the session id, currency, time zone and language settings, a
 * remember-password flag, the user name and password, and the person's name, with a lookup by
 * session id.
 */
package com.synefen.app.dao;

import android.database.sqlite.SQLiteDatabase;

public interface SesionDao extends EntidadBaseDao
{

  public Long getId();
  public void setId(Long id);

  public Long getIdSesion();
  public void setIdSesion(Long idSesion);

  public String getDivisaSesion();
  public void setDivisaSesion(String divisaSesion);

  public String getZonaHorariaSesion();
  public void setZonaHorariaSesion(String zonaHorariaSesion);

  public String getIdiomaSesion();
  public void setIdiomaSesion(String idiomaSesion);

  public Boolean getRecordarPassword();
  public void setRecordarPassword(Boolean recordarPassword);

  public String getNombreUsuario();
  public void setNombreUsuario(String nombreUsuario);

  public String getPasswordUsuario();
  public void setPasswordUsuario(String passwordUsuario);

  public String getNombrePersona();
  public void setNombrePersona(String nombrePersona);

  /**
   * Mind the argument order: the database comes first and idSesion second, the reverse of the
   * inherited select.
   */
  public void selectByIdSesion (SQLiteDatabase db, Long idSesion);

}
