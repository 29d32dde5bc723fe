package com.ralsadex.androidtv.webalbums2D.syncAlbums;

/**
 * Tells whether a sync source is a number (a QQ account) rather than a url.
 */
public class UtilsIsNumeric {

    /** True when str is not empty and holds only the digits 0 to 9. */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
