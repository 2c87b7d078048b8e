package com.telteza.presentacion;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.procesos.ot.ProcesoOtInicioSesion;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.R;
import com.telteza.common.FamaActivity;

import java.util.Locale;
import java.util.Set;

public class ActivityLogin extends FamaActivity {

	EditText usrTxt;
	EditText pswdTxt;
	CheckBox guardaContra;
	ImageButton prefsBtn;
	ImageView caIV;
	ImageView esIV;
	ImageView enIV;
	ImageView frIV;
	ImageView itIV;
	ImageView ptIV;
	ImageButton help;
	ImageButton about;
	Button loginBtn;
	TextView politicaPrivacidadTxt;
	Locale myLocale;
	Context context;

	private String urlLogin;
	private String usuarioLogin;
	private String urlUsuario;
	private String nombreUsuario;
	String errorMessage = null;

	// Codigo para el control de la actividad de las preferencias
	private int ACTIVITY_LOGIN_PREFS_CODE = 1;
	
	// Implementación del método onCreate que añade la lógica a la aplicacion
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_login);
		
		cargaVariablesPantalla();
		usrTxt.requestFocus();

		context = this;
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(usrTxt.getWindowToken(), 0);

		// Cargamos el idioma por defecto
		String idioma = Locale.getDefault().getLanguage();
		
		if(idioma.equals("ca")) {
			caIV.setImageResource(R.drawable.ca_ic);
		} else if(idioma.equals("es")) {
			esIV.setImageResource(R.drawable.es_ic);
		} else if(idioma.equals("en")) {
			enIV.setImageResource(R.drawable.gb_ic);
		} else if(idioma.equals("fr")) {
			frIV.setImageResource(R.drawable.fr_ic);
		} else if(idioma.equals("it")) {
			itIV.setImageResource(R.drawable.it_ic);
		} else if(idioma.equals("pt")) {
			ptIV.setImageResource(R.drawable.pt_br_ic);
		} else {
			esIV.setImageResource(R.drawable.es_ic);
			setLocale("es", "ES");
		}
		
		// Controlamos que no salgan caracteres extraños en la contraseña
		pswdTxt.setTypeface(Typeface.DEFAULT);
		pswdTxt.setTransformationMethod(new PasswordTransformationMethod());

		// Comprobamos que el usuario y la contraseña tengan algo introducido
        // para activar el botón de entrar a la aplicación
		usrTxt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable texto) {
			}

			public void beforeTextChanged(CharSequence texto, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence texto, int start, int before, int count) {
				if (usrTxt.getText().length() > 0 && pswdTxt.getText().length() > 0) {
					loginBtn.setEnabled(true);
				}
				if (texto.length() == 0) {
					loginBtn.setEnabled(false);
				}
			}
		});

		pswdTxt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable texto) {
			}

			public void beforeTextChanged(CharSequence texto, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence texto, int start, int before, int count) {
				if (usrTxt.getText().length() > 0 && pswdTxt.getText().length() > 0) {
					loginBtn.setEnabled(true);
				}
				if (texto.length() == 0) {
					loginBtn.setEnabled(false);
				}
			}
		});

		// Lógica para el cambio de idioma de la aplicación
		caIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				caIV.setImageResource(R.drawable.ca_ic);
				esIV.setImageResource(R.drawable.es_ic_bw);
				enIV.setImageResource(R.drawable.gb_ic_bw);
				frIV.setImageResource(R.drawable.fr_ic_bw);
				itIV.setImageResource(R.drawable.it_ic_bw);
				ptIV.setImageResource(R.drawable.pt_br_ic_bw);
				setLocale("ca", "ES");
				guardaContra.setText(R.string.guardaPswd);
			}
		});

		esIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				esIV.setImageResource(R.drawable.es_ic);
				caIV.setImageResource(R.drawable.ca_ic_bw);
				enIV.setImageResource(R.drawable.gb_ic_bw);
				frIV.setImageResource(R.drawable.fr_ic_bw);
				itIV.setImageResource(R.drawable.it_ic_bw);
				ptIV.setImageResource(R.drawable.pt_br_ic_bw);
				setLocale("es", "ES");
				guardaContra.setText(R.string.guardaPswd);
			}
		});

		enIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enIV.setImageResource(R.drawable.gb_ic);
				caIV.setImageResource(R.drawable.ca_ic_bw);
				esIV.setImageResource(R.drawable.es_ic_bw);
				frIV.setImageResource(R.drawable.fr_ic_bw);
				itIV.setImageResource(R.drawable.it_ic_bw);
				ptIV.setImageResource(R.drawable.pt_br_ic_bw);
				setLocale("en", "GB");
				guardaContra.setText(R.string.guardaPswd);
			}
		});

		frIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				frIV.setImageResource(R.drawable.fr_ic);
				caIV.setImageResource(R.drawable.ca_ic_bw);
				esIV.setImageResource(R.drawable.es_ic_bw);
				enIV.setImageResource(R.drawable.gb_ic_bw);
				itIV.setImageResource(R.drawable.it_ic_bw);
				ptIV.setImageResource(R.drawable.pt_br_ic_bw);
				setLocale("fr", "FR");
				guardaContra.setText(R.string.guardaPswd);
			}
		});

		itIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itIV.setImageResource(R.drawable.it_ic);
				caIV.setImageResource(R.drawable.ca_ic_bw);
				esIV.setImageResource(R.drawable.es_ic_bw);
				enIV.setImageResource(R.drawable.gb_ic_bw);
				frIV.setImageResource(R.drawable.fr_ic_bw);
				ptIV.setImageResource(R.drawable.pt_br_ic_bw);
				setLocale("it", "IT");
				guardaContra.setText(R.string.guardaPswd);
			}
		});

		ptIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ptIV.setImageResource(R.drawable.pt_br_ic);
				caIV.setImageResource(R.drawable.ca_ic_bw);
				esIV.setImageResource(R.drawable.es_ic_bw);
				enIV.setImageResource(R.drawable.gb_ic_bw);
				frIV.setImageResource(R.drawable.fr_ic_bw);
				itIV.setImageResource(R.drawable.it_ic_bw);
				setLocale("pt", "BR");
				guardaContra.setText(R.string.guardaPswd);
			}
		});

		// Listener para el botón de abrir la pantalla de preferencias
		prefsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ActivityLogin.this, ActivityLoginPrefs.class);
				i.putExtra("urlUsuario", urlUsuario);
				startActivityForResult(i, ACTIVITY_LOGIN_PREFS_CODE);
			}
		});

		// Variable que controla la gestión de la tecla 'enter' para acceder a la
		// aplicacion en caso de tener los campos correctamente rellenados
		pswdTxt.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (usrTxt.getText().length() > 0 && pswdTxt.getText().length() > 0) {
						onClickLogin();
						return true;
					} else {
						// Muestra un mensajes de contraseña vacía
						createDialog(getResources().getString(R.string.contrasenyaVaciaTitle), getResources()
								.getString(R.string.contrasenyaVaciaText));
					}
				}
				return false;
			}
		});

		// Comprobamos que si ya habia entrado a la app y se guardo la
		// contraseña el acceso es automatico
		if (getSharedPreferenceBoolean("USER INFO", "guardarContrasenya", false) == true
				&& getSharedPreferenceString("USER INFO", "passwordUsuario") != null
				&& getSharedPreferenceString("USER INFO", "urlUsuario") != null
				&& getSharedPreferenceBoolean("CONECTION INFO", "primeraConex", true)) {
			onClickLogin();
		}
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	protected void onResume() {
		super.onResume();
		gestionBotonLogin();
	}
	
	// Generación del idioma seleccionado por el usuario
	public void setLocale(String lang, String pais) {
		if(pais != null) {
			myLocale = new Locale(lang, pais);
		} else {
			myLocale = new Locale(lang);
		}
		Locale.setDefault(myLocale);
		android.content.res.Configuration conf = new android.content.res.Configuration();
		conf.locale = myLocale;
		getApplicationContext().getResources().updateConfiguration(conf, null);

		usrTxt.setHint(getString(R.string.usuarioHint));
		pswdTxt.setHint(getString(R.string.contrasenaHint));
		loginBtn.setText(getString(R.string.entrarBtn));
		String politicaPrivacidadTxtString = "<a href=\"http://www.company.example/legal\">" + getString(R.string.politicaPrivacidad) + "</a>";
		politicaPrivacidadTxt.setClickable(true);
		politicaPrivacidadTxt.setText(Html.fromHtml(politicaPrivacidadTxtString));
		politicaPrivacidadTxt.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// Cargar las variables de las diferentes imagenes, botones, textos, etc
	// de la pantalla
	private void cargaVariablesPantalla() {

		// Botón para el acceso a la pantalla de preferencias de la aplicación
		prefsBtn = (ImageButton) findViewById(R.id.preferenciasBtn);
		// Botón de la ayuda
		help = (ImageButton) findViewById(R.id.help);
		// Mientras no se haya mostrado la pantalla de la ayuda el botón de ayuda queda oculto
		if(getSharedPreferenceBoolean("CONECTION INFO", "mostrarAyudaInicio", true)) {
			help.setVisibility(ImageButton.INVISIBLE);
		}
		about = (ImageButton) findViewById(R.id.about);
		// Variables para el botón y los campos del Login
		loginBtn = (Button) findViewById(R.id.entrarBtn);
		usrTxt = (EditText) findViewById(R.id.userText);
		pswdTxt = (EditText) findViewById(R.id.passwordText);
		// Variables para el texto de la Politica de Privacidad
		politicaPrivacidadTxt = (TextView) findViewById(R.id.politicaPrivacidadTextView);
		politicaPrivacidadTxt.setClickable(true);
		String politicaPrivacidadTxtString = "<a href=\"http://www.company.example/legal\">" + getString(R.string.politicaPrivacidad) + "</a>";
		politicaPrivacidadTxt.setText(Html.fromHtml(politicaPrivacidadTxtString));
		politicaPrivacidadTxt.setMovementMethod(LinkMovementMethod.getInstance());
		// Variables de los iconos de las banderas
		caIV = (ImageView) findViewById(R.id.caIc);
		esIV = (ImageView) findViewById(R.id.esIc);
		enIV = (ImageView) findViewById(R.id.enIc);
		frIV = (ImageView) findViewById(R.id.frIc);
		itIV = (ImageView) findViewById(R.id.itIc);
		ptIV = (ImageView) findViewById(R.id.ptIc);
		// CheckBox para almacenar la contrasena
		guardaContra = (CheckBox) findViewById(R.id.chkBoxPswd);
		// Verifiacmos si hay algo guardado en usuario, si lo hay se muestra en el campo
		// y no es null a no ser que ya se haya intoducido un valor. En esta caso se guarda
		// la variable con el valor introducido y se deja de consultar en las preferencias
		if(getSharedPreferenceString("USER INFO", "usuario") != null) {
			usrTxt.setText(nombreUsuario == null ? getSharedPreferenceString("USER INFO", "usuario") : nombreUsuario);
		}
		// Verifiacmos si el checkbox esta tickado y si hay algo guardado en contraseña, seteamos
		// el checkbox y si hay algo guardado de contraseña se carga en el campo
		if (getSharedPreferenceBoolean("USER INFO", "guardarContrasenya", false) == true
				&& getSharedPreferenceString("USER INFO", "passwordUsuario") != null) {
			guardaContra.setChecked(getSharedPreferenceBoolean("USER INFO", "guardarContrasenya", false));
			pswdTxt.setText(getSharedPreferenceString("USER INFO", "passwordUsuario"));
			loginBtn.setEnabled(true);
		}
	}

	// Implementación del método que realizará acciones al pulsar un botón
	@SuppressLint("NewApi")
	public void onClick(View v) {

		// Se almacena el color inicial del boton antes del cambio
		// para restaurarlo a continuación
		final Drawable drawableInitiated = v.getBackground();

		switch (v.getId()) {

		case R.id.entrarBtn:
			onClickLogin();
			break;

		/* AYUDA */
		case R.id.help:
			v.setBackgroundColor(v.getContext().getResources().getColor(R.color.seleccionado));
			abrirAyuda();
			break;

		/* FIN AYUDA */

			/* Acerca De */
		case R.id.about:
			v.setBackgroundColor(v.getContext().getResources().getColor(R.color.seleccionado));
			createDialogHelp();
			break;
		/* FIN acerca De */
		}

		new Handler().postDelayed(new Runnable() {

			public void run() {
				v.setBackground(drawableInitiated);
			}
		}, 100);
	}

	/**
	 * Implementado metodo para gestionar el login en ActivityLogin
	 */
	private void onClickLogin() {
		// Se comprobará si el usuario tiene datos guardados de acceso
		// y si no hay url de acceso al servidor se pide
		if (getSharedPreferenceString("USER INFO", "urlUsuario") != null
				|| (urlUsuario) != null) {

			nombreUsuario = usrTxt.getText().toString();

			guardarBoolean("USER INFO", "guardarContrasenya", guardaContra.isChecked());
			if (guardaContra.isChecked() == true && pswdTxt.getText() != null) {
				guardarString("USER INFO", "passwordUsuario", pswdTxt.getText().toString());
			} else {
				// ponemos a nulo el password guardado si ya no se quiere guardar
				guardarString("USER INFO", "passwordUsuario", null);
			}

			urlLogin = urlUsuario == null ? Preferencias.urlLogin(this) : urlUsuario;
			usuarioLogin = nombreUsuario == null ? Preferencias.usuarioLogin(this) : nombreUsuario;

			this.inicioLogin(false);

		} else {
			createDialogUrl();
		}
	}

	private void inicioLogin(Boolean yaPreguntado) {

		// La instrucción siguiente comprueba mediante el contexto de la
		// aplicacion si
		// se tienen los permisos necesarios para trabajar correctamente
		// con ella
		if (ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {

			// Se obtiene el identificador del dispositivo
			String identificadorDispositivo = UtilidadesSeguridad.obtenerIdentificadorDeDispositivo(ActivityLogin.this);

			if (!UtilidadesSeguridad.identificadorDispositivoValido(identificadorDispositivo)) {
				Toast.makeText(ActivityLogin.this,
						getString(R.string.errorObtenerIdentificadorAndroid,
								String.valueOf(UtilidadesSeguridad.ERROR_LOGIN_IDENTIFICADOR_DISPOSITIVO_NO_VALIDO)),
						Toast.LENGTH_LONG).show();
			} else {
				login(identificadorDispositivo);
			}

			// Si no se tiene el permiso y aún no se ha preguntado al usuario,
			// se le solicita
		} else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED && !yaPreguntado) {

			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
					UtilidadesSeguridad.REQUEST_PERMISSION_READ_PHONE_STATE_LOGIN);

			// Si ya se ha preguntado y el permiso sigue sin concederse,
			// se muestra el error al usuario
		} else {

			Toast.makeText(ActivityLogin.this,
					getString(R.string.errorObtenerIdentificadorAndroid,
							String.valueOf(UtilidadesSeguridad.ERROR_LOGIN_PERMISO_READ_PHONE_STATE_NO_CONCEDIDO)),
					Toast.LENGTH_LONG).show();
		}
	}

	private void login(String identificadorDispositivo) {

		// Instruccion que realiza la acción de conectar la aplicación y el
		// servidor
		// mediante la API

		ProcesoOtInicioSesion proceso = new ProcesoOtInicioSesion(context, // context
				usuarioLogin, pswdTxt.getText().toString(), urlLogin + "/services/ServicioWSApp" // URL SOAP
				,UtilidadesSeguridad.obtenerVersionApp(getBaseContext())// versionApp
				, identificadorDispositivo // identificadorAndroid
		);

		new SoapAccessTask(proceso).execute();
	}

	// Después de preguntar el permiso al usuario, se vuelve a intentar el inicio de sesión
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case UtilidadesSeguridad.REQUEST_PERMISSION_READ_PHONE_STATE_LOGIN:
				this.inicioLogin(true);
				break;
		}
	}

	protected void createDialogUrl() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_url);
		dialog.setTitle(R.string.urlconfig);
		dialog.setCanceledOnTouchOutside(false);

		final EditText textUrl = (EditText) dialog.findViewById(R.id.textUrl);
		final String urlUsuarioRecordada = getSharedPreferenceString("USER INFO", "urlUsuario");

		if(urlUsuarioRecordada != null) {
			textUrl.setText(urlUsuarioRecordada);
		}

		Button cancelarButton = (Button) dialog.findViewById(R.id.cancelarUrl);

		cancelarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		
		Button aceptarButton = (Button) dialog.findViewById(R.id.aceptarUrl);
		aceptarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditText textUrlDialog = (EditText) dialog.findViewById(R.id.textUrl);
				if (!textUrlDialog.getText().toString().isEmpty()) {
					String valor = textUrlDialog.getText().toString();
					urlUsuario = UtilidadesFormateoDatos.formatearUrlAplicacion(valor);

				} else {

					urlUsuario = null;

				}
				gestionBotonLogin();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void gestionBotonLogin() {
		if (getSharedPreferenceString("USER INFO", "urlUsuario") != null
				|| (urlUsuario) != null) {
			loginBtn.setText(R.string.entrarBtn);
		} else {
			loginBtn.setText(R.string.urlconfig);
		}
	}

	// Botón para el dialog de la ayuda (acerca de)
	protected void createDialogHelp() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_about_app);
		dialog.setTitle(R.string.acercaDe);
		dialog.setCancelable(false);

		((TextView) dialog.findViewById(R.id.TextView01)).setText(UtilidadesSeguridad.obtenerVersionApp(getBaseContext()));
		dialog.setCanceledOnTouchOutside(false);
		Button dialogButton = (Button) dialog.findViewById(R.id.closeDialog);

		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		dialog.show();
	}

	// Recoge la url devuelta por la pantalla de preferencias si se ha aceptado
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Resultado de la pantalla de preferencias
		if (requestCode == ACTIVITY_LOGIN_PREFS_CODE) {
			// Solo se actualiza la url si se ha aceptado
			if (resultCode == RESULT_OK) {

				urlUsuario = UtilidadesFormateoDatos.formatearUrlAplicacion(data
						.getStringExtra("result"));

			}
		}
	}

	private void comprobarSiBorradoBaseDatos() {
		// Si la url o el usuario cambian respecto a los guardados se pide
		// confirmación para borrar la base de datos
		if ((urlUsuario != null
				&& getSharedPreferenceString("USER INFO", "urlUsuario") != null && !urlUsuario
				.equals(getSharedPreferenceString("USER INFO", "urlUsuario")))
				|| (nombreUsuario != null
				&& getSharedPreferenceString("USER INFO", "usuario") != null && !nombreUsuario
				.equals(getSharedPreferenceString("USER INFO", "usuario")))) {
			createDialogBorradoBaseDatos();
		} else {

			// Una vez ha superado los filtros limpiamos todo antiguo registro
			// substituyendo por el texto actual

			if (urlUsuario != null) {
				guardarString("USER INFO", "urlUsuario", urlUsuario);
			}

			if (nombreUsuario != null) {
				guardarString("USER INFO", "usuario", nombreUsuario);
			}
			// Entra al menú principal de la aplicación
			if(getSharedPreferenceBoolean("CONECTION INFO", "mostrarAyudaInicio", true)) {
				// Se redirige al usuario a la ayuda si no se ha mostrado anteriormente
				startActivity(new Intent(getApplicationContext(), ActivityAyuda.class));
			} else {
				// Se redirige a al usuario al menú principal de la aplicación
				startActivity(new Intent(getApplicationContext(), ActivityOtsAsignadas.class));
			}

			// finalizamos el activity actual
			finish();
		}
	}

	protected void createDialogBorradoBaseDatos() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);

		// Indicamos el mensaje
		alertDialog.setMessage(getResources().getString(R.string.borradoBd));

		// Texto titulo del dialog
		alertDialog.setTitle(R.string.action_borrar_bd);

		// Seteamos los texto correspondientes a los botones
		final String strBtn1 = getResources().getString(R.string.aceptar);
		final String strBtn2 = getResources().getString(R.string.cancelar);

		// en caso de aceptar se borra la BD
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strBtn1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

						if (urlUsuario != null) {
							guardarString("USER INFO", "urlUsuario", urlUsuario);
						}
						if (nombreUsuario != null) {
							guardarString("USER INFO", "usuario", nombreUsuario);
						}
						ServicioOts.borrarBaseDatos(context);
						guardarBoolean("CONECTION INFO", "reiniciarDatosServidor", true);
						// Entra al menú principal de la aplicación
						startActivity(new Intent(getApplicationContext(), ActivityOtsAsignadas.class));

						// finalizamos el activity actual
						finish();

						dialog.dismiss();
					}
				});
		// en caso de cancelar se cierra el dialog
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strBtn2,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

						dialog.dismiss();
					}
				});
		// Mostramos el dialog
		alertDialog.show();
	}

	private class SoapAccessTask extends AsyncTask<Void, Void, String> {

		private FamaProceso famaProceso;
		private ProgressDialog progressDialog;
		private Boolean firstTimeUser = getSharedPreferenceBoolean("CONECTION INFO", "primeraConex", true);

		public SoapAccessTask(FamaProceso famaProceso) {
			this.famaProceso = famaProceso;
		}

		protected void onPreExecute() {

			// Si el usuario entra por primera vez a la aplicación
			// se muestra el progress dialog que informa que se está
			// realizando la conexion a la API
			if (firstTimeUser) {
				progressDialog = ProgressDialog.show(ActivityLogin.this,
						getResources().getString(R.string.cargando),
						getResources().getString(R.string.conectando), false,
						false);
			}
		}

		protected String doInBackground(Void... params) {
			try {
				famaProceso.ejecutar();
				return null;
			} catch (Throwable e) {
				e.printStackTrace();
				return e.getMessage() == null ? e.getClass().getCanonicalName()
						: e.getMessage();
			}
		}

		protected void onPostExecute(final String result) {
			if (firstTimeUser) {
				progressDialog.dismiss();
			}
			try {

				if (result == null) {

					if (famaProceso instanceof ProcesoOtInicioSesion) {

						String passwordCodified = ((ProcesoOtInicioSesion) famaProceso)
								.getPasswordCodified();

						boolean urlToLower = ((ProcesoOtInicioSesion) famaProceso)
								.isUrlToLower();

						Set<String> accionesUsuario = ((ProcesoOtInicioSesion) famaProceso)
								.getAccionesUsuario();
						
						Set<String> reglasUsuario = ((ProcesoOtInicioSesion) famaProceso)
								.getReglasUsuario();

						String versionFama = ((ProcesoOtInicioSesion) famaProceso)
								.getVersionFama();

						if (passwordCodified != null) {

							String infoSession = desencriptarToken(passwordCodified);
							String tokenServidor = anadirVersionApp(passwordCodified);

							String[] sessionInfo = infoSession.split(" ");

							guardarLong("infoSesion", "idSesion", Long.valueOf(sessionInfo[0]));

							guardarString("infoSesion", "tokenServidor", tokenServidor);

							guardarString("infoSesion", "versionFama", versionFama);

							guardarStringSet("infoSesion", "accionesUsuario",
									accionesUsuario);
							
							guardarStringSet("infoSesion", "reglasUsuario",
									reglasUsuario);

							if (urlToLower && urlUsuario != null) {
								urlUsuario = urlUsuario.toLowerCase();
							}

							comprobarSiBorradoBaseDatos();

						} else if (!firstTimeUser) {
							comprobarSiBorradoBaseDatos();
						} else {
							errorMessage = getResources().getString(R.string.urlNoEncontrada);

							createDialog(getResources().getString(R.string.atencion),
									errorMessage);
							errorMessage = null;
						}

					}

				} else {
					if (famaProceso instanceof ProcesoOtInicioSesion) {
						boolean urlToLower = ((ProcesoOtInicioSesion) famaProceso)
								.isUrlToLower();

						if(urlToLower && urlUsuario != null) {
							urlUsuario = urlUsuario.toLowerCase();
						}
					}

					Toast.makeText(context, result, Toast.LENGTH_LONG).show();
				}

			} catch (Throwable e) {
				e.printStackTrace();
				if (e.getMessage() == null) {
					Toast.makeText(context, e.getClass().getCanonicalName(),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}

		private String anadirVersionApp(String passwordCodified) {

			ModeloEncriptador encriptador = new ModeloEncriptador();

			return encriptador.encriptar(encriptador.desencriptar(String
					.valueOf(passwordCodified))
					+ " "
					+ UtilidadesSeguridad.obtenerVersionApp(getBaseContext()));

		}

		private String desencriptarToken(String passwordCodified) {
			ModeloEncriptador encriptador = new ModeloEncriptador();

			return encriptador.desencriptar(String.valueOf(passwordCodified));

		}

	}
}
