/*
 * Supplies one DAO per entity type; DaoAccessor returns a FactorySQLiteDao as the implementation
 * that callers receive.
 */
package com.synefen.app.dao;

import com.synefen.app.dao.sqlite.TrazaTipoSQLiteDao;

public interface FactoryDao {

  public EstadoOtDao getEstadoOtDao ();
  public TipoOtDao getTipoOtDao ();
  public UsuarioDao getUsuarioDao ();
  public OtDao getOtDao ();
  public OtTareaDao getOtTareaDao ();
  public OtTrazaDao getOtTrazaDao ();
  public ConstanteDao getConstanteDao();
  public SesionDao getSesionDao ();
  public OtArchivoDao getOtArchivoDao ();
  public MensajeDao getMensajeDao ();
  /**
   * Returns the SQLite class itself rather than the TrazaTipoDao interface, which is why that
   * class is imported above.
   */
  public TrazaTipoSQLiteDao getTrazaTipoDao();
  public PrioridadDao getPrioridadDao ();
  public CategoriaSolicitudOtDao getCategoriaSolicitudOtDao();


}
