package com.synefen.app.baseDatos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.dao.DaoAccessor;
import com.synefen.app.dao.FactoryDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.objetos.GrupoTecnicos;
import com.synefen.app.utilidades.OtsNoHora;
import com.synefen.app.utilidades.UtilidadesPersistencia;
import com.synefen.app.utilidades.UtilsDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class ControladoraDatosBD {
	/**
	 * This field is static, so each new instance replaces the context that every instance uses
	 * when it creates a BDLocal inside a method.
	 */
	private static Context ctx;
	private BDLocal cbd = null;
	
	public ControladoraDatosBD(Context ctx){
		this.ctx = ctx;
		cbd = new BDLocal(this.ctx);
	}
	
	//Buscamos todas las OTs guardadas para borrar las que habian sido borradas del server
	public void actualizaOtsBorradas(ArrayList<String> supressOtsId) {
		
		FactoryDao factoryDao = DaoAccessor.getFactoryDao();
		BDLocal cbd = new BDLocal(ctx);
		SQLiteDatabase db = cbd.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT ID_OT FROM FAMA_APP_OT", null);
		
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
			//Si no contiene una OT borrala
			if(!supressOtsId.contains(cursor.getString(cursor.getColumnIndex("ID_OT")))) {
				OtDao otDao = factoryDao.getOtDao();
				// The row is loaded into the DAO just before delete is called, on the same
				// database handle.
				otDao.selectByIdOt(Long.valueOf(cursor.getString(cursor.getColumnIndex("ID_OT"))),db);
				otDao.delete(db);
			}
		}
		cursor.close();
		db.close();
	}
	
	//Si existe devuelve true, si no devuelve false
	public boolean existeOt(Long idOt) {
		String strSQL = "SELECT 1 FROM FAMA_APP_OT WHERE ID_OT = " + idOt;

		SQLiteDatabase db = cbd.getReadableDatabase();
		// Obtenemos el resultado
		Cursor cursor = db.rawQuery(strSQL, null);

		cursor.moveToFirst();

		Boolean existe;
		// The query returns one row per matching OT, so true needs exactly one row. A duplicated
		// ID_OT reads as not existing.
		if (cursor.getCount() == 1) {
			existe = true;
		} else {
			existe = false;
		}
		cursor.close();
		db.close();
		return existe;
	}
	
	//Construyo el sql parcial con los filtros que se encuentran en el objeto enviado por el usuario
	private String construirSqlFiltrosOt(HashMap<String, String> parametros, List<String> argumentos) {
		String result = "";
		if (parametros != null) {
			// Espacio
			String valor = parametros.get("espacio");
			if (valor != null && !valor.isEmpty()) {
				// Both sides are trimmed, uppercased and stripped of the same fifteen accented
				// capitals before LIKE, so a search for "unico" matches a stored "DESPACHO ÚNICO".
				// The SQL and Java replacement lists must stay in step.
				result += " AND REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(TRIM(OT.ESPACIO_NOMBRE)),'Á','A'),'É','E'),'Í','I'),'Ó','O'),'Ú','U'),'À','A'),'È','E'),'Ì','I'),'Ò','O'),'Ù','U'),'Ä','A'),'Ë','E'),'Ï','I'),'Ö','O'),'Ü','U')";
				// Single quotes are doubled because the value is written into the SQL literal
				// instead of being bound. The surrounding % make it a substring match.
				result += "LIKE '%"
						+ valor.trim().toUpperCase().replace('Á', 'A').replace('É', 'E').replace('Í', 'I').replace('Ó', 'O').replace('Ú', 'U').replace('À', 'A').replace('È', 'E').replace('Ì', 'I').replace('Ò', 'O').replace('Ù', 'U').replace('Ä', 'A').replace('Ë', 'E').replace('Ï', 'I').replace('Ö', 'O').replace('Ü', 'U').replace("'", "''") + "%'";
			}
			// Asunto
			valor = parametros.get("asunto");
			if (valor != null && !valor.isEmpty()) {
				result += " AND REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(TRIM(OT.ASUNTO)),'Á','A'),'É','E'),'Í','I'),'Ó','O'),'Ú','U'),'À','A'),'È','E'),'Ì','I'),'Ò','O'),'Ù','U'),'Ä','A'),'Ë','E'),'Ï','I'),'Ö','O'),'Ü','U')";
				result += "LIKE '%" + valor.trim().toUpperCase().replace('Á','A').replace('É','E').replace('Í','I').replace('Ó','O').replace('Ú','U').replace('À','A').replace('È','E').replace('Ì','I').replace('Ò','O').replace('Ù','U').replace('Ä','A').replace('Ë','E').replace('Ï','I').replace('Ö','O').replace('Ü','U').replace("'", "''") + "%'";
			}
			// Tipo OT
			valor = parametros.get("tipoOt");
			if (valor != null && !valor.isEmpty()) {
				StringBuilder marcadores = new StringBuilder();
				// Each comma-separated id becomes one placeholder, so "2, 5" yields two with the
				// trimmed arguments "2" and "5". The column has no type and holds integers, so the
				// bound text is cast or it would never be equal.
				for (String tipo : valor.split(",")) {
					if (marcadores.length() > 0) {
						marcadores.append(",");
					}
					marcadores.append("CAST(? AS INTEGER)");
					// Every "?" added here and below gets its value appended to argumentos in the
					// same order, and rawQuery binds them by position. A new filter must add its
					// placeholder and its argument together, and the filters must keep their
					// order.
					argumentos.add(tipo.trim());
				}
				result += " AND (TIPO.ID_CATEGORIA_SOLICITUD_OT in (" + marcadores
						+ ")";
				// When the text contains the character 1 anywhere, rows whose type has no category
				// are kept as well, including OTs with no matching type row.
				if (valor.contains("1")) {
					result += " OR TIPO.ID_CATEGORIA_SOLICITUD_OT IS NULL";
				}
				result += ")";
			}
			// Prioridad
			valor = parametros.get("prioridad");
			if (valor != null && !valor.isEmpty()) {
				result += " AND REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(TRIM(OT.PRIORIDAD)),'Á','A'),'É','E'),'Í','I'),'Ó','O'),'Ú','U'),'À','A'),'È','E'),'Ì','I'),'Ò','O'),'Ù','U'),'Ä','A'),'Ë','E'),'Ï','I'),'Ö','O'),'Ü','U')";
				result += "LIKE '%"
						+ valor.trim().toUpperCase().replace('Á', 'A').replace('É', 'E').replace('Í', 'I').replace('Ó', 'O').replace('Ú', 'U').replace('À', 'A').replace('È', 'E').replace('Ì', 'I').replace('Ò', 'O').replace('Ù', 'U').replace('Ä', 'A').replace('Ë', 'E').replace('Ï', 'I').replace('Ö', 'O').replace('Ü', 'U').replace("'", "''") + "%'";
			}
			// Fecha inicio prevista - Desde
			valor = parametros.get("fechaInicioPrevistaDesde");
			if (valor != null && !valor.isEmpty()) {
				// The effective date is FECHA_INICIO_PREVISTA unless it is NULL or 0, in which
				// case FECHA_CREACION is used. Both hold milliseconds, so they are divided by 1000
				// for 'unixepoch', shifted to local time and printed as yyyyMMdd. That text sorts
				// in calendar order against the output of transformarFormatoFecha.
				result += " AND strftime('%Y%m%d',(ifnull(nullif(OT.FECHA_INICIO_PREVISTA,0) ,OT.FECHA_CREACION))/1000, 'unixepoch','localtime') >= ?";
				argumentos.add(transformarFormatoFecha(valor));
			}
			// Fecha inicio prevista - Hasta
			valor = parametros.get("fechaInicioPrevistaHasta");
			if (valor != null && !valor.isEmpty()) {
				result += " AND strftime('%Y%m%d',(ifnull(nullif(OT.FECHA_INICIO_PREVISTA,0) ,OT.FECHA_CREACION))/1000, 'unixepoch','localtime') <= ?";
				argumentos.add(transformarFormatoFecha(valor));
			}
			// Rutinaria
			valor = parametros.get("rutinaria");
			if (valor != null && !valor.isEmpty()) {
				result += " AND OT.rutinaria = ? ";
				argumentos.add(valor);
			}
		}
		return result;
	}
	
	//Hago el formato de fecha y le paso una fecha dd/mm/yyyy y la transformo a yyyyMMdd, es para la comparación en la base de datos
	private String transformarFormatoFecha(String valor) {
		if (valor != null && !valor.isEmpty() && valor.indexOf("/") != -1) {
			// dd/mm/yyyy
			String anno = valor.substring(valor.lastIndexOf("/") + 1,valor.length());
			String mes = valor.substring(valor.indexOf("/") + 1,valor.lastIndexOf("/"));
			String dia = valor.substring(0, valor.indexOf("/"));
			valor = anno + mes + dia;
		}
		return valor;
	}

	//Obtenemos el campo ordenación
	private String obtenerCampoOrderBy(String valor){
		String result = "";
		if (valor != null && !valor.isEmpty() && !"0".equals(valor)) {
			// Non-numeric text throws NumberFormatException. Numbers other than 1 to 3 give an
			// empty string, which the caller treats as no ordering for that slot.
			switch (Integer.parseInt(valor)) {
			case 1:
				result += "OT.ESPACIO_NOMBRE";
				break;
			case 2:
				// This alias is defined in the SELECT of both list queries. Category 2 sorts as
				// 'C' and every other value, including NULL, as 'P', so ascending order puts
				// category 2 first.
				result += "ORDER_TIPO_OT";
				break;
			case 3:
				result += "ifnull(nullif(OT.FECHA_INICIO_PREVISTA,0) ,OT.FECHA_CREACION)";
				break;
			default:
				break;
			}
		}
		return result;
	}
	
	//Obtenemos la dirección ordenación
	private String obtenerDireccionOrderBy(String valor){
		String result = "";
		if (valor != null && !valor.isEmpty() && !"0".equals(valor)) {

			// 1 is ASC and 2 is DESC. Anything else returns empty and leaves SQLite's default
			// ascending order.
			switch (Integer.parseInt(valor)) {
			case 1:
				result += "ASC";
				break;
			case 2:
				result += " DESC";
				break;
			default:
				break;
			}
		}
		return result;
	}
	
	//Construyo la clausula ORDER BY según los parametros que nos envia el usuario
	private String construirSqlOrdenOt(HashMap<String, String> parametros) {
		// Up to three ordering slots, each written as "field [direction]," with the last comma cut
		// off. For example, order1=1 with direccionOrder1=2 plus order3=3 gives " ORDER BY
		// OT.ESPACIO_NOMBRE  DESC,ifnull(...)", and the empty slot 2 is skipped.
		String result = "";
		if (parametros != null) {
			String order1 = obtenerCampoOrderBy(parametros.get("order1"));
			if (order1 != null && !order1.isEmpty()) {
				result += order1;
				String direccionOrder1 = obtenerDireccionOrderBy(parametros.get("direccionOrder1"));
				if (direccionOrder1 != null && !direccionOrder1.isEmpty() && !"0".equals(direccionOrder1)) {
					result += " " + direccionOrder1;
				}
				result += ",";
			}

			String order2 = obtenerCampoOrderBy(parametros.get("order2"));
			if (order2 != null && !order2.isEmpty()) {
				result += order2;
				String direccionOrder2 = obtenerDireccionOrderBy(parametros.get("direccionOrder2"));
				if (direccionOrder2 != null && !direccionOrder2.isEmpty() && !"0".equals(direccionOrder2)) {
					result += " " + direccionOrder2;
				}
				result += ",";
			}

			String order3 = obtenerCampoOrderBy(parametros.get("order3"));
			if (order3 != null && !order3.isEmpty()) {
				result += order3;
				String direccionOrder3 = obtenerDireccionOrderBy(parametros.get("direccionOrder3"));
				if (direccionOrder3 != null && !direccionOrder3.isEmpty() && !"0".equals(direccionOrder3)) {
					result += " " + direccionOrder3;
				}
				result += ",";
			}
			if (!result.isEmpty()) {
				result = " ORDER BY " + result.substring(0, result.length() - 1);
			}
		}
		// With no parameters or no valid field, results still come back in a fixed order by OT id.
		if (result == null || result.isEmpty()) {
			result += " ORDER BY OT.ID_OT";
		}
		return result;
	}
	
	//Montamos el sql con los filtros personalizados del usuario
	//Son filtros por espacio, tipo de ot, asunto, prioridad, fecha de inicio prevista y rutinaria
	public ArrayList<ArrayList<String>> obtenerListadoOtsAsignadas(Long idUser, HashMap<String, String> filtros, HashMap<String, String> ordenacion){

		// Obtenemos la base de datos en modo lectura
		SQLiteDatabase db = cbd.getReadableDatabase();
		// Definimos la sentencia sql
		String strSQL = "SELECT OT.ID_OT, TIPO.NOMBRE AS TIPO, ot.asunto AS ASUNTO, OT.FECHA_INICIO_PREVISTA, OT.PRIORIDAD AS PRIORIDAD, ESTADO.NOMBRE AS ESTADO, OT.GRUPO_TECNICOS AS GRUPO_TECNICOS, OT.ESPACIO_NOMBRE AS ESPACIO_NOMBRE, OT.FAMILIA AS FAMILIA, OT.EQUIPO AS EQUIPO, OT.GAMA AS GAMA, OT.FECHA_CREACION AS FECHA_CREACION, OT.LEIDA AS LEIDA, OT.PTE_SINC AS PTE_SINC, CASE TIPO.ID_CATEGORIA_SOLICITUD_OT WHEN 2 THEN 'C' ELSE 'P' END AS ORDER_TIPO_OT, TIPO.ID_CATEGORIA_SOLICITUD_OT AS CATEGORIA_OT, ot.rutinaria AS rutinaria, ESTADO.ID AS id_estado ";
		strSQL += "FROM FAMA_APP_OT AS OT ";
		strSQL += "LEFT OUTER JOIN FAMA_APP_TIPO_OT AS TIPO ON TIPO.ID = OT.ID_TIPO_OT ";
		strSQL += "LEFT OUTER JOIN FAMA_APP_ESTADO_OT AS ESTADO ON ESTADO.ID = OT.ID_ESTADO_OT ";
		// idUser becomes part of the SQL text; only the filter values in argumentos are bound.
		strSQL += "WHERE OT.ID_USUARIO_OPERARIO = " + idUser;

		//////////////////// AQUI AÑADIMOS LOS FILTROS
		List<String> argumentos = new ArrayList<String>();
		// Each filter starts with " AND", so it is appended after the WHERE on the user.
		strSQL += construirSqlFiltrosOt(filtros, argumentos);

		//////////////// AQUI AÑADIMOS EL ORDER BY
		strSQL += construirSqlOrdenOt(ordenacion);

		// Obtenemos el resultado
		Cursor cursor = db.rawQuery(strSQL, argumentos.toArray(new String[argumentos.size()]));

		cursor.moveToFirst();

		ArrayList<ArrayList<String>> arrayResultado = new ArrayList<ArrayList<String>>();
		ArrayList<String> row;

		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				row = new ArrayList<String>();
				// Positions are fixed and read by index. Here 4 is GRUPO_TECNICOS, 13 PRIORIDAD
				// and 16 the state id.
				row.add(0, cursor.getString(cursor.getColumnIndex("ID_OT")));
				row.add(1, cursor.getString(cursor.getColumnIndex("TIPO")));
				row.add(2, cursor.getString(cursor.getColumnIndex("ASUNTO")));
				row.add(3, cursor.getString(cursor.getColumnIndex("FECHA_INICIO_PREVISTA")));
				row.add(4, cursor.getString(cursor.getColumnIndex("GRUPO_TECNICOS")));
				row.add(5, cursor.getString(cursor.getColumnIndex("ESTADO")));
				
				row.add(6, cursor.getString(cursor.getColumnIndex("ESPACIO_NOMBRE")));
				row.add(7, cursor.getString(cursor.getColumnIndex("FAMILIA")));
				row.add(8, cursor.getString(cursor.getColumnIndex("EQUIPO")));
				row.add(9, cursor.getString(cursor.getColumnIndex("GAMA")));
				row.add(10, cursor.getString(cursor.getColumnIndex("FECHA_CREACION")));
				row.add(11, cursor.getString(cursor.getColumnIndex("LEIDA")));
				row.add(12, cursor.getString(cursor.getColumnIndex("PTE_SINC")));
				row.add(13, cursor.getString(cursor.getColumnIndex("PRIORIDAD")));
				row.add(14, cursor.getString(cursor.getColumnIndex("CATEGORIA_OT")));
				row.add(15, cursor.getString(cursor.getColumnIndex("rutinaria")));
				row.add(16, cursor.getString(cursor.getColumnIndex("id_estado")));
				arrayResultado.add(row);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();

		return arrayResultado;
	}
	
	//Se obtiene un listado de ots.
	public ArrayList<ArrayList<String>> obtenerListadoOts() {

		// Obtenemos la base de datos en modo lectura
		SQLiteDatabase db = cbd.getReadableDatabase();
		// Definimos la sentencia sql
		String strSQL = "SELECT OT.ID_OT, TIPO.NOMBRE AS TIPO," +
				"OT.ASUNTO " +
				",OT.FECHA_INICIO_PREVISTA, OT.PRIORIDAD AS PRIORIDAD, ESTADO.NOMBRE AS ESTADO ";
		strSQL += "FROM FAMA_APP_OT AS OT ";
		strSQL += "LEFT OUTER JOIN FAMA_APP_TIPO_OT AS TIPO ON TIPO.ID = OT.ID_TIPO_OT ";
		strSQL += "LEFT OUTER JOIN FAMA_APP_ESTADO_OT AS ESTADO ON ESTADO.ID = OT.ID_ESTADO_OT ";

		// Obtenemos el resultado
		Cursor cursor = db.rawQuery(strSQL, null);

		cursor.moveToFirst();

		ArrayList<ArrayList<String>> arrayResultado = new ArrayList<ArrayList<String>>();
		ArrayList<String> row;

		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				row = new ArrayList<String>();
				row.add(0, cursor.getString(cursor.getColumnIndex("ID_OT")));
				row.add(1, cursor.getString(cursor.getColumnIndex("TIPO")));
				row.add(2, cursor.getString(cursor.getColumnIndex("ASUNTO")));
				row.add(3, cursor.getString(cursor.getColumnIndex("FECHA_INICIO_PREVISTA")));
				row.add(4, cursor.getString(cursor.getColumnIndex("PRIORIDAD")));
				row.add(5, cursor.getString(cursor.getColumnIndex("ESTADO")));
				arrayResultado.add(row);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();

		return arrayResultado;
	}
	
	public HashMap<Integer, ArrayList<String[]>> getOTsDia() {
		
		// This replaces the instance's helper, which the other methods then use, and it is closed
		// at the end.
		cbd = new BDLocal(ctx);
		SQLiteDatabase db = cbd.getReadableDatabase();
		
		// The first 10 characters of the formatted date are "dd/MM/yyyy", so the LIKE keeps rows
		// whose start text begins with the current day of UtilsDate.cal.
		Cursor cursor = db.rawQuery("SELECT fechaHoraIniPrev,fechaHoraFinPrev, numero, tipo, asunto, leido FROM otMantenimiento WHERE fechaHoraIniPrev LIKE '" 
									+ new SimpleDateFormat("dd/MM/yyyy - HH:mm", ctx.getResources().getConfiguration().locale).format(UtilsDate.cal.getTime()).substring(0, 10) + "%'", 
										null);
		cursor.moveToFirst();
		
		HashMap<Integer, ArrayList<String[]>> otsDiaTrabajo = new HashMap<Integer, ArrayList<String[]>>();
		ArrayList<String[]> listaOTs;
		
		//Caso en que la ot ocupe mas de una hora
		int horaIni;
		int horaFin;
		
		while (!cursor.isAfterLast()) {
			
			if(!cursor.getString(0).equals("")){
				
				// Only start values of exactly 21 characters are placed by hour, read from
				// characters 13 and 14, which are the hour digits in a "dd/MM/yyyy - HH:mm"
				// layout. Any other length goes under key -1, the list of OTs without an hour.
				if(cursor.getString(0).length() != 21){
					
					//Obtenemos lista de OTs en ese indice -> hora, si no hubiera, el objeto Vacio al que se le esta añadiendo
					if (otsDiaTrabajo.containsKey(-1))
						listaOTs = otsDiaTrabajo.get(-1);
					else
						listaOTs = new ArrayList<String[]>();
					
					listaOTs.add(new String[] { 
													cursor.getString(0), 
													cursor.getString(1), 
													cursor.getString(2), 
													cursor.getString(3), 
													cursor.getString(4), 
													cursor.getString(5) });
					
					//Eliminamos el objeto anterior con esa key y añadimos el nuevo con el arrayList actualizado
					otsDiaTrabajo.remove(-1);
					otsDiaTrabajo.put(-1,listaOTs);
				}else{
				
					//Caso que ocupe solo una hora
					horaIni = Integer.parseInt(cursor.getString(0).substring(13,15));
					if(cursor.getString(1).equals(""))
						horaFin = horaIni;
					else
						horaFin = Integer.parseInt(cursor.getString(1).substring(13, 15));
					
					// The OT is added under every hour from start to end inclusive, so start 09
					// and end 11 give keys 9, 10 and 11. An empty end gives only the start hour.
					// An end hour before the start hour adds the OT under no key.
					for (int ini = horaIni, i = 0; i<=(horaFin - horaIni);i++) {
						
						//Obtenemos lista de OTs en ese indice -> hora, si no hubiera, el objeto Vacio al que se le esta añadiendo
						listaOTs = otsDiaTrabajo.get(ini+i);
						if(listaOTs == null){
							listaOTs = new ArrayList<String[]>();
						}
						
						listaOTs.add(new String[] { 
														cursor.getString(0), 
														cursor.getString(1), 
														cursor.getString(2), 
														cursor.getString(3), 
														cursor.getString(4), 
														cursor.getString(5) });
						
						//Eliminamos el objeto anterior con esa key y añadimos el nuevo con el arrayList actualizado
						otsDiaTrabajo.remove(ini+i);
						otsDiaTrabajo.put(ini+i,listaOTs);
					}
				}
			}
			cursor.moveToNext();
		}
		
		cursor.close();
		db.close();
		cbd.close();
		
		return otsDiaTrabajo;
	}
	
	
