/*
 * Shows the trace history of the work order whose id is stored under OTS_INFO/otId. The list rows
 * show state, movement date and change type, and a tap opens a dialog with every field of that
 * trace. The list is loaded from the database once, in onCreate.
 */
package com.telteza.presentacion;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.app.dao.OtTrazaDao;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.synefen.app.utilidades.UtilidadesFormateoDatos;
import com.telteza.R;
import com.telteza.common.FamaActivity;

import java.util.List;

public class ActivityTraza extends FamaActivity {
	
	Long idOt;
	ListView listTrazasView;
	List<OtTrazaDao> listTrazas;
    int act;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.activity_trazas);
		
		// The id is written by another screen before this one opens; this screen only reads it.
		idOt = getSharedPreferenceLong("OTS_INFO", "otId");
		
		listTrazasView = (ListView) findViewById(R.id.listTrazas);
    	listTrazas = GestionDatosOtsBD.obtenerTrazasOt(this, idOt);
    	
    	// The tapped position indexes listTrazas directly, which works because the adapter is
    	// built on that same list.
    	listTrazasView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	OtTrazaDao dao = listTrazas.get(position);
	        	crearDialogInformacionAmpliada(dao);
	        }
    	});
    	
    	// The layout id given here is only stored and passed to the superclass; getView inflates
    	// traza_row itself.
    	MyArrayAdapter itemsAdapter = new MyArrayAdapter(this, R.layout.tarea_row,listTrazas);
    	listTrazasView.setAdapter(itemsAdapter);
	    	
	}
	
	/**
	 * Ids on the trace are turned into text by lookups for state, user and trace type; both dates
	 * use crearStringDeFecha with a null second argument.
	 */
	public void crearDialogInformacionAmpliada(OtTrazaDao dao){
		
		Dialog dialog = new Dialog(this);
		// The content view must be set before the findViewById calls below, or they return null.
		dialog.setContentView(R.layout.dialog_traza_ampliada);
		dialog.setTitle(R.string.dialogTraza);
		
		TextView textEstadoTraza =  (TextView)dialog.findViewById(R.id.textEstadoTraza);	
		textEstadoTraza.setText(GestionDatosOtsBD.obtenerEstadoOt(this, dao.getIdEstadoOt()));
		
		TextView textUsuarioTraza =  (TextView)dialog.findViewById(R.id.textUsuarioTraza);	
		textUsuarioTraza.setText(GestionDatosOtsBD.obtenerUsuarioTraza(this, dao.getIdUsuario()));
	
		TextView textFechaMovTraza =  (TextView)dialog.findViewById(R.id.textFechaMovimientoTraza);	
		textFechaMovTraza.setText(UtilidadesFormateoDatos.crearStringDeFecha(dao.getFechaMovimiento(),null));
	
		TextView textFechaEfectoTraza =  (TextView)dialog.findViewById(R.id.textFechaEfectoTraza);	
		textFechaEfectoTraza.setText(UtilidadesFormateoDatos.crearStringDeFecha(dao.getFechaEfecto(),null));
		
		TextView textTrazaTipo =  (TextView)dialog.findViewById(R.id.textTrazaTipo);	
		textTrazaTipo.setText(GestionDatosOtsBD.obtenerTrazaTipo(this, dao.getIdTrazaTipo()));
		
		TextView textSubtipoTraza =  (TextView)dialog.findViewById(R.id.textSubtipoTraza);	
		textSubtipoTraza.setText(dao.getSubtipo());
		
		TextView textObservacionesTraza =  (TextView)dialog.findViewById(R.id.textObservacionesTraza);	
		textObservacionesTraza.setText(dao.getObservaciones());
		
		dialog.show();
		
	}
	
	
	/**
	 * List adapter that shows three columns of each trace and reads each item from the list it was
	 * given.
	 */
	private class MyArrayAdapter extends ArrayAdapter<OtTrazaDao> {
		
		private List<OtTrazaDao> data;
		int layoutResourceId;
		private LayoutInflater inf;
		private Context cntx;

		public MyArrayAdapter(Context context, int layoutResourceId, List<OtTrazaDao> obj) {
		    super(context, layoutResourceId, obj);
		    this.cntx=context;
		    this.layoutResourceId=layoutResourceId;
		    this.data=obj;
		    inf = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    	
			
			// A recycled row is reused, and a new one is inflated only when none is given; with a
			// null parent, the root layout's layout_ attributes are ignored.
			if(convertView==null) {
				
				convertView=inf.inflate(R.layout.traza_row, null);

			}

			TextView textEstado = (TextView) convertView.findViewById(R.id.estadoTraza);
		    TextView textFecha = (TextView) convertView.findViewById(R.id.fechaTraza);
		    TextView textTipoCambio = (TextView) convertView.findViewById(R.id.tipoCambioTraza);
		    
		    OtTrazaDao dao = data.get(position);

			// Each call runs two lookups through GestionDatosOtsBD for the visible row, so
			// scrolling repeats them.
			textEstado.setText(GestionDatosOtsBD.obtenerEstadoOt(cntx, dao.getIdEstadoOt()));
			textFecha.setText(UtilidadesFormateoDatos.crearStringDeFecha(dao.getFechaMovimiento(),null));
			textTipoCambio.setText(GestionDatosOtsBD.obtenerTrazaTipo(cntx, dao.getIdTrazaTipo()));	    		
		    
			return convertView;		    	
		} 
		   
		/**
		 * Only delegates to ArrayAdapter and adds no behaviour.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
	    
}
