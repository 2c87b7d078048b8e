/*
 * Uploads one locally stored work order (OT) to the ServicioWSApp web service and writes the
 * server's answer back into the local SQLite database. The constructor reads the server URL and
 * session id from preferences and loads the OT row once. ejecutar then builds the payload from
 * three helpers that read trazas, tareas and archivos through that stored OtDao, each opening and
 * closing its own database. After a successful call, the trazas and archivo rows returned by the
 * service are written back. On one specific service error code, the last closed traza is removed
 * and the OT state is reset before the error is rethrown.
 */
package com.synefen.app.negocio.procesos.ot.V_12_0;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.modelo.ModeloOtTraza;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.servicios.app.ot.V_12_0.ServicioWSAppClientSubirOts_V_12_0;
import com.synefen.app.negocio.webservice.enviables.ArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfTrazaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.TrazaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.V_12_0.ArrayOfTareaOtEnviable_V_12_0;
import com.synefen.app.negocio.webservice.enviables.V_12_0.OtEnviableApp_V12_0;
import com.synefen.app.negocio.webservice.enviables.V_12_0.TareaOtEnviable_V_12_0;
import com.synefen.app.utilidades.Preferencias;

import java.util.List;

/**
 * Fields are filled once in the constructor and reused by every call to ejecutar, so ot holds the
 * OT as read at construction time rather than a fresh read per run.
 */
public class ProcesoOtSubirOt_V_12_0 extends FamaProceso {

    private String url;
    private Long idSesion;
    private String password;
    private Context context;
    private BDLocal bdLocal;
    private OtDao ot;

    public ProcesoOtSubirOt_V_12_0(Context context, String password,Long idOt) {
        super();
        // The endpoint is the base URL stored under "USER INFO"/"urlUsuario" with the fixed
        // service path appended.
        url = Preferencias.obtenerPreferenciaString(context, "USER INFO", "urlUsuario") + "/services/ServicioWSApp";
        idSesion = Preferencias.obtenerPreferenciaLong(context, "infoSesion", "idSesion");
        this.password = password;
        this.context = context;
        this.bdLocal = new BDLocal(this.context);
        // The OT is read here, once; if the read throws, ot stays null.
        ot = obtenerOt(idOt);
    }

    @Override
    public void ejecutar() throws Throwable {

        ArrayOfTrazaOtEnviable<TrazaOtEnviable> trazas = obtenerArrayTrazasOtEnviableDeOt();
        ArrayOfTareaOtEnviable_V_12_0<TareaOtEnviable_V_12_0> tareas = obtenerArrayTareaOtEnviableDeOt();
        ArrayOfArchivoOtEnviable<ArchivoOtEnviable> archivos = obtenerArrayArchivoOtEnviableDeOt();

        // This local ot is the outgoing payload, built from the stored OtDao field; inside this
        // method the field is reached only as this.ot.
        OtEnviableApp_V12_0 ot = new OtEnviableApp_V12_0(this.ot);

        ot.setTipoMovimiento("1");
        ot.setfMovimiento("1");

        // The trazas and tareas builders return null if reading fails, and that part is then left
        // unset; a failure reading the files stops the upload. An OT with no rows still gets an
        // empty list.
        if (trazas != null) {
            ot.setTrazas(trazas);
        }

        if (tareas != null) {
            ot.setTareas(tareas);
        }

        if (archivos != null) {
            ot.setFicheros(archivos);
        }

        ServicioWSAppClientSubirOts_V_12_0 servicio = new ServicioWSAppClientSubirOts_V_12_0(context, url,
                idSesion, password, ot);

        // Local rows are updated only after servicio.ejecutar returns normally. Trazas are written
        // before archivos, so an exception in gestionarTrazas leaves the archivo rows untouched.
        try {
            servicio.ejecutar();
            gestionarTrazas(servicio.getListTrazaDao());
            gestionarArchivos(servicio.getListArchivosDao());

        } catch (WebServiceException wse) {
            int code = wse.getExceptionCode();
            // Only this one error code triggers the local rollback; every WebServiceException,
            // including this one, is still rethrown to the caller.
            if (code == ServicioWSAppClientSubirOts_V_12_0.CODIGO_ERROR_OT_NO_SE_PUEDE_CERRAR_POR_SAP.intValue()) {
                deshacerCambioUltimaTraza();
            }
            throw wse;
        }
    }

    /**
     * Returns the OtDao filled by selectByIdOt, or null when getting the DAO, opening the database
     * or the select throws; the readable database is closed in every case.
     */
    private OtDao obtenerOt(Long idOt) {

        OtDao ot = null;
        SQLiteDatabase database = null;

        try {
            ot = DaoAccessor.getFactoryDao().getOtDao();

            database = bdLocal.getReadableDatabase();

            ot.selectByIdOt(idOt, database);

        }catch (Exception e) {
            ot = null;
        }finally {

            if(database!=null && database.isOpen())
                database.close();

        }

        return ot;
    }

