package com.valtavik.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the system for runtime permissions on behalf of its activity, which hands every result
 * back through onRequestPermissionsResult.
 */
public class PermissionManager {
    public interface PermissionListener {
        void onSuccess(boolean granted);
    }

    private final Activity activity;
    private final Map<Integer, PermissionListener> pending = new HashMap<>();
    private int nextRequestCode = 1;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers at once when the permission is held, otherwise once the user has answered.
     */
    public void requestPermission(String permission, PermissionListener listener) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess(true);
            return;
        }
        int requestCode = nextRequestCode++;
        pending.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = pending.remove(requestCode);
        if (listener != null) {
            listener.onSuccess(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
