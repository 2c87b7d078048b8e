/*
 * Lets an ArrayList be written by ksoap2 as indexed properties. The count is the list size and
 * property i is element i. Every element is described with the name ObjectList and the list's
 * runtime class as its type.
 */
package com.synefen.app.negocio.webservice.enviables;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FamaListSerializableWsAndroid<T> extends ArrayList<T> implements KvmSerializable {

	private static final long serialVersionUID = 5886141056920808594L;

	public FamaListSerializableWsAndroid() {

	}

	@Override
	public Object getProperty( int index ) {
		return this.get( index );
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public void getPropertyInfo( int index, Hashtable properties, PropertyInfo info ) {
		info.namespace = "http://app.interfaces.webservice.synefen.com";
		info.name = "ObjectList";
		info.type = this.getClass();
	}

	@Override
	public void setProperty( int index, Object value ) {
		// The index is ignored and each value is appended, so incoming values land in arrival
		// order.
		this.add( ( T ) value );
	}

}
