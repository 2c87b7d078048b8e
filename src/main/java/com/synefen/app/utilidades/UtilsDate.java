/*
 * Keeps one shared GregorianCalendar that callers step forward or back by a week or a day, and
 * parses day, month and year out of delimited date strings. Each navigation method formats the
 * calendar's current time to read its day, month and year, then sets fields back on the same
 * instance, relying on the calendar's lenient rollover past month ends. The private ahora sets the
 * calendar to the current time. The parsing methods stand alone and do not touch the calendar.
 */
package com.synefen.app.utilidades;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UtilsDate {
	/**
	 * Public and shared by every caller; the navigation methods read and change it in place, so it
	 * must be assigned before any of them runs or they throw NullPointerException.
	 */
	public static GregorianCalendar cal;


	/**
	 * Devuelve un objeto Date con la fecha y hora actuales del sistema
	 * @return Date Objeto Date con la fecha y hora actuales del sistema
	 */
	public static Date getFechaActual() {
		return Calendar.getInstance().getTime();
	}

	private static void ahora(){
		cal = (GregorianCalendar) GregorianCalendar.getInstance();
	}

	public static void actualSemana(){
		cal.set(GregorianCalendar.DAY_OF_WEEK, 
				GregorianCalendar.MONDAY);
		// Only minute and hour are cleared; seconds and milliseconds keep their previous values.
		cal.set(GregorianCalendar.MINUTE, 0);
		cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
	}	

	public static void siguienteSemana(){
		cal.set(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.MONDAY);
		Date curfec = cal.getTime();

		SimpleDateFormat formatoDia = new SimpleDateFormat("dd");
		SimpleDateFormat formatoMes = new SimpleDateFormat("MM");
		SimpleDateFormat formatoAnio = new SimpleDateFormat("yyyy");

		// Month comes out 1-based here, e.g. "03" for March, unlike Calendar.MONTH which starts at
		// 0.
		int dia = Integer.parseInt(formatoDia.format(curfec));
		int mes = Integer.parseInt(formatoMes.format(curfec));
		int ano = Integer.parseInt(formatoAnio.format(curfec));

		int ultimoDia = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		if (dia <= ultimoDia + 7) { // estamos en el mismo mes
			// The calendar is lenient by default, so a day past the month's end rolls over: Monday
			// 28 in a 31-day month set to 35 becomes the 4th of the next month.
			cal.set(GregorianCalendar.DAY_OF_MONTH, dia+7);
		} else { // El Domingo se termina en otro mes
			int mesActual;
			if (mes == 12) {
				cal.set(GregorianCalendar.YEAR, ano + 1);
				mesActual = 1;
			} else {
				mesActual = mes + 1;
			}
			cal.set(GregorianCalendar.MONTH, mesActual);
			int diaActual = (dia + 7) % ultimoDia;
			cal.set(GregorianCalendar.DAY_OF_MONTH, diaActual);
		}
	}

	public static void anteriorSemana(){
		cal.set(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.MONDAY);
		Date curfec = cal.getTime();

		SimpleDateFormat formatoDia = new SimpleDateFormat("dd");
		SimpleDateFormat formatoMes = new SimpleDateFormat("MM");
		SimpleDateFormat formatoAnio = new SimpleDateFormat("yyyy");

		int dia = Integer.parseInt(formatoDia.format(curfec));
		int mes = Integer.parseInt(formatoMes.format(curfec));
		int ano = Integer.parseInt(formatoAnio.format(curfec));

		int ultimoDia = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		if (dia >=7) { // estamos en el mismo mes
			// Day 7 becomes day 0, which the lenient calendar turns into the last day of the
			// previous month.
			cal.set(GregorianCalendar.DAY_OF_MONTH, dia-7);
		} else { // nos vamos al mes anterior
			int mesActual;
			if (mes == 1) {
				cal.set(GregorianCalendar.YEAR, --ano);
				mesActual = 12;
			} else {
				mesActual = mes - 1;
			}
			cal.set(GregorianCalendar.MONTH, mesActual);
			int diaActual = ((dia -7) % ultimoDia);
			cal.set(GregorianCalendar.DAY_OF_MONTH, diaActual);
		}
	}
	
	public static void siguienteDia(){
		Date curfec = cal.getTime();
		SimpleDateFormat formatoDia = new SimpleDateFormat("dd");
		SimpleDateFormat formatoMes = new SimpleDateFormat("MM");
		SimpleDateFormat formatoAnio = new SimpleDateFormat("yyyy");

		int dia = Integer.parseInt(formatoDia.format(curfec));
		int mes = Integer.parseInt(formatoMes.format(curfec));
		int ano = Integer.parseInt(formatoAnio.format(curfec));

		int diaActual = dia + 1;

		int ultimoDia = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		if(diaActual > ultimoDia+1) {
			int mesActual = mes + 1;
			if(mesActual > 12){
				cal.set(GregorianCalendar.YEAR, ano + 1);
				mesActual = 1;
			}
			cal.set(GregorianCalendar.MONTH, mesActual);
			diaActual = 1;
		}
		// On the last day of a month, e.g. 31 January, day 32 is set and rolls over to 1 February.
		cal.set(GregorianCalendar.DAY_OF_MONTH, diaActual);
	}

	public static void anteriorDia(){

		Date curfec = cal.getTime();
		SimpleDateFormat formatoDia = new SimpleDateFormat("dd");
		SimpleDateFormat formatoMes = new SimpleDateFormat("MM");
		SimpleDateFormat formatoAnio = new SimpleDateFormat("yyyy");

		int dia = Integer.parseInt(formatoDia.format(curfec));
		int mes = Integer.parseInt(formatoMes.format(curfec));
		int ano = Integer.parseInt(formatoAnio.format(curfec));

		int diaActual = dia - 1;
		// Zero means the current day was the 1st.
		if(diaActual == 0){
			int mesActual = mes - 1;
			if(mesActual == 0){
				cal.set(GregorianCalendar.YEAR, ano - 1);
				cal.set(GregorianCalendar.MONTH, GregorianCalendar.DECEMBER);
				// Year and December are set first so getActualMaximum measures December, and 1
				// January lands on 31 December of the year before.
				diaActual = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);	
			}else{
				// mes is 1-based, so mes - 1 equals Calendar's 0-based index of the current month;
				// with day 0 set afterwards, 1 March becomes the last day of February.
				cal.set(GregorianCalendar.MONTH, mesActual);
			}
		}
		cal.set(GregorianCalendar.DAY_OF_MONTH, diaActual);
	}


	/*************************/
	/***** CONVERSIONES ******/
	/*************************/
	public static int getDiaDeFechaString_DD_MM_YYYY(String fecha, String token){
		// Returns 0 when fecha or token is null or the token is absent; otherwise the text before
		// the first token is parsed, and non-numeric text throws NumberFormatException.
		int res = 0;

		// For "15/03/2024" with "/" this gives 15.
		if (fecha != null && token != null && fecha.indexOf(token)!=-1)
			res = Integer.parseInt(fecha.substring(0, fecha.indexOf(token)));

		return res;	
	}
	public static int getMesDeFechaString_DD_MM_YYYY(String fecha, String token){
		int res = 0;

		if (fecha != null && token != null && fecha.indexOf(token)!=-1){ //Para obtener la parte de mes de la fecha
			// Takes the text between the first and last token; the +1 skips one character, so the
			// token is expected to be one character long. "15/03/2024" gives 3 - 1 = 2.
			res = Integer.parseInt(fecha.substring(fecha.indexOf(token)+1, fecha.lastIndexOf(token))) - 1; //Lo devolvemos como es un calendar(de 0 a 11)
		}	

		return res;
	}

	public static int getAnoDeFechaString_DD_MM_YYYY(String fecha, String token){
		int res = 0;

		// Takes the text after the last token: "15/03/2024" gives 2024.
		if (fecha != null &&  token != null && fecha.indexOf(token)!=-1)
			res = Integer.parseInt(fecha.substring(fecha.lastIndexOf(token)+1, fecha.length()));

		return res;
	}



}
