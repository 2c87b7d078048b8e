/*
 * Fragment that lists the objects and operations of the work order stored under OTS_INFO/otId, one
 * string per row. Each semicolon in a row is followed by a line break. Its options menu sets the
 * upload icon from the order's pending-sync mark.
 */
package com.telteza.presentacion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.app.dao.OtDao;
import com.synefen.app.negocio.modelo.ModeloOt;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.telteza.R;
import com.telteza.common.FamaFragment;

import java.util.List;

public class FragmentAplicaA extends FamaFragment {
	
	Long idOt;
	ListView listAplicaAView;
	List<String> listaDatosObjetosOperaciones;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the system never calls onCreateOptionsMenu on this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.fragment_aplica_a, container, false);
	    
	    // onCreateOptionsMenu also uses idOt, and this is the only place it is assigned.
	    idOt = getSharedPreferenceLong("OTS_INFO", "otId");
	    
		listAplicaAView = (ListView) rootView.findViewById(R.id.listAplicaA);
		listaDatosObjetosOperaciones = ModeloOt.obtenerDatosObjetosOperaciones(getActivity(), idOt);
    	
    	MyArrayAdapter itemsAdapter = new MyArrayAdapter(getActivity(), R.layout.aplica_a_row,listaDatosObjetosOperaciones);
    	listAplicaAView.setAdapter(itemsAdapter);
	    	
	    return rootView;
	  }
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
	   	super.onCreateOptionsMenu(menu, inflater);

	   	// If the order is found, "S" in getPteSinc shows the pending-upload icon and any other
	   	// value shows the plain one; if no order is found, the icon is left unchanged.
	   	OtDao otDao = ServicioOts.obtenerOtDao(idOt, getActivity());
		if(otDao != null){
			MenuItem item = menu.findItem(R.id.subirOts);
			item.setIcon("S".equals(otDao.getPteSinc())? R.drawable.ic_action_upload_pending : R.drawable.ic_action_upload);
		}
	}
	
	/**
	 * Adapter that shows each string on its own row and splits its fields across lines.
	 */
	private class MyArrayAdapter extends ArrayAdapter<String> {
		
		private List<String> data;
		int layoutResourceId;
		private LayoutInflater inf;
		private Context cntx;

		public MyArrayAdapter(Context context, int layoutResourceId, List<String> obj) {
		    super(context, layoutResourceId, obj);
		    this.cntx=context;
		    this.layoutResourceId=layoutResourceId;
		    this.data=obj;
		    inf = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused; a new one is inflated only when none is given.
			if(convertView==null) {
				
				convertView=inf.inflate(R.layout.aplica_a_row, null);

			}

			TextView datoObjeto = (TextView) convertView.findViewById(R.id.informacionObjeto);
		    String objeto = data.get(position);

			// A line break goes after each ';', e.g. "a;b" becomes "a;" and "b" on two lines; the
			// ';' itself is kept.
			datoObjeto.setText(objeto.replace(";", ";\n"));
		    
			return convertView;		    	
		} 
		   
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

}
