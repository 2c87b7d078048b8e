/*
 * Manages the attachments of work orders (OTs). Each attachment is a row reached through
 * OtArchivoDao plus a file in a public Pictures or Documents folder, chosen by the name's
 * extension. guardarArchivo works out the stored name and rejects a name the OT already has. It
 * then inserts the row, which also flags the OT as pending sync, and writes the file, re-encoding
 * images as JPEG. Deletion removes the row and then the local file and its MediaStore entry. The
 * consistency checks compare a row with what is on disk. Instance methods need the Context for the
 * database, cache folders and content resolver.
 */
package com.synefen.app.negocio.modelo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.OtArchivoDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ModeloArchivo {
    private Context context;

    //Propiedades de archivos estaticas auxiliares
    //Extensiones de archivos de imagen
    public static ArrayList<String> EXTENSIONES_ARCHIVO_IMAGEN = new ArrayList<String>(Arrays.asList(".png", ".bmp",
            ".tiff", ".jpg", ".jpeg"));
    /**
     * Camera captures are always stored with this extension, whatever name the user chooses.
     */
    public static String EXTENSION_IMAGEN_JPG = ".jpg";
    /**
     * crearArchivoImagenTemporal gives files this suffix. esArchivoTemporal treats it, or a name
     * with no extension, as a fresh camera capture.
     */
    public static String EXTENSION_ARCHIVO_TEMPORAL = ".tmp";
    public static String PREFIJO_ARCHIVO_IMAGEN = "IMG_";

    //Dirección pública en el dispositivo donde guardar los archivos
    public static String RUTA_IMAGENES_OT_PLUS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .toString() + "/OT Plus/";
    /**
     * Non-image attachments go here. Both paths end in a slash so a bare file name can be
     * appended, and the extension alone decides which folder a name is read from and written to.
     */
    public static String RUTA_DOCUMENTOS_OT_PLUS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            .toString() + "/OT Plus/";

    private static double TAMANO_REFERENCIA_IMAGEN_ = 800.0;

    public ModeloArchivo(Context context) {
        this.context = context;
    }

    /**
     * Cuts at the last dot, so "a.b.jpg" gives "a.b". Null or empty input gives null.
     */
    public static String obtenerNombreArchivoSinExtension(String nombreConExtension) {
        if (!UtilidadesFormateoDatos.isNullOrEmpty(nombreConExtension))
            return nombreConExtension.substring(0, nombreConExtension.lastIndexOf("."));
        else
            return null;
    }

    /**
     * Returns the extension with its dot, taken from the last dot and with its case kept:
     * "foto.JPG" gives ".JPG", and "archivo" gives null.
     */
    public static String obtenerExtensionArchivo(String nombreFichero) {
        if (UtilidadesFormateoDatos.isNullOrEmpty(nombreFichero))
            return null;

        if (nombreFichero.lastIndexOf(".") == -1)
            return null;

        return nombreFichero.substring(nombreFichero.lastIndexOf("."), nombreFichero.length());
    }

    /**
     * The folder depends only on the extension, compared without regard to case: "x.PNG" maps to
     * Pictures, while "x.pdf" or a name with no extension maps to Documents.
     */
    public static String obtenerRutaLocalArchivo(String nombreFichero) {
        return esArchivoImagen(nombreFichero) ? RUTA_IMAGENES_OT_PLUS : RUTA_DOCUMENTOS_OT_PLUS;
    }

    /**
     * Builds IMG_, then idOT passed through formatoDiezDigitos, then _, a yyyy-MM-dd-HHmmss stamp
     * and .jpg. Two calls for the same OT in the same second give the same name, and
     * guardarArchivo then treats the second as a duplicate.
     */
    public static String generarNombreImagenNuevo(Long idOT) {
        return PREFIJO_ARCHIVO_IMAGEN + UtilidadesFormateoDatos.formatoDiezDigitos(idOT) + "_" +
                UtilidadesFormateoDatos.crearStringDeFecha(new Date(), "yyyy-MM-dd-HHmmss") + EXTENSION_IMAGEN_JPG;
    }

    /**
     * Prefixes the file's own name with the formatted OT id and an underscore. A missing file or a
     * blank name gives null.
     */
    public static String generarNombreArchivoExistente(File nuevaImagen, Long ot) {
        if (nuevaImagen == null || UtilidadesFormateoDatos.isNullOrWhitespace(nuevaImagen.getName()))
            return null;

        String nombre = nuevaImagen.getName();
        return UtilidadesFormateoDatos.formatoDiezDigitos(ot) + "_" + nombre;
    }

    //Métodos relacionados con la comprobación de existencia de archivos
    public boolean existeArchivoEnLocal(String nombreFichero) {
        // The path is the folder chosen by extension plus the bare name, checked with
        // existeArchivo's non-empty rule.
        File archivo = new File(obtenerRutaLocalArchivo(nombreFichero) + nombreFichero);

        return existeArchivo(archivo);
    }

    /**
     * True only for an existing regular file of at least one byte, so an empty file left by a
     * failed write counts as missing.
     */
    public boolean existeArchivo(File archivo) {
        return (archivo != null
                && archivo.exists()
                && archivo.isFile()
                && archivo.length() > 0);
    }

    //Métodos relacionados a file
    public File obtenerArchivoLocalExistente(String nombreFichero) {
        // Checks first, so callers get null rather than a File for a missing or empty file.
        if (!existeArchivoEnLocal(nombreFichero))
            return null;

        return new File(obtenerRutaLocalArchivo(nombreFichero) + nombreFichero);
    }

    /**
     * Reads the row matching the OT and name over a new readable connection, which is closed
     * before returning. The DAO fills itself; a null id after the select means no match, and null
     * is returned.
     */
    public OtArchivoDao obtenerArchivoPorIdOtYNombre(String nombreArchivo, Long idOt) {
        SQLiteDatabase db = null;
        BDLocal bdLocal = new BDLocal(context);
        db = bdLocal.getReadableDatabase();
        OtArchivoDao otArchivoDao = DaoAccessor.getFactoryDao().getOtArchivoDao();
        otArchivoDao.selectByIdOtAndNombre(idOt, nombreArchivo, db);
        if (db != null && db.isOpen())
            db.close();
        bdLocal.close();
        if (otArchivoDao.getId() == null)
            return null;
        return otArchivoDao;
    }

    //Métodos para eliminar archivos
    public void eliminarArchivo(OtArchivoDao otArchivoDao){
        // Both name and OT id are needed because the row is addressed by that pair; otherwise
        // nothing is deleted.
        if(otArchivoDao != null && otArchivoDao.getNombre() != null && otArchivoDao.getIdOt() != null)
            eliminarArchivo(otArchivoDao.getNombre(), otArchivoDao.getIdOt());
    }

    /**
     * The database row goes first, then the local file in the folder chosen by the name's
     * extension.
     */
    public void eliminarArchivo(String nombreFichero, Long idOt) {
        eliminarArchivoBD(nombreFichero, idOt);
        eliminarArchivoLocal(nombreFichero);
    }

    public void eliminarArchivoBD(String nombreFichero, Long idOt) {
        GestionDatosOtsBD.eliminarArchivoOt(context, idOt, nombreFichero);
    }

    public void eliminarArchivoLocal(String nombreFichero) {
        // Only files that pass existeArchivo are deleted here, so a zero-length file stays on
        // disk.
        if(existeArchivoEnLocal(nombreFichero)) {
            eliminarArchivoLocal(obtenerArchivoLocalExistente(nombreFichero));
        }
    }

    /**
     * Also deletes the MediaStore image row whose DATA column equals this path, so galleries stop
     * listing it. Failures in either step are swallowed.
     */
    public void eliminarArchivoLocal(File archivo) {
        if (archivo.exists()) {
            try {
                archivo.delete();
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{archivo.getPath()});
            }catch (Exception e){
                //Se ignora el error al eliminar
            }
        }
    }

    //Metodos para guardar en la bd
    public File guardarArchivo(final File nuevoArchivo, String nombreArchivo, String descripcion, Long idOT) {
        File result;
        String nombreArchivoSistema;
        Boolean esArchivoImagen;

        //Verificamos si se trata de una foto que se acaba de sacar o es un archivo desde archivos
        if (esArchivoTemporal(nuevoArchivo)) {
            // A camera capture is always saved as JPEG. With no chosen name it gets
            // generarNombreImagenNuevo; otherwise the chosen name plus .jpg, so "puerta" becomes
            // "puerta.jpg".
            String extension = EXTENSION_IMAGEN_JPG;
            nombreArchivoSistema = UtilidadesFormateoDatos.isNullOrWhitespace(nombreArchivo) ?
                    generarNombreImagenNuevo(idOT) : nombreArchivo + extension;
            esArchivoImagen = true;
        } else {
            // A picked file keeps its own extension: choosing "informe" for "a.pdf" stores
            // "informe.pdf". With no chosen name, the original file name is used as is.
            String extension = obtenerExtensionArchivo(nuevoArchivo.getName());
            nombreArchivoSistema = UtilidadesFormateoDatos.isNullOrWhitespace(nombreArchivo) ?
                    nuevoArchivo.getName() : nombreArchivo + extension;
            // Image status comes from the final name, and it decides both the folder and whether
            // the content is re-encoded.
            esArchivoImagen = esArchivoImagen(nombreArchivoSistema);
        }

        //Verificamos si el archivo existe o no
        if (obtenerArchivoPorIdOtYNombre(nombreArchivoSistema, idOT) != null) {
            // Returns null when this OT already has an attachment with that name, leaving the row
            // and the file untouched.
            result = null;
        } else {
            //Alta en base de datos de archivo
            altaArchivoBD(nombreArchivoSistema, idOT, descripcion);

            //Guardamos local
            if (esArchivoImagen)
                result = crearImagenLocalComprimida(nombreArchivoSistema, nuevoArchivo);
            else
                result = crearArchivoLocal(nombreArchivoSistema, nuevoArchivo);
        }

        // The row is inserted before the file is written, so a failed write returns null but
        // leaves the row without a file.
        return result;
    }

    /**
     * Inserts the attachment row and sets the OT's pending-sync flag to "S" over the same writable
     * connection, then closes it and returns the filled DAO.
     */
    public OtArchivoDao altaArchivoBD(String nombreArchivoSistema, Long ot, String observaciones) {
        SQLiteDatabase db = null;
        BDLocal bdLocal = new BDLocal(context);
        db = bdLocal.getWritableDatabase();
        OtArchivoDao otArchivoDao = DaoAccessor.getFactoryDao().getOtArchivoDao();
        otArchivoDao.setNombre(nombreArchivoSistema);
        otArchivoDao.setIdOt(ot);
        otArchivoDao.setDescripcion(observaciones);
        otArchivoDao.insert(db);

        //Flagueamos la ot como pendiente de sincronizar
        OtDao otDao = DaoAccessor.getFactoryDao().getOtDao();
        // Loads the OT into the DAO before setting the flag, so updateByIdOt works on the loaded
        // record.
        otDao.selectByIdOt(ot, db);
        otDao.setPteSinc("S");
        otDao.updateByIdOt(db);

        if (db != null && db.isOpen())
            db.close();
        bdLocal.close();

        return otArchivoDao;
    }

    /**
     * Editable only when the attachment has no idFichero yet and ServicioOts reports the OT as
     * locked by the current session id.
     */
    public boolean esArchivoModificablePorUsuario(OtArchivoDao otArchivoDao) {
        Boolean otBloqueadaPorMi = ServicioOts.otBloqueadaPorMi(Preferencias.idSesion(context),
                otArchivoDao.getIdOt(), context);

        return esArchivoNuevo(otArchivoDao) && otBloqueadaPorMi;
    }

    /**
     * Null and 0 both count as having no idFichero yet.
     */
    public boolean esArchivoNuevo(OtArchivoDao otArchivoDao) {
        return (otArchivoDao.getIdFichero() == null
                || otArchivoDao.getIdFichero().equals(0L));
    }

    //Métodos auxiliares para comprobar extensión de archivos
    public static boolean esArchivoImagen(String nombreArchivo) {
        // Compares without regard to case, so ".JPG" matches. A name with no extension gives a
        // null extension, which never matches.
        for (String extensionArchivoImagen : EXTENSIONES_ARCHIVO_IMAGEN) {
            if (extensionArchivoImagen.equalsIgnoreCase(obtenerExtensionArchivo(nombreArchivo)))
                return true;
        }

        return false;
    }

    /**
     * Returns null, not false, for a null file or a blank name. A name with no dot, or ending
     * exactly in ".tmp" (case-sensitive), counts as temporary.
     */
    public Boolean esArchivoTemporal(File archivo) {
        if (archivo == null || UtilidadesFormateoDatos.isNullOrWhitespace(archivo.getName()))
            return null;
        String extension = obtenerExtensionArchivo(archivo.getName());
        return (UtilidadesFormateoDatos.isNullOrWhitespace(extension) || EXTENSION_ARCHIVO_TEMPORAL.equals
                (extension));
    }

    //Métodos auxiliares para crear archivos temporales y generar stream del archivo
    public File crearArchivoImagenTemporal() throws IOException {
        // Uses external cache when available, otherwise internal cache, through
        // obtenerCarpetaCache.
        File carpetaTmp = obtenerCarpetaCache();
        // OT id 0 is used only to build the prefix. createTempFile adds random characters plus
        // .tmp, which is what later marks the file as a capture in guardarArchivo.
        String nombreImagen = generarNombreImagenNuevo(0L);

        File archivo = null;

        try {
            archivo = File.createTempFile(
                    nombreImagen,
                    EXTENSION_ARCHIVO_TEMPORAL,
                    carpetaTmp
            );
        } catch (Exception e) {
            // Any failure returns null instead of throwing.
            archivo = null;
        }

        return archivo;
    }

    /**
     * Sizes the buffer from the file length and fills it with one read call. Any IOException
     * yields null.
     */
    private static byte[] getContentFromFile(File archivo) {
        byte[] binaryfile = new byte[(int) archivo.length()];
        try {
            FileInputStream fileInputStream = new FileInputStream(archivo);
            fileInputStream.read(binaryfile);
            fileInputStream.close();
        } catch (IOException e) {
            binaryfile = null;
        }

        return binaryfile;
    }

    /**
     * Resolves the path by extension, like the other lookups. Returns null when nothing exists
     * there.
     */
    public String obtenerBinarioDeArchivo(String nombreFichero) {
        String nombreCompleto = obtenerRutaLocalArchivo(nombreFichero) + nombreFichero;
        File fichero = new File(nombreCompleto);
        if(fichero.exists()) {
            byte[] fileEnByte = getContentFromFile(fichero);
            // Base64.DEFAULT wraps the output into lines, and the String is built with the
            // platform charset.
            fileEnByte = Base64.encode(fileEnByte, Base64.DEFAULT);
            String fileEnCodificacion64 = new String(fileEnByte);
            return fileEnCodificacion64;
        }
        else
            return null;
    }

    public File obtenerCarpetaCache() {
        // External cache can be null when shared storage is unavailable, hence the internal
        // fallback.
        File carpetaCache = context.getExternalCacheDir();
        if (carpetaCache == null)
            carpetaCache = context.getCacheDir();

        return carpetaCache;
    }

    //Métodos auxiliares para crear los archivos en el dispositivo
    public File crearArchivoLocal(String nombreArchivo, File archivoOriginal) {
        File fileDestino = null;

        try {
            // Loads the whole source into memory and hands it to the byte overload. Any failure
            // yields null.
            fileDestino = crearArchivoLocal(nombreArchivo, getContentFromFile(archivoOriginal));
        } catch (Exception e) {
            //No se ha podido guardar adecuadamente
        }

        return fileDestino;
    }

    /**
     * Creates the target folder if needed and overwrites any file with the same name. Returns null
     * if anything throws.
     */
    public File crearArchivoLocal(String nombreArchivo, byte[] binarioArchivo) {
        String nombreCompleto = obtenerRutaLocalArchivo(nombreArchivo) + nombreArchivo;
        File nuevoFichero;

        try {
            File folder = new File(obtenerRutaLocalArchivo(nombreArchivo));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            nuevoFichero = new File(nombreCompleto);
            FileOutputStream stream = new FileOutputStream(nuevoFichero.getAbsolutePath());
            stream.write(binarioArchivo);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            nuevoFichero = null;
        }

        return nuevoFichero;
    }

    @SuppressWarnings("deprecation")
    public File crearImagenLocalComprimida(String nombreArchivo, File imagenOriginal) {
        String nombreCompleto = obtenerRutaLocalArchivo(nombreArchivo) + nombreArchivo;
        String filePath = imagenOriginal.getPath();

        File imagenComprimida;

        try {
            File folder = new File(obtenerRutaLocalArchivo(nombreArchivo));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            imagenComprimida = new File(nombreCompleto);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The whole image is decoded at full size in ARGB_8888, with no downsampling.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

            // JPEG quality comes from the original file's size on disk, not its pixel count. For
            // example, a 12 MB file is encoded at quality 40 and a 3 MB file at 65.
            int factor = factorCompresion(imagenOriginal);
            bitmap.compress(Bitmap.CompressFormat.JPEG, factor, baos);
            FileOutputStream stream = new FileOutputStream(imagenComprimida);
            stream.write(baos.toByteArray());
            stream.flush();
            stream.close();
        } catch (Exception e) {
            // Failures end here and return null, including a null bitmap when the file cannot be
            // decoded.
            imagenComprimida = null;
        }

        return imagenComprimida;
    }

    /**
     * Maps size in MB (1024 × 1024 bytes) to JPEG quality: above 50 gives 5, above 40 gives 10,
     * and so on down to 65 for 5 MB or less. The bounds are exclusive, so exactly 10 MB gives 50.
     */
    private int factorCompresion(File imagenOriginal) {
        long length = imagenOriginal.length();
        Double lengthKBytes = Double.valueOf((length/1024.0));
        Double lengthMBytes = Double.valueOf((lengthKBytes/1024.0));

        int result = 1;
        if (lengthMBytes > 50)
            result = 5;
        else if (lengthMBytes > 40)
            result = 10;
        else if (lengthMBytes > 30)
            result = 20;
        else if (lengthMBytes > Double.valueOf(20))
            result = 30;
        else if (lengthMBytes > Double.valueOf(10))
            result = 40;
        else if (lengthMBytes > Double.valueOf(9))
            result = 50;
        else if (lengthMBytes > Double.valueOf(5))
            result = 60;
        else
            result = 65;

        return result;
    }

    //Métodos relacionados a resolución de incidencias con los archivos de una OT
    public boolean archivoInconsistente(String nombreFichero, Long idOt) {
        // A missing row, or any exception during the lookup, counts as inconsistent.
        try {
            OtArchivoDao otArchivoDao = obtenerArchivoPorIdOtYNombre(nombreFichero, idOt);
            if(otArchivoDao == null)
                throw new Exception();
            return archivoInconsistente(otArchivoDao);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A row handled by inconsistenciaAntiguaVersion is reported as consistent. Otherwise a row is
     * inconsistent when its local file is missing or empty and it has no idFichero yet.
     */
    public boolean archivoInconsistente(OtArchivoDao otArchivoDao) {
        if (inconsistenciaAntiguaVersion(otArchivoDao))
            return false;

        return (!existeArchivoEnLocal(otArchivoDao.getNombre()))
                && esArchivoNuevo(otArchivoDao);
    }

    private Boolean inconsistenciaAntiguaVersion(OtArchivoDao otArchivoDao) {
        try {
            // Treats the stored name as a full path. Returns true when a file exists at that path,
            // after saving it again under the current scheme. Returns false when no file exists
            // there or when anything throws.
            File archivo = new File(otArchivoDao.getNombre());
            String nombreArchivoConExtension = archivo.getName();
            String rutaArchivo = archivo.getPath();
            // When the stored path is not a usable file, the file name is stripped from it to give
            // the folder path, and the original stored path is checked again before going on.
            if (!existeArchivo(new File(rutaArchivo))) {
                //Obtenemos la ruta del archivo sin el nombre de la imagen al final
                String rutaSinNombre = rutaArchivo;
                if (rutaArchivo.contains(nombreArchivoConExtension))
                    rutaSinNombre = rutaSinNombre.replace(nombreArchivoConExtension, "");
                archivo = new File(rutaSinNombre);
                nombreArchivoConExtension = archivo.getName();
                rutaArchivo = archivo.getPath();
                if (!existeArchivo(new File(otArchivoDao.getNombre())))
                    return false;
            }
            // The name without its extension becomes the chosen name, so guardarArchivo stores a
            // copy in the current folders with the old description and OT.
            String nombreReal = nombreArchivoConExtension;
            String observaciones = otArchivoDao.getDescripcion();
            Long idOT = otArchivoDao.getIdOt();

            //Guardamos de nuevo la foto y eliminamos el archivo
            // The old row is removed only when the re-save worked, so a failed copy keeps it.
            if (guardarArchivo(archivo, obtenerNombreArchivoSinExtension(nombreReal), observaciones, idOT) != null)
                eliminarArchivo(otArchivoDao);

            // Returns true whether or not the re-save produced a file.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
