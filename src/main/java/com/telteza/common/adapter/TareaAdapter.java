/*
 * Binds each OtTareaDao of one work order to a tarea_row showing its name, unit, reading and
 * realisation reference, with a checkbox for marking the task done. Tapping the row asks
 * FragmentTarea to show its extra-info dialog. Toggling the checkbox writes the new state to the
 * task object and through ServicioOts, then has the fragment reload the order and rebuild its
 * options menu.
 */
package com.telteza.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.negocio.modelo.ModeloOt;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.objetos.OtTareaRealizacion;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.R;
import com.telteza.presentacion.FragmentTarea;

import java.util.List;

/**
 * Adaptador de las tareas de las ots
 */
public class TareaAdapter extends ArrayAdapter<OtTareaDao> {
	private Context context;
	private List<OtTareaDao> listaOtTarea;
	private LayoutInflater layoutInflater;
	/**
	 * The owning order; its state and assignment decide whether checkboxes can be edited.
	 */
	private OtDao ot;
	FragmentTarea fragmentTarea;

	public TareaAdapter(FragmentTarea fragmentTarea, OtDao ot, int resource, List<OtTareaDao> listaOtTarea) {
		super(fragmentTarea.getContext(), resource, listaOtTarea);
		this.context = fragmentTarea.getContext();
		this.fragmentTarea = fragmentTarea;
		this.ot = ot;
		this.listaOtTarea = listaOtTarea;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ModeloOt is built on every bind, only to check whether the order is assigned to
		// the current user.
		final ModeloOt modeloOt = new ModeloOt(context);
		View rowView;
		if (convertView != null) {
			rowView = convertView;
		} else {
			rowView = layoutInflater.inflate(R.layout.tarea_row, null);
		}
		TextView nombreTarea = (TextView) rowView.findViewById(R.id.nombreTarea);
		TextView unidadMedidaTarea = (TextView) rowView.findViewById(R.id.unidadMedidaTarea);
		TextView tvValorLectura = (TextView) rowView.findViewById(R.id.valorLectura);
		TextView valorRealizacion = (TextView) rowView.findViewById(R.id.valorRealizacion);
		CheckBox checkRealizada = (CheckBox) rowView.findViewById(R.id.checkRealizada);
		
		final OtTareaDao otTarea = listaOtTarea.get(position);

		String nombre = otTarea.getNombre();
		// The element is appended only when the task needs a reading and has an element. For
		// example, "Revisar" with element "B2" becomes "Revisar - B2".
		if (otTarea.getRequiereLectura() != null && "S".equals(otTarea.getRequiereLectura())
				&& otTarea.getElemento() != null) {
			nombre = nombre.concat(" - ").concat(otTarea.getElemento());
		}

		final String unidadMedida = otTarea.getUnidadMedida();
		// A missing reading is shown as an empty string rather than "null".
		final String valorLectura = otTarea.getValorLectura() == null ? "" : otTarea.getValorLectura().toString();
		// Only "S" counts as done; null or any other value leaves the box unchecked.
		final Boolean isChecked = "S".equals(otTarea.getRealizada());
		final OtTareaRealizacion otTareaRealizacion= otTarea.getOtTareaRealizacion();
		final Boolean otAsignadaAUsuario = modeloOt.otAsignadaAUsuario(ot);
		final Boolean otCerrada = EstadoOtDao.CERRADA == ot.getIdEstadoOt();
		final Boolean otFinalizada = EstadoOtDao.FINALIZADA == ot.getIdEstadoOt();
		// The task can be toggled only when the order is assigned to this user and is neither
		// closed nor finished.
		final Boolean otActiva = otAsignadaAUsuario && !otCerrada && !otFinalizada;
		final String referencia = otTareaRealizacion != null ? otTareaRealizacion.getReferencia() : null;

		// Listeners are set again on every bind, so a recycled row always acts on the task at its
		// current position.
		rowView.setClickable(true);
		rowView.setFocusable(true);
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Al pulsar sobre cualquier parte de la línea de la tarea se muestra el diálogo flotante con la información adicional
				fragmentTarea.crearDialogInformacionAmpliada(otTarea);
			}
		});
		
		nombreTarea.setText(nombre);
		unidadMedidaTarea.setText(unidadMedida);
		tvValorLectura.setText(valorLectura);
		valorRealizacion.setText(referencia);
		checkRealizada.setChecked(isChecked);
		// Editing also requires the secured build; otherwise the next step hides the checkbox and
		// the reference.
		checkRealizada.setEnabled(otActiva && UtilidadesSeguridad.esVersionSecurizada(context));

		if (!UtilidadesSeguridad.esVersionSecurizada(getContext())) {
			checkRealizada.setVisibility(View.GONE);
			valorRealizacion.setVisibility(View.GONE);
		}

		// The click fires after the checkbox has already toggled itself, so isChecked here is the
		// new state.
		checkRealizada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean isChecked = checkRealizada.isChecked();
				String realizada = isChecked ? "S" : "N";
				Long idOtTarea = otTarea != null ? otTarea.getId() : null;
				// Saving is skipped when the task id fails the isNullOrNaN check.
				if (!UtilidadesFormateoDatos.isNullOrNaN(idOtTarea)) {
					otTarea.setRealizada(realizada);
					// Si ha habido un cambio en el estado de la tarea se guarda automáticamente y se informa el cambio al fragment
					ServicioOts.setRealizada(context, idOtTarea, isChecked ? "S" : "N");
					// The fragment may be detached by the time the click runs, so refreshing and
					// invalidateOptionsMenu happen only while it still has an activity.
					if (fragmentTarea != null && fragmentTarea.getActivity() != null) {
						fragmentTarea.refrescarOt(); // Vuelve a recuperar los valores de la ot
						fragmentTarea.getActivity().invalidateOptionsMenu();
					}
				} else {
					// Reverts the toggle the click already applied, so the box keeps matching the
					// unsaved state.
					checkRealizada.setChecked(!isChecked);	
				}
			}
		});

		return rowView;
	}

	/**
	 * Only passes the call on to ArrayAdapter, which tells attached views to rebind their rows
	 * through getView.
	 */
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
	}
}
