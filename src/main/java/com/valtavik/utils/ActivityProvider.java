package com.valtavik.utils;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The activity the game runs in, or null while the game hasn't started.
 */
public class ActivityProvider {
    public static Activity current() {
        return UnityPlayer.currentActivity;
    }
}
