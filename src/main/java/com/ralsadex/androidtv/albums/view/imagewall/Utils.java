/*
 * Static helpers for an image-wall screen: typed reads and writes of named private
 * SharedPreferences files, short centered toast prompts, and a child drawing order that puts the
 * focused view on top. Each preference call opens the named file itself, so callers share state
 * only through matching file and key names. getDrawOrder takes the same childCount and position
 * arguments as ViewGroup's child drawing-order callback and returns a child index.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.tclwidget.TCLDialogToast;
import android.tclwidget.TCLToast;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class Utils {

    private static Drawable mBgDrawable= null;

    public static void setWallpaperBackground(Activity activity) {
             
    }

    public static void setWallpaperBackground(Context context,View view) {
       
    }

    public static void saveIntInPref(Context ctx, String prefsName, String key, int saveInt) {
        SharedPreferences pref = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, saveInt);
        // commit writes to storage synchronously before returning; its success flag is ignored
        // here.
        editor.commit();
    }

    public static void saveBooleanInPref(Context ctx, String prefsName, String key, boolean saveBoolean) {
        SharedPreferences pref = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, saveBoolean);
        editor.commit();
    }
    
    public static void saveStrInPref(Context ctx, String prefsName, String key, String saveStr) {
        SharedPreferences pref = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, saveStr);
        editor.commit();
    }
    
    public static int getIntFromPref(Context ctx, String prefsName, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as -1, so callers cannot tell it apart from a stored -1.
        int result = prefs.getInt(key, -1);
        return result;
    }
    
    public static boolean getBooleanFromPref(Context ctx, String prefsName, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as false.
        boolean result = pref.getBoolean(key, false);
        return result;
    }
    
    public static String getStrFromPref(Context ctx, String prefsName, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as null.
        String result = prefs.getString(key, null);
        return result;
    }
    
    public static void showDialog(Context ctx, String str) {
        new TCLDialogToast(ctx);
        TCLDialogToast.makePrompt(ctx, str, Toast.LENGTH_SHORT).show();
    }
    
    public static void showToast(Context ctx, String str) {
        showCustomToast(ctx,str, Toast.LENGTH_SHORT);
    }
    
    private static void showCustomToast(Context context, String mToastString,int mLong) {
        TCLToast toast = TCLToast.makePrompt(context,mToastString,0,0);
        // The prompt is placed at the screen center with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    public static void log(String str1, String str2) {
    }
    
    /**
     * Shifts every position at or past the focused child up by one and gives the last position to
     * the focused child. Example: with 4 children and focus at 1, positions 0,1,2,3 map to
     * 0,2,3,1, so the focused child is drawn last and on top.
     */
    public static int getDrawOrder (ViewGroup viewGroup, int childCount, int i)   
    {   
        View v = viewGroup.getFocusedChild();
        int index = viewGroup.indexOfChild(v);
        // With no focused child the lookup gives -1 and positions pass through unchanged.
        if(index != -1){
        	if(i >= index && i != (childCount-1))
        		i = i+1;
        	else if(i == (childCount-1))
        		i = index;
        }
        return i;
   }  

}
