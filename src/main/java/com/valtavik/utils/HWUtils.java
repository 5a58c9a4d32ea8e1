package com.valtavik.utils;

import com.unity3d.player.UnityPlayer;

public class HWUtils {
    /**
     * Returns false when the message can't reach Unity, as when the engine isn't running.
     */
    public static boolean UnitySendMessage(String gameObject, String methodName, String message) {
        try {
            UnityPlayer.UnitySendMessage(gameObject, methodName, message);
            return true;
        } catch (Throwable e) {
            Log.e("[HWUtils] UnitySendMessage " + gameObject + "." + methodName + " failed: " + e);
            return false;
        }
    }
}
