/*
 * Buffered stream that adds up the byte counts returned by the three-argument read, so that
 * getImage can report how many bytes an image download took. Single-byte reads are not counted. An
 * IOException from the underlying read is printed and then replaced by a plain RuntimeException.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

import com.ralsadex.androidtv.albums.view.imagewall.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyInputStream extends BufferedInputStream {
    /**
     * Running byte total, starting at 0.
     */
    int sum;

    public MyInputStream(InputStream in, int size) {
        super(in, size);
    }
    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
           int len = super.read(buffer, offset, length);
           // -1 marks the end of the stream and is not a byte count
           if (len > 0) {
               sum += len;
           }
           return len;
            } catch (IOException e) {
                e.printStackTrace();
                }
        throw new RuntimeException();
    }
    public int getTotalLength(){
        Utils.log("get photo size:", ""+sum);
        return sum;
    }  
}
