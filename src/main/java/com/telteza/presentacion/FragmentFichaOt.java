/*
 * Shows the detail sheet of one OT whose id is read from shared preferences. It fills text rows
 * from the OtDao that ServicioOts returns and hides rows whose values are absent. onCreateView
 * binds the views, wires the technician-comments editor and decides once which footer action
 * buttons appear, from lock, assignment, state and user permissions. onResume calls mostrarDatos,
 * which reloads the OT, marks it read, counts and cleans its attached files and loads a thumbnail
 * of its latest photo. The options menu re-reads the OT to pick the upload icon, and the host
 * activity is finished when the OT cannot be loaded.
 */
package com.telteza.presentacion;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.modelo.ModeloOt;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.R;
import com.telteza.common.FamaEditText;
import com.telteza.common.FamaFragment;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Ficha de OT. Muestra todos los datos de la OT.
 */
public class FragmentFichaOt extends FamaFragment {

    /**
     * Header title, filled by construirTituloFichaOt with the OT id and its position among the
     * sheets the host activity pages through.
     */
    private TextView numeroOt;

    private TextView tipo;
    private TextView asunto;
    private TextView servicioTipo;
    private TextView iniPrev;
    private TextView finPrev;
    private TextView iniReal;
    private TextView finReal;
    private TextView prioridad;
    private TextView equipo;
    private TextView inmueble;
    private TextView familia;
    /**
     * The only editable field; onCreateView disables it unless this session holds the OT's lock
     * and the OT is not finished.
     */
    private EditText comentariosTecnico;
    private TextView contacto;
    private TextView comentariosResponsable;
    private TextView comentariosGestor;
    private TextView zona;
    private TextView numeroFotos;
    private TextView numeroDocs;
    private TextView estadoOt;
    private TextView tiempoReal;
    private TextView observaciones;
    private TextView proveedor;
    /**
     * Last loaded OT, replaced by mostrarDatos and after saving the technician comment;
     * gestionarBotones uses its own local copy instead.
     */
    private OtDao otDao;
    /**
     * Zero-based index from the host activity, shown one-based in the title.
     */
    private int pos;
    /**
     * Counters recomputed by contarArchivos on each mostrarDatos call, so they must be filled
     * before the count views are set.
     */
    private int numFotos;
    private int numDocs;
    private TextView descripcionTareas;
    private TableRow descripcionTareasRow;
    private TableRow observacionesRow;
    private TableRow prioridadRow;

    private ImageView photo;

    // Footer
    private TextView grupoTecnicos;
    private TextView operario;

    private Button asignar;
    private Button finalizar;
    private Button cerrar;
    private Button desasignar;
    private Button parar;
    private Button iniciar;
    private LinearLayout footerButtonsOt;

    private TextView iniPrevConst;
    private TableRow finPrevRow;
    private TableRow tableRowServicioTipo;
    private TableRow tableRowEquipo;

    /**
     * Id of the OT on display, read once in onCreateView from the "OTS_INFO" preferences under
     * "otId"; every later lookup keys on it.
     */
    private Long numOt;
    /**
     * Request code handed to requestPermissions when the thumbnail needs storage access.
     */
    private static final int PERMISOS_READ_EXTERNAL_STORAGE = 3;

