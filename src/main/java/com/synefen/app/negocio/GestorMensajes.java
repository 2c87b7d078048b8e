package com.synefen.app.negocio;

import java.util.Date;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.MensajeDao;

/**
 * Operaciones sobre los mensajes de las OTs.
 */
public class GestorMensajes {

	/** Marca el mensaje como leído (LEIDO 'S') con la fecha de lectura actual. */
	public static void mensajeLeido(Context context, Long idMensaje) {
		MensajeDao mensajeDao = DaoAccessor.getFactoryDao().getMensajeDao();
		BDLocal helper = new BDLocal(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		mensajeDao.select(idMensaje, db);
		mensajeDao.setLeido(true);
		mensajeDao.setFechaLectura(new Date());
		mensajeDao.update(db);

		helper.close();
	}
}
