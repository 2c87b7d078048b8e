/*
 * Locks an OT on the server at a given effective date. The constructor only stores its arguments.
 * ejecutar passes them unchanged to a new ServicioWSAppClientBloquearOt and runs it, so any error
 * from the service reaches the caller of ejecutar. Because each call builds a new client, ejecutar
 * can be run more than once.
 */
package com.synefen.app.negocio.procesos.ot;

import android.content.Context;

import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.servicios.app.ot.ServicioWSAppClientBloquearOt;

import java.util.Date;

public class ProcesoOtBloquearOt extends FamaProceso {

	// Campos
	private Context context;
	private String url;
	private Long idSesion;
	private String password;
	private Long idOt;
	private Date fechaEfecto;
	
	// Constructor
	public ProcesoOtBloquearOt(Context context, String url, Long idSesion,
			String password, Long idOt, Date fechaEfecto) {
		this.context = context;
		this.url = url;
		this.idSesion = idSesion;
		this.password = password;
		this.idOt = idOt;
		this.fechaEfecto = fechaEfecto;
	}

	@Override
	public void ejecutar() throws Throwable {
		ServicioWSAppClientBloquearOt servicio = new ServicioWSAppClientBloquearOt(context, url, idSesion, password, idOt, fechaEfecto);
		servicio.ejecutar();
	}
}
