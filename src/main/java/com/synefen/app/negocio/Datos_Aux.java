package com.synefen.app.negocio;

/**
 * Datos compartidos por toda la aplicación.
 */
public class Datos_Aux {

	/** Id de la última vista pulsada (MyRelativeLayout). */
	public static long id_clicada;
}
