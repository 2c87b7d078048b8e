/*
 * Uploads one OT, identified by idOt, together with its unsynced traces, all its tasks and its
 * usable files, then stores the ids the server returns. ejecutar loads the OT, turns each child
 * DAO into an enviable, sends the assembled OtEnviableApp through ServicioWSAppClientSubirOts, and
 * then applies the returned traces and files. All of this uses one database handle, which is
 * closed in the finally block.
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
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.servicios.app.ot.V_11_0.ServicioWSAppClientSubirOts;
import com.synefen.app.negocio.webservice.enviables.ArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfArchivoOtEnviable;
import com.synefen.app.negocio.webservice.enviables.ArrayOfTrazaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.TrazaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.V_11_0.ArrayOfTareaOtEnviable;
import com.synefen.app.negocio.webservice.enviables.V_11_0.OtEnviableApp;
import com.synefen.app.negocio.webservice.enviables.V_11_0.TareaOtEnviable;

import java.util.List;

public class ProcesoOtSubirOt extends FamaProceso {

    private String url;
    private Long idSesion;
    private String password;
    private Long idOt;
    private Context context;

    public ProcesoOtSubirOt(String url, Long idSesion, String password, Long idOt,Context context) {
        this.url = url;
        this.idSesion = idSesion;
        this.password = password;
        this.idOt = idOt;
        this.context=context;
    }

    @Override
    public void ejecutar() throws Throwable {
        // ModeloArchivo serves three purposes here: the consistency check, reading file contents,
        // and removing files that fail the check.
        ModeloArchivo modeloArchivo= new ModeloArchivo(context);

        OtDao otDao=DaoAccessor.getFactoryDao().getOtDao();
        SQLiteDatabase db=new BDLocal(context).getReadableDatabase();
        try {
            otDao.selectByIdOt(idOt,db);
            List<OtTrazaDao>listOtTrazaDao=otDao.obtenerTrazasOt(db,this.idOt);
            ArrayOfTrazaOtEnviable<TrazaOtEnviable> arrayOfTrazaOtEnviable = new ArrayOfTrazaOtEnviable<>();
            for(OtTrazaDao otTrazaDao:listOtTrazaDao){
                // A trace counts as unsynced when idOtTraza is null or 0. For example, idOtTraza 0
                // is sent, while idOtTraza 57 is skipped as already on the server.
                if(otTrazaDao.getIdOtTraza()==null || otTrazaDao.getIdOtTraza()==0){
                    // La traza no está sincronizada así que la subimos
                    TrazaOtEnviable trazaOtEnviable = new TrazaOtEnviable(otTrazaDao);
                    arrayOfTrazaOtEnviable.add(trazaOtEnviable);
                }

            }

            List<OtTareaDao>listOtTareaDao=otDao.obtenerTareasOt(db,this.idOt);
            ArrayOfTareaOtEnviable<TareaOtEnviable> arrayOfTareaOtEnviable = new ArrayOfTareaOtEnviable<>();
            // Unlike traces, every task is sent on each upload, whatever its sync state.
            for(OtTareaDao otTareaDao:listOtTareaDao){
                TareaOtEnviable tareaOtEnviable = new TareaOtEnviable(otTareaDao);
                arrayOfTareaOtEnviable.add(tareaOtEnviable);
            }

            List<OtArchivoDao>listOtArchivoDao=otDao.obtenerArchivosOt(db,this.idOt);
            ArrayOfArchivoOtEnviable<ArchivoOtEnviable> arrayOfArchivoOtEnviable = new ArrayOfArchivoOtEnviable<>();
            for(OtArchivoDao otArchivoDao:listOtArchivoDao){
                // Inconsistent files are not sent. Instead eliminarArchivo is called on them, so
                // one upload attempt can remove local files.
                if(!modeloArchivo.archivoInconsistente(otArchivoDao)){
                    ArchivoOtEnviable archivoOtEnviable = new ArchivoOtEnviable(otArchivoDao);
                    // The file content is read from the path in nombre and attached as a String to
                    // the enviable.
                    String binario=modeloArchivo.obtenerBinarioDeArchivo(otArchivoDao.getNombre());
                    archivoOtEnviable.setBinario(binario);
                    arrayOfArchivoOtEnviable.add(archivoOtEnviable);
                }else{
                    modeloArchivo.eliminarArchivo(otArchivoDao);
                }

            }

            OtEnviableApp otEnviableApp = new OtEnviableApp(otDao);

            otEnviableApp.setTipoMovimiento("1");
            otEnviableApp.setfMovimiento("1");

            otEnviableApp.setTrazas(arrayOfTrazaOtEnviable);
            otEnviableApp.setTareas(arrayOfTareaOtEnviable);
            otEnviableApp.setFicheros(arrayOfArchivoOtEnviable);

            ServicioWSAppClientSubirOts servicioWSAppClientSubirOts = new ServicioWSAppClientSubirOts(context, url, idSesion, password, otEnviableApp);
            servicioWSAppClientSubirOts.ejecutar();

            // The returned traces and files are written back only after the service call
            // completes. If it throws, nothing local is changed apart from file deletions made
            // while building the upload.
            gestionarTrazas(servicioWSAppClientSubirOts.getListTrazaDao(), db);
            gestionarArchivos(servicioWSAppClientSubirOts.getListArchivosDao(), db);
        } finally {
            db.close();
        }

    }

    private void gestionarArchivos(List<OtArchivoDao> listArchivosDao, SQLiteDatabase db) {
        FactoryDao factoryDao = DaoAccessor.getFactoryDao();
        for(OtArchivoDao otArchivoDao:listArchivosDao){
            // Returned files without a local id are ignored rather than inserted.
            if(otArchivoDao.getId()!=null) {
                // El archivo estaba en la bbdd
                OtArchivoDao otArchivoDao2=factoryDao.getOtArchivoDao();
                // The local row is reloaded and only idFichero is copied onto it, so its other
                // local fields are preserved.
                otArchivoDao2.select(otArchivoDao.getId(),db);
                otArchivoDao2.setIdFichero(otArchivoDao.getIdFichero());
                otArchivoDao2.update(db);
            }
        }
    }

    private void gestionarTrazas(List<OtTrazaDao> listTrazaDao, SQLiteDatabase db) {
        for(OtTrazaDao otTrazaDao:listTrazaDao){
            // Returned traces with a local id are updated wholesale from the returned object;
            // those without an id are neither inserted nor updated.
            if(otTrazaDao.getId()!=null){
                // la traza estaba en la bbdd
                otTrazaDao.update(db);
            }
        }


    }
}
