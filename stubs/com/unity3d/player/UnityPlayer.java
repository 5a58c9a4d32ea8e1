package com.unity3d.player;

import android.app.Activity;

/**
 * Plain stand-in for the Unity engine's player, which these machines can't run. It holds the
 * activity the engine runs in and prints each message sent to a game object. While no player
 * runs, UnitySendMessage fails as the engine's native call does when the engine isn't loaded.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    private static UnityPlayer running;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
        running = this;
    }

    public void destroy() {
        if (running == this) {
            running = null;
        }
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        if (running == null) {
            throw new UnsatisfiedLinkError("Unity player is not running: UnitySendMessage(" + gameObject + ", " + methodName + ")");
        }
        System.out.println("[Unity] " + gameObject + "\t" + methodName + "\t" + message);
    }
}
