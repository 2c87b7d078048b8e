/*
 * Base type for processes; each subclass does its work in ejecutar.
 */
package com.synefen.app.negocio.procesos;

public abstract class FamaProceso {
	
	// Contructor
	public FamaProceso(){
		
	}
	
	// Métodos
	abstract public void ejecutar() throws Throwable;
	
}
