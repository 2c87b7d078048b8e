/*
 * Keeps one row of FAMA_APP_SESION in memory and moves it between the object and the table. A row
 * is loaded either by its ID key through select or by its ID_SESION value through
 * selectByIdSesion. Both fill the same nine fields, which the getters and setters then expose.
 * insert stores the fields as a new row and records the generated key, while update and delete act
 * on the row named by the id field at call time, so that field must be loaded or set first. The
 * remember-password flag is kept as the text S or N in the table and as a Boolean here.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.SesionDao;

public class SesionSQLiteDao implements SesionDao {

	/**
	 * Table key used by update and delete. A null id produces WHERE ID = null, which matches no
	 * row.
	 */
	Long id;
	Long idSesion;
	String usuario;
	String password;
	Boolean recordarPwd;
	String nombrePersona;
	String idiomaSesion;
	String divisaSesion;
	String zHorariaSesion;
	
	public void select(Long idBuscado, SQLiteDatabase connectionBD) {
		Cursor cursor = connectionBD.rawQuery("SELECT * FROM FAMA_APP_SESION WHERE ID = "+idBuscado,null);
		cursor.moveToFirst();
		// Only a single match fills the fields. Zero rows leave the earlier values untouched.
		if (cursor.getCount() == 1) {
			id = cursor.getLong(cursor.getColumnIndex("ID"));
			idSesion = cursor.getLong(cursor.getColumnIndex("ID_SESION"));
			usuario = cursor.getString(cursor.getColumnIndex("USUARIO"));
			password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
			// Only the exact text S maps to true, and any other stored text maps to false.
			recordarPwd = cursor.getString(cursor.getColumnIndex("RECORDAR_PWD")).equals("S")?true:false;
			nombrePersona = cursor.getString(cursor.getColumnIndex("NOMBRE_PERSONA"));
			idiomaSesion = cursor.getString(cursor.getColumnIndex("IDIOMA_SESION"));
			divisaSesion = cursor.getString(cursor.getColumnIndex("DIVISA_SESION"));
			zHorariaSesion = cursor.getString(cursor.getColumnIndex("Z_HORARIA_SESION"));																					
		}		
		cursor.close();		
	}

	public void insert(SQLiteDatabase connectionBD) {
		ContentValues contenidoConsulta = new ContentValues();
		contenidoConsulta.put("ID_SESION",idSesion);
		contenidoConsulta.put("USUARIO",usuario);
		contenidoConsulta.put("PASSWORD",password);
		// Boolean.TRUE.equals treats a null flag as false, so insert writes N for it.
		contenidoConsulta.put("RECORDAR_PWD",Boolean.TRUE.equals(recordarPwd)?"S":"N");
		contenidoConsulta.put("NOMBRE_PERSONA",nombrePersona);
		contenidoConsulta.put("IDIOMA_SESION",idiomaSesion);
		contenidoConsulta.put("DIVISA_SESION",divisaSesion);
		contenidoConsulta.put("Z_HORARIA_SESION",zHorariaSesion);
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that value is then
		// stored as id.
		Long idInsertado = connectionBD.insert("FAMA_APP_SESION", null, contenidoConsulta);
		this.id = idInsertado;	
	}

	public void update(SQLiteDatabase connectionBD) {		
		String query = "UPDATE FAMA_APP_SESION";
		// Each fragment ends with the comma that separates it from the next column. The last
		// column, Z_HORARIA_SESION, has none because WHERE follows it.
		query += " SET ID_SESION = "+((idSesion == null)?"null, ":idSesion+",");
		query += " USUARIO = "+((usuario != null && !usuario.isEmpty())?DatabaseUtils.sqlEscapeString(usuario)+",":"null, ");
		query += " PASSWORD = "+((password != null && !password.isEmpty())?DatabaseUtils.sqlEscapeString(password)+",":"null, ");
		// Unlike insert, a null flag here writes SQL NULL rather than N. true becomes 'S' and
		// false becomes 'N'.
		query += (recordarPwd != null)?(" RECORDAR_PWD = "+(recordarPwd?"'S":"'N")+"',"):" RECORDAR_PWD = null, ";		
		// Null or empty strings become SQL NULL, so an empty name saved here reads back as null.
		// Other text is quoted by sqlEscapeString.
		query += " NOMBRE_PERSONA = "+((nombrePersona != null && !nombrePersona.isEmpty())?DatabaseUtils.sqlEscapeString(nombrePersona)+",":"null, ");
		query += " IDIOMA_SESION = "+((idiomaSesion != null && !idiomaSesion.isEmpty())?DatabaseUtils.sqlEscapeString(idiomaSesion)+",":"null, ");
		query += " DIVISA_SESION = "+((divisaSesion != null && !divisaSesion.isEmpty())?DatabaseUtils.sqlEscapeString(divisaSesion)+",":"null, ");
		query += " Z_HORARIA_SESION = "+((zHorariaSesion != null && !zHorariaSesion.isEmpty())?DatabaseUtils.sqlEscapeString(zHorariaSesion):"null");
		query += " WHERE ID = "+id;
		connectionBD.execSQL(query);
	}

	public void delete(SQLiteDatabase connectionBD) {
		String query = "DELETE FROM FAMA_APP_SESION WHERE ID = "+id;
		connectionBD.execSQL(query);
	}

	public Long getId() {
		return id;
	}

	public Long getIdSesion() {
		return idSesion;
	}

	public String getNombreUsuario() {
		return usuario;
	}

	public String getPasswordUsuario() {
		return password;
	}

	public Boolean getRecordarPassword() {
		return recordarPwd;
	}

	public String getNombrePersona() {
		return nombrePersona;
	}

	public String getIdiomaSesion() {
		return idiomaSesion;
	}

	public String getDivisaSesion() {
		return divisaSesion;
	}
	
	public String getZonaHorariaSesion(){
		return zHorariaSesion;
	}

	public void setId(Long id) {
		this.id = id;		
	}

	public void setIdSesion(Long idSesion) {
		this.idSesion = idSesion;		
	}

	public void setNombreUsuario(String usuario) {
		this.usuario = usuario;		
	}

	public void setPasswordUsuario(String password) {
		this.password = password;		
	}

	public void setRecordarPassword(Boolean recordarPassword) {
		this.recordarPwd = recordarPassword;		
	}

	public void setNombrePersona(String nombrePersona) {
		this.nombrePersona = nombrePersona;		
	}

	public void setIdiomaSesion(String idiomaSesion) {
		this.idiomaSesion = idiomaSesion;		
	}

	public void setDivisaSesion(String divisaSesion) {
		this.divisaSesion = divisaSesion;		
	}
	
	public void setZonaHorariaSesion(String zHorariaSesion){
		this.zHorariaSesion = zHorariaSesion;
	}
	
	/**
	 * Looks up by ID_SESION instead of the ID key. If two rows share the same ID_SESION, the count
	 * check skips them and no field changes.
	 */
	public void selectByIdSesion(SQLiteDatabase connectionBD, Long idSesionBuscado) {
		Cursor cursor = connectionBD.rawQuery("SELECT * FROM FAMA_APP_SESION WHERE ID_SESION = "+idSesionBuscado, null);
		cursor.moveToFirst();
		if (cursor.getCount() == 1) {
			id = cursor.getLong(cursor.getColumnIndex("ID"));
			idSesion = cursor.getLong(cursor.getColumnIndex("ID_SESION"));
			usuario = cursor.getString(cursor.getColumnIndex("USUARIO"));
			password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
			recordarPwd = cursor.getString(cursor.getColumnIndex("RECORDAR_PWD")).equals("S")?true:false;
			nombrePersona = cursor.getString(cursor.getColumnIndex("NOMBRE_PERSONA"));
			idiomaSesion = cursor.getString(cursor.getColumnIndex("IDIOMA_SESION"));
			divisaSesion = cursor.getString(cursor.getColumnIndex("DIVISA_SESION"));
			zHorariaSesion = cursor.getString(cursor.getColumnIndex("Z_HORARIA_SESION"));								
		}		
		cursor.close();			
	}
}
