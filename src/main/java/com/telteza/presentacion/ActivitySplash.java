/*
 * Splash screen that fades its root layout out and, when the fade ends, opens either the login
 * screen or the assigned work-order list depending on two stored flags. It also resets a shared
 * static calendar to the current time.
 */
package com.telteza.presentacion;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.synefen.app.utilidades.UtilsDate;
import com.telteza.R;
import com.telteza.common.FamaActivity;

import java.util.GregorianCalendar;

public class ActivitySplash extends FamaActivity {
	
	private RelativeLayout padre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// Sets the static calendar in UtilsDate to now before any later screen reads it.
		UtilsDate.cal = (GregorianCalendar) GregorianCalendar.getInstance();
		
		padre = (RelativeLayout) findViewById(R.id.padreSplash);
		
		//Empezamos animación
		Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
		// Keeps the faded end state so the layout does not reappear before the next screen starts.
		fadeOut.setFillAfter(true);
		padre.startAnimation(fadeOut);
		
		//Cuando la animación finalice, arrancamos la actividad que corresponda (Login o Ots)
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
									
				// Login is shown if the first-connection flag is true or missing, or if
				// "guardarContrasenya" is false; a missing password flag counts as true. Only the
				// list branch calls finish(), so after login the splash stays on the back stack.
				if (getSharedPreferenceBoolean("CONECTION INFO", "primeraConex", true) || !getSharedPreferenceBoolean("USER INFO", "guardarContrasenya", true))
				{
					Intent i = new Intent(ActivitySplash.this, ActivityLogin.class);
					//Sin animación de transición
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}
				
				
				else
				{
					startActivity(new Intent(getApplicationContext(),ActivityOtsAsignadas.class)); 
					finish();
				}
				
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}
}
