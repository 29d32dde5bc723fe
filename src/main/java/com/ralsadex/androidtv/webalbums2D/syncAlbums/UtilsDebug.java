/*
 * Static logging switches. log and the Global_ methods have empty bodies, so calls to them print
 * nothing. Each Single_ method writes to Android's log at its own level, but only when the caller
 * passes true.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.util.Log;

public class UtilsDebug {
	private static final String TAG = "UtilsDebug";
	
	private static final boolean IS_OPEN_DEBUG_INFO = false;
	private static  final boolean LOGV = false;
	public UtilsDebug() {
		super();
	}
	
	public static void log(String tag,String msg){
	}
	public   static void Global_Debug(String debugTag,String debugInfo){
	}
	public static void Global_Verbose(String debugTag,String debugInfo){
	}
	public static void Global_Info(String debugTag,String debugInfo){
	}
	public static void Global_Warn(String debugTag,String debugInfo){
	}
	public static void Global_Error(String debugTag,String debugInfo){
	}

	public   static void Single_Debug(boolean IS_OPEN_DEBUG_FLAG,String debugTag,String debugInfo){
		if(IS_OPEN_DEBUG_FLAG){
			// The tag becomes "UtilsDebug " plus debugTag; for example, tag Net gives "UtilsDebug
			// Net". toString is called on both arguments, so when the flag is true a null tag or
			// message throws a NullPointerException.
			Log.d(TAG + " " +debugTag.toString() ,debugInfo.toString());
		}
	}
	public static void Single_Verbose(boolean IS_OPEN_DEBUG_FLAG,String debugTag,String debugInfo){
		if(IS_OPEN_DEBUG_FLAG){
			Log.v(TAG + " " + debugTag.toString() ,debugInfo.toString());
		}
	}
	public static void Single_Info(boolean IS_OPEN_DEBUG_FLAG,String debugTag,String debugInfo){
		if(IS_OPEN_DEBUG_FLAG){
			Log.i(TAG + " " + debugTag.toString() ,debugInfo.toString());
		}
	}
	public static void Single_Warn(boolean IS_OPEN_DEBUG_FLAG,String debugTag,String debugInfo){
		if(IS_OPEN_DEBUG_FLAG){
			Log.w(TAG + " " + debugTag.toString() ,debugInfo.toString());
		}
	}
	public static void Single_Error(boolean IS_OPEN_DEBUG_FLAG,String debugTag,String debugInfo){
		if(IS_OPEN_DEBUG_FLAG){
			Log.e(TAG + " " + debugTag.toString() ,debugInfo.toString());
		}
	}
	public static void checkCurrentMemory(){
	}

}
