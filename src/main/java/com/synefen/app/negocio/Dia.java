package com.synefen.app.negocio;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Resumen de un día: OTs finalizadas y pendientes.
 */
public class Dia {

	private Date date;
	private int finalitzades;
	private int pendents;

	public Dia(Date date, int finalitzades, int pendents) {
		this.date = date;
		this.finalitzades = finalitzades;
		this.pendents = pendents;
	}

	/** El día en formato "dd/MMM" del idioma del dispositivo. */
	public String getDia() {
		return new SimpleDateFormat("dd/MMM", Locale.getDefault()).format(date);
	}

	public String getDiaSemana() {
		return new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
	}

	public int getFinalitzades() {
		return finalitzades;
	}

	public int getPendents() {
		return pendents;
	}

	public Date getDate() {
		return date;
	}

	/** El mes, contado desde 0 como Calendar.MONTH. */
	public int getNumMes() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MONTH);
	}
}
