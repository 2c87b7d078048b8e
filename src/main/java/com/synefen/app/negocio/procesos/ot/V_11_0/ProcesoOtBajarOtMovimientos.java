/*
 * Downloads work-order (OT) changes from a web service and merges them into the local SQLite
 * database. ejecutar calls bajarOts, which opens one writable database, runs the service client,
 * and then applies its lists in a fixed order: users, OTs, tasks, traces, files, and finally
 * deletions. Each gestionar method looks up the server record locally by a key and inserts it or
 * updates it. A local row counts as found only when the looked-up DAO's getId() is non-null. The
 * database is closed in a finally block, so it is released even when the service call or any merge
 * step throws.
 */
package com.synefen.app.negocio.procesos.ot.V_11_0;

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
import com.synefen.app.negocio.servicios.app.ot.V_11_0.ServicioWSAppClientObtenerOtsMovimientos;
import com.synefen.app.negocio.webservice.enviables.ArrayOfLongs;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ProcesoOtBajarOtMovimientos extends FamaProceso {

    private String url;
    private Long idSesion;
    private String password;
    private Long idOt;
    private Date fechaInicio;
    private Context context;
    private Boolean recienInstalada;
    private List<Long>listIdsOt;

    public ProcesoOtBajarOtMovimientos(String url, Long idSesion, String password, Date fechaInicio, Long idOt, Boolean recienInstalada, List<Long> listIdsOt, Context context) {
        this.url = url;
        this.idSesion = idSesion;
        this.password = password;
        this.idOt = idOt;
        this.fechaInicio=fechaInicio;
        this.context=context;
        this.recienInstalada=recienInstalada;
        this.listIdsOt=listIdsOt;
    }

    @Override
    public void ejecutar() throws Throwable {
        bajarOts();
    }

    private void bajarOts() throws Throwable {

        // The database is opened before the network call, so it stays open for the whole service
        // round trip as well as the merge.
        SQLiteDatabase db=new BDLocal(context).getWritableDatabase();
        try {
            ArrayOfLongs<Long> arrayOfLongs = new ArrayOfLongs<>();
            // A null listIdsOt becomes an empty ArrayOfLongs, so the service client always
            // receives an array object.
            if (listIdsOt != null) {
                for(Long idOtAux:listIdsOt){
                    arrayOfLongs.add(idOtAux);
                }
            }

            ServicioWSAppClientObtenerOtsMovimientos servicioWSAppClientObtenerOtsMovimientos = new ServicioWSAppClientObtenerOtsMovimientos(context, url, idSesion, password, fechaInicio,idOt, recienInstalada, arrayOfLongs);
            servicioWSAppClientObtenerOtsMovimientos.ejecutar();

            // Each list returned by the service is iterated with for-each, so a null list would
            // throw NullPointerException and skip every later step.
            gestionarUsuarios(servicioWSAppClientObtenerOtsMovimientos.getListUsersDao(), db);
            gestionarOts(servicioWSAppClientObtenerOtsMovimientos.getListOtDao(),db);
            gestionarTareas(servicioWSAppClientObtenerOtsMovimientos.getListTareaDao(), db);
            gestionarTrazas(servicioWSAppClientObtenerOtsMovimientos.getListTrazaDao(), db);
            gestionarArchivos(servicioWSAppClientObtenerOtsMovimientos.getListArchivosDao(), db);

            // Deletions run after all inserts and updates. An OT that arrives in getListOtDao and
            // also in getListIdBorrar is therefore written first and then removed.
            gestionarBorradoOts(servicioWSAppClientObtenerOtsMovimientos.getListIdBorrar(), db);
        } finally {
            if(db != null && db.isOpen()){
                db.close();
            }
        }


    }

    private void gestionarOts(List<OtDao> listOtDao, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for(OtDao otDaoServidor:listOtDao){
            OtDao otDao=factoryDao.getOtDao();
            // OTs are matched on the server idOt, not on the local primary key.
            otDao.selectByIdOt(otDaoServidor.getIdOt(),db);
            if(otDao.getId()==null){
                // No existe ot
                otDaoServidor.insert(db);
            }else{
                // Existe el ot
                otDaoServidor.setTiempoReal(otDao.getTiempoReal());
                // The update is keyed by idOt and carries the local tiempoReal set just above.
                // That field keeps its device value while the other fields take the server's.
                otDaoServidor.updateByIdOt(db);
                // The group name is refreshed only for OTs that already existed locally; newly
                // inserted OTs skip this. A new ModeloGrupoTecnicos is built on each such
                // iteration.
                ModeloGrupoTecnicos modeloGrupoTecnicos=new ModeloGrupoTecnicos(context);
                if(otDaoServidor.getIdGrupoTecnicos()!=null){
                    modeloGrupoTecnicos.actualizarNombreGrupoTecnicos(otDaoServidor.getIdGrupoTecnicos(),otDaoServidor.getGrupoTecnicos());
                }
            }

        }
    }

    private void gestionarTareas(List<OtTareaDao> listTareaDao, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for(OtTareaDao otTareaDaoServidor:listTareaDao){
            OtTareaDao otTareaDaoAndroid=factoryDao.getOtTareaDao();
            // Tasks are matched by getId(), so the server record's id must be the same value as
            // the local primary key. OTs, users and traces use separate server keys instead.
            otTareaDaoAndroid.select(otTareaDaoServidor.getId(),db);
            if(otTareaDaoAndroid.getId()==null){
                // No existe la tarea
                otTareaDaoServidor.insert(db);
            }else{
                // Existe la tarea
                otTareaDaoServidor.update(db);
            }
        }
    }

    private void gestionarTrazas(List<OtTrazaDao> listTrazaDao, SQLiteDatabase db) throws Throwable {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for(OtTrazaDao otTrazaDaoServidor:listTrazaDao){
            OtTrazaDao otTrazaDaoAndroid=factoryDao.getOtTrazaDao();
            // Traces are insert-only: a trace already present under the same idOtTraza is left
            // unchanged even if the server sends new values.
            otTrazaDaoAndroid.selectByIdTraza(otTrazaDaoServidor.getIdOtTraza(),db);
            if(otTrazaDaoAndroid.getId()==null){
                // No existe la traza
                otTrazaDaoServidor.insert(db);
            }
        }
    }

    private void gestionarUsuarios(List<UsuarioDao> listUsuarioDao, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for(UsuarioDao usuarioDaoServidor:listUsuarioDao){
            UsuarioDao usuarioDaoAndroid=factoryDao.getUsuarioDao();
            usuarioDaoAndroid.selectByIdUsuario(usuarioDaoServidor.getIdUsuario(),db);
            if(usuarioDaoAndroid.getId()==null){
                // No existe usuario
                usuarioDaoServidor.insert(db);
            }else{
                // Existe el usuario
                usuarioDaoServidor.setId(usuarioDaoAndroid.getId());
                // The server record first takes the local primary key, so that update targets the
                // existing row found by idUsuario.
                usuarioDaoServidor.update(db);
            }
        }
    }

    private void gestionarArchivos(List<OtArchivoDao> listArchivosDao, SQLiteDatabase db) {

        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for(OtArchivoDao otArchivoDaoServidor:listArchivosDao){
            OtArchivoDao otArchivoDaoAndroid=factoryDao.getOtArchivoDao();
            // Files are matched in two steps: first by OT plus name, then, if that fails, by the
            // server idFichero.
            otArchivoDaoAndroid.selectByIdOtAndNombre(otArchivoDaoServidor.getIdOt(),otArchivoDaoServidor.getNombre(),db);
            if(otArchivoDaoAndroid.getId()==null){
                // No existe el fichero android
                OtArchivoDao otArchivoDaoAndroid2=factoryDao.getOtArchivoDao();
                // This branch covers a local row whose name differs from the server's but whose
                // idFichero matches.
                otArchivoDaoAndroid2.selectByIdFichero(otArchivoDaoServidor.getIdFichero(),db);
                if(otArchivoDaoAndroid2.getId()==null){
                    // No existe el fichero android con id
                    otArchivoDaoServidor.insert(db);
                }else{
                    // Existe el fichero con idFichero
                    // Conservar el nombre android
                    File fichero=new File(otArchivoDaoAndroid2.getNombre());
                    // The local path is kept only when that file is really on disk. If it is
                    // missing, the server's name is stored instead.
                    if(fichero.exists()){
                        // El fichero existe por lo que cambiamos el nombre
                        otArchivoDaoServidor.setNombre(otArchivoDaoAndroid2.getNombre());
                    }

                    // Conservar el id de bbdd android
                    otArchivoDaoServidor.setId(otArchivoDaoAndroid2.getId());
                    // The update uses the local row's id, so the existing row is overwritten
                    // rather than duplicated.
                    otArchivoDaoServidor.update(db);

                }
            }else{
                // Existe el fichero android; si ya tiene idFichero no se hace nada
                if(otArchivoDaoAndroid.getIdFichero()==null) {
                    // No tiene idFichero
                    otArchivoDaoAndroid.setIdFichero(otArchivoDaoServidor.getIdFichero());
                    // A row found by name only gets its missing idFichero filled in; its other
                    // fields keep their local values.
                    otArchivoDaoAndroid.update(db);
                }
            }
        }
    }

    private void gestionarBorradoOts(List<Long> listIdOtBorrado, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();

        for(Long idOtServidoBorrado:listIdOtBorrado){
            // borrar el ot
            OtDao otDao=factoryDao.getOtDao();
            otDao.selectByIdOt(idOtServidoBorrado,db);
            // Ids the server marks as deleted but that are absent locally are skipped without
            // error.
            if(otDao.getId()!=null){
                // La OT si existe
                otDao.delete(db);
            }

        }

    }
}
