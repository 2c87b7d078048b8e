// Stands in for the ksoap2 library's SoapEnvelope.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** SOAP 1.1 framing: writes Envelope/Header/Body around bodyOut and reads bodyIn from a response. */
public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The Body's first child as read: a SoapFault for a Fault, else what parseBody made of it. */
	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void write(XmlSerializer w) throws IOException {
		w.setPrefix("i", XSI);
		w.setPrefix("d", XSD);
		w.setPrefix("v", ENV);
		w.startTag(ENV, "Envelope");
		w.startTag(ENV, "Header");
		w.endTag(ENV, "Header");
		w.startTag(ENV, "Body");
		writeBody(w);
		w.endTag(ENV, "Body");
		w.endTag(ENV, "Envelope");
		w.endDocument();
	}

	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		bodyIn = null;
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if ("Header".equals(p.getName())) {
			saltar(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		if (p.nextTag() != XmlPullParser.START_TAG) return;
		if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
			String codigo = null;
			String texto = null;
			while (p.nextTag() == XmlPullParser.START_TAG) {
				if ("faultcode".equals(p.getName())) codigo = p.nextText();
				else if ("faultstring".equals(p.getName())) texto = p.nextText();
				else saltar(p);
			}
			bodyIn = new SoapFault(codigo, texto);
		} else {
			bodyIn = parseBody(p);
		}
	}

	protected abstract void writeBody(XmlSerializer w) throws IOException;

	/** Reads the element at the parser's START_TAG up to its END_TAG. */
	protected abstract Object parseBody(XmlPullParser p) throws IOException, XmlPullParserException;

	/** Skips from a START_TAG to its matching END_TAG. */
	protected static void saltar(XmlPullParser p) throws IOException, XmlPullParserException {
		int profundidad = 1;
		while (profundidad > 0) {
			int evento = p.next();
			if (evento == XmlPullParser.START_TAG) profundidad++;
			else if (evento == XmlPullParser.END_TAG) profundidad--;
		}
	}
}
