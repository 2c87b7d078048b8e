/*
 * Generic list type for task payloads; it declares only a serialVersionUID and inherits all
 * behaviour.
 */
package com.synefen.app.negocio.webservice.enviables.V_12_0;

import com.synefen.app.negocio.webservice.enviables.FamaListSerializableWsAndroid;

public class ArrayOfTareaOtEnviable_V_12_0<T> extends FamaListSerializableWsAndroid<T> {

	private static final long serialVersionUID = 7075754227847292538L;

}
