/*
 * Base for SOAP payload objects that maps ksoap2's indexed property calls onto the subclass fields
 * annotated with FamaXmlElement. Each call rebuilds the annotated field list and picks a field by
 * index. It then reads or writes that field through the method named get or set plus the field
 * name with its first letter raised. Only the runtime class's declared fields and methods are
 * searched, so the fields and their accessors must be declared in the concrete subclass itself.
 */
package com.synefen.app.negocio.webservice.enviables;

import annotations.FamaXmlElement;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FamaObjetoSerializableWsAndroid implements KvmSerializable {

	public FamaObjetoSerializableWsAndroid() {
		super();
	}

	@Override
	public Object getProperty( final int index ) {
		Field field = getWsFields().get( index );
		Method getter = getGetter( field );

		Object result;
		try {
			// If the getter cannot be invoked, the property is reported as null.
			result = getter.invoke( this );
		} catch ( IllegalArgumentException ex ) {
			result = null;
		} catch ( IllegalAccessException ex ) {
			result = null;
		} catch ( InvocationTargetException ex ) {
			result = null;
		}
		return result;
	}

	@Override
	public int getPropertyCount() {
		return getWsFields().size();
	}

	@Override
	public void getPropertyInfo( final int index, final Hashtable properties,
			final PropertyInfo info ) {
		Field field = getWsFields().get( index );
		info.namespace = "http://app.interfaces.webservice.synefen.com";
		info.name = field.getName();
		info.type = field.getType();
	}

	@Override
	public void setProperty( final int index, final Object value ) {
		Field field = getWsFields().get( index );
		Method setter = getSetter( field );
		try {
			// Invocation failures are ignored, which leaves the field as it was.
			setter.invoke( this, value );
		} catch ( IllegalArgumentException ex ) {

		} catch ( IllegalAccessException ex ) {

		} catch ( InvocationTargetException ex ) {

		}
	}

	private List<Field> getWsFields() {
		Class<? extends FamaObjetoSerializableWsAndroid> clase = this.getClass();
		// Index i refers to the i-th annotated field in the order getDeclaredFields returns them,
		// and Java does not specify that order.
		Field[] fields = clase.getDeclaredFields();
		List<Field> result = new ArrayList<Field>();
		for ( Field field : fields ) {
			if ( field.getAnnotation( FamaXmlElement.class ) != null ) {
				result.add( field );
			}
		}
		return result;
	}

	private Method getGetter( final Field field ) {
		return getMetodo( "get" + toUpperCamelCase( field.getName() ) );
	}

	private Method getSetter( final Field field ) {
		return getMetodo( "set" + toUpperCamelCase( field.getName() ) );
	}

	/**
	 * Returns the first declared method with that name whatever its parameters, or null when none
	 * matches.
	 */
	private Method getMetodo( final String methodName ) {
		Class<? extends FamaObjetoSerializableWsAndroid> clase = this.getClass();
		Method[] methods = clase.getDeclaredMethods();
		Method result = null;
		for ( Method method : methods ) {
			if ( methodName.equals( method.getName() ) ) {
				result = method;
				break;
			}
		}
		return result;
	}

	/**
	 * Keeps the name unchanged when its second character is already upper case or has no case. For
	 * example, idApp becomes IdApp and so getIdApp, while xPos stays xPos and gives getxPos.
	 */
	private String toUpperCamelCase( final String cadena ) {
		String cadenaPlegada;
		if ( cadena.substring( 1, 2 ).toUpperCase().equals(
				cadena.substring( 1, 2 ) ) ) {
			cadenaPlegada = cadena;
		} else {
			cadenaPlegada = cadena.substring( 0, 1 ).toUpperCase()
					+ cadena.substring( 1, cadena.length() );
		}
		return cadenaPlegada;
	}

}
