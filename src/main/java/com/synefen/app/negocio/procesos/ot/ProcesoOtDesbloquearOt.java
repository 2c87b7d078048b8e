package com.synefen.app.negocio.procesos.ot;

import android.content.Context;

import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.procesos.ot.V_11_0.ProcesoOtSubirOt;
import com.synefen.app.negocio.procesos.ot.V_12_0.ProcesoOtSubirOt_V_12_0;
import com.synefen.app.negocio.servicios.app.ot.ServicioWSAppClientDesbloquearOt;
import com.synefen.app.utilidades.UtilidadesSeguridad;

import java.util.Date;

public class ProcesoOtDesbloquearOt extends FamaProceso {

	// Campos
	private String url;
	private Long idSesion;
	private String password;
	private Long idOt;
	private Date fechaEfecto;
	private Context context;

	// Contructor
	public ProcesoOtDesbloquearOt(String url, Long idSesion, String password,
			Long idOt, Date fechaEfecto, Context context) {
		this.url = url;
		this.idSesion = idSesion;
		this.password = password;
		this.idOt = idOt;
		this.fechaEfecto = fechaEfecto;
		this.context = context;
	}

	@Override
	public void ejecutar() throws Throwable {
		// Upload runs first. If it throws, the unlock request is never sent.
		subirOt();
		desbloquearOt();
	}
	
	private void desbloquearOt() throws WebServiceException {
		ServicioWSAppClientDesbloquearOt servicio = new ServicioWSAppClientDesbloquearOt(
				this.context, this.url, this.idSesion, this.password,
				this.idOt, this.fechaEfecto);
		servicio.ejecutar();
	}
	
	/**
	 * Método encargado de iniciar el proceso de subida de la OT. Este proceso
	 * responsable de subir la OT puede ser de diferentes versiones, por este
	 * motivo primero se crea el objeto responsable de ejecutar el proceso
	 * necesario y luego se ejecuta.
	 * 
	 * @throws Throwable
	 */
	protected void subirOt() throws Throwable {
		FamaProceso procesoSubirOt = procesoSubirOtsSegunVersion();
		procesoSubirOt.ejecutar();
	}

	/**
	 * Decided on each call from UtilidadesSeguridad.esVersionSecurizada. The V_12_0 process gets
	 * neither url nor idSesion, while the other process gets both.
	 */
	private FamaProceso procesoSubirOtsSegunVersion() {
		boolean esVersionSegura = UtilidadesSeguridad
				.esVersionSecurizada(this.context);
		if (esVersionSegura) {
			return new ProcesoOtSubirOt_V_12_0(this.context, this.password, this.idOt);
		} else {
			return new ProcesoOtSubirOt(this.url, this.idSesion, this.password, this.idOt, this.context);
		}
	}
}
