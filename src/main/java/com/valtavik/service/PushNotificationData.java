/*
 * Reads a push payload once into fixed values: its id, the small and big views' contents, whether
 * the big view shows, its priority and its ticker text, each with a fallback for a missing key.
 */
package com.valtavik.service;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.valtavik.external.R;
import com.valtavik.utils.JsonUtils;

import org.json.JSONObject;

/**
 * What a push payload asks to show. The big view reads the "B" keys, each missing one keeping the
 * small view's value; bigview_enabled is 1 or 0.
 */
class PushNotificationData {
    private final int pushId;
    private final NotificationContent smallContent;
    private final NotificationContent bigContent;
    private final boolean bigViewEnabled;
    private final int priority;
    private final String tickerText;

    PushNotificationData(Context context, JSONObject data) {
        // 0 when the payload has no push_id.
        pushId = JsonUtils.getInt(data, "push_id", 0);
        smallContent = NotificationContent.build(context, data, false, NotificationContent.createDefault(context));
        // Built from smallContent, so smallContent must be set first; each big-view key the
        // payload lacks takes the small view's value.
        bigContent = NotificationContent.build(context, data, true, smallContent);
        // Off unless the payload sets bigview_enabled to a non-zero number.
        bigViewEnabled = JsonUtils.getInt(data, "bigview_enabled", 0) != 0;
        priority = JsonUtils.getInt(data, "priority", NotificationCompat.PRIORITY_DEFAULT);
        tickerText = JsonUtils.getString(data, "tickerText", "");
    }

    int getPushId() {
        return pushId;
    }

    NotificationContent getSmallContent() {
        return smallContent;
    }

    NotificationContent getBigContent() {
        return bigContent;
    }

    /**
     * The same icon for every push; the payload has no say in it.
     */
    int getSmallIcon() {
        return R.drawable.notification_small_icon;
    }

    boolean isBigViewEnabled() {
        return bigViewEnabled;
    }

    int getPriority() {
        return priority;
    }

    String getTickerText() {
        return tickerText;
    }
}
