/*
 * Stateless static helpers that flag system or hidden paths, sort a path into the MEDIA_TYPE codes
 * through the MediaFile type lookup, cut the file name from a path, decode a file into a Bitmap,
 * format milliseconds as a clock string and escape quotes and brackets for SQL text. No method
 * calls another.
 */
package com.ralsadex.mediadevice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AppUtils {
    private static final String TAG = "SmbVideoUtils";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;
    public static final int MEDIA_TYPE_OTHER = 4;

    public static boolean isSystemFile(String filePath) {
        boolean isSystemFile = false;
        // A leading dot or a trailing "$/" marks a system entry before the file system is asked. A
        // null path throws here.
        isSystemFile = (filePath.startsWith(".") || filePath.endsWith("$/")) ;

        File file = new File(filePath);
        isSystemFile = (isSystemFile || file.isHidden());

        return isSystemFile;
    }

    public static int mediaType(final String filePath) {
        int mediaType = MEDIA_TYPE_OTHER;

        // Upper-casing the path lets the lookup match extensions of any case. A null result leaves
        // the type at MEDIA_TYPE_OTHER.
        MediaFile.MediaFileType mft = MediaFile.getFileType(filePath.toUpperCase());
        if(mft != null) {
            int fileType =MediaFile.getFileType(filePath.toUpperCase()).fileType;
                if(MediaFile.isVideoFileType(fileType)){
                    mediaType = MEDIA_TYPE_VIDEO;
                }else if(MediaFile.isImageFileType(fileType)){
                    mediaType = MEDIA_TYPE_IMAGE;
                }else if(MediaFile.isAudioFileType(fileType)){
                    mediaType = MEDIA_TYPE_AUDIO;
                }
        }
        return mediaType;
    }

    public static String getFileNameFromPath(String f) {
        // With no '/', lastIndexOf gives -1, so the whole string returns. A path ending in '/'
        // yields an empty string.
        return f.substring(f.lastIndexOf('/') + 1);
    }

    public static Bitmap fileToBitmap(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds   = totalSeconds % 60;
        int minutes   = (totalSeconds / 60) % 60;
        // Hours are not wrapped: 3725000 ms gives 1 h 2 min 5 s, printed as "1:02:05". 65000 ms
        // has no hours and prints "01:05".
        int hours     = totalSeconds / 3600;

        String formatStr = null;
        if(hours > 0) {
            formatStr = String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            formatStr = String.format("%02d:%02d", minutes, seconds);
        }
        return formatStr;
    }

    public static String safeSqlString(String key) {
        if (key == null) {
            return null;
        }
        // Single quotes are doubled and "[" becomes "[[]", so it's [a] turns into it''s [[]a].
        String safeSql = key.replace("'", "''").replace("[", "[[]");
        Log.d(TAG, "---------->"+safeSql);
        return safeSql;
    }
}
