/*
 * Runs a seven-page help screen, where each page is an image with a text and a row of seven
 * radio-style buttons marks the current page. The shared field posicion (1 to 7) holds the current
 * page. Button clicks set it directly, and horizontal flings on the image move it by one; both
 * then call señalizarBotones. That method clears every button, highlights one, fades the image to
 * listaDrawables entry posicion-1 and sets the matching text. When the "mostrarAyudaInicio"
 * preference is true (read with a default of true), a fling past the last page or a back press
 * clears it and opens ActivityOtsAsignadas.
 */
package com.telteza.presentacion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.R;
import com.telteza.common.FamaActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityAyuda extends FamaActivity{

	private ImageView imagenAyuda;
	private TextView textoAyuda;

	private ImageButton boton1;
	private ImageButton boton2;
	private ImageButton boton3;
	private ImageButton boton4;
	private ImageButton boton5;
	private ImageButton boton6;
	private ImageButton boton7;
	/**
	 * Current page, counted from 1; señalizarBotones reads list index posicion-1, so page 3 shows
	 * listaDrawables.get(2).
	 */
	private int posicion =1;

	/**
	 * Help images in page order, where index i belongs to page i+1; onCreate fills the list and
	 * señalizarBotones reads it.
	 */
	private List<Drawable> listaDrawables;

    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * Fling limits in pixels as MotionEvent reports them: at least 120 px of horizontal travel, at
     * most 250 px of vertical drift, and a horizontal speed above 200 px per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Metodo tipo onCreate que se ejecuta nada mas lanzar la activity, contiene todo el comportamiento necesario
	 * al inicio de la ejecuccion.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayuda);

		textoAyuda = (TextView)findViewById(R.id.textoAyuda);
		imagenAyuda = (ImageView)findViewById(R.id.imagenAyuda);

		boton1 = (ImageButton)findViewById(R.id.botonAyuda1);
		boton2 = (ImageButton)findViewById(R.id.botonAyuda2);
		boton3 = (ImageButton)findViewById(R.id.botonAyuda3);
		boton4 = (ImageButton)findViewById(R.id.botonAyuda4);
		boton5 = (ImageButton)findViewById(R.id.botonAyuda5);
		boton6 = (ImageButton)findViewById(R.id.botonAyuda6);
		boton7 = (ImageButton)findViewById(R.id.botonAyuda7);

        // The touch listener passes each touch on the image to this detector, which calls
        // MyGestureDetector.onFling when it recognises a swipe.
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        // Only the help image takes swipes; the buttons are handled by onClick.
        imagenAyuda.setOnTouchListener(gestureListener);

		// señalizarBotones indexes this list, so it has to be filled before any page change can
		// happen.
		listaDrawables = cargarListadoDrawables();
	}

	/**
	 * Gestiona los botones que contiene la activity
	 */
	public void onClick(View view) {
		// An id that is not one of the seven help buttons leaves posicion unchanged, but the
		// current page is still redrawn.
		switch(view.getId()) {
			case R.id.botonAyuda1:
				posicion =1;
				break;
			case R.id.botonAyuda2:
				posicion =2;
				break;
			case R.id.botonAyuda3:
				posicion =3;
				break;
			case R.id.botonAyuda4:
				posicion =4;
				break;
			case R.id.botonAyuda5:
				posicion =5;
				break;
			case R.id.botonAyuda6:
				posicion =6;
				break;
			case R.id.botonAyuda7:
				posicion =7;
				break;
		}
		// The page is redrawn even when the same button is pressed again, so the fade animation
		// replays.
		señalizarBotones();
	}
	/**
	 * señala el boton en el que se encuentra la activity. Carga la imagen y el texto correspondiente
	 */
	 private void señalizarBotones(){
		 // Every button is reset to the unselected icon first, so that only the button set in the
		 // switch below ends up highlighted.
		 boton1.setImageResource(R.drawable.apptheme_btn_radio_on_disabled_holo_light);
		 boton2.setImageResource(R.drawable.apptheme_btn_radio_on_disabled_holo_light);
		 boton3.setImageResource(R.drawable.apptheme_btn_radio_on_disabled_holo_light);
		 boton4.setImageResource(R.drawable.apptheme_btn_radio_on_disabled_holo_light);
		 boton5.setImageResource(R.drawable.apptheme_btn_radio_on_disabled_holo_light);
		 boton6.setImageResource(R.drawable.apptheme_btn_radio_on_disabled_holo_light);
		 boton7.setImageResource(R.drawable.apptheme_btn_radio_on_disabled_holo_light);
		// A value outside 1 to 7 falls to default, which leaves all buttons unselected and keeps
		// the image and text as they were.
		switch(posicion){
			case 1:
				boton1.setImageResource(R.drawable.apptheme_btn_radio_on_holo_light);
				animacionCambioImagen(this, imagenAyuda, listaDrawables.get(0));
				textoAyuda.setText(R.string.textoAyuda1);
				break;
			case 2:
				boton2.setImageResource(R.drawable.apptheme_btn_radio_on_holo_light);
				animacionCambioImagen(this, imagenAyuda, listaDrawables.get(1));
				textoAyuda.setText(R.string.textoAyuda2);
				break;
			case 3:
				boton3.setImageResource(R.drawable.apptheme_btn_radio_on_holo_light);
				animacionCambioImagen(this, imagenAyuda, listaDrawables.get(2));
				textoAyuda.setText(R.string.textoAyuda3);
				break;
			case 4:
				boton4.setImageResource(R.drawable.apptheme_btn_radio_on_holo_light);
				animacionCambioImagen(this, imagenAyuda, listaDrawables.get(3));
				textoAyuda.setText(R.string.textoAyuda4);
				break;
			case 5:
				boton5.setImageResource(R.drawable.apptheme_btn_radio_on_holo_light);
				animacionCambioImagen(this, imagenAyuda, listaDrawables.get(4));
				textoAyuda.setText(R.string.textoAyuda5);
				break;
			case 6:
				boton6.setImageResource(R.drawable.apptheme_btn_radio_on_holo_light);
				animacionCambioImagen(this, imagenAyuda, listaDrawables.get(5));
				textoAyuda.setText(R.string.textoAyuda6);
				break;
			case 7:
				boton7.setImageResource(R.drawable.apptheme_btn_radio_on_holo_light);
				animacionCambioImagen(this, imagenAyuda, listaDrawables.get(6));
				textoAyuda.setText(R.string.textoAyuda7);
				break;
			default:
				break;
		}
	}

	/**
	 * Hace una animacion al cambiar la imagen
	 */
	public static void animacionCambioImagen(Context c, final ImageView v, final Drawable new_image) {
		// Two standard platform animations are chained here: the view fades out, the drawable is
		// swapped, and then the view fades in.
		final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
		final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
		anim_out.setAnimationListener(new Animation.AnimationListener(){
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation)
			{
				// The drawable is swapped only after the fade-out ends, so the old image
				// disappears before the new one starts to show.
				v.setImageDrawable(new_image);
				anim_in.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {}
					@Override public void onAnimationRepeat(Animation animation) {}
					@Override public void onAnimationEnd(Animation animation) {}
            });
				v.startAnimation(anim_in);
			}
		});
		v.startAnimation(anim_out);
	}

	/**
	 * Cuando se ha visto toda la ayuda, aparecerá un dialogo que pregunta al usuario si quiere ir
	 * a la pantalla de OTS Asignadas. Este evento sucede al deslizar lateralmente con el dedo en la
	 * imagen estando en la ultima pantalla de ayuda.
	 * Al aceptar, se guarda que no hay que mostrar la ayuda al inicio y se abre la pantalla de OTS Asignadas.
	 */
	private void crearDialogoRedireccionarOtsAsignadas(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.redirigirLoginTitle);
	    // Because the dialog is not cancelable, it stays open until the user presses one of its
	    // two buttons.
	    builder.setCancelable(false);
	    builder.setMessage(R.string.redirigirLoingText);
	    builder.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {

	    	public void onClick(DialogInterface dialog, int which) {

	    		// Clearing this flag stops both the last-page dialog and the back-press redirect
	    		// from happening again.
	    		guardarBoolean("CONECTION INFO", "mostrarAyudaInicio", false);
	        	Intent intent = new Intent(ActivityAyuda.this, ActivityOtsAsignadas.class);
	        	startActivity(intent);
	        	finish();
				dialog.dismiss();
	        }
		});
	    builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {

	    	public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        }
		});
	    AlertDialog alert = builder.create();
	    alert.show();
	}

	/**
	 * Lista de drawables que contiene todas las imagenes para
	 * las pantallas de ayuda.
	 * @return Lista de Drawables
	 */
	private List<Drawable> cargarListadoDrawables(){
		// The order in which images are added sets the page mapping: help1 is page 1 and help7 is
		// page 7.
		List<Drawable> lista= new ArrayList<Drawable>();
		lista.add(getResources().getDrawable(R.drawable.help1));
		lista.add(getResources().getDrawable(R.drawable.help2));
        lista.add(getResources().getDrawable(R.drawable.help3));
        lista.add(getResources().getDrawable(R.drawable.help4));
        lista.add(getResources().getDrawable(R.drawable.help5));
        lista.add(getResources().getDrawable(R.drawable.help6));
        lista.add(getResources().getDrawable(R.drawable.help7));
		return lista;
	}

	/**
	 * Si la ayuda se muestra al inicio, al volver atras se guarda que no se muestre mas
	 * y se abre la pantalla de OTS Asignadas.
	 */
	@Override
	public void onBackPressed() {
		// The default of true means that when the preference has never been saved, the screen is
		// treated as the initial help.
		if(getSharedPreferenceBoolean("CONECTION INFO", "mostrarAyudaInicio", true)){
			guardarBoolean("CONECTION INFO", "mostrarAyudaInicio", false);
			startActivity(new Intent(this, ActivityOtsAsignadas.class));
			finish();
		}else{
			// When the help is not the initial one, back works normally and returns to the
			// previous screen.
			super.onBackPressed();
		}
	}

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

    	//deslizamiento lateral sobre la imagen
 	   @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
 	        try {
 	          // A gesture that drifts more than 250 px vertically is not treated as a horizontal
 	          // swipe and is ignored.
 	          if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
 	              return false;
 	          // right to left swipe
 	          if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
 	        	  // Example: e1.x=500 and e2.x=300 give a travel of 200, which is more than 120;
 	        	  // with velocityX=-800 (absolute 800, above 200), page 4 becomes page 5.
 	        	  if(posicion<7){
 	        		  posicion++;
 	        		  señalizarBotones();
 	        	  }else if(posicion==7){
 	        		 // On the last page, the dialog appears only while the help is still flagged
 	        		 // as initial; otherwise the swipe does nothing.
 	        		 if(getSharedPreferenceBoolean("CONECTION INFO", "mostrarAyudaInicio", true)){
 	        			 crearDialogoRedireccionarOtsAsignadas();
 	        		 }
 	        	  }
 	          }
 	          //deslizamiento lateral para la izquierda
 	          else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
 	        	  // A rightward swipe on page 1 is ignored, which keeps posicion at 1 or higher.
 	        	  if(posicion>1){
         		  posicion--;
         		  señalizarBotones();
 	        	  }
         	  }
 	        } catch (Throwable e) {
 	        }
 	        // The method returns false in every branch, so the fling is never reported as
 	        // consumed.
 	        return false;
 	    }
 	   @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown tells GestureDetector to keep tracking the gesture;
            // otherwise onFling would not be called.
            return true;
        }

    }
}
