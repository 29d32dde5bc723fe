/*
 * Shared app constants plus two static flags. The constants cover SharedPreferences file names and
 * keys, page sizes, album mode and type codes, broadcast action names for storage and network
 * changes, and image URL tags.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

public class AppGlobleVariable {
    /**
     * Plain static with no synchronization, unlike HomePageFlag, which is volatile so a write on
     * one thread is seen by reads on another.
     */
    private static boolean AppState = false;
    private static volatile boolean HomePageFlag = false; // 首页标示
    public final static String PREFERENCE_USER_LOGIN_INFO = "image_player";
    public final static String KEY_PREF_LOGIN_USERNAME = "UserName";
    public final static String KEY_PREF_LOGIN_COVER_ICON = "Login_Cover_Icon";
    public final static String KEY_PREF_LOGIN_USERPASSWD = "UserPasswd";
    public final static String KEY_PREF_LOGIN_ISREMPASSWD = "IsRemPasswd";
    /**
     * Public field separate from HomePageFlag; this class does not keep the two in step.
     */
    public static boolean isHomePageTag = false;
    public final static int PRE_PAGE_ALBUMS_NUM = 40;
    public final static int PRE_PAGE_PIC_NUM = 45;
    /**
     * 8 * 1024 = 8192 bytes.
     */
    public static final int BUFFERED_INPUTSTREAM_SIZE = 8 * 1024;
    public static final String PREFERENCE_PICWALL_PARAMS = "picwall_params";
    public static final String KEY_PREF_PICWALL_ALBUMSNAME = "picwall_albumsname";
    public static final String KEY_PREF_PICWALL_ALBUMSID = "picwall_albumsid";
    public static final String KEY_PREF_PICWALL_ALBUMSMODE = "picwall_albumsmode";
    public static final String KEY_PREF_PICWALL_ISHOTTOP = "picwall_ishottop";
    public static final String KEY_PREF_PICWALL_ALBUMSUSERNAME = "picwall_albumsusername";
    public final static String PREFERENCE_ALBUMSWALL_PARAMS = "albumswall_params";
    public final static String KEY_PREF_ALBUMSWALL_ALBUMSNAME = "albumswall_albumsname";
    public final static String KEY_PREF_ALBUMSWALL_ALBUMSMODE = "albumswall_albumsmode";
    public final static String KEY_PREF_ALBUMSWALL_ALBUMSPASSWD = "albumswall_albumspasswd";
    /**
     * CCSpinner stores its choice in the PREFERENCE_SYNC_TYPE_TAG file under PREFERENCE_SYNC_TYPE:
     * true for list position 0, false for any other position.
     */
    public final static String PREFERENCE_SYNC_TYPE_TAG = "albums_sync_type_tag";
    public final static String PREFERENCE_SYNC_TYPE = "albums_sync_type";
    /**
     * Mode codes run 0 to 3. The ALBUMS_TYPE codes below form a separate set, where 0 is normal, 1
     * new and 2 locked.
     */
    public static final int MODE_RECOMMEND = 0;
    public static final int MODE_MYALBUM = 1;
    public static final int MODE_HOTTOP = 2;
    public static final int MODE_OTHER = 3;
    public static final int ALBUMS_TYPE_NEW = 1;
    public static final int ALBUMS_TYPE_NORMAL = 0;
    public static final int ALBUMS_TYPE_LOCK = 2;
    
    
    /**
     * These strings equal the standard Android Intent media action names, so they can be used
     * directly in IntentFilters.
     */
    public static final String DEVICE_MEDIA_EJECT = "android.intent.action.MEDIA_EJECT";
    public static final String DEVICE_MEDIA_UNMOUNTED = "android.intent.action.MEDIA_UNMOUNTED";
    public static final String DEVICE_MEDIA_MOUNTED = "android.intent.action.MEDIA_MOUNTED";
    public static final String DEVICE_MEDIA_REMOVED = "android.intent.action.MEDIA_REMOVED";
    public static final String DEVICE_MEDIA_SHARED = "android.intent.action.MEDIA_SHARED";
    
    public static final String WIFI_STATE_CHANGED_ACTION = "android.net.wifi.STATE_CHANGE";
    public static final String ETH_STATE_CHANGED_ACTION = "android.net.ethernet.ETH_STATE_CHANGED";
    /**
     * Extra key and two event codes, 4 for disconnected and 5 for connected, grouped with the
     * ethernet action above.
     */
    public static final String EXTRA_ETH_STATE = "eth_state";
    public static final int EVENT_HW_DISCONNECTED = 4;
    public static final int EVENT_HW_CONNECTED = 5;
    
    public static final String PHOTOTAG0 = "imageUrl0";
    public static final String PHOTOTAG1 = "imageUrl1";
    public static final String PHOTOTAG2 = "imageUrl2";
    public static final int SIS_KEYCODE_MENU = 92;

    public static boolean isAppState() {
        return AppState;
    }

    public static void setAppState(boolean appState) {
        AppState = appState;
    }

    // 返回首页标示
    public static boolean getHomePageFlag() {
        return HomePageFlag;
    }

    /**
     * The volatile write makes the new value visible to getHomePageFlag on other threads.
     */
    public static void setHomePageFlag(boolean homePageFlag) {
        HomePageFlag = homePageFlag;
    }

}
