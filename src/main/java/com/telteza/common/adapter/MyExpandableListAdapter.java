/*
 * Feeds an ExpandableListView of work orders grouped under header strings: listDataHeader gives
 * the group order, and each header string is the key of its child list in listDataChild. Each
 * child is one delimited string that getChildView splits on GestionDatosOtsBD.regex into
 * positional fields and spreads over a row's text views, font weights, pending icon and background
 * colour. grupoTecnicos is fixed at construction and picks the row layout and the view that shows
 * field 5.
 */
package com.telteza.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synefen.app.negocio.GestionDatosOtsBD;
import com.telteza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	 
    private Context context;
    private ArrayList<String> listDataHeader; // header titles
    /**
     * Children are found by header string, not by position. Once the map is non-empty it needs an
     * entry for every header, and two equal headers share one child list.
     */
    private HashMap<String, ArrayList<String>> listDataChild;
    private Boolean grupoTecnicos; 
 
    public MyExpandableListAdapter(Context context, ArrayList<String> listDataHeader,
            HashMap<String, ArrayList<String>> listChildData, Boolean grupoTecnicos) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        this.grupoTecnicos = grupoTecnicos;
    }
 
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Goes from group position to header string, then to that header's list.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
 
 	   	final String childText = (String) getChild(groupPosition, childPosition);
        // The layout is chosen only when a row is first inflated. Because grupoTecnicos never
        // changes, a recycled view always has the right layout.
        if (convertView == null) {
        	LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
	        	if (!grupoTecnicos) {
	        		convertView = infalInflater.inflate(R.layout.selecciona_ot_asignada_row, null);
	            } else {
	            	convertView = infalInflater.inflate(R.layout.selecciona_ot_grupo_tecnicos_row, null);
	            }
        }
        
        LinearLayout layoutFila = (LinearLayout) convertView.findViewById(R.id.layoutFilaListaOt);
        
        TextView numeroTipoOt = (TextView) convertView.findViewById(R.id.textoNumeroTipoOt);
        TextView asuntoOt = (TextView) convertView.findViewById(R.id.textoAsuntoOt);
        TextView fechaPrevistaOt = (TextView) convertView.findViewById(R.id.textoFechaPrevistaOt);
        TextView estadoOt = (TextView) convertView.findViewById(R.id.textoEstadoOt);
        TextView tipoOt = (TextView) convertView.findViewById(R.id.textoTipoOt);
        TextView informacionAmpliadaOt =  (TextView) convertView.findViewById(R.id.textoInformacionAmpliadaOt);
        TextView prioridadOt =  (TextView) convertView.findViewById(R.id.textoPrioridadOt);
        
        ImageView imagenPendiente =  (ImageView) convertView.findViewById(R.id.imagenPendiente);
        
        // The fields by index are: 0 number, 1 type, 2 subject, 3 planned date, 4 state, 5 group
        // or user text, 6 extended info, 7 and 8 "S" flags, 9 priority, 10 highlight flag.
        // String.split drops trailing empty strings, so at least 10 pieces must survive the split,
        // or 11 in grupoTecnicos mode.
        String[] splitText = childText.split(GestionDatosOtsBD.regex);
        
        TextView otroTexto;
        
        if (!grupoTecnicos) {
        	otroTexto = (TextView) convertView.findViewById(R.id.textoGrupoTecnico);
        } else {
        	otroTexto = (TextView) convertView.findViewById(R.id.textoSiglasUser);
        }
        
        numeroTipoOt.setText(splitText[0]);
        tipoOt.setText(splitText[1]);
        asuntoOt.setText(splitText[2]);
        fechaPrevistaOt.setText(splitText[3]);
        estadoOt.setText(splitText[4]);
        otroTexto.setText(splitText[5]);
        informacionAmpliadaOt.setText(splitText[6]);
        prioridadOt.setText(splitText[9]);
        
        // Any value of field 7 other than "S" makes type, subject and extended info bold, so those
        // entries stand out.
        if (splitText[7].equals("S")){
        	tipoOt.setTypeface(null, Typeface.NORMAL);
        	asuntoOt.setTypeface(null, Typeface.NORMAL);
        	informacionAmpliadaOt.setTypeface(null, Typeface.NORMAL);
        } else {
        	tipoOt.setTypeface(null, Typeface.BOLD);
        	asuntoOt.setTypeface(null, Typeface.BOLD);
        	informacionAmpliadaOt.setTypeface(null, Typeface.BOLD);
        }
        
        // INVISIBLE rather than GONE keeps the icon's space, so row contents stay in the same
        // place whether or not it shows.
        if (splitText[8].equals("S")){
        	imagenPendiente.setVisibility(TextView.VISIBLE);
        } else {
        	imagenPendiente.setVisibility(TextView.INVISIBLE);
        }
        
        // Field 10 is read only in grupoTecnicos mode, and Boolean.parseBoolean is true only for
        // "true" in any case. For example, "TRUE" gets the highlight colour but "S" does not. The
        // white else-branch resets recycled rows that were tinted before.
        if (grupoTecnicos && Boolean.parseBoolean(splitText[10])) {
        	layoutFila.setBackgroundColor(Color.parseColor("#CFF0DA"));
	    } else {
	    	layoutFila.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
 
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
    	// An empty map gives 0 children for every group, so headers can be shown before any
    	// children are loaded.
    	if (this.listDataChild.isEmpty()) {
    		return 0;
    	} else {
    		return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    	}
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
 
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // The null check lets list_group variants without lblListHeader render without failing.
        if (lblListHeader != null){
        	lblListHeader.setTypeface(null, Typeface.BOLD);
        	// setTextSize(float) takes scaled pixels (sp).
        	lblListHeader.setTextSize(16);
        	lblListHeader.setText(headerTitle);
        }
 
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the data changes.
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
