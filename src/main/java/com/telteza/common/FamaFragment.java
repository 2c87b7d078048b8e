package com.telteza.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.app.Fragment;

import java.util.HashSet;
import java.util.Set;

/**
 * Same SharedPreferences helpers as FamaActivity, reached through the host activity, always in
 * MODE_PRIVATE.
 */
public class FamaFragment extends Fragment {

	/**
	 * 
	 * Returns the String associated with the key in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key Key of the entry
	 * @return valor asociado
	 */
	public String getSharedPreferenceString(final String sharedPreferencesName, final String key) {
		// getActivity() is null while the fragment is not attached, so these helpers must only be
		// called between onAttach and onDetach.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}
	
	/**
	 * Returns the Boolean associated with the key in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key Key of the entry
	 * @return valor asociado
	 */
	public Boolean getSharedPreferenceBoolean(final String sharedPreferencesName, final String key) {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		// A missing key reads as false; unlike FamaActivity, no default can be passed.
		return sharedPreferences.getBoolean(key, false);
	}
	
	/**
	 * Returns the Long associated with the key in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key Key of the entry
	 * @return valor asociado
	 */
	public Long getSharedPreferenceLong(final String sharedPreferencesName, final String key) {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		// A missing key returns -1, so it cannot be told from a stored -1.
		return sharedPreferences.getLong(key, -1);
	}
	
	/**
	 * Returns the String Set associated with the key in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key Key of the entry
	 * @return valor asociado
	 */
	public Set<String> getSharedPreferenceStringSet(final String sharedPreferencesName, final String key) {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		// A missing key yields a new empty set, never null.
		return sharedPreferences.getStringSet(key, new HashSet<String>());
	}

	/**
	 * Save the String value in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key Key of the entry
	 * @param value Value to save
	 */
	public void guardarString(final String sharedPreferencesName, final String key, final String value) {
			 SharedPreferences sp = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		     Editor editor = sp.edit();
		     editor.putString(key, value);
		     // commit() writes synchronously, so the value is stored when this returns.
		     editor.commit();
	}
	
	/**
	 * Save the Boolean value in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key Key of the entry
	 * @param value Value to save
	 */
	public void guardarBoolean(final String sharedPreferencesName, final String key, final Boolean value) {
		SharedPreferences sp = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// value is unboxed, so a null Boolean throws NullPointerException.
		editor.commit();
	}
	
	/**
	 * Save the Long value in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key Key of the entry
	 * @param value Value to save
	 */
	public void guardarLong(final String sharedPreferencesName, final String key, final Long value) {
		SharedPreferences sp = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// value is unboxed, so a null Long throws NullPointerException.
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * Save the String Set in SharedPreferences
	 * @param sharedPreferencesName SharedPreferences name
	 * @param key Key of the entry
	 * @param value Value to save
	 */
	public void guardarStringSet(final String sharedPreferencesName, final String key, final Set<String> value) {
		Set<String> strings = new HashSet<String>();
		// A null or empty value is stored as a new empty set, so the key then reads back as empty
		// rather than missing.
		Set<String> datosAGuardar = (value == null || value.isEmpty()) ? strings : value; 
		
		SharedPreferences sp = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putStringSet(key, datosAGuardar);
		editor.commit();
	}

}
