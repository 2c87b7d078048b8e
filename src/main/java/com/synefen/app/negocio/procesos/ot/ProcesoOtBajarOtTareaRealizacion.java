/*
 * Replaces the local OtTareaRealizacion table with the server's list. The constructor builds the
 * service URL and session id from stored preferences. ejecutar downloads the list through the web
 * service client, deletes every local row, and then saves each downloaded item one by one.
 */
package com.synefen.app.negocio.procesos.ot;

import android.content.Context;

import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.modelo.ModeloOtTareaRealizacion;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.servicios.app.ot.ServicioWSAppClientDescargarOtTareaRealizacion;
import com.synefen.app.objetos.OtTareaRealizacion;
import com.synefen.app.utilidades.Preferencias;

import java.util.List;

public class ProcesoOtBajarOtTareaRealizacion extends FamaProceso {

	// Campos
	private Context context;
	private String url;
	private Long idSesion;
	private String password;

	// Constructor
	public ProcesoOtBajarOtTareaRealizacion(Context context, String password) {
		this.password = password;
		// The fixed path is appended to the saved user URL, so a stored base "host/app" becomes
		// "host/app/services/ServicioWSApp".
		this.url = Preferencias.obtenerPreferenciaString(context, "USER INFO", "urlUsuario") + "/services/ServicioWSApp";
		this.idSesion = Preferencias.obtenerPreferenciaLong(context, "infoSesion", "idSesion");
		this.context = context;
	}

	@Override
	public void ejecutar() throws Throwable {
		bajarOtTareaRealizaciones();
	}

	private void bajarOtTareaRealizaciones() throws WebServiceException {
		ServicioWSAppClientDescargarOtTareaRealizacion servicio = new ServicioWSAppClientDescargarOtTareaRealizacion(this.context, this.url, this.idSesion, this.password);
		servicio.ejecutar();
		
		ModeloOtTareaRealizacion modeloOtTareaRealizacion = new ModeloOtTareaRealizacion(this.context);
		
		List<OtTareaRealizacion> list = servicio.getResultado();
		
		// Deleting runs only after servicio.ejecutar has returned, so a WebServiceException from
		// the download leaves the existing rows untouched.
		modeloOtTareaRealizacion.eliminarTodasOtTareaRealizacion();
		
		for (OtTareaRealizacion otTareaRealizacion:list) {
			modeloOtTareaRealizacion.guardarOtTareaRealizacion(otTareaRealizacion);
		}
	}

}
