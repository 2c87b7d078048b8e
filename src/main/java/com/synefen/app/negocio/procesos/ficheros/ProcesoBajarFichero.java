/*
 * Downloads one file attached to an OT, but only when no local copy with that name exists yet. It
 * looks up the OtArchivo row by OT id and name and calls the download web service with the row's
 * idFichero. It then Base64-decodes the returned text and writes the bytes through ModeloArchivo.
 * The readable database opened for the lookup is closed in the finally block, even when the
 * service or the file write throws.
 */
package com.synefen.app.negocio.procesos.ficheros;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.servicios.app.ficheros.ServicioWSAppClientBajarFichero;

import org.kobjects.base64.Base64;

public class ProcesoBajarFichero extends FamaProceso {

	// Campos
	private Context context;
	private String url;
	private Long idSesion;
	private String password;
	private Long idOt;
	private String nombre;

	// Constructor
	public ProcesoBajarFichero(String url, Long idSesion, String password,
			Long idOt, String nombre, Context context) {
		this.url = url;
		this.idSesion = idSesion;
		this.password = password;
		this.idOt = idOt;
		this.nombre = nombre;
		this.context = context;
	}

	@Override
	public void ejecutar() throws Throwable {
		bajarFichero();
	}

	private void bajarFichero() throws Throwable {
		ModeloArchivo modeloArchivo = new ModeloArchivo(this.context);
		BDLocal mySQLiteAdapter = new BDLocal(context);
		SQLiteDatabase db = mySQLiteAdapter.getReadableDatabase();
        OtArchivoDao dao = DaoAccessor.getFactoryDao()
                .getOtArchivoDao();
		try {
			// The DAO keeps the selected row's values on itself, which is why getId, getIdFichero
			// and getNombre are read from dao afterwards.
			dao.selectByIdOtAndNombre(this.idOt, this.nombre, db);
			if (!modeloArchivo.existeArchivoEnLocal(nombre)
					&& dao.getId() != null && dao.getIdFichero() != null) {
				ServicioWSAppClientBajarFichero servicio = new ServicioWSAppClientBajarFichero(
						context, url, idSesion, password, dao.getIdFichero());
				servicio.ejecutar();
				String binario = servicio.getBinary();
				// A null binary from the service leaves no local file.
				if (binario != null) {
					modeloArchivo.crearArchivoLocal(dao.getNombre(), Base64.decode(binario));
				}
			}
		} finally {
			db.close();
		}
	}

}
