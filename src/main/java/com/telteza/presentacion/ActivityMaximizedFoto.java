/*
 * Shows one OT photo full screen, scaled to 512 pixels wide, and lets the user swipe to the
 * neighbouring photos in the list passed by the grid, edit the photo's description or delete it.
 * pos indexes the "fotos" list, and mostrarDatosFoto reloads the description, name, stored record
 * (imagen) and button visibility for that position, so it runs each time pos changes. Edit and
 * delete act on imagen, and only when the OT is locked by this session and the record has no
 * idFichero. Deleting finishes the activity, and the grid's onResume then rebuilds its list.
 */
package com.telteza.presentacion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.modelo.ModeloArchivo;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.telteza.R;
import com.telteza.common.FamaActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * ActivityMaximizedFoto: esta actividad muestra la pantalla completa de la
 * imagen seleccionada de la galeria.
 * 
 **/
public class ActivityMaximizedFoto extends FamaActivity {

	protected ImageView				fotoView;
	protected ArrayList<String>		fotos;
	protected EditText				descripcionTxt;
	protected Button				acceptButton;
	protected TextView				descripcionFoto;
	protected Long					idOt;
	private OtArchivoDao			imagen;
	protected int					pos;
	protected int					columnIndex;
	protected String				descripcion;
	/**
	 * Together these three values decide when a fling counts as a swipe: the horizontal travel
	 * must exceed 120, the vertical drift must stay within 250, and the horizontal speed must
	 * exceed 200.
	 */
	private static final int		SWIPE_MIN_DISTANCE				= 120;
	private static final int		SWIPE_MAX_OFF_PATH				= 250;
	private static final int		SWIPE_THRESHOLD_VELOCITY		= 200;
	private GestureDetector			gestureDetector;
	View.OnTouchListener			gestureListener;
	protected TextView				nameFoto;
	protected ImageButton			botonEditar;
	protected ImageButton			botonAceptar;
	protected ImageButton			botonEliminar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery_item_maximized);
		descripcionFoto = (TextView) findViewById(R.id.photoDescripcion);
		fotoView = (ImageView) findViewById(R.id.photoMaximized);
		nameFoto = (TextView) findViewById(R.id.photoName);
		botonEditar = (ImageButton) findViewById(R.id.editImage);
		botonAceptar = (ImageButton) findViewById(R.id.confirmChanges);
		botonEliminar = (ImageButton) findViewById(R.id.deleteImage);
		Bitmap bitmapFoto;
		Intent intent = getIntent();
		fotos = intent.getStringArrayListExtra("fotos");
		// ActivityFotosOt always supplies both "pos" and "idOt", so these defaults apply only when
		// the activity is started some other way.
		pos = intent.getIntExtra("pos", 1);
		idOt = intent.getLongExtra("idOt", 1);
		// mostrarDatosFoto needs fotos and pos, so it runs only after both are read.
		mostrarDatosFoto();

		String nombreArchivo = fotos.get(pos);
		String rutaArchivo = ModeloArchivo.obtenerRutaLocalArchivo(nombreArchivo) + nombreArchivo;

		bitmapFoto = BitmapFactory.decodeFile(rutaArchivo);

		// decodeFile returns null when the file is missing or cannot be decoded. In that case the
		// screen is left without setting up the gestures.
		if (bitmapFoto == null) {
			Toast.makeText(this, R.string.activityMaximizedFoto_errorAbrirImagen, Toast.LENGTH_LONG).show();
			onBackPressed();
			return;
		}

		// Redimensionamos la foto para ajustar su tamanho
		int dstWidth = 512;
		// The height keeps the aspect ratio. For example, a 2048x1536 photo becomes 512 wide and
		// 512*1536/2048 = 384 high.
		int dstHeight = (int) (bitmapFoto.getHeight() * ((double) dstWidth / bitmapFoto.getWidth()));
		Bitmap dst = Bitmap.createScaledBitmap(bitmapFoto, dstWidth, dstHeight, true);

		fotoView.setImageBitmap(dst);
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		fotoView.setOnTouchListener(gestureListener);
	}

	public void onClick(View v) {
		// The lock is queried on every click, including confirm, which does not use it.
		Boolean bloqueadaPorMi = ServicioOts.otBloqueadaPorMi(getSharedPreferenceLong("infoSesion", "idSesion"), idOt, this);
		switch (v.getId()) {
			case R.id.editImage:
				if (bloqueadaPorMi && imagen.getIdFichero() == null) createDialogDescripcion();
				break;
			case R.id.confirmChanges:
				finish();
				break;
			case R.id.deleteImage:
				if (bloqueadaPorMi && imagen.getIdFichero() == null) createDialogConfirm();
				break;
		}

	}


	private void createDialogConfirm() {
		final ModeloArchivo modeloArchivo = new ModeloArchivo(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.borrarArchivoTitle);
		builder.setMessage(R.string.borrarFoto);
		builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				// Deletes whichever photo pos points at when the user confirms, which after a
				// swipe is the one on screen.
				modeloArchivo.eliminarArchivo(fotos.get(pos), idOt);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancelar, null);
		builder.setIcon(R.drawable.ic_action_warning);
		builder.show();
	}

	private void mostrarDatosFoto() {
		String descripcion = GestionDatosOtsBD.obtenerDescripcionFoto(this, idOt, fotos.get(pos));
		File nombre = new File(fotos.get(pos));

		descripcionFoto.setText(descripcion);
		nameFoto.setText(nombre.getName());

		// The photo shown, also after a swipe, decides what edit and delete act on
		ModeloArchivo modelo = new ModeloArchivo(this);
		imagen = modelo.obtenerArchivoPorIdOtYNombre(fotos.get(pos), idOt);
		// Solo se puede modificar la foto si el modelo lo permite
		if (modelo.esArchivoModificablePorUsuario(imagen)) {
			botonEditar.setVisibility(View.VISIBLE);
			botonEliminar.setVisibility(View.VISIBLE);
		}
		else {
			botonEditar.setVisibility(View.INVISIBLE);
			botonEliminar.setVisibility(View.INVISIBLE);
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
		descripcionTxt = (EditText) dialog.findViewById(R.id.textDescripcion);
		String descripcion = GestionDatosOtsBD.obtenerDescripcionFoto(this, idOt, fotos.get(pos));
		// The field is prefilled with the stored description, so accepting without typing keeps it
		// unchanged.
		descripcionTxt.setText(descripcion);
		acceptButton = (Button) dialog.findViewById(R.id.aceptarDescripcion);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GestionDatosOtsBD.setDescripcionArchivo(descripcionTxt.getText().toString(), ActivityMaximizedFoto.this, idOt, fotos.get(pos));
				// mostrarDatosFoto is called again so the label shows the text that was just
				// saved.
				mostrarDatosFoto();
				dialog.dismiss();
			}
		});
		acceptButton.setEnabled(true);
		dialog.show();
	}

	/**
	 * MyGestureDetector: clase que gestiona el movimiento de los gestos del
	 * dedo sobre la pantalla
	 **/

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A fling that drifts more than 250 vertically is ignored, whatever its horizontal
				// travel.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Limitamos el deslizamiento, no se puede avanzar mas
					// alla de la ultima posicion (el limite de fotos que hay)
					if (pos < fotos.size() - 1) {
						// pos stays within 0 to size-1, so swiping stops at the first and last
						// photo. pos changes only once the photo is shown, so one that cannot be
						// opened leaves pos on the photo on screen.
						Bitmap bitmapFoto = BitmapFactory.decodeFile(ModeloArchivo.obtenerRutaLocalArchivo(fotos.get(pos + 1)) + fotos.get(pos + 1));
						// Tamanho de la foto
						int dstWidth = 512;
						int dstHeight = (int) (bitmapFoto.getHeight() * ((double) dstWidth / bitmapFoto.getWidth()));
						Bitmap dst = Bitmap.createScaledBitmap(bitmapFoto, dstWidth, dstHeight, true);
						fotoView.setImageBitmap(dst);
						pos++;
						mostrarDatosFoto();
					}
				}
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// This swipe moves to the previous photo and stops at index 0. As with the
					// forward swipe, pos changes only once the new bitmap is shown.
					if (pos > 0) {
						Bitmap bitmapFoto = BitmapFactory.decodeFile(ModeloArchivo.obtenerRutaLocalArchivo(fotos.get(pos - 1)) + fotos.get(pos - 1));
						// Tamanho de la foto
						int dstWidth = 512;
						int dstHeight = (int) (bitmapFoto.getHeight() * ((double) dstWidth / bitmapFoto.getWidth()));
						Bitmap dst = Bitmap.createScaledBitmap(bitmapFoto, dstWidth, dstHeight, true);
						fotoView.setImageBitmap(dst);
						pos--;
						mostrarDatosFoto();
					}
				}
			}
			catch (Throwable tr) {}
			// The method returns false whether or not a photo changed, and any error thrown while
			// loading is swallowed above.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the down event, so the touch listener keeps receiving the
			// moves and the up event that onFling needs.
			return true;
		}
	}

}
