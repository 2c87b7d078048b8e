// Stands in for the ksoap2 library's HttpTransportSE.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** POSTs an envelope over HttpURLConnection; a connect or read timeout throws SocketTimeoutException. */
public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Fills envelope.bodyIn from a 200 answer, or from a 500 one carrying a SOAP fault. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		XmlSerializer w = Xml.newSerializer();
		w.setOutput(salida, "UTF-8");
		envelope.write(w);
		byte[] cuerpo = salida.toByteArray();

		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		try {
			conexion.setConnectTimeout(timeout);
			conexion.setReadTimeout(timeout);
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			// The Content-Type is always text/xml and a SOAPAction header is always sent, whatever
			// the envelope version, unlike ksoap2, which sends application/soap+xml for a SOAP 1.2
			// (VER12) envelope.
			conexion.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conexion.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			conexion.setFixedLengthStreamingMode(cuerpo.length);
			OutputStream os = conexion.getOutputStream();
			os.write(cuerpo);
			os.close();
			int estado = conexion.getResponseCode();
			InputStream entrada = estado >= 400 ? conexion.getErrorStream() : conexion.getInputStream();
			if ((estado != 200 && estado != 500) || entrada == null) {
				throw new IOException("HTTP request failed, HTTP status: " + estado);
			}
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(entrada, null);
				envelope.parse(p);
			} finally {
				entrada.close();
			}
		} finally {
			conexion.disconnect();
		}
	}
}
