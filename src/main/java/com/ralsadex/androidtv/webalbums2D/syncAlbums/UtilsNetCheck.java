/*
 * Singleton that reports whether the device has a usable network by querying the
 * ConnectivityManager system service. checkNetState and showNetState use a private scan of every
 * network entry, which returns true on the first entry that is connected and available.
 * isNetworkAvailable_old does the same scan with extra per-entry logging.
 * checkAllNetworkIsAvailable instead asks for the Ethernet and Wi-Fi entries directly and succeeds
 * if either is connected. Nothing is cached: each call fetches the service and its entries again.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralsadex.androidtv.webalbums2D.R;

public class UtilsNetCheck {

	/* The private instance of this class */
	private static UtilsNetCheck mUtilsNetCheck;
	private static final String TAG = "UtilsNetCheck";

	/* Private constructor to ensure the singleton property of this class */
	private UtilsNetCheck() {

	}

	/* Get singleton instance of this class */
	public static UtilsNetCheck getInstance() {
		// Created on the first call, then reused from the static field for the life of the
		// process.
		if (mUtilsNetCheck != null) {
			return mUtilsNetCheck;
		} else {
			mUtilsNetCheck = new UtilsNetCheck();
			return mUtilsNetCheck;
		}
	}
	public boolean isNetworkAvailable_old(Context mContext) {
		// Stays false when the service or its entry list is null, or when no entry qualifies.
		boolean mRetBoolean = false;
		ConnectivityManager mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnManager == null) {
			Log.d(TAG, "Network Status getSystemService read null");
		} 
		else {
			NetworkInfo[] info = mConnManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Null entries are skipped rather than dereferenced.
					if (info[i] != null) {
						Log.i("isNetworkAvailable", "info[i].getState()="+info[i].getState()+ "; info[i].getType()="+
								info[i].getType() +"; info[i].getTypeName="+info[i].getTypeName());
						// An entry counts only when it is both connected and available; for
						// example, a Wi-Fi entry that is CONNECTED but not available is ignored
						// and the scan continues.
						if ((info[i].getState() == NetworkInfo.State.CONNECTED)
								&& info[i].isAvailable()) {
							mRetBoolean = true;
							break;
						} 
					}
				}
			}
			if (mRetBoolean == true)
				Log.i(TAG,mContext.getString(R.string.check_network_state_ok));
			else
				Log.i(TAG,mContext.getString(R.string.check_network_state_err));
		}

		return mRetBoolean;
	}
	private boolean isNetworkAvailable(Context ctx) {  
		boolean mRetBoolean = false;
        ConnectivityManager cm =  
            (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (cm == null) {  
        	Log.d(TAG, "Network Status is err! getSystemService read null");  
        } else {  
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();  
            if (netinfo == null) {  
            	Log.d(TAG, "Network Status is err! netinfo == null");  
            } else {  
                for(int i = 0;i<netinfo.length;i++){  
                	// Returns on the first qualifying entry, so later entries are not examined;
                	// reaching the end of the loop means no entry qualified.
                	if (netinfo[i].getState() == NetworkInfo.State.CONNECTED && netinfo[i].isAvailable()) {  
                		return true;  
                    }  
                }  
                	Log.d(TAG, "Network Status is err!  other why?");  
            }  
        }  
        return mRetBoolean;  
    }  

	public boolean checkNetState(Context mContext){
		return isNetworkAvailable(mContext);
	}
	public void showNetState(Context mContext){
		if (checkNetState(mContext) == false){
			UtilsShowToast.getInstance().viewToast(mContext,mContext.getString(R.string.network_connect_exception));
		}
	}
	public boolean checkAllNetworkIsAvailable(Context mContext) {
		boolean wiredNetState, wifiNetState;
		wiredNetState = getWiredNetworkStates(mContext);
		wifiNetState = getWifiNetworkStates(mContext);
		// False only when both checks fail; for example, Ethernet down with Wi-Fi connected gives
		// true.
		if ((wiredNetState == false) && (wifiNetState == false)) {
			Log.e(TAG, mContext.getString(R.string.check_network_state_err));
			return false;
		}
		Log.i(TAG, mContext.getString(R.string.check_network_state_ok));
		return true;
	}
//	------------------Sub Function--------------------------
	private static boolean getWiredNetworkStates(Context mContext) {
		boolean isWiredConntected = false;
		ConnectivityManager connec = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null) {
			// the Ethernet network is queried as the wired connection
			NetworkInfo allinfo = connec.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			// A device without an Ethernet entry gets null here and is reported as not connected,
			// the same as a disconnected one.
			if (allinfo == null) {
				Log.e(TAG,mContext.getString( R.string.check_wirednetwork_state_err));
			} else if (allinfo.isConnected()) {
				Log.i(TAG,mContext.getString( R.string.check_wirednetwork_state_ok));
				isWiredConntected = true;
			} else {
				Log.e(TAG,mContext.getString( R.string.check_wirednetwork_state_err));
			}
		}
		return isWiredConntected;
	}

	private static boolean getWifiNetworkStates(Context mContext) {
		boolean isWifiConntected = false;
		ConnectivityManager connec = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null) {
			NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A missing Wi-Fi entry and a disconnected one both leave the result false.
			if ((wifi == null) || (wifi.isConnected() == false) ) {
				Log.e(TAG,mContext.getString( R.string.check_wifinetwork_state_err));
			} else {
				Log.i(TAG,mContext.getString( R.string.check_wifinetwork_state_ok));
				isWifiConntected = true;
			}
		}
		return isWifiConntected;
	}

}
