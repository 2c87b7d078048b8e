package com.synefen.app.negocio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.synefen.app.negocio.modelo.ModeloArchivo;

/**
 * Acceso a los ficheros que devuelven los selectores de fotos y documentos.
 */
public class GestorFicheros {

	/**
	 * Ruta legible del fichero de la Uri: la ruta de una Uri de fichero, o, para
	 * una Uri de contenido, una copia de su contenido en la carpeta de caché de la
	 * aplicación con el nombre que muestra el proveedor.
	 */
	public static String getRealPath(Context context, Uri uri) throws IOException {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		String nombre = uri.getLastPathSegment();
		Cursor cursor = resolver.query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				nombre = cursor.getString(0);
			}
			cursor.close();
		}
		File copia = new File(new ModeloArchivo(context).obtenerCarpetaCache(), new File(nombre).getName());
		InputStream entrada = resolver.openInputStream(uri);
		OutputStream salida = new FileOutputStream(copia);
		try {
			byte[] buffer = new byte[8192];
			int leidos;
			while ((leidos = entrada.read(buffer)) != -1) {
				salida.write(buffer, 0, leidos);
			}
		} finally {
			entrada.close();
			salida.close();
		}
		return copia.getAbsolutePath();
	}
}
