/*
 * Shows the task list of the work order whose id is stored under "OTS_INFO"/"otId", and lets the
 * user edit one task in a dialog. onCreate reads that id and calls onBackPressed when it is null
 * or NaN. onCreateView reads the id again, reloads the order and binds its tasks to the list
 * through TareaAdapter, which receives this fragment. crearDialogInformacionAmpliada fills a
 * dialog from one task. On accept it writes each field through ServicioOts, then reloads the order
 * and rebuilds the list. onCreateOptionsMenu also reloads the order so the upload icon follows its
 * pending-sync flag.
 */
package com.telteza.presentacion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.dao.OtDao;
import com.synefen.app.dao.OtTareaDao;
import com.synefen.app.negocio.modelo.ModeloOt;
import com.synefen.app.negocio.modelo.ModeloOtTarea;
import com.synefen.app.negocio.modelo.ModeloOtTareaRealizacion;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.objetos.OtTareaRealizacion;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.R;
import com.telteza.common.FamaFragment;
import com.telteza.common.adapter.OtTareaRealizacionAdapter;
import com.telteza.common.adapter.TareaAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTarea extends FamaFragment {
	
	/**
	 * Id of the current order. It is read in onCreate and again in onCreateView, because the
	 * stored value changes when the user moves to another order.
	 */
	private Long idOtSeleccionada;
	
	// Lista con las tareas de la OT
	private List<OtTareaDao> listTareas;
	
	// Listview con las tareas de la OT
	private ListView listTareasView;

	// OT actual
	private OtDao ot;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Without this, onCreateOptionsMenu is never called and the upload icon is never set.
	  setHasOptionsMenu(true);
	  
	  idOtSeleccionada = getSharedPreferenceLong("OTS_INFO", "otId");
	  
	  if(UtilidadesFormateoDatos.isNullOrNaN(idOtSeleccionada))
		  getActivity().onBackPressed();
	}

	/**
	 * Replaces ot with a fresh copy loaded for idOtSeleccionada. The list, the dialog and the menu
	 * all read ot, so this must run before them whenever the stored data may have changed.
	 */
	public void refrescarOt(){
		ot = ServicioOts.obtenerOtDao(idOtSeleccionada, getActivity());	
	}
	 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		View rootView = inflater.inflate(R.layout.fragment_tareas, container, false);
		listTareasView = (ListView) rootView.findViewById(R.id.listTareas);	
		LinearLayout espacio = (LinearLayout)rootView.findViewById(R.id.linearLayoutEspacioCabeceraListaTareas);
		
		// Obtenemos la OT actual, la guardada al crear la vista (cambia al pasar de OT)
		idOtSeleccionada = getSharedPreferenceLong("OTS_INFO", "otId");
		// The order must be loaded here, because ot.getIdOt() is used just below and ot must be
		// non-null at that point.
		refrescarOt();
	
		// Obtenemos los datos de las tareas de la OT 
		ModeloOtTarea modelo = new ModeloOtTarea(getContext());
		listTareas = modelo.obtenerTareasDeOt(ot.getIdOt());		
		TareaAdapter listTareasAdapter = new TareaAdapter(this, ot, R.layout.traza_row, listTareas);	
		listTareasView.setAdapter(listTareasAdapter);
		// Lets focusable widgets inside each row take focus instead of only the row as a whole.
		listTareasView.setItemsCanFocus(true);
		
		// Comprobamos si es versión segura o no
		if (!UtilidadesSeguridad.esVersionSecurizada(getContext()))
		 espacio.setVisibility(View.GONE);
		
		return rootView;
	}


	/**
	 * The task's values and the order's permissions are read once, when the dialog opens, and kept
	 * in final locals. The accept listener uses those snapshots, not values read again at click
	 * time.
	 */
	public void crearDialogInformacionAmpliada(final OtTareaDao tarea){
	
		ModeloOt modeloOt = new ModeloOt(getContext());
		final ModeloOtTarea modeloOtTarea = new ModeloOtTarea(getContext());		
		ModeloOtTareaRealizacion modeloTareaRealizacion = new ModeloOtTareaRealizacion(getContext());
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View vistaDialog = inflater.inflate(R.layout.dialog_tarea_ampliada, null);
		
		final TextView textNombreTarea = (TextView) vistaDialog.findViewById(R.id.textNombreTarea);
		final EditText textValorLecturaTareaParteEntera = (EditText) vistaDialog.findViewById(R.id.textValorLecturaTareaParteEntera);
		final EditText textValorLecturaTareaParteDecimal = (EditText) vistaDialog.findViewById(R.id.textValorLecturaTareaParteDecimal);
		
		final TextView textValorMinimoTarea = (TextView) vistaDialog.findViewById(R.id.textValorMinimoTarea);
		final TextView textValorMaximoTarea = (TextView) vistaDialog.findViewById(R.id.textValorMaximoTarea);		
		final TextView textElementosTarea = (TextView) vistaDialog.findViewById(R.id.textElementosTarea);
		final TextView textUnidadMedidaTarea = (TextView) vistaDialog.findViewById(R.id.textUnidadMedidaTarea);		
	
		final CheckBox checkRealizadaDialog = (CheckBox) vistaDialog.findViewById(R.id.checkRealizadaDialog);
		final Spinner valorRealizacion = (Spinner) vistaDialog.findViewById(R.id.valorRealizacion);
		final TextView observacionesTarea = (TextView) vistaDialog.findViewById(R.id.observacionesTarea);
		final TextView contador = (TextView) vistaDialog.findViewById(R.id.texto_contador);		
		RelativeLayout cabeceraObservacionesTarea = (RelativeLayout) vistaDialog.findViewById(R.id.cabeceraObservacionesTarea);
		LinearLayout linearLayoutRealizada = (LinearLayout) vistaDialog.findViewById(R.id.linearLayoutRealizada);
		LinearLayout linearLayoutRealizacion = (LinearLayout) vistaDialog.findViewById(R.id.linearLayoutRealizacion);
		
		// Obtenemos los datos de las tareas de la OT 
		final Long idOtTarea = tarea.getId();
		final String nombre = tarea.getNombre();
		final Double valorLectura = tarea.getValorLectura();
		// The reading is shown as two strings, integer part and decimal part, in separate fields.
		// On accept, obtenerValorLecturaDeString joins them back into a Double.
		final String valorLecturaParteEntera = UtilidadesFormateoDatos.obtenerParteEntera(valorLectura);
		final String valorLecturaParteDecimal = UtilidadesFormateoDatos.obtenerParteDecimal(valorLectura);
		final Double minimo = tarea.getMinimo();
		final Double maximo = tarea.getMaximo();		
		final String elementos = tarea.getElemento();
		final String unidadMedida = tarea.getUnidadMedida();		
		
		// Only an exact "S" marks the task done; "s", "N" and null all give false. requiereLectura
		// below ignores case instead.
		final Boolean realizada = "S".equals(tarea.getRealizada()) ? true : false;
		final String observaciones = tarea.getObservaciones();	

		// Permisos OT
		final Boolean otAsignadaAUsuario = modeloOt.otAsignadaAUsuario(ot);
		final Boolean otCerrada = (EstadoOtDao.CERRADA == ot.getIdEstadoOt());
		final Boolean otFinalizada = (EstadoOtDao.FINALIZADA == ot.getIdEstadoOt());
		// The order is editable only when all three hold: it is assigned to the user, not CERRADA
		// and not FINALIZADA. If any one fails, every input is disabled.
		final Boolean otModificable = otAsignadaAUsuario && !otCerrada && !otFinalizada;
		
		final Boolean requiereLectura = "S".equalsIgnoreCase(tarea.getRequiereLectura());
		
		List<OtTareaRealizacion> realizaciones = new ArrayList<OtTareaRealizacion>();
		// The null first entry gives the spinner a blank choice meaning "no realization". It also
		// explains why the check further down uses getCount() > 1: a count of 1 means only this
		// placeholder exists.
		realizaciones.add(null);
		realizaciones.addAll(modeloTareaRealizacion.obtenerTodasOtTareaRealizacion());
		final OtTareaRealizacionAdapter otTareaRealizacionAdapter = new OtTareaRealizacionAdapter(getContext(), new ArrayList<OtTareaRealizacion>(realizaciones));
		OtTareaRealizacion otTareaRealizacion = tarea.getOtTareaRealizacion();
		
		textNombreTarea.setText(nombre);

		// Comprobamos si la OT es modificable
		if(!otModificable){
			textValorLecturaTareaParteEntera.setEnabled(false);
			textValorLecturaTareaParteDecimal.setEnabled(false);

			checkRealizadaDialog.setEnabled(false);
			valorRealizacion.setEnabled(false);
			observacionesTarea.setEnabled(false);		
		}else{
			// When the order is editable, the reading fields follow requiereLectura. The check,
			// spinner and observations are enabled only in the secured version.
			textValorLecturaTareaParteEntera.setEnabled(requiereLectura);
			textValorLecturaTareaParteDecimal.setEnabled(requiereLectura);
			
			checkRealizadaDialog.setEnabled(UtilidadesSeguridad.esVersionSecurizada(getContext()));
			valorRealizacion.setEnabled(UtilidadesSeguridad.esVersionSecurizada(getContext()));
			observacionesTarea.setEnabled(UtilidadesSeguridad.esVersionSecurizada(getContext()));		
		}

		// Ponemos el valor lectura
		if(tarea.getValorLectura() == null){
			textValorLecturaTareaParteEntera.setText(null);
			textValorLecturaTareaParteDecimal.setText(null);
		}else{
			textValorLecturaTareaParteEntera.setText(valorLecturaParteEntera);
			textValorLecturaTareaParteDecimal.setText(valorLecturaParteDecimal);
		}
		
		// A limit of 0 is shown blank, just like null. For example, minimo 0.0 and maximo 12.5
		// display "" and "12.5".
		textValorMinimoTarea.setText(minimo != null && minimo != 0 ? minimo.toString() : null);
		textValorMaximoTarea.setText(maximo != null && maximo != 0 ? maximo.toString() : null);		
		textElementosTarea.setText(elementos);
		textUnidadMedidaTarea.setText(unidadMedida);	
		
		checkRealizadaDialog.setChecked(realizada);
		observacionesTarea.setText(observaciones);
				
		// With only the placeholder, the spinner gets no adapter and is disabled. Otherwise the
		// task's stored realization is preselected by its position in the adapter.
		if (otTareaRealizacionAdapter.getCount() > 1){
			valorRealizacion.setAdapter(otTareaRealizacionAdapter);
			if (otTareaRealizacion != null)
				valorRealizacion.setSelection(otTareaRealizacionAdapter.getPosition(otTareaRealizacion));
		} else {		
			valorRealizacion.setEnabled(false);
		}
	
		// In the non-secured version every realization and observation widget is hidden. The
		// accept handler does not check the version, so it still saves their current values.
		if (!UtilidadesSeguridad.esVersionSecurizada(getContext())){
			linearLayoutRealizada.setVisibility(View.GONE);
			checkRealizadaDialog.setVisibility(View.GONE);
			linearLayoutRealizacion.setVisibility(View.GONE);
			valorRealizacion.setVisibility(View.GONE);
			cabeceraObservacionesTarea.setVisibility(View.GONE);
			observacionesTarea.setVisibility(View.GONE);
		}
			
		// The counter starts at the length of the loaded observations, and the watcher updates it
		// after each edit. For example, "abc" shows 3, and typing one more character shows 4.
		String cantidad = observacionesTarea.getText() != null ? String.valueOf(observacionesTarea.getText().length()) : "0";
		contador.setText(cantidad);
		observacionesTarea.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	String cantidad = String.valueOf(s.length());
		    	contador.setText(cantidad);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setView(vistaDialog);	
		dialog.setTitle(R.string.dialogTarea);
				
		dialog.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the order is not editable, nothing is saved and the dialog just closes.
				if(otModificable){
					// The adapter always holds at least the null placeholder, so this branch runs
					// on every editable accept. getSelectedItem is null when the blank entry is
					// chosen or when the spinner has no adapter.
					if (otTareaRealizacionAdapter != null && !otTareaRealizacionAdapter.isEmpty()){
						OtTareaRealizacion realizacion = (OtTareaRealizacion) valorRealizacion.getSelectedItem();
						ServicioOts.setOtTareaRealizada(getContext(), idOtTarea, realizacion);
					}
					
					// The done flag is always written as "S" or "N", even when it was not changed.
					Boolean realizada = checkRealizadaDialog.isChecked();
					ServicioOts.setRealizada(getActivity(), idOtTarea, realizada ? "S" : "N");
					
					// The reading is saved only for tasks that require one. An empty part is
					// passed to the parser as "".
					if(requiereLectura){
						String textoParteEntera = textValorLecturaTareaParteEntera.getText() != null ? textValorLecturaTareaParteEntera.getText().toString() : ""; 
						String textoParteDecimal = textValorLecturaTareaParteDecimal.getText() != null ? textValorLecturaTareaParteDecimal.getText().toString() : "";
						Double valorLectura = modeloOtTarea.obtenerValorLecturaDeString(textoParteEntera, textoParteDecimal);
						ServicioOts.guardarValorLectura(getContext(), idOtTarea, valorLectura);			
					}
					
					// Observations are saved even when the field is hidden, using whatever text it
					// was loaded with.
					String observaciones = observacionesTarea.getText() != null ? observacionesTarea.getText().toString() : null; 
					ServicioOts.setObservaciones(getActivity(), idOtTarea, observaciones);
					
					// Refrescamos el Listview
					refrescarOt();
					
					// The order is reloaded before the tasks so the new adapter gets current data.
					// Building a new TareaAdapter makes the rows show the values just saved.
					listTareas = modeloOtTarea.obtenerTareasDeOt(ot.getIdOt());
					// getFragment() is used because this, inside the listener, is the anonymous
					// OnClickListener rather than the fragment.
					TareaAdapter listTareasAdapter = new TareaAdapter((FragmentTarea) getFragment(), ot, R.layout.traza_row, listTareas);	
					listTareasView.setAdapter(listTareasAdapter);
					
					// Makes onCreateOptionsMenu run again, so the upload icon reflects the order's
					// new pending-sync flag.
					getActivity().invalidateOptionsMenu();
				}
				
				dialog.dismiss();
			}
		});
					
		dialog.setNegativeButton(getResources().getString(R.string.cancelar),	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
											
		dialog.create().show();
	}

	/**
	 * The order is reloaded each time the menu is built. The icon is changed only when ot is
	 * non-null: a pending flag of exactly "S" shows the pending icon, and any other value shows
	 * the plain upload icon.
	 */
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
	    super.onCreateOptionsMenu(menu, menuInflater);
	    
	    // Obtenemos la OT actual
	 	refrescarOt();
	 	
	 	if (this.ot != null){
		 	MenuItem item = menu.findItem(R.id.subirOts);
	 		item.setIcon("S".equals(this.ot.getPteSinc()) ?
			R.drawable.ic_action_upload_pending : R.drawable.ic_action_upload);
	 	}
	}
	
	/**
	 * Returns this fragment so inner listener classes can reach it, since this inside them means
	 * the listener.
	 */
	Fragment getFragment(){
		return this;
	}
}
