package com.valtavik.service;

import android.app.NotificationManager;
import android.content.Context;

public abstract class NotificationUtilityBase {
    /** Removes the notification posted for that push id, if it is still shown. */
    public static void cancelNotification(int pushId, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(pushId);
        }
    }
}
