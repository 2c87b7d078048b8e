package com.telteza.presentacion;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.synefen.app.negocio.GestorGpsLocalizacion;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.procesos.ot.ProcesoOtBloquearOt;
import com.synefen.app.negocio.procesos.ot.ProcesoOtDesbloquearOt;
import com.synefen.app.negocio.procesos.ot.V_11_0.ProcesoOtBajarOtMovimientos;
import com.synefen.app.negocio.procesos.ot.V_11_0.ProcesoOtSubirOt;
import com.synefen.app.negocio.procesos.ot.V_12_0.ProcesoOtBajarOtMovimientos_V_12_0;
import com.synefen.app.negocio.procesos.ot.V_12_0.ProcesoOtSubirOt_V_12_0;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.R;
import com.telteza.common.FamaFragmentActivity;
import com.telteza.common.SlidingTabsBasicFragment;

import java.util.Date;

/**
 * Ficha de las OTs de un grupo del listado: pestañas General, Tareas y Aplica a
 * de la OT actual, paso a la OT anterior o siguiente deslizando más allá de la
 * primera o la última pestaña, y las acciones
 * sobre la OT (asignar, desasignar, iniciar, parar, finalizar, cerrar, subir).
 */
public class ActivityFichasOt extends FamaFragmentActivity {

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private int total;
	private int posicion;
	private int[] idsOts;
	private SlidingTabsBasicFragment pestanyas;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		total = extras.getInt("Total");
		posicion = extras.getInt("Posicion");
		idsOts = extras.getIntArray("IdsOts");
		if (savedInstanceState != null) {
			posicion = savedInstanceState.getInt("Posicion", posicion);
		}
		// Las pestañas leen la OT de "OTS_INFO"/"otId", así que se guarda antes de crearlas
		guardarLong("OTS_INFO", "otId", getIdOt());

		pestanyas = (SlidingTabsBasicFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (pestanyas == null) {
			pestanyas = new SlidingTabsBasicFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, pestanyas).commit();
		}
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		// Finalizar y cerrar guardan la posición si el usuario concede la localización
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1001);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Posicion", posicion);
	}

	public int getPosition() {
		return posicion;
	}

	public int getTotal() {
		return total;
	}

	private Long getIdOt() {
		return (long) idsOts[posicion];
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			// Ha cambiado la OT: las pestañas, ya de la nueva, no siguen con este gesto
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fichas_ot_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.subirOts:
			String token = actualizarVersionApp(getSharedPreferenceString("infoSesion", "tokenServidor"));
			FamaProceso subir = UtilidadesSeguridad.esVersionSecurizada(this)
					? new ProcesoOtSubirOt_V_12_0(this, token, getIdOt())
					: new ProcesoOtSubirOt(getUrlServicio(), getSharedPreferenceLong("infoSesion", "idSesion"), token, getIdOt(), this);
			new SoapAccessTask(subir).execute();
			return true;
		case R.id.verTraza:
			startActivity(new Intent(this, ActivityTraza.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Botones de la ficha (fragment_ficha_ot), enlazados con android:onClick.
	 */
	public void onClick(View v) {
		String token = getSharedPreferenceString("infoSesion", "tokenServidor");
		Long idSesion = getSharedPreferenceLong("infoSesion", "idSesion");
		switch (v.getId()) {
		case R.id.asignar:
			new SoapAccessTask(new ProcesoOtBloquearOt(this, getUrlServicio(), idSesion,
					actualizarVersionApp(token), getIdOt(), new Date())).execute();
			return;
		case R.id.desasignar:
			new SoapAccessTask(new ProcesoOtDesbloquearOt(getUrlServicio(), idSesion,
					actualizarVersionApp(token), getIdOt(), new Date(), this)).execute();
			return;
		case R.id.iniciar:
			ServicioOts.iniciarOt(getIdOt(), token, this);
			break;
		case R.id.parar:
			ServicioOts.pararOt(getIdOt(), token, this);
			break;
		case R.id.finalizar:
			ServicioOts.finalizarOt(new GestorGpsLocalizacion(), getIdOt(), token, this);
			break;
		case R.id.cerrar:
			ServicioOts.cerrarOt(new GestorGpsLocalizacion(), getIdOt(), token, this);
			break;
		case R.id.photoShow:
		case R.id.numeroFotos:
			startActivity(new Intent(this, ActivityFotosOt.class).putExtra("idOt", getIdOt()));
			return;
		case R.id.numeroDocs:
			startActivity(new Intent(this, ActivityDocumentosOt.class).putExtra("idOt", getIdOt()));
			return;
		default:
			return;
		}
		refrescar(null);
	}

	private String getUrlServicio() {
		return getSharedPreferenceString("USER INFO", "urlUsuario") + "/services/ServicioWSApp";
	}

	/** Rehace las pestañas y el menú para que sigan al estado de la OT. */
	private void refrescar(String direccion) {
		pestanyas.refresh(direccion);
		invalidateOptionsMenu();
	}

	/** Descarga de nuevo la OT actual, para traer el bloqueo y la marca de sincronización del servidor. */
	private FamaProceso procesoBajarOtSegunVersion() {
		String token = actualizarVersionApp(getSharedPreferenceString("infoSesion", "tokenServidor"));
		if (UtilidadesSeguridad.esVersionSecurizada(this)) {
			return new ProcesoOtBajarOtMovimientos_V_12_0(this, token, new Date(), getIdOt(), ServicioOts.obtenerIdsOt(this));
		}
		return new ProcesoOtBajarOtMovimientos(getUrlServicio(), getSharedPreferenceLong("infoSesion", "idSesion"), token, new Date(), getIdOt(),
				getSharedPreferenceBoolean("CONECTION INFO", "reiniciarDatosServidor", true), ServicioOts.obtenerIdsOt(this), this);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
					|| Math.abs(velocityX) <= SWIPE_THRESHOLD_VELOCITY) {
				return false;
			}
			// Dentro de las pestañas desliza el ViewPager; la OT cambia solo más allá de la primera o la última
			ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
			int pestanya = viewPager.getCurrentItem();
			// De derecha a izquierda en la última pestaña: OT siguiente
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && pestanya == viewPager.getAdapter().getCount() - 1 && posicion < total - 1) {
				posicion++;
				guardarLong("OTS_INFO", "otId", getIdOt());
				refrescar("RIGHT_TO_LEFT");
				return true;
			}
			// De izquierda a derecha en la primera pestaña: OT anterior
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && pestanya == 0 && posicion > 0) {
				posicion--;
				guardarLong("OTS_INFO", "otId", getIdOt());
				refrescar("LEFT_TO_RIGHT");
				return true;
			}
			return false;
		}
	}

	/**
	 * Ejecuta en segundo plano una acción sobre el servidor y después vuelve a
	 * descargar la OT.
	 */
	private class SoapAccessTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		private final FamaProceso famaProceso;

		SoapAccessTask(FamaProceso famaProceso) {
			this.famaProceso = famaProceso;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ActivityFichasOt.this, getString(R.string.cargando),
					getString(R.string.conectando), false, false);
		}

		@Override
		protected String doInBackground(Void... unused) {
			try {
				famaProceso.ejecutar();
				procesoBajarOtSegunVersion().ejecutar();
				return null;
			} catch (Throwable t) {
				t.printStackTrace();
				return t.getMessage() == null ? t.getClass().getCanonicalName() : t.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			progressDialog.dismiss();
			if (error != null) {
				Toast.makeText(ActivityFichasOt.this, error, Toast.LENGTH_LONG).show();
			}
			refrescar(null);
		}
	}
}
