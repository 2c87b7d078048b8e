// Stands in for the ksoap2 library's SoapSerializationEnvelope.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes bodyOut (a SoapObject) with its KvmSerializable values nested by the names and namespaces
 * their getPropertyInfo gives, and reads the response into SoapObject trees. An element becomes an
 * instance of a mapped class only when its xsi:type names a mapping; otherwise it becomes a
 * SoapObject (children, or empty) or a String (text).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	private final HashMap<String, Class<?>> claseDeTipo = new HashMap<String, Class<?>>();
	private final HashMap<Class<?>, String[]> tipoDeClase = new HashMap<Class<?>, String[]>();
	private final LinkedHashSet<String> espaciosTipos = new LinkedHashSet<String>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Kept for the callers; no id/root adornments are ever written. */
	public void setAddAdornments(boolean addAdornments) {
	}

	/** For reading, a later mapping of the same name replaces an earlier one. */
	public void addMapping(String namespace, String name, Class<?> clazz) {
		claseDeTipo.put("{" + namespace + "}" + name, clazz);
		tipoDeClase.put(clazz, new String[] { namespace, name });
		espaciosTipos.add(namespace);
	}

	/** The first property of bodyIn (the "out" element), or null; a fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
		if (bodyIn == null) return null;
		KvmSerializable cuerpo = (KvmSerializable) bodyIn;
		return cuerpo.getPropertyCount() == 0 ? null : cuerpo.getProperty(0);
	}

	@Override
	protected void writeBody(XmlSerializer w) throws IOException {
		SoapObject peticion = (SoapObject) bodyOut;
		int n = 0;
		for (String espacio : espaciosTipos) {
			w.setPrefix("t" + n++, espacio);
		}
		w.startTag(peticion.namespace, peticion.name);
		escribirPropiedades(w, peticion);
		w.endTag(peticion.namespace, peticion.name);
	}

	private void escribirPropiedades(XmlSerializer w, KvmSerializable objeto) throws IOException {
		for (int i = 0; i < objeto.getPropertyCount(); i++) {
			PropertyInfo info = new PropertyInfo();
			objeto.getPropertyInfo(i, new Hashtable(), info);
			Object valor = objeto.getProperty(i);
			w.startTag(info.namespace, info.name);
			if (valor == null) {
				// SOAP 1.1 (VER11) labels a null value i:null, as ksoap2 does.
				w.attribute(XSI, "null", "true");
			} else if (valor instanceof KvmSerializable) {
				String[] tipo = tipoDeClase.get(valor.getClass());
				if (tipo != null) w.attribute(XSI, "type", w.getPrefix(tipo[0], false) + ":" + tipo[1]);
				escribirPropiedades(w, (KvmSerializable) valor);
			} else {
				String tipo = valor instanceof String ? "string" : valor instanceof Boolean ? "boolean"
						: valor instanceof Long ? "long" : valor instanceof Integer ? "int"
						: valor instanceof Double ? "double" : null;
				if (tipo != null) w.attribute(XSI, "type", "d:" + tipo);
				w.text(valor.toString());
			}
			w.endTag(info.namespace, info.name);
		}
	}

	@Override
	protected Object parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		return leer(p);
	}

	/** Reads the element at the parser's START_TAG up to its END_TAG. */
	private Object leer(XmlPullParser p) throws IOException, XmlPullParserException {
		String nulo = p.getAttributeValue(XSI, "nil");
		if (nulo == null) nulo = p.getAttributeValue(XSI, "null");
		if ("true".equals(nulo) || "1".equals(nulo)) {
			saltar(p);
			return null;
		}
		String tipo = p.getAttributeValue(XSI, "type");
		if (tipo != null) {
			int corte = tipo.indexOf(':');
			String espacio = p.getNamespace(corte < 0 ? "" : tipo.substring(0, corte));
			Class<?> clase = claseDeTipo.get("{" + espacio + "}" + tipo.substring(corte + 1));
			if (clase != null) {
				KvmSerializable objeto;
				try {
					objeto = (KvmSerializable) clase.getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException("Cannot create " + clase.getName(), e);
				}
				leerObjeto(p, objeto);
				return objeto;
			}
		}
		SoapObject soap = null;
		StringBuilder texto = new StringBuilder();
		String espacio = p.getNamespace();
		String nombre = p.getName();
		for (int evento = p.next(); evento != XmlPullParser.END_TAG; evento = p.next()) {
			if (evento == XmlPullParser.START_TAG) {
				if (soap == null) soap = new SoapObject(espacio, nombre);
				soap.addProperty(p.getName(), leer(p));
			} else if (evento == XmlPullParser.TEXT) {
				texto.append(p.getText());
			}
		}
		if (soap == null && texto.length() == 0) soap = new SoapObject(espacio, nombre);
		return soap != null ? soap : texto.toString();
	}

	/** Sets each child on the property of the same name, converting text to the property's type. */
	private void leerObjeto(XmlPullParser p, KvmSerializable objeto) throws IOException, XmlPullParserException {
		while (p.nextTag() == XmlPullParser.START_TAG) {
			int indice = -1;
			PropertyInfo info = new PropertyInfo();
			for (int i = 0; i < objeto.getPropertyCount() && indice < 0; i++) {
				info = new PropertyInfo();
				objeto.getPropertyInfo(i, new Hashtable(), info);
				if (p.getName().equals(info.name)) indice = i;
			}
			if (indice < 0) {
				saltar(p);
				continue;
			}
			Object valor = leer(p);
			if (valor instanceof String) {
				String s = ((String) valor).trim();
				if (info.type == Long.class) valor = Long.valueOf(s);
				else if (info.type == Integer.class) valor = Integer.valueOf(s);
				else if (info.type == Double.class) valor = Double.valueOf(s);
				else if (info.type == Boolean.class) valor = Boolean.valueOf(s);
			}
			objeto.setProperty(indice, valor);
		}
	}
}
