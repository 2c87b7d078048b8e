package com.synefen.app.objetos;

/**
 * Grupo de técnicos al que se asignan OTs.
 */
public class GrupoTecnicos {

	private Long id;
	private String nombre;

	public GrupoTecnicos(Long id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	public Long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}
}
