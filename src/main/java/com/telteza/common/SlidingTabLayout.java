/*
 * Builds a horizontal strip of TextView tabs from a ViewPager adapter's page titles and keeps the
 * highlighted tab in step with the pager in both directions. A tab click sets the pager's current
 * item; the shared page-change listener then recolours every tab and scrolls the strip to the
 * chosen one. Tabs are created only inside setViewPager, so it must be called once the pager has
 * its adapter, and again if the page count or titles change.
 */
package com.telteza.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tira de pestañas de un ViewPager: una pestaña por título de página, al pulsar
 * una pestaña se muestra su página y la pestaña seleccionada sigue al ViewPager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int COLOR_SELECCIONADA = Color.rgb(0x1E, 0x5A, 0x96);
	private static final int COLOR_NO_SELECCIONADA = Color.rgb(0xDD, 0xE6, 0xEE);

	private final LinearLayout tira;
	private ViewPager viewPager;
	/**
	 * A single listener instance, so setViewPager can detach it from the previous pager before
	 * attaching it to the new one.
	 */
	private final ViewPager.OnPageChangeListener listenerPagina = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			seleccionarPestanya(position);
		}
	};

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tira = new LinearLayout(context);
		tira.setOrientation(LinearLayout.HORIZONTAL);
		// Fill-viewport plus MATCH_PARENT lets the weighted tabs share the full visible width.
		addView(tira, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setViewPager(ViewPager nuevoViewPager) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(listenerPagina);
		}
		viewPager = nuevoViewPager;
		tira.removeAllViews();
		// With no pager or no adapter the strip stays empty and no listener is attached.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		viewPager.addOnPageChangeListener(listenerPagina);
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			final int posicion = i;
			TextView pestanya = new TextView(getContext());
			pestanya.setText(adapter.getPageTitle(i));
			pestanya.setGravity(Gravity.CENTER);
			pestanya.setTypeface(Typeface.DEFAULT_BOLD);
			pestanya.setPadding(padding, padding, padding, padding);
			pestanya.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(posicion);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the strip.
			tira.addView(pestanya, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Highlights the current page at once, since onPageSelected fires only on a later page
		// change.
		seleccionarPestanya(viewPager.getCurrentItem());
	}

	private void seleccionarPestanya(int posicion) {
		for (int i = 0; i < tira.getChildCount(); i++) {
			TextView pestanya = (TextView) tira.getChildAt(i);
			boolean seleccionada = i == posicion;
			pestanya.setSelected(seleccionada);
			pestanya.setBackgroundColor(seleccionada ? COLOR_SELECCIONADA : COLOR_NO_SELECCIONADA);
			pestanya.setTextColor(seleccionada ? Color.WHITE : Color.BLACK);
		}
		// getChildAt gives null for a position with no tab, for example with an empty adapter, so
		// the scroll is skipped.
		View pestanya = tira.getChildAt(posicion);
		if (pestanya != null) {
			smoothScrollTo(pestanya.getLeft(), 0);
		}
	}
}
