package com.telteza.presentacion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synefen.app.negocio.Dia;
import com.telteza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class ArrayAdapterVistaResumen extends ArrayAdapter<Dia> {

	private ArrayList<Dia> objetos;
	private LayoutInflater inf;
	private Context cntx;
	private int alto;
		
	public ArrayAdapterVistaResumen(Context cntx, int resource, ArrayList<Dia> objetos) {
		
		// The list is not passed to the superclass, which is why getItem and getCount are
		// overridden to read objetos. Without them the adapter would report no items.
		super(cntx, resource);
	
		this.objetos = objetos;
		this.cntx = cntx;
		
		this.inf = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public Dia getItem(int i) {
		return objetos.get(i);
	}
	
	@Override
	public int getCount() {
		return objetos.size();
	}
	
	private class ViewHolder
	{
		TextView elem1, elem2, elem3, elem4;
		View divider;
	}
	
	@Override
	public View getView(final int posicio, View convertView, ViewGroup parent)
	{
		//se comporueba el tamaño de la pantalla
		WindowManager wm = (WindowManager) cntx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		//alamcenamos el alto de la pantalla
		alto = metrics.heightPixels;
		
		//encontramos el header para restarle a alto el tamaño del header
		View header = inf.inflate(R.layout.vista_resumen_header, null, false);
		TextView rowHeader = (TextView) header.findViewById(R.id.textHeader1);
		rowHeader.measure(0, 0);
		alto -= rowHeader.getMeasuredHeight();

		View row = convertView;
		
		if (row == null) //Si se declara por primera vez esta row
		{
			row = inf.inflate(R.layout.vista_resumen_row, null);
			
			ViewHolder vh = new ViewHolder();
			
			vh.elem1 = (TextView) row.findViewById(R.id.resumenTextRow12);
			vh.elem2 = (TextView) row.findViewById(R.id.resumenTextRow2);
			vh.elem3 = (TextView) row.findViewById(R.id.resumenTextRow3);
			vh.elem4 = (TextView) row.findViewById(R.id.resumenTextRow11);
			vh.divider = row.findViewById(R.id.resumenDivider);
			
			//inicializamos el divider para poder despues modificar su altura
			vh.divider.measure(0, 0);
			
			row.setTag(vh);
			
		}
		
		//fecha actual
		Calendar cal = Calendar.getInstance();
		
		//si la fecha generada en el calendar es igual que la fecha que esta mostrando
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MMM",cntx.getResources().getConfiguration().locale);
		String date2 = dateFormat2.format(cal.getTime());
					
		// The row for today is found by comparing strings in the "dd/MMM" format, so getDia
		// must use that same pattern and locale. A recycled row loses the colour of another day.
		if(date2.equals(objetos.get(posicio).getDia()))
		{
			row.setBackgroundColor(Color.parseColor("#C1C1C1")); //ese dia se pinta de otro color
		}
		else
		{
			row.setBackgroundColor(Color.TRANSPARENT);
		}
		
		ViewHolder vh1 = (ViewHolder) row.getTag();
		vh1.elem4.measure(0, 0);
		vh1.elem4.setTextColor(Color.BLACK);
		ViewGroup.LayoutParams params = vh1.elem4.getLayoutParams();
		//cada fila ocupa un noveno del alto disponible
		params.height = alto/9;
		vh1.elem4.setText(objetos.get(posicio).getDiaSemana());
		
		vh1.elem1.measure(0, 0);
		vh1.elem1.setTextColor(Color.BLACK);
		vh1.elem1.getLayoutParams().height = alto/9;
		vh1.elem1.setText(objetos.get(posicio).getDia());

		vh1.elem2.measure(0, 0);
		vh1.elem2.setTextColor(Color.BLACK);
		vh1.elem2.getLayoutParams().height = alto/9;
		if(vh1.elem2!=null)
		{
			// A zero count is shown as an empty cell rather than "0".
			if(objetos.get(posicio).getFinalitzades()!=0)
			{
				vh1.elem2.setText(Integer.toString(objetos.get(posicio).getFinalitzades()));			
			}
			else
			{
				vh1.elem2.setText("");
			}
		}
		else
		{
			Log.v("working", "elem2 -> null");
		}

		vh1.elem3.measure(0, 0);
		vh1.elem3.setTextColor(Color.BLACK);
		vh1.elem3.getLayoutParams().height = alto/9;
		if(vh1.elem3!=null)
		{
			if(objetos.get(posicio).getPendents()!=0)
			{
				vh1.elem3.setText(Integer.toString(objetos.get(posicio).getPendents()));
			}
			else
			{
				vh1.elem3.setText("");
			}
		}
		else
		{
			Log.v("working", "elem3 -> null");
		}
		
		// Tapping the pending count opens the assigned-OT list filtered to that day. The extra is
		// {"dia", date in dd/MM/yyyy}.
		vh1.elem3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//dateToString
				Date date = objetos.get(posicio).getDate();
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",cntx.getResources().getConfiguration().locale);
				String date2 = dateFormat.format(date);
				
            	Intent intent=new Intent(cntx, ActivityOtsAsignadas.class);
            	intent.putExtra("paramsOTList", new String[]{"dia", date2});

            	cntx.startActivity(intent);
				
			}

			
		});

		
		//para el divider
		cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0 (January = 0), so getNumMes must use the same numbering.
		// The year stays the current one. The day is set to 1 first, so that today's day (e.g.
		// the 31st) cannot roll a shorter month over into the next one.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, objetos.get(posicio).getNumMes());
		// The last day of that month, e.g. month 1 gives 28 or 29.
		int dia = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// The first two characters of "dd/MMM" are the day. The maximum is always 28–31, so its
		// string matches without padding.
		String diaNumero = (objetos.get(posicio).getDia()).substring(0, 2);
		
		
		if(diaNumero.equals(Integer.toString(dia)))
		{
			// A red divider marks the last day of the month. Every other row has its divider
			// collapsed to zero height, so a recycled row gets the layout's 1dp back here.
			vh1.divider.setBackgroundColor(Color.parseColor("#FF0000"));
			vh1.divider.getLayoutParams().height = Math.round(metrics.density);
		}	
		else
		{
			vh1.divider.getLayoutParams().height = 0;
		}	
		
		
		return row;
	}
}
