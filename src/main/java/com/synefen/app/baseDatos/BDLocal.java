/*
 * Opens and versions the app's local SQLite database through Android's SQLiteOpenHelper. When no
 * database file exists, onCreate builds the older lowercase tables and the FAMA_APP_* tables,
 * seeds the lookup rows, and then runs only the v3-to-v4 migration, because its CREATE statements
 * already hold the columns the first two migrations add. An existing database at a lower version
 * goes through onUpgrade, which applies every pending migration in ascending order.
 * deleteDatosDeOts empties the work-order tables and leaves users, sessions and lookup rows in
 * place.
 */
package com.synefen.app.baseDatos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDLocal extends SQLiteOpenHelper {

   /**
    * File name the helper opens inside the app's database directory.
    */
   private static final String dbName = "OtMantenimiento";
   /**
    * The helper compares this with the version stored in the file and calls onUpgrade when the
    * file's version is lower; raising it needs a new migration method and a matching if in
    * onUpgrade.
    */
   private static final int dbVersion = 4;

    /**
     * A null cursor factory gives the default cursors; the file is only opened or created on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public BDLocal(Context context) {
        super(context, dbName, null, dbVersion);
    }

    /**
     * Runs once, on the first open of a missing database file, inside the helper's transaction, so
     * a failing statement rolls the whole creation back. Tables must be created before the INSERTs
     * below. SQLite accepts a FOREIGN KEY that names a table created further down, such as
     * FAMA_APP_USUARIO, because references are only checked on writes and only while foreign-key
     * enforcement is on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {              
		// Creo las tablas definitivas		 
            
		db.execSQL("CREATE TABLE otMantenimiento (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                 "numero TEXT, tipo TEXT, asunto TEXT, fechaHoraIniPrev TEXT, " +
                                                 "fechaHoraFinPrev TEXT, fechaHoraIniReal TEXT, fechaHoraFinReal TEXT, " +
                                                 "prioridad TEXT, inmueble TEXT, familia TEXT, equipo TEXT, descripTareas TEXT, " +
                                                 "contacto TEXT, foto TEXT, documentos TEXT, tecnicos TEXT, " +
                                                 "materiales TEXT, estado TEXT, fechaHoraInicioMillisec INTEGER, " +
                                                 "fechaHoraFinMillisec INTEGER, leido INTEGER, latitud TEXT, longitud TEXT)");
		
		// Both tables hold just an autoincrement id and a name, filled with the sample rows
		// further down.
		db.execSQL("CREATE TABLE tecnicos (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT)");
		db.execSQL("CREATE TABLE materiales (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT)");
		
		// Links a work-order number held as text to a technician id and a REAL hour count; ids
		// here are set by the caller or by SQLite's rowid, with no AUTOINCREMENT.
		db.execSQL("CREATE TABLE horasOt (id INTEGER PRIMARY KEY, numOT TEXT, idTecnico INTEGER, horas REAL)");
		db.execSQL("CREATE TABLE materialesOt (id INTEGER PRIMARY KEY, numOT TEXT, idMat INTEGER, cantidad INTEGER)");
                // mensajes de las OTs
		db.execSQL("CREATE TABLE mensajes (id INTEGER PRIMARY KEY, numOT TEXT, fecha TEXT, usuario TEXT, msg TEXT)");
        //tabla propiedades
        db.execSQL("CREATE TABLE propiedades (id INTEGER PRIMARY KEY AUTOINCREMENT, usuario TEXT, password TEXT, idioma TEXT, url TEXT)");
        /* Tabla para almacenar los datos de los resumenes diarios */
        db.execSQL("CREATE TABLE resumDia (id INTEGER PRIMARY KEY AUTOINCREMENT, dia TEXT, realizadas INTEGER, pendientes INTEGER)");
       
              // Tablas de la aplicación nueva 
        db.execSQL("CREATE TABLE FAMA_APP_CONSTANTE (ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT NOT NULL, VALOR TEXT NULL, DESCRIPCION TEXT NULL)");

        // UNIQUE on both ID_SESION and ID_USUARIO allows at most one row per user, so a second
        // plain insert for the same user fails. The CHECK limits RECORDAR_PWD to 'S' or 'N'.
        db.execSQL("CREATE TABLE FAMA_APP_SESION (ID INTEGER PRIMARY KEY AUTOINCREMENT, ID_SESION INTEGER UNIQUE NOT NULL,"
                    + "ID_USUARIO INTEGER UNIQUE NOT NULL ,USUARIO TEXT NOT NULL,"
                    + "PASSWORD TEXT NOT NULL, RECORDAR_PWD TEXT CHECK (RECORDAR_PWD IN ('S','N')) NOT NULL, "
                    + "NOMBRE_PERSONA TEXT NULL, IDIOMA_SESION TEXT NOT NULL, DIVISA_SESION TEXT NULL,Z_HORARIA_SESION TEXT NULL)");

        db.execSQL("CREATE TABLE FAMA_APP_ESTADO_OT (ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT NOT NULL, DESCRIPCION TEXT NULL)");
        
        db.execSQL("CREATE TABLE FAMA_APP_CATEGORIA_SOLICITUD_OT(ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT NOT NULL, DESCRIPCION TEXT NULL)");
        
        // ID_CATEGORIA_SOLICITUD_OT has no declared type, so SQLite stores each value with the
        // type it was inserted with, here the integers 1 to 3.
        db.execSQL("CREATE TABLE FAMA_APP_TIPO_OT (ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT NOT NULL, DESCRIPCION TEXT NULL, ID_CATEGORIA_SOLICITUD_OT NOT NULL)");
        
        // In the seeded rows REFERENCIA holds the short code such as P1 and DESCRIPCION holds an
        // image file name.
        db.execSQL("CREATE TABLE FAMA_APP_PRIORIDAD(ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT NOT NULL,REFERENCIA TEXT NOT NULL ,DESCRIPCION TEXT NULL)");

        // UNIQUE(ID_OT) is what lets the child tables below reference FAMA_APP_OT(ID_OT) rather
        // than the local ID, since SQLite needs a parent key to be a primary key or unique. Dates
        // are NUMERIC columns. This statement already holds DATOS_OBJETOS_OPERACIONES,
        // SERVICIO_TIPO, COMENTARIOS_GESTOR and ZONA, which is why onCreate skips the v1 and v2
        // migrations.
        db.execSQL("CREATE TABLE FAMA_APP_OT (ID INTEGER PRIMARY KEY AUTOINCREMENT, PTE_SINC TEXT NOT NULL, "
                + "LEIDA TEXT NOT NULL, F_ULTIMA_SINC NUMERIC NOT NULL, ID_OT INTEGER NOT NULL, APP_SESION_BLOQ INTEGER," 
                + "ASUNTO TEXT NOT NULL, ID_TIPO_OT INTEGER NOT NULL, PRIORIDAD TEXT, "
                + "ID_ESTADO_OT INTEGER NOT NULL, PROVEEDOR TEXT NOT NULL, COMENTARIOS_TECNICO TEXT, OBSERVACIONES TEXT,"
                + "ID_GRUPO_GESTOR INTEGER NOT NULL, GRUPO_GESTOR TEXT NOT NULL, ID_USUARIO_GESTOR_RESPONSABLE INTEGER, "
                + "ID_GRUPO_TECNICOS INTEGER NOT NULL, GRUPO_TECNICOS TEXT NOT NULL, ID_USUARIO_RESPONSABLE_GT INTEGER NOT NULL, "
                + "ID_OPERARIO INTEGER, OPERARIO TEXT, ID_USUARIO_OPERARIO INTEGER, "
                + "ESPACIO_NOMBRE TEXT NOT NULL, ESPACIO_REF TEXT NOT NULL, ESPACIO_SUBESPACIO TEXT,"
                + " ESPACIO_DIRECCION TEXT , ESPACIO_X REAL, ESPACIO_Y REAL, "
                + "CONTACTO_NOMBRE TEXT, CONTACTO_TELEFONO TEXT, CONTACTO_EMAIL TEXT,"
                + " FAMILIA TEXT, EQUIPO TEXT,"
                + "FECHA_CREACION NUMERIC NOT NULL ,FECHA_INICIO_PREVISTA NUMERIC, FECHA_FIN_PREVISTA NUMERIC, "
                + "F_REAL_INICIO NUMERIC, F_REAL_FIN NUMERIC, GAMA TEXT, X_FIN REAL, Y_FIN REAL, TIEMPO_REAL NUMERIC,"
                + " COMENTARIOS_RESPONSABLE TEXT , DESCRIPCION_TAREAS TEXT, DATOS_OBJETOS_OPERACIONES TEXT, "
                + "SERVICIO_TIPO TEXT, COMENTARIOS_GESTOR TEXT, ZONA TEXT ,"
                + "UNIQUE(ID_OT), FOREIGN KEY(ID_TIPO_OT) REFERENCES FAMA_APP_TIPO_OT(ID), " +
                "FOREIGN KEY(ID_ESTADO_OT) REFERENCES FAMA_APP_ESTADO_OT(ID)"
                + ", FOREIGN KEY(ID_USUARIO_GESTOR_RESPONSABLE) REFERENCES FAMA_APP_USUARIO(ID_USUARIO)"
                + ", FOREIGN KEY(ID_USUARIO_RESPONSABLE_GT) REFERENCES FAMA_APP_USUARIO(ID_USUARIO), "
                + "FOREIGN KEY(ID_USUARIO_OPERARIO) REFERENCES FAMA_APP_USUARIO(ID_USUARIO))");
        
        // UNIQUE(ID_OT, PATH) rejects attaching the same path twice to one work order; ON DELETE
        // CASCADE removes the rows when their FAMA_APP_OT row is deleted while enforcement is on.
        db.execSQL("CREATE TABLE FAMA_APP_OT_ARCHIVO(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ID_FICHERO INTEGER ,ID_OT INTEGER NOT NULL, "
                + "PATH TEXT, DESCRIPCION TEXT,UNIQUE(ID_OT, PATH),"
                + "FOREIGN KEY(ID_OT) REFERENCES FAMA_APP_OT(ID_OT) ON DELETE CASCADE)");
        
        // ID_OT here is nullable and carries no foreign key, so a message can exist without a work
        // order and deleteDatosDeOts leaves these rows alone. LEIDO must be 'S' or 'N'.
        db.execSQL("CREATE TABLE FAMA_APP_MENSAJE (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ID_FICHERO INTEGER ,ID_OT INTEGER,"
                + "ID_USUARIO_EMISOR INTEGER ,ID_USUARIO_DESTINO INTEGER, ID_GRUPO_DESTINO INTEGER, DESCRIPCION TEXT, FECHA_ENVIO NUMERIC NOT NULL,"
                + " FECHA_LECTURA NUMERIC, LEIDO TEXT CHECK (LEIDO IN ('S','N')) NOT NULL, "
                + "FOREIGN KEY(ID_USUARIO_EMISOR) REFERENCES FAMA_APP_USUARIO(ID_USUARIO)"
                + ",FOREIGN KEY(ID_USUARIO_DESTINO) REFERENCES FAMA_APP_USUARIO(ID_USUARIO))");

        // Declares no primary key, so rows are told apart only by SQLite's implicit rowid and
        // repeated ID_OPERARIO values are accepted.
        db.execSQL("CREATE TABLE FAMA_APP_OPERARIO (ID_OPERARIO INTEGER, REFERENCIA TEXT, "
                + "NOMBRE TEXT, ID_CATEGORIA INTEGER, ID_USUARIO INTEGER, "
                + "ID_GRUPO_TECNICOS INTEGER, NOMBRE_GRUPO_TECNICOS TEXT, "
                + "ID_USUARIO_TECNICO_RESPONSABLE INTEGER, "
                + "FOREIGN KEY(ID_USUARIO) REFERENCES FAMA_APP_USUARIO(ID_USUARIO), "
                + "FOREIGN KEY(ID_USUARIO_TECNICO_RESPONSABLE) REFERENCES FAMA_APP_USUARIO(ID_USUARIO))");
        
        // One row per operator entry on a work order, with a date and TIEMPO_REAL; the rows go
        // with their work order through the cascade.
        db.execSQL("CREATE TABLE FAMA_APP_OT_OPERARIO (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ID_OPERARIO INTEGER NOT NULL, ID_OT INTEGER NOT NULL, "
                + "FECHA NUMERIC, DESCRIPCION TEXT, ID_CATEGORIA INTEGER,"
                + " TIEMPO_REAL NUMERIC, "
                + "FOREIGN KEY(ID_OT) REFERENCES FAMA_APP_OT(ID_OT) ON DELETE CASCADE, "
                + "FOREIGN KEY(ID_OPERARIO) REFERENCES FAMA_APP_OPERARIO(ID_OPERARIO))");
        
        // UNIQUE(ID_USUARIO) makes this column the parent key that every REFERENCES
        // FAMA_APP_USUARIO(ID_USUARIO) above points at.
        db.execSQL("CREATE TABLE FAMA_APP_USUARIO (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ID_USUARIO INTEGER NOT NULL, NOMBRE TEXT NOT NULL," 
                + "SIGLAS TEXT NULL "
                + ",UNIQUE(ID_USUARIO))");

        // No AUTOINCREMENT: ids are given explicitly by the seed rows, which leave a gap between 3
        // and 10.
        db.execSQL("CREATE TABLE FAMA_APP_TRAZA_TIPO(ID INTEGER PRIMARY KEY, "
                + "NOMBRE TEXT NOT NULL)");
        
        // The local ID is separate from ID_OT_TRAZA; each entry must name a work order, a user, a
        // trace type and a state, and it is removed with its work order by the cascade.
        db.execSQL("CREATE TABLE FAMA_APP_OT_TRAZA(ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ID_OT_TRAZA INTEGER, "
                + "ID_OT INTEGER NOT NULL, "
                + "ID_USUARIO INTEGER NOT NULL, ID_TRAZA_TIPO INTEGER NOT NULL, "
                + "ID_ESTADO_OT INTEGER NOT NULL, FECHA_MOVIMIENTO NUMERIC NOT NULL, "
                + "FECHA_EFECTO NUMERIC, SUBTIPO TEXT, OBSERVACIONES TEXT, "
                + "FOREIGN KEY(ID_OT) REFERENCES FAMA_APP_OT(ID_OT) ON DELETE CASCADE, "
                + "FOREIGN KEY(ID_USUARIO) REFERENCES FAMA_APP_USUARIO(ID_USUARIO), "
                + "FOREIGN KEY(ID_TRAZA_TIPO) REFERENCES FAMA_APP_TRAZA_TIPO(ID), "
                + "FOREIGN KEY(ID_ESTADO_OT) REFERENCES FAMA_APP_ESTADO_OT(ID))");

        // ID_TAREA has no type, so it is not an alias of the rowid, and NOT NULL is needed because
        // SQLite otherwise allows NULL in such a primary key. The CHECK on REQUIERE_LECTURA also
        // lets NULL through.
        db.execSQL("CREATE TABLE FAMA_APP_OT_TAREA(ID_TAREA PRIMARY KEY NOT NULL,"
                + " ID_OT INTEGER NOT NULL, UNIDAD_MEDIDA TEXT, "
                + "NOMBRE TEXT NOT NULL, REQUIERE_LECTURA CHECK (REQUIERE_LECTURA IN ('S','N')), VALOR_LECTURA REAL, "
                + "MINIMO REAL, MAXIMO REAL, NORMATIVA TEXT, ELEMENTO TEXT, ORDEN INTEGER, "
                + "FOREIGN KEY(ID_OT) REFERENCES FAMA_APP_OT(ID_OT) ON DELETE CASCADE)");


		// Introduzco datos dummy en las tablas
		
		db.execSQL("INSERT INTO tecnicos (nombre) VALUES('John')");
		// The tecnicos rows take AUTOINCREMENT ids in insertion order, starting at 1 in the new
		// table.
		db.execSQL("INSERT INTO tecnicos (nombre) VALUES('John')");		
		db.execSQL("INSERT INTO tecnicos (nombre) VALUES('Bill')");		
		db.execSQL("INSERT INTO tecnicos (nombre) VALUES('Han')");		
		db.execSQL("INSERT INTO tecnicos (nombre) VALUES('Ezequiel')");		
		db.execSQL("INSERT INTO tecnicos (nombre) VALUES('Vito')");		
		db.execSQL("INSERT INTO tecnicos (nombre) VALUES('Pablo')");
		
		// Sample materials; in the empty table they get ids 1 to 4 in this order.
		db.execSQL("INSERT INTO materiales (nombre) VALUES('cojinete')");
		db.execSQL("INSERT INTO materiales (nombre) VALUES('cubo')");
		db.execSQL("INSERT INTO materiales (nombre) VALUES('fregona')");
		db.execSQL("INSERT INTO materiales (nombre) VALUES('gomilla')");

        // Ids are explicit, so insertion order does not matter: P0 ends up with id 6 and P4 with
        // id 4.
        db.execSQL("INSERT INTO FAMA_APP_PRIORIDAD(ID, NOMBRE,REFERENCIA,DESCRIPCION) VALUES(1, 'P1 Impacto de Salud o Seguridad - paraliza', 'P1', 'prioridad_alta.png')");
        db.execSQL("INSERT INTO FAMA_APP_PRIORIDAD(ID, NOMBRE,REFERENCIA,DESCRIPCION) VALUES(2, 'P2 Impacto de Salud o Seguridad - no paraliza', 'P2', 'prioridad_media.png')");
        db.execSQL("INSERT INTO FAMA_APP_PRIORIDAD(ID, NOMBRE,REFERENCIA,DESCRIPCION) VALUES(3, 'P3 Afecta a operación - no paraliza', 'P3', 'prioridad_baja.png')");
        db.execSQL("INSERT INTO FAMA_APP_PRIORIDAD(ID, NOMBRE,REFERENCIA,DESCRIPCION) VALUES(6, 'P0 Actuación programada','P0','prioridad_baja.png')");
        db.execSQL("INSERT INTO FAMA_APP_PRIORIDAD(ID, NOMBRE,REFERENCIA,DESCRIPCION) VALUES(5, 'P5 Impacto Estético','P5','prioridad_admin.png')");
        db.execSQL("INSERT INTO FAMA_APP_PRIORIDAD(ID, NOMBRE,REFERENCIA,DESCRIPCION) VALUES(4, 'P4 Impacto Menor','P4','prioridad_baja.png')");

        // Category values 1, 2 and 3 are stored as plain numbers, and the category table gets no
        // rows here.
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(1, 'Correctiva','',1)");
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(2, 'Servicio bajo contrato','',3)");
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(3, 'Tarea interna','',3)");
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(4, 'Servicio bajo pedido','',3)");
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(5, 'Tarea programada','',2)");
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(6, 'Petición presupuesto','',3)");
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(7, 'Tarea planificada','',3)");
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(8, 'Pedido Materiales/Repuestos','',3)");
        // Because ID uses AUTOINCREMENT, a later insert without an explicit ID would get 3000001,
        // one past the largest id used.
        db.execSQL("INSERT INTO FAMA_APP_TIPO_OT(ID, NOMBRE, DESCRIPCION, ID_CATEGORIA_SOLICITUD_OT) VALUES(3000000, 'Vehículo','',3)");
        
        // Ids 1 to 7 are the values that FAMA_APP_OT.ID_ESTADO_OT and
        // FAMA_APP_OT_TRAZA.ID_ESTADO_OT refer to.
        db.execSQL("INSERT INTO FAMA_APP_ESTADO_OT(ID, NOMBRE, DESCRIPCION) VALUES(1, 'Pendiente','')");
        db.execSQL("INSERT INTO FAMA_APP_ESTADO_OT(ID, NOMBRE, DESCRIPCION) VALUES(2, 'En ejecución','')");
        db.execSQL("INSERT INTO FAMA_APP_ESTADO_OT(ID, NOMBRE, DESCRIPCION) VALUES(3, 'Parada','')");
        db.execSQL("INSERT INTO FAMA_APP_ESTADO_OT(ID, NOMBRE, DESCRIPCION) VALUES(4, 'Finalizada','')");
        db.execSQL("INSERT INTO FAMA_APP_ESTADO_OT(ID, NOMBRE, DESCRIPCION) VALUES(5, 'Anulada','')");
        db.execSQL("INSERT INTO FAMA_APP_ESTADO_OT(ID, NOMBRE, DESCRIPCION) VALUES(6, 'Cerrada','')");
        db.execSQL("INSERT INTO FAMA_APP_ESTADO_OT(ID, NOMBRE, DESCRIPCION) VALUES(7, 'En elaboración','Estado de borrador de una OT solo visible por los gestores')");
        
        // Explicit trace-type ids that FAMA_APP_OT_TRAZA.ID_TRAZA_TIPO refers to.
        db.execSQL("INSERT INTO FAMA_APP_TRAZA_TIPO(ID, NOMBRE) VALUES (1, 'Cambio Estado')");
        db.execSQL("INSERT INTO FAMA_APP_TRAZA_TIPO(ID, NOMBRE) VALUES (2, 'Gestión de flujo/Autorización')");
        db.execSQL("INSERT INTO FAMA_APP_TRAZA_TIPO(ID, NOMBRE) VALUES (3, 'Anotación')");
        db.execSQL("INSERT INTO FAMA_APP_TRAZA_TIPO(ID, NOMBRE) VALUES (10, 'Cambio Gr.Gestor')");
        db.execSQL("INSERT INTO FAMA_APP_TRAZA_TIPO(ID, NOMBRE) VALUES (11, 'Cambio Responsable')");
        db.execSQL("INSERT INTO FAMA_APP_TRAZA_TIPO(ID, NOMBRE) VALUES (12, 'Cambio Tecnico App')");

        // De ultima versión a traves de migración actualizo la versión
         migrar_v3_a_v4(db);
   }

    /**
     * Each check is a separate if with no else, so every step above the stored version runs in
     * ascending order inside the helper's transaction. From version 1, all three run; from 2, only
     * v2-to-v3 and v3-to-v4. versionNueva is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionVieja, int versionNueva) {
        if(versionVieja < 2) {
            migrar_v1_a_v2(db);
        }
        if(versionVieja < 3) {
            migrar_v2_a_v3(db);
        }
        if(versionVieja < 4) {
            migrar_v3_a_v4(db);
        }
    }
    
    /**
     * Only safe from onUpgrade: ALTER TABLE ADD COLUMN fails when the column already exists, as it
     * does in the onCreate schema.
     */
    private void migrar_v1_a_v2(SQLiteDatabase db){       
        db.execSQL("ALTER TABLE FAMA_APP_OT ADD COLUMN DATOS_OBJETOS_OPERACIONES TEXT");
    }
    
    /**
     * Adds the columns that the onCreate FAMA_APP_OT and FAMA_APP_OT_TAREA statements already
     * contain; existing rows get NULL in each new column.
     */
    private void migrar_v2_a_v3(SQLiteDatabase db){
        db.execSQL("ALTER TABLE FAMA_APP_OT ADD COLUMN SERVICIO_TIPO TEXT");
        db.execSQL("ALTER TABLE FAMA_APP_OT ADD COLUMN COMENTARIOS_GESTOR TEXT");
        db.execSQL("ALTER TABLE FAMA_APP_OT ADD COLUMN ZONA TEXT");
        db.execSQL("ALTER TABLE FAMA_APP_OT_TAREA ADD COLUMN ORDEN INTEGER");
    }
    
    /**
     * Called from both onCreate and onUpgrade, so it must stay valid against the onCreate schema,
     * which lacks these columns. Table names in SQLite are case-insensitive, so fama_app_ot_tarea
     * is the FAMA_APP_OT_TAREA table.
     */
    private void migrar_v3_a_v4(SQLiteDatabase db) {
        // The tab characters are only whitespace in the SQL; id INTEGER PRIMARY KEY is an alias of
        // the rowid, and the table gets no seed rows.
        db.execSQL("CREATE TABLE fama_app_ot_tarea_realizacion ("
                + "id \t\t\tINTEGER PRIMARY KEY,"
                + "nombre \t\tTEXT NOT NULL,"
                + "referencia \tTEXT NOT NULL,"
                + "descripcion \tTEXT)");
        // SQLite allows a REFERENCES clause in ADD COLUMN because the new column has no default
        // other than NULL; existing task rows start with NULL.
        db.execSQL("ALTER TABLE fama_app_ot_tarea ADD COLUMN id_ot_tarea_realizacion INTEGER REFERENCES fama_app_ot_tarea_realizacion(id)");
        db.execSQL("ALTER TABLE fama_app_ot_tarea ADD COLUMN realizada TEXT");
        db.execSQL("ALTER TABLE fama_app_ot ADD COLUMN rutinaria TEXT");
        db.execSQL("ALTER TABLE fama_app_ot_tarea ADD COLUMN observaciones TEXT");
    }

    /**
     * Deletes rows, not tables, and empties fama_app_ot_tarea before
     * fama_app_ot_tarea_realizacion, which its new column references. No explicit transaction
     * wraps the deletes, so each commits on its own.
     */
    public void deleteDatosDeOts() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("FAMA_APP_OT_TAREA", null, null);
        db.delete("FAMA_APP_OT_TRAZA", null, null);
        db.delete("FAMA_APP_OT_ARCHIVO", null, null);
        db.delete("FAMA_APP_OT_OPERARIO", null, null);
        db.delete("fama_app_ot_tarea_realizacion", null, null);
        db.delete("FAMA_APP_OT", null, null);

        // Closes the connection the helper caches; a later getReadableDatabase or
        // getWritableDatabase call opens it again.
        db.close();
    }
    
}
