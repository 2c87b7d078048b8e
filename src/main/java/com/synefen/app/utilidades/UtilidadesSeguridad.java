package com.synefen.app.utilidades;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;

import java.util.Set;
import java.util.UUID;

public class UtilidadesSeguridad {

    public static final int REQUEST_PERMISSION_READ_PHONE_STATE_LOGIN = 1000;
    /**
     * Negative codes returned by the login flow, distinct from each other.
     */
    public static final Integer ERROR_LOGIN_PERMISO_READ_PHONE_STATE_NO_CONCEDIDO = -1;
    public static final Integer ERROR_LOGIN_IDENTIFICADOR_DISPOSITIVO_NO_VALIDO = -2;

    /**
     * Matched as exact strings against the set stored at login under "infoSesion" /
     * "reglasUsuario".
     */
    public static String REGLA_APP_OT_PLUS_PUEDE_VER_MENU_OTS_RUTINAS = "REGLA_APP_OT_PLUS_PUEDE_VER_MENU_OTS_RUTINAS";
    public static String REGLA_APP_OT_NO_PERMITIR_MODIFICAR_TIEMPO_IMPUTACION = "REGLA_APP_OT_NO_PERMITIR_MODIFICAR_TIEMPO_IMPUTACION";

    /**
     * Devuelve la versión de la app con el formato versionName.versionCode.
     */
    public static String obtenerVersionApp(Context context){
        String version = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For versionName "2.3" and versionCode 15 this gives "2.3.15". If the lookup throws,
            // the result stays "".
            version = packageInfo != null ? packageInfo.versionName + "." + packageInfo.versionCode : "1.1.06.71";			
        }catch(Exception e){}

        return version;
    }

    /**
     * Método para saber si la versión de Fama guardada en las preferencias
     * es igual o superior a la versión securizada.
     */
    public static boolean esVersionSecurizada(Context context){
        // The secured version must format to an integer or Integer.valueOf throws
        // NumberFormatException.
        Integer versionSecurizada = Integer.valueOf(UtilidadesFormateoDatos.formatearVersionFama(Preferencias.versionFamaSecurizada()));
        String version = UtilidadesFormateoDatos.formatearVersionFama(Preferencias.versionFama(context));
        // An unparsable stored app version becomes -1, which is below any non-negative secured
        // version, so the method returns false.
        Integer appVersion = UtilidadesFormateoDatos.isNullOrNaN(version) ? -1 : Integer.valueOf(version);

        return versionSecurizada <= appVersion;
    }

    /**
     * Método para saber si el usuario tiene la regla ({@code regla}) 
     * asignada en su colección de reglas. Para ello tendremos que tener almacenadas en las 
     * preferencias las reglas del usuario cuando inicia sesión. 
     */
    public static boolean usuarioTieneRegla(Context context, String regla){

        Set<String> reglasUsuario = Preferencias.obtenerPreferenciaSetString(context, "infoSesion", "reglasUsuario");
        // No stored rules, or an empty set, means the user has no rule at all.
        return reglasUsuario != null && !reglasUsuario.isEmpty() ? reglasUsuario.contains(regla) : false;
    }

    /**
     * Devuelve el identificador del dispositivo: el guardado en las preferencias o, si no es válido,
     * el número de serie, el ANDROID_ID o un UUID aleatorio. Si el identificador es válido se guarda
     * en las preferencias.
     *
     * @throws SecurityException
     */
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    public static String obtenerIdentificadorDeDispositivo(Context context) throws SecurityException {
        // The stored value is tried first, so the id stays stable across calls. A random UUID is
        // only generated when the serial and ANDROID_ID are both rejected.
        String identificador = null;
        // Primero comprobamos si ya se ha guardado el identificador en las preferencias.
        identificador = Preferencias.identificadorDispositivo(context);

        if(!identificadorDispositivoValido(identificador)){
            identificador = obtenerSerial();
        }

        if(!identificadorDispositivoValido(identificador)){
            identificador = obtenerAndroidID(context);
        }

        if(!identificadorDispositivoValido(identificador)){
            identificador =	obtenerUUID();
        }

        // After the UUID fallback this check always passes, so a value is always saved and reused
        // by later calls.
        if(identificadorDispositivoValido(identificador)){
            Preferencias.guardarIdentificadorDispositivo(context, identificador);
        }

        return identificador;
    }

    @SuppressLint("HardwareIds")
    private static String obtenerSerial() throws SecurityException{
        // From Android O the serial comes from Build.getSerial(), which needs READ_PHONE_STATE and
        // throws SecurityException without it. Older versions read Build.SERIAL.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
    }

    @SuppressLint("HardwareIds")
    private static synchronized String obtenerAndroidID(Context context){
        return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    private static synchronized String obtenerUUID(){
        return UUID.randomUUID().toString();
    }

    private static final String ID_UNKNOWN = "unknown";

    /**
     * Rejects null or blank values, the literal "unknown", and the name of the
     * Settings.Secure.ANDROID_ID key itself.
     */
    public static boolean identificadorDispositivoValido(String identificador){
        return !UtilidadesFormateoDatos.isNullOrWhitespace(identificador) &&
                !ID_UNKNOWN.equals(identificador) &&
                !Settings.Secure.ANDROID_ID.equals(identificador);

    }

}
