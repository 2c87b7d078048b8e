package com.telteza.presentacion;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
 * Screen for requesting materials for the work order stored under "numOt". It keeps one row per
 * material and work order in materialesOt and shows those rows in listMat.
 */
public class FragmentMateriales extends Fragment {

	ListView listMat;
	// Spinner para mostrar los diferentes tipos de materiales que se pueden
	// pedir
	Spinner spinMat;
	// TextView que muestra la cantidad del material que se va a pedir
	TextView text;
	// Integer con la cantidad del material
	int act;
	// BD Local para poder insertar y consultar tablas
	private BDLocal cbd;
	// BDD Local
	private SQLiteDatabase database;
	// Cursor para poder recorrer los datos de una consulta SELECT a la BD
	private Cursor c;
	/**
	 * Each entry is "nombre" + GestionDatosOtsBD.regex + "cantidad", as built by getCantMatBD and
	 * split again in MyArrayAdapter.getView.
	 */
	ArrayList<String> data;

	// String para guardar la numOt de la actividad mostrada en pantalla
	String numOt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_materiales, container,
				false);

		Button button = (Button) v.findViewById(R.id.matButton);
		SeekBar seek = (SeekBar) v.findViewById(R.id.matSeekBar);
		// Read before any query, because every SQL statement here binds numOt as its only
		// parameter. If the preference is missing, the empty default is used as the filter.
		numOt = recuperar("numOt", "");
		text = (TextView) v.findViewById(R.id.matQuantTextView);
		spinMat = (Spinner) v.findViewById(R.id.spinnerMateriales);
		listMat = (ListView) v.findViewById(R.id.listMateriales);
		// El textView a 000 cuando se inicia la actividad
		text.setText("000");
		// El seekbar tiene a 0 la cantidad de materiales cuando se inicia la
		// actividad y tendrá un máximo de 100.
		seek.setMax(100);
		// Rellenamos el spinner con los tipos de materiales
		loadSpinnerData();
		// listMat and spinMat must already be assigned, because loadSpinnerData and verMateriales
		// write into them.
		verMateriales();
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Mientras se esté modificando el valor del seekBar se mostrará la
			// cantidad de este en el textView y se guardará el valor del
			// integer "act" que será usado luego para guardar en la BD
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Progress runs from 0 to 100 and is shown as plain digits, so "000" is only shown
				// until the first move. act keeps the last value until the next move, including
				// after a request is saved.
				text.setText(Integer.toString(arg1));
				act = arg1;

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

		});
		// Solo tenemos que definir que se hará con el botón "Pedir material"
		// que deja guardado el material que se pide en la BD y se actualiza
		// la lista de materiales
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Spinner position p is used as idMat p + 1, so position 2 is material 3. The rows
				// of "materiales" must come back in id order starting at 1. With an empty spinner
				// the position is -1, which gives idMat 0.
				String insercion;
				/*
				 * Si el usuario ya ha pedido ese tipo de material, se suma la
				 * cantidad pedida previamente, por ejemplo, si ya habían pedido
				 * 9 tornillos M2 y ahora se piden otros 2, se quedará guardado
				 * en la BD que se han pedido 11 tornillos.
				 */
				if (buscaMaterialOt(spinMat.getSelectedItemPosition() + 1)) {
					int cantidad = obtenerCantidad(spinMat
							.getSelectedItemPosition() + 1);
					System.out.println(" -- UPDATE -- ");
					// The new total is computed in Java and written as a literal. With 9 stored
					// and act 2, the statement sets cantidad to 11.
					insercion = "UPDATE materialesOt SET cantidad = '"
							+ (cantidad + act)
							+ "' WHERE idMat = "
							+ (spinMat.getSelectedItemPosition() + 1)
							+ " AND numOT = ?";

				} else {
					System.out.println(" -- INSERT -- ");
					// act is stored as it stands, so a request made before the slider is moved
					// saves a quantity of 0.
					insercion = "INSERT INTO materialesOt (numOT,idMat,cantidad) VALUES(?,'"
							+ (spinMat.getSelectedItemPosition() + 1)
							+ "','" + act + "')";
				}

				// Creamos la BD local después de las consultas, que abren y cierran su propia conexión
				cbd = new BDLocal(getActivity());
				database = cbd.getWritableDatabase();
				if (database.isOpen()) {
					System.out.println("database oberta");
				} else {
					System.out.println("database tancada");
				}
				// Both statements contain exactly one "?", so the same argument array, holding
				// numOt, serves either branch.
				database.execSQL(insercion, new Object[] { numOt });
				cbd.close();
				// The list is rebuilt from the database so it shows the total that was just
				// written.
				verMateriales();
			}
		});

		return v;
	}

	/**
	 * Replaces the adapter on each call instead of changing the old one, so the list always
	 * reflects the table's current rows for numOt.
	 */
	private void verMateriales() {

		data = getCantMatBD();
		MyArrayAdapter arrayAdapterItem = new MyArrayAdapter(getActivity(),
				R.layout.materiales_row, data);
		listMat.setAdapter(arrayAdapterItem);

	}

	/*
	 * Este método nos devuelve la cantidad de un determinado material que se ha
	 * pedido que se busca por "idMat" -> esto es así porque cada material tiene
	 * un id en concreto y se selecciona en el spinner programado anteriormente
	 */
	private int obtenerCantidad(int idMat) {

		// Called only after buscaMaterialOt returned true, so the cursor has a first row for
		// getInt(0) to read.
		cbd = new BDLocal(getActivity());
		// Se abre la BD
		database = cbd.getReadableDatabase();
		// Cadena con el SELECT
		String query = "SELECT cantidad FROM materialesOt WHERE idMat = "
				+ idMat + " AND numOT = ?";
		// Se ejecuta la query con el cursor
		c = database.rawQuery(query, new String[] { numOt });
		// Se coloca al cursor en la primera posición de la tabla
		c.moveToFirst();
		/*
		 * Aunque en este caso se supone que se trata de un unico dato se recoge
		 * información del cursor con el método de abajo donde se indica el tipo
		 * de dato que se quiere recoger y la columna.
		 */
		int cantidad = c.getInt(0);
		c.close();
		cbd.close();
		return cantidad;

	}

	/*
	 * Este método busca si existe un determinado tipo de material guardado en
	 * la BD para la OT que se esta tramitando.Cada material se guarda por id y
	 * se especifica su cantidad en cada uno de los registros de la BD
	 */
	private boolean buscaMaterialOt(int idMat) {

		cbd = new BDLocal(getActivity());
		database = cbd.getReadableDatabase();
		// SELECT filtrado con "idMat" y "numOt"
		String query = "SELECT * FROM materialesOt WHERE idMat = " + idMat
				+ " AND numOT = ?";
		c = database.rawQuery(query, new String[] { numOt });
		c.moveToFirst();
		System.out.println("[buscaMaterialOT] c.getCount() = " + c.getCount());
		// Any number of matching rows above zero counts as found. Only the first row is read by
		// obtenerCantidad.
		boolean encontrado = c.getCount() > 0;
		c.close();
		cbd.close();
		return encontrado;
	}

	/*
	 * Método para rellenar el spinner con los elementos de la tabla
	 * "materiales"
	 */
	private void loadSpinnerData() {

		List<String> labels = new ArrayList<String>();
		cbd = new BDLocal(getActivity());
		// Se abre la BD
		database = cbd.getReadableDatabase();
		String query = "SELECT * FROM materiales";
		c = database.rawQuery(query, null);
		c.moveToFirst();
		// An empty "materiales" table leaves labels empty, and the spinner then has no selection.
		if (c.getCount() > 0) {
			while (!c.isAfterLast()) {
				// Column 1 is taken as the display name. The order of the rows fixes the spinner
				// positions that onClick turns into ids.
				labels.add(c.getString(1));
				c.moveToNext();
			}
		}
		c.close();
		cbd.close();
		// Se crea el adaptador de datos para que el spinner lea el array de
		// elementos
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, labels);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		// Se conectan los datos del adaptador con el spinner
		spinMat.setAdapter(dataAdapter);
	}

	private ArrayList<String> getCantMatBD() {
		ArrayList<String> data = new ArrayList<String>();
		cbd = new BDLocal(getActivity());
		// Se abre la BD
		database = cbd.getReadableDatabase();
		// SELECT de nombre y cantidad de los materiales filtrado con "numOt"
		String query = "SELECT m.nombre AS nombre, c.cantidad AS cantidad FROM materialesOt c "
				+ "INNER JOIN materiales m ON c.idMat = m.id AND c.numOT = ?";

		// Because of the inner join, rows of materialesOt whose idMat has no match in "materiales"
		// do not appear in the list.
		c = database.rawQuery(query, new String[] { numOt });
		c.moveToFirst();

		if (c.getCount() > 0) {
			while (!c.isAfterLast()) {

				// Example entry: "tornillos M2", the separator, then "11".
				data.add(c.getString(c.getColumnIndex("nombre"))
						+ GestionDatosOtsBD.regex
						+ Integer.toString(c.getInt(c
								.getColumnIndex("cantidad"))));
				c.moveToNext();
			}
		}
		c.close();
		cbd.close();
		return data;
	}

	private class MyArrayAdapter extends ArrayAdapter<String> {

		private Context cntx;
		private LayoutInflater inf;
		private ArrayList<String> data;
		int resource;

		public MyArrayAdapter(Context context, int resource,
				ArrayList<String> items) {
			super(context, resource, items);

			this.cntx = context;
			this.resource = resource;
			this.data = items;
			this.inf = (LayoutInflater) cntx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null)
				convertView = inf.inflate(R.layout.materiales_row, null);

			TextView materialNombre = (TextView) convertView
					.findViewById(R.id.materialNombre);
			TextView materialCantidad = (TextView) convertView
					.findViewById(R.id.materialCantidad);

			// split treats the separator as a regular expression. A material name containing a
			// match would push the quantity out of s[1].
			String[] s = this.data.get(position).split(
					GestionDatosOtsBD.regex);

			materialNombre.setText(s[0]);
			materialCantidad.setText(s[1]);

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}
	
	/**
	 * commit() writes to disk before returning, so a later recuperar call sees the value.
	 */
	public void guardar(String campo, String valor) {
		SharedPreferences.Editor editor = getActivity()
				.getSharedPreferences("USER INFO", Context.MODE_PRIVATE)
				.edit();
		editor.putString(campo, valor);
		editor.commit();
	}

	// Método para recuperar información de las "preferencias compartidas".
	public String recuperar(String campo, String def) {

		// getActivity() must be non-null, so this can only be used while the fragment is attached.
		return getActivity()
				.getSharedPreferences("USER INFO", Context.MODE_PRIVATE)
				.getString(campo, def);
	}

}
