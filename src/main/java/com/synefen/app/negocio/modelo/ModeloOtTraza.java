/*
 * Deletes the last closed OtTraza of an OT by building an OtTrazaSQLiteDao from the stored Context
 * and passing it the OT id.
 */
package com.synefen.app.negocio.modelo;

import android.content.Context;

import com.synefen.app.dao.sqlite.OtTrazaSQLiteDao;

public class ModeloOtTraza {

	// Campos
	private Context context;
	
	// Constructor
	public ModeloOtTraza(Context context){
		this.context = context;
	}
	
	public void eliminarUltimaOtTrazaCerradaDeOt(Long idOt) {
		OtTrazaSQLiteDao otTrazaSQLiteDao = new OtTrazaSQLiteDao(this.context);
		otTrazaSQLiteDao.eliminarUltimaOtTrazaCerradaDeOt(idOt);
	}
	
}
