/*
 * Builds OT task records (OtTareaDao) from SOAP responses and reads an OT's stored tasks.
 * obtenerListaOtTareaDaoDeSoapObject walks each child of a list object and converts it with
 * obtenerOtTareaDaoDeSoapObject. That method hands any nested realization object to
 * ModeloOtTareaRealizacion. A failure in a single task conversion yields null, and that task is
 * left out of the list; an exception in the loop itself nulls the whole list.
 * obtenerValorLecturaDeString joins separate integer and decimal inputs into one reading.
 */
package com.synefen.app.negocio.modelo;

import android.content.Context;

import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.dao.sqlite.OtTareaSQLiteDao;
import com.synefen.app.objetos.OtTareaRealizacion;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSoapObject;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ModeloOtTarea {
    private Context context;

    public ModeloOtTarea(Context context) {
        this.context = context;
    }

    /**
     * Joins the two parts with a dot, filling a missing side with 0, then converts with
     * convertirStringADouble. For example, ("12", null) builds "12.0", (null, "5") builds "0.5",
     * and both missing returns null without converting.
     */
    public Double obtenerValorLecturaDeString(String valorEntero, String valorDecimal) {
        Double result = null;

        if (UtilidadesFormateoDatos.isNullOrNaN(valorEntero) &&
                UtilidadesFormateoDatos.isNullOrNaN(valorDecimal)) return result;

        String valorStr = UtilidadesFormateoDatos.isNullOrNaN(valorEntero) ? "0" : valorEntero;
        valorStr += ".";
        valorStr += UtilidadesFormateoDatos.isNullOrNaN(valorDecimal) ? "0" : valorDecimal;

        result = UtilidadesFormateoDatos.convertirStringADouble(valorStr);

        return result;
    }

    public OtTareaDao obtenerOtTareaDaoDeSoapObject(SoapObject soapObject) {
        OtTareaDao otTareaDao = null;
        try {
            ModeloOtTareaRealizacion modeloOtTareaRealizacion = new ModeloOtTareaRealizacion(context);

            // id and idOt are parsed with Long.parseLong below, so a null or non-numeric value
            // ends in the catch and the method returns null.
            String idOtTareaStr = soapObject.getPropertyAsString("id");
            String idOtStr = soapObject.getPropertyAsString("idOt");

            String unidadMedida = UtilidadesSoapObject.obtenerPropiedadString(soapObject, "unidadMedida");
            String nombre = UtilidadesSoapObject.obtenerPropiedadString(soapObject, "nombre");

            Double valorLectura = UtilidadesSoapObject.obtenerPropiedadDouble(soapObject, "valorLectura");
            Double maximo = UtilidadesSoapObject.obtenerPropiedadDouble(soapObject, "maximo");
            Double minimo = UtilidadesSoapObject.obtenerPropiedadDouble(soapObject, "minimo");

            String normativa = UtilidadesSoapObject.obtenerPropiedadString(soapObject, "normativa");
            String elemento = UtilidadesSoapObject.obtenerPropiedadString(soapObject, "elemento");

            String requiereLectura = soapObject.getPropertyAsString("requiereLectura");

            Integer orden = UtilidadesSoapObject.obtenerPropiedadInteger(soapObject, "orden");

            String realizada = soapObject.getPropertyAsString("realizada");

            String observaciones = UtilidadesSoapObject.obtenerPropiedadString(soapObject, "observaciones");

            OtTareaRealizacion otTareaRealizacion = null;
            // The realization is nested. It is converted only when the property exists and is not
            // null; otherwise the task carries null.
            if (soapObject.hasProperty("otTareaRealizacionEnviable")) {
                SoapObject tareaRealizacionSoapObject = (SoapObject) soapObject.getProperty
                        ("otTareaRealizacionEnviable");
                if (tareaRealizacionSoapObject != null) {
                    otTareaRealizacion = modeloOtTareaRealizacion.obtenerOtTareaRealizacionDeSoapObject
                            (tareaRealizacionSoapObject);
                }
            }

            // The DAO is created only after every read has succeeded, so any failure returns null
            // rather than a partly filled object.
            otTareaDao = new OtTareaSQLiteDao();
            otTareaDao.setId(Long.parseLong(idOtTareaStr));
            otTareaDao.setIdOt(Long.parseLong(idOtStr));
            otTareaDao.setUnidadMedida(unidadMedida);
            otTareaDao.setNombre(nombre);
            otTareaDao.setValorLectura(valorLectura);
            otTareaDao.setMaximo(maximo);
            otTareaDao.setMinimo(minimo);
            otTareaDao.setNormativa(normativa);
            otTareaDao.setElemento(elemento);
            otTareaDao.setRequiereLectura(requiereLectura);
            otTareaDao.setOrden(orden);
            otTareaDao.setRealizada(realizada);
            otTareaDao.setOtTareaRealizacion(otTareaRealizacion);
            otTareaDao.setObservaciones(observaciones);

        }
        catch (Exception e){
            otTareaDao = null;
        }

        return otTareaDao;
    }

    /**
     * Each child is cast to SoapObject. Null children and failed conversions are skipped, while an
     * exception in the loop, such as a child of another type, returns null for the whole list.
     */
    public List<OtTareaDao> obtenerListaOtTareaDaoDeSoapObject(SoapObject listOtTareaSoapObject){
        List<OtTareaDao> listOtTareaDao = null;
        try {
            listOtTareaDao = new ArrayList<OtTareaDao>();
            for(int i = 0; i < listOtTareaSoapObject.getPropertyCount(); i++){
                SoapObject otTareaSoapObject = (SoapObject) listOtTareaSoapObject.getProperty(i);

                OtTareaDao otTareaDao = null;
                if(otTareaSoapObject != null) otTareaDao = obtenerOtTareaDaoDeSoapObject(otTareaSoapObject);

                if(otTareaDao != null) listOtTareaDao.add(otTareaDao);
            }
        }
        catch (Exception e){
            listOtTareaDao = null;
        }
        return listOtTareaDao;
    }

    /**
     * Returns an empty list without touching the database when isNullOrNaN rejects the id.
     * Otherwise the list comes from OtTareaSQLiteDao.
     */
    public List<OtTareaDao> obtenerTareasDeOt(Long idOt){
        List<OtTareaDao> tareaDaoList = new ArrayList<OtTareaDao>();
        if(!UtilidadesFormateoDatos.isNullOrNaN(idOt)) {
            OtTareaSQLiteDao otTareaDao = new OtTareaSQLiteDao(context);
            tareaDaoList = otTareaDao.obtenerTareasDeOt(idOt);
        }
        return tareaDaoList;
    }

}
