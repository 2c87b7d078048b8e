/*
 * Shows the photos attached to the OT whose id arrives as the "idOt" extra in a grid, lets the
 * user attach a new one from the gallery with a description, and downloads photos that have no
 * local copy. onResume drives the flow: when a gallery pick has set galleryPhoto it opens the
 * description dialog, otherwise refreshData rebuilds the name list, keeps only image files, drops
 * inconsistent entries and rebinds the grid. listaNombresFotosDeOt is shared by the adapter and
 * the click listener, which both read it by position. Tapping a local photo opens
 * ActivityMaximizedFoto, while tapping a missing one runs ProcesoBajarFichero in SoapAccessTask,
 * which refreshes the grid on success.
 */
package com.telteza.presentacion;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class ActivityFotosOt extends FamaActivity {

	private Context				context;
	protected GridView			mGridView;
	protected Button			acceptButton;
	/**
	 * Set by onActivityResult when a gallery pick yields a non-blank path. onResume treats a
	 * non-null value as a pending attach and opens the description dialog. It is set back to null
	 * once the dialog is accepted.
	 */
	private File				galleryPhoto;
	protected EditText			descripcionTxt;
	protected String			descripcion;
	protected ArrayList<String>	listaNombresFotosDeOt;
	/**
	 * Holds -1 when the intent has no "idOt" extra. Being static, it is shared by every instance
	 * of this activity.
	 */
	private static Long			idOt;
	protected MyImageAdapter	mAdapter;
	private Context				mContext;
	/**
	 * Request code for the gallery pick, matched in onActivityResult.
	 */
	private static int			RESULT_LOAD_IMAGE					= 1;
	/**
	 * Both permission request codes are handled together in onRequestPermissionsResult.
	 */
	private static final int	PERMISOS_WRITE_EXTERNAL_STORAGE		= 2;
	private static final int	PERMISOS_READ_EXTERNAL_STORAGE		= 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = this.getIntent();
		setContentView(R.layout.custom_gallery_grid);
		idOt = intent.getLongExtra("idOt", -1);
		mGridView = (GridView) findViewById(R.id.phoneImageGrid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so a non-null galleryPhoto here means
		// a photo was just picked. The grid is then refreshed only after the description is
		// accepted.
		if (galleryPhoto != null) createDialogDescripcion();
		else refreshData();
	}

	//@formatter:off
	/**
	 * refreshData Muestra todas las fotos correspondientes a una tarea
	 * en la pantalla
	 */
	//@formatter:on
	private void refreshData() {
		// Declared final so the click listener below can reuse it.
		final ModeloArchivo modeloArchivo = new ModeloArchivo(context);

		// Read permission is checked first, and write is only checked once read is granted. If
		// either is missing, comprobarPermiso requests it and this call does nothing, leaving the
		// grid unchanged until refreshData runs again.
		if (comprobarPermiso(READ_EXTERNAL_STORAGE, R.string.almacenamientoDesactivado, PERMISOS_READ_EXTERNAL_STORAGE))
			if (comprobarPermiso(WRITE_EXTERNAL_STORAGE, R.string.almacenamientoDesactivado, PERMISOS_WRITE_EXTERNAL_STORAGE)) {

				listaNombresFotosDeOt = (ArrayList<String>) ServicioOts.obtenerArchivosOt(idOt, this);
				// Filtering must run first, because eliminarFotosInconsistentes then works on the
				// filtered list that filtrarArchivosFotos stores in the field.
				filtrarArchivosFotos();
				eliminarFotosInconsistentes();
				// The adapter is still rebuilt below when the list is empty, so the grid is
				// cleared rather than keeping old thumbnails.
				if (listaNombresFotosDeOt == null || listaNombresFotosDeOt.isEmpty()) Toast.makeText(this, R.string.noHayFotos, Toast.LENGTH_LONG).show();

				// The adapter reads the field directly, so it sees the list that was just rebuilt.
				mAdapter = new MyImageAdapter(this);
				mGridView.setAdapter(mAdapter);

				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

						// Si el archivo no existe localmente,
						// mandamos una petición para descargarlo
						File archivoLocal = modeloArchivo.obtenerArchivoLocalExistente(listaNombresFotosDeOt.get(position));
						// A null result means there is no local copy. In that case the photo is
						// downloaded instead of opened, and the grid refreshes afterwards to show
						// its thumbnail.
						if (archivoLocal != null) {

							Intent i = new Intent(ActivityFotosOt.this, ActivityMaximizedFoto.class);
							// The whole filtered list goes along with the position, so the viewer
							// can swipe through the same photos in the same order.
							i.putExtra("fotos", listaNombresFotosDeOt);
							i.putExtra("pos", position);
							i.putExtra("name", archivoLocal.getName());
							i.putExtra("idOt", idOt);
							startActivity(i);
						}
						else {
							// Obtenemos el id de la sesión y el token de usuario para poder usarlos
							// más tarde durante la generación del proceso
							Long idSesion = getSharedPreferenceLong("infoSesion", "idSesion");
							String tokenUsuario = getSharedPreferenceString("infoSesion", "tokenServidor");
							tokenUsuario = actualizarVersionApp(tokenUsuario);
							String url = getSharedPreferenceString("USER INFO", "urlUsuario");
							// The service endpoint is the stored user URL with this fixed path
							// appended.
							url += "/services/ServicioWSApp";

							ProcesoBajarFichero proceso = new ProcesoBajarFichero(
								url, idSesion, tokenUsuario, idOt, listaNombresFotosDeOt.get(position), context);
							// The download runs off the UI thread, and its result comes back in
							// onPostExecute.
							SoapAccessTask soapAccessTask = new SoapAccessTask(proceso);
							soapAccessTask.execute();
						}
					}
				});
			}
	}


	//@formatter:off
	/**
	 * Realiza un filtrado de las imagenes para quedarse solo con aquellas que
	 * tengan extension y sean archivos de imagen.
	 */
	//@formatter:on
	private void filtrarArchivosFotos() {
		// A name without a dot is dropped before esArchivoImagen is asked. For example, "foto" is
		// discarded, while "foto.jpg" is kept if esArchivoImagen accepts it.
		ArrayList<String> listaFotosFiltrada = new ArrayList<String>();
		for (int indice = 0; indice < listaNombresFotosDeOt.size(); indice++) {
			// Si tiene punto y es una imagen
			if (listaNombresFotosDeOt.get(indice).lastIndexOf(".") != -1
					&& ModeloArchivo.esArchivoImagen(listaNombresFotosDeOt.get(indice)) == true) listaFotosFiltrada.add(listaNombresFotosDeOt.get(indice));
		}
		// Replaces the field with a new list that holds only the kept names.
		this.listaNombresFotosDeOt = listaFotosFiltrada;
	}


	//@formatter:off
	/**
	 * eliminarFotosInconsistentes Hace una comprobacion de aquellas fotos que
	 * aparecen en la lista de fotos a cargar pero que son inconsistentes.
	 * Se eliminan y se quitan de la lista.
	 */
	//@formatter:on
	private void eliminarFotosInconsistentes() {
		ModeloArchivo modeloArchivo = new ModeloArchivo(context);
		// Comprobar inconsistencia entre fotos real y base de datos
		if (listaNombresFotosDeOt != null && !listaNombresFotosDeOt.isEmpty()) {

			// Matches are collected separately and removed after the loop, because removing from
			// the list inside a for-each would throw ConcurrentModificationException.
			ArrayList<String> fotosInconsistentes = new ArrayList<String>();

			for (String nombreArchivo : listaNombresFotosDeOt) {
				if (modeloArchivo.archivoInconsistente(nombreArchivo, idOt)) {
					fotosInconsistentes.add(nombreArchivo);
					// An inconsistent entry is both deleted through eliminarArchivo and dropped
					// from the list shown.
					modeloArchivo.eliminarArchivo(nombreArchivo, idOt);
				}
			}

			listaNombresFotosDeOt.removeAll(fotosInconsistentes);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.seleccion_foto_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_attach_photo:
				// Attaching needs write permission. Without it, the permission is requested and
				// the item is still consumed.
				if (comprobarPermiso(WRITE_EXTERNAL_STORAGE, R.string.almacenamientoDesactivado, PERMISOS_WRITE_EXTERNAL_STORAGE)) {
					boolean bloqueadaPorMi = ServicioOts.otBloqueadaPorMi(getSharedPreferenceLong("infoSesion", "idSesion"), idOt, this);
					// The gallery opens only when the OT is locked by this session and is not
					// finished. In any other case the tap does nothing visible.
					if (bloqueadaPorMi && !ModeloOt.otFinalizada(idOt, this)) {
						Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, RESULT_LOAD_IMAGE);
					}
				}
				return true;
			default:
				break;
		}
		return false;
	}

	/**
	 * onActivityResult: guarda la foto seleccionada de la galeria para
	 * lanzar despues el dialog para agregar descripcion
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code is RESULT_OK only if the user selects an Image
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK)
		// data.getData return the content URI for the selected Image
		if (data != null) {
			// This block is reached only for RESULT_LOAD_IMAGE with RESULT_OK and non-null data,
			// because the outer if has no braces and governs the data check. If getRealPath
			// throws, filePath stays empty.
			String filePath = "";
			try {
				filePath = GestorFicheros.getRealPath(context, data.getData());
			}
			catch (Exception e) {
				// Si el path del archivo no se obtiene, no habra foto
				// para mostrar
			}
			// Only a non-blank path sets galleryPhoto, and the onResume that follows then asks for
			// the description.
			if (UtilidadesFormateoDatos.isNullOrWhitespace(filePath) == false) galleryPhoto = new File(filePath);
			// Si no es exitoso, no se pide descripcion
		}
	}


	/**
	 * createDialogDescripcion: crea y muestra el dialog para anhadir
	 * descripcion de la imagen
	 **/
	protected void createDialogDescripcion() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_descripcion);
		dialog.setTitle(R.string.introducirDescripcionTitle);
		dialog.setCanceledOnTouchOutside(false);
		// The back key cannot close the dialog, so accepting is the usual way out of it.
		dialog.setCancelable(false);
		descripcionTxt = (EditText) dialog.findViewById(R.id.textDescripcion);
		acceptButton = (Button) dialog.findViewById(R.id.aceptarDescripcion);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				galleryPhoto = null;
			}
		});
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// guardarImagen needs galleryPhoto, so it runs before the field is cleared.
				// Clearing it before refreshData keeps the next onResume from reopening this
				// dialog.
				guardarImagen();
				galleryPhoto = null;
				refreshData();
				dialog.dismiss();
			}

		});
		acceptButton.setEnabled(true);
		dialog.show();
	}


	/**
	 * guardarImagen: persiste la imagen obtenida de la galería.
	 **/
	private void guardarImagen() {
		ModeloArchivo modeloArchivo = new ModeloArchivo(context);

		// The stored name is derived from the picked file and idOt, and the duplicate check below
		// uses that same name.
		String nombreArchivo = ModeloArchivo.generarNombreArchivoExistente(galleryPhoto, idOt);
		String nombreSinExtension = ModeloArchivo.obtenerNombreArchivoSinExtension(nombreArchivo);

		// If a record with this name already exists for the OT, the user is warned and nothing is
		// saved.
		if (modeloArchivo.obtenerArchivoPorIdOtYNombre(nombreArchivo, idOt) == null) {
			// galleryPhoto is replaced with the file that guardarArchivo returns, so the media
			// scan broadcast below points at that file.
			galleryPhoto = modeloArchivo.guardarArchivo(galleryPhoto, nombreSinExtension, descripcionTxt.getText().toString(), idOt);

			// Actualizar galeria:
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(galleryPhoto)));
		}
		else Toast.makeText(this, R.string.fotoYaAdjuntada, Toast.LENGTH_LONG).show();

	}

	/**
	 * Returns true only if the permission is already granted. Otherwise it starts an asynchronous
	 * request whose answer reaches onRequestPermissionsResult with permisosCallback as the request
	 * code, and returns false.
	 */
	public boolean comprobarPermiso(String permisoRequerido, int mensajeUsuario, int permisosCallback) {
		boolean tieneFuncionalidad = false;
		int permissionCheck = ContextCompat.checkSelfPermission(this, permisoRequerido);
		// Comprobamos si tenemos permiso de acceso al almacenamiento
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// Se solicita el permiso; mientras tanto la funcionalidad queda desactivada
			ActivityCompat.requestPermissions(this, new String[] { permisoRequerido }, permisosCallback);
		}
		else tieneFuncionalidad = true;
		return tieneFuncionalidad;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// A denial, or a cancelled request with an empty grantResults, shows a toast and leaves
		// the screen through onBackPressed. A grant only returns here, leaving the retry to a
		// later refreshData call.
		switch (requestCode) {
			case PERMISOS_READ_EXTERNAL_STORAGE:
			case PERMISOS_WRITE_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				}
				else {
					Toast.makeText(context, R.string.almacenamientoDesactivado, Toast.LENGTH_SHORT)
						.show();
					onBackPressed();
				}
				return;
			}
			default: {
			}
		}
	}

	/**
	 * Runs one FamaProceso off the UI thread behind a progress dialog that cannot be cancelled. It
	 * returns null on success or an error text on failure.
	 */
	protected class SoapAccessTask extends AsyncTask<Void, Void, String> {

		private ProgressDialog	progressDialog;
		private FamaProceso		famaProceso;


		public SoapAccessTask(FamaProceso famaProceso) {
			this.famaProceso = famaProceso;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(
				context,
				getResources().getString(R.string.descargando),
				getResources().getString(R.string.descargandoArchivo),
				false, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				famaProceso.ejecutar();
				return null;
			}
			catch (Throwable tr) {
				tr.printStackTrace();
				// When a throwable has no message, its class name is used instead. For example, a
				// NullPointerException without a message yields "java.lang.NullPointerException".
				if (tr.getMessage() == null) return tr.getClass().getCanonicalName();
				else return tr.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			try {
				if (error == null) {
					// The grid is reloaded only after a download process, so the new local file
					// shows as a thumbnail.
					if (famaProceso instanceof ProcesoBajarFichero) refreshData();
				}
				else Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
			catch (Throwable tr) {
				tr.printStackTrace();
				if (tr.getMessage() == null) Toast.makeText(context, tr.getClass().getCanonicalName(), Toast.LENGTH_LONG).show();
				else Toast.makeText(context, tr.getMessage(), Toast.LENGTH_LONG).show();
			}
			finally {
				// The dialog is dismissed in finally, so it closes even if the refresh or the
				// toast throws.
				progressDialog.dismiss();
			}
			super.onPostExecute(error);
		}
	}

	public class MyImageAdapter extends BaseAdapter {

		public MyImageAdapter(Context c) {
			// Stores the context in the outer activity's mContext, which getView later uses to
			// inflate the item layout.
			mContext = c;
		}

		public int getCount() {
			// Reads the activity's field on every call, so it always reflects the latest
			// refreshData result.
			return listaNombresFotosDeOt.size();
		}

		public Object getItem(int position) {
			return listaNombresFotosDeOt.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ModeloArchivo modeloArchivo = new ModeloArchivo(context);
			View v;
			// Recycled item views are reused, and only their contents are reset below.
			if (convertView == null) {
				LayoutInflater gridInflater = LayoutInflater.from(mContext);
				v = gridInflater.inflate(R.layout.custom_gallery_item, parent, false);
			}
			else v = convertView;

			TextView nombreArchivoTv = (TextView) v.findViewById(R.id.nameImage);
			TextView descripcionTv = (TextView) v.findViewById(R.id.descripcionImage);
			ImageView icono = (ImageView) v.findViewById(R.id.thumbImage);
			RelativeLayout background = (RelativeLayout) v.findViewById(R.id.background);

			String nombreArchivo = listaNombresFotosDeOt.get(position);
			OtArchivoDao archivo = modeloArchivo.obtenerArchivoPorIdOtYNombre(nombreArchivo, idOt);
			// When there is no local copy, a download-pending icon is shown instead of a 500x500
			// thumbnail decoded from the file.
			File archivoLocal = modeloArchivo.obtenerArchivoLocalExistente(nombreArchivo);

			nombreArchivoTv.setText(nombreArchivo);
			descripcionTv.setText(ServicioOts.obtenerDescripcionFoto(
				ActivityFotosOt.this, idOt, nombreArchivo));


			// Si el archivo no existe localmente, mostramos el icono de descarga pendiente
			if (archivoLocal != null) icono.setImageBitmap(
				ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeFile(archivoLocal.getAbsolutePath()),
					500, 500));
			else icono.setImageResource(R.drawable.download_pending_2_96);

			// Files the user may modify get the highlighted background, and all others stay
			// transparent.
			if (!modeloArchivo.esArchivoModificablePorUsuario(archivo)) background.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			else background.setBackgroundColor(getResources().getColor(R.color.FamaGrisAzulado));
			icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
			icono.setPadding(8, 8, 8, 8);
			icono.setCropToPadding(true);
			// Fixed 250x250 pixel layout params replace whatever the item layout set, so the grid
			// keeps a uniform cell size.
			icono.setLayoutParams(new RelativeLayout.LayoutParams(250, 250));
			icono.requestLayout();
			return v;
		}
	}
}
