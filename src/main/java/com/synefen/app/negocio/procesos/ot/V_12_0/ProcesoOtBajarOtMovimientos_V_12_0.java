/*
 * Downloads OT changes and merges them into the local database, like the V_11_0 process, with a
 * few differences. The service URL, session id and reset flag are read from preferences rather
 * than passed in. A task-realization download runs before the OTs. The local pteSinc value is kept
 * during a general sync. bajarOts calls the service first, then opens the writable database and
 * applies users, OTs, tasks, traces, files and deletions in that order, on the same handle.
 */
package com.synefen.app.negocio.procesos.ot.V_12_0;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.FactoryDao;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.dao.UsuarioDao;
import com.synefen.app.negocio.modelo.ModeloGrupoTecnicos;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.procesos.ot.ProcesoOtBajarOtTareaRealizacion;
import com.synefen.app.negocio.servicios.app.ot.V_12_0.ServicioWSAppClientObtenerOtsMovimientos_V_12_0;
import com.synefen.app.negocio.webservice.enviables.ArrayOfLongs;
import com.synefen.app.utilidades.Preferencias;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ProcesoOtBajarOtMovimientos_V_12_0 extends FamaProceso {

    private String url;
    private Long idSesion;
    private String password;
    private Long idOt;
    private Date fechaInicio;
    private Context context;
    private Boolean recienInstalada;
    private List<Long> listIdsOt;

    public ProcesoOtBajarOtMovimientos_V_12_0(Context context, String password, Date fechaInicio, Long idOt, List<Long> listIdsOt) {

        this.url = Preferencias.obtenerPreferenciaString(context, "USER INFO", "urlUsuario");
        this.url +="/services/ServicioWSApp";
        this.idSesion=Preferencias.obtenerPreferenciaLong(context,"infoSesion","idSesion");
        this.password = password;
        this.idOt = idOt;
        this.fechaInicio = fechaInicio;
        this.context = context;

        // recienInstalada comes from the reiniciarDatosServidor preference and is passed to the
        // service unchanged.
        this.recienInstalada = Preferencias.obtenerPreferenciaBoolean(context,"CONECTION INFO", "reiniciarDatosServidor");
        this.listIdsOt = listIdsOt;
    }

    @Override
    public void ejecutar() throws Throwable {
        // Task-realization data is downloaded before the OTs, using the same password. If that
        // step throws, no OT download happens.
        bajarOtTareaRealizacion();
        bajarOts();
    }

    private void bajarOtTareaRealizacion() throws Throwable {
        new ProcesoOtBajarOtTareaRealizacion(context, password).ejecutar();
    }

    private void bajarOts() throws Throwable {

        BDLocal bdLocal = new BDLocal(context);
        ArrayOfLongs<Long> arrayOfLongs = new ArrayOfLongs<>();
        // A null listIdsOt becomes an empty ArrayOfLongs, so the service client always receives an
        // array object.
        if (listIdsOt != null) {
            for(Long idOtAux:listIdsOt){
                arrayOfLongs.add(idOtAux);
            }
        }

        ServicioWSAppClientObtenerOtsMovimientos_V_12_0 servicioWSAppClientObtenerOtsMovimientos = new ServicioWSAppClientObtenerOtsMovimientos_V_12_0(context, url, idSesion, password, fechaInicio, idOt, recienInstalada, arrayOfLongs);
        servicioWSAppClientObtenerOtsMovimientos.ejecutar();
        // The database is opened only after the service call returns, so a failed download never
        // opens it.
        SQLiteDatabase db=bdLocal.getWritableDatabase();

        // Each returned list is iterated with for-each and must be non-null.
        gestionarUsuarios(servicioWSAppClientObtenerOtsMovimientos.getListUsersDao(), db);
        gestionarOts(servicioWSAppClientObtenerOtsMovimientos.getListOtDao(), db);
        gestionarTareas(servicioWSAppClientObtenerOtsMovimientos.getListTareaDao(), db);
        gestionarTrazas(servicioWSAppClientObtenerOtsMovimientos.getListTrazaDao(), db);
        gestionarArchivos(servicioWSAppClientObtenerOtsMovimientos.getListArchivosDao(), db);

        // Deletions run last, so an OT that is both returned and listed for deletion ends up
        // removed.
        gestionarBorradoOts(servicioWSAppClientObtenerOtsMovimientos.getListIdBorrar(), db);

        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    private void gestionarOts(List<OtDao> listOtDao, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for (OtDao otDaoServidor : listOtDao) {
            OtDao otDao = factoryDao.getOtDao();
            // OTs are matched on the server idOt, not on the local primary key.
            otDao.selectByIdOt(otDaoServidor.getIdOt(), db);
            if (otDao.getId() == null) {
                // No existe ot
                otDaoServidor.insert(db);
            } else {
                // Existe el ot
                otDaoServidor.setTiempoReal(otDao.getTiempoReal());
                // When no specific idOt was requested, the local pteSinc flag survives the update.
                // When idOt is set, the server's pteSinc overwrites it. For example, with idOt
                // null and a local pteSinc of true, the row stays pending even if the server sends
                // false.
                if (idOt == null) {
                    otDaoServidor.setPteSinc(otDao.getPteSinc());
                }
                otDaoServidor.updateByIdOt(db);
                // The group name is refreshed only for OTs that already existed locally; newly
                // inserted OTs skip this step.
                ModeloGrupoTecnicos modeloGrupoTecnicos = new ModeloGrupoTecnicos(context);
                if (otDaoServidor.getIdGrupoTecnicos() != null) {
                    modeloGrupoTecnicos.actualizarNombreGrupoTecnicos(otDaoServidor.getIdGrupoTecnicos(), otDaoServidor.getGrupoTecnicos());
                }
            }

        }
    }

    private void gestionarTareas(List<OtTareaDao> listTareaDao, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for (OtTareaDao otTareaDaoServidor : listTareaDao) {
            OtTareaDao otTareaDaoAndroid = factoryDao.getOtTareaDao();
            // Tasks are matched by getId(), so the server record's id must match the local primary
            // key.
            otTareaDaoAndroid.select(otTareaDaoServidor.getId(), db);
            if (otTareaDaoAndroid.getId() == null) {
                // No existe la tarea
                otTareaDaoServidor.insert(db);
            } else {
                // Existe la tarea
                otTareaDaoServidor.update(db);
            }
        }
    }

    private void gestionarTrazas(List<OtTrazaDao> listTrazaDao, SQLiteDatabase db) throws Throwable {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for (OtTrazaDao otTrazaDaoServidor : listTrazaDao) {
            OtTrazaDao otTrazaDaoAndroid = factoryDao.getOtTrazaDao();
            // Traces are insert-only: an existing trace with the same idOtTraza keeps its local
            // values.
            otTrazaDaoAndroid.selectByIdTraza(otTrazaDaoServidor.getIdOtTraza(), db);
            if (otTrazaDaoAndroid.getId() == null) {
                // No existe la traza
                otTrazaDaoServidor.insert(db);
            }
        }
    }

    private void gestionarUsuarios(List<UsuarioDao> listUsuarioDao, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for (UsuarioDao usuarioDaoServidor : listUsuarioDao) {
            UsuarioDao usuarioDaoAndroid = factoryDao.getUsuarioDao();
            usuarioDaoAndroid.selectByIdUsuario(usuarioDaoServidor.getIdUsuario(), db);
            if (usuarioDaoAndroid.getId() == null) {
                // No existe usuario
                usuarioDaoServidor.insert(db);
            } else {
                // Existe el usuario
                usuarioDaoServidor.setId(usuarioDaoAndroid.getId());
                // The server record takes the local primary key first, so the update hits the row
                // found by idUsuario.
                usuarioDaoServidor.update(db);
            }
        }
    }

    private void gestionarArchivos(List<OtArchivoDao> listArchivosDao, SQLiteDatabase db) {

        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for (OtArchivoDao otArchivoDaoServidor : listArchivosDao) {
            OtArchivoDao otArchivoDaoAndroid = factoryDao.getOtArchivoDao();
            // Files are matched first by OT plus name, and only then by the server idFichero.
            otArchivoDaoAndroid.selectByIdOtAndNombre(otArchivoDaoServidor.getIdOt(), otArchivoDaoServidor.getNombre(), db);
            if (otArchivoDaoAndroid.getId() == null) {
                // No existe el fichero android
                OtArchivoDao otArchivoDaoAndroid2 = factoryDao.getOtArchivoDao();
                otArchivoDaoAndroid2.selectByIdFichero(otArchivoDaoServidor.getIdFichero(), db);
                if (otArchivoDaoAndroid2.getId() == null) {
                    // No existe el fichero android con id
                    otArchivoDaoServidor.insert(db);
                } else {
                    // Existe el fichero con idFichero
                    // Conservar el nombre android
                    File fichero = new File(otArchivoDaoAndroid2.getNombre());
                    // The local path is kept only when the file is present on disk; otherwise the
                    // server's name is stored.
                    if (fichero.exists()) {
                        // El fichero existe por lo que cambiamos el nombre
                        otArchivoDaoServidor.setNombre(otArchivoDaoAndroid2.getNombre());
                    }

                    // Conservar el id de bbdd android
                    otArchivoDaoServidor.setId(otArchivoDaoAndroid2.getId());
                    // The update carries the local id, so the matched row is overwritten rather
                    // than duplicated.
                    otArchivoDaoServidor.update(db);

                }
            } else {
                // Existe el fichero android; si ya tiene idFichero no se hace nada
                if (otArchivoDaoAndroid.getIdFichero() == null) {
                    // No tiene idFichero
                    otArchivoDaoAndroid.setIdFichero(otArchivoDaoServidor.getIdFichero());
                    // A row matched by name only gains a missing idFichero; every other field
                    // keeps its local value.
                    otArchivoDaoAndroid.update(db);
                }
            }
        }
    }

    private void gestionarBorradoOts(List<Long> listIdOtBorrado, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for (Long idOtServidoBorrado : listIdOtBorrado) {
            // borrar el ot
            OtDao otDao = factoryDao.getOtDao();
            otDao.selectByIdOt(idOtServidoBorrado, db);
            // Deleted ids that are not present locally are skipped.
            if (otDao.getId() != null) {
                // La OT si existe
                otDao.delete(db);
            }

        }

    }
}
