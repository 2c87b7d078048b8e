// Stands in for the ksoap2 library's SoapObject.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * An element with named child properties, in order. A value is a String (text-only element), a
 * SoapObject (element with children, or empty), a mapped KvmSerializable, or null (nil element).
 * Looking up an absent name throws RuntimeException, as in ksoap2; callers check hasProperty first.
 */
public class SoapObject implements KvmSerializable {

	final String namespace;
	final String name;
	private final ArrayList<String> nombres = new ArrayList<String>();
	private final ArrayList<Object> valores = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		nombres.add(name);
		valores.add(value);
		return this;
	}

	public boolean hasProperty(String name) {
		return nombres.contains(name);
	}

	public Object getProperty(int index) {
		return valores.get(index);
	}

	public Object getProperty(String name) {
		return valores.get(indice(name));
	}

	public int getPropertyCount() {
		return valores.size();
	}

	/** The text of a primitive value; "" for a SoapObject value, null for a nil one. */
	public String getPropertyAsString(int index) {
		return texto(getProperty(index));
	}

	public String getPropertyAsString(String name) {
		return texto(getProperty(name));
	}

	/** The value itself, "" when it is a SoapObject (as ksoap2 does), null when it is nil. */
	public Object getPrimitiveProperty(String name) {
		Object valor = getProperty(name);
		return valor instanceof SoapObject ? "" : valor;
	}

	public String getPrimitivePropertyAsString(String name) {
		return texto(getProperty(name));
	}

	/** Properties added with addProperty are written unqualified. */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.namespace = null;
		info.name = nombres.get(index);
		info.type = valores.get(index) == null ? Object.class : valores.get(index).getClass();
	}

	public void setProperty(int index, Object value) {
		valores.set(index, value);
	}

	private int indice(String name) {
		int i = nombres.indexOf(name);
		if (i < 0) throw new RuntimeException("illegal property: " + name);
		return i;
	}

	private static String texto(Object valor) {
		return valor == null ? null : valor instanceof SoapObject ? "" : valor.toString();
	}
}
