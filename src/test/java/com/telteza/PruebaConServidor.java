package com.telteza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import servidor.ServidorOts;

/**
 * Base de las pruebas contra el servidor sustituto, arrancado en este proceso
 * en un puerto libre; las AsyncTask de la app corren cuando la prueba espera.
 */
public abstract class PruebaConServidor {

	protected final Context context = RuntimeEnvironment.getApplication();
	private final PausedExecutorService tareas = new PausedExecutorService();
	protected ServidorOts servidor;
	/** La URL que el usuario escribe en el login. */
	protected String url;

	@Before
	public void arrancar() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(tareas);
		servidor = ServidorOts.iniciar(0, new File("stubs/servidor/datos.xml"));
		url = "http://127.0.0.1:" + servidor.getPuerto() + "/fama";
	}

	@After
	public void parar() {
		servidor.parar();
	}

	/** Ejecuta lo pendiente del hilo principal, las AsyncTask lanzadas y lo que dejan en él. */
	protected void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
		while (tareas.runAll() > 0) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
