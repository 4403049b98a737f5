/*
 * Asks for the storage or media-image permissions and reports the outcome through a listener.
 * requestPermission answers at once when every permission is held. Otherwise it parks the listener
 * in a SparseArray under the request code and starts the system dialog. The answer comes back
 * through onRequestPermissionsResult, which removes the listener before calling it, so each
 * request is answered once. The single shared instance keeps these pending listeners across
 * activities.
 */
package com.fentaria.appyjjc.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage/media permission requests. Already granted answers at once; otherwise the system asks
 * and BaseActivity.onRequestPermissionsResult hands the result back here by request code.
 */
public class PermissionManager {
    public interface PermissionResultListener {
        void onGranted();

        void onReject();
    }

    private static final PermissionManager instance = new PermissionManager();
    private final SparseArray<PermissionResultListener> pending = new SparseArray<>();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * From API 33 only the image-media permission is asked for; older systems need both
     * external-storage permissions.
     */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public void requestPermission(Activity activity, int requestCode, PermissionResultListener listener) {
        String[] permissions = storagePermissions();
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onGranted();
            return;
        }
        // A pending listener with the same request code is replaced by this one.
        pending.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Codes with no pending listener, such as those from other permission requests, are
        // ignored.
        PermissionResultListener listener = pending.get(requestCode);
        if (listener == null) {
            return;
        }
        pending.remove(requestCode);
        // Empty results, as when the request is interrupted, count as a rejection, and one denied
        // entry among several also rejects.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onGranted();
        } else {
            listener.onReject();
        }
    }
}