    /**
     * Refreshes all data on every resume, so edits made elsewhere (new photos, state changes) show
     * up when returning to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mostrarDatos();
    }
    /**
     * Registers the fragment for menu callbacks so onCreateOptionsMenu runs and can set the upload
     * icon.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    /**
     * Must run before onResume, because mostrarDatos writes into the views bound here and depends
     * on numOt being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView
                = inflater.inflate(R.layout.fragment_ficha_ot, container, false);

        numOt = getSharedPreferenceLong("OTS_INFO", "otId");
        numeroOt = (TextView) rootView.findViewById(R.id.numOt);
        tipo = (TextView) rootView.findViewById(R.id.textoTipoOt);
        asunto = (TextView) rootView.findViewById(R.id.textoAsunto);
        iniPrev = (TextView) rootView.findViewById(R.id.textoFechaIniPrev);
        iniPrevConst = (TextView) rootView.findViewById(R.id.TextViewFechaIni);
        finPrev = (TextView) rootView.findViewById(R.id.textoFechaFinPrev);
        iniReal = (TextView) rootView.findViewById(R.id.textoFechaIniReal);
        finPrevRow = (TableRow) rootView.findViewById(R.id.tableRowFechaFinPrev);
        finReal = (TextView) rootView.findViewById(R.id.textoFechaFinReal);
        prioridad = (TextView) rootView.findViewById(R.id.textoPrioridad);
        inmueble = (TextView) rootView.findViewById(R.id.textoInmueble);
        familia = (TextView) rootView.findViewById(R.id.textoFamilia);
        equipo = (TextView) rootView.findViewById(R.id.textoEquipo);
        contacto = (TextView) rootView.findViewById(R.id.textoContacto);
        comentariosResponsable = (TextView) rootView.findViewById(R.id.textoComentariosResponsable);
        comentariosGestor = (TextView) rootView.findViewById(R.id.textoComentariosGestor);
        servicioTipo = (TextView) rootView.findViewById(R.id.textoServicioTipo);
        zona = (TextView) rootView.findViewById(R.id.textoZona);
        comentariosTecnico = (FamaEditText) rootView.findViewById(R.id.comentariosTecnico);
        tableRowServicioTipo = (TableRow) rootView.findViewById(R.id.tableRowServicioTipo);
        tableRowEquipo = (TableRow) rootView.findViewById(R.id.tableRowEquipo);


        // Saving happens only on the keyboard's Done action; text typed and left without pressing
        // Done is not passed to ServicioOts by this listener.
        comentariosTecnico.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Guarda el comentario del técnico
                            ServicioOts.guardarComentariosTecnico(getActivity(), numOt, v.getText().toString());

                            // Esconder teclado
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            handled = true;
                            // Rebuilds the options menu so onCreateOptionsMenu reloads the OT and
                            // can switch the upload icon after the comment was stored.
                            getActivity().invalidateOptionsMenu();

                            // Reloads the OT so the cached otDao reflects the comment just saved.
                            otDao = ServicioOts.obtenerOtDao(numOt, getActivity());

                        }
                        return handled;
                    }
                });

        // Si la ot está bloqueada por mí y no finalizada se puede editar el campo
        if(!ServicioOts.otBloqueadaPorMi(getSharedPreferenceLong("infoSesion", "idSesion"),numOt,getActivity())
                || ModeloOt.otFinalizada(numOt,getActivity())) {
            // Reached when the session in "infoSesion"/"idSesion" does not hold the OT's lock, or
            // the OT is finished; the field is frozen, its hint cleared and given a flat
            // background.
            comentariosTecnico.setEnabled(false);
            comentariosTecnico.setHint(null);
            comentariosTecnico.setBackgroundColor(Color.parseColor("#dcf0ff"));
        }

        asignar = (Button) rootView.findViewById(R.id.asignar);
        finalizar = (Button) rootView.findViewById(R.id.finalizar);
        cerrar = (Button) rootView.findViewById(R.id.cerrar);
        desasignar = (Button) rootView.findViewById(R.id.desasignar);
        parar = (Button) rootView.findViewById(R.id.parar);
        iniciar = (Button) rootView.findViewById(R.id.iniciar);

        photo = (ImageView) rootView.findViewById(R.id.photoShow);

        numeroFotos = (TextView) rootView.findViewById(R.id.numeroFotos);
        numeroDocs = (TextView) rootView.findViewById(R.id.numeroDocs);
        estadoOt = (TextView) rootView.findViewById(R.id.estadoOt);
        tiempoReal = (TextView) rootView.findViewById(R.id.textoTiempoReal);
        proveedor = (TextView) rootView.findViewById(R.id.textoProveedor);
        observaciones = (TextView) rootView.findViewById(R.id.textoObservaciones);
        observacionesRow = (TableRow) rootView.findViewById(R.id.tableRowObservaciones);
        prioridadRow = (TableRow) rootView.findViewById(R.id.tableRowPrioridad);

        // Footer
        grupoTecnicos = (TextView) rootView.findViewById(R.id.textoGrupoTecnicosFicha);
        operario = (TextView) rootView.findViewById(R.id.textoOperario);
        descripcionTareas = (TextView) rootView.findViewById(R.id.textoDescripcionFicha);
        descripcionTareasRow = (TableRow) rootView.findViewById(R.id.tableRowDescripcionTareas);

        footerButtonsOt = (LinearLayout) rootView.findViewById(R.id.footerButtonsOt);

        // Button visibility is computed only here, at view creation; mostrarDatos on resume does
        // not recompute it.
        gestionarBotones();

        return rootView;
    }

    /**
     * Picks the upload icon from the OT's pending-sync flag: the pending icon when it equals "S",
     * the plain one otherwise; with no OT the icon is left as inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        OtDao otItem = ServicioOts.obtenerOtDao(numOt, getActivity());
        if (otItem != null) {
            MenuItem subirOtsMenuItem = menu.findItem(R.id.subirOts);
            subirOtsMenuItem.setIcon("S".equals(otItem.getPteSinc()) ? R.drawable.ic_action_upload_pending : R.drawable.ic_action_upload);
        }

    }

    /**
     * Muestra los datos de la OT.
     */
    private void mostrarDatos() {
        // Marcar como leida
        ServicioOts.otLeida(getActivity(), numOt);

        // Obtenemos la instancia Dao de la OT
        otDao = ServicioOts.obtenerOtDao(numOt, getActivity());

        // True only when the OT type has an id and its request category equals 2; it then hides
        // the equipment row further down.
        Boolean esCategoria2 = false;
        if (otDao != null && otDao.getTipoOt(getActivity()).getId() != null && otDao.getTipoOt(getActivity()).getIdCategoriaSolicitud() != null){
            esCategoria2 = 2L == otDao.getTipoOt(getActivity()).getIdCategoriaSolicitud().longValue();
        }

        // Shows data only if the loaded OT matches numOt (or numOt is null); otherwise the else
        // branch closes the activity.
        if (otDao != null && ((numOt == null) || numOt.equals(otDao.getIdOt()))) {

            if (otDao.getEstadoOt(getActivity()).getId() != null) {
                estadoOt.setText(otDao.getEstadoOt(getActivity()).getNombre());
            }
            // Casts the host to ActivityFichasOt, so this fragment can only be hosted by that
            // activity.
            pos = ((ActivityFichasOt) getActivity()).getPosition();
            // For example OT 1234 at position 0 of 5 gives the title "1234 (1/5)".
            numeroOt.setText(construirTituloFichaOt(numOt, pos, ((ActivityFichasOt) getActivity()).getTotal()));

            if (otDao.getTipoOt(getActivity()).getId() != null) {
                tipo.setText(otDao.getTipoOt(getActivity()).getNombre());
            }
            asunto.setText(otDao.getAsunto());

            // Si no hay fecha de inicio prevista lo que hay que mostrar es la fecha de creación
            if (obtenerFecha(otDao.getFechaInicioPrevista()) != null && !obtenerFecha(otDao.getFechaInicioPrevista()).equals("")) {
                // With a planned start date the label reads as planned start; otherwise the row is
                // relabelled and shows the creation date instead.
                iniPrevConst.setText(R.string.fechaIniPrev);
                iniPrev.setText(obtenerFecha(otDao.getFechaInicioPrevista()));
            } else {
                iniPrevConst.setText(R.string.fechaCreacion);
                iniPrev.setText(obtenerFecha(otDao.getFechaCreacion()));
            }

            // Si no hay fecha fin prevista no se muestra
            if (obtenerFecha(otDao.getFechaFinPrevista()) != null && !obtenerFecha(otDao.getFechaFinPrevista()).equals("")) {
                // The planned-end row is hidden entirely when obtenerFecha yields null or an empty
                // string.
                finPrevRow.setVisibility(View.VISIBLE);
                finPrev.setText(obtenerFecha(otDao.getFechaFinPrevista()));
            } else {
                finPrevRow.setVisibility(View.GONE);
            }

            // Real start and end are written only when present; when absent, the views keep
            // whatever text they already had.
            if (obtenerFecha(otDao.getFechaRealInicio()) != null && !obtenerFecha(otDao.getFechaRealInicio()).equals("")) {
                iniReal.setText(obtenerFecha(otDao.getFechaRealInicio()));
            }
            if (obtenerFecha(otDao.getFechaRealFin()) != null && !obtenerFecha(otDao.getFechaRealFin()).equals("")) {
                finReal.setText(obtenerFecha(otDao.getFechaRealFin()));
            }

            // Si no hay prioridad no se muestra
            if (otDao.getPrioridad() != null){ //Prioridad
                // Priority, service type, observations and task description rows each toggle
                // between VISIBLE and GONE on a null check, so a reload can both show and hide
                // them.
                prioridadRow.setVisibility(View.VISIBLE);
                prioridad.setText(otDao.getPrioridad());
            }else{
                prioridadRow.setVisibility(View.GONE);
            }

            inmueble.setText(otDao.getEspacioNombre());
            familia.setText(otDao.getFamilia());
            if (!esCategoria2){
                tableRowEquipo.setVisibility(View.VISIBLE);
                equipo.setText(otDao.getEquipo());
            }else{
                tableRowEquipo.setVisibility(View.GONE);
            }

            // Null or empty stored comments clear the editor so no text from an earlier display
            // remains.
            if (otDao.getComentariosTecnico() != null && !otDao.getComentariosTecnico().isEmpty()) {
                comentariosTecnico.setText(otDao.getComentariosTecnico());
            } else {
                comentariosTecnico.setText(null);
            }

            // Underscores in the stored contact name are shown as spaces, e.g. "A_B" becomes "A
            // B".
            contacto.setText(otDao.getContactoNombre().replace("_", " "));

            comentariosResponsable.setText(otDao.getComentariosResponsable());
            if (otDao.getComentariosResponsable() == null) {
                // A null responsible comment gets width 0 with weight 8 inside its table row; the
                // gestor comment below is handled the same way.
                comentariosResponsable.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 8.0f));
            }

