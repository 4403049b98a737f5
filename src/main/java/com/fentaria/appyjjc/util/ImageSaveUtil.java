/*
 * Writes a bitmap as a new MediaStore image: it first inserts a row naming the file and its MIME
 * type, then compresses the bitmap into a stream opened on that row's uri, deleting the row again
 * if writing throws.
 */
package com.fentaria.appyjjc.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

public class ImageSaveUtil {
    /**
     * Inserts the bitmap into the album (MediaStore images, Pictures folder); returns its uri, or
     * null when there is no bitmap or the write fails. recycle frees the bitmap afterwards.
     */
    public static Uri saveAlbum(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // Any format other than PNG is named and typed as JPEG.
        boolean png = format == Bitmap.CompressFormat.PNG;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        // RELATIVE_PATH exists only from API 29; earlier versions use the provider's default
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        // insert may return null, in which case nothing is written and null is returned.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                bitmap.compress(format, quality, out);
            } catch (Exception e) {
                e.printStackTrace();
                // Removing the row keeps an empty or partial image out of the gallery.
                resolver.delete(uri, null, null);
                uri = null;
            }
        }
        // The bitmap is recycled when asked, even if saving failed.
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return uri;
    }
}
