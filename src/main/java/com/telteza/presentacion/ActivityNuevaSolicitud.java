/*
 * Shows the current date and time in a field of the drawer screen and clears two one-shot flags
 * stored under the "CONECTION INFO" preferences. It also holds an error alert whose single button
 * only closes it.
 */
package com.telteza.presentacion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.telteza.R;
import com.telteza.common.FamaDrawerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen built on the drawer base class; unlike the list screens it sets no layout of its own
 * here.
 */
public class ActivityNuevaSolicitud extends FamaDrawerActivity {
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Day comes first and the clock is 24-hour, so an afternoon hour reads as 14, not 2.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
		String currentDateandTime = sdf.format(new Date());
		
		TextView dateTime = (TextView)findViewById(R.id.textoFechaIniPrev);
		// findViewById returns null when the current content view has no such id; the text is then
		// simply not set.
		if(dateTime != null)
			dateTime.setText(currentDateandTime);
		
		// The drawer returned by the base class is kept in the inherited menuLateralActionBar
		// field.
		menuLateralActionBar = onCreateDrawer();

		
		//Si es la primera conexión, se marca como ya realizada
	    boolean primeraConexUser = getSharedPreferenceBoolean("CONECTION INFO", "primeraConex", true);
	    // A missing key defaults to true, so a first run counts as a first connection; writing
	    // false makes later starts skip it. ActivitySplash reads this same key to choose between
	    // login and the list.
	    if (primeraConexUser)
	    {
    		guardarBoolean("CONECTION INFO", "primeraConex", false);
	    }
	    
	    //Si estaba pendiente reiniciar los datos del servidor, se desmarca
	    boolean updateServerDB = getSharedPreferenceBoolean("CONECTION INFO", "reiniciarDatosServidor", true);
	    // Same pattern: missing counts as pending, and the flag is cleared so it fires once.
	    if (updateServerDB)
	    {
    		guardarBoolean("CONECTION INFO", "reiniciarDatosServidor", false);
	    }
		
	}
	
	private void crearDialogErrorEnviarSolicitud(){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Se ha producido un error");
		alert.setMessage("No se ha podido enviar la solicitud porque las coordenadas actuales no corresponden a ning\u00ef\u00bf\u00bdn edificio con un contrato vigente.");

		// The button label comes from resources, and its handler only dismisses the dialog.
		alert.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();				
			}
		});
		
		alert.create().show();
	}
	
}
