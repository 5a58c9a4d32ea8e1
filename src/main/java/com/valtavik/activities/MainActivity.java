/*
 * Runs the Unity player and owns a PermissionManager, created in onCreate and handed every
 * permission result after the base class has handled it.
 */
package com.valtavik.activities;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.valtavik.utils.Log;
import com.valtavik.utils.PermissionManager;

/**
 * The app's launcher activity: the activity the Unity player runs in.
 */
public class MainActivity extends UnityPlayerActivity {
    private PermissionManager permissionManager;

    /**
     * Fails with ClassCastException if Unity's current activity is of another class; null passes
     * through as null.
     */
    public static MainActivity current() {
        return (MainActivity) UnityPlayer.currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before any permission result can be forwarded to it.
        permissionManager = new PermissionManager(this);
        Log.d("[MainActivity] up");
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
