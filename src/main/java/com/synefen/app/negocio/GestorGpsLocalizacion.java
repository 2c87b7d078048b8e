package com.synefen.app.negocio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Posición actual del dispositivo para las coordenadas de fin de una OT.
 */
public class GestorGpsLocalizacion {

	/**
	 * La última posición conocida de los proveedores del LocationManager, o null
	 * si no hay ninguna o falta el permiso de localización.
	 */
	public Location obtenerLocalizacionActual(Context context) {
		if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return null;
		}
		Location mejor = null;
		for (String proveedor : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(proveedor);
			if (location != null && (mejor == null || location.getTime() > mejor.getTime())) {
				mejor = location;
			}
		}
		return mejor;
	}
}
