package com.telteza.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Blocks an edit unless the resulting text parses as an int within min and max, inclusive.
 */
public class FamaInputFilterMinMax implements InputFilter {
	 
    private int min, max;
 
    public FamaInputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }
 
    public FamaInputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }
 
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		 try
	     {
	         // The text the edit would leave: source replaces dest between dstart and dend. Text
	         // that is not an int, such as a lone "-", is rejected.
	         int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString()
	        		 + dest.subSequence(dend, dest.length()).toString());
	         if (isInRange(min, max, input))
	             return null;
	     }
	     catch (NumberFormatException nfe) { }
	     return "";
    }
 
    private boolean isInRange(int a, int b, int c) {
        // The bounds may come in either order: (10, 1) accepts 1 to 10.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
