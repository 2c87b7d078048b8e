/*
 * An Ot state record with id, name and description, plus fixed Long ids for eight states numbered
 * 1 through 8.
 */
package com.synefen.app.dao;

public interface EstadoOtDao extends EntidadBaseDao
{

  /**
   * These are Long objects, so compare ids with equals, since == tests identity.
   */
  public Long PENDIENTE = 1L;
  public Long EJECUCION = 2L;
  public Long PARADA = 3L;
  public Long FINALIZADA = 4L;
  public Long ANULADA = 5L;
  public Long CERRADA = 6L;
  public Long ELABORACION = 7L;
  public Long CUMPLIMENTADA = 8L;

  public Long getId();
  public void setId(Long id);

  public String getNombre();
  public void setNombre(String nombre);

  public String getDescripcion();
  public void setDescripcion(String descripcion);

}
