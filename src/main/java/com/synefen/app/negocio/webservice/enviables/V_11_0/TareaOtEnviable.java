package com.synefen.app.negocio.webservice.enviables.V_11_0;

import annotations.FamaXmlElement;

import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.negocio.webservice.enviables.FamaObjetoSerializableWsAndroid;

/**
 * Modela una tarea de ot
 */
public class TareaOtEnviable extends FamaObjetoSerializableWsAndroid {
	@FamaXmlElement
	private String id;
	@FamaXmlElement
	private String idOt;
	@FamaXmlElement
	private String unidadMedida;
	@FamaXmlElement
	private String nombre;
	@FamaXmlElement
	private String valorLectura;
	@FamaXmlElement
	private String maximo;
	@FamaXmlElement
	private String minimo;
	@FamaXmlElement
	private String normativa;
	@FamaXmlElement
	private String elemento;
	@FamaXmlElement
	private String requiereLectura;

	/**
	 * Constructor para realizar la deserialización
	 */
	public TareaOtEnviable() {
		super();
	}

	/**
	 * Constructor para realizar la serialización
	 * @param tarea Tarea a partir de la que se crea el objeto enviable
	 */

	public TareaOtEnviable(OtTareaDao tarea) {
		// A null tarea gives an object with every field null, the same as the no-argument
		// constructor.
		super();

		 if (tarea != null) {
			 // Unlike the optional readings and limits below, id and idOt are converted without a
			 // null check, so a tarea passed here must carry both.
			 id = tarea.getId().toString();
			 idOt = tarea.getIdOt().toString();
			 unidadMedida = tarea.getUnidadMedida();
			 nombre = tarea.getNombre();
			 // A missing reading, maximum or minimum stays null instead of becoming the string
			 // "null". Present values are sent as their toString text.
			 valorLectura = tarea.getValorLectura() == null ? null : tarea.getValorLectura().toString();
			 maximo = tarea.getMaximo() == null ? null : tarea.getMaximo().toString();
			 minimo = tarea.getMinimo() == null ? null : tarea.getMinimo().toString();
			 normativa = tarea.getNormativa();
			 elemento = tarea.getElemento();
			 requiereLectura = tarea.getRequiereLectura();
		 }
	}	

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the idOt
	 */
	public String getIdOt() {
		return idOt;
	}

	/**
	 * @param idOt the idOt to set
	 */
	public void setIdOt(String idOt) {
		this.idOt = idOt;
	}

	/**
	 * @return the unidadMedida
	 */
	public String getUnidadMedida() {
		return unidadMedida;
	}

	/**
	 * @param unidadMedida the unidadMedida to set
	 */
	public void setUnidadMedida(String unidadMedida) {
		this.unidadMedida = unidadMedida;
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return the valorLectura
	 */
	public String getValorLectura() {
		return valorLectura;
	}

	/** 
	 * @param valorLectura the valorLectura to set
	 */
	public void setValorLectura(String valorLectura) {
		this.valorLectura = valorLectura;
	}

	/**
	 * @return the maximo
	 */
	public String getMaximo() {
		return maximo;
	}

	/**
	 * @param maximo the maximo to set
	 */
	public void setMaximo(String maximo) {
		this.maximo = maximo;
	}

	/**
	 * @return the minimo
	 */
	public String getMinimo() {
		return minimo;
	}

	/**
	 * @param minimo the minimo to set
	 */
	public void setMinimo(String minimo) {
		this.minimo = minimo;
	}

	/**
	 * @return the normativa
	 */
	public String getNormativa() {
		return normativa;
	}

	/**
	 * @param normativa the normativa to set
	 */
	public void setNormativa(String normativa) {
		this.normativa = normativa;
	}

	/**
	 * @return the elemento
	 */
	public String getElemento() {
		return elemento;
	}

	/**
	 * @param elemento the elemento to set
	 */
	public void setElemento(String elemento) {
		this.elemento = elemento;
	}

	/**
	 * @return the requiereLectura
	 */
	public String getRequiereLectura() {
		return requiereLectura;
	}

	/**
	 * @param requiereLectura the requiereLectura to set
	 */
	public void setRequiereLectura(String requiereLectura) {
		this.requiereLectura = requiereLectura;
	}	
}