public HashMap<Integer, ArrayList<String[]>> getOTsLiniaSemana() {
		
	Calendar calAux = GregorianCalendar.getInstance();
	calAux.setTime(new Date(UtilsDate.cal.getTimeInMillis()));
	long oldTimeMilliSec = UtilsDate.cal.getTimeInMillis();
	
	// UtilsDate.cal is shared. Its time is saved above and put back before returning, because this
	// method and lunDomSemana both move it.
	UtilsDate.cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
	
		// This also replaces the instance's helper, which is closed at the end.
		cbd = new BDLocal(ctx);
		SQLiteDatabase db = cbd.getReadableDatabase();
		
		// Both bounds are inclusive: from the calendar time set by actualSemana to the time six
		// siguienteDia steps later.
		long[] intervaloSemana = lunDomSemana();
		
		Cursor cursor = db.rawQuery("SELECT fechaHoraIniPrev,fechaHoraFinPrev, numero, tipo, leido FROM otMantenimiento WHERE fechaHoraInicioMillisec >= " + 
										intervaloSemana[0] + " AND fechaHoraInicioMillisec <= " 
											+ intervaloSemana[1], 
										null);
		cursor.moveToFirst();
		
		HashMap<Integer, ArrayList<String[]>> otsSemanaTrabajo = new HashMap<Integer, ArrayList<String[]>>();
		ArrayList<String[]> listaOTs;
		
		//Caso en que la ot ocupe mas de una hora
		int horaIni;
		int horaFin;
		
		while (!cursor.isAfterLast()) {
			
			if(!cursor.getString(0).equals("")){
				
				if(cursor.getString(0).length() != 21){
					
					//Obtenemos lista de OTs en ese indice -> hora, si no hubiera, el objeto Vacio al que se le esta añadiendo
					if (otsSemanaTrabajo.containsKey(-1))
						listaOTs = otsSemanaTrabajo.get(-1);
					else
						listaOTs = new ArrayList<String[]>();
					
					listaOTs.add(new String[] { 
													cursor.getString(0), 
													cursor.getString(1), 
													cursor.getString(2), 
													cursor.getString(3), 
													cursor.getString(4) });
					
					//Eliminamos el objeto anterior con esa key y añadimos el nuevo con el arrayList actualizado
					otsSemanaTrabajo.remove(-1);
					otsSemanaTrabajo.put(-1,listaOTs);
					
					//Añadimos la OT a una lista de OTs sin horario (solo se ve la linia de la semana)
					OtsNoHora.setOtsNoHora(listaOTs);
					
				}else{
				
					//Caso que ocupe solo una hora
					horaIni = Integer.parseInt(cursor.getString(0).substring(13,15));
					if(cursor.getString(1).equals(""))
						horaFin = horaIni;
					else
						horaFin = Integer.parseInt(cursor.getString(1).substring(13, 15));
					
					for (int ini = horaIni, i = 0; i<=(horaFin - horaIni);i++) {
						
						//Obtenemos lista de OTs en ese indice -> hora, si no hubiera, el objeto Vacio al que se le esta añadiendo
						listaOTs = otsSemanaTrabajo.get(ini+i);
						if(listaOTs == null){
							listaOTs = new ArrayList<String[]>();
						}
						
						listaOTs.add(new String[] { 
														cursor.getString(0), 
														cursor.getString(1), 
														cursor.getString(2), 
														cursor.getString(3), 
														cursor.getString(4) });
						
						//Eliminamos el objeto anterior con esa key y añadimos el nuevo con el arrayList actualizado
						otsSemanaTrabajo.remove(ini+i);
						otsSemanaTrabajo.put(ini+i,listaOTs);
					}
				}
			}
			cursor.moveToNext();
		}
		
		cursor.close();
		db.close();
		cbd.close();
		
		UtilsDate.cal.setTimeInMillis(oldTimeMilliSec);
		
		return otsSemanaTrabajo;
	}
	
	//Metodo auxiliar para devolver el timeMillis del lunes y domingo de esta semana
	private long[] lunDomSemana(){
		
		long[] intervaloSemana = new long[2];
		
		UtilsDate.actualSemana();
		long inicioSemana = UtilsDate.cal.getTimeInMillis();
		intervaloSemana[0] = inicioSemana;
		
		for(int i=0; i<6;i++){
			UtilsDate.siguienteDia();
		}
		long finalSemana = UtilsDate.cal.getTimeInMillis();
		intervaloSemana[1] = finalSemana;
		
		return intervaloSemana;
	}
	
	//Borramos el contenido de las tablas de OTs y de usuarios
	public void borrarBaseDatos() {
		BDLocal cbd = new BDLocal(ctx);
		SQLiteDatabase db = cbd.getWritableDatabase();

		// Only OT and user data are cleared; the type and state tables used by the joins keep
		// their rows. FAMA_APP_OT is emptied last.
		db.execSQL("DELETE FROM FAMA_APP_OT_TAREA");
		db.execSQL("DELETE FROM FAMA_APP_OT_TRAZA");
		db.execSQL("DELETE FROM FAMA_APP_USUARIO");
		db.execSQL("DELETE FROM FAMA_APP_OT_ARCHIVO");
		db.execSQL("DELETE FROM FAMA_APP_OT");
		
		db.close();
		
	}
	
	//Método para obtener el listado de grupos de técnicos de las OTs guardadas.
	public List<GrupoTecnicos> obtenerGruposTecnicos() {
		SQLiteDatabase db = cbd.getReadableDatabase();
		// Definimos la sentencia sql
		String strSQL = "SELECT OT.ID_GRUPO_TECNICOS AS ID_GRUPO_TECNICOS, OT.GRUPO_TECNICOS AS GRUPO_TECNICOS ";
		strSQL += "FROM FAMA_APP_OT OT ";
		// There is one entry per distinct id and name pair, so an id stored with two names yields
		// two groups.
		strSQL += "GROUP BY OT.ID_GRUPO_TECNICOS, OT.GRUPO_TECNICOS";

		// Obtenemos el resultado
		Cursor cursor = db.rawQuery(strSQL, null);

		cursor.moveToFirst();

		List<GrupoTecnicos> arrayResultado = new ArrayList<GrupoTecnicos>();
		GrupoTecnicos grupoTecnicos;

		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				grupoTecnicos = new GrupoTecnicos(Long.valueOf(cursor.getLong(cursor.getColumnIndex("ID_GRUPO_TECNICOS"))),cursor.getString(cursor.getColumnIndex("GRUPO_TECNICOS")));
				arrayResultado.add(grupoTecnicos);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();

		return arrayResultado;
	}
	
	//Obtenemos las Ots del grupo técnico y le añadimos los filtros personalizados por el usuario
	public ArrayList<ArrayList<String>> obtenerOtsGrupoTecnico(Long idGrupoTecnico,HashMap<String, String> filtros,HashMap<String, String> ordenacion) {

		// Obtenemos la base de datos en modo lectura
		SQLiteDatabase db = cbd.getReadableDatabase();
		// Definimos la sentencia sql
		String strSQL = "SELECT OT.ID_OT, TIPO.NOMBRE AS TIPO," +
				"ot.asunto AS ASUNTO" +
				" ,OT.FECHA_INICIO_PREVISTA, OT.PRIORIDAD AS PRIORIDAD, ESTADO.NOMBRE AS ESTADO,USUARIO.SIGLAS AS SIGLAS," +
						"OT.ESPACIO_NOMBRE AS ESPACIO_NOMBRE, OT.FAMILIA AS FAMILIA, OT.EQUIPO AS EQUIPO, OT.GAMA AS GAMA, " +
						"OT.FECHA_CREACION AS FECHA_CREACION, OT.LEIDA AS LEIDA, OT.PTE_SINC AS PTE_SINC, OT.ID_USUARIO_OPERARIO AS ID_USUARIO, " +
						"OT.ID_OPERARIO AS ID_OPERARIO, CASE TIPO.ID_CATEGORIA_SOLICITUD_OT WHEN 2 THEN 'C' ELSE 'P' END AS ORDER_TIPO_OT ";
		strSQL += "FROM FAMA_APP_OT AS OT ";
		strSQL += "LEFT OUTER JOIN FAMA_APP_TIPO_OT AS TIPO ON TIPO.ID = OT.ID_TIPO_OT ";
		strSQL += "LEFT OUTER JOIN FAMA_APP_ESTADO_OT AS ESTADO ON ESTADO.ID = OT.ID_ESTADO_OT ";
		strSQL += "LEFT OUTER JOIN FAMA_APP_USUARIO AS USUARIO ON USUARIO.ID_USUARIO = OT.ID_USUARIO_OPERARIO ";
		strSQL += "WHERE OT.ID_GRUPO_TECNICOS = " + idGrupoTecnico;

		//////////////////// AQUI AÑADIMOS LOS FILTROS
		List<String> argumentos = new ArrayList<String>();
		strSQL += construirSqlFiltrosOt(filtros, argumentos);
		//////////////// AQUI AÑADIMOS EL ORDER BY
		strSQL += construirSqlOrdenOt(ordenacion);

		// Obtenemos el resultado
		Cursor cursor = db.rawQuery(strSQL, argumentos.toArray(new String[argumentos.size()]));

		cursor.moveToFirst();

		ArrayList<ArrayList<String>> arrayResultado = new ArrayList<ArrayList<String>>();
		ArrayList<String> row;

		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				row = new ArrayList<String>();
				// This layout differs from obtenerListadoOtsAsignadas: 4 is the operator's SIGLAS,
				// 13 and 14 are the user and operator ids, and 15 is PRIORIDAD.
				row.add(0, cursor.getString(cursor.getColumnIndex("ID_OT")));
				row.add(1, UtilidadesPersistencia.obtenerCampoStringDeCursor(cursor, "TIPO"));
				row.add(2, cursor.getString(cursor.getColumnIndex("ASUNTO")));
				row.add(3, cursor.getString(cursor.getColumnIndex("FECHA_INICIO_PREVISTA")));
				row.add(4, cursor.getString(cursor.getColumnIndex("SIGLAS")));
				row.add(5, cursor.getString(cursor.getColumnIndex("ESTADO")));
				row.add(6, cursor.getString(cursor.getColumnIndex("ESPACIO_NOMBRE")));
				row.add(7, cursor.getString(cursor.getColumnIndex("FAMILIA")));
				row.add(8, cursor.getString(cursor.getColumnIndex("EQUIPO")));
				row.add(9, cursor.getString(cursor.getColumnIndex("GAMA")));
				row.add(10, cursor.getString(cursor.getColumnIndex("FECHA_CREACION")));
				row.add(11, cursor.getString(cursor.getColumnIndex("LEIDA")));
				row.add(12, cursor.getString(cursor.getColumnIndex("PTE_SINC")));
				row.add(13, cursor.getString(cursor.getColumnIndex("ID_USUARIO")));
				row.add(14,	cursor.getString(cursor.getColumnIndex("ID_OPERARIO")));
				row.add(15, cursor.getString(cursor.getColumnIndex("PRIORIDAD")));
				arrayResultado.add(row);
				cursor.moveToNext();
			}
		}
		cursor.close();
		cbd.close();

		return arrayResultado;
	}
	
	//Se obtiene el número de ots pendientes de sincronizar.
	public Integer obtenerOtsPendientes() {
		SQLiteDatabase db = cbd.getReadableDatabase();
		// Definimos la sentencia sql
		String strSQL = "SELECT COUNT(*) AS OTS_PENDIENTES ";
		strSQL += "FROM FAMA_APP_OT AS OT ";
		strSQL += "WHERE OT.PTE_SINC = 'S'";

		// Obtenemos el resultado
		Cursor cursor = db.rawQuery(strSQL, null);

		cursor.moveToFirst();

		Integer otsPendientesSincronizar = 0;

		// COUNT(*) always returns one row, and only rows with PTE_SINC exactly 'S' are counted.
		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				otsPendientesSincronizar = cursor.getInt(cursor.getColumnIndex("OTS_PENDIENTES"));
				cursor.moveToNext();
			}
		}
		cursor.close();
		cbd.close();

		return otsPendientesSincronizar;
	}
	
	//Obtenemos los ID de las OTs guardadas en la aplicación.
	public List<Long> obtenerIdsOt() {
		SQLiteDatabase db = cbd.getReadableDatabase();
		// Definimos la sentencia sql
		String strSQL = "SELECT ID_OT AS ID_OT ";
		strSQL += "FROM FAMA_APP_OT AS OT ";

		// Obtenemos el resultado
		Cursor cursor = db.rawQuery(strSQL, null);

		cursor.moveToFirst();

		List<Long> idsOt = new ArrayList<Long>();

		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				idsOt.add(cursor.getLong(cursor.getColumnIndex("ID_OT")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		cbd.close();

		return idsOt;
	}
}
