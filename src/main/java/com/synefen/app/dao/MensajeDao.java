/*
 * A message record that links a sender user, a destination user, a destination group and an Ot by
 * Long ids, with send and read dates and a read flag.
 */
package com.synefen.app.dao;

import java.util.Date;

public interface MensajeDao extends EntidadBaseDao
{

  public Long getId();
  public void setId(Long id);

  public Long getIdUsuarioEmisor();
  public void setIdUsuarioEmisor(Long idUsuarioEmisor);

  public Long getIdUsuarioDestino();
  public void setIdUsuarioDestino(Long idUsuarioDestino);

  public Long getIdGrupoDestino();
  public void setIdGrupoDestino(Long idGrupoDestino);

  public String getDescripcion();
  public void setDescripcion(String descripcion);

  public Date getFechaEnvio();
  public void setFechaEnvio(Date fechaEnvio);

  public Date getFechaLectura();
  public void setFechaLectura(Date fechaLectura);

  public Long getIdOt();
  public void setIdOt(Long idOt);

  /**
   * The Boolean leido is boxed and can be null, and it is held separately from fechaLectura.
   */
  public Boolean getLeido();
  public void setLeido(Boolean leido);


}
