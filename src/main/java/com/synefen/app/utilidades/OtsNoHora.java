/*
 * Holds one process-wide list of String arrays in a static field. setOtsNoHora turns a null
 * argument into an empty list, and HayOtsNoHora stays false until a non-empty list is stored.
 */
package com.synefen.app.utilidades;

import java.util.ArrayList;

public class OtsNoHora {

	/**
	 * Starts as null, so getOtsNoHora returns null until a setter or clearData runs.
	 */
	public static ArrayList<String[]> otsNoH;
	
	public static void setOtsNoHora(ArrayList<String[]> listaOtsNoH) {
		otsNoH = (listaOtsNoH == null) ? new ArrayList<String[]>() : listaOtsNoH;
	}
	
	public static boolean HayOtsNoHora() {
		return (otsNoH != null) && (otsNoH.size() > 0);
	}
	
	public static ArrayList<String[]> getOtsNoHora() {
		return otsNoH;
	}
	
	public static void clearData() {
		otsNoH = new ArrayList<String[]>();
	}

}
