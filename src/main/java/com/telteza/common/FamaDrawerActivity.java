package com.telteza.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.synefen.app.objetos.RowItem;
import com.synefen.app.utilidades.Preferencias;
import com.synefen.app.utilidades.UtilidadesMenuLateral;
import com.synefen.app.utilidades.UtilidadesSeguridad;
import com.telteza.R;
import com.telteza.common.adapter.MenuLateralArrayAdapter;
import com.telteza.presentacion.ActivityNuevaSolicitud;
import com.telteza.presentacion.ActivityOtsAsignadas;
import com.telteza.presentacion.ActivityOtsGrupoTecnico;
import com.telteza.presentacion.ActivityPreferencias;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity que se utiliza como cabecera en el resto de Activities que aparecen
 * en el menu.
 * 
 * 
 */
public class FamaDrawerActivity extends FamaActivity {

	/**
	 * Entrada del menu lateral por defecto
	 */
	public static final int ENTRADA_MENU_POR_DEFECTO = 2;
	
	/**
	 * Lista de entradas del menu lateral.
	 */
	private static ArrayList<RowItem> entradasMenu = 
			new ArrayList<RowItem>(Arrays.asList(						
							new RowItem(UtilidadesMenuLateral.OTS_ASIGNADAS,  null								, R.string.entrada_menu_mis_ots						, true), // 0
							new RowItem(UtilidadesMenuLateral.OTS_ASIGNADAS_TODAS,  R.drawable.icono_lista				, R.string.entrada_menu_todas						, false), // 1
							new RowItem(UtilidadesMenuLateral.OTS_ASIGNADAS_PROGRAMADAS,  R.drawable.icono_calendario			, R.string.entrada_menu_programadas					, false), // 2
							new RowItem(UtilidadesMenuLateral.OTS_ASIGNADAS_RUTINAS,  R.drawable.icono_reloj				, R.string.entrada_menu_rutinas						, false), // 3 REGLA_APP_OT_PLUS_PUEDE_VER_MENU_OTS_RUTINAS
							new RowItem(UtilidadesMenuLateral.OTS_ASIGNADAS_CORRECTIVAS_Y_SERVICIOS,  R.drawable.icono_llave_inglesa		,R.string.entrada_menu_correctivas_y_servicios		, false), // 4
							new RowItem(UtilidadesMenuLateral.OTS_GRUPO_TECNICOS,  null 								,R.string.entrada_menu_ots_grupos_tecnicos			, true), // 5
							new RowItem(UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_TODAS,  R.drawable.icono_lista 				,R.string.entrada_menu_todas						, false), // 6
							new RowItem(UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_PROGRAMADAS,  R.drawable.icono_calendario 		,R.string.entrada_menu_programadas					, false), // 7
							new RowItem(UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_RUTINAS,  R.drawable.icono_reloj 				,R.string.entrada_menu_rutinas						, false), // 8   // REGLA_APP_OT_PLUS_PUEDE_VER_MENU_OTS_RUTINAS
							new RowItem(UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_CORRECTIVAS_Y_SERVICIOS, R.drawable.icono_llave_inglesa 		,R.string.entrada_menu_correctivas_y_servicios		, false)// 9
					)
					);
	
	/**
	 * Componente de la UI del DrawerLayout.
	 */
	private DrawerLayout	menuLateralLayout;

	/**
	 * Componente lista de la UI del DrawerLayout. Tiene referencia a la lista de
	 * opciones. (left_dawer)
	 */
	protected ListView					menuLateralListView;

	/**
	 * Adaptador de datos de la lista de opciones.
	 */
	protected MenuLateralArrayAdapter		menuLateralAdapter;

	/**
	 * Toggle que se utiliza como boton de la actionBar para abrir la lista de opciones
	 * del menu lateral. 
	 */
	protected ActionBarDrawerToggle		menuLateralActionBar;


	/*
	 * Guarda la opcion del menu lateral seleccionada al crear la Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The selected entry is stored on every creation. resaltarUltimoMenuSeleccionado and
		// selectItem compare against this stored value.
		this.getionarOpcionDeMenuSeleccionada();
	}
	
	

	/**
	 * Obtenemos los argumentos de entrada y determinamos que opcion del menu ha sido
	 * seleccionada para guardarla en las preferencias.
	 */
	private void getionarOpcionDeMenuSeleccionada() {

		// Obtenemos la entrada del menu que se ha seleccionado
		Bundle params = getIntent() == null ? null : getIntent().getExtras();
				
		// The stored value is a RowItem id, not a list position. Extras without
		// ELEMENTO_SELECCIONADO give 0, which matches no entry, so the highlight falls back to
		// ENTRADA_MENU_POR_DEFECTO.
		Preferencias.guardarUltimoItemSeleccionadoMenuLateral(this,
				(params != null) ? params.getInt("ELEMENTO_SELECCIONADO") : ENTRADA_MENU_POR_DEFECTO);
	}

