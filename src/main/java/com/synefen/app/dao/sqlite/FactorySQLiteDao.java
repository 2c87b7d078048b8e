/*
 * Supplies the SQLite implementation behind each DAO interface, so callers reach data access
 * through FactoryDao without naming the concrete classes. Each getter constructs a new instance on
 * every call. These DAOs keep the loaded row in their own fields, so an instance handed out is not
 * shared with other callers.
 */
package com.synefen.app.dao.sqlite;

import com.synefen.app.dao.CategoriaSolicitudOtDao;
import com.synefen.app.dao.ConstanteDao;
import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.FactoryDao;
import com.synefen.app.dao.MensajeDao;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.dao.PrioridadDao;
import com.synefen.app.dao.SesionDao;
import com.synefen.app.dao.TipoOtDao;
import com.synefen.app.dao.UsuarioDao;

public class FactorySQLiteDao implements FactoryDao {

	public ConstanteDao getConstanteDao() {
		return new ConstanteSQLiteDao();
	}

	public EstadoOtDao getEstadoOtDao() {
		return new EstadoOtSQLiteDao();
	}

	public OtDao getOtDao() {
		return new OtSQLiteDao();
	}

	public PrioridadDao getPrioridadDao() {
		return new PrioridadSQLiteDao();
	}

	public SesionDao getSesionDao() {
		return new SesionSQLiteDao();
	}

	public TipoOtDao getTipoOtDao() {
		return new TipoOtSQLiteDao();
	}

	@Override
	public CategoriaSolicitudOtDao getCategoriaSolicitudOtDao() {
		return new CategoriaSolicitudSQLiteOtDao();
	}

	public OtArchivoDao getOtArchivoDao() {
		return new OtArchivoSQLiteDao();
	}

	@Override
	public MensajeDao getMensajeDao() {
		return new MensajesSQLiteDao();
	}

	public UsuarioDao getUsuarioDao() {
		return new UsuarioSQLiteDao();
	}

	public OtTrazaDao getOtTrazaDao() {
		return new OtTrazaSQLiteDao();
	}

    /**
     * Unlike the other getters, this one returns the concrete TrazaTipoSQLiteDao type rather than
     * an interface type.
     */
    public TrazaTipoSQLiteDao getTrazaTipoDao() { return  new TrazaTipoSQLiteDao(); }

    public OtTareaDao getOtTareaDao() { return new OtTareaSQLiteDao(); }
}
