/*
 * Shows the messages of the work order whose id is stored in shared preferences and lets the user
 * send a new one. It also moves the list above either the message entry or the recipient spinner,
 * depending on whether the keyboard seems open. onCreateView reads the order id, loads its
 * messages through ServicioOts into ArrayAdapterItem and wires the send button. Sending saves the
 * text, reloads the list and scrolls to its last row. The adapter alternates rows between a left
 * and a right layout by position.
 */
package com.telteza.presentacion;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.MensajeDao;
import com.synefen.app.negocio.servicios.ServicioOts;
import com.telteza.R;
import com.telteza.common.FamaFragment;

import java.util.Calendar;
import java.util.List;

public class FragmentMensajes extends FamaFragment {

	ListView list;
	private EditText mensaje;
	ArrayAdapter<String> dataAdapter;

	private BDLocal cbd;
	private SQLiteDatabase database;
	private Cursor c;

	// Contador de filas pintadas
	private Integer cont = 0;

	// numOT
	String numOt;

	// Spinner
	Spinner spinnerDestinatario;
	LinearLayout spinnerLinearLayout;

	// Id de la OT guardado en las preferencias compartidas
	private Long numeroOt;

	List<MensajeDao> arrayMensajes;
	ArrayAdapterItem arrayAdapterItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.activity_mensajes,
				container, false);

		// Obtenemos el numOT.
		numOt = recuperar("numOt", "");
		// This id, not the numOt string, is what ServicioOts uses both to load and to save
		// messages.
		numeroOt = getSharedPreferenceLong("OTS_INFO", "otId");

		// spinner
		spinnerDestinatario = (Spinner) rootView
				.findViewById(R.id.spinnerDestinatario);

		// listview
		list = (ListView) rootView.findViewById(R.id.msgListView);
		spinnerLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.spinner_layout);

		Button button = (Button) rootView.findViewById(R.id.envia);
		mensaje = (EditText) rootView.findViewById(R.id.texto_mensaje);

		String[] data = { "aa", "bb" };

		dataAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, data);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		spinnerDestinatario.setAdapter(dataAdapter);

		// Colocamos la lista encima de la entrada de mensajes.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list
				.getLayoutParams();
		// Starts the list anchored above the entry area so its last rows are not covered by the
		// input.
		params.addRule(RelativeLayout.ABOVE, R.id.entrada_mensaje_layout);
		list.setLayoutParams(params);

		// Comprobamos que el teclado este activo o no.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						rootView.getWindowVisibleDisplayFrame(r);
						// A gap of more than 100 between the root view height and the visible
						// window frame is taken as the keyboard being open; for example a root of
						// 1920 with a visible frame of 1100 gives 820, so the spinner row is
						// shown.
						if (rootView.getRootView().getHeight()
								- (r.bottom - r.top) > 100) {
							
							spinnerLinearLayout.setVisibility(View.VISIBLE);
							
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list
									.getLayoutParams();
							// addRule on the same verb replaces the previous anchor, so while
							// typing the list sits above the spinner row instead of the entry
							// area.
							params.addRule(RelativeLayout.ABOVE, R.id.spinner_layout);
							list.setLayoutParams(params);
							
						} else {
							
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list
									.getLayoutParams();
							params.addRule(RelativeLayout.ABOVE, R.id.entrada_mensaje_layout);
							list.setLayoutParams(params);
							
							// isShown is true only if the view and all its ancestors are visible;
							// INVISIBLE hides the spinner row but keeps its space in the layout.
							if (spinnerLinearLayout.isShown()) {
								spinnerLinearLayout.setVisibility(View.INVISIBLE);
							}
						}
					}
				});

		arrayMensajes = ServicioOts.getMensajesOts(numeroOt, getActivity());

		arrayAdapterItem = new ArrayAdapterItem(getActivity(),
				R.layout.mensaje_row, arrayMensajes);

		list.setAdapter(arrayAdapterItem);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty text is ignored, so nothing is saved and the list is left as it is.
				if (!mensaje.getText().toString().isEmpty()) {

					// The message is stored with the current device time as its date.
					ServicioOts.guardarMensaje(getActivity(), numeroOt, null,
							null, null, mensaje.getText().toString(), Calendar
									.getInstance().getTime());

					mensaje.setText("");
					arrayAdapterItem.notifyDataSetChanged();
					// Messages are read again after saving so the new one appears, and a fresh
					// adapter replaces the old one; getView picks its row layouts by position, not
					// by this resource id.
					arrayMensajes = ServicioOts.getMensajesOts(numeroOt,
							getActivity());
					list.setAdapter(new ArrayAdapterItem(getActivity(),
							R.layout.mensaje_row_right, arrayMensajes));
					// Scrolls to the newest message; with one message getCount() - 1 gives
					// position 0.
					list.setSelection(list.getAdapter().getCount() - 1);
				}
			}
		});

		return rootView;
	}

	public void guardar(String campo, String valor) {
		SharedPreferences.Editor editor = getActivity()
				.getSharedPreferences("USER INFO", Context.MODE_PRIVATE)
				.edit();
		editor.putString(campo, valor);
		editor.commit();
	}

	// Método para recuperar información de las "preferencias compartidas".
	public String recuperar(String campo, String def) {

		return getActivity()
				.getSharedPreferences("USER INFO", Context.MODE_PRIVATE)
				.getString(campo, def);
	}

	/**
	 * Feeds MensajeDao rows to the list, alternating a left and a right layout so the two sides
	 * stay apart.
	 */
	private class ArrayAdapterItem extends ArrayAdapter<MensajeDao> {

		private Context mContext;
		private LayoutInflater inf;
		private List<MensajeDao> msgs;

		public ArrayAdapterItem(Context context, int resource,
				List<MensajeDao> items) {
			// The resource reaches only the superclass; getView inflates its own layouts.
			super(context, resource, items);

			this.inf = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mContext = context;
			this.msgs = items;
		}

		/**
		 * The left or right layout is chosen by the row position: even rows on the left, odd rows
		 * on the right. The two view types make the list recycle a row only for the same side.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Even positions give type 0 and odd ones type 1, matching the left and right branches
			// of getView.
			return position % 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Alterna las filas entre izquierda y derecha.
			if (position % 2 == 0) {
				// A recycled convertView is reused as is; by its view type it has this layout.
				if (convertView == null)
					convertView = inf.inflate(R.layout.mensaje_row_left, null);
				TextView msgLeftEmisor = (TextView) convertView
						.findViewById(R.id.msgLeftEmisor);

				TextView cuerpoMensaje = (TextView) convertView
						.findViewById(R.id.cuerpoMensaje);

				MensajeDao msg = msgs.get(position);
				// Both sides label the row with the destination user id, so getIdUsuarioDestino
				// must not be null here.
				msgLeftEmisor.setText(msg.getIdUsuarioDestino().toString());

				cuerpoMensaje.setText(msg.getDescripcion());
				// The counter grows on every getView call, including redraws while scrolling, not
				// once per message.
				cont++;

			} else {
				if (convertView == null)
					convertView = inf.inflate(R.layout.mensaje_row_right, null);
				TextView msgLeftEmisor = (TextView) convertView
						.findViewById(R.id.msgLeftEmisor);

				TextView cuerpoMensaje = (TextView) convertView
						.findViewById(R.id.cuerpoMensaje);

				MensajeDao msg = msgs.get(position);

				msgLeftEmisor.setText(msg.getIdUsuarioDestino().toString());

				cuerpoMensaje.setText(msg.getDescripcion());

				cont++;

			}

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

		}

	}
}