	/**
	 * Crea el ActionBarDrawerToggle y el DrawerLayout para utilizar en las Activities.
	 * 
	 * @return ActionBarDrawerToggle
	 */
	protected ActionBarDrawerToggle onCreateDrawer() {

		// Configuramos el icono del layout del Drawer
		this.setLayoutHomeIcon();

		// Obtenemos el layout principal que tiene los fragmentos del menu.
		this.menuLateralLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Configuramos el menu lateral
		this.menuLateralActionBar = new ActionBarDrawerToggle(this, this.menuLateralLayout,
				R.string.drawer_opened, R.string.drawer_closed) {

			@Override
			public void onDrawerClosed(View view) {
				// Invalidating the menu runs onPrepareOptionsMenu again, which hides or shows the
				// sync action for the new drawer state.
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		this.menuLateralLayout.setDrawerListener(menuLateralActionBar);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Capturamos los eventos del menu lateral
		this.menuLateralListView = (ListView) findViewById(R.id.left_drawer);

		// obtenemos el header y lo asignamos a la lista, asi conseguimos meterle la imagen.
		View header = getLayoutInflater().inflate(R.layout.drawer_list_header, null);
		// The header cannot be selected, and it shifts every ListView position up by one compared
		// with adapter indexes; getAdapterItemPosition adds that 1. It is added before setAdapter,
		// which older Android versions require.
		menuLateralListView.addHeaderView(header, null, false);

		
		this.menuLateralAdapter = new MenuLateralArrayAdapter(this, R.layout.list_item, obtenerEntradasDeMenuLateral());
		this.menuLateralListView.setAdapter(menuLateralAdapter);
		menuLateralListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition takes ListView positions that include the header, so it
				// returns the tapped RowItem directly.
				RowItem rowElementoLista = (RowItem) parent.getItemAtPosition(position);
				selectItem(view, rowElementoLista);
			}
		});

		// Highlighting needs menuLateralAdapter, so it must come after the adapter is created.
		// onResume also highlights, so subclasses must call onCreateDrawer before onResume.
		resaltarUltimoMenuSeleccionado();

