package com.telteza.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synefen.app.objetos.OtTareaRealizacion;
import com.telteza.R;

import java.util.ArrayList;

/**
 * Adaptador para el Spinner de OtTareaRealizacion
 */
public class OtTareaRealizacionAdapter extends ArrayAdapter<OtTareaRealizacion> {

	public OtTareaRealizacionAdapter(Context context, ArrayList<OtTareaRealizacion> datos) {
		// The layout and text view ids are passed to the base ArrayAdapter as well, so its default
		// rendering uses the same views.
		super(context, R.layout.item_ot_tarea_realizacion, R.id.nombreOtTareaRealizacion, datos);
	}

	/**
	 * This method is called to render the drop down items.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Obtén la vista del nombre o instancia de ViewHolder
		return createItemView(position, convertView, parent);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Obtén la vista del nombre o instancia de ViewHolder
		return createItemView(position, convertView, parent);
	}

	/**
	 * Shared by getView and getDropDownView, so the closed spinner and its drop-down show
	 * identical rows.
	 */
	private View createItemView(int position, View convertView, ViewGroup parent){
		final View view;
		OtTareaRealizacionAdapter.ViewHolder vh;

		if (convertView == null) {
			//Conecta la descripción del texto y crea la instancia de ViewHolder
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_ot_tarea_realizacion, parent,false);
			vh = new OtTareaRealizacionAdapter.ViewHolder();
			vh.itemView = (TextView) view.findViewById(R.id.nombreOtTareaRealizacion);
			//Establece la instancia de ViewHolder en el interior de la etiqueta para avis-
			//arnos con un objeto si ya se ha creado algún elemento
			view.setTag(vh);
		} else {
			//Usa el patrón del ViewHolding (ya creado anteriormente)
			view = convertView;
			vh = (OtTareaRealizacionAdapter.ViewHolder) view.getTag();
		}
		OtTareaRealizacion otTareaRealizacion = getItem(position);
		if (otTareaRealizacion != null) {
			vh.itemView.setText(otTareaRealizacion.getNombre());
		} else {
			// A null item clears the text so a recycled view never shows the previous name.
			vh.itemView.setText("");
		}
		//Devuelve la vista que le interesa
		return view;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder {
		private TextView itemView;
	}
}
