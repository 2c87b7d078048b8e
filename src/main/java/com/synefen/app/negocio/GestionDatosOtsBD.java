/*
 * Reads and updates work orders (OTs), their files, messages, traces and tasks in the local SQLite
 * database through static helpers. Most methods take a DAO from DaoAccessor.getFactoryDao(), open
 * a BDLocal helper, load one row into the DAO with select or selectByIdOt, then read its getters
 * or change fields and write back with update, updateByIdOt, insert or delete before closing. The
 * state-change methods iniciarOt, pararOt, finalizarOt and cerrarOt set the OT state, insert a
 * CAMBIO_ESTADO trace and mark the OT pending sync with "S". pararOt gets worked minutes from
 * calcularTiempoReal, which measures from the newest EJECUCION trace, so the time it adds comes
 * from the last iniciarOt. The listing helpers turn raw rows from ControladoraDatosBD into one
 * delimited string per OT.
 */
package com.synefen.app.negocio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.baseDatos.ControladoraDatosBD;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.FactoryDao;
import com.synefen.app.dao.MensajeDao;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.dao.TipoOtDao;
import com.synefen.app.dao.TrazaTipoDao;
import com.synefen.app.dao.UsuarioDao;
import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.objetos.GrupoTecnicos;
import com.synefen.app.objetos.OtTareaRealizacion;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilsDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class GestionDatosOtsBD {

    /**
     * Separator placed between the fields of each line built by obtencionString. It is joined by
     * plain concatenation, so here it is four literal slashes and not a pattern.
     */
    public static String regex = "////";

    /**
     * Obtiene un listado de las OTs asignadas en local según el usuario, un filtrado
     * y unas condiciones.
     *
     * @param context contexto de la aplicación
     * @param idUsuario se refiere al ID del usuario actual
     * @param filtrado filtros a aplicar al listado
     * @param condiciones condiciones a aplicar al listado
     * @return devuelve un ArrayList con todos los datos de las OTs
     */
    public static ArrayList<ArrayList<String>> obtenerListadoOtsAsignadas(Context context, Long idUsuario, HashMap<String, String> filtrado, HashMap<String, String> condiciones){
        // Each call builds a new ControladoraDatosBD, which runs the filtered query for the user's
        // assigned OTs and returns one list of column strings per OT.
        ControladoraDatosBD controlador = new ControladoraDatosBD(context);
        return controlador.obtenerListadoOtsAsignadas(idUsuario, filtrado, condiciones);
    }

    /**
     * Loads the OT by idOt and flattens it into a map of string values keyed by field name. The
     * type and state names need a second lookup in their own tables, and those two keys are absent
     * when the OT has no type or state id. An unknown idOt still returns a map, filled from
     * whatever the DAO then holds.
     */
    public static Map<String, String> obtenerOt (Long idOt, Context context){
        Map<String, String> mapaOT = new HashMap<>();

        FactoryDao fDao=DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();
        TipoOtDao tipoOtDao = fDao.getTipoOtDao();
        EstadoOtDao estadoOtDao = fDao.getEstadoOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        otDao.selectByIdOt(idOt, db);

        if (otDao.getIdTipoOt() != null) {
            tipoOtDao.select(otDao.getIdTipoOt(), db);
            mapaOT.put("tipoOt", tipoOtDao.getNombre());
        }
        if (otDao.getIdEstadoOt() != null) {
            estadoOtDao.select(otDao.getIdEstadoOt(), db);
            mapaOT.put("estadoOt", estadoOtDao.getNombre());
        }
        mapaOT.put("pteSinc", otDao.getPteSinc()); // S o N
        mapaOT.put("prioridad", otDao.getPrioridad());
        // Numeric fields turn into their toString text. A null number stays null instead of
        // becoming the text "null".
        mapaOT.put("idOt", (otDao.getIdOt() == null) ? null : otDao.getIdOt().toString());

        mapaOT.put("asunto", otDao.getAsunto());
        mapaOT.put("observaciones", otDao.getObservaciones());
        mapaOT.put("familia", otDao.getFamilia());
        mapaOT.put("equipo", otDao.getEquipo());
        // A date that is null or exactly epoch 0 is stored as null, so 0 counts as an unset date.
        // Any other date is formatted by crearStringDeFecha with a null second argument. The same
        // rule applies to the other three dates and to fechaCreacion.
        mapaOT.put("fPrevistaInicio", (otDao.getFechaInicioPrevista() == null || (otDao.getFechaInicioPrevista().getTime() == 0)) ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaInicioPrevista(),null));
        mapaOT.put("fPrevistaFin", (otDao.getFechaFinPrevista() == null || (otDao.getFechaFinPrevista().getTime() == 0)) ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaFinPrevista(),null));
        mapaOT.put("fRealInicio", (otDao.getFechaRealInicio() == null || (otDao.getFechaRealInicio().getTime() == 0)) ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaRealInicio(),null));
        mapaOT.put("fRealFin", (otDao.getFechaRealFin() == null || (otDao.getFechaRealFin().getTime() == 0)) ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaRealFin(),null));
        mapaOT.put("espacioNombre", otDao.getEspacioNombre());
        mapaOT.put("espacioRef", otDao.getEspacioReferencia());
        mapaOT.put("espacioSubespacio", otDao.getEspacioSubespacio());
        mapaOT.put("espacioDireccion", otDao.getEspacioDireccion());
        mapaOT.put("espacioX", (otDao.getEspacioX() == null) ? null : otDao.getEspacioX().toString());
        mapaOT.put("espacioY", (otDao.getEspacioY() == null) ? null : otDao.getEspacioY().toString());
        mapaOT.put("contactoNombre", otDao.getContactoNombre());
        mapaOT.put("contactoTelefono", otDao.getContactoTelefono());
        mapaOT.put("contactoEmail", otDao.getContactoEmail());
        mapaOT.put("comentariosTecnico", otDao.getComentariosTecnico());
        mapaOT.put("xFin", (otDao.getXFin() == null) ? null : otDao.getXFin().toString());
        mapaOT.put("yFin", (otDao.getYFin() == null) ? null : otDao.getYFin().toString());
        mapaOT.put("tiempoReal", (otDao.getTiempoReal() == null) ? null : otDao.getTiempoReal().toString()); //escoger un formato de tiempo decente
        mapaOT.put("comentariosResponsable", otDao.getComentariosResponsable());
        mapaOT.put("fechaCreacion",(otDao.getFechaCreacion() == null || otDao.getFechaCreacion().getTime() == 0) ? null : UtilidadesFormateoDatos.crearStringDeFecha(otDao.getFechaCreacion(),null));

        helper.close();

        return mapaOT;
    }

    /**
     * The file-name query receives only the database, so it depends on the row that selectByIdOt
     * loads just before it.
     */
    public static List<String> obtenerArchivosOt (Long idOt, Context context){
        FactoryDao fDao=DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        otDao.selectByIdOt(idOt, db);

        ArrayList<String> nombreArchivos = otDao.obtenerNombreArchivosDeOt(db);
        helper.close();

        return nombreArchivos;
    }

    /**
     * Works in two steps. It loads the OT, asks it for the id of its last photo, then loads that
     * file row to read its name. The order matters because obtenerUltimaFoto works on the OT row
     * loaded just before.
     */
    public static String obtenerUltimaFoto(Long idOt, Context context){
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();
        OtArchivoDao otArchivoDao = fDao.getOtArchivoDao();
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        otDao.selectByIdOt(idOt, db);
        Long idArchivo = otDao.obtenerUltimaFoto(db);

        otArchivoDao.select(idArchivo, db);

        String nombreFoto = otArchivoDao.getNombre();
        helper.close();

        return nombreFoto;
    }

    /**
     * Finds the file row by the pair of OT id and file name and returns its stored description.
     */
    public static String obtenerDescripcionFoto(Context context, Long idOt, String nombreFoto){
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtArchivoDao otArchivoDao = fDao.getOtArchivoDao();
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        otArchivoDao.selectByIdOtAndNombre(idOt, nombreFoto, db);
        String descripcionFoto = otArchivoDao.getDescripcion();
        helper.close();

        return descripcionFoto;
    }

    /**
     * Loads the file row by OT id and name, replaces only its description, then writes the row
     * back with update.
     */
    public static void setDescripcionArchivo(String descripcion, Context context, Long idOt, String nombreArchivo){
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtArchivoDao otArchivoDao = fDao.getOtArchivoDao();
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        otArchivoDao.selectByIdOtAndNombre(idOt, nombreArchivo, db);
        otArchivoDao.setDescripcion(descripcion);
        otArchivoDao.update(db);

        helper.close();
    }

    /**
     * delete acts on the row that selectByIdOtAndNombre has just loaded into the DAO, so the
     * lookup must come first.
     */
    public static void eliminarArchivoOt(Context context, Long idOt, String nombreArchivo){
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtArchivoDao otArchivoDao = fDao.getOtArchivoDao();
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        otArchivoDao.selectByIdOtAndNombre(idOt, nombreArchivo, db);
        otArchivoDao.delete(db);

        helper.close();
    }

    /**
     * Builds a message row from the arguments and inserts it. Both the user and the group
     * destination are stored as given, and the row is always marked as read.
     */
    public static void guardarMensaje(Context context, Long idOt, Long idUsuarioOrigenMensaje, Long idUsuarioDestinoMensaje, Long idGrupoTrabajo, String mensaje, Date fechaEnvio){
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        MensajeDao mensajeDao = fDao.getMensajeDao();
        mensajeDao.setDescripcion(mensaje);
        mensajeDao.setIdUsuarioEmisor(idUsuarioOrigenMensaje);
        mensajeDao.setFechaEnvio(fechaEnvio);
        mensajeDao.setIdGrupoDestino(idGrupoTrabajo);
        mensajeDao.setIdUsuarioDestino(idUsuarioDestinoMensaje);
        mensajeDao.setIdOt(idOt);
        mensajeDao.setLeido(true);

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        mensajeDao.insert(db);
        helper.close();
    }

    /**
     * Loads the OT and then returns the messages that obtenerMensajesOts finds for idOt.
     */
    public static List<MensajeDao> obtenerMensajeOts (Context context, Long idOt) {
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        otDao.selectByIdOt(idOt, db);
        List<MensajeDao> listaMensajesOt =  otDao.obtenerMensajesOts(db, idOt);
        helper.close();
        return listaMensajesOt;
    }

    /**
     * Returns every trace of the OT. obtenerUltimaTraza picks the newest start trace from this
     * list.
     */
    public static List<OtTrazaDao> obtenerTrazasOt(Context context, Long idOt){
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();
        otDao.select(idOt, db);
        List<OtTrazaDao> trazas = otDao.obtenerTrazasOt(db, idOt);

        helper.close();
        return trazas;
    }

    /**
     * Translates a state id into its stored name.
     */
    public static String obtenerEstadoOt(Context context, Long idEstadoOt){
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        FactoryDao fDao = DaoAccessor.getFactoryDao();
        EstadoOtDao estadoOtDao = fDao.getEstadoOtDao();
        estadoOtDao.select(idEstadoOt, db);

        String nombre = estadoOtDao.getNombre();
        helper.close();

        return nombre;
    }

    /**
     * Translates a trace type id into its stored name.
     */
    public static String obtenerTrazaTipo(Context context, Long idTrazaTipo){
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        FactoryDao fDao = DaoAccessor.getFactoryDao();
        TrazaTipoDao trazaTipoDao = fDao.getTrazaTipoDao();
        trazaTipoDao.select(idTrazaTipo, db);

        String nombre = trazaTipoDao.getNombre();
        helper.close();

        return nombre;
    }

    /**
     * Returns the user's name, with the initials appended when they are present. Name N and siglas
     * S give "N - S", and null siglas give just "N".
     */
    public static String obtenerUsuarioTraza(Context context, Long idUsuario){
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        FactoryDao fDao = DaoAccessor.getFactoryDao();
        UsuarioDao usuarioDao = fDao.getUsuarioDao();
        usuarioDao.selectByIdUsuario(idUsuario, db);

        String nombre = usuarioDao.getNombre();
        if (usuarioDao.getSiglas() != null)
            nombre = nombre + " - " + usuarioDao.getSiglas();
        db.close();
        helper.close();

        return nombre;
    }

    public static ArrayList<ArrayList<String>> obtenerListadoOts(Context context){
        ControladoraDatosBD controlador = new ControladoraDatosBD(context);
        return controlador.obtenerListadoOts();
    }

    /**
     * Returns the DAO itself with the OT row loaded. The database is already closed, so callers
     * only read the values held in the DAO's fields.
     */
    public static OtDao obtenerOtDao(Long idOt, Context context) {
        //Método para obtener la Ot seleccionada
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        otDao.selectByIdOt(idOt, db);
        db.close();
        helper.close();
        return otDao;
    }

    /**
     * Starts work on an OT. When the OT exists, it sets state EJECUCION, records a state-change
     * trace stamped with the current time, marks the OT pending sync and saves it. An unknown idOt
     * changes nothing.
     */
    public static void iniciarOt(Long idOt, String usuarioText, Context context){

        FactoryDao fDao=DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        otDao.selectByIdOt(idOt, db);
        if(otDao.getId() != null){
            otDao.setIdEstadoOt(EstadoOtDao.EJECUCION);
            OtTrazaDao otTrazaDao = fDao.getOtTrazaDao();
            otTrazaDao.setIdOt(otDao.getIdOt());
            otTrazaDao.setFechaEfecto(UtilsDate.getFechaActual());
            otTrazaDao.setFechaMovimiento(UtilsDate.getFechaActual());
            otTrazaDao.setIdEstadoOt(EstadoOtDao.EJECUCION);
            otTrazaDao.setIdTrazaTipo(OtTrazaDao.CAMBIO_ESTADO);
            ModeloEncriptador enc= new ModeloEncriptador();
            // The user id is the second space-separated token of the decrypted usuarioText, parsed
            // as a Long. A text with no space throws ArrayIndexOutOfBoundsException, and a token
            // that isn't a number throws NumberFormatException.
            otTrazaDao.setIdUsuario(Long.valueOf(enc.desencriptar(String.valueOf(usuarioText)).split(" ")[1]));
            // The fechaEfecto of this EJECUCION trace is the starting point that
            // calcularTiempoReal later measures from.
            otTrazaDao.insert(db);
            otDao.setPteSinc("S");
            // The real start date is set only once. A restarted OT keeps its first start, because
            // both null and epoch 0 count as unset.
            if (otDao.getFechaRealInicio() == null || otDao.getFechaRealInicio().equals(new Date(0)))
                otDao.setFechaRealInicio(UtilsDate.getFechaActual());
            otDao.update(db);
        }
        db.close();
        helper.close();
    }

    /**
     * Pauses an OT. It adds the minutes since the last start to the stored working time, sets
     * state PARADA, records the trace and marks the OT pending sync.
     */
    public static void pararOt(Long idOt, String usuarioText, Context context){
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getWritableDatabase();
            otDao.selectByIdOt(idOt, db);
            if(otDao.getId() != null){
                // A null stored time counts as 0. For example, 30.0 stored minutes plus a start
                // trace 15 minutes old gives 45.0. calcularTiempoReal opens its own helper for the
                // trace list while this database is still open.
                otDao.setTiempoReal((otDao.getTiempoReal() == null ? 0 : otDao.getTiempoReal())+calcularTiempoReal(context, idOt));
                    otDao.setIdEstadoOt(EstadoOtDao.PARADA);
                    OtTrazaDao otTrazaDao = fDao.getOtTrazaDao();
                    otTrazaDao.setIdOt(otDao.getIdOt());
                    otTrazaDao.setFechaEfecto(UtilsDate.getFechaActual());
                    otTrazaDao.setFechaMovimiento(UtilsDate.getFechaActual());
                    otTrazaDao.setIdEstadoOt(EstadoOtDao.PARADA);
                    otTrazaDao.setIdTrazaTipo(OtTrazaDao.CAMBIO_ESTADO);
                ModeloEncriptador enc= new ModeloEncriptador();
                otTrazaDao.setIdUsuario(Long.valueOf(enc.desencriptar(String.valueOf(usuarioText)).split(" ")[1]));
                    otTrazaDao.insert(db);
                    otDao.setPteSinc("S");
                    otDao.update(db);
            }
            db.close();
            helper.close();

    }

    /**
     * Finishes an OT with state FINALIZADA and a trace, stamps fechaRealFin with the current time,
     * and stores the end position. X holds the longitude and Y the latitude. The worked time is
     * not updated here.
     */
    public static void finalizarOt(GestorGpsLocalizacion gpsLocation, Long idOt, String usuarioText, Context context){
        Double longitude;
        Double latitude;

        // A missing location manager or a missing fix both leave the end coordinates null, which
        // then overwrite any earlier xFin and yFin.
        Location location = gpsLocation == null ? null : gpsLocation.obtenerLocalizacionActual(context);

        if (location != null){
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        } else {
            longitude = null;
            latitude = null;
        }

        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        otDao.selectByIdOt(idOt, db);
        if(otDao.getId() != null){
            otDao.setIdEstadoOt(EstadoOtDao.FINALIZADA);
            OtTrazaDao otTrazaDao = fDao.getOtTrazaDao();
            otTrazaDao.setIdOt(otDao.getIdOt());
            otTrazaDao.setFechaEfecto(UtilsDate.getFechaActual());
            otTrazaDao.setFechaMovimiento(UtilsDate.getFechaActual());
            otTrazaDao.setIdEstadoOt(EstadoOtDao.FINALIZADA);
            otTrazaDao.setIdTrazaTipo(OtTrazaDao.CAMBIO_ESTADO);
            ModeloEncriptador enc= new ModeloEncriptador();
            otTrazaDao.setIdUsuario(Long.valueOf(enc.desencriptar(String.valueOf(usuarioText)).split(" ")[1]));
            otTrazaDao.insert(db);
            otDao.setPteSinc("S");
            otDao.setFechaRealFin(UtilsDate.getFechaActual());
            otDao.setXFin(longitude);
            otDao.setYFin(latitude);
            otDao.update(db);
        }
        db.close();
        helper.close();
    }

    /**
     * Follows the same steps as finalizarOt, but sets state CERRADA and records it in the trace.
     * fechaRealFin and the end position are overwritten again.
     */
    public static void cerrarOt(GestorGpsLocalizacion gpsLocation, Long idOt, String usuarioText, Context context){
        Double longitude;
        Double latitude;

        Location location = gpsLocation == null ? null : gpsLocation.obtenerLocalizacionActual(context);

        if (location != null){
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        } else {
            longitude = null;
            latitude = null;
        }

        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        otDao.selectByIdOt(idOt, db);
        if(otDao.getId() != null){
            otDao.setIdEstadoOt(EstadoOtDao.CERRADA);
            OtTrazaDao otTrazaDao = fDao.getOtTrazaDao();
            otTrazaDao.setIdOt(otDao.getIdOt());
            otTrazaDao.setFechaEfecto(UtilsDate.getFechaActual());
            otTrazaDao.setFechaMovimiento(UtilsDate.getFechaActual());
            otTrazaDao.setIdEstadoOt(EstadoOtDao.CERRADA);
            otTrazaDao.setIdTrazaTipo(OtTrazaDao.CAMBIO_ESTADO);
            ModeloEncriptador enc= new ModeloEncriptador();
            otTrazaDao.setIdUsuario(Long.valueOf(enc.desencriptar(String.valueOf(usuarioText)).split(" ")[1]));
            otTrazaDao.insert(db);
            otDao.setPteSinc("S");
            otDao.setFechaRealFin(UtilsDate.getFechaActual());
            otDao.setXFin(longitude);
            otDao.setYFin(latitude);
            otDao.update(db);
        }
        db.close();
        helper.close();
    }

    /**
     * Opens and closes its own database. otBloqueadaPorMiEnListado applies the same check to a
     * database the caller already has open.
     */
    public static Boolean otBloqueadaPorMi(Long idSesion, Long idOt, Context context){

        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        Boolean esta;
        otDao.selectByIdOt(idOt,db);
        // True only when the OT exists and its locking app session equals idSesion. A null lock or an
        // unknown OT gives false. equals compares the Long values, not the references.
        if(otDao.getId() != null && otDao.getAppSesionBloq() != null && otDao.getAppSesionBloq().equals(idSesion))
            esta = true;
        else
            esta = false;
        db.close();
        helper.close();
        return esta;
    }

    public static void borrarBaseDatos(Context context) {
        ControladoraDatosBD controlador = new ControladoraDatosBD(context);
        // Delegates to ControladoraDatosBD.borrarBaseDatos.
        controlador.borrarBaseDatos();
    }

    public static List<GrupoTecnicos> obtenerGruposTecnicos(Context context){
        ControladoraDatosBD controlador = new ControladoraDatosBD(context);
        return controlador.obtenerGruposTecnicos();
    }

    /**
     * Same kind of filtered listing as the assigned-OT query, but for the OTs of one technician
     * group.
     */
    public static ArrayList<ArrayList<String>> obtenerOtsGrupoTecnico(Context context, Long idGrupoTecnico, HashMap<String, String> filtrado, HashMap<String, String> condiciones){
        ControladoraDatosBD controlador = new ControladoraDatosBD(context);
        return controlador.obtenerOtsGrupoTecnico(idGrupoTecnico, filtrado, condiciones);
    }

    /**
     * Marks the OT as read and saves it with updateByIdOt. It does not set pteSinc, unlike the
     * other field edits in this class.
     */
    public static void otLeida (Context context, Long idOt){

        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao= fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db =  helper.getWritableDatabase();

        otDao.selectByIdOt(idOt, db);
        if(otDao.getId() != null){
            otDao.setLeida(true);
            otDao.updateByIdOt(db);
        }
        fDao.getOtDao().selectByIdOt(idOt, db);
        db.close();
        helper.close();
    }

    /**
     * Replaces the technician comments and marks the OT pending sync. An unknown idOt changes
     * nothing.
     */
    public static void guardarComentariosTecnico(Context context, Long idOt, String comentarios){
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db =  helper.getWritableDatabase();

        otDao.selectByIdOt(idOt, db);
        if(otDao.getId() != null){
            otDao.setComentariosTecnico(comentarios);
            otDao.setPteSinc("S");
            otDao.updateByIdOt(db);
        }

        db.close();
        helper.close();
    }

    /**
     * Picks the EJECUCION trace with the greatest fechaEfecto. The start value of -1 lets any
     * non-negative time qualify. Because the comparison is strict, the first of several equal
     * times wins. A trace without fechaEfecto is skipped. It returns null when no trace matches.
     */
    private static OtTrazaDao obtenerUltimaTraza(Context context, Long idOt){
        List<OtTrazaDao> trazas = obtenerTrazasOt(context, idOt);
        OtTrazaDao ultimaTraza = null;
        Long fechaMaxima = -1L;

        for(OtTrazaDao traza : trazas){
            if(traza.getIdEstadoOt() == EstadoOtDao.EJECUCION && traza.getFechaEfecto() != null && traza.getFechaEfecto().getTime() > fechaMaxima){
                fechaMaxima = traza.getFechaEfecto().getTime();
                ultimaTraza = traza;
            }
        }

        return ultimaTraza;
    }

    // Tiempo real es en minutos
    public static Double calcularTiempoReal(Context context, Long idOt){
        OtTrazaDao ultimaTraza = obtenerUltimaTraza(context, idOt);
        Long milisTranscurridos = null;

        if(ultimaTraza != null)
            milisTranscurridos = UtilsDate.getFechaActual().getTime()-ultimaTraza.getFechaEfecto().getTime();

        if(milisTranscurridos == null)
            milisTranscurridos=0L;
        return milisTranscurridos.doubleValue()/1000/60;
    }

    /**
     * Se va a setear el tiempo real en minutos
     */
    public static void setOtTiempoReal(Context context, Long idOt, Double tiempo) {
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        otDao.selectByIdOt(idOt, db);
        if (otDao.getId() != null) {
            otDao.setTiempoReal(tiempo);
            otDao.updateByIdOt(db);
        }
        db.close();
    }

    /**
     * Devuelve el ultimo Tiempo real guardado de la OT en minutos
     */
    public static Double getOtTiempoReal(Context context, Long idOt) {
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        otDao.selectByIdOt(idOt, db);
        Double tiempoReal = null;
        if (otDao.getId() != null) {
            tiempoReal = otDao.getTiempoReal();
        }
        db.close();
        return tiempoReal;
    }

    public static Integer obtenerOtsPendientes(Context context){
        ControladoraDatosBD controlador = new ControladoraDatosBD(context);
        // Delegates the pending-OT count to ControladoraDatosBD.
        return controlador.obtenerOtsPendientes();
    }

    public static List<Long> obtenerIdsOt(Context context) {
        ControladoraDatosBD controlador = new ControladoraDatosBD(context);
        return controlador.obtenerIdsOt();
    }

    /**
     * Stores the reading on the task row, then marks the task's parent OT pending sync, so any
     * task edit flags its OT for upload.
     */
    public static void guardarValorLectura(Context context, Long idOtTarea, Double valorLectura) {
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtTareaDao otTareaDao = fDao.getOtTareaDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db =  helper.getReadableDatabase();

        otTareaDao.select(idOtTarea, db);
        if(otTareaDao != null){
            otTareaDao.setValorLectura(valorLectura);
            otTareaDao.update(db);

            OtDao otDao = fDao.getOtDao();
            // The parent OT is found through the task's idOt, which the select above has just
            // loaded.
            otDao.selectByIdOt(otTareaDao.getIdOt(), db);
            if(otDao.getId() != null){
                otDao.setPteSinc("S");
                otDao.updateByIdOt(db);
            }
        }
        db.close();
    }

    /**
     * Builds one delimited line per row, in the same order as the input. It passes one open
     * database to every call, so obtencionString never opens its own inside the loop.
     */
    public static ArrayList<String> obtenerDatosOtGrupoTecnicos(ArrayList<ArrayList<String>> elementosListadoOts,
                                                                Long sesion_app, Boolean esResponsable, String grupoTecnico, String nombreCompleto,
                                                                Context context) {
        ArrayList<String> listadoFinal = new ArrayList<>();
        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        for(int i = 0; i < elementosListadoOts.size(); i++) {
            ArrayList<String> lineaOTs = elementosListadoOts.get(i);

            listadoFinal.add(obtencionString(lineaOTs, esResponsable, grupoTecnico, nombreCompleto, sesion_app, db, context));
        }
        db.close();
        return listadoFinal;
    }

    /**
     * Turns one raw listing row into a line of 11 fields. Column 0 holds the id, 1 the family, 2
     * the priority, 3 and 10 dates in milliseconds, 5 the description, 6 to 9 the address parts,
     * 11 the location and 12 the equipment. Columns 4, 13, 14 and 15 decide the technician and
     * responsible person.
     */
    public static String obtencionString (ArrayList<String> lineaOTs, Boolean esResponsable, String grupoTecnico, String nombreCompleto,
                                          Long sesion_app, SQLiteDatabase db, Context context) {
        String fecha = "";
        // Column 3 is used unless it is null or "0". Otherwise column 10 supplies the date.
        if(lineaOTs.get(3) != null && !lineaOTs.get(3).equals("0") ) {
            fecha = UtilidadesFormateoDatos.crearStringDeFecha(new Date(Long.valueOf(lineaOTs.get(3))),null);
        } else {
            fecha = UtilidadesFormateoDatos.crearStringDeFecha(new Date(Long.valueOf(lineaOTs.get(10))),null);
        }

        String identif = lineaOTs.get(0);

        String equipoFamOTP = "";
        if(!UtilidadesFormateoDatos.isNullOrWhitespace(lineaOTs.get(1)))
            equipoFamOTP = lineaOTs.get(1);

        String prioridad = lineaOTs.get(2);
        String responsable = "";
        String tecnico = "";
        // For a responsible user, the technician text follows these rules. Column 14 unset (null
        // or "0") gives "". Column 13 unset gives grupoTecnico. Column 4 set gives its value, and
        // otherwise nombreCompleto is used. For example, 14="5", 13="0" gives grupoTecnico.
        if (esResponsable) {
            responsable = lineaOTs.get(15);

            if(lineaOTs.get(14) != null && !"0".equalsIgnoreCase(lineaOTs.get(14))) {
                if(lineaOTs.get(13) != null && !"0".equalsIgnoreCase(lineaOTs.get(13))) {
                    if(lineaOTs.get(4) != null && !"0".equalsIgnoreCase(lineaOTs.get(4)))
                        tecnico = lineaOTs.get(4);
                    else
                        tecnico = nombreCompleto;
                } else
                    tecnico = grupoTecnico;
            } else
                tecnico = "";
        } else {
            // For other users, the responsible person comes from column 13 and the technician from
            // column 4, with no fallback.
            responsable = lineaOTs.get(13);
            tecnico = lineaOTs.get(4);
        }
        String description = lineaOTs.get(5);
        String addrr = "";
        String estado_maq = lineaOTs.get(6);
        String parte = lineaOTs.get(7);
        String pieza = lineaOTs.get(8);
        String componente = lineaOTs.get(9);
        String ubicacion = lineaOTs.get(11);
        String equipo = lineaOTs.get(12);

        // The address starts with the machine state, and each non-empty part is appended after a
        // "/". For example, "Parada" with parte "Motor" and an empty pieza gives "Parada/Motor".
        // A scheduled task always gets both separators: "Parada/Motor/" + componente.
        addrr = estado_maq;
        if("Tarea programada".equals(equipoFamOTP)){
            addrr = addrr + "/";

            if(parte != null && !parte.isEmpty())
            {
                addrr = addrr + parte;
            }

            addrr = addrr + "/";

            if(componente != null && !componente.isEmpty())
            {
                addrr = addrr + componente;
            }
        }else{
            if(parte != null && !parte.isEmpty())
            {
                addrr = addrr + "/" + parte;
            }

            if(pieza != null && !pieza.isEmpty())
            {
                addrr = addrr + "/" + pieza;
            }
        }

        // Uses the caller's database when one is given. Otherwise it opens a helper just for the
        // lock check and closes it afterwards.
        String bloqueo;
        if(db == null) {
            BDLocal hlp = new BDLocal(context);
            SQLiteDatabase dataBase = hlp.getReadableDatabase();
            bloqueo = otBloqueadaPorMiEnListado(sesion_app, Long.valueOf(identif), dataBase).toString();
            hlp.close();
        }
        else
            bloqueo = otBloqueadaPorMiEnListado(sesion_app, Long.valueOf(identif), db).toString();

        // Joins id, family, priority, date, description, technician, address, location, equipment,
        // responsible and lock flag with regex, in that order. The flag is the text "true" or
        // "false", and a null field becomes the text "null" through concatenation.
        String elementoLinea = identif + regex + equipoFamOTP + regex + prioridad + regex + fecha + regex + description + regex + tecnico + regex + addrr + regex + ubicacion+regex +equipo+ regex + responsable + regex + bloqueo;

        return elementoLinea;
    }

    /**
     * Uses the same lock rule as otBloqueadaPorMi, but on a database the caller owns. It does not
     * close that database, so the listing loop can keep reusing it.
     */
    public static Boolean otBloqueadaPorMiEnListado(Long idSesion, Long idOt, SQLiteDatabase db){
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtDao otDao = fDao.getOtDao();

        Boolean esta;
        otDao.selectByIdOt(idOt,db);
        if(otDao.getId() != null && otDao.getAppSesionBloq() != null && otDao.getAppSesionBloq().equals(idSesion))
            esta = true;
        else
            esta = false;

        return esta;
    }

    /**
     * Stores the task's realizada value and then marks its parent OT pending sync, following the
     * same steps as guardarValorLectura.
     */
    public static void setRealizadaOtTarea(Context context, Long idOtTarea, String realizada) {
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtTareaDao otTareaDao = fDao.getOtTareaDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if(otTareaDao != null){
            otTareaDao.select(idOtTarea, db);
            otTareaDao.setRealizada(realizada);
            otTareaDao.update(db);

            OtDao otDao = fDao.getOtDao();
            otDao.selectByIdOt(otTareaDao.getIdOt(), db);
            if(otDao.getId() != null){
                otDao.setPteSinc("S");
                otDao.updateByIdOt(db);
            }
        }
        db.close();
    }

    /**
     * Replaces the task's realization object and marks its parent OT pending sync.
     */
    public static void setRealizacionOtTarea(Context context, Long idOtTarea, OtTareaRealizacion otTareaRealizacion) {
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtTareaDao otTareaDao = fDao.getOtTareaDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if(otTareaDao != null){
            otTareaDao.select(idOtTarea, db);
            otTareaDao.setOtTareaRealizacion(otTareaRealizacion);
            otTareaDao.update(db);

            OtDao otDao = fDao.getOtDao();
            otDao.selectByIdOt(otTareaDao.getIdOt(), db);
            if(otDao.getId() != null){
                otDao.setPteSinc("S");
                otDao.updateByIdOt(db);
            }
        }
        db.close();
    }

    /**
     * Replaces the task's observations and marks its parent OT pending sync. An unknown parent OT
     * is left unchanged.
     */
    public static void setObservacionesOtTarea(Context context, Long idOtTarea, String observaciones) {
        FactoryDao fDao = DaoAccessor.getFactoryDao();
        OtTareaDao otTareaDao = fDao.getOtTareaDao();

        BDLocal helper = new BDLocal(context);
        SQLiteDatabase db =  helper.getReadableDatabase();

        if(otTareaDao != null){
            otTareaDao.select(idOtTarea, db);
            otTareaDao.setObservaciones(observaciones);
            otTareaDao.update(db);

            OtDao otDao = fDao.getOtDao();
            otDao.selectByIdOt(otTareaDao.getIdOt(), db);
            if(otDao.getId() != null){
                otDao.setPteSinc("S");
                otDao.updateByIdOt(db);
            }
        }
        db.close();
    }

}
