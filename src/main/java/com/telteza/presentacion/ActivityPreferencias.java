/*
 * Preferences screen that shows the stored server address, user name, device locale, app version
 * and a privacy-policy link. onCreate binds the views first and then fills them. A hidden row can
 * also be wired to a yes/no prompt that deletes the locally stored work-order data and leaves the
 * screen.
 */
package com.telteza.presentacion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesMensajePantalla;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.R;
import com.telteza.common.FamaActivity;

import java.util.Locale;

public class ActivityPreferencias extends FamaActivity{
	
	/**
	 * Filled by obtenerComponentes, except politicaPrivacidadTxt, which cargarDatos looks up
	 * itself.
	 */
	private TextView 		urlText, 
							nombreUsuarioText, 
							idiomaText, 
							versionText,
							politicaPrivacidadTxt;
	
	private ImageView 		idiomaImage;

	private LinearLayout 	linearLayoutEliminarDatosOts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android rejects the request
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preferencias);
		
		// cargarDatos writes to the fields set here, so this order must hold or those fields are
		// still null.
		obtenerComponentes();
		cargarDatos();

	}
	
	//Metodo para obtener todos los componentes de la vista
	private void obtenerComponentes(){
		
		urlText 				= (TextView)		findViewById(R.id.urlText);
		nombreUsuarioText 		= (TextView) 		findViewById(R.id.nombreUsuarioTexto);
		idiomaText 				= (TextView) 		findViewById(R.id.idiomaTexto);
		idiomaImage 			= (ImageView) 		findViewById(R.id.idiomaImagen);
		versionText 			= (TextView) 		findViewById(R.id.versionTexto);
		
		linearLayoutEliminarDatosOts = (LinearLayout)	findViewById(R.id.layoutEliminarDatosOt);
	}
	
	//Metodo para cargar los datos en los TextView
	private void cargarDatos(){
		String url = getSharedPreferenceString("USER INFO", "urlUsuario");
		
		// On a secured build with a known short version V, the text becomes "url (V)"; otherwise
		// the plain stored address is shown.
		if(UtilidadesSeguridad.esVersionSecurizada(this) && Preferencias.versionFamaCorta(this)!= null)
			url += " (" + Preferencias.versionFamaCorta(this) + ")";
		
		urlText.setText(url);
		
		nombreUsuarioText.setText(getSharedPreferenceString("USER INFO", "usuario"));
		Locale locale = getResources().getConfiguration().locale;
		// Both names are rendered in the default locale, e.g. a Spanish locale on an English
		// device shows "Spain - Spanish".
		idiomaText.setText(locale.getDisplayCountry()+" - "+locale.getDisplayLanguage());
		versionText.setText(UtilidadesSeguridad.obtenerVersionApp(getBaseContext()));
		
		gestionarImagenIdioma(locale);
		
		politicaPrivacidadTxt = (TextView)	findViewById(R.id.politicaPrivacidadTextView);
		politicaPrivacidadTxt.setClickable(true);
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod is what makes a
		// tap on it open the link.
		String politicaPriv = "<a href=\"http://www.empresa.example/legal\">" + getString(R.string.politicaPrivacidad) + "</a>";
		politicaPrivacidadTxt.setText(Html.fromHtml(politicaPriv));
		politicaPrivacidadTxt.setMovementMethod(LinkMovementMethod.getInstance());

		// INVISIBLE hides the delete row but still keeps its space in the layout, unlike GONE.
		linearLayoutEliminarDatosOts.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Metodo para añadir el boton para borrar los datos de las Ots de la base de datos.
	 */
	private void anadirBotonEliminarDatosOts(){
		
		//Dialogo de confirmación para borrar la base de datos
		final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        // Only the positive button acts: it deletes the work-order data through BDLocal
		        // and then leaves the screen with onBackPressed. The negative button does nothing.
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	
					BDLocal bdLocal = new BDLocal(getActivity());
					
					bdLocal.deleteDatosDeOts();
					
					onBackPressed();
				
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};

		// The listener is declared final so this anonymous class can capture it; a tap on the row
		// only opens the confirmation.
		linearLayoutEliminarDatosOts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UtilidadesMensajePantalla.mostrarMensajePantallaSiNo(getActivity(), dialogClickListener, R.string.mensajeBorrarDatosOtsBd, R.string.si, R.string.no);
			}
		});
	}

	//Metodos para gestionar la imagen con el idioma actual
	private void gestionarImagenIdioma(Locale locale){
		
		String lenguaje = locale.getLanguage();
		
		// Maps the language code to a flag: "en" uses the gb icon, "pt" the pt_br icon, and any
		// unlisted language falls back to the same icon as "es".
		if(lenguaje.equals("ca"))
			idiomaImage.setImageResource(R.drawable.ca_ic);
		
		else if(lenguaje.equals("es"))
			idiomaImage.setImageResource(R.drawable.es_ic);
		
		else if(lenguaje.equals("en"))
			idiomaImage.setImageResource(R.drawable.gb_ic);
		
		else if(lenguaje.equals("fr"))
			idiomaImage.setImageResource(R.drawable.fr_ic);
		
		else if(lenguaje.equals("it"))
			idiomaImage.setImageResource(R.drawable.it_ic);
		
		else if(lenguaje.equals("pt"))
			idiomaImage.setImageResource(R.drawable.pt_br_ic);
		
		else
			idiomaImage.setImageResource(R.drawable.es_ic);

	}
	
	/**
	 * Inside anonymous listeners, this refers to the listener, so they call this method to get the
	 * activity.
	 */
	Activity getActivity(){
		return this;
	}
}
