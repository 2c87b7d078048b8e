/*
 * Helpers for work orders: reading an OT's stored operations list, checking whether an OT is
 * assigned to the session user or finished, recognising category ids, and saving list filters in
 * Preferencias. Assignment checks decrypt the session token, take its second space-separated field
 * as the user id, and compare it with the OT's operator user id as text. Category filters are
 * stored as id strings, and the correctivo filter joins categories 1 and 3 with a comma.
 */
package com.synefen.app.negocio.modelo;

import android.content.Context;

import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModeloOt {
    private Context context;

    /**
     * Category ids are strings, so filters can hold one id or a comma-joined pair.
     */
    public static final String CATEGORIA_OT_PREVENTIVO = "2";
    public static final String CATEGORIA_OT_CORRECTIVO = "1";
    public static final String CATEGORIA_OT_SERVICIOS = "3";

    public ModeloOt(Context context) {
        this.context = context;
    }

    /**
     * Splits the stored string with GestionDatosOtsBD.regex. A null string gives an empty list.
     */
    public static List<String> obtenerDatosObjetosOperaciones(Context context, Long id) {
        OtDao otDao = ServicioOts.obtenerOtDao(id, context);
        List<String> datosObjetosOperaciones = new ArrayList<>();

        String datosString = otDao.getDatosObjetosOperaciones();
        if (datosString != null) {
            String[] datos = datosString.split(GestionDatosOtsBD.regex);
            datosObjetosOperaciones = new ArrayList<String>(Arrays.asList(datos));
        }
        return datosObjetosOperaciones;
    }

    //Devuelve true si la ot esta asignada al usuario conectado
    public static Boolean otAsignadaUsuarioConectado(Long idOt, String token, Context context){
        ModeloEncriptador modeloEncriptador = new ModeloEncriptador();
        String infoToken = modeloEncriptador.desencriptar(token);
        String[] datos = infoToken.split(" ");
        String idSesion = datos[1];
        OtDao otDao = ServicioOts.obtenerOtDao(idOt, context);
        if(otDao.getOperario() != null
                && otDao.getIdUsuarioOperario() != null
                && otDao.getIdUsuarioOperario().toString().equals(idSesion)){
            return true;
        }
        return false;
    }

    public static Boolean otFinalizada(Long idOt, Context context){
        DaoAccessor.getFactoryDao().getOtDao();
        OtDao otDao = ServicioOts.obtenerOtDao(idOt, context);
        // A null OT counts as not finished.
        if(otDao != null && otDao.getIdEstadoOt() == EstadoOtDao.FINALIZADA){
            return true;
        }
        return false;
    }

    /**
     * Substring test: any value containing "2", such as "2" or "1,2", counts as preventive.
     */
    public Boolean esOtPreventiva(String idCategoriaOt){
        return !UtilidadesFormateoDatos.isNullOrWhitespace(idCategoriaOt)
                && idCategoriaOt.contains(CATEGORIA_OT_PREVENTIVO);
    }

    /**
     * Looks for the exact text "1,3", which guardarFiltroCategoriaOtCorrectiva stores. "3,1" or
     * "1" alone do not match.
     */
    public Boolean esOtCorrectiva(String idCategoriaOt){
        return !UtilidadesFormateoDatos.isNullOrWhitespace(idCategoriaOt)
                && idCategoriaOt.contains(CATEGORIA_OT_CORRECTIVO+","+CATEGORIA_OT_SERVICIOS);
    }

    public void guardarFiltroCategoriaOtProgramada(){
        Preferencias.guardarFiltroCategoriaOt(context, CATEGORIA_OT_PREVENTIVO);
    }

    public void guardarFiltroCategoriaOtCorrectiva(){
        Preferencias.guardarFiltroCategoriaOt(context, CATEGORIA_OT_CORRECTIVO+","+CATEGORIA_OT_SERVICIOS);
    }

    public void guardarFiltroOtRutinaria(boolean showOtRutinaria){
        // Stored as "S" or "N". limpiarFiltroOtRutinaria stores null to clear the filter.
        String value = showOtRutinaria ? "S" : "N";
        Preferencias.guardarFiltroOtRutinaria(context, value);
    }

    public void limpiarFiltroCategoriaOt(){
        Preferencias.guardarFiltroCategoriaOt(context, null);
    }

    public void limpiarFiltroOtRutinaria(){
        Preferencias.guardarFiltroOtRutinaria(context, null);
    }

    /**
     * Same token parsing as otAsignadaUsuarioConectado, but it reads the stored session token and
     * returns false for a null OT.
     */
    public boolean otAsignadaAUsuario(OtDao otDao) {
        ModeloEncriptador modeloEncriptador = new ModeloEncriptador();
        String token = Preferencias.tokenSesion(context);
        String infoToken = modeloEncriptador.desencriptar(token);
        String[] datos = infoToken.split(" ");
        String idSesion = datos[1];
        return (otDao != null
                && otDao.getOperario() != null
                && otDao.getIdUsuarioOperario() != null
                && otDao.getIdUsuarioOperario().toString().equals(idSesion));
    }

}
