package com.telteza.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.synefen.app.negocio.Datos_Aux;

public class MyRelativeLayout extends RelativeLayout {
	
	

	
	private Context ctx;
	
	private long id;
	
	private float x;
	private float y;


	public MyRelativeLayout(Context context) {
		super(context);
		ctx = context;
		setPadding(1,1,1,1);
		x = 0;
		y = 0;
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		setPadding(1,1,1,1);
		x = 0;
		y = 0;
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		setPadding(1,1,1,1);
		x = 0;
		y = 0;
	}
	
	/**
	 * On a touch-down, a new layout id or a distant point only records the id and point and
	 * returns false. A second down on the same id near that point calls performClick instead.
	 */
	public boolean dispatchTouchEvent (MotionEvent event) {
		
		id = this.getId();


		
		int action = event.getActionMasked();
		if(action == MotionEvent.ACTION_DOWN) {
			//Si es una id diferente a la anterior o...
			//Si es la misma id pero el click ha sido en una posición diferente,
			//simplemente asigno los valores
			if (Datos_Aux.id_clicada != id || (!(haClicado(event.getX(), event.getY())))) {
				// Datos_Aux.id_clicada is static, so it is shared by every instance.
				Datos_Aux.id_clicada = id;
				x = event.getX();
				y = event.getY();
				return false;				
			}
			//Si son la misma id y las coordenadas de touch son similares
			//genero el click
			else {	
				return performClick();
			}
		}		
		else	
			return super.dispatchTouchEvent(event);		
	}
	
	private boolean haClicado(float x2, float y2) {
		// Points count as the same when both coordinates differ by less than 10 view-local pixels.
		return (Math.abs(x2 - x) < 10 && Math.abs(y2 - y) < 10);
	}

	

}
