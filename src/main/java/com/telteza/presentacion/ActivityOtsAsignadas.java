/*
 * Work-order list screen: on creation it downloads orders the first time a user connects and
 * clears any pending server-reset flag. On each resume it downloads again if the stored download
 * flag is set.
 */
package com.telteza.presentacion;

import android.os.Bundle;

import com.synefen.app.utilidades.Preferencias;
import com.telteza.R;
import com.telteza.common.FamaListadoActivity;

public class ActivityOtsAsignadas extends FamaListadoActivity {
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
	    // Both flags are read before the layout and drawer are set up and cleared later, so each
	    // set flag acts once.
	    boolean primeraConexUser = Preferencias.primeraConexionUsuario(this);
	    boolean updateServerDB = Preferencias.reiniciarDatosServidor(this);
		
	    setContentView(R.layout.activity_seleccion_ot);
	    
	    drawerToggle = onCreateDrawer();
	    
	    if(primeraConexUser){
	    	Preferencias.guardarPrimeraConexionUsuario(this, false);
		    descargarOts();
	    }

	    if(updateServerDB){
	    	Preferencias.guardarReiniciarDatosServidor(this, false);
	    }

	}
	
	@Override
	protected void onResume(){
		
		super.onResume();
			  
		boolean descOts = Preferencias.descargarOts(this);
	    if(descOts){
	    	descargarOts();
	    	// The flag is cleared only after descargarOts returns, so if that call throws, the
	    	// flag stays set.
	    	Preferencias.guardarDescargarOts(this, false);
	    }
	}
	
}
