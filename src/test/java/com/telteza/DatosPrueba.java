package com.telteza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.encriptacion.ModeloEncriptador;
import com.telteza.presentacion.ActivityLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * Datos de las pruebas: la sesión guardada en las preferencias, como la deja el
 * login, y OTs en la base de datos local, como las deja una descarga.
 */
public final class DatosPrueba {

	public static final String VERSION_12 = "12.0.01.01.13";
	public static final String VERSION_11 = "11.0.05.00.00";

	private DatosPrueba() {
	}

	/** Token de sesión tal como lo guarda el login: "idSesion idUsuario clave versionApp" cifrado. */
	public static String token(long idSesion, long idUsuario) {
		return new ModeloEncriptador().encriptar(idSesion + " " + idUsuario + " clave 1.1.06.71");
	}

	/** Deja en las preferencias una sesión abierta del usuario, contra el servidor de la URL. */
	public static void iniciarSesion(Context context, long idSesion, long idUsuario, String url, String versionFama) {
		context.getSharedPreferences("infoSesion", Context.MODE_PRIVATE).edit()
				.putString("tokenServidor", token(idSesion, idUsuario))
				.putLong("idSesion", idSesion)
				.putString("versionFama", versionFama)
				.commit();
		context.getSharedPreferences("USER INFO", Context.MODE_PRIVATE).edit()
				.putString("urlUsuario", url)
				.putString("usuario", "tecnico" + idUsuario)
				.commit();
		context.getSharedPreferences("CONECTION INFO", Context.MODE_PRIVATE).edit()
				.putBoolean("primeraConex", false)
				.putBoolean("mostrarAyudaInicio", false)
				.commit();
	}

	/**
	 * Inserta una OT del grupo 10 con los campos obligatorios; idUsuarioOperario y
	 * sesionBloqueo pueden ser null. Los valores extra se añaden tal cual.
	 */
	public static void insertarOt(Context context, long idOt, long idEstado, Long idUsuarioOperario, Long sesionBloqueo, ContentValues extra) {
		ContentValues v = new ContentValues();
		v.put("ID_OT", idOt);
		v.put("PTE_SINC", "N");
		v.put("LEIDA", "N");
		v.put("F_ULTIMA_SINC", 0);
		v.put("ASUNTO", "Asunto " + idOt);
		v.put("ID_TIPO_OT", 1);
		v.put("ID_ESTADO_OT", idEstado);
		v.put("PROVEEDOR", "Proveedor");
		v.put("ID_GRUPO_GESTOR", 1);
		v.put("GRUPO_GESTOR", "Gestores");
		v.put("ID_GRUPO_TECNICOS", 10);
		v.put("GRUPO_TECNICOS", "Electricidad");
		v.put("ID_USUARIO_RESPONSABLE_GT", 1);
		v.put("ESPACIO_NOMBRE", "Edificio " + idOt);
		v.put("ESPACIO_REF", "E" + idOt);
		v.put("CONTACTO_NOMBRE", "Contacto");
		v.put("FECHA_CREACION", 1700000000000L + idOt);
		v.put("TIEMPO_REAL", 0);
		if (idUsuarioOperario != null) {
			v.put("ID_USUARIO_OPERARIO", idUsuarioOperario);
			v.put("OPERARIO", "Operario " + idUsuarioOperario);
		}
		v.put("APP_SESION_BLOQ", sesionBloqueo);
		if (extra != null) {
			v.putAll(extra);
		}
		BDLocal helper = new BDLocal(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insertOrThrow("FAMA_APP_OT", null, v);
		helper.close();
	}

	/**
	 * Abre el login en un dispositivo con número de serie, escribe la URL en su diálogo (si se da),
	 * el usuario y la contraseña, y pulsa Entrar; si la app pide READ_PHONE_STATE, el usuario lo
	 * concede. La AsyncTask del login queda por ejecutar.
	 */
	public static ActivityLogin entrar(String url, String usuario, String clave, boolean recordar) {
		ShadowBuild.setSerial("R58M40ABCDE");
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		if (url != null) {
			login.findViewById(R.id.entrarBtn).performClick();
			Dialog dialogo = ShadowDialog.getLatestDialog();
			((EditText) dialogo.findViewById(R.id.textUrl)).setText(url);
			dialogo.findViewById(R.id.aceptarUrl).performClick();
		}
		((EditText) login.findViewById(R.id.userText)).setText(usuario);
		((EditText) login.findViewById(R.id.passwordText)).setText(clave);
		((CheckBox) login.findViewById(R.id.chkBoxPswd)).setChecked(recordar);
		login.findViewById(R.id.entrarBtn).performClick();
		ShadowActivity.PermissionsRequest pedido = shadowOf(login).getLastRequestedPermission();
		if (pedido != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
			login.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		}
		return login;
	}
}
