package com.telteza.presentacion;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.procesos.ot.ProcesoOtBloquearOt;
import com.synefen.app.negocio.procesos.ot.ProcesoOtInicioSesion;
import com.synefen.app.negocio.procesos.ot.V_12_0.ProcesoOtBajarOtMovimientos_V_12_0;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.PruebaConServidor;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Date;


/**
 * Base de las pruebas de la ficha de OT: el servidor sustituto en marcha, una
 * sesión abierta con un login real (guardada como la guarda ActivityLogin) y las
 * OTs del usuario descargadas como en una sincronización.
 */
public abstract class ServidorEnPrueba extends PruebaConServidor {

	protected Application app;
	protected long idSesion;

	@Before
	public void arrancarServidor() throws Throwable {
		app = RuntimeEnvironment.getApplication();
		// Como en un dispositivo, las carpetas públicas cuelgan del almacenamiento externo. Las rutas
		// de ModeloArchivo son estáticas (las fija la primera prueba de la JVM): el almacenamiento se
		// alinea con ellas y sus carpetas se vacían.
		File raiz = new File(ModeloArchivo.RUTA_DOCUMENTOS_OT_PLUS).getParentFile().getParentFile();
		ShadowEnvironment.setExternalStorageDirectory(raiz.toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(raiz.toPath());
		vaciar(new File(ModeloArchivo.RUTA_IMAGENES_OT_PLUS));
		vaciar(new File(ModeloArchivo.RUTA_DOCUMENTOS_OT_PLUS));
		entrar("tecnico1", "clave1");
		new ProcesoOtBajarOtMovimientos_V_12_0(app, token(), new Date(), null, ServicioOts.obtenerIdsOt(app)).ejecutar();
	}

	private static void vaciar(File carpeta) {
		File[] ficheros = carpeta.listFiles();
		for (int i = 0; ficheros != null && i < ficheros.length; i++) {
			ficheros[i].delete();
		}
	}

	protected String urlServicio() {
		return url + "/services/ServicioWSApp";
	}

	/** Login real contra el servidor, desde el dispositivo de ese usuario. */
	protected ProcesoOtInicioSesion login(String usuario, String clave) throws Throwable {
		ProcesoOtInicioSesion login = new ProcesoOtInicioSesion(app, usuario, clave, urlServicio(),
				UtilidadesSeguridad.obtenerVersionApp(app), "dispositivo-" + usuario);
		login.ejecutar();
		return login;
	}

	/** Login real; guarda la sesión como ActivityLogin.onPostExecute. */
	protected void entrar(String usuario, String clave) throws Throwable {
		ProcesoOtInicioSesion login = login(usuario, clave);
		ModeloEncriptador encriptador = new ModeloEncriptador();
		String claro = encriptador.desencriptar(login.getPasswordCodified());
		idSesion = Long.parseLong(claro.split(" ")[0]);
		app.getSharedPreferences("infoSesion", Context.MODE_PRIVATE).edit()
				.putLong("idSesion", idSesion)
				.putString("tokenServidor", encriptador.encriptar(claro + " " + UtilidadesSeguridad.obtenerVersionApp(app)))
				.putString("versionFama", login.getVersionFama())
				.putStringSet("accionesUsuario", login.getAccionesUsuario())
				.putStringSet("reglasUsuario", login.getReglasUsuario())
				.commit();
		app.getSharedPreferences("USER INFO", Context.MODE_PRIVATE).edit()
				.putString("urlUsuario", url).putString("usuario", usuario).commit();
	}

	/** Bloquea la OT para la sesión y la vuelve a bajar, como el botón Asignar de la ficha. */
	protected void bloquear(long idOt) throws Throwable {
		new ProcesoOtBloquearOt(app, urlServicio(), idSesion, token(), idOt, new Date()).ejecutar();
		new ProcesoOtBajarOtMovimientos_V_12_0(app, token(), new Date(), idOt, ServicioOts.obtenerIdsOt(app)).ejecutar();
	}

	/** La ficha de las OTs dadas, abierta en la posición indicada, como la abre el listado. */
	protected ActivityFichasOt abrirFicha(int posicion, int... ids) {
		Intent intent = new Intent(app, ActivityFichasOt.class)
				.putExtra("Total", ids.length).putExtra("Posicion", posicion).putExtra("IdsOts", ids);
		return Robolectric.buildActivity(ActivityFichasOt.class, intent).setup().get();
	}

	/**
	 * Abre, con el almacenamiento y la localización permitidos como los permite el usuario, la
	 * pantalla que lanza la vista pulsada en la ficha de la OT.
	 */
	protected <T extends Activity> ActivityController<T> abrirDesdeFicha(int idOt, int idVista, Class<T> clase) {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityFichasOt ficha = abrirFicha(0, idOt);
		ficha.findViewById(idVista).performClick();
		// Robolectric anota el inicio en sus dos listas (con y sin resultado): se vacían las dos
		shadowOf(ficha).getNextStartedActivityForResult();
		return Robolectric.buildActivity(clase, shadowOf(ficha).getNextStartedActivity()).setup();
	}

	protected String token() {
		return app.getSharedPreferences("infoSesion", Context.MODE_PRIVATE).getString("tokenServidor", null);
	}
}
