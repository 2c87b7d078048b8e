package com.telteza.presentacion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.negocio.GestionDatosOtsBD;
import com.telteza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for logging the hours each technician worked on the OT stored under "numOt" in the "USER
 * INFO" preferences.
 */
public class FragmentTecnicos extends Fragment {
	
	private BDLocal cbd;
	private SQLiteDatabase database;
	private Cursor cursor;
	// Ids de los tecnicos en el orden del spinner
	private List<Integer> idsTecnicos;
	
	View auxView;
	SeekBar sk;
	Spinner spin;
	TextView text;
	Button btn;
	ListView lista;
	String numOt;
	ArrayList<String> data;
	int skbProg;
	int hora, mins;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hora = 0;
		mins = 0;
		numOt = recuperar("numOt", "");
		View view = inflater.inflate(R.layout.activity_tecnicos, container,false);
		
		btn = (Button)view.findViewById(R.id.tecButton);
		sk = (SeekBar) view.findViewById(R.id.tecSeekBar);
		spin = (Spinner) view.findViewById(R.id.tecSpinner);
		text = (TextView) view.findViewById(R.id.tecHours);
		lista = (ListView) view.findViewById(R.id.listHoras);
		
		verHoras();
		loadSpinnerData();
		
		// valores iniciales de los campos de texto
		text.setText("00:00");
		
		
		
		// Establecemos el máximo de la barra de progreso
		// en 48 para que cada "incremento" sea de 15 minutos
		// MAX 720 minutos / 15 por vez
		sk.setMax(48);
		
