/*
 * Shows OTs in an expandable list, grouped either by state or by technician group, and lets the
 * user filter, sort and download them. onCreate prepares the filter and sort state. onResume
 * builds the list, choosing the builder by whether the activity is an ActivityOtsGrupoTecnico. The
 * filter and sort dialogs write their choices to the "FILTROS INFO" and "ORDER INFO" preferences
 * and then rebuild the list. Sync picks a version-specific download process and runs it in
 * SoapAccessTask, which rebuilds the list on success. listDataHeader and listDataChild are written
 * by the builders and read by the child-click handler and obtenerIdOts, so they must describe the
 * adapter currently shown.
 */
package com.telteza.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.app.dao.EstadoOtDao;
import com.synefen.app.encriptacion.ModeloEncriptador;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.negocio.modelo.ModeloOt;
import com.synefen.app.negocio.procesos.FamaProceso;
import com.synefen.app.negocio.procesos.ot.V_11_0.ProcesoOtBajarOtMovimientos;
import com.synefen.app.negocio.procesos.ot.V_12_0.ProcesoOtBajarOtMovimientos_V_12_0;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.synefen.app.objetos.GrupoTecnicos;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesMenuLateral;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.synefen.app.utilidades.UtilsDate;
import com.telteza.R;
import com.telteza.common.adapter.MyExpandableListAdapter;
import com.telteza.presentacion.ActivityFichasOt;
import com.telteza.presentacion.ActivityOtsGrupoTecnico;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FamaListadoActivity extends FamaDrawerActivity {

	/**
	 * Gets the first chance at every options item in onOptionsItemSelected; if it consumes the
	 * item, the switch is never reached.
	 */
	protected ActionBarDrawerToggle drawerToggle;
	/**
	 * Looked up again on every onResume; each list builder and the filter, sort and download
	 * refreshes set a new adapter on it.
	 */
	protected ExpandableListView expListView;
	/**
	 * Group titles in display order, each with a " (n)" count suffix; a group's position here is
	 * the groupPosition the click listener and obtenerIdOts receive.
	 */
	protected ArrayList<String> listDataHeader;
	/**
	 * Rows for each group, keyed by the exact header text including its count suffix, so a lookup
	 * only works with the text the builder just produced.
	 */
	protected HashMap<String, ArrayList<String>> listDataChild;
	/**
	 * Ids of the OTs in the last clicked group, filled by obtenerIdOts and sent to
	 * ActivityFichasOt.
	 */
	protected int[] listadoOts;

	/**
	 * Sort settings copied from the "ORDER INFO" preferences by cargarOrder and passed to every
	 * ServicioOts list query; keys are added or overwritten but never removed.
	 */
	private HashMap<String, String> order = new HashMap<String, String>();
	/**
	 * Group and child of the last clicked row; both stay null until the first click, and onResume
	 * restores the focus only when both are set.
	 */
	private Integer group;
	private Integer position;

	/**
	 * Chooses which builder the filter, sort and download refreshes call; it is set once in
	 * onCreate from the concrete subclass.
	 */
	protected Boolean listadoTecnicos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.listadoTecnicos = this instanceof ActivityOtsGrupoTecnico;

		// Runs before aplicarFiltrosEntradaMenu; swapping the two would let this call act on the
		// side-menu filter that was just saved.
		Preferencias.limpiarFiltrosOt(this);

		aplicarFiltrosEntradaMenu();
		// Loads the saved sort before the first list build in onResume reads the order field.
		cargarOrder();
	}

	//----	MENU		----
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.seleccion_ot_menu, menu);

		// The filter helper uses menu item 0 and the sort helper uses item 1, so the item order in
		// seleccion_ot_menu matters.
		activarBotonFiltros(menu);
		activarBotonOrder(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle your other action bar items...
		switch(item.getItemId()) {
		case R.id.action_cerrar_app:
			salirApp();
			return true;
		case R.id.action_help:
			abrirAyuda();
			return true;
		case R.id.action_logout:
			createDialogLogOut();
			return true;
		case R.id.action_settings:
			abrirPreferencias();
			return true;
		case R.id.action_sync:
			sincronizarOts();
			return true;
		case R.id.action_filtrar:
			// The item is passed on so the dialog can switch its icon once the filters are
			// accepted.
			crearDialogFiltros(item);
			return true;
		case R.id.action_ordenar:
			crearDialogOrden(item);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	//----	DESCARGA	----
	protected void descargarOts(){
		// The process is chosen on the UI thread, and the task then runs it off that thread behind
		// a progress dialog.
		FamaProceso procesoDescargarDatos = procesoBajarOtsSegunVersion();
		new SoapAccessTask(procesoDescargarDatos).execute();
	}
	/**
	 * The secured version builds the V_12_0 process from the token and the local ids only.
	 * Otherwise the older process also gets a URL made from the stored urlUsuario plus
	 * "/services/ServicioWSApp", the session id and the reiniciarDatosServidor flag, which
	 * defaults to true.
	 */
	private FamaProceso procesoBajarOtsSegunVersion() {
		// VERSION SEGURIDAD
		List<Long> idsOt = ServicioOts.obtenerIdsOt(this);
		String tokenServidor = actualizarVersionApp(getSharedPreferenceString("infoSesion", "tokenServidor"));
		if (UtilidadesSeguridad.esVersionSecurizada(this.getContext())) {
			return new ProcesoOtBajarOtMovimientos_V_12_0(this, tokenServidor, new Date(), null, idsOt);
		}
		return new ProcesoOtBajarOtMovimientos(getSharedPreferenceString("USER INFO", "urlUsuario") + "/services/ServicioWSApp", getSharedPreferenceLong("infoSesion", "idSesion"), tokenServidor, new Date(), null, getSharedPreferenceBoolean("CONECTION INFO", "reiniciarDatosServidor", true), idsOt, this);
	}

	//----	LISTADO OTS		----
	/***
	 * 	Genera el listado de OTs donde interviene el Usuario Tecnico conectado.
	 * 	Lo dibuja en el listado principal
	 */
	protected void obtenerDatosOtAsignadas() {

		ModeloEncriptador encriptador = new ModeloEncriptador();
		String tokenServidor = encriptador.desencriptar(getSharedPreferenceString("infoSesion", "tokenServidor"));
		HashMap<String, String> filtros = Preferencias.filtrosOt(this);
		// The technician id is the second space-separated word of the decrypted token; for example
		// "X 42" gives 42. A token with no space throws ArrayIndexOutOfBoundsException, and a
		// non-numeric word throws NumberFormatException.
		ArrayList<ArrayList<String>> cursorDatosOts = ServicioOts.obtenerListadoOtsAsignadas(this, Long.valueOf(tokenServidor.split(" ")[1]), filtros, order);

		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, ArrayList<String>>();

		ArrayList<String> pendientes = new ArrayList<String>();
		ArrayList<String> iniciadas = new ArrayList<String>();
		ArrayList<String> finalizadas = new ArrayList<String>();
		ArrayList<String> paradas = new ArrayList<String>();
		ArrayList<String> cerradas = new ArrayList<String>();

		if(!cursorDatosOts.isEmpty()){
			for (int cont=0; cont < cursorDatosOts.size();cont++){

				ArrayList<String> datosOt = cursorDatosOts.get(cont);

				// Column 16 of each query row carries the state id that picks the group.
				Long idEstado = Long.valueOf(datosOt.get(16));
				String dataOt = ServicioOts.obtencionString(datosOt, false, getResources().getString(R.string.noUsuario), getResources().getString(R.string.noSiglas), getSharedPreferenceLong("infoSesion", "idSesion"), null, this);

				// A row whose state matches none of the five constants is dropped and appears in
				// no group.
				if(EstadoOtDao.PENDIENTE.equals(idEstado))		pendientes.add(dataOt);
				else if(EstadoOtDao.EJECUCION.equals(idEstado))		iniciadas.add(dataOt);
				else if(EstadoOtDao.FINALIZADA.equals(idEstado))	finalizadas.add(dataOt);
				else if(EstadoOtDao.CERRADA.equals(idEstado))		cerradas.add(dataOt);
				else if(EstadoOtDao.PARADA.equals(idEstado)) 		paradas.add(dataOt);

			}
		}

		// Headers are added in the fixed order pendientes, iniciadas, paradas, finalizadas,
		// cerradas, which is not the order of the if-chain above. Group positions 0 to 4 follow
		// this order; for example, three pending rows give the label followed by " (3)" at
		// position 0.
		listDataHeader.add(getString(R.string.pendientes)+" ("+pendientes.size()+")");
		listDataHeader.add(getString(R.string.iniciadas)+" ("+iniciadas.size()+")");
		listDataHeader.add(getString(R.string.paradas)+" ("+paradas.size()+")");
		listDataHeader.add(getString(R.string.finalizadas)+" ("+finalizadas.size()+")");
		listDataHeader.add(getString(R.string.cerradas)+" ("+cerradas.size()+")");

		listDataChild.put(listDataHeader.get(0), pendientes);
		listDataChild.put(listDataHeader.get(1), iniciadas);
		listDataChild.put(listDataHeader.get(2), paradas);
		listDataChild.put(listDataHeader.get(3), finalizadas);
		listDataChild.put(listDataHeader.get(4), cerradas);
		// false tells the adapter this is the per-state list rather than the technician-group
		// list.
		expListView.setAdapter(new MyExpandableListAdapter(this, listDataHeader, listDataChild, false));
	}
	/**
	 * Builds one group per GrupoTecnicos, in the order the service returns them, each holding that
	 * group's OTs under the current filters and sort.
	 */
	protected void obtenerDatosOtGrupoTecnicos(){
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, ArrayList<String>>();

		// Añade cada grupo que esté asociado 
		// al tecnico en la lista
		List<GrupoTecnicos> listadoGrupoTecnicos = ServicioOts.obtenerGruposTecnicos(this);

		// Recoge los datos del mantenedor de filtros.
		HashMap<String, String> filtros = Preferencias.filtrosOt(this);

		Iterator<GrupoTecnicos> iterator = listadoGrupoTecnicos.iterator();
		if (!listadoGrupoTecnicos.isEmpty()){
			while (iterator.hasNext()) {
				GrupoTecnicos grupoTecnicos = iterator.next();
				//Añade ot a la lista de ot's que contiene el grupo
				ArrayList<ArrayList<String>> listadoOts = ServicioOts.obtenerOtsGrupoTecnico(this, grupoTecnicos.getId(), filtros, order);
				// Stays empty when the group has no OTs, so the group is still shown with " (0)"
				// and no children.
				ArrayList<String> listado = new ArrayList<String>();
				if(!listadoOts.isEmpty()){
					listado = ServicioOts.obtenerDatosOtGrupoTecnicos(listadoOts, getSharedPreferenceLong("infoSesion", "idSesion"), true, getResources().getString(R.string.noUsuario), getResources().getString(R.string.noSiglas), this);
				}
				// The count comes from the raw query rows, not from the formatted list.
				listDataHeader.add(grupoTecnicos.getNombre()+" ("+listadoOts.size()+")");
				listDataChild.put(grupoTecnicos.getNombre()+" ("+listadoOts.size()+")", listado);
			}
		}
		expListView.setAdapter(new MyExpandableListAdapter(this, listDataHeader, listDataChild, true));
	}
	/**
	 * Each row string starts with the OT id, followed by GestionDatosOtsBD.regex; for example, a
	 * row beginning "17" then the separator yields 17. A non-numeric prefix makes parseInt throw.
	 * The result is both stored in listadoOts and returned.
	 */
	protected int[] obtenerIdOts(int grupoSeleccionado) {
		int tamanoListHeaderChildren = (listDataChild.get(listDataHeader.get(grupoSeleccionado))).size();
		listadoOts = new int[tamanoListHeaderChildren];
		for (int cont=0; cont < tamanoListHeaderChildren; cont++){
			String idRef = ((listDataChild.get(listDataHeader.get(grupoSeleccionado))).get(cont)).split(GestionDatosOtsBD.regex)[0];
			listadoOts[cont] = Integer.parseInt(idRef);
		}
		return listadoOts;
	}

	//----	MENU		----
	private void aplicarFiltrosEntradaMenu(){
		// Only the first matching side-menu category saves a filter; an entry that matches none
		// saves nothing.
		ModeloOt modeloOt = new ModeloOt(this);
		int entradaMenu = Preferencias.ultimoItemSeleccionadoMenuLateral(this);
		if(UtilidadesMenuLateral.aplicarFiltroOtsProgramadas(entradaMenu)){
			modeloOt.guardarFiltroCategoriaOtProgramada();
		} else if(UtilidadesMenuLateral.aplicarFiltroOtsRutinas(entradaMenu)){
			modeloOt.guardarFiltroOtRutinaria(true);
		} else if(UtilidadesMenuLateral.aplicarFiltroOtsCorrectivasYServicios(entradaMenu)){
			modeloOt.guardarFiltroCategoriaOtCorrectiva();
		}
	}

	//----	SINCRONIZAR		----
	private void sincronizarOts(){
		Integer otsPendientes = ServicioOts.obtenerOtsPendientes(this);
		// Any positive pending count asks for confirmation first; zero goes straight to the
		// download.
		if(otsPendientes>0){
			crearDialogSincronizar(otsPendientes);
		} else {
			descargarOts();
		}
	}
	/**
	 * The pending count is inserted into the message text through the format argument of
	 * getString.
	 */
	@SuppressLint("StringFormatMatches")
	private void crearDialogSincronizar(Integer otsPendientes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialogOtsPendientesTitle);
		builder.setMessage(getString(R.string.dialogOtsPendientesText, otsPendientes));

		builder.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the accept button starts the download; cancel just closes the dialog.
				descargarOts();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog dialogo = builder.create();
		dialogo.show();
	}

	//----	POSICION LISTADO
	public void mantenerFocus(Integer grupo, Integer posicion){
		// Both values are needed because the group is expanded before its child can be selected.
		if(posicion!=null && grupo!=null){
			expListView.expandGroup(grupo);
			expListView.setSelectedChild(grupo, posicion, true);
		}
	}

	@Override
	protected void onResume() {
		getActionBar().setDisplayShowTitleEnabled(false);

		expListView = (ExpandableListView) findViewById(R.id.expandableListView1);
		// The builder fills listDataHeader and listDataChild, and the line below wraps the same
		// data in a new adapter, passing the same subclass flag.
		if(this instanceof ActivityOtsGrupoTecnico) obtenerDatosOtGrupoTecnicos();
		else obtenerDatosOtAsignadas();
		expListView.setAdapter(new MyExpandableListAdapter(this, listDataHeader, listDataChild, this instanceof ActivityOtsGrupoTecnico));

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {

				Intent intent = new Intent(FamaListadoActivity.this, ActivityFichasOt.class);
				// The total and the position let ActivityFichasOt step through the group's OTs.
				intent.putExtra("Total", listDataChild.get(listDataHeader.get(groupPosition)).size()); 
				intent.putExtra("Posicion", childPosition);
				// Has to run before the putExtra below, because it refills the listadoOts field
				// that putExtra reads.
				obtenerIdOts(groupPosition);
				intent.putExtra("IdsOts", listadoOts);

				// Remembered so that the next onResume, after returning from the detail screen,
				// can reopen this group and row.
				position = childPosition;
				group = groupPosition;

				startActivity(intent);

				// Returning false reports the click as not consumed to the list view.
				return false;
			}
		});

		// Called after the adapter is set, since expanding and selecting need the groups to exist.
		mantenerFocus(group, position);

		super.onResume();
	}

	//----	FILTROS		----
	public void crearDialogFiltros(final MenuItem botonFiltrar) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View mView = LayoutInflater.from(this).inflate(R.layout.dialog_filtros, null);

		// Each field is pre-filled from its "FILTROS INFO" key, so the dialog opens showing the
		// saved filters.
		final EditText filtroAplicadoInmueble = ((EditText) mView.findViewById(R.id.textValorInmueble));
		if(filtroAplicadoInmueble!=null){
			filtroAplicadoInmueble.setText(getSharedPreferenceString("FILTROS INFO", "espacio"));
		}
		final EditText filtroAplicadoAsunto = ((EditText) mView.findViewById(R.id.textValorAsunto));
		if(filtroAplicadoAsunto!=null){
			filtroAplicadoAsunto.setText(getSharedPreferenceString("FILTROS INFO", "asunto"));
		}
		final CheckBox filtroTipoOtPreventivas = ((CheckBox) mView.findViewById(R.id.textTipoOTPreventivas));
		final CheckBox filtroTipoOtCorrectivas =  ((CheckBox) mView.findViewById(R.id.textTipoOTCorrectivas));
		String tipoOt = getSharedPreferenceString("FILTROS INFO", "tipoOt");
		// tipoOt stores "2" for preventive, "1,3" for corrective, and "2,1,3" for both; each box
		// is checked when its code appears in the string.
		if(filtroTipoOtPreventivas!=null && filtroTipoOtCorrectivas!=null && tipoOt != null && !tipoOt.isEmpty()){
			if(tipoOt.contains("2")) filtroTipoOtPreventivas.setChecked(true);
			if(tipoOt.contains("1,3")) filtroTipoOtCorrectivas.setChecked(true);
		}
		int entradaMenu = Preferencias.ultimoItemSeleccionadoMenuLateral(this);
		// When the side-menu entry already forces a category, both type boxes are locked at their
		// saved state.
		if(UtilidadesMenuLateral.aplicarFiltroOtsCorrectivasYServicios(entradaMenu) || UtilidadesMenuLateral.aplicarFiltroOtsProgramadas(entradaMenu)){
			filtroTipoOtPreventivas.setEnabled(false);
			filtroTipoOtCorrectivas.setEnabled(false);
		}
		final EditText filtroPrioridad = ((EditText) mView.findViewById(R.id.textValorPrioridadOt));
		if(filtroPrioridad!=null){
			String prioridad = getSharedPreferenceString("FILTROS INFO", "prioridad");
			filtroPrioridad.setText(prioridad);
		}
		final EditText filtroFechaInicioPrevistaDesde = ((EditText) mView.findViewById(R.id.textFechaInicioPrevistaDesde));
		if(filtroFechaInicioPrevistaDesde!=null){
			filtroFechaInicioPrevistaDesde.setText(getSharedPreferenceString("FILTROS INFO", "fechaInicioPrevistaDesde"));
			filtroFechaInicioPrevistaDesde.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(arg0!=null && arg0.getId()==R.id.textFechaInicioPrevistaDesde){
						crearDialogoDatePicker(filtroFechaInicioPrevistaDesde);
					}
				}
			});
		}
		final EditText  filtroFechaInicioPrevistaHasta = ((EditText) mView.findViewById(R.id.textFechaInicioPrevistaHasta));
		if(filtroFechaInicioPrevistaHasta!=null){
			filtroFechaInicioPrevistaHasta.setText(getSharedPreferenceString("FILTROS INFO", "fechaInicioPrevistaHasta"));
			filtroFechaInicioPrevistaHasta.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(arg0!=null && arg0.getId()==R.id.textFechaInicioPrevistaHasta){
						crearDialogoDatePicker(filtroFechaInicioPrevistaHasta);
					}
				}
			});
		}
		final TextView quitarFiltros = ((TextView) mView.findViewById(R.id.textFiltros));
		if(quitarFiltros!=null){
			quitarFiltros.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(filtroAplicadoInmueble!=null) filtroAplicadoInmueble.setText("");
					if(filtroAplicadoAsunto!=null) filtroAplicadoAsunto.setText("");
					// Disabled boxes are left as they are, so clearing keeps a category forced by
					// the side menu; nothing is saved until accept.
					if(filtroTipoOtPreventivas!=null && filtroTipoOtPreventivas.isEnabled()) filtroTipoOtPreventivas.setChecked(false);
					if(filtroTipoOtCorrectivas!=null && filtroTipoOtCorrectivas.isEnabled()) filtroTipoOtCorrectivas.setChecked(false);
					if(filtroPrioridad!=null) filtroPrioridad.setText("");
					if(filtroFechaInicioPrevistaDesde!=null) filtroFechaInicioPrevistaDesde.setText("");
					if(filtroFechaInicioPrevistaHasta!=null) filtroFechaInicioPrevistaHasta.setText("");
				}
			});
		}
		builder.setView(mView);

		builder.setTitle(R.string.action_filtrar);
		builder.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(filtroAplicadoInmueble!=null && filtroAplicadoInmueble.getText()!=null){
					String valor = filtroAplicadoInmueble.getText()==null?"":(filtroAplicadoInmueble.getText().toString());
					guardarString("FILTROS INFO", "espacio", valor);
				}
				if(filtroAplicadoAsunto!=null && filtroAplicadoAsunto.getText()!=null){
					String valor = filtroAplicadoAsunto.getText()==null?"":(filtroAplicadoAsunto.getText().toString());
					guardarString("FILTROS INFO", "asunto", valor);
				}
				// Trace: both boxes checked gives "2" then "," then "1,3", which is "2,1,3";
				// neither checked saves "", which clears the type filter.
				if(filtroTipoOtPreventivas!=null && filtroTipoOtCorrectivas!=null){
					String valor = "";
					if(filtroTipoOtPreventivas.isChecked()) valor+="2";
					if(filtroTipoOtCorrectivas.isChecked()) {
						if(valor!=null && !valor.isEmpty()) valor+=",";
						valor+="1,3";
					}
					guardarString("FILTROS INFO", "tipoOt", valor);
				}
				if(filtroPrioridad!=null && filtroPrioridad.getText()!=null){
					String valor = filtroPrioridad.getText()==null?"":(filtroPrioridad.getText().toString());
					guardarString("FILTROS INFO", "prioridad", valor);
				}
				if(filtroFechaInicioPrevistaDesde!=null && filtroFechaInicioPrevistaDesde.getText()!=null){
					String valor = filtroFechaInicioPrevistaDesde.getText()==null?"":(filtroFechaInicioPrevistaDesde.getText().toString());
					guardarString("FILTROS INFO", "fechaInicioPrevistaDesde", valor);
				}
				if(filtroFechaInicioPrevistaHasta!=null && filtroFechaInicioPrevistaHasta.getText()!=null){
					String valor = filtroFechaInicioPrevistaHasta.getText()==null?"":(filtroFechaInicioPrevistaHasta.getText().toString());
					guardarString("FILTROS INFO", "fechaInicioPrevistaHasta", valor);
				}
				// Rebuilds the list with the newly saved filters, then switches the button icon to
				// match.
				if(listadoTecnicos) obtenerDatosOtGrupoTecnicos();
				else obtenerDatosOtAsignadas();
				if(botonFiltrar != null) activarBotonFiltros(botonFiltrar);
				dialog.dismiss();
			}
		});
		// Cancel discards every edit made in the dialog, including a clear.
		builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog dialogo = builder.create();
		dialogo.show();
	}

	//----	ORDEN		----
	public void crearDialogOrden(final MenuItem botonOrdenar) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View mView = LayoutInflater.from(this).inflate(R.layout.dialog_order, null);

		final Spinner order1 = ((Spinner) mView.findViewById(R.id.spinnerOrden1));
		final Spinner direccionOrden1 = ((Spinner) mView.findViewById(R.id.spinnerAscOrden1));
		if(order1!=null){
			String valorOrder1String = getSharedPreferenceString("ORDER INFO", "order1");
			// A missing, empty or "0" value becomes position 0, meaning no sort field, and its
			// direction spinner starts disabled.
			Integer valorOrder1 = (valorOrder1String!=null && !valorOrder1String.isEmpty() && !"0".equals(valorOrder1String)) ? Integer.parseInt(valorOrder1String) : 0;
			if(valorOrder1==0) direccionOrden1.setEnabled(false);
			order1.setSelection(valorOrder1);
		}
		if(direccionOrden1!=null){
			String valorDireccionOrder1String = getSharedPreferenceString("ORDER INFO", "direccionOrder1");
			// The direction position defaults to 0 when nothing has been saved.
			Integer valorDireccionOrder1 = (valorDireccionOrder1String!=null && !valorDireccionOrder1String.isEmpty()) ? Integer.parseInt(valorDireccionOrder1String) : 0;
			direccionOrden1.setSelection(valorDireccionOrder1);
		}
		// Keeps the direction spinner consistent with the field spinner: field 0 forces direction
		// 0, and any other field forces a non-zero direction.
		order1.setOnItemSelectedListener(obtenerListenerOnItemSelected(direccionOrden1));

		final Spinner order2 = ((Spinner) mView.findViewById(R.id.spinnerOrden2));
		final Spinner direccionOrden2 = ((Spinner) mView.findViewById(R.id.spinnerAscOrden2));
		if(order2!=null){
			String valorOrderString = getSharedPreferenceString("ORDER INFO", "order2");
			Integer valorOrder = (valorOrderString!=null && !valorOrderString.isEmpty() && !"0".equals(valorOrderString)) ? Integer.parseInt(valorOrderString) : 0;
			if(valorOrder==0) direccionOrden2.setEnabled(false);
			order2.setSelection(valorOrder);
		}
		if(direccionOrden2!=null){
			String valorDireccionOrderString = getSharedPreferenceString("ORDER INFO", "direccionOrder2");
			Integer valorDireccionOrder = (valorDireccionOrderString!=null && !valorDireccionOrderString.isEmpty()) ? Integer.parseInt(valorDireccionOrderString) : 0;
			direccionOrden2.setSelection(valorDireccionOrder);
		}
		order2.setOnItemSelectedListener(obtenerListenerOnItemSelected(direccionOrden2));

		final Spinner order3 = ((Spinner) mView.findViewById(R.id.spinnerOrden3));
		final Spinner direccionOrden3 = ((Spinner) mView.findViewById(R.id.spinnerAscOrden3));
		if(order3!=null){
			String valorOrderString = getSharedPreferenceString("ORDER INFO", "order3");
			Integer valorOrder = (valorOrderString!=null && !valorOrderString.isEmpty() && !"0".equals(valorOrderString)) ? Integer.parseInt(valorOrderString) : 0;
			if(valorOrder==0) direccionOrden3.setEnabled(false);
			order3.setSelection(valorOrder);
		}
		if(direccionOrden3!=null){
			String valorDireccionOrderString = getSharedPreferenceString("ORDER INFO", "direccionOrder3");
			Integer valorDireccionOrder = (valorDireccionOrderString!=null && !valorDireccionOrderString.isEmpty()) ? Integer.parseInt(valorDireccionOrderString) : 0;
			direccionOrden3.setSelection(valorDireccionOrder);
		}
		order3.setOnItemSelectedListener(obtenerListenerOnItemSelected(direccionOrden3));

		final TextView quitarOrden = ((TextView) mView.findViewById(R.id.textOrder));
		if(quitarOrden!=null){
			quitarOrden.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets only the spinners; the preferences change only on accept.
					if (order1 != null)				order1.setSelection(0);
					if (order2 != null)				order2.setSelection(0);
					if (order3 != null)				order3.setSelection(0);
					if (direccionOrden1 != null)	direccionOrden1.setSelection(0);
					if (direccionOrden2 != null)	direccionOrden2.setSelection(0);
					if (direccionOrden3 != null)	direccionOrden3.setSelection(0);
				}
			});
		}
		builder.setView(mView);

		builder.setTitle(R.string.action_ordenar);
		builder.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positions are saved as decimal strings, the format the loading code above parses
				// back.
				if(order1!=null){
					Integer posicionOrder1 = order1.getSelectedItemPosition();
					guardarString("ORDER INFO", "order1", posicionOrder1.toString());
				}
				if(order2!=null){
					Integer posicionOrder = order2.getSelectedItemPosition();
					guardarString("ORDER INFO", "order2", posicionOrder.toString());
				}
				if(order3!=null){
					Integer posicionOrder = order3.getSelectedItemPosition();
					guardarString("ORDER INFO", "order3", posicionOrder.toString());
				}
				if(direccionOrden1!=null){
					Integer tipoDireccionOrder = direccionOrden1.getSelectedItemPosition();
					guardarString("ORDER INFO", "direccionOrder1", tipoDireccionOrder.toString());
				}
				if(direccionOrden2!=null){
					Integer tipoDireccionOrder = direccionOrden2.getSelectedItemPosition();
					guardarString("ORDER INFO", "direccionOrder2", tipoDireccionOrder.toString());
				}
				if(direccionOrden3!=null){
					Integer tipoDireccionOrder = direccionOrden3.getSelectedItemPosition();
					guardarString("ORDER INFO", "direccionOrder3", tipoDireccionOrder.toString());
				}
				// Reloads the order field from the preferences just written, because the list
				// builders read that field rather than the spinners.
				cargarOrder();

				if(listadoTecnicos) obtenerDatosOtGrupoTecnicos();
				else obtenerDatosOtAsignadas();
				if(botonOrdenar!=null) activarBotonOrder(botonOrdenar);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog dialogo = builder.create();
		dialogo.show();
	}

	//----	TOOLS
	private void crearDialogoDatePicker(final EditText editText) {
		// These defaults are passed through unchanged when the field is empty or null.
		int anno = 0;
		int mes = -1;
		int dia = 0;
		if(editText!=null){
			String fecha = "";
			if(editText.getText()!=null) fecha = editText.getText().toString();
			if(fecha!=null && !fecha.isEmpty()){
				// The text is read as DD/MM/YYYY with "/" as the separator, which is the format
				// onDateSet writes back.
				anno = UtilsDate.getAnoDeFechaString_DD_MM_YYYY(fecha, "/");
				mes = UtilsDate.getMesDeFechaString_DD_MM_YYYY(fecha, "/");
				dia = UtilsDate.getDiaDeFechaString_DD_MM_YYYY(fecha, "/");
			}
		}
		DatePickerFragment.newInstance(anno, mes, dia, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Escribe la fecha elegida en formato DD/MM/YYYY
				String diaTexto = Integer.valueOf(day).toString();
				if(diaTexto.length()==1) diaTexto = "0"+diaTexto;
				// DatePicker months start at 0, hence the +1. For example, year 2024, month 0, day
				// 5 becomes "05/01/2024", and a year of 987 is padded to "0987".
				String mesTexto = Integer.valueOf(month+1).toString();
				if(mesTexto.length()==1) mesTexto = "0"+mesTexto;
				String anoTexto = Integer.valueOf(year).toString();
				if(anoTexto.length()<4){
					int faltan = 4 - anoTexto.length();
					String prefijo = "";
					for(int cont=0; cont<faltan; cont++){
						prefijo += "0";
					}
					anoTexto = prefijo+anoTexto;
				}
				String fechaTexto = diaTexto+"/"+mesTexto+"/"+anoTexto;
				editText.setText(fechaTexto);
			}
		}).show(getFragmentManager(), "datePicker");
	}

	/**
	 * Copies every "ORDER INFO" entry into order and casts each value to String, so it relies on
	 * every value in that file being a string, as the sort dialog writes them.
	 */
	private void cargarOrder() {
		if(order!=null){
			SharedPreferences shared = getSharedPreferences("ORDER INFO", Context.MODE_PRIVATE);
			Map<String, ?> guardados=(shared == null)?null:shared.getAll();
			if (guardados!=null) {
				for (String clave : guardados.keySet()) {
					order.put(clave, (String)guardados.get(clave));
				}
			}
		}
	}

	private void activarBotonOrder(Menu menu) {
		// Needs more than two items before using item 1 as the sort button.
		if(menu!=null && menu.size()>2){
			MenuItem botonOrder = menu.getItem(1);
			activarBotonOrder(botonOrder);
		}
	}
	private void activarBotonOrder(MenuItem botonOrder) {
		if(botonOrder != null){
			boolean valido = false;
			if(order!=null){
				// Any value that is non-null, non-empty and not "0" marks the sort as active. For
				// example, with every field at "0" and every direction at "0", the plain icon is
				// kept.
				for(String key : order.keySet()){
					if(order.get(key)!=null && !order.get(key).isEmpty() && !"0".equals(order.get(key))){
						valido = true;
					}
				}
			}
			if(valido) botonOrder.setIcon(R.drawable.ic_order_active);
			else botonOrder.setIcon(R.drawable.ic_order);
		}
	}

	private void activarBotonFiltros(Menu menu) {
		// Needs more than one item before using item 0 as the filter button.
		if(menu!=null && menu.size()>1){
			MenuItem botonFiltro = menu.getItem(0);
			activarBotonFiltros(botonFiltro);
		}
	}
	private void activarBotonFiltros(MenuItem botonFiltro) {
		if(botonFiltro != null){
			HashMap<String, String> filtros = Preferencias.filtrosOt(this);
			boolean valido = false;
			if(filtros!=null){
				for(Map.Entry<String, String> entry: filtros.entrySet()){
					// A single non-empty filter value is enough to show the active icon.
					if (entry != null && !entry.getValue().isEmpty()) valido = true;
				}
			}
			if(valido) botonFiltro.setIcon(R.drawable.ic_filter_active);
			else botonFiltro.setIcon(R.drawable.ic_filter);
		}
	}

	/**
	 * Builds the listener that ties a direction spinner to its field spinner: position 0 clears
	 * and disables the direction, and any other position enables it and moves direction 0 to 1.
	 */
	private AdapterView.OnItemSelectedListener obtenerListenerOnItemSelected(final Spinner direccionOrden){
		return new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int posicion, long l) {
				if(posicion==0){
					direccionOrden.setSelection(0);
					direccionOrden.setEnabled(false);	
				} else {
					direccionOrden.setEnabled(true);
					if(direccionOrden.getSelectedItemPosition()==0) direccionOrden.setSelection(1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		};
	}

	//----	CLASES		----
	//----	DESCARGA DE OTS EN SEGUNDO PLANO
	protected class SoapAccessTask extends AsyncTask<Void, Void, String> {
		/**
		 * Opened in onPreExecute and dismissed in the finally block of onPostExecute.
		 */
		private ProgressDialog progressDialog;
		private FamaProceso famaProceso;
		
		public SoapAccessTask(
				FamaProceso famaProceso) {
			super();
			this.famaProceso = famaProceso;
		}

		@Override
		protected void onPreExecute () {
			// The last two arguments make the dialog non-indeterminate and non-cancelable, so the
			// user waits until the task ends.
			progressDialog = ProgressDialog.show(getContext(),
					getResources().getString(R.string.descargando), 
					getResources().getString(R.string.descargandoOts),
					false, false);
		}
		/**
		 * Returns null on success; on any Throwable it returns the message, or the class name when
		 * the message is null, and onPostExecute shows that text.
		 */
		protected String doInBackground (Void... unused) {
			try {
				famaProceso.ejecutar();
				return null;
			}
			catch (Throwable t) {
				t.printStackTrace();
				if (t.getMessage() == null) {
					return (t.getClass().getCanonicalName());
				}
				return (t.getMessage());
			}
		}
		protected void onPostExecute (String error) {
			try{
				if (error == null) {
					// Only the two download process types trigger a list rebuild after success.
					if(famaProceso instanceof ProcesoOtBajarOtMovimientos || famaProceso instanceof ProcesoOtBajarOtMovimientos_V_12_0){
						if(listadoTecnicos) obtenerDatosOtGrupoTecnicos();
						else obtenerDatosOtAsignadas();
					}
				}
				else {
					Toast.makeText(getContext(),error,Toast.LENGTH_LONG).show();
				}
			}
			catch (Throwable t) {
				t.printStackTrace();
				Toast.makeText(getContext(),t.getMessage(),Toast.LENGTH_LONG).show();
			}
			finally{
				// Dismissed in finally so the dialog closes even if the rebuild or the toast
				// throws.
				progressDialog.dismiss();
			}
			super.onPostExecute(error);
		}
	}

	//----	TOOLS
	public Context getContext() {
		return this;
	}
}
