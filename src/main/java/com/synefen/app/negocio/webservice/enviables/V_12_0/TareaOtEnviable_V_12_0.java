/*
 * Holds one task of a work order as String fields. The static factory crearOtTareaEnviable fills
 * an instance from an OtTareaDao. It first asks campoObligatoriosInformados whether the DAO, its
 * id, its work-order id and its reading-required and done values are present, and returns null if
 * any is missing. Numeric readings and limits become text through toString. A nested realization
 * payload is built only when the DAO carries one.
 */
package com.synefen.app.negocio.webservice.enviables.V_12_0;

import annotations.FamaXmlElement;

import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.negocio.webservice.enviables.FamaObjetoSerializableWsAndroid;
import com.synefen.app.negocio.webservice.enviables.OtTareaRealizacionEnviable;

public class TareaOtEnviable_V_12_0 extends FamaObjetoSerializableWsAndroid{

	@FamaXmlElement
	private String id = null;
	
	@FamaXmlElement
	private String idOt = null;
	
	@FamaXmlElement
	private String unidadMedida = null;
	
	@FamaXmlElement
	private String nombre = null;
	
	@FamaXmlElement
	private String valorLectura = null;
	
	@FamaXmlElement
	private String maximo = null;
	
	@FamaXmlElement
	private String minimo = null;
	
	@FamaXmlElement
	private String normativa = null;
	
	@FamaXmlElement
	private String elemento = null;
	
	@FamaXmlElement
	private String requiereLectura = null;
	
	@FamaXmlElement
	private String realizada = null;

	@FamaXmlElement
	private String observaciones = null;
	
	/**
	 * Null when the DAO had no realization. Otherwise it is built by
	 * OtTareaRealizacionEnviable.crearOtTareaRealizacionEnviable.
	 */
	@FamaXmlElement
    private OtTareaRealizacionEnviable otTareaRealizacionEnviable;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getIdOt() {
		return idOt;
	}

	public void setIdOt(String idOt) {
		this.idOt = idOt;
	}
	
	public String getUnidadMedida() {
		return unidadMedida;
	}
	
	public void setUnidadMedida(String unidadMedida) {
		this.unidadMedida = unidadMedida;
	}
	
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public String getValorLectura() {
		return valorLectura;
	}

	public void setValorLectura(String valorLectura) {
		this.valorLectura = valorLectura;
	}
	
	public String getMaximo() {
		return maximo;
	}

	public void setMaximo(String maximo) {
		this.maximo = maximo;
	}
	
	public String getMinimo() {
		return minimo;
	}

	public void setMinimo(String minimo) {
		this.minimo = minimo;
	}
	
	public String getNormativa() {
		return normativa;
	}

	public void setNormativa(String normativa) {
		this.normativa = normativa;
	}
	
	public String getElemento() {
		return elemento;
	}

	public void setElemento(String elemento) {
		this.elemento = elemento;
	}
	
	public String getRequiereLectura() {
		return requiereLectura;
	}

	public void setRequiereLectura(String requiereLectura) {
		this.requiereLectura = requiereLectura;
	}
	
	public String getRealizada() {
		return realizada;
	}

	public void setRealizada(String realizada) {
		this.realizada = realizada;
	}
	
	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	
    public OtTareaRealizacionEnviable getOtTareaRealizacionEnviable() {
		return otTareaRealizacionEnviable;
	}

	public void setOtTareaRealizacionEnviable(OtTareaRealizacionEnviable otTareaRealizacionEnviable) {
		this.otTareaRealizacionEnviable = otTareaRealizacionEnviable;
	}

	/**
	 * Returns null instead of throwing when a required value is missing, so callers must check the
	 * result before using it or adding it to a list.
	 */
	public static TareaOtEnviable_V_12_0 crearOtTareaEnviable(OtTareaDao dao) {
    	
		TareaOtEnviable_V_12_0 resultado = null;
    	
		if (campoObligatoriosInformados(dao)) {

			resultado = new TareaOtEnviable_V_12_0();
			// No null check is needed for id or idOt here, because campoObligatoriosInformados has
			// already rejected any DAO where either is null.
			resultado.setId(dao.getId().toString());
			resultado.setIdOt(dao.getIdOt().toString());
			resultado.setUnidadMedida(dao.getUnidadMedida());
			resultado.setNombre(dao.getNombre());
			
			// Optional numeric values map to null when absent. For example, a task with no reading
			// keeps valorLectura null while maximo and minimo can still be set.
			resultado.setValorLectura(dao.getValorLectura() == null ? null : dao.getValorLectura().toString());
			resultado.setMaximo(dao.getMaximo() == null ? null : dao.getMaximo().toString());
			resultado.setMinimo(dao.getMinimo() == null ? null : dao.getMinimo().toString());
			
			resultado.setNormativa(dao.getNormativa());
			
			resultado.setElemento(dao.getElemento());
			resultado.setRequiereLectura(dao.getRequiereLectura());
			resultado.setRealizada(dao.getRealizada());
			
			// The factory is only called for a non-null realization, so no empty nested payload is
			// created.
			resultado.setOtTareaRealizacionEnviable(dao.getOtTareaRealizacion() != null ? 
			OtTareaRealizacionEnviable.crearOtTareaRealizacionEnviable(dao.getOtTareaRealizacion()) : null);
			
			resultado.setObservaciones(dao.getObservaciones());
		}

		return resultado;
    }
    
	/**
	 * The DAO null test comes first, and && short-circuits, so the getters never run on a null
	 * reference. The result is a boxed Boolean that is never null, because the && chain yields a
	 * primitive.
	 */
	private static Boolean campoObligatoriosInformados(OtTareaDao otTareaRecuperada) {
		return otTareaRecuperada != null && otTareaRecuperada.getId() != null
				&& otTareaRecuperada.getIdOt() != null
				&& otTareaRecuperada.getRequiereLectura() != null
				&& otTareaRecuperada.getRealizada() != null;
	}
}