		// Cambios en el seekbar
		sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// Cuando empezamos a cambiar la barra seteamos el contador a 0
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// This reset is overwritten by the next onProgressChanged call.
				skbProg = 0;
			}

			// Aquí vamos modificando el texto para que se lea el tiempo
			// en un formato XX:YY a la vez que cambiamos el progreso
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each step is 15 minutes. For example, progress 10 gives 150 minutes, which
				// displays as "02:30". The maximum of 48 gives "12:00".
				int aux = progress*15;
				hora = aux / 60;
				mins = aux % 60;
				
				// Both hours and minutes are zero-padded to two digits.
				String display = hora < 10 ? "0" : "";
				display += hora + ":";
				if(mins < 10)
					display += "0";
				display += mins;

				text.setText(display);
				
				skbProg = progress;
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The label always holds "HH:MM", either from onProgressChanged or the initial
				// "00:00", so the split yields both parts.
				String elTiempo = (String) text.getText();
				String[] splited = elTiempo.split(":");

				double horitas = Integer.parseInt(splited[0]);
				double minutos = Integer.parseInt(splited[1]);

				// Minutes become a fraction of an hour. Only 0, 15, 30 and 45 can occur with
				// 15-minute steps. For example, "02:30" becomes 2.5.
				switch ((int)minutos) {
				case 15:
					horitas += 0.25;
					break;
				case 30:
					horitas += 0.5;
					break;
				case 45:
					horitas += 0.75;
					break;
				}
				
				String sql;
				// Id del tecnico elegido en el spinner
				Integer idTecnico = idsTecnicos.get(spin.getSelectedItemPosition());
				// Buscamos la query para informar el tiempo trabajado en en la OT
				if(buscaTecnicoOt(idTecnico)){
					// Si existe el tecnico con la OT, hacemos un UPDATE
					double time = horitas + obtenerHoras(idTecnico);
System.out.println(" -- UPDATE -- ");
					sql = "UPDATE horasOt SET horas = '"+time+"' WHERE idTecnico = " +
							idTecnico + " AND numOT = ?";
				} else {
System.out.println(" -- INSERT -- ");
					sql = "INSERT INTO horasOt (numOT,idTecnico,horas) " +
							"VALUES(?,'"+idTecnico+"','"+horitas+"')";
				}
				
				// Se abre después de las consultas, que abren y cierran su propia conexión
				cbd = new BDLocal(getActivity());
				database = cbd.getWritableDatabase();
				
				if (database.isOpen()) {
					System.out.println("database oberta");
				} else {
					System.out.println("database tancada");
				}
				// numOt fills the single placeholder in both the UPDATE and the INSERT.
				database.execSQL(sql, new Object[] { numOt });
				cbd.close();
				
				verHoras();
				
			}
		});		
		
		lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("[long click] pos : " + position);
				// The row is identified only by the name it shows, and the update finds the
				// technician again through tecnicos.nombre.
				final String nom = (String) ((TextView)view.findViewById(R.id.nombreOperario)).getText();
				System.out.println("[long click] nom: " + ((TextView)view.findViewById(R.id.nombreOperario)).getText());
				
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				LayoutInflater inflater2 = getActivity().getLayoutInflater();

				auxView = inflater2.inflate(R.layout.editar_horas_tecnico, null);
				alert.setView(auxView);
				
				alert.setTitle("Set " + nom +"'s new number of hours");

				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Solo se guarda un número, que obtenerHoras lee después con Double.parseDouble
						try {
							Double.parseDouble(((EditText)auxView.findViewById(R.id.editText1)).getText().toString());
						} catch (NumberFormatException e) {
							return;
						}
						// Actualizar BD
						cbd = new BDLocal(getActivity());
						database = cbd.getReadableDatabase();
						
						System.out.println("[EditText] horas: " + ((EditText)auxView.findViewById(R.id.editText1)).getText());
						
						// The typed value replaces the total as entered, unlike the button above,
						// which adds to it.
						String query = "UPDATE horasOt SET horas = ? WHERE numOT = ? AND idTecnico = (SELECT id FROM tecnicos WHERE nombre = ?)";

						database.execSQL(query, new Object[] {
								((EditText)auxView.findViewById(R.id.editText1)).getText().toString(), numOt, nom });
						cbd.close();
						
						verHoras();
					}
				});
				
				alert.setNegativeButton("Cancel", null);
				
				alert.show();
				return true;
			}
		});
		
		
		return view;
	}
	

	/**
	 * Adapter for the "name + separator + hours" strings built in getHorasBD.
	 */
	private class MyArrayAdapter extends ArrayAdapter<String> {

		int resource;
		private Context cntx;
		private ArrayList<String> data;
		private LayoutInflater inf;
		
		public MyArrayAdapter(Context context, int resource, ArrayList<String> objects) {
			super(context, resource, objects);
			
			this.cntx = context;
			this.resource = resource;
			this.data = objects;
			
			inf = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
			if (convertView == null) {
				convertView = inf.inflate(R.layout.tecnicos_horas_row, null);
			}
        	TextView nom = (TextView) convertView.findViewById(R.id.nombreOperario);
        	TextView horas = (TextView) convertView.findViewById(R.id.horasOperario);
			
        	// Split de los resultados para coger el nombre y la hora que ha trabajado
			String[] splited = data.get(position).split(GestionDatosOtsBD.regex);
			
			nom.setText(splited[0]);
			horas.setText(splited[1]);
					
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {        
            super.notifyDataSetChanged();
        }
	}

	/**
	 * Reloads the rows from the database and attaches a new adapter each time, replacing the
	 * previous one.
	 */
	private void verHoras(){
		data = getHorasBD();
		if(data.isEmpty())
			System.out.println("Error!! No hi han hores!!");
		else{
			for(int i = 0; i < data.size(); i++)
				System.out.println(data.get(i));
		}
		lista.setAdapter(new MyArrayAdapter(getActivity(), R.layout.tecnicos_horas_row, data));
	}
	
	/**
	 * Called only after buscaTecnicoOt has found a row for this technician and OT, so moveToFirst
	 * lands on that row.
	 */
	private double obtenerHoras(int idTecnico){
		double time = 0;
		
		cbd = new BDLocal(getActivity());
		database = cbd.getReadableDatabase();
		
		String query = "SELECT horas FROM horasOt WHERE idTecnico = " + idTecnico +
				" AND numOT = ?";
		cursor = database.rawQuery(query, new String[] { numOt });
		cursor.moveToFirst();
		
		time = Double.parseDouble(cursor.getString(0));
		cursor.close();
		cbd.close();
		return time;
	}
	
	// Comprobamos si el tecnico ya está guardado en la BD con la OT actual
	private boolean buscaTecnicoOt(int idTec){
		cbd = new BDLocal(getActivity());
		database = cbd.getReadableDatabase();
		
		String query = "SELECT * FROM horasOt WHERE idTecnico = " + idTec +
				" AND numOT = ?";
		cursor = database.rawQuery(query, new String[] { numOt });
		cursor.moveToFirst();
		
		System.out.println("[buscaTecnicoOT] c.getCount() = " + cursor.getCount());
		boolean encontrado = cursor.getCount() > 0 ? true : false;
		cursor.close();
		cbd.close();
		return encontrado;
	}
	
	private void loadSpinnerData() {
		
		List<String> labels = new ArrayList<String>();
		idsTecnicos = new ArrayList<Integer>();
		cbd = new BDLocal(getActivity());
		database = cbd.getReadableDatabase();

		// AÑADIMOS LOS NOMBRES DE LOS TECNICOS EN EL ARRAY SPINNER
		cursor = database.rawQuery("SELECT * FROM tecnicos", null);
		
		cursor.moveToFirst();
		// mientras haya tecnicos registrados se crearan nodos de spinner para ellos
		if(cursor.getCount() > 0){
			while(!cursor.isAfterLast()){
				idsTecnicos.add(cursor.getInt(0));		// guardamos el id (primera columna) en el orden del spinner
				labels.add(cursor.getString(1));		// cogemos la segunda columna (nombre) y la añadimos 
				cursor.moveToNext();				// al spinner
			}
		}
		cursor.close();
		cbd.close();
		// creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels);
		
		// drop down layout style
		dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		
		// attaching data adapter to spinner
		spin.setAdapter(dataAdapter);		
	}
	
	private ArrayList<String> getHorasBD(){
		ArrayList<String> data = new ArrayList<String>();

		cbd = new BDLocal(getActivity());
		database = cbd.getReadableDatabase();
		// The inner join means technicians without a row for this OT are not listed.
		cursor = database.rawQuery(
				"SELECT t.nombre AS nombre, h.horas AS horas " +
				"FROM horasOt h INNER JOIN tecnicos t " +
				"ON h.idTecnico = t.id AND h.numOT = ?",
				new String[] { numOt });
		cursor.moveToFirst();
		
		// Comprobamos si hay datos
		if(cursor.getCount() > 0){
			while(!cursor.isAfterLast()) {
				// The same separator is used that MyArrayAdapter splits on.
				data.add(cursor.getString(cursor.getColumnIndex("nombre")) + GestionDatosOtsBD.regex
						+cursor.getString(cursor.getColumnIndex("horas")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		cbd.close();
		return data;
	}
	
	
	/**
	 * Both preference helpers use the "USER INFO" file. commit writes synchronously.
	 */
	public void guardar(String key, String value){
		SharedPreferences settings = getActivity().getSharedPreferences("USER INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String recuperar(String key, String def){
		SharedPreferences settings = getActivity().getSharedPreferences("USER INFO", Context.MODE_PRIVATE);
		return settings.getString(key, def);
	}
}
