/*
 * Measures elapsed wall-clock milliseconds between a start and a stop. Iniciar records the start
 * time only while stopped, so a second call keeps the first start. Parar records the end time only
 * while running. tiempotranscurrido gives the live difference while running and the frozen
 * difference after stopping.
 */
package com.synefen.app.objetos;

import java.util.GregorianCalendar;

public class Cronometro {

	private long tiempo_inicial = 0;
	private long tiempo_final = 0;
	private String nombre;
	private boolean parado = true;

	public Cronometro(){
		this("");
	}

	public Cronometro(String nombre) {
		this.nombre = nombre;
	}

	public void Iniciar(){
		if(parado)
			tiempo_inicial = new GregorianCalendar().getTime().getTime();
		parado = false;
	}

	public void Parar(){
		if(!parado)
			tiempo_final = new GregorianCalendar().getTime().getTime();
		parado = true;
	}

	/**
	 * While running, this reads the clock again on each call. After resetear, both times are 0, so
	 * the result is 0 until Iniciar runs.
	 */
	public long tiempotranscurrido(){
		if(!parado)
			return new GregorianCalendar().getTime().getTime() - tiempo_inicial;
		else
			return tiempo_final - tiempo_inicial;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void resetear(){
		tiempo_final = 0;
		tiempo_inicial = 0;
		parado = true;
	}

	/**
	 * Clears both times before starting. Without resetear, Iniciar would keep an old start if the
	 * watch were still running.
	 */
	public void reiniciar(){
		resetear();
		Iniciar();
	}

}
