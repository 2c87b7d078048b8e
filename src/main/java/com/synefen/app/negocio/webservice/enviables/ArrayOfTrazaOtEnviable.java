/*
 * Empty subclass of FamaListSerializableWsAndroid that gives trace lists a distinct class.
 */
package com.synefen.app.negocio.webservice.enviables;

public class ArrayOfTrazaOtEnviable<T> extends FamaListSerializableWsAndroid<T> {

	private static final long serialVersionUID = -875957853610362117L;

}
