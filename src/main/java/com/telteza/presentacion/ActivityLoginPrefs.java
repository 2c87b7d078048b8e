package com.telteza.presentacion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.telteza.R;
import com.telteza.common.FamaActivity;

public class ActivityLoginPrefs extends FamaActivity {


	EditText urlTxt;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_prefs);
		urlTxt = (EditText) findViewById(R.id.urlText);
		// Si la url llega en el intent, se muestra esa
		if (getIntent().getStringExtra("urlUsuario") != null)
			urlTxt.setText(getIntent().getStringExtra("urlUsuario"));
		// Si no, se muestra la guardada en preferencias
		else {
			String url = getSharedPreferenceString("USER INFO", "urlUsuario");
			if (url != null) urlTxt.setText(url);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_prefs, menu);
		return true;
	}

	/**
	 * Handles the accept and cancel buttons. Cancel returns RESULT_CANCELED with no "result"
	 * extra.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.aceptarPreferencesLogin:
				String url = null;
				// Cogemos la url introducida
				if (urlTxt.getText().toString().isEmpty() == false) url = urlTxt.getText().toString();
				// Devolvemos el resultado a la actividad llamante
				Intent data = new Intent();
				data.putExtra("result", url);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case R.id.cancelarPreferencesLogin:
				setResult(Activity.RESULT_CANCELED, new Intent());
				finish();
				break;
		}
	}

}
