/*
 * Carries one file entry as SOAP string fields copied from an OtArchivoDao.
 * FamaObjetoSerializableWsAndroid serializes each annotated field through the getter and setter
 * matching its name.
 */
package com.synefen.app.negocio.webservice.enviables;

import annotations.FamaXmlElement;

import com.synefen.app.dao.OtArchivoDao;

import java.io.IOException;

public class ArchivoOtEnviable extends FamaObjetoSerializableWsAndroid {
	@FamaXmlElement
	private String binario;

	@FamaXmlElement
	private String idApp;

	@FamaXmlElement
	private String idFichero;

	@FamaXmlElement
	private String idOt;

	@FamaXmlElement
	private String descripcion;

	@FamaXmlElement
	private String comentarios;

	/**
	 * A null DAO leaves every field null. A null id stays null, a null idFichero is sent as "0",
	 * and getIdOt must not be null. The DAO's nombre goes into comentarios, and binario stays null
	 * until setBinario is called.
	 */
	public ArchivoOtEnviable( OtArchivoDao otArchivoDao ) throws IOException {
		if ( otArchivoDao != null ) {
			this.idApp = otArchivoDao.getId() != null ?
					otArchivoDao.getId().toString() : null;
			this.idFichero = otArchivoDao.getIdFichero() != null ?
					otArchivoDao.getIdFichero().toString() : "0";
			this.idOt = otArchivoDao.getIdOt().toString();
			this.descripcion = otArchivoDao.getDescripcion();
			this.comentarios = otArchivoDao.getNombre();
		}
	}

	public String getIdApp() {
		return idApp;
	}

	public void setIdApp( String idApp ) {
		this.idApp = idApp;
	}

	public String getIdFichero() {
		return idFichero;
	}

	public void setIdFichero( String idFichero ) {
		this.idFichero = idFichero;
	}

	public String getIdOt() {
		return idOt;
	}

	public void setIdOt( String idOt ) {
		this.idOt = idOt;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion( String descripcion ) {
		this.descripcion = descripcion;
	}

	public String getBinario() {
		return binario;
	}

	public void setBinario( String binario ) {
		this.binario = binario;
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios( String comentarios ) {
		this.comentarios = comentarios;
	}
}
