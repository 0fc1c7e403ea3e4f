/*
 * Writes a bitmap as a full-quality PNG into the shared Pictures directory, under a name made from
 * the current milliseconds, and returns whether that worked.
 */
package com.quavovik.tm_new_time.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** Saves a picture into the photo album (Pictures) and tells the media store about it. */
public class SaveBitmapUtil {

    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(album, "IMG_" + System.currentTimeMillis() + ".png");
        // A missing album is created first; if that fails, nothing is written.
        if (!album.exists() && !album.mkdirs()) {
            return false;
        }
        // A failure to open, write or compress returns false, and try-with-resources closes the
        // stream either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // The scan starts without a callback, so true does not wait for the album to list the
        // file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        return true;
    }
}
