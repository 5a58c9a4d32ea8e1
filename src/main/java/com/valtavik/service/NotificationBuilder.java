/*
 * Turns an incoming push payload, given as a JSONObject, into an Android notification, after
 * filtering out payloads without the expected necessary_token. buildNotification runs the steps in
 * a fixed order: merge any pushed config into stored prefs, cancel a notification named by
 * remove_push_id, build and post the new one, then report statistics through an optional
 * PushLogger. Display is skipped when push_id is missing, no channel is created, or the game is in
 * the foreground; the config merge and cancellation still happen in those cases. Content, icons
 * and priority come from PushNotificationData, and sound and vibration from ChannelInfo.
 */
package com.valtavik.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.valtavik.external.R;
import com.valtavik.utils.ActivityProvider;
import com.valtavik.utils.InternalResources;
import com.valtavik.utils.JsonUtils;
import com.valtavik.utils.PlayerPrefs;
import com.valtavik.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBuilder {

    /**
     * Callback supplied by the caller to record a push; it receives the string map built by
     * NotificationStatisticsCollector.
     */
    public interface PushLogger {
        void logPush(@NonNull Context context, Map<String, String> statistics);
    }
    /**
     * The logger runs even when showNotification returns early, so statistics are recorded for
     * accepted pushes that were never displayed.
     */
    public static void buildNotification(Context context, JSONObject data, Class<? extends Activity> activityClass, PushLogger pushLogger) {
        if (!isCasinoNotification(data)) {
            Log.d("Unity", "necessary_token is missing or necessary_token != i-am-retargeting. It's not our push, so skip it!");
            return;
        }

        applyRemoteConfig(data, context);
        cancelRemovedNotification(data, context);
        showNotification(data, context, activityClass);

        if (pushLogger != null) {
            pushLogger.logPush(context, NotificationStatisticsCollector.collectNotificationStatistics(context, data));
        }
    }


    @SuppressLint("UnspecifiedImmutableFlag")
    private static void showNotification(JSONObject extras, Context context, Class<? extends Activity> activityClass) {
        if (!extras.has("push_id")) {
            Log.d("Unity", "_push_id is missing!");
            return;
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        ChannelInfo channelInfo = ChannelsManagerBase.createChannel(context, extras, notificationManager);
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getChannelId())) {
            return;
        }

        // Nothing is shown while the game is in the foreground
        Activity currentGameActivity = ActivityProvider.current();
        // Both conditions must hold: with no current game activity, the notification is shown even
        // if the process counts as foreground.
        if (currentGameActivity != null && isAppInForeground()) {
            return;
        }

        PushNotificationData pushdata = new PushNotificationData(context, extras);

        int defaults = 16;

        Intent intent = new Intent(context.getApplicationContext(), activityClass);
        intent.putExtra("notificationData", extras.toString());
        // The push id is the request code, so pushes with different ids get separate intents, and
        // FLAG_CANCEL_CURRENT replaces an earlier intent with the same id so its extras are fresh;
        // the whole payload travels as the notificationData extra.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                pushdata.getPushId(),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        if (channelInfo.isVibrationEnabled()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelInfo.getChannelId())
                                                            .setContentIntent(contentIntent)
                                                            .setContentTitle(pushdata.getSmallContent().title)
                                                            .setContentText(pushdata.getSmallContent().subtitle)
                                                            .setSmallIcon(pushdata.getSmallIcon());

        // The large icon prefers the small content's background image over its largeIcon; when
        // both are null, no large icon is set.
        Bitmap largeIcon = pushdata.getSmallContent().background != null ? pushdata.getSmallContent().background : pushdata.getSmallContent().largeIcon;
        if (largeIcon != null) {
            notificationBuilder.setLargeIcon(largeIcon);
        }

        // The expanded style uses a big picture when the big content has a background, otherwise
        // big text showing the subtitle.
        if (pushdata.isBigViewEnabled()) {
            if (pushdata.getBigContent().background != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .setBigContentTitle(pushdata.getBigContent().title)
                        .bigLargeIcon((Bitmap) null)
                        .bigPicture(pushdata.getBigContent().background)
                );
            } else {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(pushdata.getBigContent().title)
                        .bigText(pushdata.getBigContent().subtitle)
                );
            }
        }

        // A named raw sound is used when it resolves; an empty or unknown name falls back to the
        // default sound flag rather than silence.
        if (channelInfo.isSoundEnabled()) {
            Uri soundUri = getSoundUri(context, channelInfo.getSoundName());
            if (soundUri != null) {
                notificationBuilder.setSound(soundUri);
            } else {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }

        // Applied after the vibration and sound checks because both may add flags to defaults.
        notificationBuilder.setDefaults(defaults);

        int pushPriority = pushdata.getPriority();
        // Out-of-range priorities are ignored, e.g. 5 is skipped and the builder keeps its
        // default, while values from -2 through 2 are applied.
        if (pushPriority >= NotificationCompat.PRIORITY_MIN && pushPriority <= NotificationCompat.PRIORITY_MAX) {
            notificationBuilder.setPriority(pushPriority);
        }
        String tickerText = pushdata.getTickerText();
        if (!tickerText.isEmpty()) {
            notificationBuilder.setTicker(tickerText);
        }

        // Custom RemoteViews replace the standard layout when a content's enabled flag is false;
        // the small view serves both the collapsed and heads-up forms, and the big custom view is
        // used only when the big view is enabled.
        if (!pushdata.getSmallContent().enabled) {
            notificationBuilder.setCustomContentView(buildCustomView(context, pushdata.getSmallContent(), false));
            notificationBuilder.setCustomHeadsUpContentView(buildCustomView(context, pushdata.getSmallContent(), false));
        }
        if (!pushdata.getBigContent().enabled && pushdata.isBigViewEnabled()) {
            notificationBuilder.setCustomBigContentView(buildCustomView(context, pushdata.getBigContent(), true));
        }
        // Posting with the push id as the notification id replaces any notification already shown
        // with that id.
        notificationManager.notify(pushdata.getPushId(), notificationBuilder.build());
    }

    private static RemoteViews buildCustomView(Context context, NotificationContent contentData, boolean isBigView) {
        // Chooses the big or regular custom layout, then fills title and text with their colors
        // and sp sizes from the content.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), isBigView ? R.layout.big_custom_notification_view : R.layout.custom_notification_view);

        remoteViews.setTextViewText(R.id.notification_title, contentData.title);
        remoteViews.setTextColor(R.id.notification_title, contentData.titleColor);
        remoteViews.setTextViewTextSize(R.id.notification_title, TypedValue.COMPLEX_UNIT_SP, contentData.titleSize);

        remoteViews.setTextViewText(R.id.notification_text, contentData.subtitle);
        remoteViews.setTextColor(R.id.notification_text, contentData.subtitleColor);
        remoteViews.setTextViewTextSize(R.id.notification_text, TypedValue.COMPLEX_UNIT_SP, contentData.subtitleSize);

        // From Android 12 (API 31) the icon view is hidden; older versions show the content's
        // largeIcon, or failing that the notification_app_icon resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setViewVisibility(R.id.notification_icon, View.GONE);
        } else {
            Bitmap icon = contentData.largeIcon != null ? contentData.largeIcon : Utils.tryDecodeResource(context, "notification_app_icon");
            remoteViews.setImageViewBitmap(R.id.notification_icon, icon);

        }

        // Both image views are hidden first and made visible only when a background bitmap exists,
        // so a missing image takes no space.
        remoteViews.setViewVisibility(R.id.notification_image, View.GONE);
        remoteViews.setViewVisibility(R.id.notification_image_helper, View.GONE);
        if (contentData.background != null) {
            remoteViews.setViewVisibility(R.id.notification_image, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_image_helper, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.notification_image, contentData.background);
        }

        // On API 31+ the background is a drawable clipped to its outline and tinted with bgColor;
        // older versions set bgColor directly as the background color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setInt(R.id.notification_layout, "setBackgroundResource", R.drawable.custom_notification_background);
            remoteViews.setBoolean(R.id.notification_layout, "setClipToOutline", true);
            remoteViews.setColorStateList(R.id.notification_layout, "setBackgroundTintList", ColorStateList.valueOf(contentData.bgColor));
        } else {
            remoteViews.setInt(R.id.notification_layout, "setBackgroundColor", contentData.bgColor);
        }

        return remoteViews;
    }

    private static void cancelRemovedNotification(JSONObject data, Context context) {
        if (!data.has("remove_push_id")) return;

        // 0 is the default given to getInt for this key, and the resulting id is passed to
        // cancelNotification without further checks.
        int removePushId = JsonUtils.getInt(data, "remove_push_id", 0);
        NotificationUtilityBase.cancelNotification(removePushId, context);
    }

    private static boolean isAppInForeground() {
        try {
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            // Reads this process's importance: FOREGROUND or VISIBLE count as foreground, and an
            // exception is logged and treated as background, which lets the notification be shown.
            ActivityManager.getMyMemoryState(processInfo);
            return processInfo.importance ==  ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND|| processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        } catch (Exception e) {
            Log.e("Unity", "[NotificationBuilder] isAppInForeground. Exception: " + e); // NON-NLS
        }
        return false;
    }

    /**
     * Resolves a raw resource by name into an android.resource URI built from the package name and
     * numeric id; returns null for an empty name or an id of 0.
     */
    private static Uri getSoundUri(Context context, String sound) {
        if (sound == null || sound.isEmpty()) {
            return null;
        }

        int soundId = InternalResources.getIdentifier(context, sound, "raw");
        if (soundId == 0) {
            return null;
        }

        return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
    }

    // Merges the pushed config into the stored remote config
    private static void applyRemoteConfig(JSONObject config, Context context) {
        if (!config.has("config")) return;

        JSONObject remoteConfig = null;
        try {
            // A config value that is not a JSON object fails the cast, is logged, and leaves the
            // stored config untouched.
            remoteConfig = (JSONObject) config.get("config");
        } catch (Exception e) {
            Log.e("Unity", "Error while parsing remote config " + e.getMessage());
        }
        if (remoteConfig == null) {
            return;
        }

        // The stored config is kept URI-encoded under REMOTE_CONFIG_1; pushed keys overwrite
        // matching stored keys and other stored keys remain, e.g. stored {a:1,b:2} plus pushed
        // {b:3} is saved as {a:1,b:3}; if nothing parseable is stored, the pushed config alone is
        // saved.
        String lastRemoteConfig = PlayerPrefs.getString(context, "REMOTE_CONFIG_1", null);
        lastRemoteConfig = Uri.decode(lastRemoteConfig);
        JSONObject lastConfig = JsonUtils.parseString(lastRemoteConfig);
        if (lastConfig != null) {
            for (String key : (Iterable<String>) remoteConfig::keys) {
                try {
                    lastConfig.put(key, remoteConfig.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            remoteConfig = lastConfig;
        }
        PlayerPrefs.putString(context, "REMOTE_CONFIG_1", Uri.encode(remoteConfig.toString()));

    }

    /**
     * Accepts a payload only when necessary_token equals the fixed token, ignoring case; a missing
     * token is read as an empty string and rejected.
     */
    public static boolean isCasinoNotification(JSONObject data) {
        return "i-am-retargeting".equalsIgnoreCase(JsonUtils.getString(data, "necessary_token", ""));
    }
}
