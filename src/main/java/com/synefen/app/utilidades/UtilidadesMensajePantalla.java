package com.synefen.app.utilidades;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UtilidadesMensajePantalla {

	/**
	 * Muestra un dialog con dos botones con las opciones "Sí" (botón positivo) y "No" (botón negativo).
	 * @param UIContext Activity en la que se está mostrando el dialog.
	 * @param listener Listener con las acciones a realizar una vez se pulse sobre el botón positivo o el negativo.
	 * @param idMensaje Id del String con el texto que mostrar en el dialog.
	 * @param idSi Id del String con el texto que debe mostrar el botón positivo.
	 * @param idNo Id del String con el texto que debe mostrar el botón negativo.
	 */
    public static void mostrarMensajePantallaSiNo(Context UIContext, DialogInterface.OnClickListener listener, int idMensaje, int idSi, int idNo) {
    	// Resolves the resource ids to strings, then uses the String overload.
    	mostrarMensajePantallaSiNo(UIContext, listener, UIContext.getString(idMensaje), UIContext.getString(idSi), UIContext.getString(idNo));
    }
    
	/**
	 * Muestra un dialog con dos botones con las opciones "Sí" (botón positivo) y "No" (botón negativo).
	 * @param UIContext Activity en la que se está mostrando el dialog.
	 * @param listener Listener con las acciones a realizar una vez se pulse sobre el botón positivo o el negativo.
	 * @param textoDialog Texto que mostrar en el dialog.
	 * @param textoSi Texto que debe mostrar el botón positivo.
	 * @param textoNo Texto que debe mostrar el botón negativo.
	 */
    public static void mostrarMensajePantallaSiNo(Context UIContext, DialogInterface.OnClickListener listener, String textoDialog, String textoSi, String textoNo) {
    	// The same listener handles both buttons, so it must tell them apart by the which
    	// argument. Dismissing with back or an outside touch calls neither button.
    	new AlertDialog.Builder(UIContext)
	    	.setMessage(textoDialog)
	    	.setPositiveButton(textoSi, listener)
    		.setNegativeButton(textoNo, listener)
    		.show();
    }
    
}