            comentariosGestor.setText(otDao.getComentariosGestor());
            if (otDao.getComentariosGestor() == null) {
                comentariosGestor.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 8.0f));
            }

            // Si no hay tipo de servicio no se muestra
            if (otDao.getServicioTipo() != null){
                tableRowServicioTipo.setVisibility(View.VISIBLE);
                servicioTipo.setText(otDao.getServicioTipo());
            }else{
                tableRowServicioTipo.setVisibility(View.GONE);
            }

            zona.setText(otDao.getZona());

            // Must run before the counters are written, since it resets and recomputes numFotos
            // and numDocs and deletes inconsistent files.
            contarArchivos();

            cargarMiniaturaUltimaFoto();
            numeroFotos.setText(String.valueOf(numFotos));
            numeroDocs.setText(String.valueOf(numDocs));


            // Real time is shown as hours and minutes via formateoTiempo.
            tiempoReal.setText(formateoTiempo(otDao.getTiempoReal()));

            if (otDao.getObservaciones() != null) {
                observacionesRow.setVisibility(View.VISIBLE);
                observaciones.setText(otDao.getObservaciones());
            }else{
                observacionesRow.setVisibility(View.GONE);
            }

            proveedor.setText(otDao.getProveedor());

            grupoTecnicos.setText(otDao.getGrupoTecnicos());
            String nombreOperario = null;

            if (otDao.getOperario() != null) {
                // When the operator's user record has initials, the footer shows "initials -
                // name", e.g. "AB - name"; otherwise just the operator name, and null when there
                // is no operator.
                if(otDao.getUsuarioOperario(getActivity())!=null && otDao.getUsuarioOperario(getActivity()).getSiglas() != null){
                    nombreOperario = otDao.getUsuarioOperario(getActivity()).getSiglas() +" - "+otDao.getOperario();
                }else{
                    nombreOperario = otDao.getOperario();
                }
            }

            operario.setText(nombreOperario);
            // Si no hay descripción de las tareas no se muestra
            if (otDao.getDescripcionTareas() != null){
                descripcionTareasRow.setVisibility(View.VISIBLE);
                descripcionTareas.setText(otDao.getDescripcionTareas());
            }else{
                descripcionTareasRow.setVisibility(View.GONE);
            }
        }else{
            // Cuando no exista la ot no muestro nada
            getActivity().finish();
        }
    }

    /**
     * Looks up the newest photo name for the OT, resolves it to an existing local file and, if
     * storage read permission is already granted, shows a 150x150 thumbnail; any failed step
     * leaves the image view unchanged.
     */
    private void cargarMiniaturaUltimaFoto(){
        String nomFicheroUltimaFotografia = ServicioOts.obtenerUltimaFoto(numOt,getActivity());
        Bitmap thumb;
        if (!UtilidadesFormateoDatos.isNullOrWhitespace(nomFicheroUltimaFotografia)) {
            File rutaFotografia = new ModeloArchivo(getContext()).obtenerArchivoLocalExistente(nomFicheroUltimaFotografia);
            if (rutaFotografia != null) {
                // When permission is missing this call asks for it (or shows a toast) and returns
                // false, so the thumbnail appears only on a later mostrarDatos call once access is
                // granted.
                if (comprobarPermiso(Manifest.permission.READ_EXTERNAL_STORAGE,
                        R.string.almacenamientoDesactivado, PERMISOS_READ_EXTERNAL_STORAGE)) {

                    // extractThumbnail scales and centre-crops the decoded bitmap to exactly 150
                    // by 150 pixels.
                    thumb = ThumbnailUtils.extractThumbnail(
                            BitmapFactory.decodeFile(rutaFotografia.getAbsolutePath()),
                            150, 150);

                    photo.setImageBitmap(thumb);
                }
            }
        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it returns false and
     * either shows the given message, when the system says a rationale is due, or requests the
     * permission with the given request code.
     */
    public boolean comprobarPermiso(String permiso, int mensajePermisoDenegado, int codigoPeticion) {
        boolean tengoPermiso = false;
        if (ContextCompat.checkSelfPermission(getActivity(),
                permiso) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permiso)) {
                Toast.makeText(getActivity(), mensajePermisoDenegado, Toast.LENGTH_LONG).show();
            } else {

                // No explanation needed, we can request the permission.
                String[] parametrosRequestPermissions = new String[1];
                parametrosRequestPermissions[0] = permiso;
                ActivityCompat.requestPermissions(getActivity(), parametrosRequestPermissions,
                        codigoPeticion);
            }
        } else {
            tengoPermiso = true;
        }
        return tengoPermiso;

    }

    /**
     * Builds "num (pos+1/total)"; pos is zero-based, so position 2 of 7 renders as "(3/7)".
     */
    private String construirTituloFichaOt(Long num, int pos, int total) {
        StringBuilder sb = new StringBuilder();
        sb.append(num).append(" (").append((pos + 1)).append("/").append(total).append(")");
        return sb.toString();
    }

    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Walks every file path the service lists for the OT; inconsistent ones are deleted and not
     * counted, images count as photos and everything else as documents.
     */
    private void contarArchivos(){
        ModeloArchivo mArchivo = new ModeloArchivo(getActivity());
        List<String> rutasArchivosOt = ServicioOts.obtenerArchivosOt(numOt, getActivity());
        numFotos = 0;
        numDocs = 0;

        for (String rutaOtLocal: rutasArchivosOt) {
             if(mArchivo.archivoInconsistente(rutaOtLocal, numOt)){
                mArchivo.eliminarArchivo(rutaOtLocal, numOt);
            }else {
                 if (ModeloArchivo.esArchivoImagen(rutaOtLocal)) {
                     numFotos++;
                 } else {
                     numDocs++;
                 }
             }

        }
    }

    /**
     * Decides which footer buttons are visible. A locked OT shows actions only to the session
     * holding the lock, by state; an unlocked one offers only assignment, to its own operator or
     * when unassigned, unless finished.
     */
    private void gestionarBotones(){
        Boolean puedeIniciar = false;
        Boolean puedeParar = false;
        Boolean puedeFinalizar = false;
        Boolean puedeCerrar = false;
        Boolean puedeAsignar = false;
        Boolean puedeDesasignar = false;
        Boolean mostrarFooter = true;

        // Defaults used when the build is not secured or no permission set is stored: finishing
        // and stopping allowed, closing not.
        Boolean permisoFinalizar = true, permisoCerrar = false, permisoParar = true;


        if (UtilidadesSeguridad.esVersionSecurizada(getContext())){
            Set<String> permisos = Preferencias.accionesUsuario(getContext());

            // With a permission set, each of the three actions is allowed only if its exact action
            // code is in the set.
            if(permisos!=null) {
                permisoFinalizar = permisos.contains("APPOTFINALIZAROT");
                permisoCerrar = permisos.contains("APPOTCERRAROT");
                permisoParar = permisos.contains("APPOTPARAROT");
            }
        }

        DaoAccessor.getFactoryDao().getOtDao();
        OtDao otDao = ServicioOts.obtenerOtDao(numOt,getActivity());

        // La OT está bloqueada
        if((otDao.getAppSesionBloq()!=null)&&(otDao.getAppSesionBloq()!=0)){

            // La OT está bloqueada por mí
            if(otDao.getAppSesionBloq().equals(Preferencias.idSesion(getContext()))){
                // Locked by this session: PENDIENTE and PARADA offer start and unassign; EJECUCION
                // offers stop, finish and close; any other state hides the footer.
                if(otDao.getIdEstadoOt() == EstadoOtDao.PENDIENTE) {
                    puedeIniciar = true;
                    puedeParar = false;
                    puedeFinalizar = false;
                    puedeCerrar = false;
                    puedeAsignar = false;
                    puedeDesasignar = true;
                }else if(otDao.getIdEstadoOt() == EstadoOtDao.EJECUCION) {
                    puedeIniciar = false;
                    puedeParar = true;
                    puedeFinalizar = true;
                    puedeCerrar = true;
                    puedeAsignar = false;
                    puedeDesasignar = false;
                }else if(otDao.getIdEstadoOt() == EstadoOtDao.PARADA) {
                    puedeIniciar = true;
                    puedeParar = false;
                    puedeFinalizar = false;
                    puedeCerrar = false;
                    puedeAsignar = false;
                    puedeDesasignar = true;
                }else{
                    // Resto de estados -> no se ven los botones
                    mostrarFooter = false;
                }
            }else{
                // Locked by another session: no actions are offered.
                mostrarFooter = false;
            }
        }
        else{ // La OT no está bloqueada
            // Obtenemos el id del usuario de la sesión
            String idUsuarioOperario = new ModeloEncriptador().desencriptar(Preferencias.tokenSesion(getContext())).split(" ")[1];

            // La OT está asignada (el operario no es nulo)
            if(otDao.getOperario() != null){
                // Asignada a mi (id de operario)
                if((!UtilidadesFormateoDatos.isNullOrNaN(otDao.getIdUsuarioOperario()))
                        && (otDao.getIdUsuarioOperario().toString().equals(idUsuarioOperario)) ) {
                    // Máximo verás el botón de asignar
                    if (otDao.getIdEstadoOt() == EstadoOtDao.FINALIZADA) {
                        // Assigned to this user but FINALIZADA: the footer is hidden; in any other
                        // state only the assign button is offered.
                        mostrarFooter = false;
                    } else {  // Cualquiera distinto de FINALIZADA
                        puedeIniciar = false;
                        puedeParar = false;
                        puedeFinalizar = false;
                        puedeCerrar = false;
                        puedeAsignar = true;
                        puedeDesasignar = false;
                    }
                }else{ // Asignada a otro operario, fuera botones
                    // Assigned to a different operator: the footer is hidden.
                    mostrarFooter = false;
                }
            }
            else { // La OT no está asignada
                // Unassigned OTs offer only the assign button, except in FINALIZADA where the
                // footer is hidden.
                if(otDao.getIdEstadoOt() == EstadoOtDao.FINALIZADA) { // Si está FINALIZADA no se ven
                    mostrarFooter = false;
                }else{ // En cualquier estado distinto de FINALIZADA se ve el boton de asignar
                    puedeIniciar = false;
                    puedeParar = false;
                    puedeFinalizar = false;
                    puedeCerrar = false;
                    puedeAsignar = true;
                    puedeDesasignar  = false;
                }
            }
        }

        // User permissions are applied after the state logic. With the defaults, an EJECUCION OT
        // locked by this session shows stop and finish but not close.
        puedeFinalizar = puedeFinalizar && permisoFinalizar;
        puedeCerrar = puedeCerrar && permisoCerrar;
        puedeParar = puedeParar && permisoParar;

        // Each button is either VISIBLE or GONE, so hidden ones take no room in the footer.
        iniciar.setVisibility(puedeIniciar?View.VISIBLE:View.GONE);
        parar.setVisibility(puedeParar?View.VISIBLE:View.GONE);
        finalizar.setVisibility(puedeFinalizar?View.VISIBLE:View.GONE);
        cerrar.setVisibility(puedeCerrar?View.VISIBLE:View.GONE);
        asignar.setVisibility(puedeAsignar?View.VISIBLE:View.GONE);
        desasignar.setVisibility(puedeDesasignar ? View.VISIBLE : View.GONE);
        // The footer is shown whenever mostrarFooter stayed true, even if the permission masks
        // turned every button it holds off.
        footerButtonsOt.setVisibility(mostrarFooter ? View.VISIBLE : View.GONE);
    }


    /**
     * Obtiene las horas y minutos de un tiempo dado.
     * @param tiempo {@link java.lang.Double}
     * @return {@link java.lang.String}
     */
    private String formateoTiempo(Double tiempo){

        // Rounds to the nearest whole number first, e.g. 90.6 becomes 91, which both helpers then
        // split into the "Xh Ym" text.
        Long tFormateado = Math.round(tiempo);
        return  UtilidadesFormateoDatos.obtenerHoras(tFormateado)+"h " + UtilidadesFormateoDatos.obtenerMinutos(tFormateado) +"m";
    }

    /**
     * Extrae la fecha del objeto Date
     * @param f fecha completa
     * @return {@link java.lang.String}
     */
    private String obtenerFecha(Date f){
        // Returns null for a null date or one at epoch zero, which callers treat the same as an
        // empty string: no date to show.
        String fecha = null;
        if ((f != null) && (f.getTime() != 0)) {
            fecha = UtilidadesFormateoDatos.crearStringDeFecha(f, null);
        }

        return fecha;
    }
}