    /**
     * Deletes the last closed traza of the OT through ModeloOtTraza, then sets the stored OT's
     * state to EstadoOtDao.FINALIZADA and saves it with the writable database opened here. The
     * traza delete goes through ModeloOtTraza's own context, not this database handle, and a
     * failure in either step propagates.
     */
    private void deshacerCambioUltimaTraza() throws WebServiceException {
        SQLiteDatabase database = null;
        try {
            database = bdLocal.getWritableDatabase();
            new ModeloOtTraza(context).eliminarUltimaOtTrazaCerradaDeOt(this.ot.getIdOt());
            this.ot.setIdEstadoOt(EstadoOtDao.FINALIZADA);
            this.ot.update(database);
        } catch (Exception e) {
            throw e;
        }finally {

            if(database!=null && database.isOpen())
                database.close();

        }


    }

    private ArrayOfTrazaOtEnviable<TrazaOtEnviable> obtenerArrayTrazasOtEnviableDeOt() {

        ArrayOfTrazaOtEnviable<TrazaOtEnviable> result = null;
        SQLiteDatabase database = null;

        try {
            database = bdLocal.getReadableDatabase();

            List<OtTrazaDao> listadoTrazas = ot.obtenerTrazasOt(database,ot.getIdOt());

            result = new ArrayOfTrazaOtEnviable<>();

            for (OtTrazaDao trazaDao : listadoTrazas) {

                // Only trazas whose getIdOtTraza is null or 0 go into the payload; a traza with
                // any other value is left out.
                if (trazaDao.getIdOtTraza() == null || trazaDao.getIdOtTraza() == 0) {
                    result.add(new TrazaOtEnviable(trazaDao));
                }

            }

        }catch (Exception e) {
            result = null;
        }finally {

            if(database!=null && database.isOpen())
                database.close();

        }

        return result;
    }

    /**
     * Every tarea of the OT is converted with crearOtTareaEnviable, with no filtering.
     */
    private ArrayOfTareaOtEnviable_V_12_0<TareaOtEnviable_V_12_0> obtenerArrayTareaOtEnviableDeOt() {

        ArrayOfTareaOtEnviable_V_12_0<TareaOtEnviable_V_12_0> result = null;
        SQLiteDatabase database = null;

        try {

            database = bdLocal.getReadableDatabase();

            List<OtTareaDao> listadoTareas = ot.obtenerTareasOt(database,ot.getIdOt());

            result = new ArrayOfTareaOtEnviable_V_12_0<>();

            for (OtTareaDao tareaDao : listadoTareas) {

                result.add(TareaOtEnviable_V_12_0.crearOtTareaEnviable(tareaDao));
            }

        } catch (Exception e) {
            result = null;
        }finally {

            if(database!=null && database.isOpen())
                database.close();

        }

        return result;

    }

    /**
     * Each archivo that passes archivoInconsistente gets its binary read by file name and is sent,
     * while a flagged one is deleted through eliminarArchivo and not sent. That deletion happens
     * before the web call, so it stands even if the upload later fails. Any exception is rethrown
     * after the database is closed.
     */
    private ArrayOfArchivoOtEnviable<ArchivoOtEnviable> obtenerArrayArchivoOtEnviableDeOt() throws Exception {

        ModeloArchivo modeloArchivo = new ModeloArchivo(context);

        ArrayOfArchivoOtEnviable<ArchivoOtEnviable> result = null;
        SQLiteDatabase database = null;

        try {
            database = bdLocal.getReadableDatabase();

            List<OtArchivoDao> listadoDaos = ot.obtenerArchivosOt( database,ot.getIdOt());

            result = new ArrayOfArchivoOtEnviable<>();

            ArchivoOtEnviable aux;
            for (OtArchivoDao archivoOtDao : listadoDaos) {
                if(!modeloArchivo.archivoInconsistente(archivoOtDao)) {
                    aux = new ArchivoOtEnviable(archivoOtDao);
                    aux.setBinario(modeloArchivo.obtenerBinarioDeArchivo(archivoOtDao.getNombre()));
                    result.add(aux);
                }else{
                    modeloArchivo.eliminarArchivo(archivoOtDao);
                }
            }

        }catch (Exception e) {
            throw e;
        }finally {

            if(database!=null && database.isOpen())
                database.close();

        }

        return result;

    }

    /**
     * Writes back each traza the service returned that has a non-null id by calling update on that
     * object directly; trazas with a null id are skipped, and exceptions propagate after the
     * database is closed.
     */
    private void gestionarTrazas(List<OtTrazaDao> listadoDaos) {

        SQLiteDatabase database = null;

        try {
            database = bdLocal.getWritableDatabase();

            for (OtTrazaDao dao : listadoDaos) {
                if (dao.getId() != null) {
                    dao.update(database);
                }
            }

        }catch (Exception e) {
            throw e;
        }finally {

            if(database!=null && database.isOpen())
                database.close();

        }

    }

    private void gestionarArchivos(List<OtArchivoDao> listadoDaos) throws WebServiceException {
        SQLiteDatabase database = null;

        try {
            database = bdLocal.getWritableDatabase();

            for (OtArchivoDao dao : listadoDaos) {

                if (dao.getId() != null) {
                    // The local row is reloaded by id, and only its idFichero is replaced from the
                    // service answer before update, so other stored columns keep their local
                    // values.
                    OtArchivoDao archivoOtDao = DaoAccessor.getFactoryDao().getOtArchivoDao();
                    archivoOtDao.select(dao.getId(),database);

                    archivoOtDao.setIdFichero(dao.getIdFichero());
                    archivoOtDao.update(database);
                }

            }

        }catch (Exception e) {
            throw e;
        }finally {

            if(database!=null && database.isOpen())
                database.close();

        }

    }

}
