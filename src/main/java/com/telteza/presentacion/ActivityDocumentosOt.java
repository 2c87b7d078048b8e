/*
 * Shows the documents attached to the record identified by idOt in a grid, and lets the user
 * attach, describe, detach, open or download them. Attaching is split across calls: the file
 * picker result only sets the document field, and the next onResume sees that field and opens the
 * description dialog, whose accept button saves the file, clears the field and calls refreshData.
 * refreshData rebuilds listaNombresDocumentosDeOt, dropping image files and inconsistent entries.
 * The grid adapter, click listener and context-menu handlers all index into that list by position.
 * Files not present locally are fetched by SoapAccessTask, which calls refreshData again once the
 * download succeeds.
 */
package com.telteza.presentacion;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.negocio.GestorFicheros;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.modelo.ModeloOt;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.procesos.ficheros.ProcesoBajarFichero;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.telteza.R;
import com.telteza.common.FamaActivity;

import java.io.File;
import java.util.ArrayList;

public class ActivityDocumentosOt extends FamaActivity {

    /**
     * Both fields hold this activity: context is set in onCreate and mContext by the
     * MyImageAdapter constructor.
     */
    private Context context;
    private Context mContext;

    protected EditText descripcionTxt;
    protected Button acceptButton;
    protected String descripcion;
    /**
     * Names of the documents currently shown, rebuilt by refreshData; grid positions index
     * directly into this list.
     */
    protected ArrayList<String> listaNombresDocumentosDeOt;
    protected GridView mGridView;
    /**
     * File picked by the user and not yet saved; a non-null value makes onResume open the
     * description dialog instead of refreshing.
     */
    private File document;
    protected MyImageAdapter mAdapter;
    protected int columnIndex;

    /**
     * Static, so it is shared by every instance of this activity and keeps the last value read in
     * onCreate.
     */
    private static Long idOt;

    private static final int RESULT_LOAD_FILE = 1;

    /**
     * EDITAR and DESADJUNTAR double as context-menu item ids, which onCreateContextMenu assigns
     * from the index in R.array.opciones; NUEVO only selects the dialog mode.
     */
    private static final int EDITAR = 0;
    private static final int DESADJUNTAR = 1;
    private static final int NUEVO = 2;

    /**
     * Request codes passed to comprobarPermiso and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISOS_WRITE_EXTERNAL_STORAGE = 2;
    private static final int PERMISOS_READ_EXTERNAL_STORAGE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        setContentView(R.layout.custom_gallery_grid);
        context = this;
        // Defaults to -1 when the launching intent carries no idOt extra.
        idOt = i.getLongExtra("idOt",-1);
        mGridView = (GridView) findViewById(R.id.phoneImageGrid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the picker returns, onActivityResult has set document and onResume runs next, so
        // the dialog opens at that point.
        if(document != null){
            createDialogDescripcion(ActivityDocumentosOt.NUEVO, null);
        }else{
            refreshData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.seleccion_docs_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_attach_document){
            // The picker opens only when ServicioOts reports the record as locked by the current
            // session id and ModeloOt does not report it finalised; otherwise the tap does nothing
            // but is still consumed by returning true.
            if(ServicioOts.otBloqueadaPorMi(getSharedPreferenceLong("infoSesion", "idSesion"), idOt, this) && !ModeloOt.otFinalizada(idOt, this)){
                Intent intent = new Intent()
                        .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                        .setType("*/*")
                        .setAction(Intent.ACTION_GET_CONTENT);

