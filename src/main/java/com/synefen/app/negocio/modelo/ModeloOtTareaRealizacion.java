/*
 * Loads, saves and deletes OtTareaRealizacion records, and turns web service responses into them.
 * Each database call builds a fresh OtTareaRealizacionSQLiteDao from the stored Context, which is
 * the only state the methods share. The lookup by id and the lookup by referencia return null
 * instead of querying when their key is missing. The two SoapObject methods only parse and never
 * touch the database, so a caller saves their results separately through
 * guardarOtTareaRealizacion.
 */
package com.synefen.app.negocio.modelo;

import android.content.Context;

import com.synefen.app.dao.sqlite.OtTareaRealizacionSQLiteDao;
import com.synefen.app.negocio.webservice.enviables.OtTareaRealizacionEnviable;
import com.synefen.app.objetos.OtTareaRealizacion;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ModeloOtTareaRealizacion {

	// Campos
	private Context context;
	
	// Constructor
	public ModeloOtTareaRealizacion(Context context) {
		this.context = context;
	}
	
	public OtTareaRealizacion obtenerOtTareaRealizacion(Long id) {
		// A null or NaN id skips the DAO entirely and the method returns null.
		if (!UtilidadesFormateoDatos.isNullOrNaN(id)) {
			OtTareaRealizacionSQLiteDao dao = new OtTareaRealizacionSQLiteDao(this.context);
			return dao.getOtTareaRealizacionById(id);
		}
		return null;
	}
	
	public OtTareaRealizacion obtenerOtTareaRealizacion(String referencia) {
		if (!UtilidadesFormateoDatos.isNullOrEmpty(referencia)) {
			OtTareaRealizacionSQLiteDao dao = new OtTareaRealizacionSQLiteDao(this.context);
			List<OtTareaRealizacion> listaOtTarea = dao.getOtTareaRealizacionByReferencia(referencia);
			Iterator<OtTareaRealizacion> iteratorLista = listaOtTarea.iterator();
			// Only the first row matching the referencia is returned; if no row matches, the
			// method falls through to null.
			if (listaOtTarea != null && !listaOtTarea.isEmpty() && iteratorLista.hasNext()) {
				OtTareaRealizacion otTareaRealizacion = iteratorLista.next();
				return otTareaRealizacion;
			}
		}
		return null;
	}
	
	public List<OtTareaRealizacion> obtenerTodasOtTareaRealizacion() {
		OtTareaRealizacionSQLiteDao dao = new OtTareaRealizacionSQLiteDao(this.context);
		return dao.getAllOtTareaRealizacion();
	}
	
	public Boolean guardarOtTareaRealizacion(OtTareaRealizacion otTareaRealizacion) {
		OtTareaRealizacionSQLiteDao dao = new OtTareaRealizacionSQLiteDao(this.context);
		return dao.saveOtTareaRealizacion(otTareaRealizacion);
	}
	
	public OtTareaRealizacion obtenerOtTareaRealizacionDeSoapObject(SoapObject response) {
		OtTareaRealizacion otTareaRealizacion = null;
		
		try {
			// Any missing required property, or an id that Long.valueOf cannot parse, ends in the
			// catch, and the method returns null instead of throwing.
			String id = response.getPropertyAsString("id");
			String nombre = response.getPropertyAsString("nombre");
			String referencia = response.getPropertyAsString("referencia");
			// descripcion is read through UtilidadesSoapObject, unlike the three required fields
			// read directly above.
			String descripcion = UtilidadesSoapObject.obtenerPropiedadString(response, "descripcion");
			
			otTareaRealizacion = new OtTareaRealizacion(Long.valueOf(id), nombre, referencia, descripcion);
		} catch (Exception e) {
			otTareaRealizacion = null;
		}
		
		return otTareaRealizacion;
	}
	
	public List<OtTareaRealizacion> obtenerListaOtTareaRealizacionDeSoapObject(SoapObject response) {
		List<OtTareaRealizacion> list = null;
		
		try {
			list = new ArrayList<OtTareaRealizacion>();
			OtTareaRealizacion otTareaRealizacion = null;
			int numProperties = response.getPropertyCount();
			OtTareaRealizacionEnviable otTareaRealizacionEnviable = null;
			for (int i=0;i<numProperties;i++) {
				// Each child must be an OtTareaRealizacionEnviable; a child of any other type
				// throws in the cast, and the whole result becomes null rather than a partial
				// list.
				otTareaRealizacionEnviable = (OtTareaRealizacionEnviable) response.getProperty(i);
				if (otTareaRealizacionEnviable != null) {
					otTareaRealizacion = OtTareaRealizacionEnviable.crearOtTareaRealizacion(otTareaRealizacionEnviable);
				} else {
					otTareaRealizacion = null;
				}
				// Null children are skipped, so the list can be shorter than the property count:
				// three properties with one null give two items.
				if (otTareaRealizacion != null) {
					list.add(otTareaRealizacion);
				}
			}
		} catch (Exception e) {
			list = null;
		}
		
		return list;
	}
	
	public void eliminarTodasOtTareaRealizacion() {
		OtTareaRealizacionSQLiteDao dao = new OtTareaRealizacionSQLiteDao(this.context);
		dao.deleteAllOtTareaRealizacion();
	}
}
