package com.synefen.app.utilidades;

/**
 * Side-menu entry codes 1–11. Each OT filter exists once for assigned OTs and once for the
 * technician group, and the predicates below accept either variant.
 */
public class UtilidadesMenuLateral {

	// OTs asignadas
	public static final int OTS_ASIGNADAS = 1;
	public static final int OTS_ASIGNADAS_TODAS = 2;
	public static final int OTS_ASIGNADAS_PROGRAMADAS = 3;
	public static final int OTS_ASIGNADAS_RUTINAS = 4;
	public static final int OTS_ASIGNADAS_CORRECTIVAS_Y_SERVICIOS = 5;
	
	// OTs del grupo
	public static final int OTS_GRUPO_TECNICOS = 6;
	public static final int OTS_GRUPO_TECNICOS_TODAS = 7;
	public static final int OTS_GRUPO_TECNICOS_PROGRAMADAS = 8;
	public static final int OTS_GRUPO_TECNICOS_RUTINAS = 9;
	public static final int OTS_GRUPO_TECNICOS_CORRECTIVAS_Y_SERVICIOS = 10;
	
	// Nueva solicitud
	public static final int NUEVA_SOLICITUD = 11;
	
	/**
	 * Devuelve true si la entrada de menú seleccionada permite
	 * ver OTs Programadas. 
	 */
	public static boolean aplicarFiltroOtsProgramadas(int entradaMenuLateralSeleccionada){
		// Only entries 3 and 8 match. The "TODAS" entries (2, 7) and the parent entries (1, 6)
		// give false, so they apply no Programadas filter.
		return entradaMenuLateralSeleccionada == OTS_ASIGNADAS_PROGRAMADAS || entradaMenuLateralSeleccionada == OTS_GRUPO_TECNICOS_PROGRAMADAS;
	}
	
	/**
	 * Devuelve true si la entrada de menú seleccionada permite
	 * ver OTs Correctivas y Servicios. 
	 */
	public static boolean aplicarFiltroOtsCorrectivasYServicios(int entradaMenuLateralSeleccionada){
		return entradaMenuLateralSeleccionada == OTS_ASIGNADAS_CORRECTIVAS_Y_SERVICIOS || entradaMenuLateralSeleccionada == OTS_GRUPO_TECNICOS_CORRECTIVAS_Y_SERVICIOS;
	}

	/**
	 * Devuelve true si la entrada de menú seleccionada permite
	 * ver OTs Rutinas.
	 */
	public static boolean aplicarFiltroOtsRutinas(int entradaMenuLateralSeleccionada){
		return entradaMenuLateralSeleccionada == OTS_ASIGNADAS_RUTINAS || entradaMenuLateralSeleccionada == OTS_GRUPO_TECNICOS_RUTINAS;
	}

	/**
	 * Devuelve true si la entrada de menú seleccionada es una entrada
	 * de OTs de rutinas (asignadas o del grupo de técnicos).
	 */	
	public static boolean esEntradaDeMenuDeRutinas(int entradaMenuLateralSeleccionada) {
		// Same condition as aplicarFiltroOtsRutinas; keep both in step or the filter and the menu
		// check will disagree.
		return entradaMenuLateralSeleccionada == OTS_ASIGNADAS_RUTINAS || entradaMenuLateralSeleccionada == OTS_GRUPO_TECNICOS_RUTINAS;
	}
}
