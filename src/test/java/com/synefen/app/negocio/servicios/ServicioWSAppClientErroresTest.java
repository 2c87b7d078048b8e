/*
 * Checks the errors that the OT download clients throw. The V_12_0 and V_11_0 clients run against
 * three kinds of server: the in-process ServidorOts stub with a session it rejects, a JDK
 * HttpServer that returns a fixed SOAP envelope, and a socket that never answers. error() runs a
 * client and turns its WebServiceException into a "code message" string, so each test can compare
 * the code and the text together. Every server binds to loopback on port 0 and the URL uses the
 * port actually given. Each test stops its servers in finally.
 */
package com.synefen.app.negocio.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.synefen.app.exceptions.negocio.webservice.WebServiceException;
import com.synefen.app.negocio.servicios.app.ot.V_11_0.ServicioWSAppClientObtenerOtsMovimientos;
import com.synefen.app.negocio.servicios.app.ot.V_12_0.ServicioWSAppClientObtenerOtsMovimientos_V_12_0;
import com.synefen.app.negocio.webservice.enviables.ArrayOfLongs;
import com.telteza.DatosPrueba;
import com.telteza.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorOts;

/**
 * Errores de las llamadas de descarga en los que se apoyan los trabajos: sesión no válida
 * (errNum -1 del servidor), respuesta vacía, fallo SOAP y tiempo agotado.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicioWSAppClientErroresTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a V_12_0 download for session idSesion, with a token for user 1, the current date and
	 * an empty id list.
	 */
	private ServicioWSAppClient descargaV12(String url, long idSesion) {
		return new ServicioWSAppClientObtenerOtsMovimientos_V_12_0(context, url, idSesion, DatosPrueba.token(idSesion, 1),
				new Date(), null, false, new ArrayOfLongs<Long>());
	}

	/**
	 * Same arguments as descargaV12, for the V_11_0 client.
	 */
	private ServicioWSAppClient descargaV11(String url, long idSesion) {
		return new ServicioWSAppClientObtenerOtsMovimientos(context, url, idSesion, DatosPrueba.token(idSesion, 1),
				new Date(), null, false, new ArrayOfLongs<Long>());
	}

	/** Ejecuta el cliente y devuelve su error como "código mensaje". */
	private static String error(ServicioWSAppClient cliente) {
		try {
			cliente.ejecutar();
		} catch (WebServiceException e) {
			// For example, code -1 with message "Sesión no válida" gives "-1 Sesión no válida".
			return e.getExceptionCode() + " " + e.getMessage();
		}
		// A client that returns normally fails the test; the null return only satisfies the
		// compiler.
		fail("Sin error");
		return null;
	}

	/** Un servidor que responde a todo con el estado HTTP y el Body dados. */
	private static HttpServer responder(final int estado, final String cuerpo) throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", intercambio -> {
			// The request body is read fully before replying.
			intercambio.getRequestBody().readAllBytes();
			// The given body is wrapped in a SOAP envelope, so an empty body gives an empty
			// soap:Body.
			byte[] respuesta = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + cuerpo
					+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The length is in encoded bytes, which can differ from the character count for
			// accented text.
			intercambio.sendResponseHeaders(estado, respuesta.length);
			intercambio.getResponseBody().write(respuesta);
			intercambio.close();
		});
		http.start();
		return http;
	}

	private static String url(HttpServer http) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/fama/services/ServicioWSApp";
	}

	@Test
	public void unaSesionQueElServidorNoConoceDaSesionNoValida() throws Exception {
		// The stub rejects session 99, as the -1 code asserted below shows.
		ServidorOts servidor = ServidorOts.iniciar(0, new File("stubs/servidor/datos.xml"));
		try {
			String url = "http://127.0.0.1:" + servidor.getPuerto() + "/fama/services/ServicioWSApp";
			assertEquals("-1 Sesión no válida", error(descargaV12(url, 99)));
			// For V_11_0 only the message is fixed, not the code.
			assertTrue(error(descargaV11(url, 99)).endsWith(" Sesión no válida"));
		} finally {
			servidor.parar();
		}
	}

	@Test
	public void unaRespuestaVaciaOUnFalloSoapSonErroresDelServidor() throws Exception {
		// HTTP 200 with an empty Body is expected to become code -3 with the app's server error
		// text.
		HttpServer vacio = responder(200, "");
		// HTTP 500 carrying a SOAP Fault; its faultstring is expected at the end of the error
		// message.
		HttpServer fallo = responder(500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>Base de datos caída</faultstring></soap:Fault>");
		try {
			assertEquals("-3 " + context.getString(R.string.web_service_error_servidor), error(descargaV12(url(vacio), 1)));
			assertTrue(error(descargaV12(url(fallo), 1)).endsWith(" Base de datos caída"));
		} finally {
			vacio.stop(0);
			fallo.stop(0);
		}
	}

	@Test
	public void unServidorQueNoRespondeAgotaElTiempo() throws Exception {
		// The socket never accepts or answers, so the client's read has to run out of time.
		ServerSocket mudo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final String url = "http://127.0.0.1:" + mudo.getLocalPort() + "/fama/services/ServicioWSApp";
		try {
			// The anonymous subclass calls getWSResult directly with a timeout argument of 500, so
			// the wait stays short.
			ServicioWSAppClient cliente = new ServicioWSAppClient(context, url, "obtenerOtMovimientos", "http://xfire.codehaus.org/FamaService", null) {
				@Override
				public void ejecutar() throws WebServiceException {
					getWSResult(new SoapObject(getNamespace(), getMethodName()), 500);
				}
			};
			// Only the end of the message is fixed, and it must be the app's timeout text.
			assertTrue(error(cliente).endsWith(" " + context.getString(R.string.web_service_error_timeout)));
		} finally {
			mudo.close();
		}
	}
}
