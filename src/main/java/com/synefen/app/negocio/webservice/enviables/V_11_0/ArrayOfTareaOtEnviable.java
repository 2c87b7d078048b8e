package com.synefen.app.negocio.webservice.enviables.V_11_0;

import com.synefen.app.negocio.webservice.enviables.FamaListSerializableWsAndroid;

/**
 * Modela el array con las tareas de una OT
 */
public class ArrayOfTareaOtEnviable<T> extends FamaListSerializableWsAndroid<T> {
	
	/** Identificador única de versión para el interfaz serializable */
	private static final long serialVersionUID = 7075754227847292538L;
}
