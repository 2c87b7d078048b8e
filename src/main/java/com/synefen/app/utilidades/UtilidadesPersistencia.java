/*
 * Reads one column of the current Cursor row by name into a boxed String, Long, Double, Integer or
 * Boolean. Every reader returns null when the cursor is null, the column name is not in the result
 * set, or the stored value is SQL NULL. A null result therefore stays apart from zero or an empty
 * string.
 */
package com.synefen.app.utilidades;

import android.database.Cursor;

public class UtilidadesPersistencia {


	public static String obtenerCampoStringDeCursor(Cursor cursor, String nombreCampo){
		// The && chain stops before any index lookup on a null cursor, and getColumnIndex returns
		// -1 for a name the query did not select.
		return cursor != null && cursor.getColumnIndex(nombreCampo) != -1 && !cursor.isNull(cursor.getColumnIndex(nombreCampo)) ? cursor.getString(cursor.getColumnIndex(nombreCampo)) : null;
	}
	
	public static Long obtenerCampoLongDeCursor(Cursor cursor, String nombreCampo){
		return cursor != null && cursor.getColumnIndex(nombreCampo) != -1 && !cursor.isNull(cursor.getColumnIndex(nombreCampo)) ? cursor.getLong(cursor.getColumnIndex(nombreCampo)) : null;
	}
	
	public static Double obtenerCampoDoubleDeCursor(Cursor cursor, String nombreCampo){
		return cursor != null && cursor.getColumnIndex(nombreCampo) != -1 && !cursor.isNull(cursor.getColumnIndex(nombreCampo)) ? cursor.getDouble(cursor.getColumnIndex(nombreCampo)) : null;
	}
	
	public static Integer obtenerCampoIntDeCursor(Cursor cursor, String nombreCampo){
		return cursor != null && cursor.getColumnIndex(nombreCampo) != -1 && !cursor.isNull(cursor.getColumnIndex(nombreCampo)) ? cursor.getInt(cursor.getColumnIndex(nombreCampo)) : null;
	}

	// "S" -> true, "N" -> false, cualquier otro valor -> null
	public static Boolean obtenerCampoBooleanDeCursor(Cursor cursor, String nombreCampo){
		Boolean campo = null;

		if(cursor != null && cursor.getColumnIndex(nombreCampo) != -1 && !cursor.isNull(cursor.getColumnIndex(nombreCampo))){
			String campoString = cursor.getString(cursor.getColumnIndex(nombreCampo));
			// The match is case-sensitive and untrimmed, so "s" or "S " also give null.
			campo = campoString.equals("S") ? Boolean.TRUE : (campoString.equals("N") ? Boolean.FALSE : null);
		}

		return campo;
	}

	
	
}
