/*
 * Extends ListView without changing its behaviour: touch dispatch goes straight to the superclass.
 * Only the one-argument constructor keeps its context in ct, so the other constructors leave it
 * null.
 */
package com.telteza.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {

	private Context ct;
	
	
	
	public MyListView(Context context) {
		super(context);
		ct = context;
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean dispatchTouchEvent (MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
	
	

}
