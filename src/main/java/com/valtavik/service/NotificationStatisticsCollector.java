/*
 * Builds the flat string map that buildNotification hands to its PushLogger. Selected payload
 * fields are copied under snake_case keys, with missing ones becoming empty strings through
 * optString. The ids of notifications this app is currently showing are added as a comma-separated
 * list.
 */
package com.valtavik.service;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class NotificationStatisticsCollector{
    /**
     * Returns an empty list when the notification service is unavailable, which makes
     * active_notifications an empty string.
     */
    private static List<String> getActiveNotificationIds(@NonNull Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return Collections.emptyList();
        }

        List<String> ids = new ArrayList<>();
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification notification : activeNotifications) {
            ids.add(String.valueOf(notification.getId()));
        }
        return ids;
    }

    /**
     * Several output keys differ from the payload keys they read, e.g. sub_title from subtitle and
     * ticket_text from tickerText; receivers must use the output names.
     */
    public static Map<String, String> collectNotificationStatistics(@NonNull Context context, @NonNull JSONObject data) {
        Map<String, String> res = new HashMap<>();
        res.put("push_id", data.optString("push_id"));
        res.put("importance", data.optString("importance"));
        res.put("lock_screen_visibility", data.optString("lockScreenVisibility"));
        res.put("big_view_enabled", data.optString("bigview_enabled"));
        res.put("show_badge", data.optString("showBadge"));
        res.put("sound", data.optString("sound"));
        res.put("vibrate", data.optString("vibrate"));
        res.put("channel_name", data.optString("channelName"));
        res.put("channel_id", data.optString("channel_id"));
        res.put("sound_id", data.optString("sound_id"));
        res.put("sub_title", data.optString("subtitle"));
        res.put("ticket_text", data.optString("tickerText"));
        // With notifications 12 and 40 active this gives "12,40", in the order
        // getActiveNotifications returns them.
        res.put("active_notifications", String.join(",", getActiveNotificationIds(context)));
        return res;
    }
}
