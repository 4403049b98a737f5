/*
 * One shared instance launches the gallery picker for images; the chosen image's uri comes back in
 * the activity's onActivityResult data.
 */
package com.fentaria.appyjjc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

public class PhotoChooseManager {
    private static final PhotoChooseManager instance = new PhotoChooseManager();

    public static PhotoChooseManager getInstance() {
        return instance;
    }

    /** Opens the system image picker; the pick comes back to the activity under requestCode. */
    public void startPhotoAlbum(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // startActivityForResult needs an Activity, so the context is cast and must be one; any
        // other Context throws ClassCastException.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