                try {
                    startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), RESULT_LOAD_FILE);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_FILE && resultCode == RESULT_OK && null != data){
            String filePath = "";
            try{
                // If resolving the URI to a path throws or yields a blank string, document keeps
                // its previous value, so no dialog appears on resume.
                filePath = GestorFicheros.getRealPath(context, data.getData());
            }catch (Exception e){

            }

            if(!UtilidadesFormateoDatos.isNullOrWhitespace(filePath)){
                document = new File(filePath);
            }
        }
    }




    private void refreshData(){
        // The || short-circuits, so WRITE is only checked once READ is granted; a missing
        // permission starts a request and leaves the grid as it was.
        if(!comprobarPermiso(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.almacenamientoDesactivado, PERMISOS_READ_EXTERNAL_STORAGE) || !comprobarPermiso(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.almacenamientoDesactivado, PERMISOS_WRITE_EXTERNAL_STORAGE)){
            return;
        }
        ModeloArchivo modeloArchivo = new ModeloArchivo(context);
        listaNombresDocumentosDeOt = (ArrayList<String>) ServicioOts.obtenerArchivosOt(idOt, this);
        // Filtering runs before the consistency check, so eliminarDocumentosInconsistentes only
        // sees names that have a dot and are not images.
        filtrarArchivosNoFotos();
        eliminarDocumentosInconsistentes();

        if(listaNombresDocumentosDeOt==null || listaNombresDocumentosDeOt.isEmpty()){
            Toast.makeText(this, R.string.noHayDocumentos, Toast.LENGTH_LONG).show();
        }
        // A fresh adapter is set on each refresh so the grid reads the newly assigned list.
        mAdapter = new MyImageAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String nombreArchivo = listaNombresDocumentosDeOt.get(position);
                openFile(nombreArchivo);
            }
        });
        registerForContextMenu(mGridView);
    }



    /**
     * Each name flagged by archivoInconsistente is deleted through ModeloArchivo and then removed
     * from the shown list.
     */
    private void eliminarDocumentosInconsistentes() {
        ModeloArchivo modeloArchivo = new ModeloArchivo(context);
        if(listaNombresDocumentosDeOt!=null && !listaNombresDocumentosDeOt.isEmpty()) {
            // Names are collected first and removed after the loop, because removing from the list
            // during the for-each would throw ConcurrentModificationException.
            ArrayList<String> filesABorrar = new ArrayList<>();
            for (String nombreDoc : listaNombresDocumentosDeOt)
                if (modeloArchivo.archivoInconsistente(nombreDoc, idOt)) {
                    filesABorrar.add(nombreDoc);
                    modeloArchivo.eliminarArchivo(nombreDoc, idOt);
                }
            listaNombresDocumentosDeOt.removeAll(filesABorrar);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        ModeloArchivo modeloArchivo = new ModeloArchivo(context);
        if (v.getId()==mGridView.getId()) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            File documento = new File(listaNombresDocumentosDeOt.get(info.position));
            // The menu is filled only for files the user may modify; an empty menu is not shown,
            // so read-only files get no options.
            if (modeloArchivo.esArchivoModificablePorUsuario(modeloArchivo.obtenerArchivoPorIdOtYNombre(documento.getName(), idOt))){
                menu.setHeaderTitle(documento.getName());
                String[] menuItems = getResources().getStringArray(R.array.opciones);
                for (int i = 0; i<menuItems.length; i++) {
                    // Item ids equal array indices, so the first entry of R.array.opciones maps to
                    // EDITAR (0) and the second to DESADJUNTAR (1).
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
            }
        }
    }



    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ModeloArchivo modeloArchivo = new ModeloArchivo(context);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final String nombreDocumento = listaNombresDocumentosDeOt.get(info.position);

        // The modifiable check is repeated here before acting on the selected document.
        if(modeloArchivo.esArchivoModificablePorUsuario(modeloArchivo.obtenerArchivoPorIdOtYNombre(nombreDocumento, idOt))){
            if (item.getItemId() == ActivityDocumentosOt.EDITAR) {
                createDialogDescripcion(ActivityDocumentosOt.EDITAR, nombreDocumento);
            } else if (item.getItemId() == ActivityDocumentosOt.DESADJUNTAR) {
                modeloArchivo.eliminarArchivo(nombreDocumento, idOt);
                // Clearing document keeps the next onResume from reopening the new-document
                // dialog.
                document = null;
                refreshData();
            }
        }
        return true;
    }

    /**
     * The dialog's EditText and button are stored in fields so that guardarDocumento and
     * editarDocumento can read the typed description.
     */
    protected void createDialogDescripcion(final int mod, final String nombreArchivo){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_descripcion);
        dialog.setTitle(R.string.introducirDescripcionTitle);
        dialog.setCanceledOnTouchOutside(false);

        // A new file cannot be dismissed with back; it can only be accepted, which saves it. Edits
        // remain cancelable by back.
        if (mod == NUEVO) dialog.setCancelable(false);

        descripcionTxt = (EditText) dialog.findViewById(R.id.textDescripcion);
        acceptButton = (Button) dialog.findViewById(R.id.aceptarDescripcion);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling drops any pending picked file so onResume refreshes instead of
                // showing the dialog again.
                document = null;
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (mod) {
                    case EDITAR:
                        editarDocumento(nombreArchivo);
                        break;
                    case NUEVO:
                        guardarDocumento();
                        break;
                }

                // Cleared in both modes before refreshData, so a later onResume does not treat the
                // file as still pending.
                document = null;
                refreshData();
                dialog.dismiss();

            }
        });
        acceptButton.setEnabled(true);

        dialog.show();
    }

    private void guardarDocumento() {
        ModeloArchivo modeloArchivo = new ModeloArchivo(context);
        // Image files are refused with a toast; only non-image files are saved here.
        if(!ModeloArchivo.esArchivoImagen(document.getName())){
            //Controlar que no ya están adjuntados
            String nombreExtensionArchivo = ModeloArchivo.generarNombreArchivoExistente(document, idOt);
            String nombreArchivo = ModeloArchivo.obtenerNombreArchivoSinExtension(nombreExtensionArchivo);
            if(modeloArchivo.obtenerArchivoPorIdOtYNombre(nombreExtensionArchivo, idOt)==null){
                // The saved file replaces document, but createDialogDescripcion clears the field
                // right after this returns.
                document = modeloArchivo.guardarArchivo(document, nombreArchivo, descripcionTxt.getText().toString(), idOt);
            }else{
                Toast.makeText(this,R.string.documentoYaAdjuntado,  Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this,R.string.esUnaImagen,  Toast.LENGTH_LONG).show();
        }
    }

    void editarDocumento(String nombreDocumento) {
        ServicioOts.setDescripcionArchivo(descripcionTxt.getText().toString(), this, idOt, nombreDocumento);
    }

    private void openFile(String nombreDocumento) {
        ModeloArchivo modeloArchivo = new ModeloArchivo(context);
        // A local copy is opened directly; a null result means the file must be downloaded first.
        File archivoPedido = modeloArchivo.obtenerArchivoLocalExistente(nombreDocumento);
        if(archivoPedido!=null){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority, package name plus ".provider", must match a FileProvider declared in
            // the manifest, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", archivoPedido);
            // substring(1) drops the first character of the extension and the result is
            // lowercased, so an extension such as ".PDF" becomes "pdf" before the MIME lookup.
            intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ModeloArchivo.obtenerExtensionArchivo(nombreDocumento).substring(1).toLowerCase()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Grants the chosen viewer app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, this.getResources().getString(R.string.action_abrirArchivo)));
        }else {
            Long idSesion = getSharedPreferenceLong("infoSesion", "idSesion");
            String tokenServidor = actualizarVersionApp(getSharedPreferenceString("infoSesion", "tokenServidor"));
            String url = getSharedPreferenceString("USER INFO", "urlUsuario")+"/services/ServicioWSApp";
            FamaProceso procesoBajarArchivo =
                    new ProcesoBajarFichero(url, idSesion, tokenServidor, idOt, nombreDocumento, context);
            // On success the task calls refreshData, so the tile changes from the pending-download
            // icon to a format icon.
            new SoapAccessTask(procesoBajarArchivo).execute();

        }
    }

    private void filtrarArchivosNoFotos() {
        ArrayList<String> archivosFiltrados = new ArrayList<>();
        for(int i=0; i<listaNombresDocumentosDeOt.size(); i++){
            String nombreArchivo = listaNombresDocumentosDeOt.get(i);
            // Names without any dot are dropped, as are names that esArchivoImagen accepts; for
            // example "informe.pdf" is kept and "LEEME" is not.
            if(nombreArchivo.lastIndexOf(".") != -1 && !ModeloArchivo.esArchivoImagen(listaNombresDocumentosDeOt.get(i))){
                archivosFiltrados.add(listaNombresDocumentosDeOt.get(i));
            }
        }
        // The filtered copy replaces the field; the list returned by ServicioOts is not modified.
        listaNombresDocumentosDeOt = archivosFiltrados;
    }

    public class MyImageAdapter extends BaseAdapter {

        public MyImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return listaNombresDocumentosDeOt.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listaNombresDocumentosDeOt.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every item reports id 0; clicks and the context menu use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModeloArchivo modeloArchivo = new ModeloArchivo(context);
            View grid;
            // Recycled views are reused, so every field below is set on each call to overwrite
            // values left from an earlier position.
            if (convertView == null) {
                grid = LayoutInflater.from(mContext).inflate(R.layout.custom_gallery_item, null);
            } else {
                grid = convertView;
            }
            TextView name = (TextView) grid.findViewById(R.id.nameImage);
            TextView descripcion = (TextView) grid.findViewById(R.id.descripcionImage);
            ImageView image = (ImageView) grid.findViewById(R.id.thumbImage);
            RelativeLayout layout = (RelativeLayout) grid.findViewById((R.id.background));
            String nombreDocumento = listaNombresDocumentosDeOt.get(position);
            File file = modeloArchivo.obtenerArchivoLocalExistente(nombreDocumento);
            OtArchivoDao otArchivoDao = modeloArchivo.obtenerArchivoPorIdOtYNombre(nombreDocumento, idOt);
            name.setText(nombreDocumento);
            descripcion.setText(ServicioOts.obtenerDescripcionFoto(ActivityDocumentosOt.this, idOt, nombreDocumento));
            if(file != null){
                // The extension passed includes the dot, taken from the last "." in the local file
                // name.
                image.setImageResource(iconoDelFormato(file.getName().substring(file.getName().lastIndexOf("."))));
            }else{
                image.setImageResource(R.drawable.download_pending_2_96);
            }

            // The tile is tinted only for files the user may modify, which are also the only ones
            // with a context menu.
            if(!modeloArchivo.esArchivoModificablePorUsuario(otArchivoDao)){
                layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }else{
                layout.setBackgroundColor(getResources().getColor(R.color.FamaGrisAzulado));
            }
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(8, 8, 8, 8);
            image.setCropToPadding(true);
            return grid;
        }

        /**
         * Matching is exact and case-sensitive, so ".PDF" or ".Docx" fall through to
         * format_not_found.
         */
        private int iconoDelFormato(String extension) {
            if(extension.equals(".docx") || extension.equals(".doc")){
                return R.drawable.format_word;
            }else if(extension.equals(".xls") || extension.equals(".xlsx")){
                return R.drawable.format_excel;
            }else if(extension.equals(".ppt") || extension.equals(".pptx")){
                return R.drawable.format_ppt;
            }else if(extension.equals(".pdf")){
                return R.drawable.format_pdf;
            }else{
                return R.drawable.format_not_found;
            }
        }
    }

    /**
     * Runs a FamaProceso off the UI thread behind a modal progress dialog and reports the outcome
     * on the UI thread.
     */
    protected class SoapAccessTask extends AsyncTask<Void,Void,String> {

        private FamaProceso famaProceso;
        private ProgressDialog progressDialog;

        public SoapAccessTask(FamaProceso procesoExterno) {
            super();
            famaProceso = procesoExterno;
        }

        @Override
        protected void onPreExecute() {
            // The final false makes the progress dialog non-cancelable, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, getResources().getString(R.string.descargando), getResources().getString(R.string.descargandoArchivo), false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns null on success; on failure returns the throwable's message, or its class
            // name when the message is null, for display as a toast.
            try{
                famaProceso.ejecutar();
                return null;
            }catch (Throwable t){
                t.printStackTrace();
                if(t.getMessage() == null) return t.getClass().getCanonicalName();
                else return t.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String fallo) {
            try {
                if(fallo != null){
                    Toast.makeText(context, fallo, Toast.LENGTH_LONG).show();
                }else{
                    // Only a successful download triggers a refresh; other process types just
                    // close the dialog.
                    if(famaProceso instanceof ProcesoBajarFichero){
                        refreshData();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                if(t.getMessage() == null)Toast.makeText(context, t.getClass().getCanonicalName(), Toast.LENGTH_LONG).show();
                else Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
            }finally {
                // Dismissed in finally so the dialog closes even when the toast or refresh throws.
                progressDialog.dismiss();
            }
            super.onPostExecute(fallo);
        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts an asynchronous
     * request using codigoPeticion as the request code and returns false; the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean comprobarPermiso(String permiso, int mensaje, int codigoPeticion) {
        boolean resultado = false;
        if (ContextCompat.checkSelfPermission(ActivityDocumentosOt.this, permiso)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityDocumentosOt.this,
                    new String[]{permiso},
                    codigoPeticion);
        } else {
            resultado = true;
        }
        return resultado;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISOS_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(context, R.string.almacenamientoDesactivado, Toast.LENGTH_SHORT).show();
                    // Without storage access the screen cannot list documents, so it is closed.
                    onBackPressed();
                }
                return;
            }
            case PERMISOS_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(context, R.string.almacenamientoDesactivado, Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
        }
    }
}