		return menuLateralActionBar;
	}
	
	/**
	 * Obtiene las entradas de menu lateral para mostrar
	 * 
	 * @return entradasMenuLateral (Lista con las entradas de menu lateral que se van a mostrar)
	 */
	public ArrayList<RowItem> obtenerEntradasDeMenuLateral() {
		ArrayList<RowItem> entradasMenuLateral = new ArrayList<RowItem>();
		for (RowItem unRowItem : entradasMenu) {
			// dependiendo del rowItem comprobamos si hay o no que mostrarlo
			if (unRowItem != null) {
				// Ids 4 and 9 are the two Rutinas entries. They are shown only when the user has
				// the routines rule, and every other non-null entry is always shown.
				switch (unRowItem.getId()) {
					case UtilidadesMenuLateral.OTS_ASIGNADAS_RUTINAS: 
						// comprobamos si tiene la regla para verlo
						if (UtilidadesSeguridad.usuarioTieneRegla(this, UtilidadesSeguridad.REGLA_APP_OT_PLUS_PUEDE_VER_MENU_OTS_RUTINAS))
							entradasMenuLateral.add(unRowItem);
						break;
					case UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_RUTINAS: 
						// comprobamos si tiene la regla para verlo
						if (UtilidadesSeguridad.usuarioTieneRegla(this, UtilidadesSeguridad.REGLA_APP_OT_PLUS_PUEDE_VER_MENU_OTS_RUTINAS))
							entradasMenuLateral.add(unRowItem);
						break;
					default:
						entradasMenuLateral.add(unRowItem);
						break;
				}
			}
		}
		
		return entradasMenuLateral;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		this.menuLateralActionBar.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Pass any configuration change to the drawer toggle
		this.menuLateralActionBar.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Si el menu lateral esta desplegado esconde las acciones
		final boolean drawerOpen = this.menuLateralLayout.isDrawerOpen(this.menuLateralListView);

		// Si se ha creado la opcion de sync la ocultamos
		if (menu.findItem(R.id.action_sync) != null) {
			menu.findItem(R.id.action_sync).setVisible(!drawerOpen);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Configura el icono Home de la APP que es el boton que esta situado al lado del TITULO
	 * mediante el layout y el resource Id. En este caso android.R.id.home.
	 */
	private void setLayoutHomeIcon() {

		ImageView logo = (ImageView) findViewById(android.R.id.home);

		// The cast requires the home icon's parent to give FrameLayout.LayoutParams.
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) logo.getLayoutParams();

		// Guarda una separacion desde el lado izquierdo de la app para que
		// quede mas estetico.
		layout.leftMargin = 60;

		logo.setLayoutParams(layout);

	}

	/**
	 * Metodo desencadenado al hacen click sobre un elemento de la lista del
	 * menu.
	 * 
	 * Cuando se hace click sobre cada item de la lista debe actualizarse
	 * los datos para que se produzca el refresco en la lista de ordenes
	 * de trabajo mostradas.
	 */
	void selectItem(View view, RowItem rowItem) {

		if (rowItem != null) {
			
			Integer id = rowItem.getId();
			
			// Ids 1 and 6 are section headers. They reach default, which re-checks the previous
			// selection so a header never stays highlighted.
			switch (id) {
			// OT - OTS ASIGNADAS
			case UtilidadesMenuLateral.OTS_ASIGNADAS_TODAS: // - Todas
				menuLateralLayout.closeDrawer(menuLateralListView);
				// Tapping the entry already shown only closes the drawer; no new activity is
				// started.
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityOtsAsignadas.class, id);
				}
				;
				break;
			case UtilidadesMenuLateral.OTS_ASIGNADAS_PROGRAMADAS: // - Programadas
				menuLateralLayout.closeDrawer(menuLateralListView);
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityOtsAsignadas.class, id);
				}
				;
				break;
			case UtilidadesMenuLateral.OTS_ASIGNADAS_RUTINAS: // - Rutinas
				menuLateralLayout.closeDrawer(menuLateralListView);
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityOtsAsignadas.class, id);
				}
				;
				break;
			case UtilidadesMenuLateral.OTS_ASIGNADAS_CORRECTIVAS_Y_SERVICIOS: // - Correctivas y servicios
				menuLateralLayout.closeDrawer(menuLateralListView);
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityOtsAsignadas.class, id);
				}
				;
				break;

				// OT - OTS GRUPOS TECNICOS
			case UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_TODAS: // - Todas
				menuLateralLayout.closeDrawer(menuLateralListView);
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityOtsGrupoTecnico.class, id);
				}
				;
				break;
			case UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_PROGRAMADAS: // - Programadas
				menuLateralLayout.closeDrawer(menuLateralListView);
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityOtsGrupoTecnico.class, id);
				}
				;
				break;
			case UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_RUTINAS: // - Rutinas
				menuLateralLayout.closeDrawer(menuLateralListView);
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityOtsGrupoTecnico.class, id);
				}
				;
				break;
			case UtilidadesMenuLateral.OTS_GRUPO_TECNICOS_CORRECTIVAS_Y_SERVICIOS: // - Correctivas y servicios
				menuLateralLayout.closeDrawer(menuLateralListView);
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityOtsGrupoTecnico.class, id);
				}
				;
				break;

				// REPARACIONES
			case UtilidadesMenuLateral.NUEVA_SOLICITUD: // - Reparaciones
				menuLateralLayout.closeDrawer(menuLateralListView);
				if (id != Preferencias.ultimoItemSeleccionadoMenuLateral(this)) {
					lanzarOpcionDeMenu(view, ActivityNuevaSolicitud.class, id);
				}
				;
				break;	

			default:
				
				resaltarUltimoMenuSeleccionado();
				break;
			}
		}
	}

	/**
	 * Metodo que finaliza la Activity actual y lanza la siguiente pasandole
	 * como parametro de entrada el identificador de la entrada del menu
	 * que se ha seleccionado.
	 * 
	 * @param view
	 * @param classOpcionDeMenu
	 * @param idEntradaMenu
	 */
	private void lanzarOpcionDeMenu(View view, Class classOpcionDeMenu, int idEntradaMenu) {
		// The current activity finishes before the next starts, so Back from the new screen does
		// not return here. idEntradaMenu is the RowItem id, not a list position.
		finish();
		// Se realiza el intent explícito a la clase que toque en función de la opción del menú
		Intent intent = new Intent(view.getContext(), classOpcionDeMenu);
		// Se indica el elemento seleccionado a esa activity
		Bundle parametros = new Bundle();
		parametros.putInt("ELEMENTO_SELECCIONADO", idEntradaMenu);
		intent.putExtras(parametros);
		startActivity(intent);
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
	    
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.atencion);
		dialog.setMessage(R.string.cerrarApp);
		dialog.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the accept button lets the default back handling run; cancel has no
				// listener and just closes the dialog.
				FamaDrawerActivity.super.onBackPressed();
			}
		});
		dialog.setNegativeButton(R.string.cancelar, null);
		dialog.setIcon(R.drawable.ic_action_warning);
		dialog.show();
	    
	    
	}

	/**
	 * Metodo generado al crear el menu de opciones de la app.
	 */	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu;
		getMenuInflater().inflate(R.menu.drawer_menu, menu);
		return true;
	}

	/**
	 * Muestra los iconos que han sido configurados para cada opcion de menu.
	 * En este caso se mostraran iconos en las opciones de menu.
	 * 
	 * Se debe de realizar mediante el mecanismo de reflexion ya que
	 * el renderizado por defecto no muestra los iconos en las opciones de menu.
	 * 
	 * Se utiliza dicha tecnica para cambiar este comportamiento.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {

			// setOptionalIconsVisible is not public API. It is looked up by name on MenuBuilder,
			// and any failure is caught so the menu still opens, only without icons.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {

				try {

					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);

					m.setAccessible(true);
					m.invoke(menu, true);

				} catch (Throwable e) {

					e.printStackTrace();
				}
			}
		}

		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// ActionBarDrawerToggle will take care of this.
		if (this.menuLateralActionBar.onOptionsItemSelected(item)) {
			return true;
		}

		// Handle action buttons
		switch (item.getItemId()) {
		
		case R.id.action_settings:
			abrirPreferencias();
			return true;
		case R.id.action_help:
			abrirAyuda();
			return true;
		case R.id.action_logout:
			createDialogLogOut();
			return true;
		case R.id.action_cerrar_app:
			salirApp();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opcion de preferencias
	 */
	protected void abrirPreferencias() {
		startActivity(new Intent(this, ActivityPreferencias.class));
	}

	/**
	 * Metodo para salir de la aplicacion. Muestra una confirmación de salir de app.
	 */
	protected void salirApp() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atencion);
		builder.setMessage(R.string.cerrarApp);
		builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cerrar app
				Intent intent = new Intent(Intent.ACTION_MAIN);
				// Sends the user to the home screen; this app's activities are not finished and
				// stay in their task.
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.cancelar, null);
		builder.setIcon(R.drawable.ic_action_warning);
		builder.show();
	}

	
	@Override
	protected void onResume() {

		// Ocultamos el titulo de la barra de accion
		getActionBar().setDisplayShowTitleEnabled(false);
		
		// Resaltamos el elemento seleccionado del menu lateral
		resaltarUltimoMenuSeleccionado();
		
		super.onResume();
	}
	
	/**
	 * Resalta el ultimo elemento seleccionado del menu
	 */
	private void resaltarUltimoMenuSeleccionado() {
		// si la entrada de menu seleccionada anteriormente no existe o es cero
		// cargamos el de por defecto
		Integer entradaMenu = getAdapterItemPosition(Preferencias.ultimoItemSeleccionadoMenuLateral(this));
		// null means the stored id is not in the adapter, for example a Rutinas id hidden by the
		// rule, or 0. Found positions start at 1 because of the header.
		if (entradaMenu == null || entradaMenu <= 0) {
			entradaMenu = getAdapterItemPosition(ENTRADA_MENU_POR_DEFECTO);
		}
		
		// le damos al elemento la información de entrada de argumentos
		if (menuLateralAdapter != null && menuLateralAdapter.getCount() > 0 && entradaMenu != null && entradaMenu > 0)
			menuLateralListView.setItemChecked(entradaMenu, true);
	}
	
	
	/**
	 * Función que dada una Id, devuelve la posición del adapter donde se encuentra
	 * 
	 * @param itemId
	 * @return
	 */
	private Integer getAdapterItemPosition(long itemId) {
		Integer position = null;
		// Linear search by id over the adapter items, which do not include the header. Example:
		// with the routines entry hidden, id 5 sits at adapter index 3 and is returned as ListView
		// position 4.
		for (int i = 0; i < menuLateralAdapter.getCount(); i++) {
			// si el elemento tiene la id esperada
			if (menuLateralAdapter.getItem(i).getId() == itemId) {
				position = i + 1; // el +1 viene por el header
				break;
			}
		}
		return (position);
	}
}
