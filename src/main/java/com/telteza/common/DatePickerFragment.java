/*
 * Shows a date picker dialog set to a chosen year, month and day, or to the current value for any
 * part left unset, and passes the picked date to the listener given to newInstance or setListener.
 * These setters must run before the dialog is created, because onCreateDialog reads the fields at
 * that point.
 */
package com.telteza.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Button;

import com.telteza.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener	listener;
	private int									dia	= 0;
	/**
	 * -1 marks an unset month because Calendar months start at 0, so 0 is a real month; year and
	 * day use 0 as their unset marker.
	 */
	private int									mes	= -1;
	private int									ano	= 0;

	public DatePickerFragment() {
	}

	/**
	 * Devuelve una instancia de DatePickerFragment configurada con los
	 * parametros recibidos.
	 * 
	 * @param anoSeleccionado
	 * @param mesSeleccionado
	 * @param diaSeleccionado
	 * @param datePickerDialogListener
	 * @return instancia de DatePickerFragment mostrando los datos recibidos por
	 *         defecto
	 */
	public static DatePickerFragment newInstance(int anoSeleccionado,
			int mesSeleccionado, int diaSeleccionado,
			DatePickerDialog.OnDateSetListener datePickerDialogListener) {

		DatePickerFragment datePickerFragment = new DatePickerFragment();
		datePickerFragment.setListener(datePickerDialogListener);
		datePickerFragment.setFecha(anoSeleccionado, mesSeleccionado,
				diaSeleccionado);

		return datePickerFragment;
	}

	public void setListener(DatePickerDialog.OnDateSetListener listener) {
		this.listener = listener;
	}

	public void setFecha(int ano, int mes, int dia) {
		this.ano = ano;
		this.mes = mes;
		this.dia = dia;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		int anoMostrar = 0;
		int mesMostrar = -1;
		int diaMostrar = 0;

		final Calendar calendario = Calendar.getInstance();

		// Si no se ha fijado una fecha se muestra la actual
		anoMostrar = this.ano == 0 ? calendario.get(Calendar.YEAR) : this.ano;
		// Each part falls back on its own: setFecha(0, 5, 0) shows the current year and day with
		// month index 5.
		mesMostrar = this.mes == -1 ? calendario.get(Calendar.MONTH) : this.mes;
		diaMostrar = this.dia == 0 ? calendario.get(Calendar.DAY_OF_MONTH)
				: this.dia;

		DatePickerDialog datePickerDialog = new DatePickerDialog(
				getActivity(), this.listener, anoMostrar, mesMostrar,
				diaMostrar);
		// The dialog is shown here because its buttons exist only after show, so getButton before
		// it would return null.
		datePickerDialog.show();

		Button aceptarButton = datePickerDialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		// The null checks keep the default button labels if a button is missing.
		if (aceptarButton != null) {
			aceptarButton.setText(R.string.aceptar);
		}

		Button cancelarButton = datePickerDialog
				.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (cancelarButton != null) {
			cancelarButton.setText(R.string.cancelar);
		}

		return datePickerDialog;
	}

}
