/*
 * Static helpers that read and write single int, boolean and string values in a named private
 * preferences file, plus a helper that sets the child drawing order for a view group. Writes use
 * commit, which stores the change synchronously before returning.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

public class UtilsSharedPreferences{
	

	public static void saveIntInPref(Context context, String prefName, String key, int saveInt) {
		// Every helper here opens the file by name on each call.
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, saveInt)
			  .commit();		
	}
	
	public static void saveBooleanInPref(Context context, String prefName, String key, boolean saveBoolean) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, saveBoolean)
			  .commit();		
	}
	
	public static void saveStrInPref(Context context, String prefName, String key, String saveStr) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, saveStr)
			  .commit();		
	}
	
	public static int getIntFromPref(Context context, String prefName, String key) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing
		// value.
		int result = pref.getInt(key, -1);
		return result;
	}
	
	public static boolean getBooleanFromPref(Context context, String prefName, String key) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		boolean result = pref.getBoolean(key, false);
		return result;
	}
	public static boolean getBooleanFromPrefByTrue(Context context, String prefName, String key) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// Same as getBooleanFromPref, except that a missing key reads as true instead of false.
		boolean result = pref.getBoolean(key, true);
		return result;
	}
	public static String getStrFromPref(Context context, String prefName, String key) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// A missing key gives null, so callers must check the result before using it.
		String result = pref.getString(key, null);
		return result;
	}

	// Draws the focused child last so it stays on top of its siblings
	public static int getDrawOrder(ViewGroup viewGroup, int childCount,
			int drawIndex) {
		View focusedChild = viewGroup.getFocusedChild();
		// index is -1 when indexOfChild finds no focused child, and the order is then left
		// unchanged.
		int index = viewGroup.indexOfChild(focusedChild);
		if (index != -1) {
			// Worked example with childCount 4 and focus at 1: draw slots 0, 1, 2, 3 map to
			// children 0, 2, 3, 1. Each slot at or past the focused one takes the next child, and
			// the last slot takes the focused child.
			if (drawIndex >= index && drawIndex != childCount - 1) {
				return ++drawIndex;
			}
			if (drawIndex == childCount - 1) {
				return index;
			}
		}
		return drawIndex;
	}

}
