/*
 * Mutable holder for one list row: an int id, two Integer ids named for an image and a text, and a
 * boolean flag. The flag is set through the constructor or setEsTitulo and read back with
 * esTitulo().
 */
package com.synefen.app.objetos;

public class RowItem {

	private int id;
	/**
	 * Boxed Integer rather than int, so either of these ids may be null.
	 */
	private Integer idImagen;
	private Integer idTexto;
	private boolean esTitulo;
	
	public RowItem(int id, Integer idImagen, Integer idTexto, boolean esTitulo) {
		this.id = id;
		this.idImagen = idImagen;
		this.idTexto= idTexto;
		this.esTitulo = esTitulo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getIdImagen() {
		return idImagen;
	}

	public void setIdImagen(Integer idImagen) {
		this.idImagen = idImagen;
	}

	public Integer getIdTexto() {
		return idTexto;
	}

	public void setIdTexto(Integer idTexto) {
		this.idTexto= idTexto;
	}
	
	public boolean esTitulo() {
		return esTitulo;
	}

	public void setEsTitulo(boolean esTitulo) {
		this.esTitulo = esTitulo;
	}

}
