/*
 * Logs a user in through the session web service and keeps what the server returns. After a
 * successful ejecutar, the getters expose the coded password, the URL lower-case flag, the user's
 * actions and rules, and the FAMA version. Before ejecutar runs, the object fields are null and
 * the flag is false. The caller must therefore run ejecutar before reading any getter.
 */
package com.synefen.app.negocio.procesos.ot;

import android.content.Context;

import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.servicios.app.ot.ServicioWSAppClientInicioSesion;

import java.util.Set;

public class ProcesoOtInicioSesion extends FamaProceso {

	// Campos
	private String user;
	private String password;
	private String url;
	private String version;
	private Context context;
	private String identificadorDispositivo;

	private boolean isUrlToLower;
    private String passwordCodified;
    private String versionFama;
    private Set<String> accionesUsuario;
    private Set<String> reglasUsuario;

	// Constructor
	public ProcesoOtInicioSesion(Context context, String user,
			String password, String url, String version,
			String identificadorDispositivo) {
		this.context = context;
		this.user = user;
		this.password = password;
		this.url = url;
		this.version = version;
		this.identificadorDispositivo = identificadorDispositivo;
	}

	@Override
	public void ejecutar() throws Throwable {
		ServicioWSAppClientInicioSesion servicio = new ServicioWSAppClientInicioSesion(
				this.context, this.user, this.password, this.url, this.version,
				this.identificadorDispositivo);
        try {
            servicio.ejecutar();
            this.passwordCodified = servicio.getPasswordCodified();
            this.isUrlToLower = servicio.isUrlToLower();
            this.accionesUsuario = servicio.getAccionesUsuario();
            this.reglasUsuario = servicio.getReglasUsuario();
            this.versionFama = servicio.getVersionFama();
        } catch (Throwable e) {
            // On failure only the lower-case flag is copied from the service before the error is
            // rethrown, so isUrlToLower still reflects the server's answer. The other results keep
            // whatever values they held before: null on a first attempt.
            this.isUrlToLower = servicio.isUrlToLower();
            throw e;
        }
		
	}

    public String getPasswordCodified() {
        return passwordCodified;
    }

    public boolean isUrlToLower() {
        return isUrlToLower;
    }

    public Set<String> getAccionesUsuario() {
        return accionesUsuario;
    }

    public Set<String> getReglasUsuario() {
        return reglasUsuario;
    }

    public String getVersionFama() {
        return versionFama;
    }
}
