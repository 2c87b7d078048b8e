/*
 * Adds nothing to FamaListSerializableWsAndroid beyond giving that list its own class.
 */
package com.synefen.app.negocio.webservice.enviables;

public class ArrayOfLongs<T> extends FamaListSerializableWsAndroid<T> {

	private static final long serialVersionUID = -5973188516089168173L;

}
