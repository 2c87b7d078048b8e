/*
 * Static facade over OT data with no state of its own: every method passes its arguments to
 * GestionDatosOtsBD and returns its result, if any, except mensajeLeido, which goes to
 * GestorMensajes. Only cerrarOt adds logic, calling two operations in a fixed order. Context, ids,
 * filters and any open database all come in as arguments.
 */
package com.synefen.app.negocio.servicios;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.MensajeDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.GestorGpsLocalizacion;
import com.synefen.app.negocio.GestorMensajes;
import com.synefen.app.objetos.GrupoTecnicos;
import com.synefen.app.objetos.OtTareaRealizacion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicioOts {

    /**
     * Both filter maps pass through untouched; how filtrado and condiciones are applied is decided
     * in GestionDatosOtsBD.
     */
    public static ArrayList<ArrayList<String>> obtenerListadoOtsAsignadas(Context context, Long idUsuario
            , HashMap<String, String> filtrado, HashMap<String, String> condiciones) {

        return GestionDatosOtsBD.obtenerListadoOtsAsignadas(context, idUsuario, filtrado, condiciones);

    }

    public static Map<String, String> obtenerOt(Long idOt, Context context) {

        return GestionDatosOtsBD.obtenerOt(idOt,context);

    }

    public static OtDao obtenerOtDao(Long idOt, Context context) {

        return GestionDatosOtsBD.obtenerOtDao(idOt,context);

    }

    public static List<String> obtenerArchivosOt(Long idOt, Context context) {

        return GestionDatosOtsBD.obtenerArchivosOt(idOt,context);

    }

    public static String obtenerUltimaFoto(Long idOt, Context context) {

        return GestionDatosOtsBD.obtenerUltimaFoto(idOt,context);

    }

    public static String obtenerDescripcionFoto(Context context, Long idOt, String rutaFtoActual) {

        return GestionDatosOtsBD.obtenerDescripcionFoto(context, idOt, rutaFtoActual);

    }

    public static void setDescripcionArchivo(String descripcion, Context context, Long idOt, String rutaFtoActual) {

        GestionDatosOtsBD.setDescripcionArchivo(descripcion, context, idOt, rutaFtoActual);

    }

    /**
     * Arguments are reordered on delegation: this method takes idOt first, while
     * GestionDatosOtsBD.obtenerMensajeOts takes context first.
     */
    public static List<MensajeDao> getMensajesOts(Long idOt,Context context) {

        return GestionDatosOtsBD.obtenerMensajeOts(context,idOt);

    }

    /**
     * Unlike the other methods, marking a message read is delegated to GestorMensajes rather than
     * GestionDatosOtsBD.
     */
    public static void mensajeLeido(Context context, Long idMensaje) {

        GestorMensajes.mensajeLeido(context,idMensaje);

    }

    public static void guardarMensaje(Context context, Long idOt,Long idTecnicoEmisor,Long idTecnicoReceptor,Long idGrupoDestino,String contenido,Date fecha) {

        GestionDatosOtsBD.guardarMensaje(context,idOt,idTecnicoEmisor,idTecnicoReceptor,idGrupoDestino,contenido,fecha);

    }

    public static ArrayList<ArrayList<String>> obtenerListadoOts(Context context) {

        return GestionDatosOtsBD.obtenerListadoOts(context);

    }

    public static void iniciarOt(Long idOt, String vocesConfirmacion, Context context) {

        GestionDatosOtsBD.iniciarOt(idOt, vocesConfirmacion, context);

    }

    public static void pararOt(Long idOt, String vocesConfirmacion, Context context) {

        GestionDatosOtsBD.pararOt(idOt, vocesConfirmacion, context);

    }

    /**
     * Runs only the finalize step, without the close step that cerrarOt adds after it.
     */
    public static void finalizarOt(GestorGpsLocalizacion localizacionGPS, Long idOt, String vocesConfirmacion, Context context) {

        GestionDatosOtsBD.finalizarOt(localizacionGPS, idOt, vocesConfirmacion, context);

    }

    /**
     * finalizarOt runs before cerrarOt with the same location, id and confirmation text, so
     * closing always goes through the finalize step first. If finalizarOt throws, cerrarOt is not
     * reached.
     */
    public static void cerrarOt(GestorGpsLocalizacion localizacionGPS, Long idOt, String vocesConfirmacion, Context context) {

        GestionDatosOtsBD.finalizarOt(localizacionGPS, idOt, vocesConfirmacion, context);

        GestionDatosOtsBD.cerrarOt(localizacionGPS, idOt, vocesConfirmacion, context);

    }

    /**
     * Delegated with only the context; what gets cleared is decided by GestionDatosOtsBD.
     */
    public static void borrarBaseDatos(Context context) {

        GestionDatosOtsBD.borrarBaseDatos(context);

    }

    public static List<GrupoTecnicos> obtenerGruposTecnicos(Context context) {

        return GestionDatosOtsBD.obtenerGruposTecnicos(context);

    }

    public static ArrayList<ArrayList<String>> obtenerOtsGrupoTecnico(Context context, Long idGrupo, HashMap<String, String> filtrado, HashMap<String, String> condiciones) {

        return GestionDatosOtsBD.obtenerOtsGrupoTecnico(context,idGrupo, filtrado, condiciones);

    }

    public static void otLeida(Context context, Long idOt) {

        GestionDatosOtsBD.otLeida(context,idOt);

    }

    public static void guardarComentariosTecnico(Context context, Long idOt, String comentarios) {

        GestionDatosOtsBD.guardarComentariosTecnico(context,idOt,comentarios);

    }

    /**
     * calcularTiempoReal, setOtTiempoReal and getOtTiempoReal are delegated separately, and this
     * class does not link them: a caller that wants to store a computed time must call
     * calcularTiempoReal and then setOtTiempoReal itself.
     */
    public static Double calcularTiempoReal(Context context,Long idOt){

        return GestionDatosOtsBD.calcularTiempoReal(context,idOt);

    }

    public static void setOtTiempoReal(Context context,Long idOt,Double tiempo){

        GestionDatosOtsBD.setOtTiempoReal(context,idOt,tiempo);

    }

    public static Double getOtTiempoReal(Context context,Long idOt){

        return GestionDatosOtsBD.getOtTiempoReal(context,idOt);

    }

    public static Integer obtenerOtsPendientes(Context context){

        return GestionDatosOtsBD.obtenerOtsPendientes(context);

    }

    public static List<Long> obtenerIdsOt(Context context) {

        return GestionDatosOtsBD.obtenerIdsOt(context);

    }

    public static void guardarValorLectura(Context context, Long idMedida, Double valor) {

        GestionDatosOtsBD.guardarValorLectura(context,idMedida,valor);

    }

    /**
     * The SQLiteDatabase comes from the caller and is passed straight through; this method neither
     * opens nor closes it.
     */
    public static String obtencionString(ArrayList<String> resultadoDatosOt,Boolean esResponsable, String grupoTecnico, String nombreCompleto, Long idSesion,SQLiteDatabase db, Context context){

        return GestionDatosOtsBD.obtencionString(resultadoDatosOt,esResponsable,grupoTecnico,nombreCompleto,idSesion,db,context);

    }

    public static ArrayList<String> obtenerDatosOtGrupoTecnicos(ArrayList<ArrayList<String>> listadoOts, Long idSesion, Boolean esResponsable, String grupoTecnico, String nombreCompleto, Context context) {

        return GestionDatosOtsBD.obtenerDatosOtGrupoTecnicos(listadoOts, idSesion, esResponsable, grupoTecnico, nombreCompleto,  context);
    }

    /**
     * The Boolean object from GestionDatosOtsBD is returned as is, so a caller that unboxes it
     * must handle whatever value that method produces.
     */
    public static Boolean otBloqueadaPorMi(Long idSesion, Long idOt, Context context) {

        return GestionDatosOtsBD.otBloqueadaPorMi(idSesion, idOt, context);

    }

    /**
     * Delegates to setRealizadaOtTarea; the realizada flag is passed as a String, not a Boolean.
     */
    public static void setRealizada(Context context, Long idTarea, String realizada) {

        GestionDatosOtsBD.setRealizadaOtTarea(context, idTarea, realizada);

    }

    /**
     * Takes the same tarea id as setRealizada but carries a whole OtTareaRealizacion object,
     * delegated to setRealizacionOtTarea.
     */
    public static void setOtTareaRealizada(Context context, Long idTarea, OtTareaRealizacion otTareaRealizacion) {

        GestionDatosOtsBD.setRealizacionOtTarea(context, idTarea, otTareaRealizacion);
    }


    /**
     * Delegates to setObservacionesOtTarea; the value is stored per tarea id, not per OT.
     */
    public static void setObservaciones(Context context, Long idTarea, String observaciones) {

        GestionDatosOtsBD.setObservacionesOtTarea(context, idTarea, observaciones);

    }
}
