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

/**
 * Static entry points for OT screens. Almost every method passes its arguments straight to
 * GestionDatosOtsBD.
 */
public class ServicioOts {

    public static ArrayList<ArrayList<String>> obtenerListadoOtsAsignadas(Context usarColoresBD, Long idUsuario
            , HashMap<String, String> mapaValoresReferencia, HashMap<String, String> mapOfertaOpcionesFiltrado) {

        return GestionDatosOtsBD.obtenerListadoOtsAsignadas(usarColoresBD, idUsuario, mapaValoresReferencia, mapOfertaOpcionesFiltrado);

    }

    public static Map<String, String> obtenerOt(Long idOt, Context usarColoresBD) {

        return GestionDatosOtsBD.obtenerOt(idOt,usarColoresBD);

    }

    public static OtDao obtenerOtDao(Long idOt, Context usarColoresBD) {

        return GestionDatosOtsBD.obtenerOtDao(idOt,usarColoresBD);

    }

    public static List<String> obtenerArchivosOt(Long idOt, Context usarColoresBD) {

        return GestionDatosOtsBD.obtenerArchivosOt(idOt,usarColoresBD);

    }

    public static String obtenerUltimaFoto(Long idOt, Context usarColoresBD) {

        return GestionDatosOtsBD.obtenerUltimaFoto(idOt,usarColoresBD);

    }

    public static String obtenerDescripcionFoto(Context usarColoresBD, Long idOt, String rutaFtoActual) {

        return GestionDatosOtsBD.obtenerDescripcionFoto(usarColoresBD, idOt, rutaFtoActual);

    }

    public static void setDescripcionArchivo(String descripcion, Context usarColoresBD, Long idOt, String rutaFtoActual) {

        GestionDatosOtsBD.setDescripcionArchivo(descripcion, usarColoresBD, idOt, rutaFtoActual);

    }

    /**
     * GestionDatosOtsBD.obtenerMensajeOts takes the context first, so the argument order is
     * swapped here.
     */
    public static List<MensajeDao> getMensajesOts(Long idOt,Context context) {

        return GestionDatosOtsBD.obtenerMensajeOts(context,idOt);

    }

    public static void mensajeLeido(Context usarColoresBD, Long idMensaje) {

        // Marking a message as read goes through GestorMensajes, not GestionDatosOtsBD.
        GestorMensajes.mensajeLeido(usarColoresBD,idMensaje);

    }

    public static void guardarMensaje(Context context, Long idOt,Long idTecnicoEmisor,Long idTecnicoReceptor,Long idUsuario_app,String contenido,Date fecha) {

        GestionDatosOtsBD.guardarMensaje(context,idOt,idTecnicoEmisor,idTecnicoReceptor,idUsuario_app,contenido,fecha);

    }

    public static ArrayList<ArrayList<String>> obtenerListadoOts(Context usarColoresBD) {

        return GestionDatosOtsBD.obtenerListadoOts(usarColoresBD);

    }

    public static void iniciarOt(Long idOt, String vocesConfirmacion, Context usarColoresBD) {

        GestionDatosOtsBD.iniciarOt(idOt, vocesConfirmacion, usarColoresBD);

    }

    public static void pararOt(Long idOt, String vocesConfirmacion, Context usarColoresBD) {

        GestionDatosOtsBD.pararOt(idOt, vocesConfirmacion, usarColoresBD);

    }

    public static void finalizarOt(GestorGpsLocalizacion localicacionGPS, Long idOt, String vocesConfirmacion, Context usarColoresBD) {

        GestionDatosOtsBD.finalizarOt(localicacionGPS, idOt, vocesConfirmacion, usarColoresBD);

    }

    /**
     * Closing always runs finalizarOt first and then cerrarOt, with the same location and
     * confirmation text. A caller does not need to finalize the OT separately before closing it.
     */
    public static void cerrarOt(GestorGpsLocalizacion localicacionGPS, Long idOt, String vocesConfirmacion, Context usarColoresBD) {

        // This must stay before cerrarOt; the two calls run in this fixed order.
        GestionDatosOtsBD.finalizarOt(localicacionGPS, idOt, vocesConfirmacion, usarColoresBD);

        GestionDatosOtsBD.cerrarOt(localicacionGPS, idOt, vocesConfirmacion, usarColoresBD);

    }

    public static void borrarBaseDatos(Context usarColoresBD) {

        GestionDatosOtsBD.borrarBaseDatos(usarColoresBD);

    }

    public static List<GrupoTecnicos> obtenerGruposTecnicos(Context usarColoresBD) {

        return GestionDatosOtsBD.obtenerGruposTecnicos(usarColoresBD);

    }

    public static ArrayList<ArrayList<String>> obtenerOtsGrupoTecnico(Context usarColoresBD, Long idGrupo, HashMap<String, String> mapaValoresReferencia, HashMap<String, String> mapOfertaOpcionesFiltrado) {

        return GestionDatosOtsBD.obtenerOtsGrupoTecnico(usarColoresBD,idGrupo, mapaValoresReferencia, mapOfertaOpcionesFiltrado);

    }

    public static void otLeida(Context usarColoresBD, Long idOt) {

        GestionDatosOtsBD.otLeida(usarColoresBD,idOt);

    }

    public static void guardarComentariosTecnico(Context usarColoresBD, Long idOt, String comentarios) {

        GestionDatosOtsBD.guardarComentariosTecnico(usarColoresBD,idOt,comentarios);

    }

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
     * The caller's SQLiteDatabase is passed through unchanged, and no connection is opened here.
     */
    public static String obtencionString(ArrayList<String> resultadoDatosOt,Boolean obtenercionJefeGrupo, String nombreColumna, String CampoNombre, Long idGrupoEnOt,SQLiteDatabase db, Context usarColoresBD){

        return GestionDatosOtsBD.obtencionString(resultadoDatosOt,obtenercionJefeGrupo,nombreColumna,CampoNombre,idGrupoEnOt,db,usarColoresBD);

    }

    public static ArrayList<String> obtenerDatosOtGrupoTecnicos(ArrayList<ArrayList<String>> listadoOts, Long idOtOrigen, Boolean soloIniciadas, String nombreEstadoInicial, String nombreEstadoPausada, Context usarColoresBD) {

        return GestionDatosOtsBD.obtenerDatosOtGrupoTecnicos(listadoOts, idOtOrigen, soloIniciadas, nombreEstadoInicial, nombreEstadoPausada,  usarColoresBD);
    }

    public static Boolean otBloqueadaPorMi(Long idOt, Long idGrupoJefe, Context usarColoresBD) {

        return GestionDatosOtsBD.otBloqueadaPorMi(idOt, idGrupoJefe, usarColoresBD);

    }

    /**
     * The id here is a task id, not an OT id.
     */
    public static void setRealizada(Context context, Long idTarea, String realizada) {

        GestionDatosOtsBD.setRealizadaOtTarea(context, idTarea, realizada);

    }

    /**
     * Also keyed by task id; the whole OtTareaRealizacion is passed on to setRealizacionOtTarea.
     */
    public static void setOtTareaRealizada(Context context, Long idTarea, OtTareaRealizacion otTareaRealizacion) {

        GestionDatosOtsBD.setRealizacionOtTarea(context, idTarea, otTareaRealizacion);
    }


    /**
     * Observations are saved on the task with this task id, not on the OT.
     */
    public static void setObservaciones(Context context, Long idTarea, String observaciones) {

        GestionDatosOtsBD.setObservacionesOtTarea(context, idTarea, observaciones);

    }
}
