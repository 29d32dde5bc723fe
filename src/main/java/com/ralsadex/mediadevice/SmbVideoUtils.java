/*
 * Holds the same stateless path, bitmap and time helpers as AppUtils, minus SQL escaping, but
 * mediaType here classifies by a fixed list of extension suffixes rather than a type lookup. The
 * methods share no state and don't call one another.
 */
package com.ralsadex.mediadevice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SmbVideoUtils {
    private static final String TAG = "SmbVideoUtils";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;
    public static final int MEDIA_TYPE_OTHER = 4;

    public static boolean isSystemFile(String filePath) {
        boolean isSystemFile = false;
        // A leading dot or a trailing "$/" flags the path without touching the file system.
        // Otherwise File.isHidden decides.
        isSystemFile = (filePath.startsWith(".") || filePath.endsWith("$/")) ;

        File file = new File(filePath);
        isSystemFile = (isSystemFile || file.isHidden());

        return isSystemFile;
    }

    public static int mediaType(final String filePath) {
        int mediaType = MEDIA_TYPE_OTHER;
        // Suffix tests are case-sensitive and run video, then image, then audio, so "clip.MP4"
        // falls through to MEDIA_TYPE_OTHER.
        if (filePath.endsWith(".mp4") || filePath.endsWith(".3gp")
                || filePath.endsWith(".avi")) {
            mediaType = MEDIA_TYPE_VIDEO;
        } else if (filePath.endsWith(".jpg") || filePath.endsWith(".png")
                || filePath.endsWith("gif")) {
            mediaType = MEDIA_TYPE_IMAGE;
        } else if (filePath.endsWith(".mp3") || filePath.endsWith(".wma")) {
            mediaType = MEDIA_TYPE_AUDIO;
        }

        return mediaType;
    }

    public static String getFileNameFromPath(String f) {
        return f.substring(f.lastIndexOf('/') + 1);
    }

    public static Bitmap fileToBitmap(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file yields null rather than an exception. A stream that BitmapFactory
            // cannot decode also yields null, and after decoding the stream is closed.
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
        // Integer division truncates, so 59999 ms shows as "00:59". 3725000 ms has 1 hour and
        // prints "1:02:05".
        int hours     = totalSeconds / 3600;

        String formatStr = null;
        if(hours > 0) {
            formatStr = String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            formatStr = String.format("%02d:%02d", minutes, seconds);
        }
        return formatStr;
    }
}
