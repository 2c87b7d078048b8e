package com.telteza.presentacion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.procesos.ot.ProcesoOtBloquearOt;
import com.synefen.app.negocio.procesos.ot.ProcesoOtInicioSesion;
import com.synefen.app.negocio.procesos.ot.V_12_0.ProcesoOtBajarOtMovimientos_V_12_0;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.UtilidadesSeguridad;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Date;

import servidor.ServidorOts;

/**
 * Base de las pruebas de la ficha de OT: el servidor sustituto en marcha, una
 * sesión abierta con un login real (guardada como la guarda ActivityLogin) y las
 * OTs del usuario descargadas como en una sincronización.
 */
public abstract class ServidorEnPrueba {

	protected ServidorOts servidor;
	protected Application app;
	protected long idSesion;
	private PausedExecutorService segundoPlano;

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
		servidor = ServidorOts.iniciar(0, new File("stubs/servidor/datos.xml"));
		segundoPlano = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(segundoPlano);
		entrar("tecnico1", "clave1");
		new ProcesoOtBajarOtMovimientos_V_12_0(app, token(), new Date(), null, ServicioOts.obtenerIdsOt(app)).ejecutar();
	}

	private static void vaciar(File carpeta) {
		File[] ficheros = carpeta.listFiles();
		for (int i = 0; ficheros != null && i < ficheros.length; i++) {
			ficheros[i].delete();
		}
	}

	@After
	public void pararServidor() {
		servidor.parar();
	}

	protected String urlServicio() {
		return "http://127.0.0.1:" + servidor.getPuerto() + "/fama/services/ServicioWSApp";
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
				.putString("urlUsuario", "http://127.0.0.1:" + servidor.getPuerto() + "/fama").putString("usuario", usuario).commit();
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

	protected String token() {
		return app.getSharedPreferences("infoSesion", Context.MODE_PRIVATE).getString("tokenServidor", null);
	}

	/** Corre las tareas en segundo plano pendientes y lo que dejan en el hilo principal. */
	protected void terminarTareas() {
		shadowOf(Looper.getMainLooper()).idle();
		while (segundoPlano.runAll() > 0) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
